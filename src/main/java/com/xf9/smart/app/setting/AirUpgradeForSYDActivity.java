/*
 * Runs an over-the-air firmware update for the connected band through the OTA_SYD8801 routine. On
 * start it turns off the main screen's auto-connect, shows the version stored in NoticeShare,
 * silently asks the server for the latest version and grabs the current Bluetooth device, leaving
 * if there is none. The update button is driven as a re-entrant step machine: each click either
 * fetches the server version, downloads the binary into the OTA cache, or disconnects and starts
 * the OTA, and async callbacks call performClick to move to the next step. Progress shown on the
 * round bar doubles as the "update running" flag for the button and the back key.
 */
package com.xf9.smart.app.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.device.widget.TipsDialog;
import com.xf9.smart.app.main_tabs.activity.MainActivity;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.setting.widget.RoundProgressBar;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.FIleDownloadBuilder;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.HWVersionBean;
import com.xf9.smart.util.DZLoading;
import com.xf9.smart.util.DZToast;
import com.xf9.smart.util.device_update.syd.BaseOTAUpdate;
import com.xf9.smart.util.device_update.syd.OTA_SYD8801;
import com.xf9.smart.util.share.NoticeShare;

import java.io.File;
import java.util.Locale;

import okhttp3.ResponseBody;

public class AirUpgradeForSYDActivity extends AppBaseActivity {

    private TextView Title;
    private TextView status;
    private ImageView leftBack;
    private TextView currentVersion, newVersion;
    private Button airUpgrade;

    /**
     * Only new_version is set to -1, which marks "no server answer yet"; current_version starts at
     * 0 until process reads the stored value.
     */
    private int current_version, new_version = -1;
    private String download_url;
    private File new_version_file;

    private RoundProgressBar proBar;


