/*
 * Shows the alarm reminders the presenter returns for type 2 and mirrors them onto device slots 0
 * to 9 through SendBleCmd.alarmTask. When the presenter calls showAlarmList, the raw DefiniteTime
 * records are cached and turned into AlarmItem rows, and that same conversion sends each alarm's
 * start times to consecutive slots and resets the unused ones. Deleting an alarm or clicking its
 * button edits the cached list and resends the whole slot layout through changeButtonState. The
 * add button opens AddAlarmActivity under request code 17, and an OK result reloads the list,
 * which resends every slot.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.adapter.AlarmAdapter;
import com.xf9.smart.app.setting.bean.AlarmItem;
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

/**
 * 闹钟设置
 */

public class AlarmActivity extends TimingListBaseActivity implements BaseRemindContract.View {

    /**
     * Used both as the presenter's list filter and as the "type" extra for AddAlarmActivity.
     */
    private int mType = 2;//闹钟

    private BaseRemindContract.Presenter mPresenter;

    /**
     * The same list object passed to showAlarmList; rows are built in its order, so an adapter
     * position indexes the matching DefiniteTime here, and deletes remove from it in place.
     */
    private ArrayList<DefiniteTime> itemListCache;

    /**
     * Set by buttonClick and passed as "dataItem" when adding; it is nulled after each launch.
     */
    private DefiniteTime sourceItem;
    private int repeat;
    private ArrayList<AlarmItem> arrayList = new ArrayList<>();
    /**
     * selectRepeat and alarm hold the repeat cycle and interval of whichever alarm was converted
     * last; they are overwritten before each alarm's sends.
     */
    private int selectRepeat;
    private int alarm;
    /**
     * Scratch list of one alarm's start times, cleared before each parse and holding at most two
     * entries.
     */
    private ArrayList<String> starttimeList=new ArrayList<>();
    private ArrayList<String> divisionList=new ArrayList<>();

    @Override
    protected int initTitleName() {
        return R.string.title_alarm_remind;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BaseRemindPresenterImpl(this, this);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        final NoticeShare share = new NoticeShare(this);
        recyclerAdapter = new AlarmAdapter(this, arrayList);
        ((AlarmAdapter)recyclerAdapter).addMyItemClickListener(new AlarmAdapter.OnMyItemClickListener() {
            @Override
            public void itemClick(int position) {
                if (itemListCache != null && itemListCache.size() != 0) {
                }
            }

            @Override
            public void itemDelete(int position) {
                if (itemListCache != null && itemListCache.size() != 0) {
                    // The presenter deletes first, then the record leaves the cache so the resend
                    // skips it; every later alarm's slots move down by the number of slots it
                    // used.
                    mPresenter.deleteAlarm(itemListCache.get(position));
                    itemListCache.remove(position);
                    changeButtonState(itemListCache);
                }
            }

            @Override
            public void buttonClick(int position) {
                if (itemListCache != null && itemListCache.size() != 0) {
                    sourceItem = itemListCache.get(position);
                    DefiniteTime dt = sourceItem;
                    //设置闹钟选中的状态
                    dt.setState(share.getAlarmState());
                    // The state comes from NoticeShare rather than being flipped here; it is saved
                    // through the model before all slots are resent.
                    DefiniteTimeModelImpl.getInstance().updateDefiniteTime(dt);
                    changeButtonState(itemListCache);

                }
            }
        });
        setListViewAdapter();
    }

