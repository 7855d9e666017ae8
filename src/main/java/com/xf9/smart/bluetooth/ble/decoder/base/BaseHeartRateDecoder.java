/*
 * Abstract heart-rate decoder; get() returns the I6 decoder or the default decoder, chosen by
 * DeviceType.isI6() each time it is called, and subclasses implement real-time decoding,
 * finishing, progress conversion and the checking flag.
 */
package com.xf9.smart.bluetooth.ble.decoder.base;

import com.xf9.smart.bluetooth.ble.decoder.HeartRateDecoder;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.bluetooth.blei6.decoder.HeartRateI6Decoder;

public abstract class BaseHeartRateDecoder {

    public static BaseHeartRateDecoder get() {
        return DeviceType.isI6() ? HeartRateI6Decoder.get() : HeartRateDecoder.get();
    }

    public abstract void decoderRealTime(byte[] rawValue);

    public abstract void decodeFinish();

    public abstract int getRealDate(int progress);

    public abstract void setChecking(boolean isChecking);
}
