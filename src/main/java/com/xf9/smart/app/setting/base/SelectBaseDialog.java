/*
 * Builds a dialog with a window animation and a layout from getResId. Its cancel and confirm
 * buttons close the dialog and then call onCancelClick or onDetermineClick. Both constructors run
 * the same setup.
 */
package com.xf9.smart.app.setting.base;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.view.BaseDialog;

public abstract class SelectBaseDialog extends BaseDialog {

    protected TextView cancelText;
    protected TextView determineText;
    protected TextView titleText;

    protected OnViewClick onViewClick;

    public SelectBaseDialog(Context context, int width, int height) {
        super(context, width, height);
        // This runs inside this constructor, before a subclass's own field initializers, so
        // getResId and initViews must not read subclass fields.
        initDialog();
    }

    public SelectBaseDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog(){
        Window window = getWindow();
        if (window != null){
            window.setWindowAnimations(R.style.Popupwindow);
        }
        init(getResId());
        initViews();
    }

    /**
     * Expects the layout to contain all three ids. Only cancel and confirm get the shared
     * listener; the title is just looked up for subclasses to fill.
     */
    protected void initTitleView(){
        cancelText = findView(R.id.dialog_cancel_text);
        determineText = findView(R.id.dialog_determine_text);
        titleText = findView(R.id.dialog_title_text);
        cancelText.setOnClickListener(clickListener);
        determineText.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this is already set when setup calls
     * initTitleView. The dialog is dismissed first, so each hook runs after it has closed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_cancel_text:
                    dismiss();
                    onCancelClick();
                    break;
                case R.id.dialog_determine_text:
                    dismiss();
                    onDetermineClick();
                    break;
            }
        }
    };

    public void setOnViewClick(OnViewClick viewClick) {
        this.onViewClick = viewClick;
    }

    public interface OnViewClick{
        void onCancel();
        void onDetermine();
    }

    protected abstract int getResId();
    protected abstract void onCancelClick();
    protected abstract void onDetermineClick();

}
