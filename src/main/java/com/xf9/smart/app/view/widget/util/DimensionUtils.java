package com.xf9.smart.app.view.widget.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp sizes to pixels for the custom views.
 */
public class DimensionUtils {

    public static int getSizeInPixels(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
