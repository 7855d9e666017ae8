package com.sevenheaven.iosswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ShSwitchView library's iOS-style switch (not on Maven Central): a rounded
 * on/off switch that a tap toggles. Only a toggle by the user is reported to the listener;
 * {@link #setOn} changes the state quietly.
 */
public class ShSwitchView extends View {

	/** Told the new state after the user toggles the switch. */
	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	private static final int ON_COLOR = 0xFF4CD964;
	private static final int OFF_COLOR = 0xFFE5E5E5;
	private static final float WIDTH_DP = 51f;
	private static final float HEIGHT_DP = 31f;
	private static final long ANIMATION_MS = 200;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	private boolean on;
	/** Thumb place: 0 at the off end, 1 at the on end. */
	private float thumbPosition;
	private ValueAnimator animator;
	private OnSwitchStateChangeListener listener;

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		this.listener = listener;
	}

	public boolean isOn() {
		return on;
	}

	/** Sets the state without telling the listener, sliding the thumb if animated. */
	public void setOn(boolean on, boolean animated) {
		this.on = on;
		float target = on ? 1f : 0f;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (animated) {
			animator = ValueAnimator.ofFloat(thumbPosition, target);
			animator.setDuration(ANIMATION_MS);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					thumbPosition = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			thumbPosition = target;
			invalidate();
		}
	}

	@Override
	public boolean performClick() {
		setOn(!on, true);
		if (listener != null) {
			listener.onSwitchStateChange(on);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
				resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2f;
		track.set(0f, 0f, width, height);
		paint.setColor(on ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float thumbX = radius + (width - 2f * radius) * thumbPosition;
		canvas.drawCircle(thumbX, radius, radius * 0.9f, paint);
	}
}
