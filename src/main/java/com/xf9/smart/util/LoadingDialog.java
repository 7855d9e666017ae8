package com.xf9.smart.util;

import android.content.Context;

import com.xf9.smart.app.view.NetLoadingDialog;

/**
 * Loading dialog of the screens that are not AppBaseActivity helpers: the spinning net loading
 * dialog with an optional title (setTitleText, then show).
 */
public class LoadingDialog extends NetLoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
