package com.xf9.smart.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.activity.MainActivity;

/**
 * The app's theme colour (accent), chosen on the theme screen and kept in preferences, and the
 * helpers that paint views with it. The colours are those of the theme screen's tiles, in the same
 * order; resetTheme takes a tile's index.
 */
public class ThemeUtil {

    private static final int[] COLORS = new int[]{-3863760, -4087715, -8080156, -16673325, -16689034,
            -78039, -627425, -12704383, -65434, -8322945, -16776962};
    private static final int DEFAULT_INDEX = 3;
    private static final String PREFS_NAME = "config_theme";
    private static final String KEY_INDEX = "theme_index";

    /**
     * Index into COLORS, or -1 until read from the preferences.
     */
    private static int themeIndex = -1;

    /**
     * Reads the chosen theme, so the accent colour is known before the activity builds its views.
     */
    public static void initTheme(Activity activity) {
        load(activity);
    }

    /**
     * Colours the activity's status bar with the accent colour (Android 5 and later).
     */
    public static void initInThemeActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getAccentColor());
        }
    }

    /**
     * Stores theme index and, when it changed, rebuilds the screens: the task restarts at the main
     * screen with activity reopened on top of it, so every view is painted in the new colour. An
     * index outside the colours is ignored.
     */
    public static void resetTheme(Activity activity, int index) {
        if (index < 0 || index >= COLORS.length || index == load(activity)) {
            return;
        }
        themeIndex = index;
        prefs(activity).edit().putInt(KEY_INDEX, index).apply();
        Intent main = new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent current = new Intent(activity, activity.getClass());
        activity.startActivities(new Intent[]{main, current});
        activity.overridePendingTransition(0, 0);
    }

    public static int getAccentColor() {
        int index = themeIndex >= 0 ? themeIndex : load(MyApp.getContext());
        return COLORS[index];
    }

    /**
     * Tints the view's background with the accent colour, keeping the shape and transparency of
     * each of its states. A view without background gets the accent colour while it is selected,
     * checked or pressed.
     */
    public static void tintBackground(View view) {
        Drawable background = view.getBackground();
        if (background == null) {
            StateListDrawable states = new StateListDrawable();
            ColorDrawable accent = new ColorDrawable(getAccentColor());
            states.addState(new int[]{android.R.attr.state_selected}, accent);
            states.addState(new int[]{android.R.attr.state_checked}, accent);
            states.addState(new int[]{android.R.attr.state_pressed}, accent);
            view.setBackground(states);
        } else {
            view.setBackground(tint(background));
        }
    }

    /**
     * Sets drawable, tinted with the accent colour, as the view's background.
     */
    public static void tintBackground(View view, Drawable drawable) {
        view.setBackground(tint(drawable));
    }

    /**
     * Tints the compound drawable at index (0 left, 1 top, 2 right, 3 bottom) with the accent
     * colour; for an EditText also its background, the underline.
     */
    public static void tintLTRBBackground(TextView view, int index) {
        Drawable[] drawables = view.getCompoundDrawables();
        if (index >= 0 && index < drawables.length && drawables[index] != null) {
            drawables[index] = tint(drawables[index]);
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        if (view instanceof EditText && view.getBackground() != null) {
            view.setBackground(tint(view.getBackground()));
        }
    }

    /**
     * Shows the drawable resId in the image view, tinted with the accent colour.
     */
    public static void tintImageResource(ImageView imageView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), resId);
        imageView.setImageDrawable(drawable == null ? null : tint(drawable));
    }

    /**
     * Text in color, and in the accent colour while the view is selected or checked.
     */
    public static void tintTextColorResource(TextView view, int color) {
        tintTextColorResource(view, color, false);
    }

    /**
     * Text in color; while the view is selected or checked the text is white when onAccent (the
     * view then stands on an accent background), else the accent colour.
     */
    public static void tintTextColorResource(TextView view, int color, boolean onAccent) {
        int active = onAccent ? Color.WHITE : getAccentColor();
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{active, active, color});
        view.setTextColor(colors);
    }

    private static Drawable tint(Drawable drawable) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, getAccentColor());
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    /**
     * Reads the stored index once; the default theme when there is no context yet.
     */
    private static int load(Context context) {
        if (themeIndex < 0) {
            if (context == null) {
                return DEFAULT_INDEX;
            }
            int index = prefs(context).getInt(KEY_INDEX, DEFAULT_INDEX);
            themeIndex = index >= 0 && index < COLORS.length ? index : DEFAULT_INDEX;
        }
        return themeIndex;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
