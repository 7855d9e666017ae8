/*
 * Final setup step after the profile screen: it shows sleep and step goals plus unit and
 * time-format choices. On finish it stores the goals and preferences locally, then sends the
 * profile left in MyApp.get().userInfo by UserInfoActivity to the server, together with imageUrl
 * from the intent. initViews binds and tints the views, process fills in defaults, and
 * initViewListener keeps selected and selectTimeType in step with the radio groups. On success the
 * returned user is saved and the app goes to the BLE scan when no device MAC is stored, otherwise
 * to the main screen.
 */
package com.xf9.smart.app.userinfo.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.target.SleepTargetView;
import com.xf9.smart.app.target.SportTargetView;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.ThemeUtil;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public class UserSetActivity extends AppBaseActivity implements View.OnClickListener {
    private SleepTargetView sleepTargetView;
    private SportTargetView sportTargetView;
    private RadioGroup unitTypeGroup;
    private RadioGroup timeTypeGroup;
    private ImageView header_left_btn;
    private TextView header_risget_text;
    private TextView header_text;
    private static final int METRIC = 0;
    private static final int INCH = 1;
    /**
     * selected holds METRIC or INCH and is stored via setAppUnit; selectTimeType is 0 for 24-hour
     * and 1 for 12-hour and is stored via setAppTime.
     */
    private int selected = 0;
    private int selectTimeType = 0;
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    private String imageUrl;

    @Override
    protected int initLayoutID() {
        return R.layout.activity_userset;
    }

    @Override
    protected void initViews() {
        super.initViews();
        header_left_btn = (ImageView) findView(R.id.header_left_btn);
        header_risget_text = (TextView) findView(R.id.header_risget_text);
        header_risget_text.setText(getString(R.string.guide_text_finish));
        header_risget_text.setVisibility(View.VISIBLE);
        header_text = (TextView) findView(R.id.header_text);
        header_text.setText(getString(R.string.set_userhand));
        sleepTargetView = (SleepTargetView) findView(R.id.sleepTargetView);
        sportTargetView = (SportTargetView) findView(R.id.sportTargetView);
        unitTypeGroup = (RadioGroup) findView(R.id.unitTypeGroup);
        timeTypeGroup = (RadioGroup) findView(R.id.timeTypeGroup);
        header_left_btn.setOnClickListener(this);
        header_risget_text.setOnClickListener(this);
        RadioButton metric = (RadioButton) findView(R.id.metric);
        RadioButton inch = (RadioButton) findView(R.id.inch);
        RadioButton hour24 = (RadioButton) findView(R.id.hour24);
        RadioButton hour12 = (RadioButton) findView(R.id.hour12);
        ThemeUtil.tintTextColorResource(metric, this.getResources().getColor(R.color.white));
        ThemeUtil.tintTextColorResource(inch, this.getResources().getColor(R.color.white));
        ThemeUtil.tintTextColorResource(hour24, this.getResources().getColor(R.color.white));
        ThemeUtil.tintTextColorResource(hour12, this.getResources().getColor(R.color.white));
        ThemeUtil.tintLTRBBackground(metric, 2);
        ThemeUtil.tintLTRBBackground(inch, 2);
        ThemeUtil.tintLTRBBackground(hour24, 2);
        ThemeUtil.tintLTRBBackground(hour12, 2);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);

        // Read from the imageUrl extra and sent unchanged in the update; it may be null.
        imageUrl = getIntent().getStringExtra("imageUrl");
        sleepTargetView.setShowBottom(true);
        // Default goals are 22:00 to 06:00 sleep and 10000 steps, shown until the user changes
        // them.
        sleepTargetView.setShowTime("22:00", "06:00");
        sportTargetView.setShowBottom(true);
        sportTargetView.setStep(10000);
        // The initial time-format button follows the device's 24-hour setting.
        boolean isHour = DateFormat.is24HourFormat(this);
        if (isHour) {
            ((RadioButton) findView(R.id.hour24)).setChecked(true);
        } else {
            ((RadioButton) findView(R.id.hour12)).setChecked(true);
        }
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        unitTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Until the user touches this group, selected stays 0 (METRIC).
                switch (checkedId) {
                    case R.id.metric:
                        selected = METRIC;
                        break;
                    case R.id.inch:
                        selected = INCH;
                        break;
                }
            }
        });
        timeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.hour24:
                        selectTimeType = 0;
                        break;
                    case R.id.hour12:
                        selectTimeType = 1;
                        break;
                }
            }
        });
    }

    // Seven daily values followed by the weekly total
    private String geWeekSportTarget(int step) {
        // For step 10000 the result is seven entries of 10000 and then 70000.
        JSONArray sportCount = new JSONArray();
        // The loop breaks right after writing the total at i == 7, so the array always has exactly
        // eight entries.
        for (int i = 0; i < 8; i++) {
            if (i == 7) {
                sportCount.put(step * 7);
                break;
            }
            sportCount.put(step);
        }
        return sportCount.toString();
    }

    // Seven daily values followed by the weekly total
    private String geWeekSleepTarget(int sleepTime) {
        // For sleepTime 480 the result is seven entries of 480 and then 3360.
        JSONArray sleepCount = new JSONArray();
        for (int i = 0; i < 8; i++) {
            if (i == 7) {
                sleepCount.put(sleepTime * 7);
                break;
            }
            sleepCount.put(sleepTime);
        }
        return sleepCount.toString();
    }

    /**
     * Puts the same sleepDetail array in seven times, so every day gets an identical nested copy
     * in the serialized string.
     */
    public String getWeekSleepDetail(JSONArray sleepDetail) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 7; i++) {
            jsonArray.put(sleepDetail);
        }
        return jsonArray.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_btn:
                this.finish();
                break;
            case R.id.header_risget_text:
                int step = sportTargetView.getStepCount();
                // time stays 0 and is sent as the last update argument; the sleep goal is stored
                // only locally.
                int time = 0;
                // A failure while storing goals is only printed, so the preferences and the server
                // update still go ahead.
                try {
                    MyApp.get().getHealthShare().setDaySleepTarget(sleepTargetView.getTimeCount());
                    MyApp.get().getHealthShare().setDaySportTarget(step);
                }catch (Exception e){
                    e.printStackTrace();
                }

                MyApp.get().getConfigShare().setAppUnit(selected);
                MyApp.get().getConfigShare().setAppTime(selectTimeType);


                // Expects UserInfoActivity to have set userInfo before this screen opened.
                UserInfo userInfo = MyApp.get().userInfo;
                DZLoading.show(this, null);
                // %02d pads month and day to two digits while the year keeps its four, e.g. 1990,
                // 1, 1 gives 1990-01-01.
                String birth = String.format("%02d-%02d-%02d", userInfo.getBirthYear(), userInfo.getBirthMonth(), userInfo.getBirthDay());
                // Height is rounded to a whole number, weight is sent as a float, and the access
                // token defaults to an empty string when none is stored.
                APIReq.getInstance().updateUser(DZSet.getValue("access_token", ""),
                        userInfo.getNickName(), null, birth, null, null, Math.round(userInfo.getHeight()), userInfo.getWeight(),
                        userInfo.getGender(), imageUrl, null, step, time
                        ).enqueue(new OnResponseListener<UserBean>() {
                    @Override
                    public void onResponse(UserBean body) {
                        // The server's user replaces the local one before it is saved.
                        MyApp.get().setUser(body);
                        // The loading dialog is dismissed on both the success and the failure
                        // path.
                        DZLoading.dismiss();
                        MyApp.get().saveUserInfo();
                        String mac = MyApp.get().getConfigShare().getBleMac();
                        // A null or empty stored MAC means no band is paired yet, so the flow
                        // continues to the scan screen.
                        if (TextUtils.isEmpty(mac)) {
                            NavigateManager.startToScanBLE(context);
                        } else {
                            NavigateManager.startToMain(context);
                        }
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        DZLoading.dismiss();
                        DZToast.toast(msg);
                    }
                });
                break;
        }
    }
}
