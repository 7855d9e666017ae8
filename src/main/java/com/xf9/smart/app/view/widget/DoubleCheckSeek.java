/*
 * Draws a ruler of secondCount + 1 ticks with two draggable thumbs selecting a left and a right
 * tick value; ticks between the thumbs are blue, the rest grey. Each thumb is held both as a tick
 * index (leftSize, rightSize) and as a pixel x (mOffsetLeftThumb, mOffsetRightThumb), with the
 * first tick at thumbRadius. reCalculateSize turns indices into pixels; onTouchEvent picks a thumb
 * on down, moves its pixel x on move and snaps it to the nearest tick on up. It then derives both
 * indices back from the pixels and notifies the listener, so every conversion relies on spaceWidth
 * set by reCalculateSize.
 */
package com.xf9.smart.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.beldaria.lib.util.LogUtil;

/**
 * 双向拖动刻度尺
 */
public class DoubleCheckSeek extends org.beldaria.lib.base.widget.BaseView {

    private static final String TAG = "DoubleCheckSeek";
    /**
     * 无效点击
     */
    private static final int CLICK_INVAILD = 0;
    /**
     * 点击在左圆标
     */
    private static final int CLICK_ON_LEFT_THUMB = 1;
    /**
     * 点击在右圆标
     */
    private static final int CLICK_ON_RIGHT_THUMB = 2;
    /**
     * 点击情况枚举
     */
    private int mFlag = 0;

    /**
     * 左拇指中心点相对于第一根刻度线的偏移量
     */
    private float mOffsetLeftThumb = 0;
    /**
     * 右拇指中心点相对于第一根刻度线的偏移量
     */
    private float mOffsetRightThumb = 0;


    /**
     * SeekBar有效宽度
     */
    private int mSeekWidth = 0;

    /**
     * 每个刻度的间距
     */
    private float spaceWidth;


    /**
     * 小圆点半径
     */
    private int thumbRadius = 30;
    /**
     * 刻度总数
     */
    private int secondCount = 40;


    /**
     * Major ticks (every tenth) and the thumb lines use this full width; other ticks use two
     * pixels less.
     */
    private int scaleLineWidth = 5;

    /**
     * Also reserves the label band at the bottom: tick lines start textSize + 10 pixels above the
     * bottom edge.
     */
    private int textSize = 30;


    /**
     * 允许横向触摸误差
     */
    private int offsetThumbWidth = 30;


    // ===================左右滑块默认刻度===========
    private int leftSize = 0;
    private int rightSize = secondCount;
    /**
     * Drag limits in tick units: by default the left thumb ignores moves beyond tick 15 and the
     * right thumb ignores moves before tick 20.
     */
    private int leftMaxValue = 15;
    private int rightMinValue = secondCount - 20;


    private Paint text_Paint, backLinePaint, thumbPaint;


    public DoubleCheckSeek(Context context) {
        super(context);
    }

    public DoubleCheckSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleCheckSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {

        this.text_Paint = new Paint();
        this.backLinePaint = new Paint();
        this.thumbPaint = new Paint();
        this.text_Paint.setAntiAlias(true);
        this.text_Paint.setTextAlign(Paint.Align.CENTER);
        this.backLinePaint.setAntiAlias(true);
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setColor(Color.RED);
        this.thumbPaint.setStyle(Paint.Style.FILL);

    }


    @Override
    protected void reCalculateSize() {
        super.reCalculateSize();

        // SeekBar有效宽度
        mSeekWidth = viewWidth - thumbRadius * 2;

        // 间距
        spaceWidth = mSeekWidth / (secondCount + 1);

        // 圆心偏移量
        mOffsetLeftThumb = thumbRadius + leftSize * spaceWidth;
        // With viewWidth 1080: mSeekWidth 1020, spaceWidth 1020 / 41 = 24 after integer division,
        // so the right thumb sits at 30 + 40 * 24 = 990; recomputing from the indices keeps
        // earlier values on their ticks after a resize.
        mOffsetRightThumb = thumbRadius + rightSize * spaceWidth;

        // The draw methods stack labels, ticks and thumbs upward from the bottom, so the height
        // they use is raised to at least 230 pixels.
        if (viewHeight < 230) {
            viewHeight = 230;
        }

    }


