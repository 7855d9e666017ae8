/*
 * Ring view that adds two ways to fill the whole sweep: startAnimation animates currentPercent
 * from 0 to 1 over the given milliseconds, redrawing on each frame, while startWithOutAnim sets it
 * to 1 at once. It also lets callers store a dash width in dp.
 */
package com.xf9.smart.app.view.widget.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 圆弧数值控件，支持从0到满的绘制动画
 */
public class CircleValueView extends BaseCircleView {
	
	public CircleValueView(Context context) {
		super(context);
	}

	public CircleValueView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public CircleValueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setLineWidth(int lineWidth){
		this.lineWidthDp = lineWidth;
	}

	//从0~1开始绘制动画
	public void startAnimation(int duration){
		// A new animator is created on each call; it is not the progressAnimator that
		// setCurrentText uses, and the view keeps no reference to it.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float cur = (Float)valueAnimator.getAnimatedValue();
				currentPercent = cur;
				invalidate();
			}
		});
		valueAnimator.start();
	}

	public void startWithOutAnim(){
		currentPercent = 1;
		invalidate();
	}


}
