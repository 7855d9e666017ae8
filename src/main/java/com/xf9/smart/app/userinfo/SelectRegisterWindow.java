/*
 * A popup sheet that offers a phone option, an email option and a cancel button, filling the
 * screen width and wrapping its height. The caller passes one click listener that handles both the
 * phone and the email buttons. Cancel, or releasing a touch above the content, dismisses the
 * popup. The phone button is shown only when LanguageInfer.isZH() is true. Callers can relabel
 * both buttons through setButtonText after construction, so one layout serves more than one flow.
 */
package com.xf9.smart.app.userinfo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.xf9.smart.R;
import com.xf9.smart.util.LanguageInfer;

public class SelectRegisterWindow extends PopupWindow {

    private View mMenuView;
    private Button reg_phone, reg_email,reg_canel;


    /**
     * Works only after the constructor has looked up the buttons. It changes labels only, not the
     * listeners or the visibility.
     */
    public void setButtonText(String phoneStr, String emailStr){
        reg_phone.setText(phoneStr);
        reg_email.setText(emailStr);
    }


    public SelectRegisterWindow(Activity context, View.OnClickListener itemsClick ) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_selectregisterwindow, null);
        reg_phone = (Button) mMenuView.findViewById(R.id.reg_phone);
        reg_email = (Button) mMenuView.findViewById(R.id.reg_email);
        reg_canel = (Button) mMenuView.findViewById(R.id.reg_canel);

        reg_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The popup does not dismiss itself on these two clicks, so the shared listener must
        // dismiss it and switch on the view id to tell phone from email.
        reg_phone.setOnClickListener(itemsClick);
        reg_email.setOnClickListener(itemsClick);
        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup takes touches and key events instead of the window below it.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.Popupwindow);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        // Dismiss when the touch is released above the popup content
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop of the inner layout is its offset inside mMenuView, and the event y uses
                // the same coordinates. So y < height means the finger lifted in the band above
                // the content, for example y 120 against a top of 300.
                int height = mMenuView.findViewById(R.id.pop_register_layout)
                        .getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every event consumes all touches on the root view, including
                // those inside the content area.
                return true;
            }
        });
        // GONE rather than INVISIBLE, so the hidden phone button takes no space in the sheet.
        if (LanguageInfer.isZH()){
            reg_phone.setVisibility(View.VISIBLE);
        }else{
            reg_phone.setVisibility(View.GONE);
        }
    }

}