    @Override
    protected void drawCustomView(Canvas canvas) {

        this.backLinePaint.setColor(Color.GRAY);

        // 文字
        this.text_Paint.setTextSize(textSize);
        this.text_Paint.setColor(Color.BLUE);

        // Thumbs are drawn last so they lie over the ticks; drawCenter leaves backLinePaint blue,
        // which is why it is reset to grey at the start of each frame.
        drawLeft(canvas);
        drawRight(canvas);
        drawCenter(canvas);
        drawThumbs(canvas);
    }


    /**
     * 左边灰色刻度线
     */
    private void drawLeft(Canvas canvas) {
        // Tick leftSize belongs to this grey run and tick rightSize to the blue run, so each tick
        // is drawn once when leftSize <= rightSize.
        for (int i = 0; i <= leftSize; i++) {
            drawScaleLine(i, canvas);
        }
    }

    /**
     * 右边灰色刻度线
     */
    private void drawRight(Canvas canvas) {
        for (int i = rightSize + 1; i <= secondCount; i++) {
            drawScaleLine(i, canvas);
        }
    }

    /**
     * 中间蓝色刻度线
     */
    private void drawCenter(Canvas canvas) {
        // 画中间部分,蓝色线
        this.backLinePaint.setColor(Color.BLUE);
        for (int i = leftSize + 1; i <= rightSize; i++) {
            drawScaleLine(i, canvas);
        }
    }


    /**
     * 画刻度线
     */
    private void drawScaleLine(int i, Canvas canvas) {

        int startX = (int) (thumbRadius + i * spaceWidth);

        int offsetY = 30;
        backLinePaint.setStrokeWidth(scaleLineWidth - 2);

        // 刻度线开始坐标Y
        int startY = viewHeight - textSize - 10;
        int endY;


        // Ticks 0, 10, 20, 30 and 40 are major: 90 pixels tall instead of 30, full stroke width,
        // and labelled at the bottom edge.
        if (i % 10 == 0) {
            offsetY = 90;
            backLinePaint.setStrokeWidth(scaleLineWidth);


            // 画刻度值
            canvas.drawText(String.valueOf(i), startX, viewHeight - 10, text_Paint);
        }

        // 刻度线结束坐标Y
        endY = startY - offsetY;

        canvas.drawLine(startX, startY, startX, endY, backLinePaint);
    }

    /**
     * 画左右滑块
     */
    private void drawThumbs(Canvas canvas) {

        thumbPaint.setStrokeWidth(scaleLineWidth);
        text_Paint.setColor(Color.RED);

        // 刻度线开始坐标Y
        int startY = viewHeight - textSize - 10;

        // Thumb lines rise 120 pixels, above the 90-pixel major ticks, with their value printed
        // just above them.
        int offsetY = 120;

        // 画左滑块
        canvas.drawLine(mOffsetLeftThumb, startY, mOffsetLeftThumb, startY - offsetY, thumbPaint);
        canvas.drawText(String.valueOf(leftSize), mOffsetLeftThumb, startY - offsetY - 10, text_Paint);

        // 画右滑块
        canvas.drawLine(mOffsetRightThumb, startY, mOffsetRightThumb, startY - offsetY, thumbPaint);
        canvas.drawText(String.valueOf(rightSize), mOffsetRightThumb, startY - offsetY - 10, text_Paint);

        LogUtil.e("mOffsetLeftThumb==>" + mOffsetLeftThumb + ";\nmOffsetRightThumb==>" + mOffsetRightThumb);
        LogUtil.e("leftSize==>" + leftSize + ";\nrightSize==>" + rightSize);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The thumb chosen at the down stays selected for the whole gesture; a miss leaves
                // the moves and the up without effect.
                mFlag = getAreaFlag(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (mFlag == CLICK_ON_LEFT_THUMB) {
                    resetLeftThumb(event);

                } else if (mFlag == CLICK_ON_RIGHT_THUMB) {
                    resetRightThumb(event);

                }
                break;

            case MotionEvent.ACTION_UP:
                if (mFlag == CLICK_ON_LEFT_THUMB) {
                    mOffsetLeftThumb = getLocation(mOffsetLeftThumb);

                } else if (mFlag == CLICK_ON_RIGHT_THUMB) {
                    mOffsetRightThumb = getLocation(mOffsetRightThumb);
                }
                break;
        }


        // 计算左右滑块刻度数
        leftSize = (int) ((mOffsetLeftThumb - thumbRadius) / spaceWidth);
        rightSize = (int) ((mOffsetRightThumb - thumbRadius) / spaceWidth);


        // The listener is called on every touch event, including downs that hit no thumb, not only
        // when a value changes.
        if (mValueChangeListener != null) {
            mValueChangeListener.onValueChanged(leftSize, rightSize);
        }

        refresh();
        return true;

    }


