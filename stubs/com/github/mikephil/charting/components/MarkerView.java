package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart's MarkerView (the library is not on Maven Central): a view inflated
 * from a layout that the chart draws at a highlighted entry. Subclasses fill it in
 * {@link #refreshContent} and place it with {@link #getOffset}.
 */
public class MarkerView extends RelativeLayout {

	private LineChart mChart;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/** The chart the marker is kept inside of when drawn. */
	public void setChartView(LineChart chart) {
		mChart = chart;
	}

	/** Called before each draw with the highlighted entry; lays the marker out at its own size. */
	public void refreshContent(Entry e, Highlight highlight) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** Where the marker's top left corner goes, relative to the entry's point. */
	public MPPointF getOffset() {
		return new MPPointF(0f, 0f);
	}

	/** Draws the marker at the entry's point plus the offset, kept within the chart view. */
	public void draw(Canvas canvas, float posX, float posY) {
		MPPointF offset = getOffset();
		float x = posX + offset.x;
		float y = posY + offset.y;
		if (mChart != null) {
			x = Math.max(0f, Math.min(x, mChart.getWidth() - getWidth()));
			y = Math.max(0f, Math.min(y, mChart.getHeight() - getHeight()));
		}
		int saved = canvas.save();
		canvas.translate(x, y);
		draw(canvas);
		canvas.restoreToCount(saved);
	}
}
