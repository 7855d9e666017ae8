/*
 * Runs connectGatt with autoConnect off on a worker thread and returns true when a connection
 * handle was made, even though the link is not yet up; the actual outcome arrives later through
 * GattCallback. The callback never calls the update code directly: each GATT event goes out as a
 * LocalBroadcastManager broadcast, and the receivers drive the protocol from there. A link-up only
 * starts service discovery, and the connected "state" is sent after discovery succeeds, so a
 * listener can look up the SUOTA service as soon as it hears it. A failed write or a failed
 * discovery ends the link instead of reporting an error.
 */
package com.xf9.smart.util.device_update.suota.async;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.xf9.smart.util.device_update.suota.data.Statics;

import java.util.UUID;

/**
 * Opens the GATT connection for a SUOTA update and publishes it as progress. Its callback turns
 * GATT events into the local broadcasts of Statics: the connection state ("state", sent as
 * connected once the services are known), the next protocol step after a write, the band's
 * status notifications and finished reads.
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {

    private final Context context;
    private final BluetoothDevice device;

    public DeviceConnectTask(Context context, BluetoothDevice device) {
        // The application context keeps the task and its callback from holding on to an activity
        // that may close while the link is still open.
        this.context = context.getApplicationContext();
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        GattCallback callback = new GattCallback(context);
        // From API 23 the LE transport is requested explicitly; older platforms only have the
        // overload without a transport.
        BluetoothGatt gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(context, false, callback);
        if (gatt != null) {
            // The handle goes out before the link is up; connection state arrives later through
            // the callback.
            publishProgress(gatt);
        }
        return gatt != null;
    }

    private static class GattCallback extends BluetoothGattCallback {
        private final LocalBroadcastManager broadcastManager;

        GattCallback(Context context) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }

        private void send(String action, String key, int value) {
            Intent intent = new Intent(action);
            intent.putExtra(key, value);
            broadcastManager.sendBroadcast(intent);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The status code is ignored, so every disconnect looks the same to receivers,
                // whatever its cause.
                send(Statics.ACTION_CONNECTION_STATE, "state", BluetoothProfile.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                send(Statics.ACTION_CONNECTION_STATE, "state", BluetoothProfile.STATE_CONNECTED);
            } else {
                // No connected broadcast is sent, so listeners only ever hear about a link whose
                // services are known.
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            } else if (Statics.SPOTA_SERV_STATUS_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                send(Statics.ACTION_GATT_UPDATE, "step", 2);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            UUID uuid = characteristic.getUuid();
            // MEM_DEV writes produce no step; after them the band's status notification drives the
            // next step.
            if (Statics.SPOTA_GPIO_MAP_UUID.equals(uuid)) {
                send(Statics.ACTION_GATT_UPDATE, "step", 4);
            } else if (Statics.SPOTA_PATCH_LEN_UUID.equals(uuid) || Statics.SPOTA_PATCH_DATA_UUID.equals(uuid)) {
                // Every PATCH_DATA write asks for step 5 again, so one block is paced one chunk
                // per write callback: a 240-byte block takes 12 writes of 20 bytes.
                send(Statics.ACTION_GATT_UPDATE, "step", 5);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (Statics.SPOTA_SERV_STATUS_UUID.equals(characteristic.getUuid()) && value != null && value.length > 0) {
                // The mask makes the byte unsigned, so 0x10 arrives as 16 and never as a negative
                // value, which SuotaManager would read as "no status".
                send(Statics.ACTION_GATT_UPDATE, "status", value[0] & 0xFF);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The broadcast carries neither the value nor the read status; SuotaManager answers it
            // by reading the next queued characteristic.
            Intent intent = new Intent(Statics.ACTION_GATT_UPDATE);
            intent.putExtra("read", true);
            broadcastManager.sendBroadcast(intent);
        }
    }
}
