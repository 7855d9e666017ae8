package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/**
 * Stand-in for MPAndroidChart's ChartAnimator (the library is not on Maven Central): runs the
 * x phase (the share of each data set drawn, 0..1) from 0 to 1 and tells the chart on every frame.
 */
public class ChartAnimator {

	private final ValueAnimator.AnimatorUpdateListener mListener;

	private float mPhaseX = 1f;

	public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
		mListener = listener;
	}

	public float getPhaseX() {
		return mPhaseX;
	}

	/** Animates the x phase over the given time; zero or less shows the whole data at once. */
	public void animateX(int durationMillis) {
		if (durationMillis <= 0) {
			mPhaseX = 1f;
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseX = (Float) animation.getAnimatedValue();
				mListener.onAnimationUpdate(animation);
			}
		});
		animator.start();
	}
}
