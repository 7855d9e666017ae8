/*
 * A confirm dialog that shows a given title and message and passes its two button clicks to the
 * onViewClick listener from SelectBaseDialog. Clicks do nothing when no listener is set.
 * showInService() shows it as a TYPE_TOAST window.
 */
package com.xf9.smart.app.device.widget;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;

public class TipsDialog extends SelectBaseDialog {

    private final String title;
    private final String message;

    public TipsDialog(Context context,String title,String message) {
        super(context);
        this.title = title;
        this.message = message;
        // titleText and tvMsg are filled right after super(context), so the base constructor must
        // already have inflated the layout from getResId.
        titleText.setText(title);
        TextView tvMsg = (TextView) this.findViewById(R.id.tvMsg);
        tvMsg.setText(message);
    }

    /**
     * Replaces the two button labels, for callers that need wording other than the layout's.
     */
    public void setText(String cancel, String determine) {
        cancelText.setText(cancel);
        determineText.setText(determine);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_tips;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
    }

    @Override
    protected void onDetermineClick() {
        // A missing listener is tolerated, and the click then has no effect.
        if (onViewClick != null){
            onViewClick.onDetermine();
        }
    }

    @Override
    protected void onCancelClick() {
        if (onViewClick != null){
            onViewClick.onCancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void showInService() {
        Window dialogWindow = getWindow();
        // The window type is changed before super.show adds the window, so the dialog is shown as
        // a toast-type window.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_TOAST);
        super.show();
    }
}
