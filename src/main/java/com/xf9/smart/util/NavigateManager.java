/*
 * Starts the app's screens from a Context: most methods hand an activity class to forward or
 * overlay, both inherited from NavigateUtil, and the rest build an Intent themselves to attach
 * extras or flags. Logging out clears the stored access token before the login screen opens in a
 * fresh task. The firmware update entry reads the current device info and picks one of three
 * upgrade screens by chip type, passing along whether the band is being saved.
 */
package com.xf9.smart.util;

import android.content.Context;
import android.content.Intent;

import com.xf9.smart.app.device.DeviceManagerActivity;
import com.xf9.smart.app.device.ScanBLEActivity;
import com.xf9.smart.app.guide.activity.SetUserInfoActivity;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.main_tabs.activity.MyInfoActivity;
import com.xf9.smart.app.setting.AirUpgradeForNRFActivity;
import com.xf9.smart.app.setting.AirUpgradeForSUOTAActivity;
import com.xf9.smart.app.setting.AirUpgradeForSYDActivity;
import com.xf9.smart.app.setting.CameraActivity;
import com.xf9.smart.app.setting.CheckUpdateActivity;
import com.xf9.smart.app.setting.ConfigActivity;
import com.xf9.smart.app.setting.FeedbackActivity;
import com.xf9.smart.app.setting.HealthSettingActivity;
import com.xf9.smart.app.setting.MessagePushActivity;
import com.xf9.smart.app.setting.SleepSettingActivity;
import com.xf9.smart.app.setting.StepSettingActivity;
import com.xf9.smart.app.setting.ThemeActivity;
import com.xf9.smart.app.setting.TimerSettingActivity;
import com.xf9.smart.app.setting.UserGalleryActivity;
import com.xf9.smart.app.setting.UserInfoEditActivity;
import com.xf9.smart.app.setting.popuwindow.activity.AlarmActivity;
import com.xf9.smart.app.setting.popuwindow.activity.AppSelectActivity;
import com.xf9.smart.app.setting.popuwindow.activity.NotDisturbActivity;
import com.xf9.smart.app.setting.popuwindow.activity.ScheduleActivity;
import com.xf9.smart.app.setting.popuwindow.activity.TimerDrinkActivity;
import com.xf9.smart.app.setting.popuwindow.activity.TimerLongSitActivity;
import com.xf9.smart.app.setting.popuwindow.activity.TimingCheckActivity;
import com.xf9.smart.app.userinfo.activity.AppLoginResgiterActivity;
import com.xf9.smart.app.userinfo.activity.EmailActivity;
import com.xf9.smart.app.userinfo.activity.RegisterAndResetActivity;
import com.xf9.smart.app.userinfo.activity.ResPassActivity;
import com.xf9.smart.app.userinfo.activity.UserInfoActivity;
import com.xf9.smart.app.userinfo.activity.UserSetActivity;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.model.net.DeviceInfo;

import org.beldaria.lib.util.NavigateUtil;

/**
 * 提供跳转activity的工具类
 */
public class NavigateManager extends NavigateUtil{

