/*
 * Shows a bottom popup with a radio group and reports the checked option when OK is tapped. The
 * third radio button is checked by default, and the change listener keeps currentSelectIndex
 * updated afterwards. A click on the root view or on OK dismisses the window, but only OK notifies
 * the listener.
 */
package com.xf9.smart.app.setting.popuwindow;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.view.pop.BaseWindow;

public class MsgPushPowerWindow extends BaseWindow implements View.OnClickListener{

    private RadioGroup radioGroup;
    private TextView title;
    private Button btn_ok;
    private Animation mShowAnimation;

    /**
     * Holds the checked RadioButton's view ID, as returned by getCheckedRadioButtonId, not its
     * position in the group. Listeners therefore receive a resource ID.
     */
    private int currentSelectIndex;
    private onComfirmListener onComfirmListener;

    public MsgPushPowerWindow(Context context) {
        super(context);
        initPopupWindow();
    }

    public MsgPushPowerWindow(Context context, int windowWidth, int windowHeight) {
        super(context, windowWidth, windowHeight);
        initPopupWindow();
    }


    @Override
    protected View getRootView() {
        View view= LinearLayout.inflate(context, R.layout.message_set_windows, null);
        return view;
    }

    @Override
    protected void initView() {
        mShowAnimation= AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        title= (TextView) rootView.findViewById(R.id.head_top);
        radioGroup= (RadioGroup) rootView.findViewById(R.id.radio_group);
        btn_ok= (Button) rootView.findViewById(R.id.btn_ok);
    }

    @Override
    protected void bindEvent() {
        rootView.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Looks up the checked button by the group's current checked ID and keeps that ID.
                RadioButton rb= (RadioButton) rootView.findViewById(radioGroup.getCheckedRadioButtonId());
                currentSelectIndex =rb.getId();
            }
        });
        ((RadioButton)radioGroup.getChildAt(2)).setChecked(true);
        // The preceding line checks the child at index 2, so the layout needs at least three
        // RadioButton children. This read sets the default directly without relying on the change
        // listener.
        currentSelectIndex =radioGroup.getCheckedRadioButtonId();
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
        // Taps on the root view also land here and close the window without reporting a selection.
        this.dismiss();
        switch (v.getId()){
            case R.id.btn_ok:
                if(onComfirmListener!=null){
                    onComfirmListener.comfrimClick(currentSelectIndex);
                }
                break;
        }
    }

    public void setTitle(int res){
        title.setText(res);
    }

    public void setTitle(String str){
        title.setText(str);
    }

    public void addOnComfirmListener(onComfirmListener listener){
        this.onComfirmListener =listener;
    }

    public  interface onComfirmListener{
        void comfrimClick(int which);
    }

}
