/*
 * Limit lines are always drawn before the data here, so the lines and their fill cover them,
 * whereas MPAndroidChart's chart by default draws limit lines over the data unless told to draw
 * them behind it.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not on Maven Central): a View that keeps
 * the data it is given and draws it as lines, with an x axis at the bottom, left and right y axes
 * with their limit lines, highlighted entries with a marker, and a description. A tap
 * highlights the nearest entry and tells the selection listener.
 * The stand-in neither drags nor zooms and draws no grid background, borders or legend; the
 * setters for those are accepted and have no effect.
 */
public class LineChart extends View {

	/** Space around the chart's parts, in dp. */
	private static final float PADDING_DP = 5f;

	private final ViewPortHandler mViewPortHandler = new ViewPortHandler();

	/** Maps the data (which is plotted against the left axis) and the x axis. */
	private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);

	private final Transformer mRightTransformer = new Transformer(mViewPortHandler);

	private final XAxis mXAxis = new XAxis();

	private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);

	private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

	private final Legend mLegend = new Legend();

	private final ChartAnimator mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			postInvalidate();
		}
	});

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Description mDescription = new Description();

	private LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);

	private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);

	private LineData mData;

	private MarkerView mMarker;

	private Highlight[] mIndicesToHighlight;

	private OnChartValueSelectedListener mSelectionListener;

	private boolean mTouchEnabled = true;

	private boolean mHighlightPerTapEnabled = true;

	private boolean mDrawMarkers = true;

	private float mExtraBottomOffset;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDescription(Description description) {
		mDescription = description;
	}

	public ChartAnimator getAnimator() {
		return mAnimator;
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	/** The transformer the data and the x axis are drawn with. */
	public Transformer getTransformer() {
		return mLeftTransformer;
	}

	public void setRenderer(LineChartRenderer renderer) {
		mRenderer = renderer;
	}

	public XAxisRenderer getRendererXAxis() {
		return mXAxisRenderer;
	}

	public void setXAxisRenderer(XAxisRenderer renderer) {
		mXAxisRenderer = renderer;
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	public LineData getLineData() {
		return mData;
	}

	public void setMarker(MarkerView marker) {
		mMarker = marker;
	}

	public void setDrawMarkers(boolean enabled) {
		mDrawMarkers = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		mHighlightPerTapEnabled = enabled;
	}

	/** Highlights the given entries (none for null), without telling the selection listener. */
	public void highlightValues(Highlight[] highlights) {
		mIndicesToHighlight = highlights;
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mSelectionListener = listener;
	}

	/** Room added below the x axis labels, in dp. */
	public void setExtraBottomOffset(float offset) {
		mExtraBottomOffset = offset;
	}

	/** Draws the data sets from left to right over the given time. */
	public void animateX(int durationMillis) {
		mAnimator.animateX(durationMillis);
		invalidate();
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDrawBorders(boolean enabled) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		mXAxis.calculate(mData.getXMin(), mData.getXMax());
		mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
		mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));

		float padding = Utils.convertDpToPixel(PADDING_DP);
		float bottomRoom = padding + Utils.convertDpToPixel(mExtraBottomOffset);
		if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
			mTextPaint.setTextSize(mXAxis.getTextSize());
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			bottomRoom += fm.descent - fm.ascent + Utils.convertDpToPixel(XAxisRenderer.LABEL_GAP_DP);
		}
		// Room above for the upper half of the top y label.
		mTextPaint.setTextSize(mAxisRight.getTextSize());
		Paint.FontMetrics yFm = mTextPaint.getFontMetrics();
		float top = padding + (yFm.descent - yFm.ascent) / 2f;
		mViewPortHandler.setContentRect(padding + labelWidth(mAxisLeft), top,
				getWidth() - padding - labelWidth(mAxisRight), getHeight() - bottomRoom);
		mLeftTransformer.prepare(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
				mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
		mRightTransformer.prepare(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum(),
				mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());

		drawLimitLines(canvas, mAxisLeft, mLeftTransformer);
		drawLimitLines(canvas, mAxisRight, mRightTransformer);
		drawYAxis(canvas, mAxisLeft, mLeftTransformer);
		drawYAxis(canvas, mAxisRight, mRightTransformer);
		mXAxisRenderer.renderAxis(canvas);
		mRenderer.drawData(canvas);
		if (mIndicesToHighlight != null) {
			mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
			if (mDrawMarkers && mMarker != null) {
				drawMarkers(canvas);
			}
		}
		drawDescription(canvas, padding);
	}

	/** Width taken by an axis' labels and their gap, 0 if it draws none. */
	private float labelWidth(YAxis axis) {
		if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
			return 0f;
		}
		mTextPaint.setTextSize(axis.getTextSize());
		float width = 0f;
		for (float v : axis.getLabelValues()) {
			width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(v)));
		}
		return width + Utils.convertDpToPixel(PADDING_DP);
	}

	private void drawLimitLines(Canvas canvas, YAxis axis, Transformer trans) {
		if (!axis.isEnabled()) {
			return;
		}
		RectF content = mViewPortHandler.getContentRect();
		float gap = Utils.convertDpToPixel(4f);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		for (LimitLine limitLine : axis.getLimitLines()) {
			float y = trans.getPixelY(limitLine.getLimit());
			if (y < content.top || y > content.bottom) {
				continue;
			}
			mLinePaint.setColor(limitLine.getLineColor());
			canvas.drawLine(content.left, y, content.right, y, mLinePaint);
			if (limitLine.getLabel() != null && limitLine.getLabel().length() > 0) {
				mTextPaint.setColor(limitLine.getTextColor());
				mTextPaint.setTextSize(limitLine.getTextSize());
				canvas.drawText(limitLine.getLabel(), content.right - gap, y - gap, mTextPaint);
			}
		}
	}

	/** Grid lines, zero line, axis line and labels of a y axis, on its own side of the data. */
	private void drawYAxis(Canvas canvas, YAxis axis, Transformer trans) {
		if (!axis.isEnabled()) {
			return;
		}
		boolean right = axis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
		RectF content = mViewPortHandler.getContentRect();
		float[] values = axis.getLabelValues();
		mLinePaint.setStyle(Paint.Style.STROKE);
		if (axis.isDrawGridLinesEnabled()) {
			mLinePaint.setColor(Color.LTGRAY);
			mLinePaint.setStrokeWidth(1f);
			for (float v : values) {
				float y = trans.getPixelY(v);
				canvas.drawLine(content.left, y, content.right, y, mLinePaint);
			}
		}
		if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
			mLinePaint.setColor(Color.GRAY);
			mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
			float y = trans.getPixelY(0f);
			canvas.drawLine(content.left, y, content.right, y, mLinePaint);
		}
		float axisX = right ? content.right : content.left;
		if (axis.isDrawAxisLineEnabled()) {
			mLinePaint.setColor(axis.getAxisLineColor());
			mLinePaint.setStrokeWidth(axis.getAxisLineWidth());
			canvas.drawLine(axisX, content.top, axisX, content.bottom, mLinePaint);
		}
		if (axis.isDrawLabelsEnabled()) {
			float gap = Utils.convertDpToPixel(PADDING_DP);
			mTextPaint.setColor(axis.getTextColor());
			mTextPaint.setTextSize(axis.getTextSize());
			mTextPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			for (float v : values) {
				// The baseline that centres the text on the value's height.
				float y = trans.getPixelY(v) - (fm.ascent + fm.descent) / 2f;
				canvas.drawText(axis.getFormattedLabel(v), right ? axisX + gap : axisX - gap, y, mTextPaint);
			}
		}
	}

	private void drawMarkers(Canvas canvas) {
		RectF content = mViewPortHandler.getContentRect();
		for (Highlight h : mIndicesToHighlight) {
			ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
			Entry e = mData.getEntryForHighlight(h);
			if (set == null || e == null || !set.isHighlightEnabled()) {
				continue;
			}
			float x = mLeftTransformer.getPixelX(e.getX());
			if (x < content.left || x > content.right) {
				continue;
			}
			mMarker.refreshContent(e, h);
			mMarker.draw(canvas, x, mLeftTransformer.getPixelY(e.getY()));
		}
	}

	private void drawDescription(Canvas canvas, float padding) {
		String text = mDescription.getText();
		if (!mDescription.isEnabled() || text == null || text.length() == 0) {
			return;
		}
		mTextPaint.setColor(mDescription.getTextColor());
		mTextPaint.setTextSize(mDescription.getTextSize());
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(text, getWidth() - padding, getHeight() - padding, mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || mData == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mHighlightPerTapEnabled) {
				highlightNearest(event.getX());
			}
			performClick();
		}
		return true;
	}

	/** Highlights the entry drawn nearest to the tapped x and tells the selection listener. */
	private void highlightNearest(float touchX) {
		Entry nearest = null;
		int nearestSet = -1;
		float nearestDistance = Float.MAX_VALUE;
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			ILineDataSet set = mData.getDataSetByIndex(i);
			if (!set.isHighlightEnabled()) {
				continue;
			}
			for (int j = 0; j < set.getEntryCount(); j++) {
				Entry e = set.getEntryForIndex(j);
				float distance = Math.abs(mLeftTransformer.getPixelX(e.getX()) - touchX);
				if (distance < nearestDistance) {
					nearest = e;
					nearestSet = i;
					nearestDistance = distance;
				}
			}
		}
		if (nearest == null) {
			mIndicesToHighlight = null;
			if (mSelectionListener != null) {
				mSelectionListener.onNothingSelected();
			}
		} else {
			Highlight h = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
			mIndicesToHighlight = new Highlight[]{h};
			if (mSelectionListener != null) {
				mSelectionListener.onValueSelected(nearest, h);
			}
		}
		invalidate();
	}
}
