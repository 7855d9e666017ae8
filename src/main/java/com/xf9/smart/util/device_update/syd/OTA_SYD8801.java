package com.xf9.smart.util.device_update.syd;

import java.util.UUID;

/**
 * Firmware update of SYD8801-chip bands over their OTA characteristic (service 0xFF00,
 * characteristic 0xFF01: write, notify). Frames:
 * <pre>
 * erase   16 00                     band answers 16 rr (rr 00 = ok)
 * write   17 n a0 a1 a2 d0..d(n-1)  n up to 15 bytes of the image at offset a (little-endian),
 *                                   each sent when the previous write went through
 * finish  15 s0 s1 s2 s3 c0 c1      image size s and 16-bit sum c of its bytes (little-endian);
 *                                   band answers 15 rr and restarts on the new firmware
 * </pre>
 */
public class OTA_SYD8801 extends BaseOTAUpdate {

    private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final int CMD_FINISH = 0x15;
    private static final int CMD_ERASE = 0x16;
    private static final int CMD_WRITE = 0x17;
    private static final int DATA_PER_FRAME = 15;

    private int offset;
    private boolean writing;

    @Override
    protected UUID getServiceUuid() {
        return SERVICE;
    }

    @Override
    protected UUID getCharacteristicUuid() {
        return CHARACTERISTIC;
    }

    @Override
    protected void onReady() {
        offset = 0;
        writing = false;
        if (!write(new byte[]{CMD_ERASE, 0})) {
            finish(STATE_ERROR);
        }
    }

    @Override
    protected void onNotify(byte[] value) {
        if (value.length < 2) {
            return;
        }
        int cmd = value[0] & 0xFF;
        boolean ok = value[1] == 0;
        if (cmd == CMD_ERASE) {
            if (!ok) {
                finish(STATE_ERROR);
                return;
            }
            writing = true;
            postStatus(STATE_UPDATING);
            sendNext();
        } else if (cmd == CMD_FINISH) {
            finish(ok ? STATE_DONE : STATE_ERROR);
        }
    }

    @Override
    protected void onWritten() {
        if (writing) {
            sendNext();
        }
    }

    /**
     * The next piece of the image, or the finish frame once all of it is out.
     */
    private void sendNext() {
        byte[] frame;
        if (offset >= image.length) {
            writing = false;
            int sum = 0;
            for (byte b : image) {
                sum += b & 0xFF;
            }
            int size = image.length;
            frame = new byte[]{CMD_FINISH, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24),
                    (byte) sum, (byte) (sum >> 8)};
        } else {
            int n = Math.min(DATA_PER_FRAME, image.length - offset);
            frame = new byte[5 + n];
            frame[0] = CMD_WRITE;
            frame[1] = (byte) n;
            frame[2] = (byte) offset;
            frame[3] = (byte) (offset >> 8);
            frame[4] = (byte) (offset >> 16);
            System.arraycopy(image, offset, frame, 5, n);
            offset += n;
            postProgress(offset, image.length);
        }
        if (!write(frame)) {
            finish(STATE_ERROR);
        }
    }
}
