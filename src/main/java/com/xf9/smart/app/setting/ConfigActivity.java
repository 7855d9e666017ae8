/*
 * Settings screen that wires three two-way switch rows (unit, time format, temperature) and
 * several tap rows to a presenter and to navigation helpers. The presenter is built in
 * initLayoutID. process then asks it for the cache size and the stored settings, and these come
 * back through setCache, setAppType, setAppUnit and setAppTemperature to tick the matching switch
 * side. Switch taps send 0 for the left side and 1 for the right side, and the same 0/1 coding is
 * used when values are reported back. Every other row, plus logout, goes through one shared click
 * listener keyed on the view id.
 */
package com.xf9.smart.app.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.setting.common.ItemWithSwitch;
import com.xf9.smart.app.setting.present.ConfigContract;
import com.xf9.smart.app.setting.present.ConfigPresenterImpl;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.util.NavigateManager;

import org.beldaria.lib.util.ToastUtil;

public class ConfigActivity extends AppBaseActivity implements ConfigContract.View {
    private RelativeLayout menuResetPwd;//重置密码
    private RelativeLayout menuUnitType;//数据单位
    private RelativeLayout menuTimeType;//时间制式
    private RelativeLayout menuTemperatureType;//温度单位
    private RelativeLayout menuUpdate;//升级
    private RelativeLayout menuCleanCache;//清除缓存
    private RelativeLayout menuBrowser;//浏览器
    private RelativeLayout menuFeedBack;//意见反馈
    private ItemWithSwitch itemResetPwd;//重置密码
    private ItemWithSwitch itemUnitType;//数据单位
    private ItemWithSwitch itemTimeType;//时间制式
    private ItemWithSwitch itemTemperatureType;//温度
    private ItemWithSwitch itemUpdate;//升级
    private ItemWithSwitch itemCleanCache;//清除缓存
    private ItemWithSwitch itemBrowser;//浏览器
    private ItemWithSwitch itemFeedBack;//意见反馈
    /**
     * Held as the concrete class; setPresenter casts whatever it receives to this type, so a
     * different ConfigContract.Presenter implementation would throw ClassCastException there.
     */
    private ConfigPresenterImpl configPresenter;
    /**
     * Kept as a plain View because only its click listener is used.
     */
    private View loginOut;

    public ConfigActivity() {
    }

    @Override
    protected int initLayoutID() {
        // context must be set before the presenter is constructed on the next line, which receives
        // it.
        context = this;
        configPresenter = new ConfigPresenterImpl(context, this);
        return R.layout.activity_app_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        setTitleTextView(R.string.title_app_config);
        menuUnitType = (RelativeLayout) findView(R.id.menu_unit_type);
        menuTimeType = (RelativeLayout) findView(R.id.menu_time_type);
        menuTemperatureType = (RelativeLayout) findView(R.id.menu_temperature_type);
        menuResetPwd = (RelativeLayout) findView(R.id.menu_reset_pwd);
        menuUpdate = (RelativeLayout) findView(R.id.menu_update);
        menuCleanCache = (RelativeLayout) findView(R.id.menu_clean_cache);
        menuBrowser = (RelativeLayout) findView(R.id.menu_browser);
        menuFeedBack = (RelativeLayout) findView(R.id.menu_feedback);
        loginOut = findView(R.id.loginOut);
        // true is passed only for the three rows that later get button texts and check callbacks;
        // the other five rows only ever get a title.
        itemUnitType = new ItemWithSwitch(menuUnitType, true);
        itemTimeType = new ItemWithSwitch(menuTimeType, true);
        itemTemperatureType = new ItemWithSwitch(menuTemperatureType, true);
        itemResetPwd = new ItemWithSwitch(menuResetPwd, false);
        itemUpdate = new ItemWithSwitch(menuUpdate, false);
        itemFeedBack = new ItemWithSwitch(menuFeedBack, false);
        itemCleanCache = new ItemWithSwitch(menuCleanCache, false);
        itemBrowser = new ItemWithSwitch(menuBrowser, false);

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        // Left maps to 0 and right to 1; with the texts set in process, left is metric and right
        // is inch.
        itemUnitType.setOnCheckedChange(new ItemWithSwitch.OnCheckedChange() {
            @Override
            public void onLeftCheck() {
                configPresenter.changeUnit(0);
            }

            @Override
            public void onRightCheck() {
                configPresenter.changeUnit(1);
            }
        });
        // Left is 24-hour (0) and right is 12-hour (1), matching the button texts set in process.
        itemTimeType.setOnCheckedChange(new ItemWithSwitch.OnCheckedChange() {
            @Override
            public void onLeftCheck() {
                configPresenter.changeTimeType(0);
            }

            @Override
            public void onRightCheck() {
                configPresenter.changeTimeType(1);
            }
        });
        // Left is Celsius (0) and right is Fahrenheit (1).
        itemTemperatureType.setOnCheckedChange(new ItemWithSwitch.OnCheckedChange() {
            @Override
            public void onLeftCheck() {
                configPresenter.changeTemperatureType(0);
            }

            @Override
            public void onRightCheck() {
                configPresenter.changeTemperatureType(1);
            }
        });
        // The three switch rows are not registered here; their input arrives only through the
        // check callbacks above.
        menuResetPwd.setOnClickListener(clickListener);
        menuUpdate.setOnClickListener(clickListener);
        menuCleanCache.setOnClickListener(clickListener);
        menuBrowser.setOnClickListener(clickListener);
        menuFeedBack.setOnClickListener(clickListener);
        loginOut.setOnClickListener(clickListener);
    }

