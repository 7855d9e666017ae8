/*
 * Static helpers that show a toast in the given context, short or long; showShort takes any
 * CharSequence, showLong only a String.
 */
package org.beldaria.lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short and long toasts.
 */
public class ToastUtil {

    public static void showShort(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
