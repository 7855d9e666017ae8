/*
 * Base screen for timed-reminder lists: it uses a layout with a RecyclerView and a header add
 * button, lets the subclass create its presenter at the start of initViews, and routes add clicks
 * to the onAddBtnClick hook. Subclasses build recyclerAdapter themselves and then call
 * setListViewAdapter to attach it.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.adapter.RecycleViewDivider;
import com.xf9.smart.bluetooth.blesupport.LinearLayoutManagerFix;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;

abstract class TimingListBaseActivity extends AppBaseActivity {

    protected RecyclerView timingListView;
    protected TextView addText;
    protected BaseRecyclerAdapter recyclerAdapter;

    @Override
    protected int initLayoutID() {
        return R.layout.activity_timing_base;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The presenter is created before the title and list views are set up.
        initPresenter();
        initTitleView();
        timingListView = (RecyclerView) findView(R.id.timing_list);
        RecyclerView.LayoutManager l = new LinearLayoutManagerFix(this);
        timingListView.setLayoutManager(l);
        timingListView.addItemDecoration(new RecycleViewDivider(this, 0));
    }

    protected abstract void initPresenter();

    @Override
    protected void initTitleView() {
        super.initTitleView();
        addText = (TextView) findView(R.id.header_right_btn);
        // Visible by default; TimingCheckActivity hides it again once entries with periods exist.
        addText.setVisibility(View.VISIBLE);
        addText.setText(R.string.add);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddBtnClick();
            }
        });
        setTitleTextView(initTitleName());
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    protected abstract int initTitleName();

    protected void onAddBtnClick() {
    }

    protected void setListViewAdapter() {
        // Does nothing until the subclass has assigned recyclerAdapter.
        if (null != recyclerAdapter) {
            timingListView.setAdapter(recyclerAdapter);
        }
    }

    protected void refreshList() {
        if (null != recyclerAdapter) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }
}
