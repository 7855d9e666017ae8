/*
 * Wraps a row holding an icon, a label and a ShSwitchView. Each switch change goes to one
 * registered listener, together with the resId given at construction. That resId lets a single
 * listener tell several rows apart.
 */
package com.xf9.smart.app.setting.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sevenheaven.iosswitch.ShSwitchView;
import com.xf9.smart.R;

import org.beldaria.lib.util.LogUtil;

public class ItemSwitchButton {

    private View rootView;
    private ImageView imageView;
    private TextView textView;
    private ShSwitchView switchButton;

    /**
     * Echoed back in every switch callback to identify this row; it is not used to find views.
     */
    private int resId;

    private onSwitchListener listener;

    public interface onSwitchListener{
        void switchCheckChanged(boolean isSwitch,int resId);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ItemSwitchButton(View rootView, int resId){
        this.rootView = rootView;
        this.resId = resId;
        initView();
        initListener();
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addOnSwitchListener(onSwitchListener onSwitchListener){
        listener = onSwitchListener;
    }

    private void initView(){
        imageView = (ImageView) rootView.findViewById(R.id.item_icon);
        textView = (TextView) rootView.findViewById(R.id.item_text);
        switchButton = (ShSwitchView) rootView.findViewById(R.id.item_switchButton);

    }

    private void initListener(){
        switchButton.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Changes made before a listener is registered are dropped.
                if(listener!=null){
                    listener.switchCheckChanged(isOn,resId);
                }
            }
        });
    }

    public void setTextContent(String textContent){
        textView.setText(textContent);
    }
    public void setTextContent(int res){
        textView.setText(res);
    }
    public void setImageView(int res){
        imageView.setImageResource(res);
    }
    public void setImageView(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Logs each requested state, then sets the switch with false as setOn's second argument.
     */
    public void setSwitchButton(boolean isSwitch){
        LogUtil.e("isSwitch --->>"+isSwitch);
        switchButton.setOn(isSwitch,false);
    }








}
