package com.xf9.smart.bluetooth.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.xf9.smart.bluetooth.ble.sdk.utils.BLELog;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs Bluetooth LE scans on the platform adapter. A scan ends by itself after SCAN_PERIOD and
 * then tells the listeners onFinish; a scan stopped on purpose (scanLeDevice(false)) tells them
 * nothing. Results and onFinish are delivered on the main thread.
 */
public class BleScanTool {

    private static final long SCAN_PERIOD = 15000;
    private static final int AD_TYPE_SHORT_NAME = 0x08;
    private static final int AD_TYPE_COMPLETE_NAME = 0x09;
    private static final int AD_TYPE_MANUFACTURER = 0xFF;

    private static BleScanTool instance;

    private BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ScanDeviceListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * True from a scan's start until it is stopped or its period ends, also when the adapter
     * refused to start it (the period then ends without results).
     */
    private volatile boolean scanning;
    private boolean adapterScanning;

    public static synchronized BleScanTool getInstance() {
        if (instance == null) {
            instance = new BleScanTool();
        }
        return instance;
    }

    private BleScanTool() {
    }

    public void init(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * A listener already registered is not added twice.
     */
    public void addScanDeviceListener(ScanDeviceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * true starts a new scan (a running one is stopped first, without onFinish); false stops.
     */
    public synchronized void scanLeDevice(boolean enable) {
        handler.removeCallbacks(scanEnd);
        stopAdapterScan();
        scanning = false;
        if (!enable) {
            return;
        }
        try {
            adapterScanning = adapter != null && adapter.isEnabled() && adapter.startLeScan(leScanCallback);
        } catch (SecurityException e) {
            adapterScanning = false;
            BLELog.e("scan refused: " + e.getMessage());
        }
        scanning = true;
        handler.postDelayed(scanEnd, SCAN_PERIOD);
    }

    private void stopAdapterScan() {
        if (adapterScanning) {
            adapterScanning = false;
            try {
                adapter.stopLeScan(leScanCallback);
            } catch (Exception e) {
                BLELog.e("scan stop failed: " + e.getMessage());
            }
        }
    }

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            synchronized (BleScanTool.this) {
                stopAdapterScan();
                scanning = false;
            }
            for (ScanDeviceListener listener : listeners) {
                listener.onFinish();
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            final BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!scanning) {
                        return;
                    }
                    for (ScanDeviceListener listener : listeners) {
                        listener.onFind(bleDevice);
                    }
                }
            });
        }
    };

    public interface ScanDeviceListener {
        void onFind(BleDevice device);

        void onFinish();
    }

    /**
     * Advertisement data the scan understood; only present when the record carries manufacturer
     * data.
     */
    public static class ParsedAd {
        /**
         * Company identifier of the manufacturer-specific data (little-endian on air).
         */
        public short manufacturer;
    }

    /**
     * One scan result. Sorting puts the strongest signal first.
     */
    public static class BleDevice implements Comparable<BleDevice> {
        public String mDeviceName;
        public String mDeviceAddress;
        public int mRssi;
        public BluetoothDevice device;
        public ParsedAd parsedAd;

        public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
            this.device = device;
            this.mRssi = rssi;
            this.mDeviceAddress = device.getAddress();
            String recordName = null;
            int i = 0;
            while (scanRecord != null && i + 1 < scanRecord.length) {
                int length = scanRecord[i] & 0xFF;
                if (length == 0 || i + length >= scanRecord.length) {
                    break;
                }
                int type = scanRecord[i + 1] & 0xFF;
                if (type == AD_TYPE_MANUFACTURER && length >= 3) {
                    parsedAd = new ParsedAd();
                    parsedAd.manufacturer = (short) ((scanRecord[i + 2] & 0xFF) | ((scanRecord[i + 3] & 0xFF) << 8));
                } else if (type == AD_TYPE_COMPLETE_NAME || (type == AD_TYPE_SHORT_NAME && recordName == null)) {
                    recordName = new String(scanRecord, i + 2, length - 1, Charset.forName("UTF-8"));
                }
                i += length + 1;
            }
            String name = null;
            try {
                name = device.getName();
            } catch (SecurityException e) {
                BLELog.e("device name refused: " + e.getMessage());
            }
            mDeviceName = name != null ? name : recordName;
        }

        @Override
        public int compareTo(@NonNull BleDevice other) {
            return other.mRssi < mRssi ? -1 : (other.mRssi == mRssi ? 0 : 1);
        }
    }
}
