package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (the library is not on Maven Central): a text the chart
 * draws in its bottom right corner; empty by default.
 */
public class Description extends ComponentBase {

	private String mText = "";

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
