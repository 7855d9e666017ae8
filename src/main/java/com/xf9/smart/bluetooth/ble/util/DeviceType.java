package com.xf9.smart.bluetooth.ble.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.utils.BLELog;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.DeviceInfo;
import com.xf9.smart.model.net.NetDeviceInfoBean;
import com.xf9.smart.util.share.ConfigShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue of supported bands and the lookups on it. The catalogue comes from
 * /support/devices and is kept in the preference file "device_catalog", so it is known before the
 * server answers. The bound band is the one ConfigShare holds (name, MAC, advertised
 * manufacturer id, customer id).
 */
public class DeviceType {

    private static final String PREF_NAME = "device_catalog";
    private static final String KEY_DEVICES = "devices";
    /**
     * Name a Nordic bootloader advertises while it waits for a firmware image.
     */
    private static final String DFU_NAME = "DfuTarg";

    /**
     * Replaced as a whole on reload, never changed in place, so readers may iterate a snapshot.
     */
    private static List<DeviceInfo> devices;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static synchronized List<DeviceInfo> getDevices() {
        if (devices == null) {
            Context context = MyApp.getContext();
            if (context == null) {
                return Collections.emptyList();
            }
            List<DeviceInfo> list = null;
            String json = getPreferences(context).getString(KEY_DEVICES, null);
            if (json != null) {
                try {
                    list = new Gson().fromJson(json, new TypeToken<List<DeviceInfo>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    BLELog.e("device catalogue unreadable: " + e.getMessage());
                }
            }
            devices = list != null ? list : new ArrayList<DeviceInfo>();
        }
        return devices;
    }

    private static synchronized void saveDevices(List<DeviceInfo> list) {
        devices = new ArrayList<>(list);
        Context context = MyApp.getContext();
        if (context != null) {
            getPreferences(context).edit().putString(KEY_DEVICES, new Gson().toJson(devices)).apply();
        }
    }

    /**
     * Asks the server for the catalogue and keeps it when it answers; on failure the stored one
     * stays.
     */
    public static void asyncReLoadDeviceInfo() {
        APIReq.getInstance().queryAllDevices().enqueue(new OnResponseListener<NetDeviceInfoBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                BLELog.e("device catalogue not loaded: " + statusCode + " " + error_msg);
            }

            @Override
            public void onResponse(NetDeviceInfoBean bean) {
                if (bean != null && bean.getData() != null) {
                    saveDevices(bean.getData());
                }
            }
        });
    }

    /**
     * The entry whose advertised manufacturer id matches; null for 0 (no manufacturer data).
     */
    public static DeviceInfo getDeviceInfo(short manufacturer) {
        if (manufacturer == 0) {
            return null;
        }
        for (DeviceInfo info : getDevices()) {
            if ((info.getAdv_id() & 0xFFFF) == (manufacturer & 0xFFFF)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The entry with this name, ignoring case.
     */
    public static DeviceInfo getDeviceInfo(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (DeviceInfo info : getDevices()) {
            if (name.equalsIgnoreCase(info.getDevice_name())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Whether the name is the one a band advertises in firmware-update (DFU) mode.
     */
    public static boolean isDFUModel(String name) {
        return name != null && name.startsWith(DFU_NAME);
    }

    private static ConfigShare getConfigShare() {
        Context context = MyApp.getContext();
        return context == null ? null : new ConfigShare(context);
    }

    /**
     * The bound band's entry, by its stored manufacturer id, else by its name; null when no band
     * is bound or the catalogue does not know it.
     */
    public static DeviceInfo getCurrentDeviceInfo() {
        ConfigShare share = getConfigShare();
        if (share == null || TextUtils.isEmpty(share.getBleMac())) {
            return null;
        }
        DeviceInfo info = getDeviceInfo(share.getBleManufacturer());
        return info != null ? info : getDeviceInfo(share.getBleName());
    }

    /**
     * Whether the bound band speaks the I6 command family.
     */
    public static boolean isI6() {
        DeviceInfo info = getCurrentDeviceInfo();
        return info != null && info.isI6();
    }

    /**
     * The bound band's advertised manufacturer id from the catalogue; 0 when unknown.
     */
    public static int getCurrentDeviceAdvID() {
        DeviceInfo info = getCurrentDeviceInfo();
        return info == null ? 0 : info.getAdv_id();
    }

    /**
     * The customer id the bound band reported in its info frame; -1 before it did.
     */
    public static int getCurrentDeviceCID() {
        ConfigShare share = getConfigShare();
        return share == null ? -1 : share.getBleCid();
    }

    public static String getCurrentDeviceName() {
        ConfigShare share = getConfigShare();
        return share == null ? "" : share.getBleName();
    }

    /**
     * Picture for the profile screens: a band when one is bound, else the empty slot.
     */
    public static int getDeviceImage() {
        ConfigShare share = getConfigShare();
        boolean bound = share != null && !TextUtils.isEmpty(share.getBleMac());
        return bound ? R.mipmap.device_bound : R.mipmap.device_unbound;
    }

    private DeviceType() {
    }
}
