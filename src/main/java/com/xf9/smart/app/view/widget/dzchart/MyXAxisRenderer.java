/*
 * X-axis renderer that keeps the library's axis drawing but passes an empty string for every
 * label, so no x-label text appears. It records maxTime, which it returns, and bottomOffset.
 */
package com.xf9.smart.app.view.widget.dzchart;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;

public class MyXAxisRenderer extends XAxisRenderer {

	private float maxTime = 60.f;

	private float bottomOffset = 0;

	/**
	 * 构造器
	 */
	public MyXAxisRenderer(LineChart mChart, long maxTime, float bottomOffset) {
		// Reuses the transformer of the chart's current x renderer, so positions map as before.
		super(mChart.getViewPortHandler(), mChart.getXAxis(), mChart
				.getRendererXAxis().getTransformer());

		this.bottomOffset = bottomOffset;
		this.maxTime = maxTime;
	}

	public void setMaxTime(float maxTime) {
		this.maxTime = maxTime;
	}

	public float getMaxTime() {
		return this.maxTime;
	}

	@Override
	protected void drawLabel(Canvas c, String formattedLabel, float x, float y,
			MPPointF anchor, float angleDegrees) {
		 super.drawLabel(c, "", x, y, anchor, angleDegrees);
	}
}
