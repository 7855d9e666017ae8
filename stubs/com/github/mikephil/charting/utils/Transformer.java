package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's Transformer (the library is not on Maven Central): maps chart
 * values to pixels inside the content area of a {@link ViewPortHandler}, for one x range and one
 * y range.
 */
public class Transformer {

	private final ViewPortHandler mViewPortHandler;

	private float mXMin;
	private float mXRange = 1f;
	private float mYMin;
	private float mYRange = 1f;

	public Transformer(ViewPortHandler viewPortHandler) {
		mViewPortHandler = viewPortHandler;
	}

	/** Sets the value ranges that span the content area; an empty range is widened to 1. */
	public void prepare(float xMin, float xMax, float yMin, float yMax) {
		mXMin = xMin;
		mXRange = xMax > xMin ? xMax - xMin : 1f;
		mYMin = yMin;
		mYRange = yMax > yMin ? yMax - yMin : 1f;
	}

	public float getPixelX(float x) {
		RectF content = mViewPortHandler.getContentRect();
		return content.left + (x - mXMin) / mXRange * content.width();
	}

	public float getPixelY(float y) {
		RectF content = mViewPortHandler.getContentRect();
		return content.bottom - (y - mYMin) / mYRange * content.height();
	}
}
