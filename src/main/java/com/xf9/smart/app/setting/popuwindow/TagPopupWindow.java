/*
 * Builds a popup with eleven tag radio buttons split across three radio groups, and saves and
 * reports the chosen tag number. showPopupWindow inflates the views, pre-checks the tag stored in
 * NoticeShare (the alarm tag when type is 1, otherwise the date tag), and shows a separate inner
 * PopupWindow below the anchor view. While that window is up, the host activity's window is
 * dimmed, and the dismiss listener undoes this. onClick keeps only one tag checked across the
 * groups and remembers its number in click; confirming writes that number back to the same store
 * and calls the listener. showPopupWindow must run before any click arrives, and context must be
 * an Activity.
 */
package com.xf9.smart.app.setting.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.util.ThemeUtil;
import com.xf9.smart.util.share.NoticeShare;

/**
 * @Description: 标签弹出框
 */

public class TagPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The window that is actually shown; the PopupWindow this class extends is never given content
     * here.
     */
    private PopupWindow popupWindow;
    private Context context;
    private RadioGroup radioGroup1,radioGroup2,radioGroup3;
    /**
     * Selected tag number, 1–11. It starts at 0 and changes only when a tag is tapped, so
     * confirming without tapping stores and reports 0, even if a stored tag was pre-checked.
     */
    private int click=0;
    /**
     * 1 means the alarm tag store; any other value means the date tag store.
     */
    private int type;

    private TextView right,left,title;

    public onSelectFinishListener mListener;

    NoticeShare share;
    /**
     * Only stores state. All views and popupWindow are created in showPopupWindow, so they are
     * null until it runs.
     */
    public TagPopupWindow(Context context, int type) {
        this.context=context;
        this.type=type;
        share=new NoticeShare(context);
    }

    /**
     * Each call inflates a fresh layout and replaces popupWindow, so earlier view references are
     * dropped.
     */
    public void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_tag, null);
        radioGroup1 = (RadioGroup) contentView.findViewById(R.id.rg1);
        radioGroup2 = (RadioGroup) contentView.findViewById(R.id.rg2);
        radioGroup3 = (RadioGroup) contentView.findViewById(R.id.rg3);
        right=(TextView)contentView.findViewById(R.id.popupWindow_cancel);
        left=(TextView)contentView.findViewById(R.id.popupWindow_determine);
        title=(TextView)contentView.findViewById(R.id.popupWindow_text);
        RadioButton btn1=(RadioButton)contentView.findViewById(R.id.tag_1);
        RadioButton btn2=(RadioButton)contentView.findViewById(R.id.tag_2);
        RadioButton btn3=(RadioButton)contentView.findViewById(R.id.tag_3);
        RadioButton btn4=(RadioButton)contentView.findViewById(R.id.tag_4);
        RadioButton btn5=(RadioButton)contentView.findViewById(R.id.tag_5);
        RadioButton btn6=(RadioButton)contentView.findViewById(R.id.tag_6);
        RadioButton btn7=(RadioButton)contentView.findViewById(R.id.tag_7);
        RadioButton btn8=(RadioButton)contentView.findViewById(R.id.tag_8);
        RadioButton btn9=(RadioButton)contentView.findViewById(R.id.tag_9);
        RadioButton btn10=(RadioButton)contentView.findViewById(R.id.tag_10);
        RadioButton btn11=(RadioButton)contentView.findViewById(R.id.tag_11);
        ThemeUtil.tintBackground(btn1);
        ThemeUtil.tintBackground(btn2);
        ThemeUtil.tintBackground(btn3);
        ThemeUtil.tintBackground(btn4);
        ThemeUtil.tintBackground(btn5);
        ThemeUtil.tintBackground(btn6);
        ThemeUtil.tintBackground(btn7);
        ThemeUtil.tintBackground(btn8);
        ThemeUtil.tintBackground(btn9);
        ThemeUtil.tintBackground(btn10);
        ThemeUtil.tintBackground(btn11);
        btn1.setText(R.string.alarmClock);
        btn2.setText(R.string.getUp);
        btn3.setText(R.string.sleep);
        btn4.setText(R.string.rendezvous);
        btn5.setText(R.string.party);
        btn6.setText(R.string.haveAMeal);
        btn7.setText(R.string.takePills);
        btn8.setText(R.string.work);
        btn9.setText(R.string.physicalExamination);
        btn10.setText(R.string.meeting);
        btn11.setText(R.string.sports);
        title.setText(R.string.activityTag);
        int state;
        if(type==1){
            state=share.getAlarmTag();
        }else {
            state=share.getDateTag();
        }
        // Pre-checks the stored tag; a stored value outside 1–11 leaves every button unchecked.
        switch(state){
            case 1:
                btn1.setChecked(true);
                break;
            case 2:
                btn2.setChecked(true);
                break;
            case 3:
                btn3.setChecked(true);
                break;
            case 4:
                btn4.setChecked(true);
                break;
            case 5:
                btn5.setChecked(true);
                break;
            case 6:
                btn6.setChecked(true);
                break;
            case 7:
                btn7.setChecked(true);
                break;
            case 8:
                btn8.setChecked(true);
                break;
            case 9:
                btn9.setChecked(true);
                break;
            case 10:
                btn10.setChecked(true);
                break;
            case 11:
                btn11.setChecked(true);
                break;

        }
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        right.setOnClickListener(this);
        left.setOnClickListener(this);
        // The fourth argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置背景颜色变暗
        setBackgroundAlpha(0.5f);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        // Semi-opaque black background for the popup's own window, separate from the activity
        // dimming above.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(view);
        // Registered after showing. It fires however the window closes and restores the activity
        // to full opacity with no dim.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }

        });

    }





    // 设置屏幕背景透明效果
    public void setBackgroundAlpha(float bgAlpha) {
        // Casts context to Activity on every use, so a non-Activity context throws
        // ClassCastException. Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; the
        // same value then becomes the window alpha, so 0.5 leaves the activity dimmed and half
        // transparent.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        if (bgAlpha == 1) {
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each group keeps its own buttons exclusive. Tags 1–4 clear groups 2 and 3, tags 5–8
        // clear groups 1 and 3, and tags 9–11 clear groups 1 and 2, so at most one tag stays
        // checked overall.
        switch (v.getId()){
            case R.id.popupWindow_cancel:
                // Cancel closes without saving; the dismiss listener still restores the
                // background.
                popupWindow.dismiss();
                break;
            case R.id.popupWindow_determine:
                if(type==1){
                    // The value is saved before the listener runs. mListener must be set through
                    // addSelectFinishListener, or the call below throws NullPointerException.
                    share.setAlarmTag(click);
                }else {
                    share.setDateTag(click);
                }
                mListener.onFinish(click);
                popupWindow.dismiss();
                break;
            case R.id.tag_1:
                radioGroup2.clearCheck();
                radioGroup3.clearCheck();
                click=1;
                break;
            case R.id.tag_2:
                radioGroup2.clearCheck();
                radioGroup3.clearCheck();
                click=2;
                break;
            case R.id.tag_3:
                radioGroup2.clearCheck();
                radioGroup3.clearCheck();
                click=3;
                break;
            case R.id.tag_4:
                radioGroup2.clearCheck();
                radioGroup3.clearCheck();
                click=4;
                break;
            case R.id.tag_5:
                radioGroup1.clearCheck();
                radioGroup3.clearCheck();
                click=5;
                break;
            case R.id.tag_6:
                radioGroup1.clearCheck();
                radioGroup3.clearCheck();
                click=6;
                break;
            case R.id.tag_7:
                radioGroup1.clearCheck();
                radioGroup3.clearCheck();
                click=7;
                break;
            case R.id.tag_8:
                radioGroup1.clearCheck();
                radioGroup3.clearCheck();
                click=8;
                break;
            case R.id.tag_9:
                radioGroup1.clearCheck();
                radioGroup2.clearCheck();
                click=9;
                break;
            case R.id.tag_10:
                radioGroup1.clearCheck();
                radioGroup2.clearCheck();
                click=10;
                break;
            case R.id.tag_11:
                radioGroup1.clearCheck();
                radioGroup2.clearCheck();
                click=11;
                break;
        }
    }


    /**
     * onFinish receives the tag number 1–11, or 0 if no tag was tapped.
     */
    public  interface onSelectFinishListener{
        void onFinish(int which);
    }
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addSelectFinishListener(onSelectFinishListener listener){
        this.mListener =listener;
    }

}
