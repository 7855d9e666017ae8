/*
 * Line data whose reported y minimum and maximum, overall and per axis, are always the values
 * given at construction. calcMinMax still runs the library calculation, but these getters ignore
 * its result.
 */
package com.xf9.smart.app.view.widget.dzchart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class MyLineData extends LineData {

	private final float mYMin;
	private final float mYMax;

	public MyLineData(List<ILineDataSet> dataSets,float mYMin,float mYMax) {
		super(dataSets);
		this.mYMin=mYMin;
		this.mYMax=mYMax;
	}

	@Override
	protected void calcMinMax() {
		super.calcMinMax();
	}

	@Override
	public float getYMax() {
		return this.mYMax;
	}

	@Override
	public float getYMin() {
		return this.mYMin;
	}

	@Override
	public float getYMin(YAxis.AxisDependency axis) {
		return this.mYMin;
	}

	@Override
	public float getYMax(YAxis.AxisDependency axis) {
		return this.mYMax;
	}
}
