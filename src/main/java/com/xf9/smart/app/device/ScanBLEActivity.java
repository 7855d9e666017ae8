/*
 * Runs the device-scan screen: it lists nearby BLE devices as they are found, keeps them sorted,
 * and connects to the one the user taps. initLayoutID creates a ScanBLEPresentImpl, whose
 * constructor hands itself back through setPresenter. process then binds the adapter to
 * deviceList, registers the connection listener and starts the first scan. The presenter drives
 * the screen through the View methods: each found device is added on the UI thread, the end of a
 * scan changes the status text, and a successful connection reaches openNext, which moves on to
 * the main screen. deviceList is the same list object the adapter displays, so any change made
 * here is what the list shows.
 */
package com.xf9.smart.app.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.device.adapter.ScanBLEAdapter;
import com.xf9.smart.app.device.present.ScanBLEContract;
import com.xf9.smart.app.device.present.ScanBLEPresentImpl;
import com.xf9.smart.app.device.widget.TipsDialog;
import com.xf9.smart.app.setting.AirUpgradeForNRFActivity;
import com.xf9.smart.app.setting.base.SelectBaseDialog;
import com.xf9.smart.app.view.widget.circle.CircleValueView;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEUtil;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.util.LoadingDialog;
import com.xf9.smart.util.NavigateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

/**
 * 描述：扫描设备界面
 */

public class ScanBLEActivity extends AppBaseActivity implements ScanBLEContract.View {
    private CircleValueView circleValueView;
    private TextView skipBtn, searchResult;
    private ListView listView;
    private LoadingDialog loadingDialog;
    private ScanBLEAdapter scanBLEAdapter;
    private ScanBLEContract.Present present;
    private List<BleScanTool.BleDevice> deviceList = new ArrayList<>();
    /**
     * Passed to every startScanner call and used as the circle animation length in
     * startSearchShow.
     */
    private int scanningTime = 15000;

    @Override
    protected int initLayoutID() {
        // Constructing the presenter calls setPresenter on this activity, which stores the same
        // instance in present again.
        present = new ScanBLEPresentImpl(this, this);
        return R.layout.activity_scan_device;
    }

    @Override
    protected void initViews() {
        super.initViews();
        circleValueView = (CircleValueView) findView(R.id.bind_progress);
        skipBtn = (TextView) findView(R.id.header_right_btn);
        searchResult = (TextView) findView(R.id.search_result);
        listView = (ListView) findView(R.id.deviceList);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitleText(getString(R.string.connectDevice));
        initTitleView();
        DeviceType.asyncReLoadDeviceInfo();
}

    @Override
    protected void onDestroy() {
        // Stops the scan and detaches the connection listener, so later connection events from
        // BLEHandler do not reach a destroyed activity.
        present.endScanner();
        present.removeScanCallback();
        super.onDestroy();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        skipBtn.setOnClickListener(clickListener);
        circleValueView.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deviceList, which is the same sorted list the adapter draws, so
                // the tapped row and the chosen device match.
                BleScanTool.BleDevice bd = deviceList.get(position);
                // A device classed as DFU model is not connected here. Instead a dialog offers to
                // open AirUpgradeForNRFActivity with isSaveBand set to true.
                if(DeviceType.isDFUModel(bd.mDeviceName)) {
                    TipsDialog update_failed = new TipsDialog(context, "",getString(R.string.saveband));
                    update_failed.setOnViewClick(new SelectBaseDialog.OnViewClick() {
                        @Override
                        public void onDetermine() {
                            Intent intent = new Intent(context,AirUpgradeForNRFActivity.class);
                            intent.putExtra("isSaveBand",true);
                            context.startActivity(intent);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    update_failed.setText(ScanBLEActivity.this.getString(R.string.cancel), ScanBLEActivity.this.getString(R.string.commit));
                    update_failed.show();
                }else {
                    // The showing dialog works as a guard: while it is up, more taps start no
                    // second bind. connectError, connectException and openNext dismiss it.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                        present.bindBLEDevice(bd);
                    }
                }
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
        backImageView.setVisibility(View.GONE);
        titleTextView.setText(getString(R.string.title_blescan));
        circleValueView.setStartAnger(270);
        circleValueView.setSweepAngle(359);
        circleValueView.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.blue_tooth));
        skipBtn.setVisibility(View.VISIBLE);
        scanBLEAdapter = new ScanBLEAdapter(this, deviceList);
        listView.setAdapter(scanBLEAdapter);
        // The connection listener is added before scanning, so the result of a later bindBLEDevice
        // is delivered to this screen.
        present.addScanCallback();
        present.startScanner(scanningTime);
    }

    @Override
    public void unSupportBle() {
        showShortToast(getString(R.string.disable_ble));
        finish();
    }

    @Override
    public void unOpenBle() {
        // Asks BLEUtil to open Bluetooth and also starts the system enable request with request
        // code 1. onActivityResult handles the answer and restarts the scan on RESULT_OK.
        BLEUtil.get().sysOpenBLE(this, 1);
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1);
    }

    @Override
    public void startSearchShow() {
        searchResult.setVisibility(View.VISIBLE);
        searchResult.setText(getString(R.string.ble_scaning));
        circleValueView.startAnimation(scanningTime);
    }

    @Override
    public void addScanBLE(final BleScanTool.BleDevice bleDevice) {
        // Scan results may arrive off the main thread, so the list is changed, sorted and redrawn
        // on the UI thread. The sort relies on BleDevice's own ordering. Every reported device is
        // appended here, with no check against entries already listed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceList.add(bleDevice);
                Collections.sort(deviceList);//排序
                scanBLEAdapter.setDataList(deviceList);
                scanBLEAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void clearBLEList() {
        // Runs directly, not posted; in this code it is reached from startScanner, which is called
        // from UI handlers and onActivityResult.
        deviceList.clear();
        scanBLEAdapter.notifyDataSetChanged();
    }

    @Override
    public void disEnableBtn() {
    }

    @Override
    public void enableBtn() {
        // The presenter calls this when the scan stops, and the status line then shows the
        // not-found text.
        searchResult.setText(getString(R.string.device_notfound));
    }

    @Override
    public void connectError() {
        // Connection callbacks may come from a Bluetooth thread, so the dismiss and the toast are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                showShortToast(getString(R.string.bluConnectionFailed));
            }
        });
    }

    @Override
    public void connectException() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                showShortToast(getString(R.string.bluConnectionException));
            }
        });
    }


    @Override
    public void openNext(String address) {
        // Leaves for the main screen, then detaches the connection listener and stops scanning so
        // this screen gets no further events.
        loadingDialog.dismiss();
        NavigateManager.startToMain(this);
        present.removeScanCallback();
        present.endScanner();
        LogUtil.e("address == " + address);
    }


    @Override
    public void setPresenter(ScanBLEContract.Present presenter) {
        this.present = presenter;
    }

    /**
     * The skip button goes to the main screen without binding. Tapping the circle restarts the
     * scan, and startScanner clears the current list first.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_right_btn:
                    NavigateManager.startToMain(ScanBLEActivity.this);
                    present.endScanner();
                    present.removeScanCallback();
                    break;
                case R.id.bind_progress:
                    present.startScanner(scanningTime);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer to the enable request from unOpenBle; the request code is not checked, so any
        // result reaching this activity is treated the same way.
        if (resultCode == Activity.RESULT_OK) {
            showShortToast(getString(R.string.open_ble_scaning));
            present.startScanner(scanningTime);
        } else {
            showShortToast(getString(R.string.request_ble));
        }
    }

}
