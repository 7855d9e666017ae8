package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet (the library is not on Maven Central): the entries of
 * one line and how to draw it (straight or smoothed line, fill under it, point circles, highlight).
 * The stand-in draws no legend, no value texts and no circle holes, so the setters for those are
 * accepted and have no effect.
 */
public class LineDataSet implements ILineDataSet {

	public enum Mode {
		LINEAR, CUBIC_BEZIER
	}

	private final List<Entry> mEntries;

	private Mode mMode = Mode.LINEAR;
	private int mColor = Color.BLUE;
	private float mLineWidth = 1f;
	private int mCircleColor = Color.BLUE;
	private float mCircleRadius = 3f;
	private boolean mDrawFilled;
	private Drawable mFillDrawable;
	private int mFillColor = Color.BLUE;
	private int mHighLightColor = Color.GRAY;
	private boolean mHighlightEnabled = true;
	private boolean mDrawHighlightIndicators = true;

	/** The label only names the set in a legend, which the stand-in does not draw. */
	public LineDataSet(List<Entry> entries, String label) {
		mEntries = entries;
	}

	@Override
	public int getEntryCount() {
		return mEntries.size();
	}

	@Override
	public Entry getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	@Override
	public Mode getMode() {
		return mMode;
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	@Override
	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	@Override
	public int getCircleColor() {
		return mCircleColor;
	}

	public void setCircleRadius(float radius) {
		mCircleRadius = radius;
	}

	@Override
	public float getCircleRadius() {
		return mCircleRadius;
	}

	public void setDrawCircleHole(boolean enabled) {
	}

	public void setFormLineWidth(float width) {
	}

	public void setFormSize(float size) {
	}

	public void setDrawFilled(boolean enabled) {
		mDrawFilled = enabled;
	}

	@Override
	public boolean isDrawFilledEnabled() {
		return mDrawFilled;
	}

	/** Fills under the line with the drawable; it wins over the fill color. */
	public void setFillDrawable(Drawable drawable) {
		mFillDrawable = drawable;
	}

	@Override
	public Drawable getFillDrawable() {
		return mFillDrawable;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	@Override
	public int getFillColor() {
		return mFillColor;
	}

	public void setDrawValues(boolean enabled) {
	}

	public void setValueTextSize(float size) {
	}

	public void setValueTextColor(int color) {
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	@Override
	public int getHighLightColor() {
		return mHighLightColor;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	@Override
	public boolean isHighlightEnabled() {
		return mHighlightEnabled;
	}

	public void setDrawHighlightIndicators(boolean enabled) {
		mDrawHighlightIndicators = enabled;
	}

	@Override
	public boolean isDrawHighlightIndicatorsEnabled() {
		return mDrawHighlightIndicators;
	}
}
