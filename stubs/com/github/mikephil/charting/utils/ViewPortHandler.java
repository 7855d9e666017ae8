package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler (the library is not on Maven Central): holds the
 * area of the chart view, in pixels, where the data is drawn (the view less the room for labels).
 */
public class ViewPortHandler {

	private final RectF mContentRect = new RectF();

	public RectF getContentRect() {
		return mContentRect;
	}

	public void setContentRect(float left, float top, float right, float bottom) {
		mContentRect.set(left, top, right, bottom);
	}
}
