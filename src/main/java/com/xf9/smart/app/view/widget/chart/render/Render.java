/*
 * Contract for chart renderers: draw onto a canvas, take a maximum value, and take a low-to-high
 * level range.
 */
package com.xf9.smart.app.view.widget.chart.render;

import android.graphics.Canvas;

public interface Render {


	public void draw(Canvas canvas);
	

	public abstract void setMaxValue(int maxValue);
	
	public void setLevel(int low,int high);
}
