/*
 * Base screen that shows a list of WeekBean rows under a title and a total line. Subclasses supply
 * the title, the list contents and the reaction to a tapped row. It is the view side of
 * TargetContract: a TargetPresenterImpl is built with this activity. Subclasses fill weekBeanList
 * and call upDateList, and setTotalText writes into the total line.
 */
package com.xf9.smart.app.setting.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.adapter.WeekDataAdapter;
import com.xf9.smart.app.setting.bean.WeekBean;
import com.xf9.smart.app.setting.present.TargetContract;
import com.xf9.smart.app.setting.present.TargetPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class SleepOrStepBaseActivity extends AppBaseActivity implements TargetContract.View{

    protected ListView listView;
    protected TextView textView;
    protected TextView totalText;
    protected List<WeekBean> weekBeanList = new ArrayList<>();
    protected TargetPresenterImpl targetPresenter;

    @Override
    protected int initLayoutID() {
        // The presenter is created here, alongside the layout id, with this activity as its view.
        // context is assigned first because the presenter's constructor takes it.
        context = this;
        targetPresenter = new TargetPresenterImpl(context,this);
        return R.layout.activity_setting_step_sleep;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        setTitleTextView(getTitleRes());
        listView = (ListView) findView(R.id.target_list);
        textView = (TextView) findView(R.id.target_title);
        totalText = (TextView) findView(R.id.total_text);
        // The same title resource is shown both in the title bar and above the list.
        textView.setText(getTitleRes());

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        listView.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(position);
        }
    };

    protected abstract int getTitleRes();
    protected abstract void initListData();
    protected abstract void onListItemClick(int position);

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        initListData();
    }


    private WeekDataAdapter weekDataAdapter;

    /**
     * The first call creates the adapter over weekBeanList and attaches it to the list; later
     * calls only notify it. Subclasses therefore change weekBeanList and then call this.
     */
    protected void upDateList(){
        if(weekDataAdapter == null){
            weekDataAdapter = new WeekDataAdapter(context,weekBeanList);
            listView.setAdapter(weekDataAdapter);
        }
        weekDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSportData(List<WeekBean> weekBeanList) {

    }

    @Override
    public void setSleepData(List<WeekBean> weekBeanList) {

    }

    @Override
    public void setTotalText(String string) {
        totalText.setText(string);
    }

    /**
     * Casts to TargetPresenterImpl, so any other Presenter implementation throws
     * ClassCastException. It replaces the presenter made in initLayoutID.
     */
    @Override
    public void setPresenter(TargetContract.Presenter presenter) {
        targetPresenter = (TargetPresenterImpl) presenter;
    }
}
