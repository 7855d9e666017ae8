package com.xf9.smart.util.device_update.suota.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the receivers for the SUOTA local broadcasts (see Statics); subclasses read the extras
 * after calling super.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
