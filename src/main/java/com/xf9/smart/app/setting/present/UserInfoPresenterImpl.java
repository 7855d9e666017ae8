/*
 * Loads the current user's profile for display and saves edits. Job, location and signature go
 * through UserShare; name, gender, birth date, height and weight live on the UserInfo from MyApp.
 * Stored height and weight carry an encoding: heights above 250 and weights above 1000 take
 * separate conversion paths. Display converts them according to the app unit from ConfigShare.
 * Saving updates the object, then sends it to the server through APIReq, and both outcomes finish
 * the screen, so mContext must be an Activity.
 */
package com.xf9.smart.app.setting.present;

import android.app.Activity;
import android.content.Context;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.db.bean.UserInfo;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.share.ConfigShare;
import com.xf9.smart.util.share.UserShare;

import java.util.Calendar;
import java.util.Date;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;

public class UserInfoPresenterImpl implements UserInfoContract.Presenter {
    private Context mContext;
    private UserInfoContract.View mView;
    private UserInfo userInfo;

    private UserShare userShare;

    ConfigShare configShare;

    public UserInfoPresenterImpl(Context context,UserInfoContract.View view) {
        this.mContext = context;
        this.mView = view;
        userShare=new UserShare(context);
        userInfo = MyApp.get().getUserInfo();
        configShare = MyApp.get().getConfigShare();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
    @Override
    public void initUserData() {
        mView.setJob(userShare.getCurrentUserJob());
        mView.setLocation(userShare.getCurrentUserWhere());
        mView.setSignature(userShare.getCurrentUserSignature());
        mView.setName(userInfo.getNickName());
        mView.setGender(userInfo.getGender());
        initHeightAndWeight();
        // Each part is zero-padded to at least two digits, so 1990, 5 and 3 give "1990-05-03".
        mView.setBirthDay(String.format("%02d-%02d-%02d", userInfo.getBirthYear(), userInfo.getBirthMonth(), userInfo.getBirthDay()));

    }
    /**
     * Chooses the display strings by app unit, 0 or any other value. A height above 250 goes
     * through inchTometri or getInch as an int; any other height is formatted or converted from
     * the stored value.
     */
    private void initHeightAndWeight() {
        float h=userInfo.getHeight();
        float w=userInfo.getWeight();
        String showH;
        String showW;
        mView.setUnit(configShare.getAppUnit());
        if (configShare.getAppUnit()==0){
            if (h>250){
                showH = UnitConvert.inchTometri((int) h);
            }else{
                showH = UnitConvert.getDecimal(userInfo.getHeight() * 1f, 2);
            }

            //体重超过1000表示以磅保存，实际值需减去1000
            float wei;
            // Weights above 1000 are pounds plus 1000: a stored 1150 becomes 150 before lbTokg
            // converts it.
            if (w>1000){
                wei=w-1000;
                showW = UnitConvert.getDecimal(UnitConvert.lbTokg(wei), 2);
            }else{
                wei=w;
                showW = UnitConvert.getDecimal(wei, 2);
            }
            LogUtil.e("initHeightAndWeight +wei "+wei);
            // The raw stored values, offsets included, are passed alongside the text.
            mView.setHeight(showH,h);
            mView.setWeight(showW,w);
        }else{
            if (h>250){
                showH = UnitConvert.getInch((int) h);
            }else{
                showH = UnitConvert.metricToInch(userInfo.getHeight(), true);
            }

            // Outside unit 0, a pound weight is shown with only the offset removed, and any other
            // weight goes through kgTolb.
            if (w>1000){
                float wei=w-1000;
                showW = UnitConvert.getDecimal(wei, 2);
            }else{
                float wei=w;
                showW = UnitConvert.getDecimal(UnitConvert.kgTolb(wei), 2);
            }

            mView.setHeight(showH,h);
            mView.setWeight(showW,w);
        }

    }
    /**
     * 保存用户信息
     */

    @Override
    public void saveUserData(String name, int gender, String job, String addr, String signature, String birthDayString, float height, float weight) {
        userInfo.setNickName(name);
        userInfo.setUserName(name);
        userInfo.setGender(gender);
        userShare.setCurrentUserJob(job);
        userShare.setCurrentUserWhere(addr);
        userShare.setCurrentUserSignature(signature);
        // birthDayString must be in yyyy-MM-dd form. Calendar.MONTH counts from zero, so the +1
        // gives 1 to 12.
        Date date =DateUtil.getDateByFormatStr(birthDayString,"yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        userInfo.setBirthYear(year);
        userInfo.setBirthMonth(month);
        userInfo.setBirthDay(day);
        // Zero means "keep the old value", so height and weight are only overwritten when
        // non-zero.
        if(height!=0) {
            userInfo.setHeight(height);
        }
        if(weight!=0) {
            // In unit 1 the weight is stored plus 1000 to mark it as pounds: 150 becomes 1150.
            if (configShare.getAppUnit()==1){
                weight = weight + 1000;
            }
            userInfo.setWeight(weight);
            LogUtil.e("saveData   " + weight);
        }else {
            LogUtil.e("saveData   weight_value>=1 不成立"+weight);
        }
        DZLoading.show(mContext,null);
        UserBean.DataBean userData = MyApp.get().getUser_2().getData();
        // Height is rounded to an int, and weight is sent with any offset. Portrait and wallpaper
        // are taken from the cached user data unchanged.
        APIReq.getInstance().updateUser(DZSet.getValue("access_token",""),userInfo.getNickName(),addr,birthDayString,signature,job,Math.round(userInfo.getHeight()),userInfo.getWeight(),userInfo.getGender(),userData.getPortrait(),userData.getWallpaper())
                .enqueue(new OnResponseListener<UserBean>() {
                    @Override
                    public void onResponse(UserBean body) {
                        // The server's reply replaces the cached user before saveUserInfo runs.
                        MyApp.get().setUser(body);
                        DZLoading.dismiss();
                        MyApp.get().saveUserInfo();
                        ((Activity) mContext).finish();
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        // On failure the edits stay in userInfo but saveUserInfo is not called,
                        // and the screen still closes.
                        DZLoading.dismiss();
                        DZToast.toast(msg);
                        ((Activity) mContext).finish();
                    }
                });

    }
}
