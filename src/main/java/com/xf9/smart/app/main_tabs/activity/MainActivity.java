/*
 * Runs the main tabbed screen: four fragments are swapped in one container under a top bar that
 * holds a date-granularity selector, a calendar popup, a Bluetooth status icon and a share button.
 * Bluetooth is watched three ways: a self-rescheduling main-thread Handler message that reconnects
 * to the saved device, and two RxBus subscriptions that update isBleConnecting and redraw the
 * icon. The shared date state (selectDate, firstDate, today, homeDateType) bounds how far the home
 * charts may move back or forward. Picking a granularity, a calendar day or a chart swipe updates
 * selectDate, then pushes it to the visible fragment and to the presenter. onResume restarts the
 * check loop, onPause blocks tab switching and saves cached sport data, and onDestroy removes the
 * pending check and both subscriptions.
 */
package com.xf9.smart.app.main_tabs.activity;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.BleBroadcastManager;
import com.xf9.smart.app.main_tabs.fragment.HealthNewFragment;
import com.xf9.smart.app.main_tabs.fragment.HomeAndHealthBaseFragment;
import com.xf9.smart.app.main_tabs.fragment.HomeFragment;
import com.xf9.smart.app.main_tabs.fragment.ManagerFragment;
import com.xf9.smart.app.main_tabs.fragment.MineFragment;
import com.xf9.smart.app.main_tabs.listener.FindDayOfMonthListener;
import com.xf9.smart.app.main_tabs.present.MainContract;
import com.xf9.smart.app.main_tabs.present.MainPresenterImpl;
import com.xf9.smart.app.main_tabs.present.NetOperImpl;
import com.xf9.smart.app.service.NotificationService;
import com.xf9.smart.app.view.pop.CalendarWindow;
import com.xf9.smart.app.view.pop.SelectItemWindow;
import com.xf9.smart.bluetooth.ble.decoder.SportDecoder;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEUtil;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blesupport.BleConnectFix;
import com.xf9.smart.bluetooth.blesupport.ViewFix;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.util.AnimUtil;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.FastClickChecker;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.ShareUtil;
import com.xf9.smart.util.ThemeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ViewFindUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 首页
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener, MainContract.View, SelectItemWindow.OnItemSelect {

    /**
     * Message code for the Bluetooth check loop; it is the layout's resource id, used here only as
     * a what value for mHandler.
     */
    private final static int HANDLER_RECHECK = R.layout.activity_main;

    private TabLayout tabLayout;
    private TextView select_time_tv, my_title_tv, app_title;
    private ImageButton btn_calendar, more;
    private ImageView triangle, bleConnection;
    private LinearLayout title_layout;

    /**
     * Set while the system "enable Bluetooth" prompt is open, so repeated unOpenBle calls do not
     * stack prompts; cleared in onActivityResult.
     */
    private boolean REQUEST_BLE_OPEN_WAITTING = false;
    private HomeFragment homeFragment = new HomeFragment();
    private HealthNewFragment healthFragment = new HealthNewFragment();
    private MineFragment mineFragment = new MineFragment();
    private ManagerFragment managerFragment = new ManagerFragment();

    private FragmentManager manager;
    private MainPresenterImpl mainPresenter;
    private List<Fragment> fragments;
    private String[] titles;
    private final int DEVICE = 0;
    private final int TIMER = 1;
    private final int MESSAGE = 2;
    private final int HEALTH = 3;
    private final int SYSTEM = 4;

    /**
     * Tab icons in the same order as the fragments list (home, health, manager, mine); initTabs
     * indexes this array with the tab position, so both must have the same length.
     */
    private int res_Image[] = {R.drawable.icon_home_bg, R.drawable.icon_body_check_bg, R.drawable.icon_manager_bg, R.drawable.icon_my_bg};

    private Context mContext;
    private int reConnectCount = 0;
    /**
     * Granularity codes used by homeDateType and isEnableSelect; they match the item positions of
     * the date-type popup passed to onItemClick.
     */
    private static final int SELECT_DAY = 0, SELECT_WEEK = 1, SELECT_MONTH = 2, SELECT_YEAR = 3;
    private static final int REQUEST_BLE_OPEN = 2;
    private int currentTabIndex = 0;
    private SelectItemWindow dataTypeWindow, setWindow;
    /**
     * Current granularity (one of the SELECT_ codes) for the home and health tabs, kept separately
     * so each tab remembers its own choice.
     */
    private int homeDateType = 0, healthDateType = 0;

    private BleBroadcastManager bleBroadcastManager;
    private CalendarWindow calendarWindow;
    private Subscription bleStatuSubScription;
    private long clickTime = 0;
    private float bgAlpha = 1.0f;
    private boolean bright = false;
    private AnimUtil changeBg;
    /** 首页和健康监测页面选中的时间 */
    private Date selectDate,firstDate;
    /** 当前日期 */
    private Date today;

    /**
     * Background worker for the calendar month lookup; checkMonthHasData interrupts the previous
     * one before it starts a new one.
     */
    private Thread mThread;
    private boolean isPause;
    private boolean isBleConnecting = false;
    /**
     * Static switch for the check loop: when false, a HANDLER_RECHECK message is consumed without
     * rescheduling, so the loop stops until reCheck runs again; onResume sets it back to true.
     */
    public static boolean isAutoConnect = true;
    /**
     * True while the health fragment reports a measurement in progress; it blocks top-bar clicks
     * and tab changes.
     */
    private boolean isHealthChecking = false;

    @Override
    protected int initLayoutID() {
        // The presenter is built here, together with returning the layout, so it exists before any
        // view callback can reach mainPresenter.
        mContext = this;
        mainPresenter = new MainPresenterImpl(this, this);
        return R.layout.activity_main;
    }

    /**
     * 启动蓝牙状态监测
     */
    private void reCheck(long time) {
        DZLog.i("reCheck");
        // Removing the pending message first keeps at most one check queued, so repeated calls
        // reset the delay instead of running several loops in parallel.
        mHandler.removeMessages(HANDLER_RECHECK);
        mHandler.sendEmptyMessageDelayed(HANDLER_RECHECK, time);
    }

    /**
     * 停止监测蓝牙连接状态
     */
    private void removeCheck() {
        mHandler.removeMessages(HANDLER_RECHECK);
    }

    /**
     * Bound to the main looper, so the check, the icon refresh and the reconnect request all run
     * on the UI thread whatever thread called reCheck.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RECHECK:
                    // Each run reschedules itself at the end, which makes this a polling loop for
                    // as long as isAutoConnect stays true.
                    if (isAutoConnect) {
                        boolean connection = BLEHandler.get().isConnection();
                        boolean connecting = BLEHandler.get().isConnecting();
                        if (!isFinishing())
                            checkAndShowIconStatus();
                        // A reconnect is requested only when there is no link, no attempt in
                        // progress and a saved device address; with no saved address the loop just
                        // keeps refreshing the icon.
                        if (!connection && !connecting && !TextUtils.isEmpty(MyApp.get().getConfigShare().getBleMac())) {

                            mainPresenter.connectionBle();
                        }

                        // Poll period: 5000 ms normally, 15000 ms while a device scan is both
                        // needed and running, leaving the scan time to finish before the next
                        // check.
                        int time = 5000;
                        if (BleConnectFix.isNeedScanDevice() && BLEScanner.get().isScanning()) {
                            time = 15000;
                        }

                        // Both branches reschedule with the same delay, so the loop continues
                        // whether or not the link is up.
                        if (connection) {
                            reCheck(time);
                        } else {
                            reCheck(time);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        // Fragments and titles must exist before initTabs, which builds one tab per fragment and
        // reads titles by index.
        initFragmentAndTitles();
        initTabs();
        manager = getSupportFragmentManager();
        // Home is added as the first content; later tab changes use replace on the same container
        // in tabChanged.
        manager.beginTransaction().add(R.id.container, fragments.get(0)).commit();
        title_layout = findView(R.id.title_layout);
        more = findView(R.id.more);
        select_time_tv = findView(R.id.select_time);
        btn_calendar = findView(R.id.btn_calendar);
        triangle = findView(R.id.triangle);
        my_title_tv = findView(R.id.my_title_tv);
        app_title = findView(R.id.app_title);
        bleConnection = findView(R.id.ble_connection);
        // Checks notification-listener access when the views are built and opens the system
        // settings page if it is missing.
        initNotification();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        more.setOnClickListener(this);
        btn_calendar.setOnClickListener(this);
        select_time_tv.setOnClickListener(this);
        triangle.setOnClickListener(this);
        bleConnection.setOnClickListener(this);

        // Fragment callbacks are wired here; the calendar lookup listener is shared by the home
        // and health fragments, both feeding the same calendar window.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        homeFragment.setFindDayOfMonthListener(findDayOfMonthListener);
        homeFragment.setOnChartSlideListener(chartSlideListener);
        healthFragment.addOnCheckingListener(isCheckingListener);
        healthFragment.addOnCheckListener(onCheckListener);
        healthFragment.setFindDayOfMonthListener(findDayOfMonthListener);

        initBLEConnectionListener();
        //检查是否有新版本更新(服务器)
        NetOperImpl.checkNewVersionAndTips(this, false);
        // The title bar starts with touch disabled through ViewFix.
        ViewFix.setTouchEnable(title_layout, false);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // The broadcast manager is registered here and unregistered in onDestroy.
        bleBroadcastManager = new BleBroadcastManager(this);
        bleBroadcastManager.regist();
        setBleStateImage();
        changeBg = new AnimUtil();
        // today is the upper bound for date navigation; selectDate starts on it, so forward swipes
        // are blocked until the user goes back.
        today = Calendar.getInstance().getTime();
        //默认的选中的时间
        selectDate = today;
        // Subscribes to system Bluetooth state events; the connection-state listener was already
        // set up in initViewListener.
        registerBleSub();
        DeviceType.asyncReLoadDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen re-enables the loop and, unless a connection attempt is running,
        // starts a check after 100 ms.
        isAutoConnect = true;
        isPause = false;
        boolean connecting = BLEHandler.get().isConnecting();
        if (!connecting) {
            reCheck(100);
        }
        checkAndShowIconStatus();
    }

    /**
     * 通知栏消息
     */
    private void initNotification() {
        //判断是否开启了notification access
        if (!isNotificationListenerEnabled(this)) {
            // Opens the access settings page only when this package is missing from the enabled
            // listener packages.
            openSetting();
        }
        // Runs every time, whether or not access was already granted.
        toggleNotificationListenerService();
    }

    /**
     * 是否已开启通知使用权
     */
    public boolean isNotificationListenerEnabled(Context context) {
        // Access counts as granted when the package name of the given context appears in the set
        // of packages with enabled notification listeners.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 跳转授权页面
     */
    public void openSetting() {
        // Tries the settings action first; if no activity handles it, falls back to the explicit
        // Settings component with a fragment extra, and any second failure is only printed.
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 重新启动/注册NotificationService
     */
    private void toggleNotificationListenerService() {
        Log.e("服务", "服务未开启,重启服务");
        //注册服务
        ComponentName thisComponent = new ComponentName(this, NotificationService.class);
        PackageManager pm = getPackageManager();
        // Disabling then enabling the listener component with DONT_KILL_APP makes the system treat
        // the service as re-registered without stopping the app process.
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void checkAndShowIconStatus() {
        String macAddress = MyApp.get().getConfigShare().getBleMac();
        // Starts from the live link state, then overrides it to false when no device is saved.
        isBleConnecting = BLEHandler.get().isConnection();
        // With no saved device address, any link is dropped and firstDate becomes now, so the home
        // charts cannot move before today.
        if (TextUtils.isEmpty(macAddress)) {
            BLEHandler.get().disConnect();
            isBleConnecting = false;
            firstDate = Calendar.getInstance().getTime();
        } else {
            // With a saved device, firstDate is the stored connection time converted from Unix
            // time; it serves as the earliest date for backward navigation and range clamping.
            firstDate = DateUtil.getDateByUnixTime(MyApp.get().getConfigShare().getBleConnectTime());
        }
        setBleStateImage();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean handled = false;
        if (keycode == KeyEvent.KEYCODE_BACK) {
            exitApplication();
            handled = true;
        } else {
            handled = super.onKeyDown(keycode, event);
        }
        return handled;
    }

    /**
     * 初始化蓝牙图标状态
     *
     */
    private void setBleStateImage() {
        // Posted to the UI thread because callers include RxBus callbacks and the handler, and the
        // icon must be set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isBleConnecting) {
                    bleConnection.setImageResource(R.mipmap.blue_link);
                } else {
                    bleConnection.setImageResource(R.mipmap.blue_unlink);
                }
            }
        });

    }

    /**
     * 初始化4个Fragment以及底部标题
     */
    private void initFragmentAndTitles() {
        // Null checks keep repeated calls from adding the fragments twice or reloading the titles.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(homeFragment);
            fragments.add(healthFragment);
            fragments.add(managerFragment);
            fragments.add(mineFragment);
        }

        if (titles == null) {
            titles = getResources().getStringArray(R.array.main_tabs);
        }
    }

    /**
     * 初始化底部标签
     */
    private void initTabs() {
        tabLayout = findView(R.id.tabs);
        // One custom tab view per fragment; titles from R.array.main_tabs are read by the same
        // index, so the array needs at least four entries.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = getLayoutInflater().inflate(R.layout.tab_custom, null);
            tab.setCustomView(view);

            ImageView imageView = ViewFindUtils.find(view, R.id.iv);
            TextView textView = ViewFindUtils.find(view, R.id.tv);
            ThemeUtil.tintImageResource(imageView, res_Image[i]);
            ThemeUtil.tintTextColorResource(textView, getResources().getColor(R.color.white));
            textView.setText(titles[i]);
            // Only the first tab is added as selected, matching the home fragment added in
            // initViews.
            tabLayout.addTab(tab, i == 0 ? true : false);
        }
    }

    private void exitApplication() {
        // Two back presses within 2000 ms exit: at clickTime 0, a press at 10000 ms only shows the
        // toast and stores 10000; a second press at 11500 ms (1500 ms later) finishes the
        // activity.
        if (System.currentTimeMillis() - clickTime > 2000) {
            clickTime = System.currentTimeMillis();
            showShortToast(getString(R.string.clickAgainExit));
        } else {
            finish();
        }
    }


    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        // The cast means this view works only with a MainPresenterImpl; any other presenter type
        // throws ClassCastException.
        mainPresenter = (MainPresenterImpl) presenter;

    }

    @Override
    public void setDateTypeText(String text) {
        select_time_tv.setText(text);
    }

    public void setDateTypeEnable(boolean enable) {

        // Guarded on select_time_tv because callers may arrive before initViews has found the
        // views.
        if (select_time_tv != null) {
            select_time_tv.setEnabled(enable);
            select_time_tv.setClickable(enable);
            triangle.setClickable(enable);
        }
    }

    @Override
    public void unSupportBle() {

        showShortToast(getString(R.string.devicesNotSupportBle));
    }

    @Override
    public void unOpenBle() {
        // Asks the system to turn on Bluetooth at most once until onActivityResult reports back
        // for REQUEST_BLE_OPEN.
        if (!REQUEST_BLE_OPEN_WAITTING) {
            BLEUtil.get().sysOpenBLE(this, REQUEST_BLE_OPEN);
            REQUEST_BLE_OPEN_WAITTING = true;
        }
    }

    @Override
    public void unBindBle() {
        NavigateManager.startToScanBLE(this);
    }

    @Override
    public void startConnect() {
        // The connecting toast is suppressed while paused, so background reconnect attempts stay
        // silent.
        if (!isPause) {
            DZToast.toast(getString(R.string.connectingBle));
        }
    }

    @Override
    public void bleConnectSuccess() {
        LogUtil.e(getString(R.string.reconnectSuccessfully));
    }

    @Override
    public void bleConnectFailed() {
        LogUtil.e("重新连接失败");
        DZToast.toast(getString(R.string.bluConnectionFailed));
        // A failure schedules the next check 2000 ms later instead of waiting for the normal poll
        // period.
        startReconnect();

    }

    private void startReconnect() {
        reCheck(2000);
    }

    @Override
    public void bleConnectError() {
        LogUtil.e("连接异常");
        bleConnectFailed();
    }

    private void tabChanged() {
        // Tab changes while paused leave the container and top bar unchanged.
        if (isPause)
            return;
        setSelectVisibility(View.VISIBLE);
        FragmentTransaction transaction = manager.beginTransaction();
        // commitAllowingStateLoss lets the swap go through even when the activity state has
        // already been saved.
        transaction.replace(R.id.container, fragments.get(currentTabIndex));
        transaction.commitAllowingStateLoss();
        more.setVisibility(View.VISIBLE);
        setDateTypeEnable(true);
        if (currentTabIndex == 0) {
            //首页
            changeDateType(homeFragment);
            app_title.setVisibility(View.GONE);
        } else if (currentTabIndex == 1) {
            //健康
            changeDateType(healthFragment);
            app_title.setVisibility(View.GONE);
            // When the health fragment reports show type 1, the date-type selector stays visible
            // but disabled.
            if (healthFragment.getSelectShowType() == 1)
                setDateTypeEnable(false);
        } else if (currentTabIndex == 2) {
            //管理
            app_title.setVisibility(View.VISIBLE);
            setSelectVisibility(View.GONE);
            app_title.setText(getResources().getString(R.string.tab_manager));
            // INVISIBLE keeps the share button's space in the bar, so the layout does not shift on
            // the manager tab.
            more.setVisibility(View.INVISIBLE);
        } else {

            app_title.setVisibility(View.GONE);
            //我的
            setSelectVisibility(View.GONE);
        }
    }

    private void setSelectVisibility(int state) {
        select_time_tv.setVisibility(state);
        triangle.setVisibility(state);
        btn_calendar.setVisibility(state);
        triangle.setVisibility(state);
        // my_title_tv is shown only when the date controls are hidden (GONE), so the bar shows
        // either the date selector or the plain title.
        my_title_tv.setVisibility(View.GONE);
        if (state == View.GONE) {
            my_title_tv.setVisibility(View.VISIBLE);
        }
    }

    private void changeDateType(HomeAndHealthBaseFragment fragment) {
        Calendar calendar = fragment.getSelectDate();
        int dateType = fragment.getCurrentDateType();
        // A fragment without a selected date falls back to now, so the presenter always gets a
        // date together with the fragment's granularity.
        if (calendar == null) {
            mainPresenter.updateDateType(Calendar.getInstance().getTime(), dateType);
        } else {
            mainPresenter.updateDateType(calendar.getTime(), dateType);
        }
    }

    private boolean disableToNext() {
        // today is refreshed here so that a screen left open past midnight still lets the user
        // reach the new day. The result is true when selectDate falls in the same period as today,
        // which blocks forward swipes.
        today = Calendar.getInstance().getTime();
        return isEnableSelect(selectDate, today);
    }

    private boolean disableToPre() {
        return isEnableSelect(selectDate, firstDate);
    }

    private boolean isEnableSelect(Date selectedDate, Date currentDate) {
        // The comparison uses homeDateType for every caller; with DAY, 10:00 and 22:00 on one day
        // give true, and an unknown code returns false.
        boolean result = false;
        switch (homeDateType) {
            case SELECT_DAY:
                result = DateUtil.isSameDayDates(selectedDate, currentDate);
                break;
            case SELECT_WEEK:
                result = DateUtil.isSameWeekDates(selectedDate, currentDate);
                break;
            case SELECT_MONTH:
                result = DateUtil.isSameMonthDates(selectedDate, currentDate);
                break;
            case SELECT_YEAR:
                result = DateUtil.isSameYearDates(selectedDate, currentDate);
                break;
        }

        return result;
    }

    void selectDateWindow(View v) {
        // The popup is built on first use; its dismiss listener undoes the dimming started in
        // onClick, and the activity receives item picks through onItemClick.
        if (dataTypeWindow == null) {
            dataTypeWindow = new SelectItemWindow(this, R.layout.pop_select_time);
            dataTypeWindow.setShowContent(R.array.show_type);
            dataTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toggleBright();
                }
            });
            dataTypeWindow.setOnItemSelectListener(this);
        }
        // A second tap while the popup is open does not show it again.
        if (!dataTypeWindow.isShowing())
            dataTypeWindow.showAsDropDown(v, 0, 0);

    }

    public void setSelectDateType(int pos)
    {
        // Public entry point that applies a granularity exactly as a popup pick would.
        onItemClick(pos);
    }

    private void modifyDateIfOverRange(int index) {
        // Applies only when the new granularity index is lower than the current one, e.g. MONTH
        // (2) to DAY (0). selectDate becomes firstDate when the day count from firstDate to it is
        // zero or less, then today when the count from it to today is zero or less. A parse
        // failure leaves selectDate unchanged.
        if (homeDateType > index) {
            {
                try {
                    int preSub = DateUtil.getDaysBetween(firstDate, selectDate);
                    int backSub = DateUtil.getDaysBetween(selectDate, today);
                    if (preSub <= 0) {
                        selectDate = firstDate;
                    }
                    if (backSub <= 0) {
                        selectDate = today;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void showCalendarWindow(View v) {
        // Built once and reused; dismissing it undoes the dimming, and day picks and month changes
        // are routed to the listeners defined below.
        if (calendarWindow == null) {
            calendarWindow = new CalendarWindow(mContext);
            calendarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    toggleBright();
                }
            });
            calendarWindow.setOnCalendarSelectListener(calendarSelectListener);
            calendarWindow.setOnCalendarMonthChangeListener(monthChangeListener);
        }

        if (!calendarWindow.isShowing()) {
            calendarWindow.showAsDropDown(v, 0, 0);
            // After showing, the current month's data days are looked up so the calendar can mark
            // them.
            checkMonthHasData(Calendar.getInstance());
        }
    }

    private void checkMonthHasData(final Calendar calendar) {
        // The previous lookup is interrupted and dropped; if it is still sleeping it returns
        // without querying, so fast month paging queries only the last month shown.
        if (mThread != null) {
            try {
                mThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mThread = null;
        }
        // Only the home and health tabs query; on other tabs nothing runs and mThread stays null.
        if (currentTabIndex == 0) {

            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 300 ms pause gives a later call the time to cancel this one.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    homeFragment.findMonth(calendar);
                }
            });
            mThread.start();

        } else if (currentTabIndex == 1) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    healthFragment.findDayOfMonth(1,calendar);
                }
            });
            mThread.start();
        }
    }

    /**
     * 查看有数据的日期（对应日历上有标点）
     */
    FindDayOfMonthListener findDayOfMonthListener = new FindDayOfMonthListener() {
            @Override
            public void onFindDayList(List<String> dayList) {
                // Each day string is parsed as yyyy-MM-dd into a Calendar, and the list then
                // becomes the dot markers of calendarWindow; this relies on the window having been
                // created by showCalendarWindow.
                List<Calendar> calList = new ArrayList<>();
                for (int i = 0; i < dayList.size(); i++) {
                    Calendar dayCalendar = Calendar.getInstance();
                    Date day = DateUtil.getDateByFormatStr(dayList.get(i), "yyyy-MM-dd");
                    dayCalendar.setTime(day);
                    calList.add(dayCalendar);
                }
                calendarWindow.setPointDecorator(calList);
            }
    };

    @Override
    public void onClick(View v) {
        // While a health measurement runs, every top-bar click is refused with a toast.
        if (isHealthChecking) {
            showShortToast(getString(R.string.checking));
            return;
        }
        switch (v.getId()) {
            case R.id.btn_calendar:
                showCalendarWindow(btn_calendar);
                // Dims the window as the popup opens; the popup's dismiss listener calls
                // toggleBright again to restore it.
                toggleBright();
                break;
            case R.id.select_time:
            case R.id.triangle:
                selectDateWindow(select_time_tv);
                toggleBright();
                break;
            case R.id.ble_connection:

                // Clicks that FastClickChecker reports as fast within 2000 ms are ignored.
                if (!FastClickChecker.isFast(2000)) {
                    if (BLEHandler.get().isConnecting()) {
                        startConnect();
                    } else if (BLEHandler.get().isConnection()) {
                        showShortToast(getString(R.string.bleConnected));
                    } else {
                        BLEHandler.get().disConnect();
                        // When neither connected nor connecting, any stale link is dropped and a
                        // check runs at once, which requests a reconnect if a device is saved.
                        reCheck(0);
                    }
                }
                break;
            case R.id.more:
                // The screenshot is captured and written on a new thread, so the file I/O does not
                // block the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = AppConstant.FileStorage.SHARE_PATH;
                            Bitmap bitmap = ShareUtil.captrue(MainActivity.this);
                            DZLoading.show(MainActivity.this, null);
                            File file = new File(path, "share_img.jpg");
                            // Missing parent folders of the share path are created before the file
                            // is opened.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // JPEG at quality 100; the stream is closed in finally even when
                                // compressing throws, and any exception stops the share and is
                                // only printed.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }
                            ShareUtil.shareImage(MainActivity.this, "GetFit3.0", "我的运动详情", "我使用了Gitfit3.0每天运动xxx步 现在头不疼了,腿不酸了,吃嘛嘛香.2333 快来一起运动吧 http://www.baidu.com", file);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the prompt guard first; on RESULT_OK it drops any old link and checks 100 ms
        // later, otherwise it shows a toast asking for Bluetooth.
        if (requestCode == REQUEST_BLE_OPEN) {
            REQUEST_BLE_OPEN_WAITTING = false;
            if (resultCode == RESULT_OK) {
                BLEHandler.get().disConnect();
                reCheck(100);
            } else {
                showShortToast(getString(R.string.request_ble));
            }
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        // Window alpha below 1 together with FLAG_DIM_BEHIND gives the dimmed background shown
        // behind the popups.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    private void toggleBright() {
        // Animates progress from 0.5 to 1 over 350 ms.
        changeBg.setValueAnimator(0.5f, 1f, 350);
        changeBg.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // With bright false, alpha goes 1.5-0.5=1.0 down to 1.5-1=0.5 (dim); after the end
                // flips bright to true, the next call takes alpha from 0.5 back up to 1.0.
                bgAlpha = bright ? progress : 1.5f - progress;
                backgroundAlpha(bgAlpha);
            }
        });
        changeBg.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //结束后改变为相反的状态
                bright = !bright;
            }
        });
        changeBg.startAnimator();
    }

    //蓝牙连接状态的订阅
    Subscription subscription;

    private void initBLEConnectionListener() {

        // Subscribes only once; the error hook clears the field, so a later call can subscribe
        // again.
        if (subscription == null) {
            subscription = RxBus.getInstance()
                    .toObserverable()
                    .map(new Func1<Object, Bundle>() {
                        @Override
                        public Bundle call(Object o) {
                            // Every bus event is cast to Bundle; setBleStateImage posts to the UI
                            // thread, so the icon update does not depend on the thread that
                            // delivers the event.
                            return (Bundle) o;
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (subscription != null && !subscription.isUnsubscribed()) {
                                subscription.unsubscribe();
                                subscription = null;
                            }
                        }
                    })
                    .subscribe(new Action1<Bundle>() {
                                   @Override
                                   public void call(Bundle bundle) {
                                       // Only events that carry ble_state are handled; one value
                                       // sets isBleConnecting, one clears it and both redraw the
                                       // icon, another is only logged, and others are ignored.
                                       if (bundle.containsKey("ble_state")) {
                                           int state = bundle.getInt("ble_state");

                                           switch (state) {
                                               case 513:
                                                   isBleConnecting = true;
                                                   setBleStateImage();
                                                   LogUtil.e("initBLEConnectionListener--------->BLE_CONNECTED");
                                                   break;
                                               case 514:
                                                   LogUtil.e("initBLEConnectionListener--------->BLE_CONNECTING");
                                                   break;
                                               case 515:
                                                   isBleConnecting = false;
                                                   setBleStateImage();
                                                   LogUtil.e("initBLEConnectionListener--------->BLE_DISCONNECTED");
                                                   break;
                                           }
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
        }

    }

    /**
     * 选择时间粒度后
     * 数据和健康监测的时间发生变化
     */
    @Override
    public void onItemClick(int index) {
        // The position comes from the TabLayout, not currentTabIndex; only tabs 0 and 1 react, so
        // picks on other tabs change nothing.
        int tabIndex = tabLayout.getSelectedTabPosition();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectDate);
        // On the home tab the date is first clamped into the device's data range, and calendar is
        // reloaded from the clamped selectDate before the fragment is told.
        if (tabIndex == 0) {
            //当切换的时间粒度大于当前粒度时，如果选中的时间已经超出了设备连接的范围
            // 则把选中时间改成设备有数据的起始或者终止日期
            modifyDateIfOverRange(index);
            calendar.setTime(selectDate);
            homeDateType = index;
            int sportType = homeFragment.getCurrentSelectType();
            homeFragment.setDateTypeChange(tabIndex, index, sportType, calendar);
            changeDateType(homeFragment);

        } else if(tabIndex == 1){
            healthDateType = index;
            // The health tab passes the fixed type 19 instead of reading a type from its fragment.
            healthFragment.setDateTypeChange(tabIndex,index,19,calendar);
            changeDateType(healthFragment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isPause blocks tab switching and connecting toasts; the sport cache is saved on
        // a new thread so onPause returns at once.
        isPause = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SportDecoder.get().saveCacheSport();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending check stops the polling loop from running against a destroyed
        // activity.
        removeCheck();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        // The broadcast manager is unregistered inside this check, together with the system-state
        // subscription.
        if (bleStatuSubScription != null && !bleStatuSubScription.isUnsubscribed()) {
            if (bleBroadcastManager != null)
                bleBroadcastManager.unregist();
            bleStatuSubScription.unsubscribe();
            bleStatuSubScription = null;
        }
    }

    /**
     * 注册监听蓝牙回调，处理连接异常问题
     */
    private void registerBleSub() {
        // Subscribes once; observeOn delivers events on the main thread.
        if (bleStatuSubScription == null) {
            bleStatuSubScription = RxBus.getInstance()
                    .toObserverable()
                    .map(new Func1<Object, Bundle>() {
                        @Override
                        public Bundle call(Object o) {
                            return (Bundle) o;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bundle>() {

                        @Override
                        public void call(Bundle bundle) {
                            // Only bundles with ble_system_state are handled, and the icon is
                            // redrawn for every value, even unmatched ones.
                            if (bundle.containsKey("ble_system_state")) {
                                int systemState = bundle.getInt("ble_system_state");
                                switch (systemState) {
                                    case 530:
                                        // For this state, when the app has no link, any stale
                                        // connection is dropped and a check is scheduled 3000 ms
                                        // later.
                                        if (!isBleConnecting) {
                                            //启动监测
                                            BLEHandler.get().disConnect();
                                            reCheck(3000);
                                        }
                                        break;
                                    case 532:
                                        isBleConnecting = false;
                                        break;
                                }
                                setBleStateImage();
                                LogUtil.e("registerSub----------->" + bundle.getInt("ble_system_state"));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    CalendarWindow.OnCalendarSelectListener calendarSelectListener = new CalendarWindow.OnCalendarSelectListener() {
        @Override
        public void onCalendarSelect(Calendar calendar) {
            // Dates after today are refused with a toast and the calendar stays open.
            if (DateUtil.compareDate(calendar.getTime(), today) > 0) {
                //选择的时间不能超过当前日期
                showShortToast(getString(R.string.cannotSelect));
                return;
            } else {
                try {
                    DateUtil.getDaysBetween(firstDate, calendar.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Dismissing fires the dismiss listener, which restores the window brightness.
            calendarWindow.dismiss();
            selectDate = calendar.getTime();
            select_time_tv.setText(DateUtil.getStringByDate(selectDate, "yyyy-MM-dd"));
            // Any tab other than home is sent to the health fragment; the calendar button is
            // hidden on the manager and mine tabs.
            if (currentTabIndex == 0) {
                int sportType = homeFragment.getCurrentSelectType();
                homeFragment.setDateTypeChange(currentTabIndex, homeDateType, sportType, calendar);
                changeDateType(homeFragment);
            } else {
                healthFragment.setDateTypeChange(currentTabIndex, healthDateType, 19, calendar);
                changeDateType(healthFragment);

            }
        }
    };

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // While measuring, the selection is forced back to the health tab and currentTabIndex
            // is left unchanged.
            if (isHealthChecking) {
                tabLayout.getTabAt(1).select();
                showShortToast(getString(R.string.checking));
            } else {
                currentTabIndex = tab.getPosition();
                tabChanged();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    HealthNewFragment.onCheckingListener isCheckingListener = new HealthNewFragment.onCheckingListener() {
            @Override
            public void checkingChange(boolean ischeck) {
                // The health fragment reports measurement start and end here; onClick and tab
                // selection read this flag.
                isHealthChecking = ischeck;
            }
    };
    HomeFragment.OnChartSlideListener chartSlideListener = new HomeFragment.OnChartSlideListener() {
            @Override
            public void slideDirection(boolean dir) {
                // A true direction moves selectDate back one period of homeDateType with no lower
                // bound check here, and sets the static HomeFragment.enableToPre flag.
                if (dir) {
                    //向右滑动，返回前一日期
                    HomeFragment.enableToPre = true;
                    selectDate = DateUtil.updateCurrentDate(selectDate, true, homeDateType);
                } else {
                    // Forward moves stop at today's period: with DAY granularity and selectDate
                    // today, the swipe is refused with a toast; with selectDate yesterday, it
                    // moves to today.
                    if (disableToNext()) {
                        HomeFragment.enableToNext = false;
                        showShortToast(getString(R.string.noMoreData));
                        return;
                    } else {
                        HomeFragment.enableToNext = true;
                        //向左滑动，前进至后一个日期
                        selectDate = DateUtil.updateCurrentDate(selectDate, false, homeDateType);
                    }
                }
                // After either move, the home fragment and the presenter both get the new date
                // with the current sport type.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectDate);
                homeFragment.setDateTypeChange(0, homeDateType, homeFragment.getCurrentSelectType(), calendar);
                changeDateType(homeFragment);
            }
    };
    HealthNewFragment.OnCheckListener onCheckListener = new HealthNewFragment.OnCheckListener() {
            @Override
            public void click() {
                // Starting a health check resets the date label to the today string.
                select_time_tv.setText(getString(R.string.today));
            }
    };

    CalendarWindow.OnCalendarMonthChangeListener monthChangeListener = new CalendarWindow.OnCalendarMonthChangeListener() {
            @Override
            public void onCalendarMonthChange(Calendar calendar) {
                // Paging the calendar to another month runs the same delayed, cancelable lookup
                // used when the popup opens.
                checkMonthHasData(calendar);
            }
    };

}
