/*
 * A dialog pinned to the top of the screen, built from the blood pressure layout. The constructor
 * inflates the layout and wires both buttons, so the dialog is ready before any show call. show()
 * replaces the window attributes with top gravity and wrap-content size and adds an animation.
 * showInService() instead sets the window type to TYPE_TOAST and shows the dialog without those
 * attributes.
 */
package com.xf9.smart.app.device.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xf9.smart.R;
import com.xf9.smart.app.view.BaseDialog;

public class BloodPressureDialog extends BaseDialog implements View.OnClickListener{


    public BloodPressureDialog(Context context) {
        super(context, R.style.top_dialog_theme);
        // The layout is inflated before initViews so the two click targets exist when they are
        // looked up.
        onCreateView();
    }

    private void onCreateView() {
        init(R.layout.dialog_blood_pressure);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.dialog_determine_text).setOnClickListener(this);
        findView(R.id.dialog_cancel_blood).setOnClickListener(this);
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        // A fresh LayoutParams replaces the window's attributes rather than editing them, and x
        // and y of 0 with TOP gravity place the dialog at the top edge.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.x = 0; // 新位置X坐标
        lp.gravity = Gravity.TOP;
        lp.y = 0; // 新位置Y坐标
        DisplayMetrics d = this.getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸

        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT; // 宽度
        // Touching outside the dialog does not cancel it, which leaves the two buttons to close
        // it.
        this.setCanceledOnTouchOutside(false);
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.Popupwindow);  //添加动画
            dialogWindow.setAttributes(lp);
        }
        super.show();
    }

    public void showInService() {
        Window dialogWindow = getWindow();
        // The type is set before super.show so the window is added as a toast window; the top
        // positioning from show() is skipped on this path.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_TOAST);
        super.show();
    }


    @Override
    public void onClick(View v) {
        // Both registered views cancel the dialog, whichever one is clicked.
        cancel();
    }

}
