/*
 * Horizontal ruler: draws ticks across the view width from the shared scroll offset and turns
 * horizontal drags and flings into changes of that offset. Drag deltas feed sumMove directly, a
 * slow release snaps back through correct, and a fast one starts the scroller that the base
 * computeScroll drains.
 */
package com.xf9.smart.app.view.widget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizontalRuler extends BaseRulerView {
    public HorizontalRuler(Context context) {
        super(context);
    }

    public HorizontalRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRuler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws a baseline along the top or bottom edge and a centre line from that edge; with
     * indicateHeight 0 the centre line spans the whole height.
     */
    @Override
    protected void drawLineIndicate(Canvas canvas) {
        lPaint.setColor(lineColor);
        lPaint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, isTop ? 0 : mHeight, mWidth, isTop ? 0 : mHeight, lPaint);
        canvas.drawLine(halfWidth, isTop ? 0 : mHeight, halfWidth, isTop ? mHeight - indicateHeight : indicateHeight, lPaint);
    }

    /**
     * Outlines the whole view and fills a centred triangle whose trigonSize base lies on the top
     * or bottom edge and whose tip points trigonSize / 2 inward.
     */
    @Override
    protected void drawBoarder(Canvas canvas) {
        canvas.drawRect(borderRectF, bPaint);
        Path path = new Path();
        path.moveTo(halfWidth - trigonSize / 2, isTop ? 0 : mHeight);
        path.lineTo(halfWidth + trigonSize / 2, !isTop ? mHeight : 0);
        path.lineTo(halfWidth, isTop ? trigonSize / 2 : mHeight - trigonSize / 2);
        path.close();
        canvas.drawPath(path, sPaint);
    }

    @Override
    public void drawHorizontalRuler(Canvas canvas) {
        super.drawHorizontalRuler(canvas);
        int y;
        // Visits every screen column and draws only where ruler position -sumMove + x is a
        // multiple of pixel. A tick gets one lineHeight, two at every fifth tick, and three plus a
        // label at every tenth: with pixel 45, positions 45, 225 and 450 give 1, 2 and 3
        // lineHeights.
        for (int x = 0; x < mWidth; x++) {
            y = startY + lineHeight;
            boolean isDrawText = false;
            if (((-sumMove + x) % (pixel * 5) == 0))
                y += lineHeight;
            if (((-sumMove + x) % (pixel * 10)) == 0) {
                y += lineHeight;
                isDrawText = true;
            }
            // Positions before the start or past the end map outside begin..end and stay blank.
            int text = ((-sumMove + x) / pixel) * step + begin;
            if (text >= begin && text <= end) {
                if ((-sumMove + x) % pixel == 0)
                    canvas.drawLine(x, isTop ? startY : mHeight, x, isTop ? y : mHeight - y, lPaint);
            }
            if (isDrawText) {
                if (text >= begin && text <= end) {
                    canvas.drawText(String.valueOf(text), x, isTop ?
                            (lineToText + y) : mHeight - y - lineToText, tPaint);
                }
            }
        }
    }

    /**
     * Adds the move delta since the last event to sumMove. A delta equal to the previous one,
     * including 0 at the start, returns true with no change or redraw; passing the end while
     * moving left, or the screen width while moving right, calls correct and also returns true,
     * leaving downX as it was.
     */
    @Override
    public boolean onHorizontalScroll(MotionEvent event) {
        int moveX = (int) (event.getX() - downX);
        if (lastMoveX != moveX) {
            sumMove += moveX;
            if (moveX < 0) {
                isLeft = true;
                if (-sumMove > sumPixel) {
                    correct();
                    return true;
                }
            } else {
                isLeft = false;
                if (sumMove >= mWidth) {
                    correct();
                    return true;
                }
            }
            lastMoveX = moveX;
            downX = (int) event.getX();
            return false;
        }
        return true;
    }

    /**
     * Below minVelocity the release only snaps back and returns true. Otherwise a fling starts
     * from pixel * 10 with a negative speed of the same size whatever the direction; isLeft
     * supplies the sign when computeScroll applies it.
     */
    @Override
    public boolean onHorizontalScrollEnd() {
        super.onHorizontalScrollEnd();
        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) < minVelocity) {
            correct();
            isDrag = true;
            return true;
        } else {
            isDrag = false;
            int startx = pixel * 10;
            int velocityX = (int) -(Math.abs(xVelocity) + 0.5);
            int maxX = end * pixel - mWidth;
            scroller.fling(startx, 0, velocityX, 0, 0, maxX, 0, 0);
        }
        return false;
    }
}
