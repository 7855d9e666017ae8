/*
 * A subclass supplies the service and characteristic UUIDs and the protocol. After onReady it
 * sends frames with write, waits for onWritten before sending the next one, handles the band's
 * replies in onNotify, and reports through postProgress and finish. GATT callbacks run on a
 * Bluetooth binder thread, while the listener is always called through mainHandler. The active
 * flag gates every report: startOTA sets it, and finish or abortOTA clears it, so later callbacks
 * such as the disconnect that closing causes report nothing. One instance handles one update at a
 * time, since gatt and otaCharacteristic are single fields.
 */
package com.xf9.smart.util.device_update.syd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xf9.smart.util.DZLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Firmware update over one GATT characteristic that takes writes and sends notifications: reads
 * the image, connects, enables the notifications and leaves the protocol to the subclass. The
 * listener hears on the main thread: 3 connected, 1 updating, 2 done, 0 link lost, -3 failed.
 * After done, failure or abortOTA nothing more is reported and the connection is closed.
 */
public abstract class BaseOTAUpdate {

    public static final int STATE_ERROR = -3;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_UPDATING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * The standard Client Characteristic Configuration descriptor, which is written to turn on
     * notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface OnOTAUpdateStatusChangeListener {
        void onProgressChanged(int cur, int total);

        void onStatusChanged(int state);
    }

    /**
     * Posts listener calls to the main thread, whatever thread the GATT callback ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnOTAUpdateStatusChangeListener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic otaCharacteristic;
    /**
     * Volatile because the caller's thread sets it while GATT callback threads read it.
     */
    private volatile boolean active;
    /**
     * The whole image, held in memory for the subclass to split into frames once onReady is
     * called.
     */
    protected byte[] image;

    protected abstract UUID getServiceUuid();

    protected abstract UUID getCharacteristicUuid();

    /**
     * Notifications are on: start the protocol.
     */
    protected abstract void onReady();

    /**
     * Called only with a non-null notification value.
     */
    protected abstract void onNotify(byte[] value);

    /**
     * The last write went through.
     */
    protected abstract void onWritten();

    public void startOTA(Context context, boolean autoConnect, String mac, String binPath,
                         OnOTAUpdateStatusChangeListener listener) {
        this.listener = listener;
        // Set before reading the file so that finish can still report STATE_ERROR if the read
        // fails.
        active = true;
        try {
            // The file is read on the calling thread before any Bluetooth work starts.
            image = readFile(binPath);
        } catch (IOException e) {
            DZLog.e("OTA image unreadable: " + e);
            finish(STATE_ERROR);
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // The address must be upper case and colon-separated, such as "00:11:22:33:AA:BB", or the
        // update fails at once.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            finish(STATE_ERROR);
            return;
        }
        // The outcome arrives through callback, starting with onConnectionStateChange.
        gatt = adapter.getRemoteDevice(mac).connectGatt(context.getApplicationContext(), autoConnect, callback);
    }

    public void abortOTA() {
        // Clearing active first keeps the disconnect callback's finish from reporting anything.
        active = false;
        close();
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void close() {
        // The field is taken and cleared first, so a second close, or a write after closing, sees
        // null.
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    protected boolean write(byte[] frame) {
        BluetoothGatt g = gatt;
        // Returns false before services are found and after the connection is closed.
        if (g == null || otaCharacteristic == null) {
            return false;
        }
        otaCharacteristic.setValue(frame);
        return g.writeCharacteristic(otaCharacteristic);
    }

    protected void postStatus(final int state) {
        if (active && listener != null) {
            final OnOTAUpdateStatusChangeListener l = listener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onStatusChanged(state);
                }
            });
        }
    }

    protected void postProgress(final int cur, final int total) {
        if (active && listener != null) {
            final OnOTAUpdateStatusChangeListener l = listener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onProgressChanged(cur, total);
                }
            });
        }
    }

    /**
     * Reports the final state once and closes the connection.
     */
    protected void finish(int state) {
        // Only the first final state is reported; later calls, such as the disconnect that close()
        // causes, return here.
        if (!active) {
            return;
        }
        // Must run while active is still true, because postStatus drops reports once it is false.
        postStatus(state);
        active = false;
        close();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Connected is reported before discovery; a missing service only shows up later as
                // STATE_ERROR.
                postStatus(STATE_CONNECTED);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // After done, an error or an abort, this is a no-op, because active is already
                // false.
                finish(STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(getServiceUuid());
            otaCharacteristic = service == null ? null : service.getCharacteristic(getCharacteristicUuid());
            BluetoothGattDescriptor descriptor = otaCharacteristic == null ? null
                    : otaCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // A failed discovery, a missing service, a missing characteristic or a missing CCCD
            // all end the update.
            if (status != BluetoothGatt.GATT_SUCCESS || descriptor == null) {
                finish(STATE_ERROR);
                return;
            }
            // Both the local registration and the CCCD write are needed for notifications to
            // arrive.
            g.setCharacteristicNotification(otaCharacteristic, true);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Runs on the GATT callback thread, so the subclass's first write is issued from
                // there.
                onReady();
            } else {
                finish(STATE_ERROR);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The subclass should send its next frame only from here; the next write should
                // wait for this callback.
                onWritten();
            } else {
                finish(STATE_ERROR);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                onNotify(value);
            }
        }
    };
}
