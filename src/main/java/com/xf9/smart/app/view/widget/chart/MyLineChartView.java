package com.xf9.smart.app.view.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.app.view.widget.chart.render.LineChartRender;

import java.util.List;

/**
 * Line chart view drawn by LineChartRender. In the month mode the x axis has one slot per value;
 * in the real-time mode it has realMaxSize slots that fill from the left. startWithAnim draws the
 * points one after another.
 */
public class MyLineChartView extends View {

    /**
     * Room left of the plot for the level lines and below it for the x labels, in pixels.
     */
    private static final int LEFT_SPACE = 16;
    private static final int BOTTOM_SPACE = 44;

    private final LineChartRender render = new LineChartRender();
    private boolean isReal;
    private int realMaxSize;
    private int dataSize;
    private ValueAnimator animator;

    public MyLineChartView(Context context) {
        this(context, null);
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true for the real-time mode, false for the month mode.
     */
    public void setLineType(boolean isReal) {
        this.isReal = isReal;
        render.setMaxSize(isReal ? realMaxSize : 0);
        invalidate();
    }

    /**
     * Number of x slots in the real-time mode.
     */
    public void setRealMaxSize(int realMaxSize) {
        this.realMaxSize = realMaxSize;
        if (isReal) {
            render.setMaxSize(realMaxSize);
        }
        invalidate();
    }

    public void setDrawXGridLine(boolean drawXGridLine) {
        render.setDrawXGridLine(drawXGridLine);
        invalidate();
    }

    public void setGradientColor(int color) {
        render.setGradientColor(color);
        invalidate();
    }

    public void setShowShade(boolean showShade) {
        render.setShowShade(showShade);
        invalidate();
    }

    public void setTextColor(int color) {
        render.setTextColor(color);
        render.setAxisTextColor(color);
        invalidate();
    }

    /**
     * Shows the values at once; the largest one sets the top of the scale.
     */
    public void setBarChartData(List<ChartBean> chartBeanList) {
        stopAnim();
        int max = 1;
        if (chartBeanList != null) {
            for (ChartBean bean : chartBeanList) {
                max = Math.max(max, bean.getValue());
            }
        }
        render.setMaxValue(max);
        render.setChartBeanList(chartBeanList);
        dataSize = chartBeanList == null ? 0 : chartBeanList.size();
        render.setCurrentIndex(dataSize);
        invalidate();
    }

    /**
     * Redraws the values one by one over duration milliseconds.
     */
    public void startWithAnim(int duration) {
        stopAnim();
        if (dataSize == 0) {
            return;
        }
        animator = ValueAnimator.ofInt(0, dataSize);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                render.setCurrentIndex((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        render.setCurrentIndex(dataSize);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int startX = getPaddingLeft() + LEFT_SPACE;
        render.setArea(startX, h - getPaddingBottom() - BOTTOM_SPACE, w - getPaddingRight(),
                getPaddingTop(), LEFT_SPACE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render.draw(canvas);
    }
}
