package com.xf9.smart.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's own dialogs: a title-less Dialog whose subclasses set their layout with
 * init, look up views with findView and wire them in initViews. The width/height constructor
 * fixes the window size once the layout is set.
 */
public class BaseDialog extends Dialog {

    protected Context context;

    /**
     * Window size given to the width/height constructor; 0 keeps the size of the layout.
     */
    private int width;
    private int height;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int width, int height) {
        this(context);
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the content view, then applies the size given to the constructor, if any.
     */
    protected void init(int layoutResId) {
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null && width != 0 && height != 0) {
            window.setLayout(width, height);
        }
    }

    /**
     * Hook for subclasses to find and wire their views after init; nothing to do here.
     */
    protected void initViews() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
