/*
 * Contract for decoders that consume one raw byte array per call.
 */
package com.xf9.smart.bluetooth.ble.decoder.base;

public interface BaseBleDecode {
    void decode(byte[] data);
}
