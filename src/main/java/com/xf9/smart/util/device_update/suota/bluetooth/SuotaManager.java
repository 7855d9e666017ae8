/*
 * The progress of one update lives in blockIndex, chunkIndex, patchLength and endSignalSent, and
 * these persist across broadcasts. The file, memory type, GPIO pins and image bank must all be set
 * before step 1 arrives, and step 4 uses file without a null check. Band statuses call step(),
 * which re-enters processStep on the same thread, while step broadcasts come from the connect
 * task's callback. Every 32-bit value is written little-endian.
 */
package com.xf9.smart.util.device_update.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.device_update.suota.data.Statics;

import java.util.Arrays;
import java.util.UUID;

/**
 * Sends a firmware image to a Dialog-chip band with the SUOTA protocol, one step per
 * "BluetoothGattUpdate" broadcast:
 * 1 enable the status notifications, 2 choose the memory (MEM_DEV = image mode | memory type,
 * image bank), 3 on the band's "image started" the SPI pins (GPIO_MAP), 4 the block length
 * (PATCH_LEN), 5 the block in 20-byte writes (PATCH_DATA). Each block the band accepts ("complete")
 * moves to the next; after the last one the end signal, and after its "complete" the reboot.
 * "Service started" needs no action; any other status is the band's error: kept in errorCode, and
 * the link is dropped.
 */
public class SuotaManager extends BluetoothManager {

    /**
     * Status values that the band notifies; any other value is treated as an error.
     */
    private static final int STATUS_SRV_STARTED = 0x01;
    private static final int STATUS_CMP_OK = 0x02;
    private static final int STATUS_IMG_STARTED = 0x10;
    private static final int MEM_DEV_IMAGE = 0x10;
    /**
     * Whole MEM_DEV values; after the little-endian write the command byte 0xFE or 0xFD ends up as
     * the last byte.
     */
    private static final int MEM_DEV_END = 0xFE000000;
    private static final int MEM_DEV_REBOOT = 0xFD000000;
    /**
     * This equals the 20-byte write payload of the default 23-byte ATT MTU.
     */
    private static final int CHUNK_SIZE = 20;

    /**
     * patchLength holds the last length written to PATCH_LEN, so that step 4 is repeated only when
     * a block's size differs from it.
     */
    private int blockIndex;
    private int chunkIndex;
    private int patchLength;
    private boolean endSignalSent;

    public SuotaManager(Context context) {
        super(context);
    }

