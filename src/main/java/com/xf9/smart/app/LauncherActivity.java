/*
 * Splash screen that shows a background image, waits 1.5 s, queries the user profile with the
 * stored access token, and then routes through goToWitch. Control flows through handler messages.
 * DO_REQUEST starts the request and arms a 5 s error jump. A successful response with a nickname
 * replaces that with a success jump, timed so the splash lasts at least 3 s from when it started.
 * The error jump clears the stored token before routing. Every message first cancels any request
 * still in flight.
 */
package com.xf9.smart.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;

public class LauncherActivity extends AppBaseActivity {

    private long timeMillis;
    /**
     * Layout resource ids are reused here only as three distinct message codes.
     */
    private static final int DO_REQUEST = R.layout.activity_timing_base;
    private static final int WHAT_SUCCESS_JUMP = R.layout.activity_theme;
    private static final int WHAT_ERROR_JUMP = R.layout.activity_start;
    private Call<UserBean> call;


    @Override
    protected int initLayoutID() {
        context = this;
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImageView ivBackground = (ImageView) findViewById(R.id.ivBackground);
        Glide.with(this).load(R.mipmap.start).into(ivBackground);
        // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash finishes at
        // once and schedules nothing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) { //是否在主Activity通栈
            finish();
        } else {
            DeviceType.asyncReLoadDeviceInfo();
            // Start time for the 3 s minimum splash duration checked in onResponse.
            timeMillis = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(DO_REQUEST, 1500);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs before every message, so a request still outstanding is cancelled before a new
            // one starts or before the screen routes away.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            switch (msg.what) {
                case DO_REQUEST:
                    toLoadUser();
                    // Old timeouts are removed first, so only one error jump is ever pending.
                    handler.removeMessages(WHAT_ERROR_JUMP);
                    handler.sendEmptyMessageDelayed(WHAT_ERROR_JUMP, 5000);
                    break;
                case WHAT_SUCCESS_JUMP:
                    goToWitch();
                    finish();
                    break;
                case WHAT_ERROR_JUMP:
                    // With the token cleared, goToWitch always sends the user to login.
                    DZSet.setValue("access_token", "");
                    goToWitch();
                    finish();
                    break;
            }
        }
    };

    private void toLoadUser() {
        call = APIReq.getInstance().queryUser(DZSet.getValue("access_token", ""));
        call.enqueue(new OnResponseListener<UserBean>() {
            @Override
            public void onResponse(UserBean pBody) {
                MyApp.get().setUser(pBody);
                DZLoading.dismiss();
                DZToast.toast(pBody.getMessage());
                UserInfo userInfo = MyApp.get().getUserInfo();
                if (userInfo == null) {
                    // When no user exists yet, a new UserInfo is stored in both this local
                    // variable and the MyApp field, so saveUserInfo writes the same object.
                    userInfo = MyApp.get().userInfo = new UserInfo();
                }
                UserBean.DataBean data = pBody.getData();
                userInfo.setNickName(data.getNickname());//设置昵称
                userInfo.setGender(data.getGender());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                //设置生日
                Calendar calendar = Calendar.getInstance();
                try {
                    // If parsing fails, the calendar keeps the current date, so the birth fields
                    // become today's date.
                    calendar.setTime(sdf.parse(data.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //这里的时间取用上面的 calendar 拿到的
                userInfo.setBirthDay(calendar.get(Calendar.DAY_OF_MONTH));
                userInfo.setBirthYear(calendar.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based. Example: "1990-05-17" gives month 4, stored as 5,
                // with year 1990 and day 17.
                userInfo.setBirthMonth(calendar.get(Calendar.MONTH) + 1);
                userInfo.setHeight(data.getHeight());//设置身高
                userInfo.setWeight(data.getWeight());
                //保存用户信息；
                MyApp.get().saveUserInfo();
                //昵称不为空时，至少停留3秒后跳转
                if (!TextUtils.isEmpty(data.getNickname())) {
                    // Only a non-empty nickname schedules a jump. Otherwise the 5 s error jump is
                    // still pending and routes later.
                    handler.removeMessages(WHAT_ERROR_JUMP);
                    handler.removeMessages(WHAT_SUCCESS_JUMP);
                    long delayMillis = 0;
                    // Example: a response 2200 ms after timeMillis gives a delay of 3000 - 2200 =
                    // 800 ms. A response after 3000 ms gives a delay of 0.
                    if (System.currentTimeMillis() - timeMillis < 3000) {
                        delayMillis = 3000 - (System.currentTimeMillis() - timeMillis);
                    }
                    handler.sendEmptyMessageDelayed(WHAT_SUCCESS_JUMP, delayMillis);
                }
            }

            @Override
            public void onFailure(int pRet, String pMsg) {
                // A 401 removes the pending error jump. Any other failure leaves it armed, so
                // routing happens through the timeout.
                if (pRet == 401) {
                    handler.removeMessages(WHAT_ERROR_JUMP);
                }
            }
        });
    }
}
