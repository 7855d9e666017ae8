/*
 * List popup like the bottom selector, but it can inflate a custom layout. A non-zero layout id
 * given to the constructor replaces the default layout, and that layout must still contain the
 * list and container ids looked up in initView. Row taps report their index to the listener and
 * close the window, and clicks on the root layout close it as well.
 */
package com.xf9.smart.app.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.xf9.smart.R;

import org.beldaria.lib.util.ViewFindUtils;

public class SelectItemWindow extends BaseWindow implements View.OnClickListener{

    private ListView listView;
    private LinearLayout select_pop_layout;
    private int rId = 0;

    public SelectItemWindow(Context context) {
        super(context);
        initPopupWindow();
    }

    /**
     * rId is stored before initPopupWindow runs, so getRootView sees it when inflating.
     */
    public SelectItemWindow(Context context, int rid) {
        super(context);
        this.rId = rid;
        initPopupWindow();
    }

    public SelectItemWindow(Context context, int width, int height) {
        super(context, width, height);
        initPopupWindow();
    }

    /**
     * rId is read only by getRootView during construction, so changing it afterwards does not swap
     * the layout that is already inflated.
     */
    public void setrId(int rId){
        this.rId = rId;
    }

    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
    }

    @Override
    protected View getRootView() {
        if(rId!=0){
            return RelativeLayout.inflate(context, rId, null);
        }else{
            return RelativeLayout.inflate(context, R.layout.pop_select_window, null);
        }
    }

    @Override
    protected void initView() {
        listView = (ListView) ViewFindUtils.find(rootView, R.id.select_pop_listView);
        // Sizes the list, not the window, with the constructor's dimensions, which are
        // match-parent unless given.
        listView.setLayoutParams(new LinearLayout.LayoutParams(windowWidth,windowHeight));
        select_pop_layout = (LinearLayout) ViewFindUtils.find(rootView, R.id.select_pop_layout);
    }
    /**
     * Unlike the bottom variant, this attaches no animation to the content; the rows are elements
     * of the string array in order.
     */
    public void setShowContent(int  contentResource){
        String[] mShowContent = context.getResources().getStringArray(contentResource);
        ArrayAdapter<String> mShowListAdapter = new ArrayAdapter<String>(context, R.layout.pop_select_window_item, R.id.pop_listView_item,mShowContent);
        listView.setAdapter(mShowListAdapter);
    }
    @Override
    public void onClick(View v) {
        dismiss();
    }

    private  OnItemSelect itemSelect;
    public void setOnItemSelectListener(OnItemSelect itemSelectListener){
        this.itemSelect = itemSelectListener;
    }
    @Override
    protected void bindEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, the tap is ignored and the window stays open.
                if(itemSelect!=null){
                    itemSelect.onItemClick(position);
                    dismiss();
                }
            }
        });
        rootView.setOnClickListener(this);
    }
    /**
     * Reports a position to the listener as if that row had been tapped, but leaves the window
     * open and does not check the position against the list length; a listener must already be
     * set.
     */
    public void setItemSelectedPosition(int position){
        itemSelect.onItemClick(position);
    }

    public interface OnItemSelect{
        void onItemClick(int position);
    }
}
