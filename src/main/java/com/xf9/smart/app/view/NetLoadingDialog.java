/*
 * A modal loading indicator. Construction applies the loading style and layout and starts the
 * image animation at once. Title text is stored by either setter and applied only in show(). A
 * setter called after show() therefore takes effect at the next show. A resource id takes
 * precedence over a string, and with neither set the title view is hidden.
 */
package com.xf9.smart.app.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;

public class NetLoadingDialog extends Dialog {

    private TextView titleText;
    private String titleString = "";
    /**
     * 0 means no resource is set; any other value overrides titleString.
     */
    private int titleRes = 0;

    public NetLoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.net_loading_dialog);
        initViews(context);
    }

    protected void initViews(Context context) {
        titleText = (TextView) this.findViewById(R.id.titleText);
        ImageView spaceshipImage = (ImageView) findViewById(R.id.img);
        Animation hyperspaceJumpAnimation =
                AnimationUtils.loadAnimation(context, R.anim.net_loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
    }

    @Override
    public void show() {
        // The title is reapplied on every show, after the dialog is shown.
        super.show();
        if (titleRes == 0) {
            if (TextUtils.isEmpty(titleString)) {
                titleText.setVisibility(View.GONE);
            }else {
                titleText.setText(titleString);
                titleText.setVisibility(View.VISIBLE);
            }
        } else {
            titleText.setText(titleRes);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String titleString) {
        this.titleString = titleString;
    }

    /**
     * Passing 0 makes show() fall back to titleString.
     */
    public void setTitleText(int titleRes) {
        this.titleRes = titleRes;
    }
}
