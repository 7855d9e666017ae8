/*
 * Draws one circle outline, centred in the view and sized to its shorter side. init prepares an
 * anti-aliased stroke paint, reCalculateSize caches the centre and radius from the current view
 * size, and drawCustomView draws with those cached values, so the circle reflects the size seen at
 * the last recalculation.
 */
package com.xf9.smart.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.beldaria.lib.base.widget.BaseView;

public class CircleView extends BaseView {

    // circle parameter
    private int centerX = 0;
    private int centerY = 0;
    private int radius = 0;

    // size
    private int maxSize = 0;
    /**
     * Stroke width in pixels; the radius subtracts it so that half the stroke, which straddles the
     * path, still ends at the shorter side's edge.
     */
    private int circleWidth = 5;

    // paint
    private Paint circlePaint;

    // color
    private int colorGrey = Color.parseColor("#878787");
    private int colorBlue = Color.parseColor("#599de5");

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(circleWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void reCalculateSize() {
        super.reCalculateSize();

        // The smaller side bounds the circle so it fits both ways; a 300x200 view gives radius 97
        // centred at (150, 100).
        maxSize = viewWidth < viewHeight ? viewWidth : viewHeight;
        // Integer division drops a half pixel on odd sizes.
        radius = (maxSize - circleWidth) / 2;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

    }

    @Override
    protected void drawCustomView(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

}
