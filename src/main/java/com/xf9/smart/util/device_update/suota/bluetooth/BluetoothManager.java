package com.xf9.smart.util.device_update.suota.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.device_update.suota.data.File;
import com.xf9.smart.util.device_update.suota.data.Statics;

import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Settings and GATT helpers of a firmware update over the connection in BluetoothGattSingleton:
 * the image, where it goes (memory type, SPI pins, image bank), the queue of characteristics to
 * read, and the error the band reported. Subclasses run the protocol in processStep.
 */
public abstract class BluetoothManager {

    protected final Context context;
    /**
     * Characteristics read one after another by readNextCharacteristic.
     */
    public final Queue<BluetoothGattCharacteristic> characteristicsQueue = new ConcurrentLinkedQueue<>();

    protected BluetoothDevice device;
    protected String fileName;
    protected File file;
    protected int memoryType;
    protected int misoGpio;
    protected int mosiGpio;
    protected int csGpio;
    protected int sckGpio;
    protected int imageBank;
    /**
     * Status code of the band's last error report; -1 while none.
     */
    protected int errorCode = -1;

    public BluetoothManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Handles one "BluetoothGattUpdate" broadcast.
     */
    public abstract void processStep(Intent intent);

    /**
     * Tells the band the whole image was sent.
     */
    public abstract void sendEndSignal();

    public void readNextCharacteristic() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattCharacteristic characteristic = characteristicsQueue.poll();
        if (gatt != null && characteristic != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    public void disconnect() {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Drops the phone's cached service table of the connection (a hidden platform call), so a
     * band that rebooted into other firmware is discovered afresh.
     */
    public static boolean refresh(BluetoothGatt gatt) {
        try {
            Method method = gatt.getClass().getMethod("refresh");
            return (Boolean) method.invoke(gatt);
        } catch (Exception e) {
            DZLog.e("gatt refresh failed: " + e);
            return false;
        }
    }

    protected void sendProgress(int percent) {
        Intent intent = new Intent(Statics.ACTION_PROGRESS_UPDATE);
        intent.putExtra("progess", percent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public void setMISO_GPIO(int gpio) {
        this.misoGpio = gpio;
    }

    public void setMOSI_GPIO(int gpio) {
        this.mosiGpio = gpio;
    }

    public void setCS_GPIO(int gpio) {
        this.csGpio = gpio;
    }

    public void setSCK_GPIO(int gpio) {
        this.sckGpio = gpio;
    }

    public void setImageBank(int imageBank) {
        this.imageBank = imageBank;
    }
}
