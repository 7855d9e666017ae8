package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's ComponentBase (the library is not on Maven Central): the on/off
 * switch and text look shared by axes, limit lines, the description and the legend.
 */
public abstract class ComponentBase {

	private boolean mEnabled = true;

	private int mTextColor = Color.BLACK;

	private final float mTextSize = Utils.convertDpToPixel(10f);

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	/** Text size in pixels. */
	public float getTextSize() {
		return mTextSize;
	}
}
