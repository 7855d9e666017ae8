/*
 * Draws a scrollable ruler and reports the value under the centre line as the user drags or flings
 * it, leaving tick drawing and per-axis touch handling to subclasses. Everything hangs on sumMove:
 * ruler position p sits at screen coordinate p + sumMove, so onDraw, the touch hooks, the fling in
 * computeScroll and the snap-back animators in correct all read or write that one field. After the
 * first layout an optional SelectItem supplies the starting value and selectItem turns it into
 * sumMove, which needs halfWidth from onMeasure to exist by then. The direction flag picks which
 * subclass drawing and scroll hooks run.
 */
package com.xf9.smart.app.view.widget.ruler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.xf9.smart.R;

public abstract class BaseRulerView extends View implements Animator.AnimatorListener {
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 1 << 1;
    /**
     * Set through setDirection; it selects the drawing hook in drawScale and the touch hooks in
     * onTouchEvent, and onMeasure takes halfWidth from the width or the height accordingly.
     */
    private int viewDirection = DIRECTION_HORIZONTAL;//标尺方向
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    protected int pixel;// 一个刻度的像素
    protected int step;// 每隔一个刻度多大
    protected int begin;// 开始刻度
    protected int end;//结束刻度
    protected Scroller scroller;
    protected Paint lPaint;
    protected Paint tPaint;
    protected Paint bPaint;
    protected Paint sPaint;
    /**
     * Length added to a tick for each tier it belongs to; subclasses stack one to several of
     * these.
     */
    protected int lineHeight;
    /**
     * Gap between the end of a labelled tick and its text.
     */
    protected int lineToText;
    /**
     * Scroll offset in pixels: screen coordinate x shows ruler position -sumMove + x, so a larger
     * value shifts the ruler toward the far end of the screen axis.
     */
    protected int sumMove = 0;
    /**
     * Last pointer coordinate on the scroll axis (x or y, per direction), advanced after each
     * accepted move so that moves are measured as deltas.
     */
    protected int downX = 0;
    /**
     * Previous move delta; the subclass scroll hooks ignore a new delta equal to it.
     */
    protected int lastMoveX = 0;
    protected int mWidth;
    protected int mHeight;
    protected RectF borderRectF;
    protected float borderWidth;
    protected float lineWidth;
    protected int borderColor;
    protected int lineColor;
    /**
     * Edge offset where ticks start; onMeasure resets it to 0.
     */
    protected int startY;
    protected int trigonSize;
    protected int indicateHeight;
    /**
     * Half the extent along the scroll axis: where the centre indicator sits and where the
     * reported value is read.
     */
    protected int halfWidth;
    /**
     * Full ruler length in pixels, ((end - begin) / step) * pixel; with the fallbacks (0, 1000,
     * step 1, 45 px) it is 45000.
     */
    protected int sumPixel;
    /**
     * True when the last drag delta was negative; computeScroll uses it to pick the sign of the
     * fling motion.
     */
    protected boolean isLeft;
    /**
     * Release speed in pixels per second below which a gesture snaps back instead of flinging.
     */
    protected int minVelocity;
    /**
     * Set false only when a fling starts; while false, computeScroll checks for overshoot once the
     * scroller stops.
     */
    protected boolean isDrag = true;
    protected VelocityTracker velocityTracker;
    /**
     * Selects the bordered frame with a triangle marker over the plain line indicator in onDraw.
     */
    protected boolean isRect;
    /**
     * Whether ticks and indicator hang from the top (or left) edge rather than the opposite one.
     */
    protected boolean isTop;
    /**
     * Set by this view's AnimatorListener callbacks while a snap-back animator runs, so correct
     * does not start a second one.
     */
    private boolean isAnim = false;
    /**
     * Duration in ms for a snap-back covering halfWidth pixels; shorter overshoots scale it down.
     */
    private long animTime;

    /**
     * onMeasure reads this when it computes halfWidth, so centring follows a change only after the
     * next measure.
     */
    public void setDirection(int direction) {
        viewDirection = direction;
    }

    protected abstract void drawBoarder(Canvas canvas);

    protected abstract void drawLineIndicate(Canvas canvas);

    public BaseRulerView(Context context) {
        this(context, null);
    }

    public BaseRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Value to centre after the first layout; starts at begin and may be replaced by the
     * SelectItem callback.
     */
    private int selectItem;

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index within the styleable; the second argument of each getter is
        // the fallback.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RulerViewStyle);

