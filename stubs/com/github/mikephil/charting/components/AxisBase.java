package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's AxisBase (the library is not on Maven Central): what an axis shows
 * (line, grid lines, labels), its range and the values its labels stand at.
 */
public abstract class AxisBase extends ComponentBase {

	/** Labels are spread evenly over the range, between these counts. */
	private static final int MIN_LABELS = 2;
	private static final int MAX_LABELS = 25;

	private int mAxisLineColor = Color.GRAY;
	private float mAxisLineWidth = 1f;
	private boolean mDrawAxisLine = true;
	private boolean mDrawGridLines = true;
	private boolean mDrawLabels = true;
	private float mGranularity;
	private int mLabelCount = 6;
	private IAxisValueFormatter mValueFormatter;

	private boolean mCustomAxisMax;
	private float mCustomMaximum;

	private float mAxisMinimum;
	private float mAxisMaximum;

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}

	/** Width in dp. */
	public void setAxisLineWidth(float width) {
		mAxisLineWidth = width;
	}

	/** Width in pixels. */
	public float getAxisLineWidth() {
		return Utils.convertDpToPixel(mAxisLineWidth);
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	/** Smallest step between two labels. */
	public void setGranularity(float granularity) {
		mGranularity = granularity;
	}

	public void setLabelCount(int count) {
		mLabelCount = count;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	/** Fixes the top of the range, whatever the data holds. */
	public void setAxisMaximum(float max) {
		mCustomAxisMax = true;
		mCustomMaximum = max;
	}

	/** Lets the data decide the top of the range again. */
	public void resetAxisMaximum() {
		mCustomAxisMax = false;
	}

	/** Sets the range from the data's bounds and the fixed maximum, if any. */
	public void calculate(float dataMin, float dataMax) {
		mAxisMinimum = dataMin;
		mAxisMaximum = mCustomAxisMax ? mCustomMaximum : dataMax;
		if (mAxisMaximum <= mAxisMinimum) {
			mAxisMaximum = mAxisMinimum + 1f;
		}
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}

	/**
	 * Values the labels stand at: the label count (kept within 2..25) spread evenly from the
	 * range's bottom to its top, with fewer labels where the step would be under the granularity.
	 */
	public float[] getLabelValues() {
		float range = mAxisMaximum - mAxisMinimum;
		int count = Math.max(MIN_LABELS, Math.min(MAX_LABELS, mLabelCount));
		if (mGranularity > 0 && range / (count - 1) < mGranularity) {
			count = Math.max(MIN_LABELS, (int) (range / mGranularity) + 1);
		}
		float step = range / (count - 1);
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			values[i] = mAxisMinimum + step * i;
		}
		return values;
	}

	/** The label text for a value: the formatter's, or the value with at most one decimal. */
	public String getFormattedLabel(float value) {
		if (mValueFormatter != null) {
			return mValueFormatter.getFormattedValue(value, this);
		}
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 10f) / 10f);
	}
}
