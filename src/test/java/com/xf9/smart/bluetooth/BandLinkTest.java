/*
 * Drives the app's own BLE classes against a SimulatedBand installed as the phone's radio, and
 * checks the byte layouts of the command builders without any band. setUp installs a fresh band
 * for each test, and tearDown stops RxBLE and detaches the band, so no link carries over. The link
 * test loads the device table from the cloud, scans, connects, listens for notices, then sends a
 * phone notice and a device-info request. It compares the frames the band recorded, via
 * band.written(group, code), with the notices it sent back. Every frame starts with 5, then a
 * group byte and a code byte.
 */
package com.xf9.smart.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xf9.smart.AppRun;
import com.xf9.smart.bluetooth.ble.cmd.BleCmd;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnDeviceConnection;
import com.xf9.smart.bluetooth.ble.sdk.listener.OnScanBleListener;
import com.xf9.smart.bluetooth.ble.sdk.scaner.BLEScanner;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBLE;
import com.xf9.smart.bluetooth.ble.util.BleScanTool;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.stub.band.BandRadio;
import com.xf9.smart.stub.band.SimulatedBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's own BLE layer against the simulated band, and the frame layouts the band reads. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SimulatedBand band;

    @Before
    public void setUp() {
        band = new SimulatedBand();
        BandRadio.install(context, band);
    }

    @After
    public void tearDown() {
        RxBLE.stop();
        band.detach();
    }

    @Test
    public void theBandIsFoundConnectedAndTalkedTo() throws Exception {
        AppRun.startCloud();
        DeviceType.asyncReLoadDeviceInfo();
        // The device table loads asynchronously, so the test waits until type 1001, the type the
        // band reports, is known before it scans.
        waitFor(() -> DeviceType.getDeviceInfo((short) 1001) != null);

        final List<BleScanTool.BleDevice> found = new CopyOnWriteArrayList<>();
        BLEScanner.get().startScanDevice(new OnScanBleListener() {
            @Override
            public void onScanning(BleScanTool.BleDevice device) {
                found.add(device);
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
            }
        });
        waitFor(() -> !found.isEmpty());
        // The scan is stopped after the first device is found, so found.get(0) is the simulated
        // band.
        BLEScanner.get().stopScan();
        assertEquals(band.getMac(), found.get(0).mDeviceAddress);
        assertEquals("Band N1", found.get(0).mDeviceName);

        final List<String> events = new CopyOnWriteArrayList<>();
        final List<byte[]> notices = new CopyOnWriteArrayList<>();
        BLEHandler.get().addOnConnectListener(new OnDeviceConnection() {
            @Override
            public void onConnectSuccess() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed() {
                events.add("failed");
            }

            @Override
            public void onConnectionError() {
                events.add("error");
            }

            @Override
            public void onNotifyEnabled() {
                events.add("notify");
            }
        });
        BLEHandler.get().addOnNoticeListener(notices::add);
        BLEHandler.get().connectDevice(band.getMac());
        waitFor(() -> events.contains("notify"));
        // The exact list shows that connected came before notify, and that no failure or error was
        // reported.
        assertEquals("[connected, notify]", events.toString());
        assertTrue(BLEHandler.get().isConnection());

        // "calling" and "Ann" as UTF-16BE with FF FF between: 22 bytes, in chunks of 15, then the end
        SendBleCmd.get().sendPhoneNotice("calling", "Ann");
        // 22 bytes make one chunk of 15 and one of 7, plus the end frame: three frames in all.
        waitFor(() -> band.written(4, 1).size() == 3);
        List<byte[]> call = band.written(4, 1);
        // Chunk layout: 5, 4, 1, then the chunk index, the count of payload bytes, and the
        // payload. Here that is 14 bytes of "calling" plus the first FF, 15 in all.
        assertArrayEquals(new byte[]{5, 4, 1, 0, 15, 0, 'c', 0, 'a', 0, 'l', 0, 'l', 0, 'i', 0, 'n', 0, 'g', (byte) 0xFF},
                call.get(0));
        // The second chunk carries 7 bytes: the second FF and "Ann", and it is padded with zeros
        // to 20 bytes. The end frame replaces the index with FF.
        assertArrayEquals(new byte[]{5, 4, 1, 1, 7, (byte) 0xFF, 0, 'A', 0, 'n', 0, 'n', 0, 0, 0, 0, 0, 0, 0, 0},
                call.get(1));
        assertArrayEquals(new byte[]{5, 4, 1, (byte) 0xFF}, call.get(2));

        SendBleCmd.get().getDeviceInfo();
        // The first notice the band sends is its answer to the device-info request.
        waitFor(() -> !notices.isEmpty());
        assertArrayEquals(new byte[]{5, 1, 2}, band.written(1, 2).get(0));
        // device type 1001, firmware 4, not charging, battery 80 %, customer id 1
        assertArrayEquals(new byte[]{5, 1, 2, 0x03, (byte) 0xE9, 4, 0, 80, 0, 1}, notices.get(0));
    }

    @Test
    public void theBuildersLayTheFieldsWhereTheBandReadsThem() {
        BleCmd cmd = BleCmd.get();
        Calendar now = Calendar.getInstance();
        // The time frame is 20 bytes long. The year is stored big-endian in bytes 3 and 4, the
        // month is one-based in byte 5 (Calendar's month + 1), and the day is in byte 6.
        byte[] time = cmd.getSyncDeviceTime();
        assertEquals(20, time.length);
        assertArrayEquals(new byte[]{5, 2, 1}, head(time, 3));
        assertEquals(now.get(Calendar.YEAR), ((time[3] & 0xFF) << 8) | (time[4] & 0xFF));
        assertEquals(now.get(Calendar.MONTH) + 1, time[5]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), time[6]);

        // The first four arguments land in bytes 3 to 6, with height and weight truncated (175.9
        // to 175, 70.2 to 70). The last argument, 10000, is stored as the big-endian 0x00002710 in
        // bytes 13 to 16.
        byte[] user = cmd.getSetInfo(1, 30, 175.9f, 70.2f, 0, 1, 0, 0, 0, 10000);
        assertEquals(17, user.length);
        assertArrayEquals(new byte[]{5, 2, 2, 1, 30, (byte) 175, 70}, head(user, 7));
        assertArrayEquals(new byte[]{0, 0, 0x27, 0x10}, new byte[]{user[13], user[14], user[15], user[16]});

        // The builders that take one argument put it in byte 3; getHearth takes the code byte as
        // its first argument and the value as its second. The request builders are just the three
        // header bytes.
        assertArrayEquals(new byte[]{5, 5, 1, 1}, cmd.getOpenHeartRate(1));
        assertArrayEquals(new byte[]{5, 5, 4, 0}, cmd.getOpenOxygen(0));
        assertArrayEquals(new byte[]{5, 5, 5, 1}, cmd.getHearth(5, 1));
        assertArrayEquals(new byte[]{5, 1, 2}, cmd.getDeviceInfoCmd());
        assertArrayEquals(new byte[]{5, 7, 1}, cmd.getSyncCurrentSport());
        assertArrayEquals(new byte[]{5, 7, 3}, cmd.getSyncSport());
        assertArrayEquals(new byte[]{5, 7, 4}, cmd.getSyncSleep());
        assertArrayEquals(new byte[]{5, 7, 7}, cmd.getSyncHeartRate());
        assertArrayEquals(new byte[]{5, 0, 1}, cmd.getReStart());
    }

    private static byte[] head(byte[] bytes, int length) {
        // Copies the first length bytes; it throws if the array is shorter than length.
        byte[] head = new byte[length];
        System.arraycopy(bytes, 0, head, 0, length);
        return head;
    }

    /** Lets the main looper run, at the pace of real time, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each turn runs the main looper through 10 ms of simulated time, then sleeps 10 ms of
            // real time so the work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
