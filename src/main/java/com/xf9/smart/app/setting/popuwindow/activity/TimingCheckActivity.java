/*
 * Lists the stored timed-check entries of one type, lets the user toggle or delete them, and
 * pushes their schedule to the device over BLE. Data arrives through the presenter's showAlarmList
 * callback, which caches the DefiniteTime list and converts it into CheckTime rows for the
 * adapter. Both that conversion and changeButtonState parse each entry's period JSON into the
 * shared startTimeList and send checkTask commands. Toggle and delete act on the cached list by
 * adapter position and then resend the commands. Adding opens AddCheckActivity with request code
 * 17, and a successful result reloads the list.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.adapter.CheckTimeAdapter;
import com.xf9.smart.app.setting.bean.CheckTime;
import com.xf9.smart.app.setting.popuwindow.RepeateUtil;
import com.xf9.smart.app.setting.popuwindow.presenter.BaseRemindContract;
import com.xf9.smart.app.setting.popuwindow.presenter.BaseRemindPresenterImpl;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimingCheckActivity extends TimingListBaseActivity implements BaseRemindContract.View {

    private BaseRemindContract.Presenter mPresenter;

    /**
     * Type code passed to the presenter's getAlarmList and to AddCheckActivity, so both see the
     * same value.
     */
    private int mType = 4;
    /**
     * Set when an item's button is clicked, handed to AddCheckActivity as dataItem on the next
     * add, and then cleared.
     */
    private DefiniteTime sourceItem;
    /**
     * Last list received by showAlarmList; adapter callback positions index into it, so it must
     * stay in the same order as the rows built from it.
     */
    private ArrayList<DefiniteTime> itemListCache;
    private ArrayList<CheckTime> arrayList = new ArrayList<CheckTime>();
    /**
     * Start and end strings of the most recently parsed periods; srcListToShowList and
     * changeButtonState share it and refill it for each entry.
     */
    private ArrayList<String> startTimeList = new ArrayList<String>();

    @Override
    protected int initTitleName() {
        return R.string.title_timing_check;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initPresenter() {
        // getAlarmDataList and the item callbacks use mPresenter; the base class calls this method
        // from initViews.
        mPresenter = new BaseRemindPresenterImpl(this, this);
    }

    @Override
    protected void onAddBtnClick() {
        super.onAddBtnClick();
        startToAddAlarm();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        getAlarmDataList();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        final NoticeShare share = new NoticeShare(this);
        recyclerAdapter = new CheckTimeAdapter(this, arrayList);
        ((CheckTimeAdapter) recyclerAdapter).addMyItemClickListener(new CheckTimeAdapter.OnMyItemClickListener() {
            @Override
            public void itemClick(int position) {
                if (itemListCache == null || itemListCache.size() == 0) {
                    return;
                }
            }

            @Override
            public void itemDelete(int position) {
                if (itemListCache == null || itemListCache.size() == 0) {
                    return;
                }
                // The entry is read before it is removed so the presenter deletes the matching
                // item; the remaining cache is then resent to the device.
                mPresenter.deleteAlarm(itemListCache.get(position));
                itemListCache.remove(position);
                changeButtonState(itemListCache);
            }

            @Override
            public void buttonClick(int position) {
                if (itemListCache == null || itemListCache.size() == 0) {
                    return;
                }
                sourceItem = itemListCache.get(position);
                DefiniteTime dt = sourceItem;
                // The new state is taken from NoticeShare rather than from the row, then saved
                // through the model and resent with all other entries.
                dt.setState(share.getCheckTimeState());
                DefiniteTimeModelImpl.getInstance().updateDefiniteTime(dt);
                changeButtonState(itemListCache);
            }
        });
        setListViewAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17 is the request code used in startToAddAlarm, so only a confirmed result from the add
        // screen reloads the list.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            getAlarmDataList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startToAddAlarm() {
        Intent intent = new Intent(this, AddCheckActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("dataItem", sourceItem);
        startActivityForResult(intent, 17);
        // Cleared so a later add that follows no button click sends a null dataItem.
        sourceItem = null;
    }

    /**
     * 得到闹钟数据
     */
    protected void getAlarmDataList() {
        LogUtil.e("getAlarmDataList---" + mType);
        mPresenter.getAlarmList(mType);
    }

    @Override
    public void showAlarmList(ArrayList arrayList) {
        // A null list empties the rows; otherwise the cache is replaced and the converted rows are
        // added, and nothing happens if the adapter is not set yet.
        if (arrayList == null) {
            ((CheckTimeAdapter) recyclerAdapter).removeAllItem();
        } else if (recyclerAdapter != null) {
            itemListCache = arrayList;
            ((CheckTimeAdapter) recyclerAdapter).addItemList(srcListToShowList(arrayList));
        }
    }

    /**
     * Builds one CheckTime row per entry and sends the device commands as a side effect. Example:
     * interval 30 with period [{"startTime":"08:00","endTime":"12:00"}] gives time_min "30",
     * time_one "08:00-12:00" and startTimeList [08:00, 12:00].
     */
    private ArrayList<CheckTime> srcListToShowList(ArrayList<DefiniteTime> list) {
        ArrayList<CheckTime> result = new ArrayList<>();
        int sendRepeat = 0;
        int state = 0;
        for (int i = 0; i < list.size(); i++) {
            CheckTime at = new CheckTime();
            DefiniteTime dt = list.get(i);
            at.setTitle(dt.getName());
            at.setIschecked(dt.getState());
            if (dt.getState()) {
                state = 1;
            }
            at.setTime_min("" + dt.getInterval());
            int time = dt.getInterval();
            int rep = dt.getRepeatCycle();
            at.setTime_date(RepeateUtil.numToText(rep));
            try {
                // Cleared before parsing, so if the period JSON is invalid this entry adds no
                // strings and sends no command.
                startTimeList.clear();
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());
                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i1);
                    String s = jsonObject.getString("startTime");
                    String e = jsonObject.getString("endTime");
                    // Only the first three periods fill row fields; any later ones still feed
                    // startTimeList.
                    if (i1 == 0) {
                        at.setTime_one(s + "-" + e);
                    } else if (i1 == 1) {
                        at.setTime_two(s + "-" + e);
                    } else if (i1 == 2) {
                        at.setTime_three(s + "-" + e);
                    }
                    startTimeList.add(s);
                    startTimeList.add(e);
                }
                Log.e("喝水",""+startTimeList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // One checkTask call goes out per string in startTimeList, each carrying the whole
            // list, and sendRepeat counts the calls.
            for(int j = 0;j<startTimeList.size();j++){
                ArrayList<String> divisionStartList = new ArrayList<String>();
                divisionStartList.add(startTimeList.get(j));
                SendBleCmd.get().checkTask(state, rep, startTimeList, time);
                sendRepeat++;
            }
            result.add(at);
        }
        // Runs at most once, only when no command was sent, so the device still receives a zeroed
        // task.
        for (int close = sendRepeat; close < 1; close++) {
            SendBleCmd.get().checkTask(0, 0, startTimeList, 0);
        }
        // The add button is shown only while no command was sent; once any entry has a period it
        // is hidden.
        if( sendRepeat < 1){
            addText.setVisibility(View.VISIBLE);
        }else{
            addText.setVisibility(View.INVISIBLE);
        }
        return result;
    }

    @Override
    public void setPresenter(Object o) {
        mPresenter = (BaseRemindContract.Presenter) o;
    }

    /**
     * Resends the same commands as srcListToShowList for the current cache without rebuilding
     * rows. An empty list, as after the last delete, sends the zeroed task and shows the add
     * button again.
     */
    private void changeButtonState(ArrayList<DefiniteTime> list){
        int sendRepeat = 0;
        int state = 0;
        for (int i = 0; i < list.size(); i++) {
            DefiniteTime dt = list.get(i);
            if (dt.getState()) {
                state = 1;
            }

            int time = dt.getInterval();
            int rep = dt.getRepeatCycle();
            try {
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());
                startTimeList.clear();
                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i1);
                    String s = jsonObject.getString("startTime");
                    String e = jsonObject.getString("endTime");
                    startTimeList.add(s);
                    startTimeList.add(e);
                }
                Log.e("喝水",""+startTimeList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for(int j = 0;j<startTimeList.size();j++){
                ArrayList<String> divisionStartList = new ArrayList<String>();
                divisionStartList.add(startTimeList.get(j));
                SendBleCmd.get().checkTask(state, rep, startTimeList, time);
                sendRepeat++;
            }
        }

        for (int close = sendRepeat; close < 1; close++) {
            SendBleCmd.get().checkTask(0, 0, startTimeList, 0);
        }
        if( sendRepeat < 1){
            addText.setVisibility(View.VISIBLE);
        }else{
            addText.setVisibility(View.INVISIBLE);
        }
    }
}