        borderWidth = ta.getDimension(0, 8);
        lineWidth = ta.getDimension(6, 2);

        borderColor = ta.getColor(1, Color.BLUE);
        lineColor = ta.getColor(2, Color.WHITE);
        trigonSize = (int) ta.getDimension(3, 20);
        pixel = ta.getInt(4, 45);
        step = ta.getInt(5, 1);
        int textSize = (int) ta.getDimension(7, 30);
        int textColor = ta.getColor(8, Color.WHITE);
        lineHeight = (int) ta.getDimension(9, 25);
        lineToText = (int) ta.getDimension(10, 35);
        begin = ta.getInt(11, 0);
        selectItem = begin;
        end = ta.getInt(12, 1000);
        minVelocity = ta.getInt(13, 500);
        animTime = ta.getInt(14, 300);
        indicateHeight = (int) ta.getDimension(15, 0);
        isRect = ta.getBoolean(16, true);
        isTop = ta.getBoolean(17, true);
        ta.recycle();

        scroller = new Scroller(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        lPaint = new Paint();
        lPaint.setAntiAlias(true);
        lPaint.setColor(lineColor);
        lPaint.setStrokeWidth(lineWidth);
        bPaint = new Paint();
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(borderWidth);
        bPaint.setColor(borderColor);
        tPaint = new Paint();
        tPaint.setAntiAlias(true);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setColor(textColor);
        tPaint.setTextSize(textSize);
        tPaint.setStyle(Paint.Style.FILL);
        sPaint = new Paint();
        sPaint.setAntiAlias(true);
        sPaint.setStyle(Paint.Style.FILL);
        sPaint.setStrokeWidth(borderWidth);
        sPaint.setColor(borderColor);

        // Computed once here, before layout; integer division drops a partial step.
        sumPixel = ((end - begin) / step) * pixel;
        // Runs after the first layout, when onMeasure has set halfWidth, so the initial value can
        // become an offset; the listener removes itself after that one call.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (onSelectItem != null)
                            selectItem = onSelectItem.setSelectItem();
                        selectItem();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        startY = 0;
        borderRectF = new RectF(0, 0, mWidth, mHeight);
        if (viewDirection == DIRECTION_HORIZONTAL) {
            halfWidth = mWidth / 2;
        } else {
            halfWidth = mHeight / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScale(canvas);
        if (isRect)
            drawBoarder(canvas);
        else
            drawLineIndicate(canvas);
    }

    private void drawScale(Canvas canvas) {
        lPaint.setColor(lineColor);
        lPaint.setStrokeWidth(lineWidth);
        // Reports only while the centre lies on the ruler, 0 <= -sumMove + halfWidth <= sumPixel.
        // Integer division snaps to the tick at or before the centre: halfWidth 540, sumMove 90,
        // pixel 45, step 1 and begin 0 give 450 / 45 = 10.
        if (onRulerValueChangeListener != null && sumMove <= halfWidth
                && -sumMove <= sumPixel - halfWidth) {
            onRulerValueChangeListener
                    .value((-sumMove + halfWidth) / pixel * step + begin);
        }

        if (viewDirection == DIRECTION_HORIZONTAL) {
            drawHorizontalRuler(canvas);
        } else {
            drawVerticalRuler(canvas);
        }
    }

    /**
     * Empty hooks; a subclass fills the one for its axis, and nothing is drawn for the other axis.
     */
    public void drawHorizontalRuler(Canvas canvas) {

    }

    public void drawVerticalRuler(Canvas canvas) {

    }

    /**
     * Scroll hooks return true to make onTouchEvent skip its own follow-up (redraw on move,
     * tracker recycle on release); these defaults return false.
     */
    public boolean onHorizontalScroll(MotionEvent event) {
        return false;
    }

    public boolean onVerticalScroll(MotionEvent event) {
        return false;
    }

    public boolean onHorizontalScrollEnd() {
        return false;
    }

    public boolean onVerticalScrollEnd() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker collects every event of the gesture so the release speed can be computed.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewDirection == DIRECTION_HORIZONTAL) {
                    downX = (int) event.getX();
                } else {
                    downX = (int) event.getY();
                }
                break;
            // Each move marks a drag; the subclass hook updates sumMove, and a false return leads
            // to a redraw.
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                if (viewDirection == DIRECTION_HORIZONTAL) {
                    if (onHorizontalScroll(event)) {
                        break;
                    }
                } else {
                    if (onVerticalScroll(event)) {
                        break;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is computed in pixels per second before the end hook reads it and
                // compares it with minVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                if (viewDirection == DIRECTION_HORIZONTAL) {
                    if (onHorizontalScrollEnd()) {
                        break;
                    }
                } else {
                    if (onVerticalScrollEnd()) {
                        break;
                    }
                }
                // The tracker is recycled only when the end hook returned false.
                recycleVelocityTracker();
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame adds the scroller's position itself, not its change, to
        // sumMove, signed by isLeft; the subclass flings start at pixel * 10 and run toward 0, so
        // the step per frame shrinks to zero.
        if (scroller.computeScrollOffset()) {
            int currX;
            if (viewDirection == DIRECTION_HORIZONTAL) {
                currX = scroller.getCurrX();
            } else {
                currX = scroller.getCurrY();
            }
            // Passing the screen extent at the start, or the ruler length at the end, stops the
            // fling and hands over to correct.
            if (sumMove >= (viewDirection == DIRECTION_HORIZONTAL ? mWidth : mHeight)) {
                correct();
                scroller.abortAnimation();
            } else if (-sumMove >= sumPixel) {
                correct();
                scroller.abortAnimation();
            } else {
                if (isLeft) {
                    sumMove -= currX;
                } else {
                    sumMove += currX;
                }
                invalidate();
            }
        } else {
            // Once a fling has stopped, an overshoot past either end is snapped back; after slow
            // releases the end hooks call correct instead.
            if (!isDrag) {
                if (sumMove > halfWidth || (-sumMove + halfWidth) > sumPixel) {
                    correct();
                    scroller.abortAnimation();
                }
            }
        }
    }

