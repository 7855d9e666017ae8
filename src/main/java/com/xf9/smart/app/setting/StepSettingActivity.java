/*
 * Lets the user set a step target for each entry of a week list held by the base activity.
 * initListData asks targetPresenter for the data, which comes back through setSportData and is
 * then drawn. Tapping a row remembers its index and WeekBean, then opens one reused
 * SelectStepDialog seeded with that row's value. The chosen step is saved through the presenter by
 * that index and written into the same WeekBean before the list redraws.
 */
package com.xf9.smart.app.setting;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SleepOrStepBaseActivity;
import com.xf9.smart.app.setting.bean.WeekBean;
import com.xf9.smart.app.setting.widget.SelectStepDialog;

import java.util.List;

import org.beldaria.lib.util.ToastUtil;

public class StepSettingActivity extends SleepOrStepBaseActivity {

    private SelectStepDialog selectStepDialog;

    //记录弹出对话框选择的周对象
    private WeekBean selectWeekBean;
    //记录弹出对话框的index
    private int selectIndex = -1;


    /**
     * The dialog is created only in onListItemClick, which sets selectIndex and selectWeekBean
     * before showing it; before any tap they are -1 and null.
     */
    SelectStepDialog.OnStepChangeListener stepChangeListener = new SelectStepDialog.OnStepChangeListener() {
        @Override
        public void onStepChange(int step) {
            ToastUtil.showShort(context, "step--->>" + step);
            targetPresenter.saveStep(selectIndex, step);
            selectWeekBean.setValue(step);
            upDateList();
        }
    };


    @Override
    protected void initListData() {
        targetPresenter.initSportData();
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_step_target;
    }


    @Override
    protected void onListItemClick(final int position) {
        if(selectStepDialog==null){
            selectStepDialog=new SelectStepDialog(context);
            selectStepDialog.setOnStepChangeListener(stepChangeListener);
        }

        // A tap while the dialog is open is ignored, so the remembered row cannot change under an
        // open dialog.
        if(!selectStepDialog.isShowing()){
            selectIndex=position;
            selectWeekBean=weekBeanList.get(position);
            selectStepDialog.setStep(selectWeekBean.getValue());
            selectStepDialog.show();
        }

    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    public void setSportData(List<WeekBean> weekBeanList) {
        super.setSportData(weekBeanList);
        this.weekBeanList =weekBeanList;
        upDateList();
    }

}
