/*
 * A dialog shows a MyTimePicker with a day column and its own buttons, and reports the chosen date
 * as a "yyyy-MM-dd" string through OnSelectFinishListener. The base dialog's determine and cancel
 * hooks are empty, so only the picker's buttons produce a result.
 */
package com.xf9.smart.app.setting.widget;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.MyTimePicker;

import java.util.Calendar;

import org.beldaria.lib.util.DateUtil;

/**
 * 选择出生年，月，日
 */
public class SelectBirthDayDialog extends SelectBaseDialog {
    private MyTimePicker myTimePicker;
    public SelectBirthDayDialog(Context context, int width, int height) {
        super(context, width, height);
    }

    public SelectBirthDayDialog(Context context) {
        super(context);
    }

    @Override
    protected int getResId() {
        return R.layout.select_birthday;
    }

    @Override
    protected void onDetermineClick() {

    }

    @Override
    protected void onCancelClick() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        myTimePicker= (MyTimePicker) findView(R.id.date_picker_layout);
        myTimePicker.setShowDay(true);
        myTimePicker.setShowButton(true);
        myTimePicker.initPicker(1950);
        myTimePicker.setOnButtonClickListener(new MyTimePicker.OnButtonClickListener() {
            @Override
            public void cancleBtnClick() {
                // Cancel only closes the dialog; the listener's cancleBtnClick is never called.
                dismiss();
            }

            @Override
            public void okBtnClick() {
                // Without a listener, OK just closes the dialog.
                if(null!=onSelectFinishListener){
                    Calendar cal= myTimePicker.getDate();
                    onSelectFinishListener.okBtnClick(DateUtil.getStringByDate(cal.getTime(),"yyyy-MM-dd"));
                }
                dismiss();
            }
        });
    }

    private  OnSelectFinishListener onSelectFinishListener;
    public interface OnSelectFinishListener {
        void cancleBtnClick();
        void okBtnClick(String dateStr);
    }
    /**
     * Only one listener is held, and a new one replaces the old.
     */
    public void addOnSelectFinishListener(OnSelectFinishListener  listener){
        onSelectFinishListener=listener;
    }

}
