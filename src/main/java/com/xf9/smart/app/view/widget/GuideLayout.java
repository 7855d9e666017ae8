/*
 * Turns single-finger touches on the layout into a tap or a horizontal fling reported through
 * OnGuideListener, and builds horizontal slide animations for callers. A down records the start
 * point and obtains a VelocityTracker, moves feed it, and an up either reports a tap or measures x
 * velocity and reports a left or right fling; a cancel recycles the tracker. Every event is still
 * passed to FrameLayout, whose result is returned, so the moves and the up only arrive if that
 * default handling consumes the down.
 */
package com.xf9.smart.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.beldaria.lib.util.LogUtil;

/**
 * 自定义GuideLayout
 */
public class GuideLayout extends FrameLayout {

    // 启动左右切换的阀值
    public static final int VELOCITY = 500;

    /**
     * Start and end touch coordinates of the current gesture; the end values are overwritten by
     * the up before the tap test.
     */
    float startX = 0;
    float endX = 0;
    float startY = 0;
    float endY = 0;

    // 接口
    private OnGuideListener onGuideListener;

    // 速率计算
    private VelocityTracker velocityTracker;

    public GuideLayout(Context context) {
        super(context);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLayout(Context context,
                       AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                //5.1创建VelocityTracker对象
                if (velocityTracker == null) {
                    // After a tap the tracker is not recycled, and the next down reuses it.
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                break;

            case MotionEvent.ACTION_MOVE:
                //5.2移动事件传递到VelocityTracker对象
                endX = event.getX();
                endY = event.getY();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            // Only ACTION_UP lands here; other pointers' events are ignored.
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                endY = event.getY();

                // 单击事件
                if (isClick(startX, endX, startY, endY)) {
                    clickEvent();

                } else {
                    if (velocityTracker != null) {

                        velocityTracker.addMovement(event);
                        //5.3 求速率
                        velocityTracker.computeCurrentVelocity(500);

                        triggerEvent(velocityTracker.getXVelocity());

                        //5.4回收VelocityTracker对象
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否点击
     */
    private boolean isClick(float startX, float endX, float startY, float endY) {

        // Compares only the down point with the up point, so movement that returns near the start
        // still counts as a tap.
        return Math.abs(endX - startX) < 3 && Math.abs(endY - startY) < 3;
    }

    /**
     * 触发左右切换事件
     */
    private void triggerEvent(float xVelocity) {

        if (onGuideListener == null) {
            return;
        }

        // Slower swipes are dropped with no callback.
        if (Math.abs(xVelocity) < VELOCITY) {
            return;
        }

        // 左滑
        if (xVelocity < 0) {
            // Negative x velocity means the finger moved toward the left edge.
            onGuideListener.onGuideLeft();

            // 右滑
        } else {
            onGuideListener.onGuideRight();
        }

    }


    /**
     * 单击函数
     */
    private void clickEvent() {
        if (onGuideListener == null) {
            LogUtil.e("onGuideListener-=----->触摸事件被返回");
        } else {
            onGuideListener.onClick();
        }
    }


    /**
     * 编写左右触摸事件接口
     */
    public interface OnGuideListener {
        public void onGuideLeft();

        public void onGuideRight();

        public void onClick();

    }

    public OnGuideListener getOnGuideListener() {
        return onGuideListener;
    }

    public void setOnGuideListener(OnGuideListener onGuideListener) {
        this.onGuideListener = onGuideListener;
    }

    /**
     * 获取显示动画
     */
    public Animation getLeftOutAnim() {
        // Offsets are fractions of the layout's own width: this slides from place to one width
        // right; LeftIn enters from one width left, RightOut leaves to one width left, RightIn
        // enters from one width right.
        return getViewAnim(0, 1.0f);
    }

    public Animation getLeftInAnim() {
        return getViewAnim(-1.0f, 0);
    }

    public Animation getRightOutAnim() {
        return getViewAnim(0, -1.0f);
    }

    public Animation getRightInAnim() {
        return getViewAnim(1.0f, 0);
    }

    /**
     * 获取fromX开始，到toX消失
     * translate 动画
     */
    private Animation getViewAnim(float fromX, float toX) {
        Animation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        // Lasts one second; with the default fill setting the view returns to its laid-out
        // position when it ends.
        outAnim.setDuration(1000);
        return outAnim;
    }
}
