package com.xf9.smart.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a click is "fast" when it comes within the given time of the last
 * accepted one.
 */
public class FastClickChecker {

    private static long lastClickTime;

    /**
     * true when less than interval milliseconds passed since the last accepted click; otherwise
     * this click is accepted and false is returned.
     */
    public static synchronized boolean isFast(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
