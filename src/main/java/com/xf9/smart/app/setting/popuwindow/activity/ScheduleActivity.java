/*
 * Shows the schedule reminders the presenter returns for type 3 and mirrors them onto device slots
 * 0 to 4 through SendBleCmd.scheduleTask. showAlarmList caches the raw DefiniteTime list and turns
 * it into ScheduleItem rows, and the conversion sends one command per start time before resetting
 * the unused slots. Deleting a schedule or clicking its button edits the cached list and resends
 * the whole layout through changeButtonState. The add button opens AddScheduleActivity under
 * request code 17, and an OK result reloads the list.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.adapter.ScheduleAdapter;
import com.xf9.smart.app.setting.bean.ScheduleItem;
import com.xf9.smart.app.setting.popuwindow.RepeateUtil;
import com.xf9.smart.app.setting.popuwindow.presenter.BaseRemindContract;
import com.xf9.smart.app.setting.popuwindow.presenter.BaseRemindPresenterImpl;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 日程提醒界面
 */

public class ScheduleActivity extends TimingListBaseActivity implements BaseRemindContract.View {
    private int mType = 3;  //日程提醒

    private BaseRemindContract.Presenter mPresenter;

    /**
     * The same list object passed to showAlarmList; adapter positions index into it and deletes
     * remove from it in place.
     */
    private ArrayList<DefiniteTime> itemListCache;

    private DefiniteTime sourceItem;

    ArrayList<ScheduleItem> arrayList=new ArrayList<>();
    /**
     * Interval of the schedule converted last, sent as scheduleTask's final argument and
     * overwritten for each schedule.
     */
    private int date;
    /**
     * Scratch list of one schedule's start times; this same object is passed to every scheduleTask
     * call.
     */
    private ArrayList<String> startTimeList=new ArrayList<>();
    private ArrayList<String> divisionList=new ArrayList<>();

    @Override
    protected int initTitleName() {
        return R.string.title_schedule_remind;
    }

    @Override
    protected void initViews() {
        super.initViews();

    }
    @Override
    protected void initViewListener() {
        super.initViewListener();
        final NoticeShare share = new NoticeShare(this);
        recyclerAdapter = new ScheduleAdapter(this,arrayList);
        ((ScheduleAdapter)recyclerAdapter ).addMyItemClickListener(new ScheduleAdapter.OnMyItemClickListener() {
            @Override
            public void itemClick(int position) {
                if (itemListCache != null && itemListCache.size() != 0) {
                }
            }

            @Override
            public void itemDelete(int position) {
                if (itemListCache != null && itemListCache.size() != 0) {
                    // The presenter deletes first, then the cache drops the record so the resend
                    // moves later schedules down into its slots.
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
                    //设置日程选中的状态
                    dt.setState(share.getScTimeState());
                    // The state comes from NoticeShare rather than being flipped here, and it is
                    // saved through the model before all slots are resent.
                    DefiniteTimeModelImpl.getInstance().updateDefiniteTime(dt);
                    changeButtonState(itemListCache);

                }
            }
        });
        setListViewAdapter();
    }

    /**
     * 跳转到日程设置界面
     */
    @Override
    protected void onAddBtnClick() {
        super.onAddBtnClick();
        Intent intent = new Intent(this, AddScheduleActivity.class);
        intent.putExtra("type", mType);
        //选项卡中的item，默认是null
        intent.putExtra("dataItem", sourceItem);
        startActivityForResult(intent, 17);
        // Cleared after launch so the next add starts without a record unless a button is clicked
        // again.
        sourceItem = null;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        getAlarmDataList();
    }

