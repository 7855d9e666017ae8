package com.xf9.smart.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Small helpers for the hand-drawn charts: paints, the drawing rectangle of a view and text
 * bounds.
 */
public class DIYViewUtil {

    public static Paint createFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint createTextPaint(int color, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * Sets rect to the area of view inside its padding, in the view's own coordinates.
     */
    public static void createRect(Rect rect, View view) {
        rect.set(view.getPaddingLeft(), view.getPaddingTop(),
                view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom());
    }

    /**
     * Shrinks rect by the given amount on each side.
     */
    public static void paddingRect(Rect rect, int left, int top, int right, int bottom) {
        rect.set(rect.left + left, rect.top + top, rect.right - right, rect.bottom - bottom);
    }

    /**
     * Bounds of text drawn with paint.
     */
    public static Rect getTextRect(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    public static void setRectValue(Rect rect, int left, int top, int right, int bottom) {
        rect.set(left, top, right, bottom);
    }

    public static void setRectValue(RectF rect, float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
    }
}