    @Override
    public void processStep(Intent intent) {
        // The checks run in this order: read, then status, then step. An absent "status" extra
        // gives -1, which falls through to the step switch.
        if (intent.getBooleanExtra("read", false)) {
            readNextCharacteristic();
            return;
        }
        int status = intent.getIntExtra("status", -1);
        if (status >= 0) {
            onStatus(status);
            return;
        }
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(Statics.SPOTA_SERVICE_UUID);
        if (service == null) {
            DZLog.e("SUOTA service not found");
            disconnect();
            return;
        }
        switch (intent.getIntExtra("step", -1)) {
            case 1:
                DZLog.i("SUOTA start: %s to %s", fileName, device == null ? "?" : device.getAddress());
                blockIndex = 0;
                chunkIndex = 0;
                patchLength = 0;
                endSignalSent = false;
                errorCode = -1;
                BluetoothGattCharacteristic statusCharacteristic = service.getCharacteristic(Statics.SPOTA_SERV_STATUS_UUID);
                BluetoothGattDescriptor descriptor = statusCharacteristic == null ? null
                        : statusCharacteristic.getDescriptor(Statics.CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    disconnect();
                    return;
                }
                // Notifications must be enabled both on the phone and in the band's CCCD; the
                // descriptor write's callback then produces step 2.
                gatt.setCharacteristicNotification(statusCharacteristic, true);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                break;
            case 2:
                // With memoryType 3 and imageBank 0 the value is (0x10|3)<<24 = 0x13000000, which
                // is sent as bytes 00 00 00 13.
                writeInt(gatt, service, Statics.SPOTA_MEM_DEV_UUID, ((MEM_DEV_IMAGE | memoryType) << 24) | imageBank);
                break;
            case 3:
                // With MISO 5, MOSI 6, CS 3 and SCK 0 the value is 0x05060300, which is sent as
                // bytes 00 03 06 05.
                writeInt(gatt, service, Statics.SPOTA_GPIO_MAP_UUID, (misoGpio << 24) | (mosiGpio << 16) | (csGpio << 8) | sckGpio);
                break;
            case 4:
                patchLength = file.getBlock(blockIndex).length;
                BluetoothGattCharacteristic length = service.getCharacteristic(Statics.SPOTA_PATCH_LEN_UUID);
                if (length == null) {
                    disconnect();
                    return;
                }
                // UINT16 caps the block size at 65535 bytes.
                length.setValue(patchLength, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
                gatt.writeCharacteristic(length);
                break;
            case 5:
                sendNextChunk(gatt, service);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the next 20 bytes of the current block; nothing once the block is out (the band's
     * "complete" then moves on).
     */
    private void sendNextChunk(BluetoothGatt gatt, BluetoothGattService service) {
        if (blockIndex >= file.getNumberOfBlocks()) {
            return;
        }
        byte[] block = file.getBlock(blockIndex);
        int from = chunkIndex * CHUNK_SIZE;
        // When the block is exhausted no write is made, so the step-5 chain stops and the band's
        // "complete" notification takes over.
        if (from >= block.length) {
            return;
        }
        BluetoothGattCharacteristic data = service.getCharacteristic(Statics.SPOTA_PATCH_DATA_UUID);
        if (data == null) {
            disconnect();
            return;
        }
        // The index advances before the write, so a repeated step 5 sends the following chunk, not
        // the same one again.
        chunkIndex++;
        data.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // For a 100-byte last block, the fifth write has from = 80 and copies bytes 80 through 99.
        data.setValue(Arrays.copyOfRange(block, from, Math.min(from + CHUNK_SIZE, block.length)));
        gatt.writeCharacteristic(data);
    }

    private void onStatus(int status) {
        if (status == STATUS_SRV_STARTED) {
            return;
        }
        if (status == STATUS_IMG_STARTED) {
            // step() runs processStep synchronously, so the GPIO map write is issued inside this
            // status handling.
            step(3);
        } else if (status == STATUS_CMP_OK) {
            // A "complete" that follows the end signal acknowledges the whole image, so the band
            // is told to reboot.
            if (endSignalSent) {
                sendMemDev(MEM_DEV_REBOOT);
                return;
            }
            blockIndex++;
            chunkIndex = 0;
            int blocks = file.getNumberOfBlocks();
            // With 10 blocks, the first accepted block reports 10 and the last reports 100.
            sendProgress(blockIndex * 100 / blocks);
            if (blockIndex < blocks) {
                // A 1001-byte image with 240-byte blocks gives four 240-byte blocks and a 41-byte
                // one, so only that last block goes through step 4 again.
                step(file.getBlock(blockIndex).length != patchLength ? 4 : 5);
            } else {
                sendEndSignal();
            }
        } else {
            DZLog.e("SUOTA error status 0x%02X", status);
            errorCode = status;
            disconnect();
        }
    }

    @Override
    public void sendEndSignal() {
        endSignalSent = sendMemDev(MEM_DEV_END);
    }

    private boolean sendMemDev(int value) {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(Statics.SPOTA_SERVICE_UUID);
        return service != null && writeInt(gatt, service, Statics.SPOTA_MEM_DEV_UUID, value);
    }

    private boolean writeInt(BluetoothGatt gatt, BluetoothGattService service, UUID uuid, int value) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        if (characteristic == null) {
            disconnect();
            return false;
        }
        // Least significant byte first.
        characteristic.setValue(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
        return gatt.writeCharacteristic(characteristic);
    }

    private void step(int step) {
        Intent intent = new Intent(Statics.ACTION_GATT_UPDATE);
        intent.putExtra("step", step);
        // Runs directly in-process, without a broadcast.
        processStep(intent);
    }
}
