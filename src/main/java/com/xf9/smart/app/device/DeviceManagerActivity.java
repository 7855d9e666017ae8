/*
 * Shows and manages the bound BLE band: the battery ring, name, bind days, address, firmware
 * version and signal strength, plus actions for unbind, data clearing, firmware update, find
 * device and remote camera. The presenter created in initViews fills the screen through the
 * DevManagerContract.View callbacks, starting with checkDeviceInfo in process. A background thread
 * started in initViews polls once a second. Each pass posts to a main-looper Handler that lays out
 * connection-dependent rows, and while connected the thread re-subscribes to an RSSI read. The
 * volatile flags isFinish and isPause are shared with that thread, and lifecycle methods and
 * dialog confirmations set them to end or suspend the reads.
 */
package com.xf9.smart.app.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.polidea.rxandroidble.RxBleConnection;
import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.item.ItemLayout;
import com.xf9.smart.app.device.present.DevManagerContract;
import com.xf9.smart.app.device.present.DevManagerPresentImpl;
import com.xf9.smart.app.device.widget.TipsDialog;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.circle.CircleValueView;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.NavigateManager;
import com.xf9.smart.util.share.NoticeShare;

import org.beldaria.lib.util.ToastUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceManagerActivity extends AppBaseActivity implements DevManagerContract.View{

    private DevManagerPresentImpl devManagerPresent;
    private EditText deviceNameEdt;
    private CircleValueView circleValueView;
    private ImageView editImage;
    private LinearLayout bindTimeLayout;
    private LinearLayout deviceInfoLayout;
    private LinearLayout updateLayout;


    /**
     * -1 means no firmware version has arrived yet from setDeviceVersion, and the update click
     * refuses to open the update screen while it is still -1.
     */
    private int version = -1;

    private ItemLayout bindTimeItem;
    private ItemLayout deviceInfoItem;
    private ItemLayout updateItem;
    private ItemLayout unBindItem;
    private ItemLayout cleanItem;
    private ItemLayout findDeviceItem;
    private ItemLayout takePhotoItem;

    private LinearLayout unBindLayout;
    private LinearLayout cleanLayout;
    private LinearLayout findDeviceLayout;
    private LinearLayout takePhotoLayout;




    /**
     * Set only in onDestroy. The polling thread checks it at the top of each loop, then
     * unsubscribes the last RSSI read and exits.
     */
    private volatile boolean isFinish;
    /**
     * True while the screen is paused or after the unbind or clear confirmations. While it is set,
     * the polling thread keeps posting UI refreshes but skips RSSI reads. onResume clears it.
     */
    private volatile boolean isPause;
    /**
     * Written by the polling thread and read by onDestroy. It holds only the latest RSSI read,
     * because the previous one is unsubscribed before this field is replaced.
     */
    private volatile Subscription rssiSubscription;
    private static final int REQUSET_RESULT = 1;
    private TipsDialog unBindDialog;
    private TipsDialog clearDevice;
    /**
     * Static, so the last reported battery level survives a new instance of this screen. onResume
     * redraws the ring from it, and the update click requires it to be at least 50.
     */
    private static int mBattery;

    @Override
    protected int initLayoutID() {
        // Assigned here so the click listener, toasts and dialogs have a context to use.
        context = this;
        return R.layout.activity_device_manager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleView();
        setTitleTextView(R.string.title_device_manager);
        devManagerPresent = new DevManagerPresentImpl(this,this);
        circleValueView = (CircleValueView) findView(R.id.circleView);
        circleValueView.setSweepAngle(360);
        circleValueView.setStartAnger(-90);
        deviceNameEdt = (EditText) findView(R.id.deviceName);
        editImage = (ImageView) findView(R.id.editImage);

        bindTimeLayout = (LinearLayout) findView(R.id.bindTimeLayout);
        deviceInfoLayout = (LinearLayout) findView(R.id.deviceInfoLayout);
        unBindLayout = (LinearLayout) findView(R.id.unBindLayout);
        cleanLayout = (LinearLayout) findView(R.id.cleanLayout);
        updateLayout = (LinearLayout) findView(R.id.updateLayout);
        findDeviceLayout = (LinearLayout) findView(R.id.findDevice);
        takePhotoLayout = (LinearLayout) findView(R.id.takePhoto);

        bindTimeItem = new ItemLayout(bindTimeLayout);
        deviceInfoItem = new ItemLayout(deviceInfoLayout);
        unBindItem = new ItemLayout(unBindLayout);
        cleanItem = new ItemLayout(cleanLayout);
        updateItem = new ItemLayout(updateLayout);
        findDeviceItem = new ItemLayout(findDeviceLayout);
        takePhotoItem = new ItemLayout(takePhotoLayout);

        // Started last in initViews, after bindTimeItem and deviceInfoLayout exist, because the
        // Handler touches them on its first message.
        readRssiOnBackground();
    }


    /**
     * Bound to the main looper because the polling thread sends to it and it changes views. Any
     * message, whatever its what value, re-checks the connection and shows or hides the
     * device-info row.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            boolean  barConnectValue = BLEHandler.get().isConnection();
            if(barConnectValue){
                bindTimeItem.setRightImage(R.mipmap.icon_bind_time);
                deviceInfoLayout.setVisibility(View.VISIBLE);
            }else{
                deviceInfoLayout.setVisibility(View.GONE);
            }
        }
    };

    /* 显示信号强度和连接状态 */
    void readRssiOnBackground() {
        // The connection observable is fetched once, when polling starts, and every later RSSI
        // read subscribes to this same instance.
        final Observable<RxBleConnection> bleConnection = BLEHandler.get().getConnectionObservable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (isFinish) {
                        if (rssiSubscription != null) {
                            rssiSubscription.unsubscribe();
                        }
                        break;
                    }
                    // Removing any pending what=0 message first keeps at most one refresh queued,
                    // even if the main thread falls behind.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);
                    // Paces the loop at one second. An interrupt only shortens the wait and the
                    // loop carries on.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }

                    if (!isPause) {
                        boolean   barConnectValue = BLEHandler.get().isConnection();
                        if (barConnectValue) {
                            System.out.println("readRssiOnBackground");
                            if (bleConnection != null) {
                                // Each pass drops the previous subscription before starting a new
                                // one, so only one RSSI read is live. With one pass per second,
                                // the icon updates about once a second while connected.
                                if (rssiSubscription != null) {
                                    rssiSubscription.unsubscribe();
                                }
                                rssiSubscription = bleConnection.flatMap(new Func1<RxBleConnection, Observable<Integer>>() {
                                    @Override
                                    public Observable<Integer> call(RxBleConnection rxBleConnection) {
                                        return rxBleConnection.readRssi();
                                    }
                                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(final Integer level) {
                                        DeviceManagerActivity.this.showSignal(level);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                });
                            }
                        }
                    }

                }
            }
        }).start();

    }

    /**
     * Maps RSSI in dBm to four icons: -70 or more gives level 4, -85 to -71 gives level 3, -90 to
     * -86 gives level 2, and anything lower gives level 1. For example, -80 falls in the second
     * branch and shows level 3.
     */
    private void showSignal(int level) {
        if (level >= -70) {
            deviceInfoItem.setRightImage(R.mipmap.signal_level4);
        } else if (-85 <= level && level < -70) {
            deviceInfoItem.setRightImage(R.mipmap.signal_level3);
        } else if (-90 <= level && level < -85) {
            deviceInfoItem.setRightImage(R.mipmap.signal_level2);
        } else {
            deviceInfoItem.setRightImage(R.mipmap.signal_level1);
        }

    }


    @Override
    protected void initTitleView() {
        super.initTitleView();

    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        editImage.setOnClickListener(clickListener);
        unBindLayout.setOnClickListener(clickListener);
        cleanLayout.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        findDeviceLayout.setOnClickListener(clickListener);
        takePhotoLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);

        bindTimeItem.setText(getString(R.string.binding), getString(R.string.day));
        bindTimeItem.setRightImage(R.mipmap.icon_bind_time);
        deviceInfoItem.setText(getString(R.string.deviceAddress), getString(R.string.eg));
        deviceInfoItem.setRightImage(R.mipmap.signal_level1);

        unBindItem.setText(getString(R.string.UnboundDevice), "");
        unBindItem.setRightImage(R.mipmap.icon_item_next);

        cleanItem.setText(getString(R.string.clearData), "");
        cleanItem.setRightImage(R.mipmap.icon_item_next);

        updateItem.setText(getString(R.string.firmwareVersion), "");
        updateItem.setRightImage(R.mipmap.icon_item_next);

        findDeviceItem.setText(getString(R.string.findDevice), "");
        takePhotoItem.setText(getString(R.string.takePhoto), "");
        // The placeholders set above stay on screen until the presenter answers through
        // setDeviceInfo, setDeviceVersion and setDevBattery.
        devManagerPresent.checkDeviceInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raising the flag lets the polling thread leave its loop on its next pass. The
        // subscription is also dropped here so a read already in flight delivers no further signal
        // updates.
        isFinish = true;
        if (rssiSubscription != null) {
            rssiSubscription.unsubscribe();
        }
    }

    /**
     * Toggles edit mode. The first tap enables the field, and the next tap saves its text through
     * the presenter and locks the field again.
     */
    private void changeState() {
        if (deviceNameEdt.isEnabled()) {
            editImage.setImageResource(R.mipmap.icon_edit);
            devManagerPresent.saveDeviceName(deviceNameEdt.getText().toString());
            deviceNameEdt.setEnabled(false);
        } else {
            deviceNameEdt.setEnabled(true);
            editImage.setImageResource(R.mipmap.icon_edit_finish);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every action, unbind included, first needs a stored MAC address. With none stored,
            // the tap ends in a toast.
            String address = MyApp.get().getConfigShare().getBleMac();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showShort(context, getResources().getString(R.string.unboundDevices));
                return;
            }
            switch (v.getId()) {
                case R.id.editImage:
                    if (!BLEHandler.get().isConnection()) {
                        ToastUtil.showShort(context, getResources().getString(R.string.devicesNotConnected));
                        return;
                    }

                    changeState();

                    break;

                case R.id.unBindLayout:
                    devManagerPresent.confirmUnbind();
                    break;

                case R.id.cleanLayout:

                    if (!BLEHandler.get().isConnection()) {
                        ToastUtil.showShort(context, getResources().getString(R.string.devicesNotConnected));
                        return;
                    }
                    // Any earlier clear dialog is dismissed and a new one is built on each tap,
                    // unlike the unbind dialog, which is reused.
                    if(clearDevice!=null){
                        clearDevice.dismiss();
                    }
                    clearDevice = new TipsDialog(context,getString(R.string.clearData),getString(R.string.tipclear));
                    clearDevice.setOnViewClick(
                            new SelectBaseDialog.OnViewClick() {
                                @Override
                                public void onDetermine() {
                                    // RSSI reads are paused before clearing. cleanDataSuccess
                                    // later disconnects, and only onResume clears the flag again.
                                    isPause = true;
                                    devManagerPresent.cleanDeviceData();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );
                    clearDevice.show();
                    break;
                case R.id.updateLayout:
                    if (!BLEHandler.get().isConnection()) {

                        DZToast.toast(getString(R.string.devicesNotConnected));

                        // When disconnected, the dialog's confirm button still opens the update
                        // screen, passing true to startToUpdate instead of making the plain call
                        // used after the checks below.
                        TipsDialog dialog = new TipsDialog(context,"",getString(R.string.device_update_failed));
                        dialog.setOnViewClick(new SelectBaseDialog.OnViewClick() {
                            @Override
                            public void onDetermine() {
                                NavigateManager.startToUpdate(DeviceManagerActivity.this,true);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.setText(getString(R.string.cancel),getString(R.string.saveband));
                        dialog.show();

                        return;
                    }
                    // The checks run in order: connected, version known, battery at least 50. For
                    // example, connected with version 3 and mBattery 49 still stops at the battery
                    // toast.
                    if (version == -1) {
                        DZToast.toast(getString(R.string.ota_get_failed));
                        return;
                    }
                    if(mBattery<50){
                        DZToast.toast(getString(R.string.bt_ota));
                        return;
                    }
                    NavigateManager.startToUpdate(DeviceManagerActivity.this);


                    break;
                case R.id.findDevice:
                    SendBleCmd.get().findDevice();
                    break;
                case R.id.takePhoto:
                    // Without camera permission the tap does nothing, and no permission request is
                    // made here.
                    if (ContextCompat.checkSelfPermission(DeviceManagerActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        //已允许开启权限
                        NavigateManager.startToCamera(context);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onBackImageClick() {
        super.onBackImageClick();
        finish();
    }

    @Override
    public void setDevBattery(int battery, String tips) {
        // Stored statically so onResume and the update check see the latest value.
        mBattery = battery;
        circleValueView.setDuration(500);
        circleValueView.setShowText(getString(R.string.power), String.valueOf(battery), tips);
        // The third argument is the fill fraction, so a battery of 75 gives 0.75 of the ring.
        circleValueView.setCurrentText(String.valueOf(battery), 0, battery * 1.0f / 100);
    }

    @Override
    public void setDeviceInfo(String deviceName, String bindDay, String deviceAddress) {
        bindTimeItem.setText(getString(R.string.binding) + ":", bindDay);
        deviceInfoItem.setText(getString(R.string.devicesInfo), deviceAddress);
        deviceNameEdt.setText(deviceName);
    }

    @Override
    public void setDeviceVersion(int version) {
        this.version = version;
        NoticeShare noticeShare = new NoticeShare(this);
        noticeShare.setVersion(version);
        // The version is also written to NoticeShare. The label reads "v 12" for version 12.
        updateItem.setText(getString(R.string.firmwareVersion), String.format("v %d", version));

    }

    @Override
    public void saveDeviceNameSuccess() {
        ToastUtil.showShort(context, getString(R.string.modifiedSuccessfully));
    }

    @Override
    public void saveNameFailed(String tips) {
        ToastUtil.showShort(context, tips);
    }

    @Override
    public void shoUnBindDialog() {

        // Created once and reused. The isShowing check below stops a second tap from showing the
        // same dialog again.
        if (unBindDialog == null) {
            unBindDialog = new TipsDialog(context, getString(R.string.UnboundDevice), getString(R.string.unbondToClear));
            unBindDialog.setOnViewClick(new SelectBaseDialog.OnViewClick() {
                @Override
                public void onDetermine() {
                    devManagerPresent.unBindDevice();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!unBindDialog.isShowing()) {
            unBindDialog.show();
        }
    }

    @Override
    public void unBindSuccess() {
        ToastUtil.showShort(context, getString(R.string.unboundSuccessfully));
        // Reads are paused before disconnecting and the scan is stopped, then the user is sent to
        // the scan screen.
        isPause = true;
        BLEHandler.get().disConnect();
        BLEScanner.get().stopScan();
        NavigateManager.startToScanBLE(context);
    }

    @Override
    public void cleanDataSuccess() {
        MyApp.get().getRealSportCache().clean();
        ToastUtil.showShort(context, getString(R.string.clearSuccessfully));

        // The disconnect is delayed one second on a separate thread, and it is skipped if a
        // connection attempt is in progress at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(!BLEHandler.get().isConnecting()){
                    BLEHandler.get().disConnect();
                }
            }
        }).start();


    }

    @Override
    public void cleanDataFailed() {

    }

    @Override
    public void setPresenter(DevManagerContract.Presenter presenter) {
        // Because of the cast, only a DevManagerPresentImpl can be passed, and any other Presenter
        // throws ClassCastException.
        devManagerPresent = (DevManagerPresentImpl) presenter;
        devManagerPresent.start();
    }


    @Override
    public void finish() {
        super.finish();
        // Stopping the presenter in finish ties it to every call to finish, including the back
        // image and onRestart.
        devManagerPresent.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the main screen's static auto-connect flag and resumes RSSI reads.
        MainActivity.isAutoConnect = true;
        isPause = false;

        // Redraws the ring from the static mBattery when connected. Otherwise it shows 0 with the
        // getTheBattery text.
        if(BLEHandler.get().isConnection()&&!isDestroyed()){
            circleValueView.setShowText(getString(R.string.power), String.valueOf(mBattery), getString(R.string.getTheBattery));
            circleValueView.setCurrentText(String.valueOf(mBattery), 0, mBattery * 1.0f / 100);
        }else{
            circleValueView.setShowText(getString(R.string.power), String.valueOf(0), getString(R.string.getTheBattery));
            circleValueView.setCurrentText(String.valueOf(0), 0, 0);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen with no connection closes it instead of showing stale device
        // data.
        if(!BLEHandler.get().isConnection()){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only suspends RSSI reads. The polling thread keeps running and posting row
        // refreshes until onDestroy.
        isPause = true;
    }


}
