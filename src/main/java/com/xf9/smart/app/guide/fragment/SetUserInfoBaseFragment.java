/*
 * The base for the guide steps. It finds the pre and next buttons in a step's layout and routes
 * their clicks through onPreClicK and onNextClick to the IGuideClick set by the activity.
 * Subclasses override those hooks to check or save input before calling super, and with no
 * listener set, clicks do nothing.
 */
package com.xf9.smart.app.guide.fragment;

import android.view.View;
import android.widget.Button;

import com.xf9.smart.R;
import com.xf9.smart.app.guide.listener.IGuideClick;

import org.beldaria.lib.base.ui.BaseFragment;

public class SetUserInfoBaseFragment extends BaseFragment {

    protected IGuideClick onButtonClick;
    private Button pre;
    /**
     * Protected so subclasses can enable or disable advancing.
     */
    protected Button next;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.pre:
                    onPreClicK();
                    break;
                case R.id.next:
                    onNextClick();
                    break;
            }
        }
    };

    @Override
    protected int initLayoutID() {
        // The base has no layout of its own, and each step's layout must contain views with ids
        // pre and next for initButton and initViewListener.
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initButton();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        pre.setOnClickListener(clickListener);
        next.setOnClickListener(clickListener);
    }

    protected void initButton() {
        pre = (Button) findView(R.id.pre);
        next = (Button) findView(R.id.next);
    }

    /**
     * The default only forwards to the listener; subclasses override it to act before calling
     * super.
     */
    protected void onPreClicK() {
        if (onButtonClick != null){
            onButtonClick.onPre();
        }
    }

    protected void onNextClick() {
        if (onButtonClick != null){
            onButtonClick.onNext();
        }
    }

    public void setOnButtonClick(IGuideClick onButtonClick) {
        // Set by the activity; the guide cannot move until this is set.
        this.onButtonClick = onButtonClick;
    }
}
