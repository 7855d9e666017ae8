package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart's Highlight (the library is not on Maven Central): names the entry to
 * highlight by its x value and the index of its data set.
 */
public class Highlight {

	private final float mX;

	private final int mDataSetIndex;

	/** The y value is not needed to find the entry, so this stand-in does not keep it. */
	public Highlight(float x, float y, int dataSetIndex) {
		mX = x;
		mDataSetIndex = dataSetIndex;
	}

	public float getX() {
		return mX;
	}

	public int getDataSetIndex() {
		return mDataSetIndex;
	}
}
