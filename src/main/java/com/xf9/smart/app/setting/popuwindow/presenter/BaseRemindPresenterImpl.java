/*
 * Presenter for remind lists that forwards load, add and delete requests to the model from
 * DefiniteTimeModelImpl.getInstance() and takes that model's results through
 * OnfindDefiniteListener callbacks. The constructor wires view and model; load results arrive
 * later in onSuccess or onFail, and each passes a list to the view's showAlarmList.
 */
package com.xf9.smart.app.setting.popuwindow.presenter;

import android.content.Context;

import com.xf9.smart.R;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;

public class BaseRemindPresenterImpl implements BaseRemindContract.Presenter, DefiniteTimeModelImpl.OnfindDefiniteListener {

    private BaseRemindContract.View mView;

    private Context mContext;

    private DefiniteTimeModelImpl definiteTimeModel;

    /**
     * Registers itself with the view first, then gives the model the alarm DAO from DBHelper and
     * sets this presenter as the model's result listener.
     */
    public BaseRemindPresenterImpl(Context context, BaseRemindContract.View view) {
        definiteTimeModel = DefiniteTimeModelImpl.getInstance();
        this.mContext = context;
        this.mView = view;
        mView.setPresenter(this);
        definiteTimeModel.setDefiniteTimeDao(DBHelper.get().getAlarmDao());
        definiteTimeModel.setmOnfindDefiniteListener(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getAlarmList(int type) {
        // Type codes 0 to 4 pick drink, long-sit, alarm, schedule and check lists; any other value
        // matches no case, so no model call and no callback follow.
        switch (type) {
            case 0: // drink
                definiteTimeModel.findDrinkList();
                break;
            case 1: // long sit
                definiteTimeModel.findLongSitList();
                break;
            case 2: // alarm
                definiteTimeModel.findAlarmList();
                break;
            case 3: // schedule
                definiteTimeModel.findScheduleList();
                break;
            case 4: // check
                definiteTimeModel.findCheckList();
                break;
        }

    }

    @Override
    public void addAlarm(DefiniteTime definiteTime) {
        definiteTimeModel.insertDefiniteTime(definiteTime);
    }

    @Override
    public void editAlarm() {

        // Only shows a toast.
        ToastUtil.showShort(mContext, mContext.getString(R.string.clickToEditor));
    }

    @Override
    public void deleteAlarm(DefiniteTime definiteTime) {
        definiteTimeModel.deleteDefiniteByBean(definiteTime);
    }

    //*******************回调接口***************************
    @Override
    public void onSuccess(List<DefiniteTime> definiteTimeList) {

        // The cast needs the model to deliver an ArrayList; another List implementation would
        // throw ClassCastException here.
        mView.showAlarmList((ArrayList<DefiniteTime>) definiteTimeList);
    }

    @Override
    public void onFail() {

        LogUtil.e("onFail---------->");
        // A failure still sends an empty list, so the view receives a list on both paths.
        mView.showAlarmList(new ArrayList<DefiniteTime>());
    }
}
