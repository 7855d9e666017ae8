package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's YAxis (the library is not on Maven Central): a vertical axis on the
 * left or right of the chart, with its labels outside the data area, an optional zero line and its
 * limit lines.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private final AxisDependency mAxisDependency;

	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	private boolean mDrawZeroLine;

	public YAxis(AxisDependency axisDependency) {
		mAxisDependency = axisDependency;
	}

	public AxisDependency getAxisDependency() {
		return mAxisDependency;
	}

	public void setDrawZeroLine(boolean enabled) {
		mDrawZeroLine = enabled;
	}

	public boolean isDrawZeroLineEnabled() {
		return mDrawZeroLine;
	}

	/** The stand-in only has labels outside the chart, where it always draws them. */
	public void setPosition(YAxisLabelPosition position) {
	}

	public void addLimitLine(LimitLine limitLine) {
		mLimitLines.add(limitLine);
	}

	public void removeAllLimitLines() {
		mLimitLines.clear();
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}
}
