package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's LimitLine (the library is not on Maven Central): a horizontal line
 * at a y value across the chart, with an optional label drawn above its right end.
 */
public class LimitLine extends ComponentBase {

	private final float mLimit;

	private final String mLabel;

	private int mLineColor = Color.RED;

	public LimitLine(float limit, String label) {
		mLimit = limit;
		mLabel = label;
	}

	public float getLimit() {
		return mLimit;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public int getLineColor() {
		return mLineColor;
	}
}
