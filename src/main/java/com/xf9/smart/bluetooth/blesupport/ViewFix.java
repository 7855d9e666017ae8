package com.xf9.smart.bluetooth.blesupport;

import android.view.MotionEvent;
import android.view.View;

/**
 * Switches whether a view reacts to touches. A disabled view swallows the touch events that reach
 * it, so a scroll view stops scrolling and touches do not fall through to views below; its
 * children still get their own taps.
 */
public class ViewFix {

    private static final View.OnTouchListener SWALLOW_TOUCH = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public static void setTouchEnable(View view, boolean enable) {
        if (view != null) {
            view.setOnTouchListener(enable ? null : SWALLOW_TOUCH);
        }
    }

    private ViewFix() {
    }
}
