package com.xf9.smart.stub.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xf9.smart.bluetooth.ble._UUID;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBLE;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts a {@link SimulatedBand} on the air of Robolectric's Bluetooth shadows, so the app's own BLE
 * code (BleScanTool, RxAndroidBle, BLEHandler) finds it by scan and connects to it:
 * <pre>
 *     SimulatedBand band = new SimulatedBand();
 *     BandRadio.install(context, band);   // switches the phone's Bluetooth on
 *     ...
 *     band.detach();
 * </pre>
 * Advertisements reach every LeScanCallback the adapter holds, on the main looper. A connectGatt
 * on the band's device gets a GATT with the band's service; writes to its write characteristic go
 * to the band, its frames come back as notifications once the app has written the notify
 * characteristic's CCCD. The link ends when the app closes the GATT or the band drops it.
 */
public final class BandRadio implements SimulatedBand.Radio {

    private static final int RSSI = -60;

    private final SimulatedBand band;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean advertising = new AtomicBoolean();
    /**
     * Serialises the callbacks into the app, as the platform's single callback thread does.
     */
    private final Object callbacks = new Object();
    private volatile Link link;

    /**
     * Also gives this test's application fresh BLE singletons: they live as long as the JVM, and one
     * made by an earlier test holds that test's Bluetooth adapter. Call it before the app's screens
     * and services take hold of them.
     */
    public static BandRadio install(Context context, SimulatedBand band) {
        try {
            Field handler = BLEHandler.class.getDeclaredField("bleHandler");
            handler.setAccessible(true);
            handler.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BleScanTool.getInstance().init(context);
        RxBLE.init(context, _UUID.SERVICE, _UUID.DESC, _UUID.WRITE, _UUID.NOTIFY);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BandRadio radio = new BandRadio(band, adapter);
        band.attach(radio);
        return radio;
    }

    private BandRadio(SimulatedBand band, BluetoothAdapter adapter) {
        this.band = band;
        this.adapter = adapter;
        device = adapter.getRemoteDevice(band.getMac());
        shadowOf(device).setName(band.getName());
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            link = new Link(gatt);
            band.connectRequested();
        });
    }

    @Override
    public void advertise(final byte[] record) {
        if (advertising.compareAndSet(false, true)) {
            main.post(() -> {
                advertising.set(false);
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, RSSI, record);
                }
            });
        }
    }

    @Override
    public boolean accept() {
        Link l = link;
        if (l == null || l.shadow.isClosed()) {
            return false;
        }
        synchronized (callbacks) {
            l.shadow.notifyConnection(band.getMac());
        }
        return true;
    }

    @Override
    public boolean isLinked() {
        Link l = link;
        return l != null && l.shadow.isConnected() && !l.shadow.isClosed();
    }

    @Override
    public void send(byte[] frame) {
        Link l = link;
        if (l != null && l.notifying && isLinked()) {
            synchronized (callbacks) {
                l.notify.setValue(frame);
                l.app.onCharacteristicChanged(l.gatt, l.notify);
            }
        }
    }

    @Override
    public void drop() {
        Link l = link;
        if (l != null && isLinked()) {
            l.notifying = false;
            synchronized (callbacks) {
                l.shadow.notifyDisconnection(band.getMac());
            }
        }
    }

    /**
     * One GATT connection: the band's service on it, and the app's callback behind a relay that
     * passes writes and CCCD writes to the band.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(SimulatedBand.NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        volatile boolean notifying;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SimulatedBand.SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(SimulatedBand.WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify.addDescriptor(new BluetoothGattDescriptor(SimulatedBand.CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            shadow.setRssi(RSSI);
            shadow.setGattCallback(this);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (callbacks) {
                app.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (callbacks) {
                app.onServicesDiscovered(g, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (callbacks) {
                app.onCharacteristicRead(g, c, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            synchronized (callbacks) {
                app.onCharacteristicWrite(g, c, status);
            }
            if (SimulatedBand.WRITE.equals(c.getUuid()) && c.getValue() != null) {
                band.received(c.getValue());
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            synchronized (callbacks) {
                app.onDescriptorRead(g, d, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (SimulatedBand.CCCD.equals(d.getUuid()) && d.getCharacteristic() == notify) {
                byte[] value = d.getValue();
                notifying = value != null && value.length > 0 && (value[0] & 0x01) != 0;
            }
            synchronized (callbacks) {
                app.onDescriptorWrite(g, d, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            synchronized (callbacks) {
                app.onReadRemoteRssi(g, rssi, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            synchronized (callbacks) {
                app.onMtuChanged(g, mtu, status);
            }
        }
    }
}
