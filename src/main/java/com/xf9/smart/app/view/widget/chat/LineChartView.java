/*
 * Draws a line chart whose points span the full width between the two axes. Each point has a
 * vertical grid line and an x label. startAnimation reveals points and connecting segments from
 * left to right, and a tap selects the nearest point and shows its value. onDraw computes the
 * point count and spacing once per data set. drawXValue rebuilds pointValuesList, and
 * drawLineAndPoint and drawSelectPoint read it in the same pass. Without data, seven random sample
 * values are drawn.
 */
package com.xf9.smart.app.view.widget.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xf9.smart.app.view.widget.chat.data.ChartDataBean;
import com.xf9.smart.app.view.widget.chat.model.PointValue;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {
    private int padding = 20;
    private int viewWidth;
    private int viewHeight;
    private int axisLineWidht = 10;
    private int lineWidth = 6;
    private int pointWith = 6;
    private int textSize = 30;
    private int lineColor = Color.parseColor("#599de5");
    private Paint axisPaint;
    private Paint linePaint;
    private Paint textPaint;
    private List<ChartDataBean> dataBeenList;
    /**
     * Number of points. A value of 0 makes onDraw take it from the list size.
     */
    private int lineSize;
    /**
     * Fixed scale maximum: values of 10 or more sit at the top edge.
     */
    private int yMaxValue = 10;

    public LineChartView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context,
                         AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeCap(Paint.Cap.SQUARE);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);


        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    /**
     * The animation progress in count is not reset, and nothing is redrawn here; the caller must
     * invalidate or start the animation.
     */
    public void setDataBeen(List<ChartDataBean> chartDataBeen) {
        this.dataBeenList = chartDataBeen;
        lineSize = 0;
        split = 0;
        selectIndex = -1;
        pointValuesList.clear();
    }

    public void startAnimation(int duration) {
        setAnimator(duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text size goes back to 18 on every frame because drawSelectPoint raises it to 60.
        textPaint.setTextSize(18);
        // A null or empty list is replaced by seven random integers from 0 to 6, labelled 1 to 7.
        if (dataBeenList == null || dataBeenList.size() == 0) {
            dataBeenList = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                ChartDataBean bean = new ChartDataBean();
                bean.setValue(new Double(Math.random() * 7).intValue());
                bean.setxAxisText("" + (i + 1));
                dataBeenList.add(bean);
            }
        }
        if (lineSize == 0) {
            lineSize = dataBeenList.size();
        }
        drawXYLine(canvas);
        // Points span the full width, with the first at the left padding and the last at the
        // right. Example: width 400 and 7 points give split 360 / 6 = 60, so x runs 20, 80 ...
        // 380. A single point sits at the left padding.
        if (split == 0) {
            split = (viewWidth - padding * 2) / Math.max(lineSize - 1, 1);
        }
        // Points must be rebuilt before the line and the selection read them.
        drawXValue(canvas);
        drawLineAndPoint(canvas);
        if (selectIndex != -1) {
            drawSelectPoint(canvas);
        }
    }

    private void drawLineAndPoint(Canvas canvas) {
        // count stays at -1 until startAnimation runs, so nothing is drawn before that; afterwards
        // only the first count points and segments appear.
        if (count >= 0 && count <= lineSize) {
            for (int index = 0; index < count; index++) {
                PointValue currentPoint = pointValuesList.get(index);
                canvas.drawCircle(currentPoint.getX()
                        , currentPoint.getY()
                        , pointWith
                        , linePaint);
            }

            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStyle(Paint.Style.STROKE);
            // The path starts at the first point and joins each later point in order. With fewer
            // than one point it stays null and nothing is drawn.
            Path path = null;
            for (int j = 0; j < count; j++) {
                PointValue currentPoint = pointValuesList.get(j);
                if (path == null) {
                    path = new Path();
                    path.moveTo(currentPoint.getX()
                            , currentPoint.getY());
                } else {
                    path.lineTo(currentPoint.getX()
                            , currentPoint.getY());
                }
            }
            if (path != null) {
                canvas.drawPath(path, linePaint);
            }
        }
    }

    //画选中点，画数值
    private void drawSelectPoint(Canvas canvas) {
        // The selected point is redrawn 10% larger, with its value 30 px above it in 60 px text.
        PointValue selectPoint = pointValuesList.get(selectIndex);
        canvas.drawCircle(selectPoint.getX()
                , selectPoint.getY()
                , pointWith * 1.1F
                , linePaint);
        int value = dataBeenList.get(selectIndex).getValue();
        textPaint.setTextSize(60);
        canvas.drawText("" + value,
                selectPoint.getX(),
                selectPoint.getY() - 30,
                textPaint);
    }

    /**
     * Pixel position of each point, rebuilt in every drawXValue pass.
     */
    private List<PointValue> pointValuesList = new ArrayList<>();
    /**
     * Pixel gap between neighbouring points. A value of 0 means onDraw must compute it again.
     */
    private int split = 0;

    private void drawXValue(Canvas canvas) {
        int chartH = viewHeight - padding * 2;
        pointValuesList.clear();
        for (int i = 0; i < lineSize; i++) {
            ChartDataBean chartDataBean = dataBeenList.get(i);
            int startX = padding + split * i;
            canvas.drawLine(startX
                    , viewHeight - padding
                    , startX
                    , padding
                    , axisPaint);
            // Example: value 5 out of 10 gives scale 0.5; with height 240, chartH is 200 and endY
            // is 0.5 × 200 + 20 = 120.
            float scale = (float) chartDataBean.getValue() / yMaxValue;
            if (scale > 1) {
                scale = 1;
            }
            float endY = (1F - scale) * chartH + padding;
            PointValue pointValue = new PointValue(startX, endY);
            pointValuesList.add(pointValue);
            // All points are labelled up to 24. Beyond that, only every fourth point and the last
            // are labelled.
            if (lineSize <= 24 || i % 4 == 0 || i == lineSize - 1) {
                canvas.drawText(
                        chartDataBean.getxAxisText(),
                        startX,
                        viewHeight,
                        textPaint);
            }
        }

    }

    /**
     * Draws the x axis along the bottom padding and the y axis along the left padding.
     */
    private void drawXYLine(Canvas canvas) {
        canvas.drawLine(padding
                , viewHeight - padding
                , viewWidth - padding
                , viewHeight - padding
                , axisPaint);

        canvas.drawLine(padding
                , viewHeight - padding
                , padding
                , padding
                , axisPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial touch selects a point. Returning true keeps the rest of the gesture on
        // this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectPoint(event.getX());
        }
        return true;
    }

    /**
     * Index of the tapped point. -1 means none, and setDataBeen clears it.
     */
    private int selectIndex = -1;


    /**
     * 选中某个点
     */
    private void selectPoint(float x) {
        // Each point owns a band that ends halfway to the next point. With padding 20 and split
        // 60, point 0 covers (0, 50), point 1 covers (50, 110), and so on. The bounds are strict,
        // so a touch exactly on a boundary or past the last band keeps the previous selection.
        float minW, maxW, halfW = split / 2F;
        float baseW = padding + halfW;
        minW = 0;
        maxW = 0;
        for (int i = 0; i < lineSize; i++) {
            maxW = baseW + (split) * i;
            if (x > minW && x < maxW) {
                selectIndex = i;
                break;
            }
            minW = maxW;
        }
        invalidate();
    }

    private int count = -1;

    private void setAnimator(int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        //为插值器设置不同的参数,默认是先加速后减速
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float count = (float) valueAnimator.getAnimatedValue();
                // The fraction is truncated to a whole point count: 7 points at 0.5 give 3.
                LineChartView.this.count = (int) (lineSize * count);
                invalidate();
            }
        });
        valueAnimator.start();
    }


}
