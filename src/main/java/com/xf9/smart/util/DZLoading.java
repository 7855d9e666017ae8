package com.xf9.smart.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xf9.smart.app.view.NetLoadingDialog;

/**
 * One loading dialog at a time over the screen that asked for it: show() replaces the one shown
 * before, dismiss() closes it (and does nothing when none is shown). Both may be called from a
 * worker thread: the dialog is handled on the main thread.
 */
public class DZLoading {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static NetLoadingDialog dialog;

    public static void show(final Context context, final String title) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, title);
                }
            });
            return;
        }
        dismiss();
        dialog = new NetLoadingDialog(context);
        if (title != null) {
            dialog.setTitleText(title);
        }
        dialog.show();
    }

    public static void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