   @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        getAlarmDataList();
    }

    /**
     * After a button click sourceItem still holds that alarm, otherwise it is null; request code
     * 17 is matched in onActivityResult.
     */
    protected void startToAddAlarm() {
        Intent intent = new Intent(this, AddAlarmActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("dataItem", sourceItem);
        startActivityForResult(intent, 17);//跳转到AddAlarmActivity页面
        sourceItem = null;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        Log.e("隐藏",""+repeat);

    }
    @Override
    protected void onAddBtnClick() {
        super.onAddBtnClick();
        startToAddAlarm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add leaves the rows and the device slots untouched.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            getAlarmDataList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //模拟数据
    private ArrayList<AlarmItem> getModelTest() {
        // Builds six sample alarms whose period is a JSON array of four plain strings, "09:00" to
        // "09:03", read back by index; srcListToShowList instead expects objects with a startTime
        // key. No BLE commands are sent here.
        ArrayList<AlarmItem> list = new ArrayList<>();
        ArrayList<DefiniteTime> src = new ArrayList<>();

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 4; i++) {
            jsonArray.put("09:0" + i );
        }

        for (int i = 0; i < 6; i++) {
            DefiniteTime definiteTime = new DefiniteTime();
            definiteTime.setName(getString(R.string.alarmClock) + i);
            definiteTime.setPeriod(jsonArray.toString());
            definiteTime.setRepeatCycle(0x0B);
            definiteTime.setState(i % 2 == 0);
            src.add(definiteTime);
        }
        for (int i = 0; i < src.size(); i++) {
            AlarmItem at = new AlarmItem();
            DefiniteTime dt = src.get(i);
            at.setTitle(dt.getName());
            at.setIschecked(dt.getState());
            String repstr = RepeateUtil.numToText(dt.getRepeatCycle());
            at.setTime_date(repstr);
            try {
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());
                at.setTime_one(jsonArray1.getString(0));
                at.setTime_two(jsonArray1.getString(1));
                at.setTime_three(jsonArray1.getString(2));
                at.setTime_four(jsonArray1.getString(3));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(at);
        }
        return list;
    }

    @Override
    public void showAlarmList(ArrayList arrayList) {
        // A null list only clears the rows: the cache is kept and no slot commands go out. A
        // non-null list is dropped while recyclerAdapter is still null.
        if (arrayList == null) {
            ((AlarmAdapter)recyclerAdapter).removeAllItem();
        } else {
            if (recyclerAdapter != null) {
                itemListCache = arrayList;
                // Conversion also sends the slot commands, so each successful load rewrites the
                // device's alarm slots.
                ArrayList<AlarmItem> AlarmItemArrayList = srcListToShowList(arrayList);
                ((AlarmAdapter)recyclerAdapter).addItemList(AlarmItemArrayList);
            }
        }
    }
    /**
     * Builds rows and assigns slots in list order, giving each of an alarm's first two start times
     * its own slot with a one-element time list. Example: three alarms with 3, 1 and 2 period
     * entries fill slots 0 and 1 (the third entry is dropped), then 2, then 3 and 4; slots 5 to 9
     * are sent as off and repeat becomes 5.
     */
    private ArrayList<AlarmItem> srcListToShowList(ArrayList<DefiniteTime> alarmtList) {
        ArrayList<AlarmItem> result = new ArrayList<>();
        int sendRepeat=0;
        int state=0;
        for (int i = 0; i < alarmtList.size(); i++) {
            AlarmItem at = new AlarmItem();
            DefiniteTime dt = alarmtList.get(i);
            at.setTitle(dt.getName());
            at.setIschecked(dt.getState());
            // Each alarm's own switch goes to its slots.
            state = dt.getState() ? 1 : 0;
            int tag=dt.getInterval();
            int rep = dt.getRepeatCycle();
            selectRepeat=rep;
            alarm=tag;
            String repstr = RepeateUtil.numToText(rep);

            at.setTime_date(repstr);
            try {
                // Cleared before parsing, so an unparsable period sends no slots for this alarm,
                // while a failure after the first object still sends what was read.
                starttimeList.clear();
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());

                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                    JSONObject object = jsonArray1.getJSONObject(i1);
                    String start = object.getString("startTime");
                    if (i1 == 0) {
                        at.setTime_one(start);
                        starttimeList.add(start);
                    } else if (i1 == 1) {
                        at.setTime_two(start);
                        starttimeList.add(start);
                    }
                    Log.e("时间列表"," "+starttimeList);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int j = 0; j < starttimeList.size(); j++) {
                ArrayList<String> list = new ArrayList<>();
                list.add(starttimeList.get(j));

                // sendRepeat is the slot index and keeps counting across alarms.
                SendBleCmd.get().alarmTask(state,sendRepeat,list,selectRepeat,alarm);

                sendRepeat++;
            }

        result.add(at);
        }

        // Each slot from sendRepeat up to 9 goes out with state 0 and zero repeat and interval, so
        // a shorter list resets the slots it no longer uses.
        for (int close = sendRepeat; close < 10; close++) {
            SendBleCmd.get().alarmTask(0, close, divisionList, 0,0);

        }
        repeat =sendRepeat;
        // The add button stays visible while fewer than 9 slots are used and is hidden at 9 or
        // more.
        if (repeat<9) {
            addText.setVisibility(View.VISIBLE);
        }else {
            addText.setVisibility(View.INVISIBLE);
        }
        return result;
    }

    protected void getAlarmDataList() {
        LogUtil.e("getAlarmDataList---" + mType);
        mPresenter.getAlarmList(mType);
    }

    @Override
    public void setPresenter(Object presenter) {
        // Replaces the presenter built in initPresenter; an object that is not a
        // BaseRemindContract.Presenter throws ClassCastException.
        mPresenter = (BaseRemindContract.Presenter) presenter;
    }

    /**
     * Resends the same slot layout as srcListToShowList without rebuilding rows. As in
     * srcListToShowList, only the first two start times of an alarm are sent.
     */
    private void changeButtonState(ArrayList<DefiniteTime> alarmtList) {
        int sendRepeat=0;
        int state=0;
        for (int i = 0; i < alarmtList.size(); i++) {

            DefiniteTime dt = alarmtList.get(i);
            state = dt.getState() ? 1 : 0;
            int selectRepeat=dt.getRepeatCycle();
            alarm=dt.getInterval();
            try {
                starttimeList.clear();
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());
                for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                    JSONObject object = jsonArray1.getJSONObject(i1);
                    String start = object.getString("startTime");
                    if (i1 < 2) {
                        starttimeList.add(start);
                    }
                    Log.e("时间列表"," "+starttimeList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int j = 0; j < starttimeList.size(); j++) {
                ArrayList<String> list = new ArrayList<>();
                list.add(starttimeList.get(j));
                SendBleCmd.get().alarmTask(state,sendRepeat,list,selectRepeat,alarm);
                sendRepeat++;
            }
        }
        // Same reset as the load path, so after a delete the slots at the end of the range that
        // the list no longer reaches are switched off.
        for (int close = sendRepeat; close < 10; close++) {
            SendBleCmd.get().alarmTask(0, close, divisionList, 0,0);

        }
        repeat =sendRepeat;
        if (repeat<9) {
            addText.setVisibility(View.VISIBLE);
        }else {
            addText.setVisibility(View.INVISIBLE);
        }

    }
}
