/*
 * Draws a progress ring and three centred text lines, all sized from the radius of the largest
 * circle that fits inside the padding. The setters store their values and call invalidate, and
 * onDraw reads the current state on each frame. A progress change either jumps at once or runs
 * through one ValueAnimator that writes progress on each frame. Every new change, and detaching
 * from the window, cancels the running animator first, so only one animator updates progress at a
 * time.
 */
package com.xf9.smart.app.view.widget.circleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.xf9.smart.util.ThemeUtil;

/**
 * Progress ring with three lines of text: a small title above the centre, the large content in
 * the centre and a small target line below it. The grey track is a full circle; the coloured arc
 * starts at the top and covers progress percent (0 to 100) of it, clockwise.
 */
public class CircleView extends View {

    /**
     * Also the colour of the title line, so the track and the title share one grey.
     */
    private static final int TRACK_COLOR = Color.parseColor("#878787");

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    private int progressLineColor;
    private String titleText = "";
    private String contentText = "";
    private String targetText = "";
    /**
     * Shown progress in percent, 0 to 100.
     */
    private float progress;
    /**
     * Set only while an animation started by setProgress(int, int) may be running; stopAnimation
     * clears it.
     */
    private ValueAnimator progressAnimator;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default arc colour is taken once, at construction; setCircleProgressLineColor
        // replaces it.
        progressLineColor = ThemeUtil.getAccentColor();
    }

    public void setCircleProgressLineColor(int color) {
        this.progressLineColor = color;
        invalidate();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText == null ? "" : titleText;
        invalidate();
    }

    public void setContentText(String contentText) {
        this.contentText = contentText == null ? "" : contentText;
        invalidate();
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText == null ? "" : targetText;
        invalidate();
    }

    /**
     * Shows percent (clamped to 0..100) at once, stopping any running animation.
     */
    public void setProgress(float percent) {
        stopAnimation();
        this.progress = clamp(percent);
        invalidate();
    }

    /**
     * Animates from the shown progress to percent. duration is the time in milliseconds a sweep
     * over the whole ring takes; a shorter change takes its share of it.
     */
    public void setProgress(int percent, int duration) {
        stopAnimation();
        float target = clamp(percent);
        // Example: from 20 to 70 with duration 1000 gives 50 / 100 * 1000 = 500 ms.
        long time = (long) (Math.abs(target - progress) / 100f * duration);
        // No change, or a zero or negative duration, sets the value directly instead of starting
        // an empty animation.
        if (time <= 0) {
            progress = target;
            invalidate();
            return;
        }
        // Starting from the shown progress lets an interrupted animation carry on from where it
        // stopped rather than jumping.
        progressAnimator = ValueAnimator.ofFloat(progress, target);
        progressAnimator.setDuration(time);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    private void stopAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    private static float clamp(float percent) {
        return Math.max(0f, Math.min(100f, percent));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the animator from going on updating a view that is no longer
        // attached.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        // A view with no room inside its padding draws nothing.
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        float stroke = radius * 0.08f;
        // The stroke is centred on the path, so pulling the ring in by half the stroke keeps its
        // outer edge at radius. Example: radius 100 gives stroke 8 and ring radius 96, so the
        // stroke covers 92 to 100.
        float ringRadius = radius - stroke / 2f;
        ringRect.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(TRACK_COLOR);
        // -90 degrees is the top of the circle, and Android angles grow clockwise.
        canvas.drawArc(ringRect, -90, 360, false, ringPaint);
        if (progress > 0) {
            ringPaint.setColor(progressLineColor);
            // Example: progress 25 sweeps 90 degrees, from the top round to the right-hand side.
            canvas.drawArc(ringRect, -90, 360 * progress / 100f, false, ringPaint);
        }

        textPaint.setColor(TRACK_COLOR);
        textPaint.setTextSize(radius * 0.16f);
        // The title baseline sits 0.4 radius above the centre and the target baseline 0.5 radius
        // below it, leaving the middle for the content.
        canvas.drawText(titleText, centerX, centerY - radius * 0.4f, textPaint);

        textPaint.setColor(progressLineColor);
        textPaint.setTextSize(radius * 0.16f);
        canvas.drawText(targetText, centerX, centerY + radius * 0.5f, textPaint);

        // The content shrinks to stay inside the ring.
        textPaint.setTextSize(radius * 0.3f);
        float maxWidth = radius * 1.5f;
        float textWidth = textPaint.measureText(contentText);
        if (textWidth > maxWidth) {
            // Example: radius 100 allows 150 px; content measuring 200 px at size 30 is drawn at
            // size 22.5.
            textPaint.setTextSize(textPaint.getTextSize() * maxWidth / textWidth);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent centres the glyphs vertically on centerY, rather
        // than putting the baseline there.
        canvas.drawText(contentText, centerX, centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
