/*
 * Vertical ruler: uses the same offset model as the horizontal one with y as the scroll axis,
 * ticks tiered at multiples of 2, 4 and 8, and labels showing the tick value divided by 8. Its
 * drawing and scroll hooks are reached only after setDirection(DIRECTION_VERTICAL); with the
 * default horizontal direction the base calls the empty horizontal hooks instead.
 */
package com.xf9.smart.app.view.widget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InchRuler extends BaseRulerView {
    public InchRuler(Context context) {
        super(context);
    }

    public InchRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InchRuler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Outlines the whole view and fills a triangle marker of trigonSize with sPaint.
     */
    @Override
    protected void drawBoarder(Canvas canvas) {
        canvas.drawRect(borderRectF, bPaint);
        Path path = new Path();
        path.moveTo(halfWidth - trigonSize / 2, isTop ? 0 : mWidth);
        path.lineTo(halfWidth + trigonSize / 2, !isTop ? mWidth : 0);
        path.lineTo(halfWidth, isTop ? trigonSize / 2 : mWidth - trigonSize / 2);
        path.close();
        canvas.drawPath(path, sPaint);
    }

    /**
     * Draws a line down the left or right edge and a horizontal centre line at halfWidth starting
     * from that edge.
     */
    @Override
    protected void drawLineIndicate(Canvas canvas) {
        lPaint.setColor(lineColor);
        lPaint.setStrokeWidth(lineWidth);
        canvas.drawLine(isTop ? 0 : mWidth, 0, isTop ? 0 : mWidth, mHeight, lPaint);
        canvas.drawLine(isTop ? 0 : mWidth, halfWidth, isTop ? mWidth - indicateHeight : indicateHeight, halfWidth, lPaint);

    }

    @Override
    public void drawVerticalRuler(Canvas canvas) {
        super.drawVerticalRuler(canvas);
        int x;
        // Visits every row; a tick gets one lineHeight, plus one more at each multiple of 2, 4 and
        // 8 ticks, so every eighth tick is four lineHeights long and labelled. With step 1 and
        // begin 0, the tick at value 16 shows 2.
        for (int y = 0; y < mHeight; y++) {
            x = startY + lineHeight;
            boolean isDrawText = false;
            if (((-sumMove + y) % (pixel * 2) == 0))
                x += lineHeight;
            if (((-sumMove + y) % (pixel * 4)) == 0) {
                x += lineHeight;
                isDrawText = false;
            }
            if (((-sumMove + y) % (pixel * 8)) == 0) {
                x += lineHeight;
                isDrawText = true;
            }
            // Integer division maps the row to its tick value; rows outside begin..end draw
            // nothing.
            int text = ((-sumMove + y) / pixel) * step + begin;
            if (text >= begin && text <= end) {
                if ((-sumMove + y) % pixel == 0)
                    canvas.drawLine(isTop ? startY : mWidth, y, isTop ? x : mWidth - x, y, lPaint);
            }
            if (isDrawText) {
                if (text >= begin && text <= end)
                    canvas.drawText(String.valueOf(text / 8), isTop ?
                            (lineToText + x) : mWidth - x - lineToText, y, tPaint);
            }
        }
    }

    /**
     * Mirrors the horizontal drag handling on the y coordinate, with the same bounds checks, the
     * same skip for an equal delta and the same downX update.
     */
    @Override
    public boolean onVerticalScroll(MotionEvent event) {
        int moveX = (int) (event.getY() - downX);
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
            downX = (int) event.getY();
            return false;
        }
        return true;
    }

    /**
     * Slow releases snap back and return true; fast ones start the scroller the way the horizontal
     * ruler does, bounded by end * pixel - mHeight.
     */
    @Override
    public boolean onVerticalScrollEnd() {
        float yVelocity = velocityTracker.getYVelocity();
        if (Math.abs(yVelocity) < minVelocity) {
            correct();
            isDrag = true;
            return true;
        } else {
            isDrag = false;
            int startx = pixel * 10;
            int velocityX = (int) -(Math.abs(yVelocity) + 0.5);
            int maxX = end * pixel - mHeight;
            scroller.fling(startx, 0, velocityX, 0, 0, maxX, 0, 0);
        }
        return false;
    }
}
