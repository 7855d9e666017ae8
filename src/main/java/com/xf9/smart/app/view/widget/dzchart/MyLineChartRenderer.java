package com.xf9.smart.app.view.widget.dzchart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Data renderer that LineChartView installs on itself; it draws the lines as the library's
 * renderer does.
 */
public class MyLineChartRenderer extends LineChartRenderer {

	public MyLineChartRenderer(LineChart chart, ChartAnimator animator,
			ViewPortHandler viewPortHandler) {
		super(chart, animator, viewPortHandler);
	}
}
