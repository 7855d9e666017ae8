package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (the library is not on Maven Central): the horizontal axis,
 * drawn along the bottom of the chart.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	/** The stand-in only has the bottom position, where it always draws the axis. */
	public void setPosition(XAxisPosition position) {
	}
}
