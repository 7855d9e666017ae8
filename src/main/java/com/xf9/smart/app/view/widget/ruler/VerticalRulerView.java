/*
 * Draws a vertical ruler whose ticks scroll with the finger along the Y axis, mirrored to the left
 * or right edge by isTop. drawVerticalRuler walks each pixel row, shifted by the accumulated drag
 * sumMove, drawing ticks and labels. onVerticalScroll adds drag deltas to sumMove and calls
 * correct() past a bound, while onVerticalScrollEnd snaps or flings on release.
 */
package com.xf9.smart.app.view.widget.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * description:竖直标尺
 */

public class VerticalRulerView extends BaseRulerView {
    public VerticalRulerView(Context context) {
        super(context);
    }

    public VerticalRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void drawBoarder(Canvas canvas) {
        //画标尺
        canvas.drawRect(borderRectF, bPaint);
        //画三角形
        Path path = new Path();
        // The triangle's base lies on y = 0 when isTop, else on y = mWidth, centred on halfWidth,
        // with its apex trigonSize/2 inward.
        path.moveTo(halfWidth - trigonSize / 2,isTop?0:mWidth);
        path.lineTo(halfWidth + trigonSize / 2,isTop?0:mWidth);
        path.lineTo(halfWidth,isTop?trigonSize/2:mWidth-trigonSize/2);
        path.close();
        canvas.drawPath(path, sPaint);
    }

    @Override
    protected void drawLineIndicate(Canvas canvas) {
        lPaint.setColor(lineColor);
        lPaint.setStrokeWidth(lineWidth);
        //竖线
        canvas.drawLine(isTop?0:mWidth, 0, isTop?0:mWidth, mHeight, lPaint);
        //横线
        canvas.drawLine(isTop?0:mWidth, halfWidth, isTop?mWidth-indicateHeight:indicateHeight, halfWidth, lPaint);
    }

    @Override
    public void drawVerticalRuler(Canvas canvas) {
        super.drawVerticalRuler(canvas);
        for (int i = 0; i < mHeight; i++) {
            // Ticks grow one lineHeight at multiples of 5 units and another at 10; with pixel 10,
            // offset 100 gives startY + 3 * lineHeight plus a label.
            int h = startY + lineHeight;
            boolean draw = false;
            if ((-sumMove + i) % (pixel * 5) == 0) {
                h += lineHeight;
            }
            if ((-sumMove + i) % (pixel * 10) == 0) {
                h += lineHeight;
                draw = true;
            }

            // Integer division: pixel 10, step 1, offset 37 gives begin + 3, but only offsets
            // divisible by pixel draw; current < begin drops rows before the start.
            int current = begin + (-sumMove + i) / pixel * step;  //(-sumMove+i) 表示y轴从0到屏幕
            if (current >= begin && current <= end && (-sumMove + i) % pixel == 0) {
                canvas.drawLine(isTop?startY:mWidth, i, isTop?h:mWidth - h, i, lPaint); //画线
            }
            if (draw && current >= begin && current <= end) {
                canvas.drawText(String.valueOf(current), isTop?(h + lineToText):mWidth - h - lineToText, i, tPaint);  //画数值
            }
        }
    }

    @Override
    public boolean onVerticalScroll(MotionEvent event) {
        boolean flag = true;
        int moveX = (int) (event.getY() - downX);
        // downX and lastMoveX update only when the delta changes, so a repeated delta returns true
        // untouched.
        if (lastMoveX != moveX) {
            sumMove += moveX;
            if (moveX < 0) {
                isLeft = true;
                // Past either bound, correct() runs and true returns without moving downX.
                if (-sumMove > sumPixel) {
                    correct();
                    flag = true;
                    return flag;
                }

            } else {
                isLeft = false;
                if (sumMove >= mWidth) {
                    correct();
                    flag = true;
                    return flag;
                }
            }

            lastMoveX = moveX;
            downX = (int) event.getY();

            flag = false;
        }

        return flag;
    }

    @Override
    public boolean onVerticalScrollEnd() {
        boolean flag = false;
        float xVelocity = velocityTracker.getYVelocity();
        // Slower than minVelocity snaps via correct(); otherwise the fling runs on x only,
        // starting at pixel * 10 with velocity -|v| rounded, limited to 0..maxX.
        if (Math.abs(xVelocity) < minVelocity) {
            correct();
            flag = true;
            isDrag = true;

        } else {
            isDrag = false;
            int startx = pixel * 10;
            int velocityX = (int) -(Math.abs(xVelocity) + 0.5);
            int maxX = end * pixel - mHeight; //标尺显示区界值
            scroller.fling(startx, 0, velocityX, 0, 0, maxX, 0, 0);
        }
        return flag;
    }
}
