/*
 * Draws each data set's fill, line and circles, and highlight crosses; unlike MPAndroidChart's
 * renderer, it draws no value labels.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's LineChartRenderer (the library is not on Maven Central): draws the
 * chart's data sets in the data area (fill, line, point circles) up to the animator's x phase,
 * and the cross lines at highlighted entries.
 */
public class LineChartRenderer {

	/** Alpha of a fill drawn with the fill color. */
	private static final int FILL_ALPHA = 85;

	protected final LineChart mChart;

	protected final ChartAnimator mAnimator;

	protected final ViewPortHandler mViewPortHandler;

	protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartRenderer(LineChart chart, ChartAnimator animator,
			ViewPortHandler viewPortHandler) {
		mChart = chart;
		mAnimator = animator;
		mViewPortHandler = viewPortHandler;
	}

	public void drawData(Canvas c) {
		LineData data = mChart.getLineData();
		if (data == null) {
			return;
		}
		int saved = c.save();
		c.clipRect(mViewPortHandler.getContentRect());
		for (int i = 0; i < data.getDataSetCount(); i++) {
			ILineDataSet set = data.getDataSetByIndex(i);
			if (set.getEntryCount() > 0) {
				drawDataSet(c, set, mChart.getTransformer());
			}
		}
		c.restoreToCount(saved);
	}

	protected void drawDataSet(Canvas c, ILineDataSet set, Transformer trans) {
		RectF content = mViewPortHandler.getContentRect();
		int count = Math.max(1, (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX()));
		float[] xs = new float[count];
		float[] ys = new float[count];
		Path line = new Path();
		for (int i = 0; i < count; i++) {
			Entry e = set.getEntryForIndex(i);
			xs[i] = trans.getPixelX(e.getX());
			ys[i] = trans.getPixelY(e.getY());
			if (i == 0) {
				line.moveTo(xs[i], ys[i]);
			} else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
				// Control points halfway across keep the curve level at each point.
				float midX = (xs[i - 1] + xs[i]) / 2f;
				line.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
			} else {
				// Every mode but cubic Bezier, stepped included, gives straight lines here; the
				// library draws steps.
				line.lineTo(xs[i], ys[i]);
			}
		}

		if (set.isDrawFilledEnabled() && count > 1) {
			Path fill = new Path(line);
			fill.lineTo(xs[count - 1], content.bottom);
			fill.lineTo(xs[0], content.bottom);
			fill.close();
			Drawable drawable = set.getFillDrawable();
			if (drawable != null) {
				int saved = c.save();
				c.clipPath(fill);
				drawable.setBounds((int) xs[0], (int) content.top, (int) Math.ceil(xs[count - 1]),
						(int) content.bottom);
				drawable.draw(c);
				c.restoreToCount(saved);
			} else {
				mRenderPaint.setStyle(Paint.Style.FILL);
				mRenderPaint.setColor(set.getFillColor());
				// Fixed alpha here; the library uses the set's fill alpha.
				mRenderPaint.setAlpha(FILL_ALPHA);
				c.drawPath(fill, mRenderPaint);
			}
		}

		mRenderPaint.setStyle(Paint.Style.STROKE);
		mRenderPaint.setColor(set.getColor());
		mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
		c.drawPath(line, mRenderPaint);

		// Drawn whenever the radius is positive, without holes; the library also checks the set's
		// draw-circles flag.
		if (set.getCircleRadius() > 0f) {
			mRenderPaint.setStyle(Paint.Style.FILL);
			mRenderPaint.setColor(set.getCircleColor());
			float radius = Utils.convertDpToPixel(set.getCircleRadius());
			for (int i = 0; i < count; i++) {
				c.drawCircle(xs[i], ys[i], radius, mRenderPaint);
			}
		}
	}

	/** Draws a vertical and a horizontal line through each highlighted entry. */
	public void drawHighlighted(Canvas c, Highlight[] indices) {
		LineData data = mChart.getLineData();
		if (data == null) {
			return;
		}
		RectF content = mViewPortHandler.getContentRect();
		Transformer trans = mChart.getTransformer();
		mRenderPaint.setStyle(Paint.Style.STROKE);
		// Fixed 1 dp; the library uses the set's highlight line width.
		mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
		for (Highlight h : indices) {
			ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
			Entry e = data.getEntryForHighlight(h);
			if (set == null || e == null || !set.isHighlightEnabled()
					|| !set.isDrawHighlightIndicatorsEnabled()) {
				continue;
			}
			float x = trans.getPixelX(e.getX());
			float y = trans.getPixelY(e.getY());
			if (x < content.left || x > content.right) {
				continue;
			}
			mRenderPaint.setColor(set.getHighLightColor());
			c.drawLine(x, content.top, x, content.bottom, mRenderPaint);
			c.drawLine(content.left, y, content.right, y, mRenderPaint);
		}
	}
}
