/*
 * Lets the user create or edit a body-check reminder as a DefiniteTime record holding up to three
 * start-end time ranges, an interval and a repeat cycle. initViews shows a default name built from
 * HealthShare's body-check time and ties the interval spinner to pos. When a record arrives in the
 * "dataItem" extra, initEditMessage loads its ranges, interval and repeat label. Ranges picked in
 * AlarmTimeSelectDialog go into the parallel starttimeList and endtimeList and into removable
 * rows. The finish button checks the form, then setResult writes the record to
 * DefiniteTimeModelImpl and returns it with RESULT_OK.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.setting.popuwindow.RepeateUtil;
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmRepeatSelectDialog;
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmTimeSelectDialog;
import com.xf9.smart.app.setting.widget.SleepTimeSelect;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;
import com.xf9.smart.util.share.HealthShare;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体格检测提醒
 *
 */
public class AddCheckActivity extends AppBaseActivity implements
        View.OnClickListener {

    private TextView finish;
    private LinearLayout addTimeLayout;
    private Button addbtn;
    private TextView alarmName;
    private Spinner intervalTime;
    /**
     * starttimeList and endtimeList are parallel: index i of each forms one range, shown in a row
     * as "start - end".
     */
    private ArrayList<String> starttimeList = new ArrayList<String>();
    private ArrayList<String> endtimeList = new ArrayList<String>();
    private RelativeLayout repeateLayout;
    private TextView repeateDay;
    private int remindtype;
    private HealthShare healthShare;
    /**
     * Rows counted in addTimeLayout, kept at 3 or below by onClick and addTimeView and lowered by
     * each remove click.
     */
    private int timeNumCount;
    /**
     * Record being edited, from the "dataItem" extra; null means a new record.
     */
    private DefiniteTime sourceItem;
    private AlarmTimeSelectDialog alarmTimeSelectDialog;
    private AlarmRepeatSelectDialog alarmRepeatSelectDialog;
    /**
     * Repeat-cycle value from the repeat dialog or the edited record, saved by setResult.
     */
    private int repeatNum;
    private TextView alarmTypeName;
    private EditText inputValue;
    /**
     * Index into R.array.timeArray of the chosen interval; it starts at 0 and is updated by the
     * spinner listener and by initEditMessage.
     */
    private int pos = 0;

    protected int initLayoutID() {

        return R.layout.activity_add_check_time_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();

        healthShare = new HealthShare(this);
        // The stored body-check time divided by 60.0, so a stored 90 is shown as "1.5" followed by
        // the minutes label.
        double bodyTime = healthShare.getBodyCheckTime() / 60.0;
        initTitleView();
        initTitle();
        alarmTypeName = (TextView)findView(R.id.type_name);
        addTimeLayout = (LinearLayout) findView(R.id.add_time_gridLayout);
        addbtn = (Button) findView(R.id.add);
        alarmName = (TextView) findView(R.id.alarm_name_et);
        alarmName.setText(bodyTime + getResources().getString(R.string.minuters));
        intervalTime = (Spinner) findView(R.id.alarm_min_et);
        intervalTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        repeateLayout = (RelativeLayout) findView(R.id.repeate_layout);
        repeateDay = (TextView) findView(R.id.repeate_text);
        remindtype = getIntent().getIntExtra("type", 0);
        sourceItem = (DefiniteTime) getIntent().getSerializableExtra("dataItem");
        LogUtil.e("item：："+sourceItem);
        // When a record is passed, this replaces the default name above with the record's name.
        initEditMessage();
    }

    private void initEditMessage()
    {
        if(sourceItem!=null)
        {
            alarmName.setText(sourceItem.getName());
            String period = sourceItem.getPeriod();
            repeatNum = sourceItem.getRepeatCycle();
            try {
                JSONArray jsonArray = new JSONArray(period);
                starttimeList.clear();
                endtimeList.clear();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String startTime = jsonObject.getString("startTime");
                    String endTime = jsonObject.getString("endTime");
                    starttimeList.add(startTime);
                    endtimeList.add(endTime);
                    // Rows are labelled "start - end", the form the remove handler later splits on
                    // "-".
                    addTimeView(startTime+" - "+endTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The record's interval is matched against R.array.timeArray to find the spinner position.
            String[] timeArray = getResources().getStringArray(R.array.timeArray);
            for (int i = 0; i < timeArray.length; i++) {
                // Each array entry must parse as an integer; if none equals the stored interval,
                // the loop leaves pos and the spinner selection unchanged.
                if (Integer.parseInt(timeArray[i]) == sourceItem.getInterval()) {
                    pos = i;
                    intervalTime.setSelection(i);
                    break;
                }
            }
            // Rebuilding the repeat label lets callbackValue's non-empty check pass without
            // reopening the dialog.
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
        setTitleTextView(R.string.title_add_alarm);
    }

    protected void initViewListener() {
        super.initViewListener();
        backImageView.setOnClickListener(this);
        finish.setOnClickListener(this);
        addbtn.setOnClickListener(this);
        repeateLayout.setOnClickListener(this);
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
                // The range picker opens only while fewer than three ranges are counted.
                if(timeNumCount<3)
                {
                    showAddDialog();
                }
                break;
            case R.id.repeate_layout:
                showRepeateDialog();
                break;
            default:
                break;
        }
    }

    private void showAddDialog() {
        if(alarmTimeSelectDialog == null)
        {
            // The dialog is created once with a 07:00 to 09:00 default; its listener adds the row
            // and then appends start and end at the same index of both lists. Later calls reopen
            // it only if it is not showing.
            alarmTimeSelectDialog = new AlarmTimeSelectDialog(this);
            alarmTimeSelectDialog.setOnSleepTimeChangeListener(new SleepTimeSelect.OnSleepTimeChangeListener() {
                @Override
                public void onSleepTimeChange(String startTime, String endTime) {
                    LogUtil.e("onSleepTimeChange"+startTime+";;;"+endTime);
                    addTimeView(startTime + " - " + endTime);
                    starttimeList.add(startTime);
                    endtimeList.add(endTime);
                }
            });
            alarmTimeSelectDialog.setShowTime("07:00", "09:00");
            alarmTimeSelectDialog.show();
        }
        else
        {
            if (!alarmTimeSelectDialog.isShowing()) {
                alarmTimeSelectDialog.show();
            }
        }
    }

    private void showRepeateDialog() {
        if(alarmRepeatSelectDialog == null)
        {
            alarmRepeatSelectDialog = new AlarmRepeatSelectDialog(this);
            alarmRepeatSelectDialog.addSettingFinishListener(new AlarmRepeatSelectDialog.onSettingFinishListener() {
                @Override
                public void onFinish(String text,int sum) {
                    // The numeric cycle goes to repeatNum for saving, and the label to repeateDay
                    // for display and validation.
                    repeatNum = sum;
                    repeateDay.setText(text);
                }
            });
            alarmRepeatSelectDialog.show();
        }
        else
        {
            alarmRepeatSelectDialog.show();
        }
    }

    /**
     * 添加时间view
     */
    private void addTimeView(final String time) {
        // When no row is counted, any views left in the layout are cleared before the first new
        // row.
        if (timeNumCount == 0) {
            addTimeLayout.removeAllViews();
        }
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_add_time, null,false);
        final Button remove = (Button)layout.findViewById(R.id.button);
        remove.setBackground(null);
        remove.setText("-");
        final TextView value = (TextView)layout.findViewById(R.id.value);
        value.setText(time);
        // A call at count 3 neither shows nor counts its row; the add button hides once the count
        // reaches 3.
        if(timeNumCount<3)
        {
            timeNumCount++;
            addTimeLayout.addView(layout);
            if(timeNumCount==3)
            {
                addbtn.setVisibility(View.GONE);
            }
        }
        // Every row's remove button is rebound so that removing a row also drops its range from
        // both lists.
        for(int i=0;i<addTimeLayout.getChildCount();i++)
        {
            final View view = addTimeLayout.getChildAt(i);
            final View remo = view.findViewById(R.id.button);
            final TextView t = (TextView)view.findViewById(R.id.value);
            remo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeNumCount--;
                    // row text is "start - end"
                    String[] temp =  t.getText().toString().split("-");
                    // For "07:00 - 09:00" the split gives "07:00 " and " 09:00", which trim back
                    // to the stored strings.
                    String startime = temp[0].trim();
                    String endtime = temp[1].trim();
                    // Start and end are removed together, at the first index where both are equal.
                    for(int i=0;i<starttimeList.size();i++)
                    {
                        if(starttimeList.get(i).equals(startime) && endtimeList.get(i).equals(endtime))
                        {
                            starttimeList.remove(i);
                            endtimeList.remove(i);
                            break;
                        }
                    }
                    addTimeLayout.removeView(view);
                    addbtn.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Overloads Activity.setResult by name only; the two-argument call below reaches the Activity
     * method.
     */
    private void setResult(String timeName,int interValTimeValue)
    {
        Intent resultIntent = new Intent();
        DefiniteTime definiteTime = new DefiniteTime();
        // When editing, the fields below overwrite the passed record itself, so fields not set
        // here keep their loaded values; a new record starts blank.
        if(sourceItem!=null)
        {
            definiteTime = sourceItem;
        }
        definiteTime.setUseId(MyApp.get().getUserInfo().getId());
        definiteTime.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
        definiteTime.setType(remindtype);
        definiteTime.setState(true);
        definiteTime.setRepeatCycle(repeatNum);
        definiteTime.setName(timeName);
        definiteTime.setInterval(interValTimeValue);
        // Builds a period such as [{"startTime":"07:00","endTime":"09:00"}], the format
        // initEditMessage reads back.
        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<starttimeList.size();i++)
        {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("startTime",starttimeList.get(i));
                jsonObject.put("endTime",endtimeList.get(i));
                LogUtil.e("put:----->"+starttimeList.get(i)+","+endtimeList.get(i));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("添加："+"-----》"+jsonArray.toString());
        definiteTime.setPeriod(jsonArray.toString());
        // The saved record also goes back to the caller under the same "dataItem" key it was
        // received with.
        resultIntent.putExtra("dataItem", definiteTime);
        DefiniteTimeModelImpl.getInstance().updateDefiniteTime(definiteTime);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void callbackValue() {
        String[] timeArray = getResources().getStringArray(R.array.timeArray);
        String alarmNameText = alarmName.getText().toString();
        // pos selects the interval string; with the default pos of 0 the first array entry is used
        // if the spinner was never moved.
        String alarmTimeValues = timeArray[pos];
        String repeat = repeateDay.getText().toString();
        // A name, an interval, a repeat label and at least one range are all required; otherwise a
        // toast asks to complete the form and nothing is saved.
        if (alarmNameText.isEmpty() || alarmTimeValues.isEmpty() || repeat.isEmpty()||starttimeList.size()==0){
            ToastUtil.showShort(AddCheckActivity.this,getString(R.string.complete));
        } else {
            // The chosen entry must parse as an integer; its value is saved as the record's
            // interval.
            setResult(alarmNameText,Integer.parseInt(alarmTimeValues));
        }
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        // The screen closes without calling setResult, so no record is written on this path.
        finish();
    }
}
