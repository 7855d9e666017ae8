/*
 * Loads the signed-in user's profile from the server using the stored access token, then spreads
 * it over the app's user state. The response replaces MyApp's user. Nickname, gender, birthday,
 * height and weight go into MyApp's UserInfo, which is created if absent. Job, address and
 * signature go into UserShare. After saving, the view is asked to redraw base info, extra info,
 * background, head image, and height and weight text formatted for the app unit setting, where 0
 * selects metric.
 */
package com.xf9.smart.app.main_tabs.present;

import android.content.Context;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.share.UserShare;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyInfoPresenterImpl implements MyInfoContract.Presenter {

    private Context context;
    private MyInfoContract.View mView;
    private UserInfo userInfo;
    private UserShare userShare;

    public MyInfoPresenterImpl(Context context, MyInfoContract.View mView, UserInfo userInfo, UserShare userShare) {
        this.context = context;
        this.mView = mView;
        this.userInfo = userInfo;
        this.userShare = userShare;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Only starts the request; every view change happens later, inside the response callback.
     */
    @Override
    public void showUserInfo() {
        toLoadUserInfo();
    }

    private void toLoadUserInfo() {
        APIReq.getInstance()
                .queryUser(DZSet.getValue("access_token", ""))
                .enqueue(new OnResponseListener<UserBean>() {
            @Override
            public void onResponse(UserBean body) {
                MyApp.get().setUser(body);
                DZLoading.dismiss();
                DZToast.toast(body.getMessage());

                //获取现在的用户信息
                UserInfo u = MyApp.get().getUserInfo();
                // When MyApp has no UserInfo yet, a new one is stored back into MyApp.userInfo, so
                // saveUserInfo below has an object to persist.
                if (null == u) {
                    u = MyApp.get().userInfo = new UserInfo();
                }
                UserBean.DataBean user = body.getData();
                u.setNickName(user.getNickname());// 昵称
                u.setGender(user.getGender());// 性别

                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The birthday must be in yyyy-MM-dd form. If parsing fails, the exception is only
                // printed and c keeps the current date, so today's day, month and year are stored
                // as the birthday.
                try {
                    Date mydate = dateFormat.parse(user.getBirthday());
                    c.setTime(mydate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                u.setBirthDay(c.get(Calendar.DAY_OF_MONTH));//日
                u.setBirthYear(c.get(Calendar.YEAR));//年
                // Calendar.MONTH counts from 0, so "1990-03-15" yields 2 here and 3 is stored.
                u.setBirthMonth(c.get(Calendar.MONTH) + 1);//月

                u.setHeight(user.getHeight());
                // Weights above 1000 encode pounds plus 1000, which getWeight decodes below.
                u.setWeight(user.getWeight());// lb + 1000 || kg
                // These extra fields live in UserShare rather than UserInfo, and are written
                // before showExtraInfo receives the same UserShare object.
                userShare.setCurrentUserJob(user.getJob());//设置当前用户工作
                userShare.setCurrentUserWhere(user.getAddress());//设置当前用户的来自
                userShare.setCurrentUserSignature(user.getSign());//设置当前用户的签名
                // Persisted before any view callback runs.
                MyApp.get().saveUserInfo();
                mView.showBaseInfo(u);
                mView.showExtraInfo(userShare);
                mView.showBackGround("/userbg");
                mView.showHeadImg(AppConstant.FileStorage.getCurrentUserHeadName());
                // getHeight and getWeight read the UserInfo passed to the constructor.
                mView.showHeight(getHeight());
                mView.showWeight(getWeight());
            }

            @Override
            public void onFailure(int ret, String msg) {
                // The loading indicator is dismissed on both outcomes; here the server's message
                // is shown and the stored user data stays as it was.
                DZLoading.dismiss();
                DZToast.toast(msg);
            }
        });
    }

    /**
     * 获取身高信息
     */
    private String getHeight() {
        String height;
        float h = userInfo.getHeight();
        if (MyApp.get().getConfigShare().getAppUnit() == 0) {
            String h_s;
            // Values above 250 are treated as inches and go through the inch converters; smaller
            // values are centimetres. For example, 170 in metric mode becomes getDecimal(170, 2)
            // followed by " cm".
            if (h > 250) {// 当为英尺转换而来的英寸的时候
                h_s = UnitConvert.inchTometri((int) h);
            } else {
                h_s = UnitConvert.getDecimal(userInfo.getHeight() * 1.0f, 2);
            }
            height = h_s + " cm";
        } else {
            // In the non-metric branch, both ranges are labelled " ft".
            String h_i;
            if (h > 250) {
                h_i = UnitConvert.getInch((int) h);
            } else {
                h_i = UnitConvert.metricToInch(userInfo.getHeight(), true);
            }
            height = h_i + " ft";
        }
        return height;
    }

    /**
     * 获取体重信息
     */
    private String getWeight() {
        String weight;
        float w = userInfo.getWeight();
        int unit = MyApp.get().getConfigShare().getAppUnit();
        // Example: 1150 means 150 lb. With unit 0 it is converted by lbTokg and shown in kg;
        // otherwise it is shown as 150 lb.
        if (w > 1000) {// lb
            float wei = w - 1000;
            if (unit == 0) {//kg
                weight = UnitConvert.getDecimal(UnitConvert.lbTokg(wei), 2) + " kg";
            } else {
                weight = UnitConvert.getDecimal(wei, 2) + " lb";
            }
        } else {// kg
            // Values of 1000 or less are kilograms, converted with kgTolb only when the unit is
            // not 0.
            float wei = w;
            if (unit == 0) {//kg
                weight = UnitConvert.getDecimal(wei, 2) + " kg";
            } else {
                weight = UnitConvert.getDecimal(UnitConvert.kgTolb(wei), 2) + " lb";

            }
        }
        return weight;
    }

}
