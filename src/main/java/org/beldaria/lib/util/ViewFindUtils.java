package org.beldaria.lib.util;

import android.view.View;

/**
 * findViewById under a root view, typed by the assignment target.
 */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
