package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's XAxisRenderer (the library is not on Maven Central): draws the x
 * axis below the data area: grid lines, the axis line and one label under each label value. Every
 * label goes through {@link #drawLabel}, which subclasses may override.
 */
public class XAxisRenderer {

	/** Gap between the axis line and the top of the labels, in dp. */
	public static final float LABEL_GAP_DP = 4f;

	protected final ViewPortHandler mViewPortHandler;

	protected final XAxis mXAxis;

	protected final Transformer mTrans;

	protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
		mViewPortHandler = viewPortHandler;
		mXAxis = xAxis;
		mTrans = trans;
		mLinePaint.setStyle(Paint.Style.STROKE);
	}

	public Transformer getTransformer() {
		return mTrans;
	}

	/** Draws the axis, if it is enabled, for the range last given to the axis and transformer. */
	public void renderAxis(Canvas c) {
		if (!mXAxis.isEnabled()) {
			return;
		}
		RectF content = mViewPortHandler.getContentRect();
		float[] values = mXAxis.getLabelValues();
		if (mXAxis.isDrawGridLinesEnabled()) {
			mLinePaint.setColor(Color.LTGRAY);
			mLinePaint.setStrokeWidth(1f);
			for (float v : values) {
				float x = mTrans.getPixelX(v);
				c.drawLine(x, content.top, x, content.bottom, mLinePaint);
			}
		}
		if (mXAxis.isDrawAxisLineEnabled()) {
			mLinePaint.setColor(mXAxis.getAxisLineColor());
			mLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
			c.drawLine(content.left, content.bottom, content.right, content.bottom, mLinePaint);
		}
		if (mXAxis.isDrawLabelsEnabled()) {
			mAxisLabelPaint.setColor(mXAxis.getTextColor());
			mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
			MPPointF anchor = new MPPointF(0.5f, 0f);
			float y = content.bottom + Utils.convertDpToPixel(LABEL_GAP_DP);
			for (float v : values) {
				drawLabel(c, mXAxis.getFormattedLabel(v), mTrans.getPixelX(v), y, anchor, 0f);
			}
		}
	}

	/**
	 * Draws one label so that the point (x, y) falls at the anchor, given as shares of the text's
	 * width and height (0.5, 0 is the middle of its top edge), turned by the angle about that point.
	 */
	protected void drawLabel(Canvas c, String formattedLabel, float x, float y,
			MPPointF anchor, float angleDegrees) {
		Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
		float width = mAxisLabelPaint.measureText(formattedLabel);
		float height = fm.descent - fm.ascent;
		int saved = c.save();
		if (angleDegrees != 0f) {
			c.rotate(angleDegrees, x, y);
		}
		c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - fm.ascent,
				mAxisLabelPaint);
		c.restoreToCount(saved);
	}
}