    protected void getAlarmDataList() {
        mPresenter.getAlarmList(mType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled add leaves the rows and the device slots as they are.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            getAlarmDataList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BaseRemindPresenterImpl(this, this);
    }


    @Override
    public void showAlarmList(ArrayList arrayList) {
        // A null list only clears the rows; the cache and the device slots are left alone.
        if (arrayList == null) {
            ((ScheduleAdapter)recyclerAdapter).removeAllItem();
        } else {
            if (recyclerAdapter != null) {
                itemListCache = arrayList;
                // Conversion also sends the slot commands, so each load rewrites the device's
                // schedule slots.
                ArrayList<ScheduleItem> scheduleItemArrayList = srcListToShowList(arrayList);
                ((ScheduleAdapter)recyclerAdapter).addItemList(scheduleItemArrayList);
            }
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        mPresenter = (BaseRemindContract.Presenter) presenter;
    }


    /**
     * Every period entry is read, not just two: each gives a start time and a date, and the row
     * message keeps only the last entry's pair. Example: two schedules with 2 and 1 entries use
     * slots 0, 1 and 2, slots 3 and 4 are reset, and the add button stays visible.
     */
    private ArrayList<ScheduleItem> srcListToShowList( ArrayList<DefiniteTime> list) {
        ArrayList<ScheduleItem> result = new ArrayList<>();
        int sendRepeat = 0;
        int state=0;
        // Declared outside the loop, so d keeps the previous schedule's date until an entry of
        // this schedule replaces it.
        String d=null;
        for (int i = 0; i < list.size(); i++) {
            ScheduleItem at = new ScheduleItem();
            DefiniteTime dt = list.get(i);
            at.setTitle(dt.getName());
            at.setCheck(dt.getState());
            // Each schedule's own switch goes to its slots.
            state = dt.getState() ? 1 : 0;
            int tag=dt.getInterval();
            int rep = dt.getRepeatCycle();
            // Repeat text uses numberToText, and the raw repeat cycle is not passed to
            // scheduleTask.
            String repstr = RepeateUtil.numberToText(rep);
            at.setRepeateText(repstr);
            date =tag;
            try {
                startTimeList.clear();
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());

                for (int i1=0;i1<jsonArray1.length();i1++) {
                    JSONObject jsonObject= jsonArray1.getJSONObject(i1);
                     String  s= jsonObject.getString("startTime");
                      d= jsonObject.getString("date");
                     startTimeList.add(s);
                    at.setMessage(" "+s+" "+d);
                }



                }catch (JSONException e){
                    e.printStackTrace();
            }

            // One slot per start time, but each call receives the whole startTimeList and the date
            // of the last parsed entry.
            for (int j = 0; j < startTimeList.size(); j++) {
                SendBleCmd.get().scheduleTask(state, sendRepeat,d, startTimeList, date);
                Log.e("年份"," "+d);
                sendRepeat++;
            }
            result.add(at);
        }
        // Slots from sendRepeat up to 4 are sent with state 0, a null date and interval 0, so a
        // shorter list resets the slots it no longer uses.
        for (int close = sendRepeat; close < 5; close++) {
            SendBleCmd.get().scheduleTask(0, close,null, divisionList, 0);
        }
        // The add button is hidden only once all five slots are in use.
        if (sendRepeat<5) {
            addText.setVisibility(View.VISIBLE);
        }else {
            addText.setVisibility(View.INVISIBLE);
        }

        return result;
    }
    /**
     * Resends the same slot layout as srcListToShowList after a delete or button click, without
     * rebuilding rows or message text.
     */
    private void changeButtonState(ArrayList<DefiniteTime> list) {
        int sendRepeat = 0;
        int state=0;
        String d=null;
        for (int i = 0; i < list.size(); i++) {
            DefiniteTime dt = list.get(i);

            state = dt.getState() ? 1 : 0;
            int repeat=dt.getRepeatCycle();
            int tag=dt.getInterval();
            date =tag;
            try {
                JSONArray jsonArray1 = new JSONArray(dt.getPeriod());
                startTimeList.clear();
                for (int i1=0;i1<jsonArray1.length();i1++) {
                    JSONObject jsonObject= jsonArray1.getJSONObject(i1);
                    String  s= jsonObject.getString("startTime");
                    d= jsonObject.getString("date");
                    startTimeList.add(s);

                }

            }catch (JSONException e){
                e.printStackTrace();
            }

            for (int j = 0; j < startTimeList.size(); j++) {
                SendBleCmd.get().scheduleTask(state, sendRepeat,d, startTimeList, date);
                sendRepeat++;
            }


        }
        // Same reset as the load path: after a delete the now unused slots at the end are switched
        // off.
        for (int close = sendRepeat; close < 5; close++) {
            SendBleCmd.get().scheduleTask(0, close,null, divisionList, 0);
        }
        if (sendRepeat<5) {
            addText.setVisibility(View.VISIBLE);
        }else {
            addText.setVisibility(View.INVISIBLE);
        }

    }

}
