package com.xf9.smart;

import android.app.Activity;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.connection.BLEHandler;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBLE;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.stub.band.BandRadio;
import com.xf9.smart.stub.band.SimulatedBand;
import com.xf9.smart.util.DZSet;

import org.beldaria.lib.util.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * A user of the band tests: a guest account on the cloud stand-in with a profile, its token stored
 * as the login screen stores it, and a simulated band on the air. The app is then started from
 * its launcher; with {@link #bind()} first, the band is stored as the scan screen stores it, so
 * the start ends on the main screen, which connects to it.
 */
public final class BandUser {

    public final SimulatedBand band;
    public final String token;
    private final int advId;

    /** The model of the default simulated band in the device catalogue. */
    public static final int ADV_ID = 1001;

    /**
     * Signs a new guest in (172 cm, 65 kg, 8000 steps a day) and puts a band on the air: a
     * "Band N1" of its own MAC.
     */
    public BandUser() throws IOException {
        this("Band N1", ADV_ID);
    }

    /** The same with a band of the given name and model (manufacturer id in the catalogue). */
    public BandUser(String name, int advId) throws IOException {
        AppRun.startCloud();
        token = APIReq.getInstance().loginThird(UUID.randomUUID().toString(), "guest").execute()
                .body().getData().getAccess_token();
        APIReq.getInstance().updateUser(token, "Ann", "", "1990-05-06", "", "", 172, 65f, 2, "", "", 8000, 480)
                .execute();
        DZSet.setValue("access_token", token);
        band = new SimulatedBand(name, mac(), advId, 4);
        this.advId = advId;
        BandRadio.install(MyApp.get(), band);
    }

    /** Stores the band as the bound one, as the scan screen does once it connected to it. */
    public BandUser bind() {
        MyApp.get().getConfigShare().setBleInfo(band.getName(), band.getMac(), advId);
        MyApp.get().getConfigShare().setBleConnectTime(DateUtil.getNowUnixTime());
        return this;
    }

    /** Starts the app from its launcher and follows it for millis; returns the screen reached. */
    public Activity start(long millis) throws ClassNotFoundException {
        return AppRun.follow(AppRun.launch(), millis);
    }

    /** Lets the app run until the condition holds; fails after millis. */
    public static void await(BooleanSupplier condition, long millis) {
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t >= millis) {
                throw new AssertionError("not reached in " + millis + " ms");
            }
            AppRun.runFor(100);
        }
    }

    /**
     * Waits for the band to have a whole notice of this kind (05 04 kind sequence length data...,
     * ended by 05 04 kind FF: 1 call, 3 app message) and returns the text of the last one:
     * UTF-16BE, with FF FF (U+FFFF) between its two parts.
     */
    public String notice(int kind) {
        await(() -> {
            List<byte[]> frames = band.written(4, kind);
            return !frames.isEmpty() && frames.get(frames.size() - 1)[3] == (byte) 0xFF;
        }, 5000);
        List<byte[]> frames = band.written(4, kind);
        int first = frames.size() - 1;
        while (first > 0 && frames.get(first - 1)[3] != (byte) 0xFF) {
            first--;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (byte[] frame : frames.subList(first, frames.size() - 1)) {
            text.write(frame, 5, frame[4]);
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_16BE);
    }

    /** A MAC of this run's own, so rows of other tests never match. */
    private static String mac() {
        String hex = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    /**
     * Lets a sync under way finish (its last frames are the five schedule slots; the decoders
     * outlive the test and would keep a half-received history), then drops the link and powers
     * the band off.
     */
    public void end() {
        for (int t = 0; t < 15000 && BLEHandler.get().isConnection()
                && band.written(7, 3).size() * 5 != band.written(2, 5).size(); t += 100) {
            AppRun.runFor(100);
        }
        RxBLE.stop();
        band.detach();
    }
}
