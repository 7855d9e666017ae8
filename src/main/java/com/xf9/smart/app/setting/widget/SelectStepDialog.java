/*
 * Dialog that shows a step-goal view and reports the goal chosen there. setStep stores a starting
 * count, 1000 by default, which show pushes into the view. onDetermineClick reads the count back
 * from the view rather than from stepCount.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.target.SportTargetView;

public class SelectStepDialog extends SelectBaseDialog {

    private SportTargetView sportTargetView;
    /**
     * Only seeds the view on show. Confirming does not update it, so the next show starts again
     * from the last setStep value.
     */
    private int stepCount = 1000;
    private OnStepChangeListener onStepChangeListener;

    public SelectStepDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    public SelectStepDialog(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_select_step;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        titleText.setText(R.string.stepsSetting);
        sportTargetView = (SportTargetView) findView(R.id.sportTargetView);
        sportTargetView.setShowBottom(true);
    }

    @Override
    public void show() {
        super.show();
        sportTargetView.setStep(stepCount);
    }

    @Override
    protected void onDetermineClick() {
        if (onStepChangeListener != null) {
            int step = sportTargetView.getStepCount();
            onStepChangeListener.onStepChange(step);
        }
    }

    /**
     * Cancelling reports nothing, and the view's value is replaced by stepCount at the next show.
     */
    @Override
    protected void onCancelClick() {

    }

    public void setStep(int step) {
        stepCount = step;
    }

    public void setOnStepChangeListener(OnStepChangeListener stepChangeListener) {
        onStepChangeListener = stepChangeListener;
    }

    public interface OnStepChangeListener {
        void onStepChange(int step);
    }
}
