/*
 * Runs a float ValueAnimator from a start value to an end value over a given number of
 * milliseconds at constant speed, and passes each frame to the supplied update listener.
 */
package com.xf9.smart.util;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class AnimationUtil {

    private void setAnimation(float startNum, float endNum, int duration, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startNum, endNum);
        valueAnimator.setDuration(duration); ///时间
        // Linear timing makes the value grow evenly, e.g. 0 to 100 over 1000 ms reads about 50 at
        // 500 ms.
        valueAnimator.setInterpolator(new LinearInterpolator());
        //添加 ValueAnimator.AnimatorUpdateListener 正在播放的时候会调用的方法
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.start();
    }
}
