package com.xf9.smart.bluetooth.ble.sdk.utils;

import java.nio.charset.Charset;

/**
 * Byte helpers for the band's frames: bytes are read unsigned and multi-byte numbers are
 * big-endian.
 */
public class ByteUtil {

    /**
     * The byte as an unsigned value, 0..255.
     */
    public static int cbyte2Int(byte b) {
        return b & 0xFF;
    }

    /**
     * len bytes from offset as one unsigned big-endian number (len up to 4; with 4 bytes the top
     * bit lands in the sign).
     */
    public static int cbyte2intHigh(byte[] buf, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (buf[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Sleep entry stage: the top 2 bits of the 16-bit big-endian value hi:lo.
     */
    public static int cbyte4int(byte hi, byte lo) {
        return (hi & 0xFF) >> 6;
    }

    /**
     * Sleep entry length in minutes: the low 14 bits of the 16-bit big-endian value hi:lo.
     */
    public static int cbyte4int1(byte hi, byte lo) {
        return ((hi & 0x3F) << 8) | (lo & 0xFF);
    }

    /**
     * The text as ASCII bytes; an empty array for null.
     */
    public static byte[] getAscii(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("US-ASCII"));
    }

    /**
     * The value as 4 big-endian bytes, most significant first.
     */
    public static byte[] int2ByteHigh(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
