/*
 * Forwards phone-call events to the BLE device through SendBleCmd. Outgoing-call broadcasts are
 * ignored; for all others, the state is read from TelephonyManager instead of the intent. Ringing
 * sends a call notice with the contact name when call notices are enabled in NoticeShare and the
 * number is known. Off-hook sends hangUpPhone(1), and idle sends hangUpPhone(2) and unmutes the
 * ringer through CallUtil.
 */
package com.xf9.smart.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xf9.smart.R;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.util.CallUtil;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.SearchContactsUtil;
import com.xf9.smart.util.share.NoticeShare;

/**
 * BroadcastReceiver for phone state
 *
 */

public class AppReceiver extends BroadcastReceiver {
    NoticeShare share;

    @Override
    public void onReceive(Context context, Intent intent) {
        //判断消息状态的标志
        share = new NoticeShare(context);//SharedPreferences
        String action = intent.getAction();

        if (null != action) {
            if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // outgoing calls are ignored
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (null != tm) {
                    int state = tm.getCallState(); // get the state of phone
                    // When the number extra is null, the name falls back to "Unknown!!!" instead
                    // of a contact lookup.
                    String mPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    String contacts_name;
                    if (null != mPhoneNumber) {
                        contacts_name = SearchContactsUtil.lookForContacts(context, mPhoneNumber);
                    } else {
                        contacts_name = "Unknown!!!";
                    }

                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:// receive a call
                            if (share.getCallState()) {
                                DZLog.e("PHONE联系人：" + contacts_name);
                                // The notice is only sent with a known number, so the "Unknown!!!"
                                // name reaches only the log.
                                if (null != mPhoneNumber) {
                                    SendBleCmd.get().sendPhoneNotice(context.getString(R.string.calling), contacts_name);
                                }
                            }
                            break;
                        // Off-hook and idle commands are sent on every matching broadcast,
                        // regardless of the call-notice switch.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            SendBleCmd.get().hangUpPhone(1);
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            SendBleCmd.get().hangUpPhone(2);
                            CallUtil.getInstance().toggleRingerMute(context, false);
                            Log.i("挂断电话", "True");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }
}
