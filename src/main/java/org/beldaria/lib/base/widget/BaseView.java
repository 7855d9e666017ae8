package org.beldaria.lib.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom-drawn view. Each constructor calls init; on every size change viewWidth and viewHeight
 * are taken from the view and reCalculateSize runs; onDraw hands the canvas to drawCustomView.
 */
public abstract class BaseView extends View {

    protected int viewWidth;
    protected int viewHeight;

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the constructor, before the subclass's own field initialisers.
     */
    protected void init() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reCalculateSize();
    }

    /**
     * Reads the current size into viewWidth and viewHeight; subclasses derive their own sizes
     * after calling super.
     */
    protected void reCalculateSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCustomView(canvas);
    }

    protected abstract void drawCustomView(Canvas canvas);
}
