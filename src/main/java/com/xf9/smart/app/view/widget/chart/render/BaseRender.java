package com.xf9.smart.app.view.widget.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.xf9.smart.app.view.widget.chart.data.ChartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the chart renderers: holds the plot area, the values and the x spacing, and
 * draws the x-axis labels of the values that ask for one. The plot runs from startX to stopX and
 * from stopY (top) down to startY (baseline); left is how far the level lines reach left of
 * startX. Subclasses draw the chart itself in drawLineChart.
 */
public abstract class BaseRender implements Render {

    protected int startX, startY, stopX, stopY;
    protected int left;
    /**
     * Number of values, and the spacing between two of them on the x axis.
     */
    protected int size;
    protected float spitWidth;
    protected int maxValue = 1;
    protected List<ChartBean> chartBeanList = new ArrayList<ChartBean>();
    /**
     * Number of x slots the width is divided into; 0 means one per value.
     */
    private int maxSize;
    private final Paint axisTextPaint;

    public BaseRender() {
        axisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        axisTextPaint.setTextSize(22);
        axisTextPaint.setColor(0xfff0f0f0);
    }

    public void setArea(int startX, int startY, int stopX, int stopY, int left) {
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        this.left = left;
        calculateScale();
    }

    public void setChartBeanList(List<ChartBean> chartBeanList) {
        this.chartBeanList = chartBeanList == null ? new ArrayList<ChartBean>() : chartBeanList;
        calculateScale();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        calculateScale();
    }

    @Override
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        calculateScale();
    }

    public void setAxisTextColor(int color) {
        axisTextPaint.setColor(color);
    }

    /**
     * Recomputes the value count and the x spacing; subclasses add their own scales.
     */
    protected void calculateScale() {
        size = chartBeanList.size();
        int slots = Math.max(size, maxSize);
        spitWidth = slots > 1 ? (stopX - startX) * 1f / (slots - 1) : 0;
    }

    @Override
    public void draw(Canvas canvas) {
        drawLineChart(canvas);
    }

    /**
     * Draws the labels of the values marked showText under the baseline.
     */
    public void drawLineChart(Canvas canvas) {
        float y = startY + axisTextPaint.getTextSize() * 1.5f;
        for (int i = 0; i < size; i++) {
            ChartBean bean = chartBeanList.get(i);
            if (bean.isShowText() && bean.getxAxisText() != null) {
                canvas.drawText(bean.getxAxisText(), startX + i * spitWidth, y, axisTextPaint);
            }
        }
    }
}
