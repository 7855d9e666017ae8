package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineData (the library is not on Maven Central): the data sets of a
 * line chart and the bounds of their values. All sets share one y range, whichever axis asks.
 */
public class LineData {

	private final List<ILineDataSet> mDataSets;

	private float mXMin;
	private float mXMax;
	private float mYMin;
	private float mYMax;

	public LineData(List<ILineDataSet> dataSets) {
		mDataSets = dataSets;
		calcMinMax();
	}

	/** Finds the smallest and largest x and y over all entries; all are 0 without entries. */
	protected void calcMinMax() {
		mXMin = Float.MAX_VALUE;
		mXMax = -Float.MAX_VALUE;
		mYMin = Float.MAX_VALUE;
		mYMax = -Float.MAX_VALUE;
		for (ILineDataSet set : mDataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				Entry e = set.getEntryForIndex(i);
				mXMin = Math.min(mXMin, e.getX());
				mXMax = Math.max(mXMax, e.getX());
				mYMin = Math.min(mYMin, e.getY());
				mYMax = Math.max(mYMax, e.getY());
			}
		}
		if (mXMin > mXMax) {
			mXMin = mXMax = mYMin = mYMax = 0f;
		}
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	/** The set at the index, or null if there is none. */
	public ILineDataSet getDataSetByIndex(int index) {
		return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
	}

	/** The entry of the highlight's data set whose x is the highlight's x, or null. */
	public Entry getEntryForHighlight(Highlight highlight) {
		ILineDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
		if (set == null) {
			return null;
		}
		for (int i = 0; i < set.getEntryCount(); i++) {
			Entry e = set.getEntryForIndex(i);
			if (e.getX() == highlight.getX()) {
				return e;
			}
		}
		return null;
	}

	public float getXMin() {
		return mXMin;
	}

	public float getXMax() {
		return mXMax;
	}

	public float getYMin() {
		return mYMin;
	}

	public float getYMax() {
		return mYMax;
	}

	public float getYMin(YAxis.AxisDependency axis) {
		return getYMin();
	}

	public float getYMax(YAxis.AxisDependency axis) {
		return getYMax();
	}
}
