/*
 * Turns system Bluetooth adapter state broadcasts into integer codes posted on the app's RxBus.
 * regist attaches the receiver with a filter for ACTION_STATE_CHANGED only. The receiver maps each
 * of the four adapter states to its own code, and sendMessage wraps that code in a Bundle under
 * "ble_system_state". unregist is meant to follow regist on the same context.
 */
package com.xf9.smart.app.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;

import org.beldaria.lib.util.LogUtil;

public class BleBroadcastManager {
    private Context mContext;

    public BleBroadcastManager(Context context) {
        this.mContext = context;
    }

    private IntentFilter getBleFilter(){
        IntentFilter sysfilter = new IntentFilter();
        sysfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return sysfilter;
    }

    public void regist(){
        mContext.registerReceiver(sysBleReceiver,getBleFilter());
    }

    public void unregist(){
        // The receiver is set to null after unregistering, so a repeated unregist call does
        // nothing instead of unregistering twice.
        if(sysBleReceiver!=null){
            mContext.unregisterReceiver(sysBleReceiver);
            sysBleReceiver = null;
        }
    }

    private BroadcastReceiver sysBleReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("onReceive---------");
            String action = intent.getAction();
            switch(action){
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra yields 0, which matches none of the four state constants, so
                    // no message is sent.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            // The codes rise with the state order: turning on 529, on 530, turning
                            // off 531, off 532.
                            sendMessage(529);
                            LogUtil.e("onReceive---------STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            sendMessage(530);
                            LogUtil.e("onReceive---------STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            sendMessage(531);
                            LogUtil.e("onReceive---------STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            sendMessage(532);
                            LogUtil.e("onReceive---------STATE_OFF");
                            break;
                    }
                    break;
            }

        }
    };


    /**
     * Subscribers read the code from the "ble_system_state" key, and a fresh Bundle is built for
     * every event.
     */
    private void sendMessage(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("ble_system_state",type);
        RxBus.getInstance().send(bundle);
    }
}
