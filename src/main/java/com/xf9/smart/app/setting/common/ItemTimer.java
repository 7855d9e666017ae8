/*
 * Wraps a row view with an icon, a title and two status texts, one for doing and one for finish.
 * Each view is looked up once by id, and every setter takes either a string or a string resource
 * id.
 */
package com.xf9.smart.app.setting.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;

public class ItemTimer {

    private View rootView;
    private ImageView imageView;
    private TextView doingText;
    private TextView titleText;
    private TextView finishText;

    public ItemTimer(View rootView){
        this.rootView = rootView;
        initView();
    }

    /**
     * All four ids must exist in rootView. A missing one leaves its field null, and the matching
     * setter then throws NullPointerException.
     */
    private void initView(){
        imageView = (ImageView) rootView.findViewById(R.id.item_icon);
        titleText = (TextView) rootView.findViewById(R.id.item_text);
        doingText = (TextView) rootView.findViewById(R.id.item_text_doing);
        finishText = (TextView) rootView.findViewById(R.id.item_text_finish);

    }


    public void setTitleText(String textContent){
        titleText.setText(textContent);
    }
    public void setTitleText(int res){
        titleText.setText(res);
    }
    public void setImageView(int res){
        imageView.setImageResource(res);
    }
    public void setImageView(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The two status texts are independent; setting one does not clear the other.
     */
    public void setDoingText(String text){
        doingText.setText(text);
    }

    public void setDoingText(int resId){
        doingText.setText(resId);
    }
    public void setFinishText(String text){
        finishText.setText(text);
    }
    public void setFinishText(int resId){
        finishText.setText(resId);
    }




}
