package com.xf9.smart.util.device_update.suota.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A firmware image read into memory for SUOTA, with its check byte (the XOR of all image bytes)
 * appended, cut into blocks of the chosen size.
 */
public class File {

    private final byte[] bytes;
    private int blockSize = 240;

    /**
     * Reads the stream to its end and closes it.
     */
    public File(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }
        byte crc = 0;
        for (byte b : out.toByteArray()) {
            crc ^= b;
        }
        out.write(crc);
        bytes = out.toByteArray();
    }

    public void setFileBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getNumberOfBlocks() {
        return (bytes.length + blockSize - 1) / blockSize;
    }

    /**
     * Block index (0-based); the last one may be shorter.
     */
    public byte[] getBlock(int index) {
        int from = index * blockSize;
        return Arrays.copyOfRange(bytes, from, Math.min(from + blockSize, bytes.length));
    }
}
