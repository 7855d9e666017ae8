/*
 * Builds a settings screen of on/off rows for call, low-battery, SMS, weather, anti-loss,
 * screen-wake, disconnect and per-app message alerts, and passes each toggle to a presenter and,
 * for some rows, straight to the device as a BLE command. The presenter is created in
 * initLayoutID. process asks it to read saved state, which comes back through the
 * MessagePushContract.View callbacks setMessageState, setMessageState2 and setCallTime to set the
 * switches. One shared listener handles every switch, keyed by the row's layout id. Tapping the
 * call row opens a time popup and dims this window with toggleBright; the popup's dismiss listener
 * calls toggleBright again to undo it.
 */
package com.xf9.smart.app.setting;

import android.animation.Animator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.common.ItemSwitchButton;
import com.xf9.smart.app.setting.popuwindow.MsgPushPhoneWindow;
import com.xf9.smart.app.setting.popuwindow.MsgPushPowerWindow;
import com.xf9.smart.app.setting.present.MessagePushContract;
import com.xf9.smart.app.setting.present.MessagePushPresenterImpl;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.util.AnimUtil;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.ThemeUtil;
import com.xf9.smart.util.share.MessagePushShare;
import com.xf9.smart.util.share.NoticeShare;

import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;

/**
 * 消息推送界面
 */
public class MessagePushActivity extends AppBaseActivity implements View.OnClickListener, MessagePushContract.View {

    /**
     * Row containers found in initViews. Each one is wrapped by the matching ItemSwitchButton in
     * initChildView, and its view id is the key the shared switch listener receives as res.
     */
    private RelativeLayout phoneLayout;
    private RelativeLayout powerLayout;
    private RelativeLayout msgLayout;
    private RelativeLayout weatherLayout;
    private RelativeLayout antiLostLayout;
    private RelativeLayout lightScreenLayout;
    private RelativeLayout disConnectTipsLayout;
    private RelativeLayout appQQLayout;
    private RelativeLayout appWechatLayout;
    private RelativeLayout appWeiboLayout;
    private RelativeLayout msgQQLayout;
    private RelativeLayout msgWechatLayout;
    private RelativeLayout msgWeiboLayout;
    private RelativeLayout msgWhatsappLayout;
    private RelativeLayout msgSkypeLayout;
    private RelativeLayout msgFaceBookLayout;
    private RelativeLayout msgTwitterLayout;

    private Button btnManager;

    /**
     * Switch wrappers built in initChildView. initSwitchButtonListener and the View callbacks
     * dereference them, so both need initChildView to have run first.
     */
    private ItemSwitchButton phone;
    private ItemSwitchButton power;
    private ItemSwitchButton msg;
    private ItemSwitchButton weather;
    private ItemSwitchButton antiLost;
    private ItemSwitchButton lightScreen;
    private ItemSwitchButton disConnectTips;
    private ItemSwitchButton appQQ;
    private ItemSwitchButton appWechat;
    private ItemSwitchButton appWeibo;
    private ItemSwitchButton msgQQ;
    private ItemSwitchButton msgWechat;
    private ItemSwitchButton msgWeibo;
    private ItemSwitchButton msgWhatsapp;
    private ItemSwitchButton msgSkype;
    private ItemSwitchButton msgFaceBook;
    private ItemSwitchButton msgTwitter;

    /**
     * Call-alert start and duration values, defaulting to 5 and 15. setCallTime and the phone
     * popup's confirm overwrite them, and showPhoneWindow passes them back into the popup each
     * time it opens.
     */
    private int startTime = 5;
    private int continueTime = 15;
    private MsgPushPhoneWindow msgPushPhoneWindow;
    private MsgPushPowerWindow msgPushPowerWindow;
    private AnimUtil backgroundAnim;

    /**
     * Created in initLayoutID, before any view is found; setPresenter can replace it later.
     */
    private MessagePushPresenterImpl messagePushPresenter;

