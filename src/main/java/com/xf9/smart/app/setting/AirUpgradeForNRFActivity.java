/*
 * Runs an over-the-air firmware upgrade of a Bluetooth LE band through the Nordic DFU library. On
 * start it shows the stored firmware version and quietly asks the server for the latest one. The
 * upgrade button then drives a chain: check the connection and any running DFU service, fetch the
 * version if it is unknown, pick a cached zip path, download the zip if it is absent, send the
 * band a mode-switch command, then find the band by scan and start DfuService. Async steps
 * re-enter the chain by calling performClick on the button again. In save-band mode the version
 * check and mode-switch command are skipped, and the scan matches a DFU-mode device name instead
 * of the stored MAC address.
 */
package com.xf9.smart.app.setting;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.device.widget.TipsDialog;
import com.xf9.smart.app.dfu.DfuService;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.setting.widget.RoundProgressBar;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnScanBleListener;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.bluetooth.ble.sdk.utils.BLE_UUID;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.FIleDownloadBuilder;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.HWVersionBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.share.NoticeShare;

import java.io.File;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public class AirUpgradeForNRFActivity extends AppBaseActivity {
    private RoundProgressBar proBar;
    private TextView status;
    private TextView currentVersion;
    private TextView newVersion;
    private Button airUpgrade;
    private int current_version;
    //header
    private TextView Title;
    private ImageView leftBack;

    private DfuServiceController controller;
    private File new_version_file;
    /**
     * A value of -1 means the server has not answered yet; the click handler treats it as the cue
     * to fetch the version before doing anything else.
     */
    private int new_version = -1;
    private String download_url;
    /**
     * Stays null until a scan match or a direct call sets it; once set, error retries reuse this
     * device and skip scanning.
     */
    private BluetoothDevice mSelectedDevice;
    /**
     * Read from the launching intent; when true, no live connection is required and the band is
     * looked up by its DFU-mode name.
     */
    private boolean isSaveBand;
    private TipsDialog finishDialog;
    private NoticeShare share;

    /**
     * Registered in onResume and unregistered in onPause, so progress from the DFU service only
     * reaches the views while this screen is in the foreground.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            status.setText(R.string.connecting);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            status.setText(R.string.staring);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            status.setText(R.string.staringDfu);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            status.setText(R.string.staringBootloader);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            proBar.setProgress(percent);
            status.setText(R.string.update);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            status.setText(R.string.validating);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            status.setText(R.string.disconnecting);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {

        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Completion re-enables the button and back arrow and closes the screen; notification
            // 283 is cancelled 200 ms later through a delayed post.
            status.setText(R.string.done);
            airUpgrade.setText(R.string.done);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(283);
                }
            }, 200);
            airUpgrade.setClickable(true);
            leftBack.setClickable(true);
            finish();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            status.setText(R.string.aborted);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(283);
                }
            }, 200);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e("==Error==", " " + message);
            // Each error schedules a retry after 200 ms. The check t++ < 3 passes for t = 0, 1 and
            // 2, so at most three retries run, and the fourth error shows the aborted status. The
            // counter is not advanced when the screen is finishing, because the && check stops
            // first. Since mSelectedDevice is normally set by then, a retry goes straight to
            // onUpdate without scanning.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(283);
                    if (!isFinishing() && t++ < 3)
                        startConnectAndUpdate();
                    else
                        status.setText(R.string.aborted);
                }
            }, 200);
        }
    };

    @Override
    protected int initLayoutID() {
        return R.layout.activity_update;
    }

    @Override
    protected void initViews() {
        share = new NoticeShare(this);
        initView();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        isSaveBand = getIntent().getBooleanExtra("isSaveBand", false);
        NoticeShare share = new NoticeShare(this);
        current_version = share.getVersion();
        currentVersion.setText(String.format("v %d", current_version));

        //检查
        checkHWVersion(false);
        // Auto-connect stays off for as long as this screen lives; onDestroy sets it back to true.
        MainActivity.isAutoConnect = false;
        airUpgrade.setText(isSaveBand ? R.string.saveband : R.string.check_update);
    }

    @Override
    protected void onResume() {
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
        super.onResume();
    }

    private void initView() {
        //header
        Title = (TextView) findViewById(R.id.header_text);
        leftBack = (ImageView) findViewById(R.id.header_left_btn);

        proBar = (RoundProgressBar) findViewById(R.id.round1);
        status = (TextView) findViewById(R.id.status);
        currentVersion = (TextView) findViewById(R.id.old_version);
        newVersion = (TextView) findViewById(R.id.new_version);
        airUpgrade = (Button) findViewById(R.id.air_update);
        Title.setText(R.string.air_update);

        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //空中升级----
        airUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A normal upgrade needs the band connected so it can receive the mode-switch
                // command; save-band mode skips this check.
                if (!isSaveBand && !BLEHandler.get().isConnection()) {
                    DZToast.toast(getString(R.string.devicesNotConnected));
                    return;
                }
                // Returns without any feedback if a DFU run is already in progress, so one click
                // cannot start a second transfer.
                if (isDfuServiceRunning())
                    return;
                if (!isSaveBand) {
                    if (new_version == -1) {
                        // The version is fetched with needUpdate true; if the server reports a
                        // newer version, checkHWVersion clicks this button again, and this time
                        // the branch below is taken.
                        checkHWVersion(true);
                        return;
                    } else if (new_version > current_version) {
                        // The name holds the device name, the advertising id as four hex digits,
                        // the customer id and the version. For example, name B1, id 0x1A, cid 5
                        // and version 12 give version_B1(001A)_5_v12_file.zip, so a zip already
                        // downloaded for that exact firmware is reused.
                        new_version_file = new File(AppConstant.FileStorage.CACHE_OTA_FILE,
                                String.format(Locale.ENGLISH, "version_%s(%04X)_%d_v%d_file.zip",
                                        DeviceType.getCurrentDeviceName(),
                                        DeviceType.getCurrentDeviceAdvID(),
                                        DeviceType.getCurrentDeviceCID(), new_version));
                    } else {
                        DZToast.toast(getString(R.string.newversion));
                        return;
                    }
                } else {
                    new_version_file = new File(AppConstant.FileStorage.CACHE_OTA_FILE,
                            String.format(Locale.ENGLISH, "version_%s(%04X)_%d_v%d_file.zip",
                                    DeviceType.getCurrentDeviceName(),
                                    DeviceType.getCurrentDeviceAdvID(),
                                    DeviceType.getCurrentDeviceCID(), new_version));
                }
                //checkBinFile
                if (!new_version_file.exists()) {
                    downLoadNewVersion();
                    return;
                }
                status.setText(R.string.req_dfu_model);
                // In save-band mode the band takes no mode-switch command, so the flow goes
                // straight to finding the band and starting DFU.
                if (isSaveBand) {
                    status.setText(R.string.download_new_binfile_version);
                    airUpgrade.setClickable(false);
                    airUpgrade.setText(R.string.updateing);
                    startConnectAndUpdate();
                    return;
                }
                //切换模式
                BLEHandler.get().sendCmd(SendBleCmd.get().getBleCmdInstance().getAirUpdate(), BLE_UUID.UUID_WRITE[0], new Action1<byte[]>() {
                    @Override
                    public void call(byte[] data) {
                        status.setText(R.string.download_new_binfile_version);
                        airUpgrade.setClickable(false);
                        airUpgrade.setText(R.string.updateing);
                        startConnectAndUpdate();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the button stays clickable, so the user can try again.
                        DZToast.toast(getString(R.string.update_err1));
                    }
                });
            }
        });

    }

    /**
     * With needUpdate true, a loading dialog is shown, a failure is reported by toast, and a newer
     * version triggers a click that continues the upgrade. With false, only the labels are
     * updated.
     */
    private void checkHWVersion(final boolean needUpdate) {
        int adv_id = DeviceType.getCurrentDeviceAdvID();
        int customid = DeviceType.getCurrentDeviceCID();
        if (needUpdate)
            DZLoading.show(this, getString(R.string.loading));

        APIReq.getInstance().checkHWVersion2(adv_id, customid).enqueue(new OnResponseListener<HWVersionBean>() {

            @Override
            public void onResponse(HWVersionBean body) throws Throwable {
                new_version = body.getData().getVersion();
                download_url = body.getData().getDownload_url();
                newVersion.setText(String.format("v %d", new_version));

                // When the server version is not newer, a normal upgrade locks the button with the
                // up-to-date label. Save-band mode keeps the button usable.
                if (new_version <= current_version) {
                    if (needUpdate)
                        DZLoading.dismiss();
                    if (!isSaveBand) {
                        airUpgrade.setClickable(false);
                        airUpgrade.setEnabled(false);
                        airUpgrade.setText(R.string.newversion);
                    }
                } else if (needUpdate) {
                    DZLoading.dismiss();
                    airUpgrade.performClick();
                }
            }

            @Override
            public void onFailure(int ret, String msg) {
                // The dialog is dismissed even when the silent check never showed one.
                DZLoading.dismiss();
                if (needUpdate)
                    DZToast.toast(msg);
            }
        });
    }


    /**
     * 下载新版本
     */
    private void downLoadNewVersion() {
        // The cache directory is created before any download so the file can be written.
        if (!new_version_file.getParentFile().exists())
            new_version_file.getParentFile().mkdirs();
        // An empty URL, or one not starting with http, ends the flow here with no dialog and no
        // message.
        if (TextUtils.isEmpty(download_url) || !download_url.startsWith("http")) {
            return;
        }
        DZLoading.show(this, getString(R.string.download_new_binfile_version));
        APIReq.getInstance().downloadFile(download_url).enqueue(new OnResponseListener<ResponseBody>() {
            @Override
            public void onResponse(final ResponseBody body) throws Throwable {
                // The response body is written to disk on a worker thread to keep file I/O off the
                // UI thread. Only after that does the UI thread dismiss the dialog and click
                // again, which now finds the cached file.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FIleDownloadBuilder.createFile(body, new_version_file.getAbsolutePath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DZLoading.dismiss();
                                airUpgrade.performClick();
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(int ret, String msg) {
                DZLoading.dismiss();
                DZToast.toast(msg);
            }
        });
    }

    /**
     * Requires mSelectedDevice to be set. It starts DfuService with the cached zip for that
     * address and turns the library's own notification off. The returned controller is kept so
     * onDestroy can abort the transfer.
     */
    public void onUpdate() {
        if (!isDfuServiceRunning()) {
            status.setText(R.string.uploading);
            final DfuServiceInitiator starter = new DfuServiceInitiator(mSelectedDevice.getAddress())
                    .setDisableNotification(true);
            starter.setZip(new_version_file.getAbsolutePath());
            controller = starter.start(getBaseContext(), DfuService.class);
        }
    }

    /**
     * Checks the running services by class name for DfuService; the click handler, onUpdate and
     * back navigation all use it as a guard.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Any scan in progress is stopped first. A known device goes straight to DFU. Otherwise a
     * worker thread waits 3 s, and then, on the main thread, the BLE connection is dropped and a
     * new scan starts with scanBleListener. The scanning status is shown right away, before that
     * wait ends.
     */
    private void startConnectAndUpdate() {
        if (BLEScanner.get().isScanning())
            BLEScanner.get().stopScan();
        if (mSelectedDevice != null) {
            onFindDevice(mSelectedDevice, mSelectedDevice.getName());
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BLEHandler.get().disConnect();
                                BLEScanner.get().startScanDevice(scanBleListener);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            status.setText(R.string.scanning_device);
        }
    }

    /**
     * Shared by the direct path and both scan matches; it records the device and then starts the
     * transfer.
     */
    public void onFindDevice(BluetoothDevice device, String name) {
        status.setText(R.string.connectDevice);
        mSelectedDevice = device;
        onUpdate();
    }

    //获取匹配的设备
    OnScanBleListener scanBleListener = new OnScanBleListener() {

        @Override
        public void onScanStart() {

        }

        // Results without a name are ignored. A match stops the scan before DFU starts.
        @Override
        public void onScanning(BleScanTool.BleDevice result) {
            String name = result.mDeviceName;
            if (!TextUtils.isEmpty(name)) {
                BluetoothDevice bluetoothDevice = result.device;
                String bleAddress = result.mDeviceAddress;
                if (isSaveBand) {
                    if (DeviceType.isDFUModel(name)) {
                        DZLog.i("开始DFU");
                        BLEScanner.get().stopScan();
                        onFindDevice(bluetoothDevice, name);
                    }
                } else {
                    // In normal mode the band comes back under a different address after the mode
                    // switch, so its address is compared with the stored MAC after conversion.
                    String bleMac = MyApp.get().getConfigShare().getBleMac();
                    DZLog.i("bleMac=" + bleAddress + "," + bleMac);
                    if (bleAddress.equalsIgnoreCase(convertToDFUMacAddress(bleMac))) {
                        DZLog.i("开始DFU");
                        BLEScanner.get().stopScan();
                        onFindDevice(bluetoothDevice, name);
                    }
                }
            }
        }

        // DFU mode address: last byte of the MAC incremented, wrapping 0xFF to 0x00
        public String convertToDFUMacAddress(String sourceMac) {
            String head = sourceMac.substring(0, 15);
            String sCurrent = sourceMac.substring(15, 17);
            int iCurrent = Integer.parseInt(sCurrent, 16);
            if (0xFF == iCurrent) {
                iCurrent = 0;
            } else {
                iCurrent += 0x01;
            }
            return String.format(Locale.ENGLISH, "%s%02X", head, iCurrent);
        }

        @Override
        public void onScanStop() {
            // Scanning restarts with the same listener whenever the scanner reports a stop.
            BLEScanner.get().startScanDevice(scanBleListener);
        }
    };

    /**
     * Counts error retries for the DFU progress listener; it is never reset, so the limit covers
     * the whole life of the screen.
     */
    int t = 0;

    /**
     * Bound to the main looper and used only to post runnables from the worker thread in
     * startConnectAndUpdate; no messages are handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    protected void onDestroy() {
        MainActivity.isAutoConnect = true;
        // Any throwable from abort is caught and logged, so super.onDestroy still runs.
        try {
            if (controller != null) controller.abort();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume.
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
    }

    /**
     * An old dialog is dismissed before the new one is shown, so only one exists at a time. The
     * dialog cannot be cancelled by back or an outside touch, so the user has to choose one of its
     * buttons.
     */
    public void finishDialog(String tips, String content, SelectBaseDialog.OnViewClick onViewClick) {
        if (finishDialog != null) {
            finishDialog.dismiss();
            finishDialog = null;
        }
        finishDialog = new TipsDialog(this, tips, content);
        finishDialog.setCancelable(false);
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.setOnViewClick(onViewClick);
        finishDialog.show();
    }

    @Override
    public void onBackPressed() {
        // While DFU is running, leaving needs confirmation. Confirming calls the parent's
        // onBackPressed directly, which skips this override, and cancelling keeps the user on the
        // screen.
        if (isDfuServiceRunning()) {
            finishDialog(getString(R.string.tips), getString(R.string.abort_ota_tips), new SelectBaseDialog.OnViewClick() {
                @Override
                public void onDetermine() {
                    AirUpgradeForNRFActivity.super.onBackPressed();
                }

                @Override
                public void onCancel() {
                }
            });
        } else
            super.onBackPressed();
    }
}