    /**
     * 重新设置左圆盘中心位置
     */
    private void resetLeftThumb(MotionEvent event) {

        // 如果超出左值最大范围，不处理
        if (event.getX() > leftMaxValue * spaceWidth + thumbRadius) {
            // A move past the limit is dropped rather than clamped, so the thumb stays at its last
            // accepted position.
            return;
        }


        if (event.getX() <= thumbRadius) {
            mOffsetLeftThumb = thumbRadius;

        } else {
            mOffsetLeftThumb = (int) event.getX();
        }


    }

    /**
     * 重新设置右圆盘中心位置
     */
    private void resetRightThumb(MotionEvent event) {

        // 如果超出右值最小范围，不处理
        if (event.getX() < rightMinValue * spaceWidth + thumbRadius) {
            return;
        }

        if (event.getX() >= thumbRadius + secondCount * spaceWidth) {
            mOffsetRightThumb = thumbRadius + secondCount * spaceWidth;

        } else {
            mOffsetRightThumb = (int) event.getX();
        }

    }


    /**
     * 判断点击范围区域
     */
    public int getAreaFlag(MotionEvent event) {

        // Only x is tested, within 30 pixels of a thumb centre; when both thumbs are within reach
        // the left one wins.
        return (Math.abs(event.getX() - mOffsetLeftThumb) < offsetThumbWidth) ? CLICK_ON_LEFT_THUMB :
                (Math.abs(event.getX() - mOffsetRightThumb) < offsetThumbWidth) ? CLICK_ON_RIGHT_THUMB : CLICK_INVAILD;
    }

    /**
     * 点击结束位置四舍五入到最近的刻度
     */
    private int getLocation(float location) {
        // Converts pixels to a fractional tick index, rounds to the nearest tick and converts back
        // to pixels.
        float localtionF = (location - thumbRadius) * 1.0F / spaceWidth * 1.0F;
        int index = Math.round(localtionF);
        int toResult = (int) (index * spaceWidth + thumbRadius);
        return toResult;
    }


    /**
     * 刷新
     */
    private void refresh() {
        invalidate();
    }


    // ===============public method==========

    public void setLeftValue(int leftValue) {
        this.leftSize = leftValue;
        // No range check is made, and the listener is not called.
        this.mOffsetLeftThumb = thumbRadius + this.leftSize * spaceWidth;
        refresh();
    }

    public void setRightValue(int rightValue) {
        this.rightSize = rightValue;
        this.mOffsetRightThumb = thumbRadius + this.rightSize * spaceWidth;
        refresh();
    }


    /**
     * 设置左边可拖动的最大值
     */
    public void setLeftMaxValue(int leftMaxValue) {
        this.leftMaxValue = leftMaxValue;
    }

    /**
     * 设置右边可拖动的最小值
     */
    public void setRightMinValue(int rightMinValue) {
        this.rightMinValue = rightMinValue;
    }

    private OnValueChangeListener mValueChangeListener;

    public interface OnValueChangeListener {
        void onValueChanged(int leftValue, int rightValue);
    }

    public void setOnValueChangeListener(OnValueChangeListener mListener) {
        this.mValueChangeListener = mListener;
    }


}
