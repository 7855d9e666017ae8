package com.xf9.smart.app.view.photopicker.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen-size helpers for the photo picker and the gallery grid.
 */
public class OtherUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getWidthInPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
