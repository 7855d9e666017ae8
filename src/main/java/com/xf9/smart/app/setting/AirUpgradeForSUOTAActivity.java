/*
 * Runs a firmware over-the-air upgrade for the connected band. On start it shows the stored
 * firmware version and quietly asks the server for the newest version and its download URL. A tap
 * on the upgrade button downloads the zip into the OTA cache if needed, drops the normal BLE link,
 * and opens an upgrade connection through DeviceConnectTask. It then configures the shared
 * SuotaManager with the file and fixed memory settings and broadcasts step 1. Three local
 * broadcasts drive the rest: "BluetoothGattUpdate" advances the manager's steps, "ProgressUpdate"
 * moves the progress ring, and "ConnectionState" starts the update or ends the screen.
 */
package com.xf9.smart.app.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.xf9.smart.util.device_update.suota.async.DeviceConnectTask;
import com.xf9.smart.util.device_update.suota.bluetooth.BluetoothGattReceiver;
import com.xf9.smart.util.device_update.suota.bluetooth.BluetoothGattSingleton;
import com.xf9.smart.util.device_update.suota.bluetooth.BluetoothManager;
import com.xf9.smart.util.device_update.suota.bluetooth.SuotaManager;
import com.xf9.smart.util.device_update.suota.data.Statics;
import com.xf9.smart.util.share.NoticeShare;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class AirUpgradeForSUOTAActivity extends AppBaseActivity {

    /**
     * Device taken from BLEHandler in process(); it is used by both the connect task and the
     * manager.
     */
    private BluetoothDevice mSelectedDevice;

    private ImageView leftBack;
    private TextView Title;
    private RoundProgressBar proBar;
    private TextView status;
    private TextView currentVersion;
    private TextView newVersion;
    private Button airUpgrade;
    private DeviceConnectTask connectTask;
    /**
     * The value -1 means the server has not answered yet, so a tap must query it first.
     */
    private int new_version = -1;
    /**
     * Built in the click handler before any download or update, so startUpdate relies on a tap
     * having happened first.
     */
    private File new_version_file;

    private int current_version ;
    /**
     * Shared statically so other code can reach the manager through the getter; it is replaced
     * each time process() runs.
     */
    public static BluetoothManager bluetoothManager;
    private TipsDialog finishDialog;
    private String download_url;

    public static BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    BluetoothGattReceiver connectionStateReceiver = new BluetoothGattReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            super.onReceive(context, intent);
            // A missing "state" extra defaults to 0, which equals
            // BluetoothProfile.STATE_DISCONNECTED, so it is handled as a disconnect.
            int connectionState = intent.getIntExtra("state", 0);
            connectionStateChanged(connectionState);
        }
    };

    BluetoothGattReceiver bluetoothGattReceiver = new BluetoothGattReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            processStep(intent);
        }
    };

    BluetoothGattReceiver progressUpdateReceiver = new BluetoothGattReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Reads the "progess" key. Any value above 0 also blocks the upgrade button and makes
            // back-press ask for confirmation.
            int progress = intent.getIntExtra("progess", 0);
            proBar.setProgress(progress);
            status.setText(R.string.update);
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
        //close auto connect
        MainActivity.isAutoConnect = false;

        NoticeShare share = new NoticeShare(this);
        current_version = share.getVersion();
        // For example, a stored version of 3 shows as "v 3".
        currentVersion.setText(String.format("v %d", current_version));
        // The silent check (false) fills in the new version label and button state without a
        // loading dialog or error toast.
        checkHWVersion(false);

        LocalBroadcastManager.getInstance(this).registerReceiver(connectionStateReceiver, new IntentFilter(
                "ConnectionState"));
        LocalBroadcastManager.getInstance(this).registerReceiver(bluetoothGattReceiver, new IntentFilter(
                "BluetoothGattUpdate"));
        LocalBroadcastManager.getInstance(this).registerReceiver(progressUpdateReceiver, new IntentFilter(
                "ProgressUpdate"));
        try {
            // finish() only schedules the close, so the SuotaManager below is still created when
            // no device is found.
            mSelectedDevice = BLEHandler.get().getBluetoothDevice();
            if (mSelectedDevice == null) finish();
        } catch (Exception e) {
            finish();
        }
        bluetoothManager = new SuotaManager(this);
    }

    private void initView() {
        Title = findViewById(R.id.header_text);
        leftBack = findViewById(R.id.header_left_btn);
        proBar = findViewById(R.id.round1);
        status = findViewById(R.id.status);
        currentVersion = findViewById(R.id.old_version);
        newVersion = findViewById(R.id.new_version);
        airUpgrade = findViewById(R.id.air_update);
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
                // A nonzero progress means an update is running, so repeated taps are ignored.
                if(proBar.getProgress() != 0)return;
                if(!BLEHandler.get().isConnection()){
                    DZToast.toast(getString(R.string.devicesNotConnected));
                }else{
                    // The first tap only fetches the version; checkHWVersion(true) taps again
                    // itself once a newer version is known.
                    if(new_version == -1){
                        checkHWVersion(true);
                    }else{
                         // Equal versions count as up to date.
                         if(new_version<= current_version){

                             DZToast.toast(getString(R.string.newversion));
                         }else{
                             // For example, device name "ABC", adv id 26, customer id 3 and
                             // version 12 give "version_ABC(001A)_3_v12_file.zip". A cached file
                             // therefore matches one device and version.
                             new_version_file = new File(AppConstant.FileStorage.CACHE_OTA_FILE, String.format(Locale.ENGLISH,"version_%s(%04X)_%d_v%d_file.zip",
                                     DeviceType.getCurrentDeviceName(),DeviceType.getCurrentDeviceAdvID(),DeviceType.getCurrentDeviceCID(),new_version));
                             if(!new_version_file.exists()){
                                 downLoadNewVersion();
                             }else{
                                 status.setText(R.string.req_dfu_model);
                                 // This drops the normal link and waits 5 seconds off the UI
                                 // thread. onUpdate then runs back on the UI thread, because it
                                 // touches views.
                                 new Thread(new Runnable() {
                                     @Override
                                     public void run() {
                                         try {
                                             BLEHandler.get().disConnect();
                                             Thread.sleep(5*1000);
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


    private void downLoadNewVersion() {

            // The cache folder is created before download so the file write has a target.
            if(!new_version_file.getParentFile().exists())new_version_file.getParentFile().mkdirs();
            // Only URLs starting with "http" trigger a download; any other value does nothing and
            // shows no message.
            if(!TextUtils.isEmpty(download_url) && download_url.startsWith("http")){
                DZLoading.show(this,getString(R.string.download_new_binfile_version));
                APIReq.getInstance().downloadFile(download_url).enqueue(new OnResponseListener<ResponseBody>() {
                    @Override
                    public void onResponse(final ResponseBody body) throws Throwable {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Writes the body off the main thread. The repeated click then
                                // finds the file and moves on to the disconnect step.
                                FIleDownloadBuilder.createFile(body,new_version_file.getAbsolutePath());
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
    }

    /**
     * When needUpdate is true, it shows loading and, if the server version is newer, clicks the
     * button again to continue the flow.
     */
    private void checkHWVersion(final boolean needUpdate) {
        int adv_id = DeviceType.getCurrentDeviceAdvID();
        int customid = DeviceType.getCurrentDeviceCID();
        if(needUpdate)DZLoading.show(this,getString(R.string.loading));
        APIReq.getInstance().checkHWVersion2(adv_id,customid).enqueue(new OnResponseListener<HWVersionBean>() {
            @Override
            public void onResponse(HWVersionBean body) throws Throwable {
                    new_version = body.getData().getVersion();
                    download_url = body.getData().getDownload_url();
                    newVersion.setText(String.format("v %d",new_version));
                    // When nothing is newer, the button is disabled for the rest of this screen's
                    // life.
                    if(new_version <= current_version){
                        if(needUpdate)DZLoading.dismiss();
                        airUpgrade.setClickable(false);
                        airUpgrade.setEnabled(false);
                        airUpgrade.setText(R.string.newversion);
                    }else{
                       if(needUpdate){
                           DZLoading.dismiss();
                           airUpgrade.performClick();
                       }
                    }
            }

            @Override
            public void onFailure(int ret, String msg) {
                // Dismisses loading in both modes, but toasts the error only for user-triggered
                // checks.
                DZLoading.dismiss();
                if (needUpdate)
                    DZToast.toast(msg);
            }
        });
    }



    /**
     * The first call connects through DeviceConnectTask. Any later call reuses the existing task
     * and goes straight to startUpdate.
     */
    @SuppressLint("StaticFieldLeak")
    public void onUpdate() {
        status.setText(R.string.connecting);
        if (connectTask == null) {
            connectTask = new DeviceConnectTask(this, mSelectedDevice) {
                @Override
                protected void onProgressUpdate(BluetoothGatt... gatt) {
                    // Stores the connection in the singleton so that the manager, onDestroy and
                    // disconnect handling all act on the same gatt.
                    BluetoothGattSingleton.setGatt(gatt[0]);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            status.setText(R.string.staringBootloader);
                        }
                    });

                }
            };
            connectTask.execute();
        } else {
            startUpdate();
        }
    }


    /**
     * Hands every "BluetoothGattUpdate" broadcast to the manager, including the step 1 broadcast
     * sent by startUpdate.
     */
    public void processStep(Intent intent) {
        bluetoothManager.processStep(intent);
    }

    @Override
    public void onBackPressed() {

        // Asks for confirmation only while progress is above 0; otherwise it aborts and leaves at
        // once.
        if (isOTAUpdating()) {
            finishDialog(getString(R.string.tips)
                    , getString(R.string.abort_ota_tips)
                    , new SelectBaseDialog.OnViewClick() {
                        @Override
                        public void onDetermine() {
                            abortUpdateAndFinish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });


        } else abortUpdateAndFinish();
    }

    private boolean isOTAUpdating() {
        return proBar.getProgress() > 0;
    }

    private void abortUpdateAndFinish() {
        // The end signal is sent before disconnecting, and only then does the activity close.
        bluetoothManager.sendEndSignal();
        bluetoothManager.disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //open autoconnect
        MainActivity.isAutoConnect = true;
        // Closes the upgrade connection held by the singleton. The line above re-enables auto
        // connect in MainActivity, which process() had turned off.
        if (BluetoothGattSingleton.getGatt() != null) {
            BluetoothGattSingleton.getGatt().disconnect();
            BluetoothGattSingleton.getGatt().close();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionStateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothGattReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressUpdateReceiver);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Needs a gatt in BluetoothGattSingleton with services already discovered. It queues the
     * manufacturer, model, firmware and software revision characteristics in the manager's queue
     * and keeps the SPOTA memory-info characteristic in the singleton. It then starts the first
     * read; each later read is left to the manager.
     */
    public void initMainScreenItems() {
        //Fill the queue of characteristics that must be read.
        List<BluetoothGattService> services = BluetoothGattSingleton.getGatt().getServices();
        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                    BluetoothGattSingleton.setSpotaMemInfoCharacteristic(characteristic);
                }
            }
        }
        bluetoothManager.readNextCharacteristic();
    }

    private void connectionStateChanged(int connectionState) {
        if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            //Your device has been disconnected
            Toast.makeText(this, R.string.disconnecting, Toast.LENGTH_LONG).show();
            if (BluetoothGattSingleton.getGatt() != null) {
                // The gatt is refreshed before it is closed when the link drops.
                BluetoothManager.refresh(BluetoothGattSingleton.getGatt());
                BluetoothGattSingleton.getGatt().close();
            }
            // The manager's error code 0x15 gets its own dialog text; both buttons close the
            // screen.
            if(bluetoothManager.getErrorCode() == 0x15){
                finishDialog(getString(R.string.air_update)
                        , getString(R.string.not_new_version_tips)
                        , new SelectBaseDialog.OnViewClick() {
                            @Override
                            public void onDetermine() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });

            }else{
                try {
                    // The error dialog is skipped if the activity is already destroyed or progress
                    // is above 0.
                    if(!isDestroyed() && !isOTAUpdating())finishDialog(getString(R.string.air_update)
                            , getString(R.string.ota_error_disconnect_tips)
                            , new SelectBaseDialog.OnViewClick() {
                                @Override
                                public void onDetermine() {
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }

        } else {
            // call startUpdate automatically after connection
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startUpdate();
                }
            }).start();
        }
    }


    /**
     * Dismisses any earlier dialog so only one shows. The new dialog cannot be cancelled, so the
     * user must press one of its buttons.
     */
    public void finishDialog(String title,String msg,SelectBaseDialog.OnViewClick onViewClick){
        if(finishDialog != null){
            finishDialog.dismiss();
            finishDialog = null;
        }
        finishDialog = new TipsDialog(this,title,msg);
        finishDialog.setCancelable(false);
        finishDialog.setCanceledOnTouchOutside(false);
        finishDialog.setOnViewClick(onViewClick);
        finishDialog.show();
    }


    /**
     * The order matters: the file must be set before getFile() is used below. If opening the file
     * fails, the method returns before the step 1 broadcast, so no update starts.
     */
    private void startUpdate() {
        bluetoothManager.setDevice(mSelectedDevice);

        String filename = new_version_file.getName();

        bluetoothManager.setFileName(filename);
        try {
            bluetoothManager.setFile(new com.xf9.smart.util.device_update.suota.data.File(new FileInputStream(new_version_file)));
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DZToast.toast(e.toString());
                }
            });
            return;
        }

        //set mem type
        int memtype = 0x3;
        // The memory type, the four GPIO pin numbers and image bank 0 are fixed values passed to
        // the manager as they are.
        bluetoothManager.setMemoryType(memtype);

        //set GPIO value
        bluetoothManager.setMISO_GPIO(5);
        bluetoothManager.setMOSI_GPIO(6);
        bluetoothManager.setCS_GPIO(3);
        bluetoothManager.setSCK_GPIO(0);

        //set mem bank number
        bluetoothManager.setImageBank(0);

        Intent intent = new Intent();

        int fileBlockSize;
        fileBlockSize = 240;

        // Each transfer block from the file is set to 240.
        bluetoothManager.getFile().setFileBlockSize(fileBlockSize);
        //start with update step 1
        intent.setAction("BluetoothGattUpdate");
        intent.putExtra("step", 1);
        // Step 1 is picked up by bluetoothGattReceiver, which passes it to
        // bluetoothManager.processStep.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