    @Override
    protected int initLayoutID() {

        // context is assigned before the presenter is built because the presenter constructor
        // receives it, and the later NoticeShare instances and toasts use it too.
        this.context = this;
        messagePushPresenter = new MessagePushPresenterImpl(context, this);
        return R.layout.activity_message_push;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        initTitle();
        phoneLayout = findView(R.id.menu_phone);
        powerLayout = findView(R.id.menu_power);
        msgLayout = findView(R.id.menu_message);
        weatherLayout = findView(R.id.menu_weather);
        antiLostLayout = findView(R.id.menu_anti_lost);
        lightScreenLayout = findView(R.id.menu_light_screen);
        disConnectTipsLayout = findView(R.id.menu_disconnect_tips);
        appQQLayout = findView(R.id.menu_app_qq);
        appWechatLayout = findView(R.id.menu_app_wechat);
        appWeiboLayout = findView(R.id.menu_app_weibo);
        msgQQLayout = findView(R.id.menu_msg_qq);
        msgWechatLayout = findView(R.id.menu_msg_wechat);
        msgWeiboLayout = findView(R.id.menu_msg_weibo);
        msgWhatsappLayout = findView(R.id.menu_msg_whatsapp);
        msgSkypeLayout = findView(R.id.menu_msg_skype);
        msgFaceBookLayout = findView(R.id.menu_msg_facebook);
        msgTwitterLayout = findView(R.id.menu_msg_twitter);
        btnManager = findView(R.id.btn_manager_app);
        // Must come after every findView above, because each ItemSwitchButton wraps one of those
        // layouts.
        initChildView();
        backgroundAnim = new AnimUtil();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        // Only the manage button and the call row get this activity as click listener; the other
        // rows react only through their switches.
        btnManager.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        initSwitchButtonListener();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // Results arrive asynchronously or synchronously through setMessageState, setMessageState2
        // and setCallTime, which update the switches and the stored call times.
        messagePushPresenter.readShareData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_phone:
                // The popup and the dim animation start together. The popup's dismiss listener
                // calls toggleBright again, which brings the window back to full alpha.
                showPhoneWindow(v);
                toggleBright();
                break;
            case R.id.btn_manager_app:
                NavigateManager.startToAppManager(this);
                break;
        }
    }

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    public void setPresenter(MessagePushContract.Presenter presenter) {
        // The cast means only a MessagePushPresenterImpl can be passed; any other Presenter
        // implementation throws ClassCastException here.
        messagePushPresenter = (MessagePushPresenterImpl) presenter;
    }

    @Override
    public void setMessageState(int callState, int lowBatteryState, int shortMessageState, int
            weatherState, int antiLostState, int qqState, int wxState, int lightScreenState,
                                int facebookState, int twitterState) {
        // Any non-zero state counts as on and 0 as off. The Weibo, disconnect and app-sync
        // switches are not set by this callback.
        phone.setSwitchButton(callState != 0);
        power.setSwitchButton(lowBatteryState != 0);
        msg.setSwitchButton(shortMessageState != 0);
        weather.setSwitchButton(weatherState != 0);
        antiLost.setSwitchButton(antiLostState != 0);
        lightScreen.setSwitchButton(lightScreenState != 0);
        msgQQ.setSwitchButton(qqState != 0);
        msgWechat.setSwitchButton(wxState != 0);
        msgFaceBook.setSwitchButton(facebookState != 0);
        msgTwitter.setSwitchButton(twitterState != 0);
    }

    @Override
    public void setMessageState2(int whatsappState, int skypeState) {
        msgWhatsapp.setSwitchButton(whatsappState != 0);
        msgSkype.setSwitchButton(skypeState != 0);
    }

    @Override
    public void setCallTime(int startTime, int continueTime) {
        // Only stored here; the popup picks these up the next time showPhoneWindow opens it.
        this.startTime = startTime;
        this.continueTime = continueTime;
    }

    @Override
    public void setAppSyncState() {

    }

    @Override
    public void setAppNoticeState() {

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        setTitleTextView(R.string.title_message_setting);
    }

    /**
     * 初始化控件
     */
    private void initChildView() {
        NoticeShare share = new NoticeShare(context);
        // Each wrapper gets its own layout's id, which the shared listener later receives to tell
        // the rows apart.
        phone = new ItemSwitchButton(phoneLayout, R.id.menu_phone);
        power = new ItemSwitchButton(powerLayout, R.id.menu_power);
        msg = new ItemSwitchButton(msgLayout, R.id.menu_message);
        weather = new ItemSwitchButton(weatherLayout, R.id.menu_weather);
        antiLost = new ItemSwitchButton(antiLostLayout, R.id.menu_anti_lost);
        lightScreen = new ItemSwitchButton(lightScreenLayout, R.id.menu_light_screen);
        disConnectTips = new ItemSwitchButton(disConnectTipsLayout, R.id.menu_disconnect_tips);
        appQQ = new ItemSwitchButton(appQQLayout, R.id.menu_app_qq);
        appWechat = new ItemSwitchButton(appWechatLayout, R.id.menu_app_wechat);
        appWeibo = new ItemSwitchButton(appWeiboLayout, R.id.menu_app_weibo);
        msgQQ = new ItemSwitchButton(msgQQLayout, R.id.menu_msg_qq);
        msgWechat = new ItemSwitchButton(msgWechatLayout, R.id.menu_msg_wechat);
        msgWeibo = new ItemSwitchButton(msgWeiboLayout, R.id.menu_msg_weibo);
        msgWhatsapp = new ItemSwitchButton(msgWhatsappLayout, R.id.menu_msg_whatsapp);
        msgSkype = new ItemSwitchButton(msgSkypeLayout, R.id.menu_msg_skype);
        msgFaceBook = new ItemSwitchButton(msgFaceBookLayout, R.id.menu_msg_facebook);
        msgTwitter = new ItemSwitchButton(msgTwitterLayout, R.id.menu_msg_twitter);

        phone.setTextContent(R.string.str_phone_alm);
        power.setTextContent(R.string.str_power_alm);
        msg.setTextContent(R.string.str_msg_alm);
        weather.setTextContent(R.string.str_weather_alm);
        antiLost.setTextContent(R.string.antiLost);
        lightScreen.setTextContent(R.string.lightScreen);
        disConnectTips.setTextContent(getString(R.string.ble_dis_device_tips));
        // The built-in alert rows get their icons through ThemeUtil.tintImageResource, while the
        // app rows below use setImageView.
        ThemeUtil.tintImageResource(phone.getImageView(), R.mipmap.icon_phone);
        ThemeUtil.tintImageResource(power.getImageView(), R.mipmap.icon_power);
        ThemeUtil.tintImageResource(msg.getImageView(), R.mipmap.icon_message);
        ThemeUtil.tintImageResource(weather.getImageView(), R.mipmap.icon_weather);
        ThemeUtil.tintImageResource(antiLost.getImageView(), R.mipmap.icon_antilost);
        ThemeUtil.tintImageResource(lightScreen.getImageView(), R.mipmap.icon_screen);
        // The disconnect row reuses the screen icon.
        ThemeUtil.tintImageResource(disConnectTips.getImageView(), R.mipmap.icon_screen);
        appQQ.setTextContent(R.string.str_qq);
        appQQ.setImageView(R.mipmap.icon_qq);
        appWechat.setTextContent(R.string.str_wechat);
        appWechat.setImageView(R.mipmap.icon_wechat);
        appWeibo.setTextContent(R.string.str_weibo);
        appWeibo.setImageView(R.mipmap.icon_weibo);

        msgQQ.setTextContent(R.string.str_qq);
        msgQQ.setImageView(R.mipmap.icon_qq);
        msgWechat.setTextContent(R.string.str_wechat);
        msgWechat.setImageView(R.mipmap.icon_wechat);
        msgWeibo.setTextContent(R.string.str_weibo);
        msgWeibo.setImageView(R.mipmap.icon_weibo);

        msgWhatsapp.setTextContent("Whatsapp");
        msgWhatsapp.setImageView(R.mipmap.icon_whatsapp);
        msgSkype.setTextContent("Skype");
        msgSkype.setImageView(R.mipmap.icon_skype);
        msgFaceBook.setTextContent(getString(R.string.facebook));
        msgFaceBook.setImageView(R.mipmap.icon_facebook);
        msgTwitter.setTextContent(getString(R.string.twitter));
        msgTwitter.setImageView(R.mipmap.icon_twitter);
        // I6 设备隐藏不支持的选项
        if (DeviceType.isI6()) {
            lightScreenLayout.setVisibility(View.GONE);
            weatherLayout.setVisibility(View.GONE);
            antiLostLayout.setVisibility(View.GONE);
            msgWeiboLayout.setVisibility(View.GONE);
            msgWhatsappLayout.setVisibility(View.GONE);
            msgSkypeLayout.setVisibility(View.GONE);
            msgFaceBookLayout.setVisibility(View.GONE);
            msgTwitterLayout.setVisibility(View.GONE);

            disConnectTipsLayout.setVisibility(View.GONE);
        }else {
            disConnectTipsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 设置开关监听
     */
    private void initSwitchButtonListener() {
        // All seventeen switches share one listener, which tells them apart by the id passed to
        // each wrapper's constructor.
        phone.addOnSwitchListener(onSwitchListener);
        power.addOnSwitchListener(onSwitchListener);
        msg.addOnSwitchListener(onSwitchListener);
        weather.addOnSwitchListener(onSwitchListener);
        antiLost.addOnSwitchListener(onSwitchListener);
        lightScreen.addOnSwitchListener(onSwitchListener);
        disConnectTips.addOnSwitchListener(onSwitchListener);

        appQQ.addOnSwitchListener(onSwitchListener);
        appWechat.addOnSwitchListener(onSwitchListener);
        appWeibo.addOnSwitchListener(onSwitchListener);

        msgQQ.addOnSwitchListener(onSwitchListener);
        msgWechat.addOnSwitchListener(onSwitchListener);
        msgWeibo.addOnSwitchListener(onSwitchListener);
        msgWhatsapp.addOnSwitchListener(onSwitchListener);
        msgSkype.addOnSwitchListener(onSwitchListener);
        msgFaceBook.addOnSwitchListener(onSwitchListener);
        msgTwitter.addOnSwitchListener(onSwitchListener);
    }

    /**
     * Maps each row id to a presenter slot: phone 0, power 1, SMS 2, weather 3, anti-lost 4, light
     * screen 5, QQ 6, WeChat 7, Facebook 8, Twitter 9, WhatsApp 10, Skype 11, disconnect tips 12.
     * The app-sync rows and the Weibo message row only build text and reach neither the presenter
     * nor the device.
     */
    ItemSwitchButton.onSwitchListener onSwitchListener = new ItemSwitchButton.onSwitchListener() {
        @Override
        public void switchCheckChanged(boolean isChecked, int res) {
            NoticeShare share = new NoticeShare(context);
            int sate;
            String value = isChecked ? getString(R.string.open) : getString(R.string.close);
            // sate turns the switch into 1 or 0; for example, switching the call alert on calls
            // upDateMessageState(0, 1).
            sate = isChecked ? 1 : 0;
            LogUtil.e("sate -->>" + sate);
            String msg2;
            switch (res) {
                case R.id.menu_phone:
                    // Call, SMS and the per-app message rows also write their flag to NoticeShare,
                    // in addition to the presenter update.
                    share.setCallState(isChecked);
                    msg2 = getString(R.string.callReminder) + value;
                    messagePushPresenter.upDateMessageState(0, sate);
                    break;
                case R.id.menu_power:
                    msg2 = getString(R.string.lowBatteryAlert) + value;
                    // The presenter is updated before send or sendI6, because those methods build
                    // the command from values read back out of MessagePushShare, not from
                    // isChecked.
                    messagePushPresenter.upDateMessageState(1, sate);
                    if (DeviceType.isI6()){
                        sendI6();
                    }else {
                        send();
                    }
                    break;
                case R.id.menu_message:
                    share.setSMSState(isChecked);
                    msg2 = getString(R.string.smsReminder) + value;
                    messagePushPresenter.upDateMessageState(2, sate);
                    break;
                case R.id.menu_weather:
                    msg2 = getString(R.string.weatherReminder) + value;
                    // Weather only goes to the presenter; no BLE command is sent from this case.
                    messagePushPresenter.upDateMessageState(3,
                            sate);
                    break;
                case R.id.menu_anti_lost:
                    msg2 = getString(R.string.antiLost) + value;
                    messagePushPresenter.upDateMessageState(4, sate);
                    // Anti-lost and light screen always use the four-value send, even on I6; on I6
                    // those rows are hidden in initChildView.
                    send();
                    break;
                case R.id.menu_light_screen:
                    messagePushPresenter.upDateMessageState(5,
                            sate);
                    send();
                    break;

                case R.id.menu_app_qq:
                    msg2 = getString(R.string.QQsynchronization) + value;
                    break;
                case R.id.menu_app_wechat:
                    msg2 = getString(R.string.WeChatSync) + value;
                    break;
                case R.id.menu_app_weibo:
                    msg2 = getString(R.string.microBlogSync) + value;
                    break;

                case R.id.menu_disconnect_tips:
                    //设置设备断开连接的提示
                    messagePushPresenter.upDateMessageState(12, sate);
                    // The disconnect tip is sent to the device only on I6; on other devices only
                    // the presenter slot changes.
                    if (DeviceType.isI6()){
                        sendI6();
                    }
                    break;
                case R.id.menu_msg_qq:
                    share.setQQState(isChecked);
                    msg2 = getString(R.string.QQMessageReminder) + value;
                    messagePushPresenter.upDateMessageState(6, sate);
                    break;
                case R.id.menu_msg_wechat:
                    share.setWeChatState(isChecked);
                    msg2 = getString(R.string.weChatAlerts) + value;
                    messagePushPresenter.upDateMessageState(7,
                            sate);
                    break;
                case R.id.menu_msg_weibo:
                    msg2 = getString(R.string.microBlogAlerts) + value;
                    break;
                case R.id.menu_msg_whatsapp:
                    share.setWhatsappState(isChecked);
                    messagePushPresenter.upDateMessageState(10,
                            sate);
                    break;
                case R.id.menu_msg_skype:
                    share.setSkypeState(isChecked);
                    messagePushPresenter.upDateMessageState(11,
                            sate);
                    break;
                case R.id.menu_msg_facebook:
                    share.setFacebookState(isChecked);
                    messagePushPresenter.upDateMessageState(8,
                            sate);
                    break;
                case R.id.menu_msg_twitter:
                    share.setTwitterState(isChecked);
                    messagePushPresenter.upDateMessageState(9,
                            sate);
                    break;
            }
        }
    };

    public void send() {
        // Builds one combined command from four stored values (low battery, screen, anti-loss,
        // health auto-check), so changing any one of those switches resends all four.
        MessagePushShare share = new MessagePushShare(this);
        int power = share.getLowBatteryState();
        int light = share.getScreenState();
        int antiLost = share.getAntiLost();
        int healthAutoCheck = share.getHealthAutoCheck();
        SendBleCmd.get().antiLost(power, light, antiLost, healthAutoCheck);
    }

    public void sendI6(){
        // The I6 command carries only the low-battery value and the disconnect-tip value.
        MessagePushShare share = new MessagePushShare(this);
        int power = share.getLowBatteryState();
        int light = share.getBle_dis_tip();
        SendBleCmd.get().i6setting(power,light);
    }

    /**
     * 显示 电量提醒设置选择框
     *
     * @param view
     */
    private void showPowerWindow(View view) {
        if (msgPushPowerWindow == null) {
            msgPushPowerWindow = new MsgPushPowerWindow(this);
            msgPushPowerWindow.setTitle(getString(R.string.powerReminderSetting));
            msgPushPowerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toggleBright();
                }
            });
            msgPushPowerWindow.addOnComfirmListener(new MsgPushPowerWindow.onComfirmListener() {
                @Override
                public void comfrimClick(int index) {
                    ToastUtil.showShort(MessagePushActivity.this, getString(R.string.choose) +
                            index);
                }
            });
        }
        if (!msgPushPowerWindow.isShowing()) {
            msgPushPowerWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    //    实现接口
    MsgPushPhoneWindow.onConfirmListener confirmListener = new MsgPushPhoneWindow.onConfirmListener() {
        @Override
        public void confirmClick(int sTime, int cTime) {
            ToastUtil.showShort(context, getString(R.string.callRemindWith) + sTime + getString
                    (R.string.beginAndEnd) + cTime + "s");
            startTime = sTime;
            continueTime = cTime;
            messagePushPresenter.updateCallTime(startTime, continueTime);
        }
    };

    /**
     * 显示 来电提醒设置选择框
     *
     * @param view
     */
    private void showPhoneWindow(View view) {
        // Created lazily on first use and reused; the dismiss and confirm listeners are attached
        // only at creation.
        if (msgPushPhoneWindow == null) {
            msgPushPhoneWindow = new MsgPushPhoneWindow(this);
            msgPushPhoneWindow.setTitle(getString(R.string.callRemindSetting));
            msgPushPhoneWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toggleBright();
                }
            });
            msgPushPhoneWindow.setOnConfirmListener(confirmListener);
        }
        if (!msgPushPhoneWindow.isShowing()) {
            msgPushPhoneWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Reseeds the popup with the current startTime and continueTime every time it opens,
            // so it reflects the latest confirm or presenter value.
            msgPushPhoneWindow.setDoubleCheckSeek(startTime, continueTime, 15, 20);
            msgPushPhoneWindow.setOutsideTouchable(true);
        }
    }

    /**
     * bgAlpha is the window alpha last applied. bright false means the next toggle dims the
     * window; it flips only when an animation ends.
     */
    private float bgAlpha = 1f;
    private boolean bright = false;

    private void toggleBright() {
        //三个参数，bgAlpha的变化是1f--0.5f--1f
        backgroundAnim.setValueAnimator(0.5f, 1.0f, 200);
        backgroundAnim.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // The animator runs progress from 0.5 to 1.0. With bright false, alpha is 1.5 -
                // progress, going from 1.0 to 0.5 (dimming). With bright true, alpha is progress,
                // going from 0.5 back to 1.0.
                bgAlpha = bright ? progress : (1.5f - progress);//三个参数，bgAlpha的变化是1f--0.5f--1f
                backgroundAlpha(bgAlpha);
            }
        });
        backgroundAnim.addEndListner(new AnimUtil.EndListener() {

            @Override
            public void endUpdate(Animator animator) {
                // Flipping only at the end means a toggle started before this runs still reads the
                // old direction.
                bright = !bright;
            }
        });
        backgroundAnim.startAnimator();
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // Setting alpha on this activity's window attributes fades the whole activity window. The
        // PopupWindow is a separate window, so it is not faded with it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
