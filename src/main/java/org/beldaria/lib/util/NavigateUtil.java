package org.beldaria.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen switching: forward opens a screen in place of the current one, overlay opens it on top.
 */
public class NavigateUtil {

    /**
     * Opens cls and finishes the current screen when the context is an Activity.
     */
    protected static void forward(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens cls on top of the current screen.
     */
    protected static void overlay(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
    }

    private static Intent newIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A context outside an Activity has no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
