/*
 * Lets the user create or edit an alarm reminder and saves it as a DefiniteTime record. initViews
 * reads the reminder type and an optional record to edit from the launching Intent. When a record
 * is given, initEditMessage fills the name, tag, repeat cycle and time rows from it. Each time
 * picked in AlarmSelectDialog goes both into starttimeList and into a removable row in
 * addTimeLayout, while the repeat dialog and the tag popup set selectRepeat and alarmTag. The
 * finish button checks the form, then setResult writes everything into the record, passes it to
 * DefiniteTimeModelImpl and closes with RESULT_OK.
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
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmRepeatSelectDialog;
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmSelectDialog;
import com.xf9.smart.app.setting.widget.SelectDetermineTimeDialog;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;
import com.xf9.smart.util.share.NoticeShare;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟
 * 
 */
public class AddAlarmActivity extends AppBaseActivity implements
        View.OnClickListener {

    private TextView finish;
    private LinearLayout addTimeLayout;
    private Button addbtn;
    private TextView alarmName;
    /**
     * Start times, loaded or picked, kept in step with the rows of addTimeLayout; setResult
     * serialises them in this order as the period JSON.
     */
    private ArrayList<String> starttimeList = new ArrayList<String>();
    private ArrayList<String> divisionList = new ArrayList<String>();
    private RelativeLayout repeateLayout;
    private TextView repeateDay;
    /**
     * Reminder type from the "type" Intent extra, 0 when the caller passes none; it is written
     * unchanged into the record.
     */
    private int remindtype;
    /**
     * Rows counted in addTimeLayout; outside I6 devices the add button and addTimeView keep it at
     * 2 or below, and each remove click lowers it.
     */
    private int timeNumCount;
    /**
     * Record being edited, from the "dataItem" extra; null means a new record is being created.
     */
    private DefiniteTime sourceItem;
    /**
     * Repeat-cycle value from AlarmRepeatSelectDialog or from the edited record, saved as the
     * record's repeat cycle.
     */
    private int selectRepeat;
    private RelativeLayout tagAlarm;
    /**
     * Zero-based tag index stored in the record's interval field; the popup reports 1-based
     * numbers, so picking 3 stores 2.
     */
    private int alarmTag;
    private TagPopupWindow tagPopupWindow;
    private AlarmSelectDialog alarmTimeSelectDialog;
    private AlarmRepeatSelectDialog alarmRepeatSelectDialog;
    /**
     * Mode passed to TagPopupWindow when it is created.
     */
    private static final int TYPE = 1;
    private String name;
    private int number;

    protected int initLayoutID() {

        return R.layout.activity_add_alarm_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleView();
        initTitle();
        addTimeLayout = (LinearLayout) findView(R.id.add_time_gridLayout);
        addbtn = (Button) findView(R.id.add);
        alarmName = (TextView) findView(R.id.alarm_name_et);
        repeateLayout = (RelativeLayout) findView(R.id.repeate_layout);
        tagAlarm = (RelativeLayout) findView(R.id.alarm_tag);
        repeateDay = (TextView) findView(R.id.repeate_text);
        remindtype = getIntent().getIntExtra("type", 0);
        sourceItem = (DefiniteTime) getIntent().getSerializableExtra("dataItem");
        // Must run after the views above are found, because it writes into alarmName, repeateDay
        // and addTimeLayout.
        initEditMessage();
    }

    /**
     * Fills the form from the record being edited. The period JSON is read back as the
     * "startTime" entries setResult writes, one row per time. A JSONException stops the loop,
     * keeping the rows read so far.
     */
    private void initEditMessage()
    {
      if(sourceItem!=null)
      {
          alarmName.setText(sourceItem.getName());
          String period = sourceItem.getPeriod();
          selectRepeat = sourceItem.getRepeatCycle();
          alarmTag = sourceItem.getInterval();
          try {
              JSONArray jsonArray = new JSONArray(period);
              starttimeList.clear();
              for(int i=0;i<jsonArray.length();i++)
              {
                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                  String startTime = jsonObject.getString("startTime");
                  starttimeList.add(startTime);
                  // Each loaded time also goes through addTimeView, so it counts toward the
                  // two-row limit like a picked one.
                  addTimeView(startTime);
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
          // Rebuilding the repeat label from the stored cycle lets callbackValue's non-empty check
          // pass without reopening the repeat dialog.
          String repeate  = RepeateUtil.numToText(sourceItem.getRepeatCycle());
          repeateDay.setText(repeate);
      }
    }

    @Override
    protected void initTitleView() {
        backImageView = (ImageView) findView(R.id.header_left_btn);
        titleTextView = (TextView) findView(R.id.header_text);
        finish = (TextView) findView(R.id.header_right_btn);
        finish.setVisibility(View.VISIBLE);
        finish.setText(R.string.guide_text_finish);
    }

    private void initTitle() {
        setTitleTextView(R.string.title_edit_alarm);
    }

    protected void initViewListener() {
        super.initViewListener();
        backImageView.setOnClickListener(this);
        finish.setOnClickListener(this);
        addbtn.setOnClickListener(this);
        repeateLayout.setOnClickListener(this);
        tagAlarm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.header_left_btn:
            onBackImageClick();
            break;
        case R.id.header_right_btn:
            callbackValue();
            break;
        case R.id.add:
            // The picker opens only while fewer than two rows are counted; addTimeView also hides
            // the add button when the count reaches 2.
            if(timeNumCount<2)
            {
                showAddDialog();
            }
            break;
        case R.id.repeate_layout:
            showRepeateDialog();
            break;
        case R.id.alarm_tag:
                showPopupWindow(v);
            break;
        default:
            break;
        }
    }

    private void showPopupWindow(View view) {
        NoticeShare noticeShare = new NoticeShare(AddAlarmActivity.this);
        // The popup and its listener are built once, and NoticeShare's tag is reset to 0 only on
        // that first creation; later clicks reshow the same popup.
        if(tagPopupWindow == null)
        {
            noticeShare.setAlarmTag(0);
           tagPopupWindow = new TagPopupWindow(AddAlarmActivity.this, TYPE);
           tagPopupWindow.addSelectFinishListener(new TagPopupWindow.onSelectFinishListener() {
               @Override
               public void onFinish(int number) {
                    // Converts the popup's 1-based number to the 0-based tag kept in the record,
                    // e.g. 1 becomes 0.
                    alarmTag = number-1;
                   setTag(number);
               }
           });
            tagPopupWindow.showPopupWindow(view);
        }
        else
        {
            tagPopupWindow.showPopupWindow(view);
        }
    }

    private void setTag(int number){

        // Numbers 1 to 11 each put a preset label into the name field; any other number leaves the
        // current name as it is.
        switch (number) {
            case 1:
                alarmName.setText(R.string.alarmClock);
                break;
            case 2:
                alarmName.setText(R.string.getUp);
                break;
            case 3:
                alarmName.setText(R.string.sleep);
                break;
            case 4:
                alarmName.setText(R.string.rendezvous);
                break;
            case 5:
                alarmName.setText(R.string.party);
                break;
            case 6:
                alarmName.setText(R.string.haveAMeal);
                break;
            case 7:
                alarmName.setText(R.string.takePills);
                break;
            case 8:
                alarmName.setText(R.string.work);
                break;
            case 9:
                alarmName.setText(R.string.physicalExamination);
                break;
            case 10:
                alarmName.setText(R.string.meeting);
                break;
            case 11:
                alarmName.setText(R.string.sports);
                break;
        }
    }

    /**
     * Overloads Activity.setResult by name only; the two-argument setResult(RESULT_OK,
     * resultIntent) call below goes to the Activity method, not back here.
     */
    private void setResult(String timeName)
    {
        Intent resultIntent = new Intent();
        DefiniteTime definiteTime = new DefiniteTime();
        // When editing, the fields below are written onto the passed record itself, so any field
        // not set here keeps its loaded value; a new record starts from a blank DefiniteTime.
        if(sourceItem!=null)
        {
           definiteTime = sourceItem;
        }
        definiteTime.setUseId(MyApp.get().getUserInfo().getId());
        definiteTime.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
        definiteTime.setType(remindtype);
        // Saving always marks the alarm as switched on.
        definiteTime.setState(true);
        definiteTime.setRepeatCycle(selectRepeat);
        definiteTime.setName(timeName);
        definiteTime.setInterval(alarmTag);
        // Builds a period such as [{"startTime":"09:00"}], the format initEditMessage parses back
        // when the record is edited.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < starttimeList.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("startTime", starttimeList.get(i));
                LogUtil.e("put:----->"+starttimeList.get(i));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("添加："+"-----》"+jsonArray.toString());
        definiteTime.setPeriod(jsonArray.toString());
        DefiniteTimeModelImpl.getInstance().updateDefiniteTime(definiteTime);
        // This result Intent carries no extras, so the caller receives only RESULT_OK.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void callbackValue() {
        String alarmNameText = alarmName.getText().toString();
        String repeat = repeateDay.getText().toString();
        // A name, a repeat label and at least one time are all required; if any is missing a toast
        // asks to complete the form and nothing is saved.
        if (alarmNameText.isEmpty() || repeat.isEmpty()|| starttimeList.size()==0){
            ToastUtil.showShort(AddAlarmActivity.this, getString(R.string.complete));
        } else {
            setResult(alarmNameText);
        }
    }

    private void showAddDialog() {
        // The dialog is created once with a 09:00 default, and its listener appends each chosen
        // time to starttimeList before adding its row. Later calls reopen the same dialog only
        // when it is not already showing.
        if(alarmTimeSelectDialog == null)
        {
            alarmTimeSelectDialog = new AlarmSelectDialog(this);
            alarmTimeSelectDialog.setDetermineTimeChanged(new SelectDetermineTimeDialog.OnDetermineTimeChanged() {

                @Override
                public void onTimeChanged(String time) {

                       starttimeList.add(time);
                       addTimeView(time);
                }
            });
            alarmTimeSelectDialog.setDetermineTime("09:00");
            alarmTimeSelectDialog.show();
        }
        else
        {
            LogUtil.e("showAddDialog  isShowing");
            if (!alarmTimeSelectDialog.isShowing()) {
                alarmTimeSelectDialog.show();
            }
        }
    }
    
    private void addTimeView(String time){
        // When no row is counted, any views still in the layout are cleared before the new row
        // goes in.
        if(timeNumCount==0)
        {
            addTimeLayout.removeAllViews();
        }
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_add_time, null,false);
        final Button remove = (Button)layout.findViewById(R.id.button);
        remove.setBackground(null);
        remove.setText("-");
        final TextView value = (TextView)layout.findViewById(R.id.value);
        value.setText(time);
        // The loop below rebinds every row's remove button, including this new one, so this
        // listener is replaced.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeNumCount--;
                addTimeLayout.removeView(layout);
                addbtn.setVisibility(View.VISIBLE);
            }
        });
        // On I6 devices the row is shown without raising timeNumCount, and the add button is
        // hidden right after it.
        if(DeviceType.isI6())
        {
            addTimeLayout.addView(layout);
            addbtn.setVisibility(View.GONE);
        }
        else {
            // Other devices allow two rows: a call at count 2 neither shows nor counts its row,
            // and the add button disappears once the count reaches 2.
            if(timeNumCount<2) {
                timeNumCount++;
                addTimeLayout.addView(layout);
                if(timeNumCount==2)
                {
                    addbtn.setVisibility(View.GONE);
                }
            }
        }
        // Rebinding every row gives each remove button a handler that also deletes its time from
        // starttimeList, not only the view.
        for(int i=0;i<addTimeLayout.getChildCount();i++)
        {
            final View view = addTimeLayout.getChildAt(i);
            final View remo = view.findViewById(R.id.button);
            final TextView t = (TextView)view.findViewById(R.id.value);
            remo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeNumCount--;
                    String values = t.getText().toString();
                    // drop the start time shown in the removed row
                    for(int i=0;i<starttimeList.size();i++)
                    {
                        String s = starttimeList.get(i);
                        // Only the first equal entry is removed, so two rows showing the same time
                        // each remove one copy.
                        if(s.equals(values))
                        {
                            starttimeList.remove(i);
                            break;
                        }
                    }
                    addTimeLayout.removeView(view);
                    // Freeing a slot makes the add button visible again.
                    addbtn.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    private void showRepeateDialog() {
        // Built once; its listener stores the chosen label in repeateDay and the numeric cycle in
        // selectRepeat, which setResult saves.
        if(alarmRepeatSelectDialog == null)
        {
            alarmRepeatSelectDialog = new AlarmRepeatSelectDialog(this);
            alarmRepeatSelectDialog.addSettingFinishListener(new AlarmRepeatSelectDialog.onSettingFinishListener() {
                @Override
                public void onFinish(String text,int repeat) {

                    repeateDay.setText(text);
                    selectRepeat = repeat;
                }
            });
            alarmRepeatSelectDialog.show();
        }
        else
        {
            alarmRepeatSelectDialog.show();
        }
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        // The screen closes without calling setResult, so nothing is written to the model on this
        // path.
        finish();
    }
}
