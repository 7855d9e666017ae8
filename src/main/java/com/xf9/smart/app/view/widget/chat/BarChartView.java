/*
 * Draws an animated vertical bar chart: one rounded bar per ChartDataBean, spaced evenly along a
 * bottom axis, with a faint top line labelled with the scale maximum. setDataBeen stores the list,
 * derives yMaxValue through autoCountMaxY and clears the cached bar count and spacing. onDraw
 * rebuilds those caches on the next pass. drawXValue turns each value into an x position and a top
 * y in pointValuesList, and drawBars then reads them. startAnimation raises scale from 0 to 1 and
 * redraws on each frame, which grows every bar from the axis.
 */
package com.xf9.smart.app.view.widget.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xf9.smart.R;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.view.widget.chat.data.ChartDataBean;
import com.xf9.smart.app.view.widget.chat.model.PointValue;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

public class BarChartView extends View {
    private int padding = 20;
    private int viewWidth;
    private int viewHeight;
    private float lineWidth = 6;
    private int textSize = 18;
    private int lineColor = Color.parseColor("#599de5");
    private Paint axisPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint topPaint;
    private Paint topTextPaint;
    private int selectIndex = -1;
    /**
     * Pixel step between bars. A value of 0 means it is not yet computed: onDraw fills it and
     * setDataBeen clears it, so a later size change keeps the old spacing until new data arrives.
     */
    private int split = 0;
    /**
     * Top of the value scale, set by autoCountMaxY. Bars are measured against 110% of it, which
     * leaves headroom above the tallest bar.
     */
    private int yMaxValue = 1000;
    /**
     * Animation progress from 0 to 1 that multiplies each bar's length. It starts at 0, so bars
     * have zero length until startAnimation runs.
     */
    private float scale = 0f;
    /**
     * 17 means step counts, with a floor of 1000 and a step label. Any other value treats values
     * as minutes, with a floor of 480 and an hour label.
     */
    private int dataType = 0;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * drawBars reads barColor on every draw, so a change shows on the next redraw. The field
     * defaults to 0, which as an ARGB colour is fully transparent.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    private int barColor;
    /**
     * Number of bars drawn. A value of 0 makes onDraw take it from the list size.
     */
    private int dataSize;

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeCap(Paint.Cap.SQUARE);
        axisPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);


        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        topPaint = new Paint();
        topPaint.setTextAlign(Paint.Align.CENTER);
        topPaint.setColor(Color.parseColor("#88bbbbbb"));
        topPaint.setAntiAlias(true);

        topTextPaint = new Paint();
        topTextPaint.setTextAlign(Paint.Align.RIGHT);
        topTextPaint.setTextSize(40);
        topTextPaint.setColor(Color.parseColor("#88bbbbbb"));
        topTextPaint.setAntiAlias(true);
    }

    /**
     * Bars only become visible through this animation: scale runs linearly from 0 to 1 over
     * duration milliseconds.
     */
    public void startAnimation(int duration) {
        setAnimator(duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private List<ChartDataBean> chartDataBeanList;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXYLine(canvas);
        // Without data an empty list is used, so the size() call below works. Only the baseline is
        // then drawn, because drawTopLine skips empty lists.
        if (chartDataBeanList == null) {
            initDateBean();
        }
        if (dataSize == 0) {
            dataSize = chartDataBeanList.size();
        }
        // Example: width 400 and 7 bars give (400 - 40) / 8 = 45, so bars sit at x 65, 110 … 335,
        // with one step of margin on each side.
        if (split == 0) {
            split = (viewWidth - padding * 2) / (dataSize + 1);
        }
        // Bars are 30% of the step wide, so a step of 45 gives 13.5 px.
        lineWidth = split * 0.3F;
        // drawXValue must run before drawBars because it refills pointValuesList, which drawBars
        // reads.
        drawXValue(canvas);
        drawBars(canvas);
        drawTopLine(canvas);
    }

    private void drawBars(Canvas canvas) {
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND); // 断点为圆角
        linePaint.setColor(barColor);
        for (int index = 0; index < dataSize; index++) {
            PointValue pointValue = pointValuesList.get(index);
            int start = (int) pointValue.getX();
            float y = pointValue.getY();
            // The distance from the baseline up to the point's y is the full bar height, and scale
            // shortens it. Example: height 300 and y 150 give 130 px, or 65 px at scale 0.5. Both
            // ends are raised by half the width plus 5, so the round cap stays above the axis.
            float offsite = viewHeight - padding - y;
            y = offsite * scale;
            canvas.drawLine(start
                    , viewHeight - padding - (lineWidth / 2 + 5)
                    , start
                    , viewHeight - padding - y - (lineWidth / 2 + 5)
                    , linePaint);
        }
    }

    private void drawTopLine(Canvas canvas) {
        if (!chartDataBeanList.isEmpty() && chartDataBeanList != null) {
            canvas.drawLine(padding
                    , padding
                    , viewWidth - padding
                    , padding
                    , topPaint);
            String max;
            if (dataType == 17) {
                max = UnitConvert.formatTosepara(yMaxValue) + " " + getContext().getString(R.string.step);
            } else {
                // Non-step data is in minutes, so a maximum of 480 is shown as 480 / 60 = 8 hours.
                max = UnitConvert.formatTosepara((float) yMaxValue / 60) + getContext().getString(R.string.hour);
            }
            canvas.drawText(max
                    , viewWidth - padding
                    , padding + textSize + 25
                    , topTextPaint);
        }
    }

    private List<PointValue> pointValuesList = new ArrayList<>();

    private void drawXValue(Canvas canvas) {
        pointValuesList.clear();
        int chartH = viewHeight - padding * 2;
        for (int j = 0; j < dataSize; j++) {
            ChartDataBean chartDataBean = chartDataBeanList.get(j);
            int startX = padding + split * (j + 1);
            // Integer division gives yMaxValue / 10, so 1000 becomes a divisor of 1100. A value of
            // 550 gives 0.5; with chartH 260 that is endY 0.5 × 260 + 20 = 150.
            float scale = (float) chartDataBean.getValue() / (yMaxValue + yMaxValue / 10);
            if (scale > 1) {
                scale = 1;
            }
            float endY = (1F - scale) * chartH + padding;
            PointValue pointValue = new PointValue(startX, endY);
            pointValuesList.add(pointValue);
            // Up to 24 bars are all labelled. Beyond that, only every fourth bar and the last are
            // labelled, so 30 bars label 0, 4 … 28 and 29.
            if (dataSize <= 24 || j % 4 == 0 || j == dataSize - 1) {
                canvas.drawText(
                        chartDataBean.getxAxisText(),
                        startX,
                        viewHeight - textSize / 4,
                        textPaint);
            }
        }

    }

    private void drawXYLine(Canvas canvas) {
        canvas.drawLine(padding
                , viewHeight - padding
                , viewWidth - padding
                , viewHeight - padding
                , axisPaint);

    }


    private void initDateBean() {
        chartDataBeanList = new ArrayList<>();
    }

    private void setAnimator(int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        //为插值器设置不同的参数,默认是先加速后减速
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scale = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * yMaxValue becomes the largest value, but never less than 1000 steps or 480 minutes. A null
     * list leaves yMaxValue as it was.
     */
    private void autoCountMaxY(List<ChartDataBean> chartDataBeenList) {
        int max;
        if (dataType == 17) {
            max = 1000;
        } else {
            max = 60 * 8;
        }
        if (null != chartDataBeenList) {
            for (ChartDataBean bean : chartDataBeenList) {
                if (bean.getValue() > max) {
                    max = bean.getValue();
                }
            }
            LogUtil.e("autoCountMaxY------------>" + max);
            yMaxValue = max;

        }
    }

    /**
     * Only the caches are reset and nothing is redrawn here, so the caller must invalidate or
     * start the animation.
     */
    public void setDataBeen(List<ChartDataBean> chartDataBeenList) {
        dataSize = 0;
        split = 0;
        pointValuesList.clear();
        autoCountMaxY(chartDataBeenList);
        this.chartDataBeanList = chartDataBeenList;
    }
}
