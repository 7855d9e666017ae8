/*
 * Parses notification frames from the i6 band and dispatches them by the command byte at index 2.
 * That is the same position where outgoing frames carry their first payload byte. Device info is
 * cached in I6CompatUtil and posted as an int array over RxBus. Call-control codes reject or mute
 * an incoming call, and 0x04 frames go to heart-rate or photo handling. Sport and sleep frames are
 * passed whole to SportSleepI6Decoder.
 */
package com.xf9.smart.bluetooth.blei6.decoder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xf9.smart.bluetooth.ble.decoder.base.BaseBleDecode;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.blei6.compat.I6CompatUtil;
import com.xf9.smart.util.CallUtil;
import com.xf9.smart.util.DZLog;

import org.beldaria.lib.util.LogUtil;

public class BleI6Decode implements BaseBleDecode {
    /**
     * Used for the call actions and for sending the photo broadcast.
     */
    private final Context context;

    public BleI6Decode(Context context) {
        this.context = context;
    }

    /**
     * @param data 不解析包头包尾 只解析数据
     */
    @Override
    public void decode(byte[] data) {
        DZLog.dumpHex("notify", data);
        // data must hold at least three bytes, or indexing throws; deeper cases read further
        // indices.
        switch (data[2]) {
            case 0x02:
                // These are read as signed bytes, so an id or version above 127 comes out
                // negative.
                int deviceId = data[3];
                int deviceVersion = data[4];
                LogUtil.e("" + deviceId + "" + deviceVersion);
                Bundle bundle = new Bundle();
                // Array order is device id, version, a fixed 0, then the battery value last cached
                // in I6CompatUtil.
                int[] values = new int[4];
                I6CompatUtil.DEVICEID = deviceId;
                values[0] = deviceId;
                I6CompatUtil.DEVICEVERSION = deviceVersion;
                values[1] = deviceVersion;
                values[2] = 0;
                values[3] = I6CompatUtil.BATTERY;
                bundle.putIntArray("", values);
                RxBus.getInstance().send(bundle);
                break;
            case 0x03:
                if (data[3] == 1) {
                    CallUtil.getInstance().rejectCall(context);
                } else if (data[3] == 2) {
                    CallUtil.getInstance().toggleRingerMute(context, true);
                }
                break;
            case 0x04:
                initReceiveSwitchData(data);
                break;
            // The cast is needed because data[2] is a signed byte; the plain int literal 0xEE
            // (238) could never equal it.
            case (byte) 0xEE:
                initReceiveAnswerData(data);
                break;
            case 0x05:
            case 0x07:
            case 0x08:
                SportSleepI6Decoder.get().decoder(data);
                break;

            default:
                break;
        }
    }

    /**
     * EE 事件的解析
     */
    public void initReceiveAnswerData(byte[] p) {
        switch (p[3]) {
            case (byte) 0x04:
                switch (p[4]) {
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 04 设置的解析
     */
    public void initReceiveSwitchData(byte[] p) {
        // p[3] is the function byte, matching functions 0x05 and 0x06 that BleI6Cmd sends for
        // heart rate and photo.
        switch (p[3]) {
            //心率
            case 0x05:
                HeartRateI6Decoder.get().decoderRealTime(p);
                break;
            //拍照
            case 0x06:
                // 发送广播拍照广播
                if (p[4] == 1 && p[5] == 1) {
                    Intent photoIntent = new Intent("action.take.photo");
                    context.sendBroadcast(photoIntent);
                }
                break;
        }

    }


}
