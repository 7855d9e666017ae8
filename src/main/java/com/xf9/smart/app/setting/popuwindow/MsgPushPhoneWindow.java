/*
 * Shows a bottom popup with a two-thumb slider for choosing a start value and a duration, and
 * reports both when OK is tapped. Both constructors apply the popup settings after the base
 * constructor runs. The slider listener keeps startTime and continueTime in step, storing the
 * right thumb as a length measured from the left thumb rather than as an absolute position.
 * setDoubleCheckSeek pushes values the other way, from the fields into the slider, so the two stay
 * consistent.
 */
package com.xf9.smart.app.setting.popuwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.view.pop.BaseWindow;
import com.xf9.smart.app.view.widget.DoubleCheckSeek;

import org.beldaria.lib.util.ViewFindUtils;

public class MsgPushPhoneWindow extends BaseWindow implements View.OnClickListener{


    private TextView title;
    private Button btn_ok;
    private Animation mShowAnimation;

    private onConfirmListener onConfirmListener;
    private DoubleCheckSeek doubleCheckSeek;

    /**
     * Defaults that are reported if the slider is never moved and setDoubleCheckSeek is never
     * called: start 5 and duration 15.
     */
    private int startTime=5;
    private int continueTime=15;

    public MsgPushPhoneWindow(Context context) {
        super(context);
        initPopupWindow();
    }

    public MsgPushPhoneWindow(Context context, int windowWidth, int windowHeight) {
        super(context, windowWidth, windowHeight);
        initPopupWindow();
    }

    @Override
    protected View getRootView() {
        View view= LinearLayout.inflate(context, R.layout.message_set_phone_windows, null);
        return view;
    }

    @Override
    protected void initView() {
        mShowAnimation= AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        title= (TextView) rootView.findViewById(R.id.head_top);
        btn_ok= (Button) rootView.findViewById(R.id.btn_ok);
        doubleCheckSeek=(DoubleCheckSeek)ViewFindUtils.find(rootView,R.id.doubleCheckSeek);
        doubleCheckSeek.setOnValueChangeListener(new DoubleCheckSeek.OnValueChangeListener() {
            @Override
            public void onValueChanged(int leftValue, int rigthValue) {
                startTime=leftValue;
                // Turns the right thumb's absolute position into a duration; for example, left 5
                // and right 20 give startTime 5 and continueTime 15.
                continueTime=rigthValue-leftValue;
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void initPopupWindow(){
        super.initPopupWindow();
        setAnimationStyle(R.style.bottomPopWindow);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }


    @Override
    public void onClick(View v) {
        // The window is dismissed before the switch, so any click closes it; only the OK button
        // reaches the listener.
        this.dismiss();
        switch (v.getId()){
            case R.id.btn_ok:
                if(onConfirmListener!=null){
                    onConfirmListener.confirmClick(startTime,continueTime);
                }
                break;
        }
    }

    /**
     * Inverse of the slider listener: the right thumb goes to start plus duration, so 8 and 10
     * place it at 18. max caps the left thumb and min floors the right one. doubleCheckSeek must
     * already be set by initView, or this throws.
     */
    public void setDoubleCheckSeek(int mStartTime,int mContinueTime,int max,int min){
        startTime=mStartTime;
        continueTime=mContinueTime;
        doubleCheckSeek.setLeftValue(startTime);
        doubleCheckSeek.setLeftMaxValue(max);
        doubleCheckSeek.setRightValue(startTime+continueTime);
        doubleCheckSeek.setRightMinValue(min);
    }


    public void setTitle(int res){
        title.setText(res);
    }

    public void setTitle(String str){
        title.setText(str);
    }

    public void setOnConfirmListener(onConfirmListener listener){
        this.onConfirmListener =listener;
    }

    public  interface onConfirmListener{
        void confirmClick(int startTime,int continueTime);
    }

}
