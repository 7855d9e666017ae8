/*
 * Converts alarm repeat codes into localized display text. numToText reads a bitmask in which bits
 * 0–6 stand for Sunday through Saturday, 127 means every day, and bit 7 overrides everything with
 * the "only once" text. numberToText maps 1 to the monthly text, and any other value with either
 * of its low two bits set to the "only once" text.
 */
package com.xf9.smart.app.setting.popuwindow;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;

/**
 * 闹钟数字重复（周期）互转字符串
 */

public class RepeateUtil {

    /**
     * Read once when the class loads, so MyApp.getContext() must already return a usable context
     * by the first call.
     */
    private static Context context = MyApp.getContext();

    public static String numToText(int num) {
        StringBuilder builder = new StringBuilder();

        if (num == 127) {//每天
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.everyDay));
        } else {
            for (int j = 0; j < 7; j++) {
                // a is either 0 or exactly 1<<j, so each pass matches at most one case. Days are
                // appended from Sunday upward with no separator; for example, 5 yields the Sunday
                // text followed by the Tuesday text.
                int a = num & (1 << j);
                switch (a) {
                    case 1://周日
                        builder.append(context.getString(R.string.sunday));
                        break;
                    case 2://周一
                        builder.append(context.getString(R.string.monday));
                        break;
                    case 4://周二
                        builder.append(context.getString(R.string.tuesday));
                        break;
                    case 8://周三
                        builder.append(context.getString(R.string.wednesday));
                        break;
                    case 16://周四
                        builder.append(context.getString(R.string.thursday));
                        break;
                    case 32://周五
                        builder.append(context.getString(R.string.friday));
                        break;
                    case 64://周六
                        builder.append(context.getString(R.string.saturday));
                        break;
                }
            }
        }
        // Runs after the day loop, so bit 7 replaces any day text; for example, 255 is not 127, so
        // its days are appended and then discarded.
        if ((num & (1 << 7)) != 0) {//最高位值试一次
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.onlyOnce));
        }
        return builder.toString();
    }

    /**
     * For example, 1 gives the monthly text, 2 or 3 give the "only once" text, and 0 or 4 give an
     * empty string.
     */
    public static String numberToText(int type) {
        StringBuilder builder = new StringBuilder();
        if (type == 1) {
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.everyMonth));
        } else if ((type & 0x3) != 0) {
            builder.delete(0, builder.length());
            builder.append(context.getString(R.string.onlyOnce));
        }
        return builder.toString();
    }

}