    /**
     * The guide, edit-info, main and BLE scan screens open through forward rather than overlay;
     * what each of these does to the back stack is decided in NavigateUtil.
     */
    public static void startToGuide(Context context) {
        forward(context, SetUserInfoActivity.class);
    }
    public static void startToLogin(Context context){
        startToLoginOut(context);
    }
    /**
     * Clears the access_token value and then opens the login screen; startToLogin also comes
     * through here, so every route to login drops the token first.
     */
    public static void startToLoginOut(Context context){
        DZSet.setValue("access_token","");
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
        // together they finish the activities already in the task, so Back from the login screen
        // does not return to screens that used the old token.
        context.startActivity(new Intent(context, AppLoginResgiterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    @Deprecated
    public static void startEmail(Context context){
        overlay(context, EmailActivity.class);
    }
    /**
     * Passes the caller's type unchanged as the int extra "type"; no range is checked here.
     */
    public static void startForRegisterAndReset(Context context,int type){
        context.startActivity(new Intent(context,RegisterAndResetActivity.class).putExtra("type",type));
    }
    public static void startToEditInfo(Context context){
        forward(context, UserInfoActivity.class);
    }
    /**
     * imageUrl travels as the "imageUrl" string extra, and a null value is put as is.
     */
    public static void startToUserSet(Context context,String imageUrl){
        Intent intent = new Intent(context,UserSetActivity.class);
        intent.putExtra("imageUrl",imageUrl);
        context.startActivity(intent);
    }
    public static void startToMain(Context context) {
        forward(context, MainActivity.class);
    }

    public static void startToScanBLE(Context context) {
        forward(context, ScanBLEActivity.class);
    }

    public static void startToDeviceManager(Context context) {
        overlay(context, DeviceManagerActivity.class);
    }

    /**
     * From here on, the settings screens take no extras and open through overlay; only
     * startToUpdate below builds its own Intents.
     */
    public static void startToHealth(Context context){
        overlay(context, HealthSettingActivity.class);
    }
    public static void startToPhonePass(Context context){
        overlay(context, ResPassActivity.class);
    }
    public static void startToSportSetting(Context context){
        overlay(context, StepSettingActivity.class);
    }
    public static void startToSleepSetting(Context context){
        overlay(context, SleepSettingActivity.class);
    }
    public static void startToTimerSetting(Context context){
        overlay(context, TimerSettingActivity.class);
    }
    public static void startToMessagePush(Context context){
        overlay(context,MessagePushActivity.class);

    }


    public static void startToConfig(Context context) {
        overlay(context, ConfigActivity.class);
    }
    public static void startToCheckAppUpdate(Context context){overlay(context, CheckUpdateActivity.class);}

    public static void startToFeedBack(Context context){overlay(context,FeedbackActivity.class);}

    //主题设置
    public static void startToThemeSetting(Context context){ overlay(context,ThemeActivity.class); };

    /**
     * Same as startToUpdate(context, false), so the upgrade screen gets isSaveBand = false.
     */
    public static void startToUpdate(Context context) {
        startToUpdate(context,false);
    }
    /**
     * The chip checks run in the order Dialog, nRF, SYD8801, and the first one that is true wins;
     * each branch sends the same "isSaveBand" boolean extra.
     */
    public static void startToUpdate(Context context, boolean isSaveBand) {
        DeviceInfo deviceInfo = DeviceType.getCurrentDeviceInfo();
        // When there is no current device, a toast is shown and no screen opens.
        if (deviceInfo == null)
            DZToast.toast("该功能正在开发...");
        else if (deviceInfo.isDialog()){
            Intent intent = new Intent(context, AirUpgradeForSUOTAActivity.class);
            intent.putExtra("isSaveBand",isSaveBand);
            context.startActivity(intent);
        }
        else if (deviceInfo.isnRF()){
            Intent intent = new Intent(context,AirUpgradeForNRFActivity.class);
            intent.putExtra("isSaveBand",isSaveBand);
            context.startActivity(intent);
        }
        else if (deviceInfo.isSYD8801()){
            Intent intent = new Intent(context,AirUpgradeForSYDActivity.class);
            intent.putExtra("isSaveBand",isSaveBand);
            context.startActivity(intent);
        }

    }
    public static void startToMyInfo(Context context) {
        overlay(context, MyInfoActivity.class);
    }
    public static void startToInfoEdit(Context context) {
        overlay(context, UserInfoEditActivity.class);
    }
    /**
     * Each of the remaining one-liners opens one setting or tool screen with no extras.
     */
    public static void startToGallery(Context context){overlay(context,UserGalleryActivity.class);}
    public static void startToAppManager(Context context){overlay(context,AppSelectActivity.class);}
    public static void startToDrink(Context context){overlay(context,TimerDrinkActivity.class);}
    public static void startToLongSit(Context context){overlay(context,TimerLongSitActivity.class);}
    public static void startToAlarm(Context context){overlay(context,AlarmActivity.class);}
    public static void startToSchedule(Context context){overlay(context,ScheduleActivity.class);}
    public static void startToNotDisturb(Context context){overlay(context,NotDisturbActivity.class);}
    public static void startToTimingCheck(Context context){overlay(context,TimingCheckActivity.class);}
    public static void startToCamera(Context context){overlay(context,CameraActivity.class);}
}
