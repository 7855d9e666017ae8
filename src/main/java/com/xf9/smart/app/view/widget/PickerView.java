package com.xf9.smart.app.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xf9.smart.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the middle is the selected one, drawn largest in the
 * theme's accent colour. Dragging moves the wheel; on release it settles on the nearest item and
 * reports it to the select listener. Lists longer than the visible rows wrap around.
 * setSelected also reports the item it selects, so the listener's value always matches the wheel.
 */
public class PickerView extends View {

    /**
     * Rows shown above and below the selected one.
     */
    private static final int HALF_ROWS = 2;
    private static final long SETTLE_TIME = 150;

    private final List<String> dataList = new ArrayList<>();
    private int currentSelected;
    /**
     * Offset of the wheel from its rest position, in pixels (positive = dragged down).
     */
    private float moveLen;
    private float lastY;
    private boolean scrollEnable = true;

    private float itemHeight;
    private float maxTextSize;
    private float minTextSize;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor;
    private ValueAnimator settleAnimator;
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = a.getColor(0, Color.GRAY);
        a.recycle();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Replaces the items (the list is copied) and selects the first one.
     */
    public void setData(List<String> data) {
        stopSettle();
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        currentSelected = 0;
        moveLen = 0;
        invalidate();
    }

    /**
     * Selects the item at index and reports it; an index outside the list is ignored.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        stopSettle();
        currentSelected = index;
        moveLen = 0;
        invalidate();
        if (selectListener != null) {
            selectListener.onSelect(dataList.get(index));
        }
    }

    /**
     * Selects the first item equal to text; a text not in the list is ignored.
     */
    public void setSelected(String text) {
        setSelected(dataList.indexOf(text));
    }

    /**
     * With false the wheel ignores touches.
     */
    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    private boolean isLoop() {
        return dataList.size() > HALF_ROWS * 2 + 1;
    }

    /**
     * Index of the item offset rows away from the selected one, or -1 when there is none.
     */
    private int indexAt(int offset) {
        int size = dataList.size();
        int index = currentSelected + offset;
        if (isLoop()) {
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = h / (HALF_ROWS * 2f + 1);
        maxTextSize = itemHeight * 0.6f;
        minTextSize = maxTextSize * 0.55f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty() || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int accent = ThemeUtil.getAccentColor();
        for (int offset = -HALF_ROWS - 1; offset <= HALF_ROWS + 1; offset++) {
            int index = indexAt(offset);
            if (index < 0) {
                continue;
            }
            float y = centerY + offset * itemHeight + moveLen;
            // 1 in the middle, 0 at the top and bottom edges.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
            scale = scale * scale;
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            boolean selected = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(selected ? accent : textColor);
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(dataList.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable || dataList.isEmpty() || itemHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                shiftSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * Moves the selection while the drag passes half a row; without wrapping the wheel stops at
     * the first and last items.
     */
    private void shiftSelection() {
        float half = itemHeight / 2;
        while (moveLen > half) {
            if (indexAt(-1) < 0) {
                moveLen = half;
                break;
            }
            currentSelected = indexAt(-1);
            moveLen -= itemHeight;
        }
        while (moveLen < -half) {
            if (indexAt(1) < 0) {
                moveLen = -half;
                break;
            }
            currentSelected = indexAt(1);
            moveLen += itemHeight;
        }
    }

    private void settle() {
        stopSettle();
        settleAnimator = ValueAnimator.ofFloat(moveLen, 0f);
        settleAnimator.setDuration(SETTLE_TIME);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && selectListener != null) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
