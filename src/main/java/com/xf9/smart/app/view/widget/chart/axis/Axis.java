/*
 * Contract for a chart axis that paints itself onto a given canvas.
 */
package com.xf9.smart.app.view.widget.chart.axis;

import android.graphics.Canvas;

public interface Axis {
	public void draw(Canvas canvas);
}
