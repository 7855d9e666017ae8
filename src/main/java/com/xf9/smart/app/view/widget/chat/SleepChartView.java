/*
 * Draws a horizontal sleep timeline. Each ChartDataBean is a segment whose value is minutes and
 * whose type picks a colour. Segments are laid end to end from the left, and most have a label
 * that alternates side. setDataBeen sums the minutes into totalTime in whole hours and clears the
 * cached count and spacing. onDraw then derives pixels per hour, drawXValue turns minutes into an
 * offset and width per segment, and drawArea paints them. Without data, seven random segments are
 * shown.
 */
package com.xf9.smart.app.view.widget.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xf9.smart.app.view.widget.chat.data.ChartDataBean;
import com.xf9.smart.app.view.widget.chat.model.PointValue;

import java.util.ArrayList;
import java.util.List;

public class SleepChartView extends View {
    private int padding = 20;
    private int viewWidth;
    private int viewHeight;
    private Paint axisPaint;
    private Paint textPaint;
    private List<ChartDataBean> chartDataBeanList;
    private int dataSize = 0;
    private Paint rectPaint;
    /**
     * Overwritten in init from the screen density.
     */
    private int textSize = 14;

    public int getTotalTime() {
        return totalTime;
    }

    /**
     * Takes effect only while split is 0, that is before the first draw or after setDataBeen.
     * setDataBeen also overwrites totalTime.
     */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Hours that the chart's inner width represents.
     */
    private int totalTime = 24;

    public SleepChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SleepChartView(Context context) {
        this(context, null);
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Text is 6% of the density in dpi: 480 dpi gives 28.8, which rounds to 29 px.
        int denis = getResources().getDisplayMetrics().densityDpi;
        textSize = Math.round(denis * 0.06f);
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeCap(Paint.Cap.SQUARE);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(0xffff3333);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    private void initDateBean() {
        chartDataBeanList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            ChartDataBean bean = new ChartDataBean();
            // Sample segments last 30 to 129 minutes and use types 0 to 2.
            bean.setValue(new Double(Math.random() * 100).intValue() + 30);
            bean.setxAxisText("" + (i + 1));
            bean.setType(new Double(Math.random() * 3).intValue());
            chartDataBeanList.add(bean);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Pixels per hour. A value of 0 makes onDraw compute it again.
     */
    private int split = 0;
    /**
     * Fixed at 1. It multiplies each segment's right edge.
     */
    private float scale = 1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXYLine(canvas);
        if (chartDataBeanList == null) {
            initDateBean();
        }
        if (dataSize == 0) {
            dataSize = chartDataBeanList.size();
        }
        if (split == 0) {
            // Example: width 400 and 8 hours give (400 - 40) / 8 = 45 px per hour.
            split = (viewWidth - padding * 2) / totalTime;
        }
        drawXValue(canvas);
        drawArea(canvas);
    }

    private List<PointValue> pointValuesList = new ArrayList<>();
    /**
     * Colours indexed by segment type, so a type must be 0 to 3.
     */
    int[] colorlist = new int[]{0xff0b63bc, 0xff003366, 0x55ffffff, 0x00ffffff};

    private void drawArea(Canvas canvas) {
        int draw = 0;
        for (int i = 0; i < dataSize; i++) {
            ChartDataBean chartDataBean = chartDataBeanList.get(i);
            PointValue pointValue = pointValuesList.get(i);
            // Offsets start at 0, so the padding is added here.
            int start = (int) pointValue.getX() + padding;
            int barWidth = (int) pointValue.getY();
            int colorType = pointValue.getType();
            int end = start + barWidth;
            int col = colorlist[colorType];
            rectPaint.setColor(col);
            // Segments fill from the top padding down to the axis line, leaving room for labels
            // below it.
            canvas.drawRect(start, padding, end * scale, viewHeight - padding - textSize, rectPaint);
            int v_width = getWidth();// 视图宽度
            String text = chartDataBean.getxAxisText();// 当前坐标文字
            if (!TextUtils.isEmpty(text)) {
                // 绘制X轴文字
                Rect textRect = getTextRect(text, textPaint);
                int t_width = textRect.width();// 文字矩形宽度
                int x;
                // Labels alternate sides: even-numbered labels start at the segment's left edge,
                // and odd-numbered ones end there and are pulled in from the right edge of the
                // view.
                if (draw == 0 || draw % 2 == 0) {
                    x = start + t_width / 2;
                } else {
                    x = start - t_width / 2;
                    if (x > v_width - t_width / 2) {
                        x = v_width - t_width / 2 - 10;
                    }
                }
                canvas.drawText(text, x, viewHeight - textSize / 2, textPaint);
                draw++;
            }
        }
    }

    /**
     * Measures the pixel bounds the paint gives to the whole string.
     */
    public static Rect getTextRect(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    private void drawXYLine(Canvas canvas) {
        // The axis runs across the full width, above the label row.
        canvas.drawLine(0
                , viewHeight - padding - textSize
                , viewWidth
                , viewHeight - padding - textSize
                , axisPaint);

    }

    /**
     * Each segment's x is the sum of the earlier minutes scaled to pixels, and its width is its
     * own minutes scaled the same way; the type is carried through. Example: with 45 px per hour
     * and values 90 then 30, the first has x 0 and width 67, and the second has x 67 and width 22.
     */
    private void drawXValue(Canvas canvas) {
        pointValuesList.clear();
        int sum = 0;
        for (int j = 0; j < dataSize; j++) {
            ChartDataBean chartDataBean = chartDataBeanList.get(j);
            if (j == 0) {
                int y = chartDataBean.getValue();
                int yval = split * y / 60;
                PointValue pointValue = new PointValue(0, yval, chartDataBean.getType());
                pointValuesList.add(pointValue);
            } else {
                ChartDataBean chartDataBean1 = chartDataBeanList.get(j - 1);
                sum += chartDataBean1.getValue();
                int y = chartDataBean.getValue();
                int xval = split * sum / 60;
                int yval = split * y / 60;
                PointValue pointValue = new PointValue(xval, yval, chartDataBean.getType());
                pointValuesList.add(pointValue);
            }
        }
    }

    /**
     * totalTime becomes the total in whole hours, rounded up, so 450 minutes gives 8. A total of
     * 0 minutes falls back to 24 hours. The list must not be null.
     */
    public void setDataBeen(List<ChartDataBean> chartDataBeenList) {
        dataSize = 0;
        split = 0;
        pointValuesList.clear();
        int total = 0;
        for (ChartDataBean charDatabean : chartDataBeenList) {
            total += charDatabean.getValue();
        }
        total = (total + 59) / 60;
        if (total == 0) {
            total = 24;
        }
        totalTime = total;
        this.chartDataBeanList = chartDataBeenList;
    }
}