    /**
     * A field initializer, so the listener already exists when initViewListener registers it on
     * the rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id not listed here is ignored.
            switch (v.getId()) {
                case R.id.menu_reset_pwd://重置密码
                    ToastUtil.showShort(context, getString(R.string.resetPassword));
                    break;
                case R.id.menu_update://检测升级
                    NavigateManager.startToCheckAppUpdate(ConfigActivity.this);
                    break;
                case R.id.menu_clean_cache://清除缓存
                    configPresenter.cleanCache();
                    break;
                case R.id.menu_feedback://意见反馈
                    NavigateManager.startToFeedBack(ConfigActivity.this);
                    break;
                case R.id.menu_browser://指导说明文档
                    Toast.makeText(ConfigActivity.this, R.string.develoment, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.loginOut:
                    // Navigates to logout first, then drops the BLE connection through the shared
                    // BLEHandler instance.
                    NavigateManager.startToLoginOut(ConfigActivity.this);
                    BLEHandler.get().disConnect();
                    break;
            }
        }
    };


    /**
     * Uses the items created in initViews, so it needs that to have run first. The presenter
     * queries come last, so the items already have their titles and texts when the callbacks
     * arrive.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        itemUnitType.setTitleView(R.string.unit_switch);
        itemUnitType.setBtnText(R.string.metric, R.string.inch);
        itemTimeType.setTitleView(R.string.time_switch);
        itemTimeType.setBtnText(" 24", "12");
        itemTemperatureType.setTitleView(getString(R.string.unit_temperature));
        itemTemperatureType.setBtnText("℃", "℉");
        itemResetPwd.setTitleView(R.string.reset_pwd);
        itemUpdate.setTitleView(R.string.title_update);
        itemFeedBack.setTitleView(getString(R.string.title_feedback));
        itemCleanCache.setTitleView(R.string.clean_cache);
        itemBrowser.setTitleView(getString(R.string.help));
        // findCache answers through setCache, and findConfig through the setApp* methods.
        configPresenter.findCache();
        configPresenter.findConfig();
    }

    @Override
    public void setCache(String size) {
        // The whole title is rebuilt, for example a size of "3.5 MB" gives the clean-cache label,
        // two spaces, then "3.5 MB".
        itemCleanCache.setTitleView(getText(R.string.clean_cache) + "  " + size);
    }

    @Override
    public void setAppType(int type) {
        // Only 0 and 1 move the switch; any other value leaves it as it was, and the same holds
        // for the unit and temperature setters below.
        switch (type) {
            case 0:
                itemTimeType.setLeftChecked();
                break;
            case 1:
                itemTimeType.setRightChecked();
                break;
        }
    }

    @Override
    public void setAppUnit(int unit) {
        switch (unit) {
            case 0:
                itemUnitType.setLeftChecked();
                break;
            case 1:
                itemUnitType.setRightChecked();
                break;
        }
    }

    @Override
    public void setAppTemperature(int unit) {
        switch (unit) {
            case 0:
                itemTemperatureType.setLeftChecked();
                break;
            case 1:
                itemTemperatureType.setRightChecked();
                break;
        }
    }

    /**
     * Change results get no UI reaction; the switch stays on the side the user picked even when a
     * change fails.
     */
    @Override
    public void changeUnitSuccess() {
    }

    @Override
    public void changeUnitFailed() {
    }

    @Override
    public void changeTimeTypeSuccess() {
    }

    @Override
    public void changeTimeTypeFailed() {
    }

    @Override
    public void changeTemperatureTypeSuccess() {
    }

    @Override
    public void changeTemperatureTypeFailed() {
    }

    @Override
    public void cleanCacheSuccess() {
        // Only success is reported to the user; cleanCacheFailed shows nothing.
        ToastUtil.showShort(context, getString(R.string.clearCach));
    }

    @Override
    public void cleanCacheFailed() {
    }


    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        // Closes this screen after the base class handles the back tap.
        finish();
    }

    @Override
    public void setPresenter(ConfigContract.Presenter presenter) {
        this.configPresenter = (ConfigPresenterImpl) presenter;
    }


}