    /**
     * Animates sumMove back when the ruler's start has moved past the centre or its end has fallen
     * short of it, and otherwise does nothing. Duration scales with the overshoot: animTime 300,
     * halfWidth 540 and sumMove 810 give 300 * 270 / 540 = 150 ms.
     */
    protected void correct() {
        if (sumMove > halfWidth) {
            if (isAnim)
                return;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(sumMove,
                    halfWidth);
            valueAnimator.setDuration(animTime * (sumMove - halfWidth)
                    / halfWidth);
            valueAnimator.setInterpolator(mInterpolator);
            valueAnimator.addListener(this);
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            sumMove = (Integer) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
            valueAnimator.start();
        }
        // Centre past the end: with sumPixel 45000, halfWidth 540 and sumMove -44730, diff is 270
        // and time 0.5, so the animation takes 150 ms at animTime 300.
        if ((-sumMove + halfWidth) > sumPixel && !isAnim) {
            float diff = -sumMove + halfWidth - sumPixel;
            float time = diff / halfWidth;
            // This animates -sumMove; the update negates it back, so sumMove ends at
            // halfWidth - sumPixel.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(-sumMove,
                    sumPixel - halfWidth);
            valueAnimator.setDuration((long) (animTime * time));
            valueAnimator.addListener(this);
            valueAnimator.setInterpolator(mInterpolator);
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            sumMove = -(Integer) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
            valueAnimator.start();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Throws for a value outside begin..end, then places that value under the centre: begin 0,
     * step 1, pixel 45, halfWidth 540 and value 10 give -(450 - 540) = 90, which drawScale reads
     * back as 10.
     */
    private void selectItem() {
        if (selectItem > end || selectItem < begin) {
            throw new RuntimeException(getContext().getString(R.string.outRange));
        }
        sumMove = -((selectItem - begin) / step * pixel - halfWidth);
        invalidate();
    }

    /**
     * These four callbacks keep isAnim in step with the running snap-back animator.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        isAnim = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnim = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        isAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        isAnim = true;
    }

    /**
     * Receives the value under the centre on each draw while the centre is on the ruler.
     */
    public interface RulerValue {
        void value(int value);
    }

    /**
     * Supplies the starting value; it is asked once, after the first layout.
     */
    public interface SelectItem {
        int setSelectItem();
    }

    private RulerValue onRulerValueChangeListener;
    private SelectItem onSelectItem;

    public void setOnRulerValueChangeListener(RulerValue onRulerValueChangeListener) {
        this.onRulerValueChangeListener = onRulerValueChangeListener;
    }

    public void setOnSelectItem(SelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

}
