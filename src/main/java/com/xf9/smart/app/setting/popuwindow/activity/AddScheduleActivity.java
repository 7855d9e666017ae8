/*
 * Screen for creating or editing a schedule reminder with one time, one date, a repeat cycle and a
 * tag chosen from a popup. Each picker writes to its own state: the time dialog to starttimeList
 * and timeText, the date dialog to dateList and dateText, the repeat dialog to selectRepeat, and
 * the tag popup to dataTag and the name field. The header finish button checks the form and builds
 * a DefiniteTime whose period is a JSON array of startTime/date objects and whose interval field
 * holds the tag. It then passes the record to DefiniteTimeModelImpl and closes with RESULT_OK.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.setting.popuwindow.RepeateUtil;
import com.xf9.smart.app.setting.popuwindow.TagPopupWindow;
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmSelectDialog;
import com.xf9.smart.app.setting.popuwindow.dialog.ScheduleRepeatSelectDialog;
import com.xf9.smart.app.setting.popuwindow.dialog.ScheduleSelectDateDialog;
import com.xf9.smart.app.setting.widget.SelectDetermineTimeDialog;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddScheduleActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Passed to the TagPopupWindow constructor when the popup is first built.
     */
    private static final int TYPE = 2;
    private TextView timeText;
    private TextView dateText;
    private RelativeLayout repeateLayout;
    private RelativeLayout dateTag;
    private LinearLayout addTimeLayout;
    private Button addbtn;
    private TextView dateName;
    /**
     * Tag index stored 0-based: the popup reports 1 to 11 and showPopupWindow subtracts one, so
     * choice 4 is kept as 3. It is saved in the record's interval field and read back from there
     * when editing.
     */
    private int dataTag;//自定义的标签
    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;

    private int remindtype;

    private TextView finish;
    //记录时间分段的数据
    private ArrayList<String> starttimeList = new ArrayList<>();
    /**
     * Parallel to starttimeList: entry i of both lists forms one startTime/date pair in the saved
     * period. Each picker replaces its list with a single entry.
     */
    private ArrayList<String> dateList= new ArrayList<>();

    private int timeNumCount;
    //重复周期
    private int selectRepeat;
    private TextView repeateDay;

    //传过来的数据
    private DefiniteTime sourceItem;

    @Override
    protected int initLayoutID() {
        return R.layout.activity_add_schedule_layout;
    }


    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        initTitle();
        addbtn = (Button) findView(R.id.add);

        timeText = (TextView) findView(R.id.time_text);
        dateText = (TextView) findView(R.id.date_text);
        repeateLayout = (RelativeLayout) findView(R.id.repeate_layout);
        dateTag = (RelativeLayout) findView(R.id.date_tag);
        repeateDay = (TextView) findView(R.id.repeate_text);
        dateLayout = (RelativeLayout) findView(R.id.date_layout);
        timeLayout = (RelativeLayout) findView(R.id.time_layout);

        // The "type" extra defaults to 0. If "dataItem" is absent, sourceItem stays null and the
        // screen creates a new entry; otherwise the form edits that record.
        remindtype = getIntent().getIntExtra("type",0);
        sourceItem = (DefiniteTime) getIntent().getSerializableExtra("dataItem");
        // The name field. Both initEditMessage and setTag write into it, and its text is what
        // setResult saves as the name.
        dateName = (TextView) findViewById(R.id.alarm_name_et);


        initEditMessage();
    }

    /**
     * Fills the form from sourceItem: the name, the repeat number, the tag taken from the interval
     * field, and the period JSON of startTime/date objects. Every element is appended to the
     * lists, but timeText and dateText are overwritten on each pass, so with several elements only
     * the last is shown. On a JSONException the entries read so far stay, and the repeat text is
     * still set.
     */
    private void initEditMessage() {
        if (sourceItem != null) {
            dateName.setText(sourceItem.getName());
            String period = sourceItem.getPeriod();
            selectRepeat = sourceItem.getRepeatCycle();
            dataTag = sourceItem.getInterval();
            //分离时间
            try {
                JSONArray jsonArray1 = new JSONArray(period);
                starttimeList.clear();
                dateList.clear();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    String s = jsonObject.getString("startTime");
                    String date = jsonObject.getString("date");
                    starttimeList.add(s);
                    dateList.add(date);

                    timeText.setText(s);
                    dateText.setText(date);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The stored cycle is shown as text through RepeateUtil.numberToText, while
            // selectRepeat keeps the number.
            String repeate = RepeateUtil.numberToText(sourceItem.getRepeatCycle());
            repeateDay.setText(repeate);
        }
    }

    private void addTimeView(String text){
        if (timeNumCount == 0){
            if (addTimeLayout != null)
            addTimeLayout.removeAllViews();
        }

        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_add_time,null,false);

        final Button add = (Button) layout.findViewById(R.id.button);
        add.setBackground(null);
        add.setText("-");
        TextView value = (TextView) layout.findViewById(R.id.value);
        value.setText(text);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeNumCount--;
                addTimeLayout.removeView(layout);
                addbtn.setVisibility(View.VISIBLE);
            }
        });

        if (timeNumCount <5){
            timeNumCount++;
            addTimeLayout.addView(layout);
            if (timeNumCount == 5){
                addbtn.setVisibility(View.GONE);
            }
        }



        for (int i = 0; i < addTimeLayout.getChildCount(); i++){

            final View root = addTimeLayout.getChildAt(i);

            final View remo = root.findViewById(R.id.button);
            final TextView t = (TextView) root.findViewById(R.id.value);

            remo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeNumCount--;
                    String str = t.getText().toString();

                    //删除对应的时间
                    int index = addTimeLayout.indexOfChild(root);
                    if (index >= 0 && index < starttimeList.size()) {
                        starttimeList.remove(index);
                        if (index < dateList.size()) {
                            dateList.remove(index);
                        }
                    }

                    addTimeLayout.removeView(root);
                    addbtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    private void initTitle() {
        setTitleTextView(R.string.title_schedule_alarm);
    }

    /**
     * Taps on the date, time, repeat and tag rows open the matching picker through onClick. The
     * header back and finish buttons are routed there too.
     */
    @Override
    protected void initViewListener() {
        super.initViewListener();
        backImageView.setOnClickListener(this);
        finish.setOnClickListener(this);
        repeateLayout.setOnClickListener(this);
        dateTag.setOnClickListener(this);

        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
    }

    /**
     * Binds the header views held by the base class and turns the right header button into the
     * finish action that onClick handles.
     */
    @Override
    protected void initTitleView() {
        backImageView = (ImageView) findView(R.id.header_left_btn);
        titleTextView = (TextView) findView(R.id.header_text);
        finish = (TextView) findView(R.id.header_right_btn);
        finish.setVisibility(View.VISIBLE);
        finish.setText(R.string.guide_text_finish);
    }

    private AlarmSelectDialog alarmTimeSelectDialog;

    /**
     * Builds the time dialog once, preset to 09:00, and reuses it. A chosen time replaces the
     * whole of starttimeList with that one value, so the list holds one time after a pick, and the
     * time is also shown in timeText.
     */
    private void showAddDialog() {
        if (alarmTimeSelectDialog == null) {
            alarmTimeSelectDialog = new AlarmSelectDialog(this);
            alarmTimeSelectDialog.setDetermineTimeChanged(new SelectDetermineTimeDialog.OnDetermineTimeChanged() {
                @Override
                public void onTimeChanged(String time) {
                    starttimeList.clear();
                    starttimeList.add(time);
                    timeText.setText(time);
                }
            });
            alarmTimeSelectDialog.setDetermineTime("09:00");
            alarmTimeSelectDialog.show();
        }else {
            LogUtil.e("showAddDialog  isShowing");
            if (!alarmTimeSelectDialog.isShowing()){
                alarmTimeSelectDialog.show();
            }
        }


    }

    private ScheduleSelectDateDialog scheduleSelectDateDialog;
    /**
     * Same lazy pattern for the date. A chosen date replaces dateList with that one entry and
     * appears in dateText, pairing with the single time at index 0.
     */
    private void showCalendarDialog() {
        if (scheduleSelectDateDialog == null){
            scheduleSelectDateDialog = new ScheduleSelectDateDialog(this);
            scheduleSelectDateDialog.addOnDeterminClick(new ScheduleSelectDateDialog.OnDeterminClick() {
                @Override
                public void onDateSelect(String date) {
                    dateList.clear();
                    dateList.add(date);
                    dateText.setText(date);
                }
            });
            scheduleSelectDateDialog.show();
        }else if (!scheduleSelectDateDialog.isShowing()){
            scheduleSelectDateDialog.show();
        }

    }

    private ScheduleRepeatSelectDialog scheduleRepeatSelectDialog;
    /**
     * Creates the repeat dialog once. Its result number goes to selectRepeat and its text to
     * repeateDay. Later taps reshow the dialog only when it is not already visible.
     */
    private void showSelectRepeat() {
        if (scheduleRepeatSelectDialog ==null){
            scheduleRepeatSelectDialog = new ScheduleRepeatSelectDialog(this);
            scheduleRepeatSelectDialog.addSettingFinishListener(new ScheduleRepeatSelectDialog.onSettingFinishListener() {
                @Override
                public void onFinish(String result, int resultNum) {
                    selectRepeat = resultNum;
                    repeateDay.setText(result);
                }
            });
            scheduleRepeatSelectDialog.show();
        }else if (!scheduleRepeatSelectDialog.isShowing()){
            scheduleRepeatSelectDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.repeate_layout:
                // 循环设置
                showSelectRepeat();
                break;
            case R.id.date_tag:
                showPopupWindow(view);
                break;
            case R.id.date_layout:
                // 日历选择
                showCalendarDialog();
                break;
            case R.id.time_layout:
                // 时间选择
                showAddDialog();
                break;
            case R.id.header_left_btn:
                onBackImageClick();
                break;
            case R.id.header_right_btn:
                callbackValue();

                break;
        }
    }


    private TagPopupWindow tagPopupWindow;
    /**
     * A NoticeShare is made on each call, but setDateTag(0) runs only when the popup is first
     * built. The selection callback stores num minus one in dataTag and sets the name field from
     * num through setTag. Later calls just show the existing popup anchored at the tapped view.
     */
    private void showPopupWindow(View view) {
        NoticeShare share = new NoticeShare(this);
        if (tagPopupWindow == null){

            share.setDateTag(0);
            tagPopupWindow = new TagPopupWindow(this,TYPE);
            tagPopupWindow.addSelectFinishListener(new TagPopupWindow.onSelectFinishListener() {
                @Override
                public void onFinish(int num) {
                    dataTag = num-1;
                    setTag(num);
                }
            });
            tagPopupWindow.showPopupWindow(view);
        }else {
            tagPopupWindow.showPopupWindow(view);
        }
    }



    /**
     * Maps a tag number from 1 to 11 to its label string in the name field; for example, 6 sets
     * the haveAMeal text. Any other number leaves the name as it was, so a name loaded or set
     * earlier survives.
     */
    private void setTag(int text) {
        switch (text){
            case 1:
                dateName.setText(R.string.alarmClock);
                break;
            case 2:
                dateName.setText(R.string.getUp);
                break;
            case 3:
                dateName.setText(R.string.sleep);
                break;
            case 4:
                dateName.setText(R.string.rendezvous);
                break;
            case 5:
                dateName.setText(R.string.party);
                break;
            case 6:
                dateName.setText(R.string.haveAMeal);
                break;
            case 7:
                dateName.setText(R.string.takePills);
                break;
            case 8:
                dateName.setText(R.string.work);
                break;
            case 9:
                dateName.setText(R.string.physicalExamination);
                break;
            case 10:
                dateName.setText(R.string.meeting);
                break;
            case 11:
                dateName.setText(R.string.sports);
                break;

        }
    }


    /**
     * Closes the screen without saving.
     */
    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    /**
     * Requires a name, date text, time text and at least one stored time. Otherwise a short toast
     * asks the user to complete the form and the screen stays open. The repeat text is not part of
     * the check, so a new entry whose repeat was never chosen is saved with selectRepeat at 0.
     */
    private void callbackValue() {
        String name = dateName.getText().toString();
        String date = dateText.getText().toString();
        String time = timeText.getText().toString();
        repeateDay.getText().toString();
        if (!(name.isEmpty()) && !(date.isEmpty()) && !(time.isEmpty()) && (starttimeList.size() != 0)){
            setResult(name);
        }else {
            ToastUtil.showShort(this,getString(R.string.complete));
        }

    }

    /**
     * Builds the record. An edit writes into sourceItem itself; a new entry starts from an empty
     * DefiniteTime. The user id and BLE MAC come from MyApp, state is set true, and the interval
     * field carries the 0-based tag. Each starttimeList entry is paired with the dateList entry at
     * the same index to form the period array. The record goes to updateDefiniteTime, and the
     * activity closes with RESULT_OK through a result intent that carries no extras.
     */
    private void setResult(String name){
        Intent intent = new Intent();

        DefiniteTime definiteTime = new DefiniteTime();
        if (sourceItem != null){
            definiteTime = sourceItem;
        }
        definiteTime.setUseId(MyApp.get().getUserInfo().getId());
        definiteTime.setDeviceMac(MyApp.get().getConfigShare().getBleMac());


        definiteTime.setType(remindtype);
        definiteTime.setRepeatCycle(selectRepeat);
        definiteTime.setState(true);

        definiteTime.setName(name);
        definiteTime.setInterval(dataTag);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < starttimeList.size(); i++){
            try {
                JSONObject object = new JSONObject();
                object.put("startTime",starttimeList.get(i));
                object.put("date",dateList.get(i));
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("添加：-----》"+jsonArray.toString());
        definiteTime.setPeriod(jsonArray.toString());

        //更新数据
        DefiniteTimeModelImpl.getInstance().updateDefiniteTime(definiteTime);

        setResult(RESULT_OK, intent);
        finish();
    }

}
