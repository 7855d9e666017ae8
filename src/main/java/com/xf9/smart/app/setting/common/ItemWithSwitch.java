/*
 * Wraps a settings row whose right side is either a two-button RadioGroup or a next arrow, chosen
 * once by showCheckBtn in the constructor. Both radio buttons get their corner backgrounds tinted
 * and black text. In group mode, a check of either button is reported through the OnCheckedChange
 * callback as onLeftCheck or onRightCheck. Titles and button labels accept strings or resource
 * ids.
 */
package com.xf9.smart.app.setting.common;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.util.ThemeUtil;

import org.beldaria.lib.util.ViewFindUtils;

public class ItemWithSwitch {

    private View rootView;
    private RadioGroup radioGroup;
    private RadioButton leftBtn;
    private RadioButton rightBtn;
    private ImageView nextImage;
    private TextView titleView;
    private boolean showCheckBtn;

    private OnCheckedChange onCheckedChange;

    public interface  OnCheckedChange{
        void onLeftCheck();
        void onRightCheck();
    }

    public ItemWithSwitch(View rootView,boolean showCheckBtn){
        this.rootView = rootView;
        this.showCheckBtn = showCheckBtn;

        initView();
    }

    /**
     * Reads the group's current checked id rather than checkedId, and if nothing is checked
     * neither callback runs. Events that arrive before setOnCheckedChange is called are dropped.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(onCheckedChange!=null){
                switch (group.getCheckedRadioButtonId()){
                    case R.id.leftBtn:
                        onCheckedChange.onLeftCheck();
                        break;
                    case R.id.rightBtn:
                        onCheckedChange.onRightCheck();
                        break;
                }
            }
        }
    };

    private void initView(){
        titleView = ViewFindUtils.find(rootView,R.id.titleView);
        radioGroup = ViewFindUtils.find(rootView,R.id.checkGroup);
        leftBtn = ViewFindUtils.find(rootView,R.id.leftBtn);
        rightBtn = ViewFindUtils.find(rootView,R.id.rightBtn);
        nextImage = ViewFindUtils.find(rootView,R.id.nextImage);
        ThemeUtil.tintBackground(leftBtn,rootView.getResources().getDrawable(R.drawable.bg_corners_left));
        ThemeUtil.tintBackground(rightBtn,rootView.getResources().getDrawable(R.drawable.bg_corners_right));
        ThemeUtil.tintTextColorResource(leftBtn,Color.BLACK,true);
        ThemeUtil.tintTextColorResource(rightBtn,Color.BLACK,true);

        // The listener is attached only in group mode, so in arrow mode the callbacks never fire,
        // even if one is set.
        if(showCheckBtn){
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }else{
            nextImage.setVisibility(View.VISIBLE);
        }

    }

    public void setTitleView(int res){
        titleView.setText(res);
    }

    public void setTitleView(String title){
        titleView.setText(title);
    }

    public void setBtnText(int leftBtnText,int rightBtnText){
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);
    }
    public void setBtnText(String leftBtnText,String rightBtnText){
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);
    }

    /**
     * A programmatic check goes through the same RadioGroup listener. In group mode, with a
     * callback set, checking a button that was not already checked calls onRightCheck here or
     * onLeftCheck below. Set the initial state before registering the callback to avoid that.
     */
    public void setRightChecked(){
        rightBtn.setChecked(true);
    }

    public void setLeftChecked(){
        leftBtn.setChecked(true);
    }


    public void setOnCheckedChange(OnCheckedChange onCheckedChange) {
        this.onCheckedChange = onCheckedChange;
    }
}