    private BluetoothDevice mSelectedDevice;
    private BaseOTAUpdate otaUpdate = new OTA_SYD8801();
    /**
     * Receives OTA callbacks and maps them onto the progress ring, the status text and, for states
     * -3 and 0, a blocking dialog that closes the screen.
     */
    private BaseOTAUpdate.OnOTAUpdateStatusChangeListener listener = new BaseOTAUpdate.OnOTAUpdateStatusChangeListener() {
        @Override
        public void onProgressChanged(int cur, int total) {
            // Integer percent: 512 of 2048 gives 51200 / 2048 = 25.
            int progress = cur * 100 / total;
            proBar.setProgress(progress);
        }

        @Override
        public void onStatusChanged(int state) {
            switch (state) {
                case -3:
                    // Either dialog button ends the activity, so state -3 and state 0 both leave
                    // the screen.
                    finishDialog(getString(R.string.air_update),
                            getString(R.string.ota_error_disconnect_tips), new SelectBaseDialog.OnViewClick() {

                                @Override
                                public void onDetermine() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                    break;
                case 1:
                    status.setText(R.string.update);
                    break;
                case 2:
                    status.setText(R.string.done);
                    break;
                case 3:
                    status.setText(R.string.staringBootloader);
                    break;
                case 0:
                    finishDialog(getString(R.string.air_update),
                            getString(R.string.ota_error_disconnect_tips), new SelectBaseDialog.OnViewClick() {

                                @Override
                                public void onDetermine() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int initLayoutID() {
        return R.layout.activity_update;
    }

    @Override
    protected void initViews() {
        initView();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        // Stops the main screen from reconnecting while this screen drops and reuses the link;
        // onDestroy turns it back on.
        MainActivity.isAutoConnect = false;
        NoticeShare share = new NoticeShare(this);
        current_version = share.getVersion();
        currentVersion.setText(String.format("v %d", current_version));
        // Silent check (false): the result fills the version label and may disable the button, but
        // does not start an update.
        checkHWVersion(false);
        try {
            mSelectedDevice = BLEHandler.get().getBluetoothDevice();
            if (mSelectedDevice == null)
                finish();
        } catch (Exception e) {
            finish();
        }
    }


    private void initView() {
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
        airUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only act while progress is 0, so taps are ignored once the OTA has
                // reported progress, including at 100.
                if (proBar.getProgress() == 0) {
                    if (!BLEHandler.get().isConnection()) {
                        DZToast.toast(getString(R.string.devicesNotConnected));
                    } else {
                        if (new_version == -1) {
                            // Shows a loading dialog and asks the server; on a newer version the
                            // callback clicks this button again and lands in the branches below.
                            checkHWVersion(true);
                        } else if (new_version <= current_version) {
                            DZToast.toast(getString(R.string.newversion));
                        } else {
                            // The cache name holds device name, advertising ID as four hex digits,
                            // custom ID and version, e.g. "NAME", 0x1A, 3 and 12 give
                            // version_NAME(001A)_3_v12_file.bin, so each firmware is downloaded
                            // once per device type and version.
                            new_version_file = new File(AppConstant.FileStorage.CACHE_OTA_FILE, String.format(Locale.ENGLISH, "version_%s(%04X)_%d_v%d_file.bin",
                                    DeviceType.getCurrentDeviceName(), DeviceType.getCurrentDeviceAdvID(),
                                    DeviceType.getCurrentDeviceCID(), new_version));
                            if (!new_version_file.exists()) {
                                downLoadNewVersion();
                            } else {
                                status.setText(R.string.req_dfu_model);
                                // Disconnect and the 5 second wait run off the UI thread so the
                                // screen does not freeze; onUpdate then runs back on the UI
                                // thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BLEHandler.get().disConnect();
                                        try {
                                            Thread.sleep(5000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onUpdate();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads to new_version_file, which the click handler must have set first; nothing happens,
     * with no message, unless download_url is non-empty and starts with "http" (which also covers
     * https).
     */
    private void downLoadNewVersion() {
        if (!new_version_file.getParentFile().exists())
            new_version_file.getParentFile().mkdirs();
        if (!TextUtils.isEmpty(download_url) && download_url.startsWith("http")) {
            DZLoading.show(this, getString(R.string.download_new_binfile_version));
            APIReq.getInstance().downloadFile(download_url).enqueue(new OnResponseListener<ResponseBody>() {
                @Override
                public void onResponse(final ResponseBody body) throws Throwable {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Writing the body to disk happens on a plain thread, since the
                            // callback is not assumed to be off the UI thread.
                            FIleDownloadBuilder.createFile(body, new_version_file.getAbsolutePath());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DZLoading.dismiss();
                                    // Re-click now finds the file present and goes on to
                                    // disconnect and start the OTA.
                                    airUpgrade.performClick();
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onFailure(int ret, String msg) {
                    DZLoading.dismiss();
                    if (!TextUtils.isEmpty(msg))
                        DZToast.toast(msg);
                }
            });
        }
    }

    /**
     * needUpdate decides whether a loading dialog is shown, errors are toasted and a newer version
     * continues straight into the update flow.
     */
    private void checkHWVersion(final boolean needUpdate) {
        int adv_id = DeviceType.getCurrentDeviceAdvID();
        int customid = DeviceType.getCurrentDeviceCID();
        if (needUpdate)
            DZLoading.show(this, getString(R.string.loading));
        APIReq.getInstance().checkHWVersion2(adv_id, customid)
                .enqueue(new OnResponseListener<HWVersionBean>() {
                    @Override
                    public void onResponse(HWVersionBean body)
                            throws Throwable {
                        new_version = body.getData().getVersion();
                        download_url = body.getData().getDownload_url();
                        newVersion.setText(String.format("v %d", new_version));
                        // When the server version is not newer, the button is disabled and
                        // relabelled, so later clicks cannot start an update.
                        if (new_version <= current_version) {
                            if (needUpdate)
                                DZLoading.dismiss();
                            airUpgrade.setClickable(false);
                            airUpgrade.setEnabled(false);
                            airUpgrade.setText(R.string.newversion);
                        } else if (needUpdate) {
                            DZLoading.dismiss();
                            airUpgrade.performClick();
                        }
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        // Dismiss runs even for the silent check, where no dialog was shown.
                        DZLoading.dismiss();
                        if (needUpdate && !TextUtils.isEmpty(msg))
                            DZToast.toast(msg);
                    }
                });
    }


    /**
     * Needs mSelectedDevice from process and new_version_file from the click handler; the listener
     * above reports progress and state from here on.
     */
    @SuppressLint("StaticFieldLeak")
    public void onUpdate() {
        status.setText(R.string.connecting);
        otaUpdate.startOTA(this, false, mSelectedDevice.getAddress(), new_version_file.getAbsolutePath(), listener);
    }

    @Override
    public void onBackPressed() {
        // Between 1 and 99 percent the user must confirm before the OTA is aborted; cancelling
        // keeps the screen open.
        if (isOTAUpdating()) { //升级中
            finishDialog(getString(R.string.tips), getString(R.string.abort_ota_tips), new SelectBaseDialog.OnViewClick() {
                @Override
                public void onDetermine() {
                    abortUpdateAndFinish();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            abortUpdateAndFinish();
        }
    }

    private boolean isOTAUpdating() {
        return proBar.getProgress() > 0 && proBar.getProgress() != 100;
    }

    /**
     * abortOTA is called even when no OTA was started; super.onBackPressed is used so this
     * override is not re-entered.
     */
    private void abortUpdateAndFinish() {
        otaUpdate.abortOTA();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        MainActivity.isAutoConnect = true;
        super.onDestroy();
    }

    private TipsDialog finishDialog;

    /**
     * Keeps at most one dialog: a previous one is dismissed first, and the new one cannot be
     * cancelled by back or outside taps, so the user must press a button.
     */
    public void finishDialog(String title, String message, final SelectBaseDialog.OnViewClick onViewClick) {
        if (finishDialog != null) {
            finishDialog.dismiss();
            finishDialog = null;
        }
        finishDialog = new TipsDialog(this, title, message);
        finishDialog.setCancelable(false);
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.setOnViewClick(onViewClick);
        finishDialog.show();
    }
}
