package com.xf9.smart.util;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * View helpers for the platform pickers.
 */
public class ViewUtils {

    /**
     * Draws all the numbers of picker (the wheel and the edited value) in color.
     */
    public static void setNumberPickerTextColor(NumberPicker picker, int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(color);
            return;
        }
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        // Before API 29 the wheel paint has no setter.
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            field.setAccessible(true);
            ((Paint) field.get(picker)).setColor(color);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        picker.invalidate();
    }
}
