/*
 * Wraps one row view with a title, a content text and a right-hand image, and looks up the
 * children once when it is built. The image starts hidden and only appears after setRightImage is
 * given a nonzero resource.
 */
package com.xf9.smart.app.device.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;

import org.beldaria.lib.util.ViewFindUtils;

public class ItemLayout {
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;


    public ItemLayout(View view) {
        this.rootView = view;
        initView();
    }

    private void initView() {
        titleView = (TextView) ViewFindUtils.find(rootView, R.id.titleView);
        contentView = (TextView) ViewFindUtils.find(rootView, R.id.contentView);
        imageView = (ImageView) ViewFindUtils.find(rootView, R.id.rightImage);
        imageView.setVisibility(View.GONE);
    }

    public void setText(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * Zero means "no image" and changes nothing, so the image stays hidden, or keeps an image set
     * earlier.
     */
    public void setRightImage(int resource) {
        if (resource != 0) {
            imageView.setImageResource(resource);
            imageView.setVisibility(View.VISIBLE);
        }
    }

}
