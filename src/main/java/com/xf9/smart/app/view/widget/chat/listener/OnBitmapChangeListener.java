/*
 * Callback interface that hands the changed View to its listener through onChange.
 */
package com.xf9.smart.app.view.widget.chat.listener;

import android.view.View;

public interface OnBitmapChangeListener {
    void onChange(View v);
}
