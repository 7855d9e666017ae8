/*
 * Screen for creating or editing a drink or sit reminder built from up to three time periods, a
 * value, an interval and a repeat cycle. initViews reads the intent extras and, when a
 * DefiniteTime was passed in, fills the form from it. The period dialog and addTimeView keep one
 * row per period in step with two parallel lists. The header finish button checks the inputs,
 * builds the DefiniteTime with the periods as a JSON array, hands it to DefiniteTimeModelImpl and
 * closes with RESULT_OK.
 */
package com.xf9.smart.app.setting.popuwindow.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.setting.popuwindow.RepeateUtil;
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmRepeatSelectDialog;
import com.xf9.smart.app.setting.popuwindow.dialog.AlarmTimeSelectDialog;
import com.xf9.smart.app.setting.widget.SleepTimeSelect;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.db.bean.DefiniteTime;
import com.xf9.smart.model.definite.DefiniteTimeModelImpl;

import java.util.ArrayList;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDrinkAndSitActivity extends AppBaseActivity implements View.OnClickListener{

    private TextView alarmTypeName;
    private LinearLayout addTimeLayout;
    private Button addbtn;
    //名字
    private EditText alarmName;
    //喝水需要标识
    private EditText inputValue;
    /**
     * Reminder type from the "type" extra, or 0 when the extra is absent; it is written unchanged
     * into the saved record.
     */
    private int remindtype;
    private TextView finish;
    //记录时间分段的数据
    private ArrayList<String> starttimeList = new ArrayList<>();
    /**
     * Parallel to starttimeList: index i of both lists is one period. Every add and remove touches
     * both lists at the same index, so setResult can pair them.
     */
    private ArrayList<String> endtimeList = new ArrayList<>();

    /**
     * Number of period rows shown. On non-I6 devices addTimeView stops at 3, and onClick opens the
     * period dialog only while the count is below 3.
     */
    private int timeNumCount;
    //重复周期
    private int repeatNum;
    private TextView repeateDay;
    private EditText intervalTime;
    private RelativeLayout repeateLayout;
    //传过来的数据
    private DefiniteTime sourceItem;

    @Override
    protected int initLayoutID() {
        return R.layout.activity_add_drink_sit_alarm_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        initTitle();
        alarmTypeName = (TextView) findView(R.id.type_name);
        addTimeLayout = (LinearLayout) findView(R.id.add_time_gridLayout);
        addbtn = (Button) findView(R.id.add);


        alarmName = (EditText) findView(R.id.alarm_name_et);
        inputValue = (EditText) findView(R.id.value);
        intervalTime = (EditText) findView(R.id.alarm_min_et);
        repeateLayout = (RelativeLayout) findView(R.id.repeate_layout);
        repeateDay = (TextView) findView(R.id.repeate_text);

       // If the "dataItem" extra is absent, sourceItem stays null and the screen creates a new
       // record. Otherwise the screen edits that record, and setResult writes into the same
       // object.
       final String name =  getIntent().getStringExtra("typeName");
        remindtype = getIntent().getIntExtra("type",0);
        sourceItem = (DefiniteTime) getIntent().getSerializableExtra("dataItem");

        LogUtil.e("item：：："+sourceItem);
        alarmTypeName.setText(name);
        
        // Must run after the views above are looked up, because it writes into them.
        initEditMessage();

    }

    /**
     * Fills the form from sourceItem. The period string is a JSON array such as
     * [{"startTime":"07:00","endTime":"09:00"}]. Both lists are cleared first, then each element
     * is appended to them and shown through addTimeView, which also raises timeNumCount. On a
     * JSONException the elements read before the failure stay, and the interval and repeat text
     * are still filled.
     */
    private void initEditMessage() {
        if (sourceItem != null){
            alarmName.setText(sourceItem.getName());
            inputValue.setText(sourceItem.getValue()+"");
            String period = sourceItem.getPeriod();
            repeatNum = sourceItem.getRepeatCycle();
            try {
                JSONArray jsonArray1 = new JSONArray(period);
                starttimeList.clear();
                endtimeList.clear();
                for (int i = 0; i <jsonArray1.length(); i++){
                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                    String s = jsonObject.getString("startTime");
                    String e = jsonObject.getString("endTime");
                    starttimeList.add(s);
                    endtimeList.add(e);
                    addTimeView(s+" - "+e);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            intervalTime.setText(sourceItem.getInterval()+"");
            // RepeateUtil.numToText turns the stored cycle number back into display text, while
            // repeatNum keeps the number itself.
            String repeate = RepeateUtil.numToText(sourceItem.getRepeatCycle());
            repeateDay.setText(repeate);
        }
    }

    private AlarmTimeSelectDialog alarmTimeSelectDialog;
    /**
     * Creates the period dialog once and reuses it, so its listener is registered a single time
     * and the 07:00–09:00 preset applies only to the first opening. Each confirmed choice adds one
     * row and appends the start and end to the two lists together.
     */
    private void showAddDialog() {
        if (alarmTimeSelectDialog == null){
            alarmTimeSelectDialog = new AlarmTimeSelectDialog(this);
            alarmTimeSelectDialog.setOnSleepTimeChangeListener(new SleepTimeSelect.OnSleepTimeChangeListener() {
                @Override
                public void onSleepTimeChange(String startTime, String endTime) {
                    LogUtil.e("onSleepTimeChange"+startTime+";;;"+endTime);
                    addTimeView(startTime+" - "+endTime);
                    starttimeList.add(startTime);
                    endtimeList.add(endTime);
                }
            });
            alarmTimeSelectDialog.setShowTime("07:00","09:00");
            alarmTimeSelectDialog.show();
        }else if (!alarmTimeSelectDialog.isShowing()){
            alarmTimeSelectDialog.show();
        }


    }

    private AlarmRepeatSelectDialog alarmRepeatSelectDialog;
    /**
     * Creates the repeat dialog lazily. Its callback stores the numeric cycle in repeatNum and the
     * readable text in repeateDay, and callbackValue later requires that text to be non-empty.
     */
    private void showRepeateDialog() {
        if (alarmRepeatSelectDialog ==null){
            alarmRepeatSelectDialog = new AlarmRepeatSelectDialog(this);
            alarmRepeatSelectDialog.addSettingFinishListener(new AlarmRepeatSelectDialog.onSettingFinishListener() {
                @Override
                public void onFinish(String result,int sum) {
                    repeatNum = sum;
                    repeateDay.setText(result);
                }
            });
            alarmRepeatSelectDialog.show();
        }else {
            alarmRepeatSelectDialog.show();
        }
    }

    /**
     * Adds one period row showing text such as "07:00 - 09:00". While the count is still zero, the
     * container is cleared first, removing whatever it held before.
     */
    private void addTimeView(String text){
        if (timeNumCount == 0){
            addTimeLayout.removeAllViews();
        }

        final LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_add_time,null);
        final Button remove = (Button) view.findViewById(R.id.button);
        remove.setBackground(null);
        remove.setText("-");
        final TextView value = (TextView) view.findViewById(R.id.value);
        value.setText(text);


        // On I6 devices the row is added without changing timeNumCount, and the add button hides
        // after it. On other devices at most three rows are added, and the button hides when the
        // third arrives.
        if(DeviceType.isI6()){
            addTimeLayout.addView(view);

            addbtn.setVisibility(View.GONE);
        }else {
            if (timeNumCount <3){
                timeNumCount++;
               addTimeLayout.addView(view);
               if (timeNumCount == 3){
                   addbtn.setVisibility(View.GONE);
               }
            }
        }


        // Removal listeners are reattached to every row on each call, so earlier rows and the new
        // one each get one. The handler splits the row text on "-", so "07:00 - 09:00" gives
        // "07:00" and "09:00" after trim. It drops the first list index holding that exact pair
        // from both lists, then removes the row and shows the add button again.
        for (int i = 0; i < addTimeLayout.getChildCount(); i++){


            final View root = addTimeLayout.getChildAt(i);

            final View remo = root.findViewById(R.id.button);
            final TextView t = (TextView) root.findViewById(R.id.value);

            remo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    timeNumCount--;
                   String str = t.getText().toString();
                    String[] temp = str.split("-");


                    String s = temp[0].trim();
                    String e = temp[1].trim();
                    //删除与该行对应的时间段
                    for(int m = 0; m < starttimeList.size(); m++){
                        if(starttimeList.get(m).equals(s) && endtimeList.get(m).equals(e)){
                            starttimeList.remove(m);
                            endtimeList.remove(m);
                            break;
                        }
                    }

                    addTimeLayout.removeView(root);
                    addbtn.setVisibility(View.VISIBLE);
                }
            });
        }

    }


    /**
     * Builds the record to save. An edit reuses sourceItem itself; a new entry starts from an
     * empty DefiniteTime. The user id and BLE MAC come from MyApp, state is set true, and the
     * periods are written in list order as a JSON array of startTime/endTime objects. The record
     * is put into the result intent as "dataItem" and passed to updateDefiniteTime before the
     * activity closes with RESULT_OK.
     */
    private void setResult(String name, int value, int interValTimeValue){
        Intent intent = new Intent();

        DefiniteTime definiteTime = new DefiniteTime();
        if (sourceItem != null){
            definiteTime = sourceItem;
        }
        definiteTime.setUseId(MyApp.get().getUserInfo().getId());
        definiteTime.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
        definiteTime.setType(remindtype);
        definiteTime.setRepeatCycle(repeatNum);
        definiteTime.setState(true);

        definiteTime.setName(name);
        definiteTime.setValue(value);
        definiteTime.setInterval(interValTimeValue);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < starttimeList.size(); i++){
            try {
                JSONObject object = new JSONObject();
                object.put("startTime",starttimeList.get(i));
                object.put("endTime",endtimeList.get(i));
                LogUtil.e("put:----->"+starttimeList.get(i)+","+endtimeList.get(i));
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("添加：-----》"+jsonArray.toString());
        definiteTime.setPeriod(jsonArray.toString());

        //更新数据
        intent.putExtra("dataItem",definiteTime);
        DefiniteTimeModelImpl.getInstance().updateDefiniteTime(definiteTime);

        setResult(RESULT_OK, intent);
        finish();
    }



    private void initTitle() {
        setTitleTextView(R.string.title_add_alarm);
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

    @Override
    protected void initViewListener() {
        super.initViewListener();
        backImageView.setOnClickListener(this);
        finish.setOnClickListener(this);
        addbtn.setOnClickListener(this);
        repeateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add:
                // 时间段设置
                if (timeNumCount <3){
                    showAddDialog();
                }

                break;
            case R.id.repeate_layout:
                // 循环设置
                showRepeateDialog();
                break;
            case R.id.header_left_btn:
                onBackImageClick();
                break;
            case R.id.header_right_btn:
                callbackValue();

                break;
        }
    }

    /**
     * Requires a value, an interval, repeat text and at least one period; the name may be empty.
     * Value and interval are parsed as int before setResult is called. If anything is missing, a
     * short toast is shown and the screen stays open.
     */
    private void callbackValue() {
        String name = alarmName.getText().toString();
        String value = inputValue.getText().toString();
        String interValValue = intervalTime.getText().toString();
        String repeate = repeateDay.getText().toString();


        if (!(value.isEmpty())&&!(interValValue.isEmpty()) &&!(repeate.isEmpty()) &&(starttimeList.size()!= 0)){
            int valueInt = Integer.parseInt(value);
            int interInt = Integer.parseInt(interValValue);
            setResult(name,valueInt,interInt);
        }else {
            ToastUtil.showShort(this,getString(R.string.complete));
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
}
