/*
 * Maps progress through an arcsine: 0, 0.5 and 1 map to themselves, and input 0.25 gives one
 * third. The curve is steep at both ends and flattest in the middle.
 */
package org.beldaria.lib.widget.spotsprogressbar;

import android.animation.TimeInterpolator;

public class DecelerateAccelerateInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.asin(2 * input - 1) / Math.PI + 0.5);
    }
}
