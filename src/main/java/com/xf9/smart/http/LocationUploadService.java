package com.xf9.smart.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.http.retrofit.APIHealthReq;
import com.xf9.smart.model.net.Coordinate;
import com.xf9.smart.model.net.PointInterface;
import com.xf9.smart.model.net.UploadResult;
import com.xf9.smart.util.DateUtil;
import com.xf9.smart.util.LocationMangerUtil;

import org.beldaria.lib.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the phone's location to the health server for the partner band. Each start checks the
 * bound band the way the health-data upload does (advert id 1045); for that band it asks
 * LocationMangerUtil for one location and posts it through APIHealthService.locationUpload, with
 * the band's MAC as deviceId like XianYunBandUploadUtil. For any other band, or when no location
 * is reported, nothing is sent. The body follows the other uploads to that endpoint (action,
 * deviceId, date, and time as in their details); the coordinate keys are this class's choice,
 * as the code names none.
 */
public class LocationUploadService extends Service {

    private static final int PARTNER_ADV_ID = 1045;
    /**
     * Set in onDestroy, so a fix that arrives after stopService is not sent.
     */
    private boolean destroyed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DeviceType.getCurrentDeviceAdvID() == PARTNER_ADV_ID) {
            new LocationMangerUtil(this, pointInterface).getNativeLocation(true);
        }
        return START_NOT_STICKY;
    }

    private PointInterface pointInterface = new PointInterface() {
        @Override
        public void baiduPoint(Coordinate coordinate) {
        }

        @Override
        public void nativePoint(Coordinate coordinate) {
            if (!destroyed) {
                upload(coordinate);
            }
        }

        @Override
        public void weatherPoint(Coordinate coordinate) {
        }
    };

    private void upload(Coordinate coordinate) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "location");
            json.put("deviceId", MyApp.get().getConfigShare().getBleMac());
            json.put("date", DateUtil.getCurrent("yyyy-MM-dd"));
            json.put("time", DateUtil.getCurrent("HH:mm"));
            json.put("latitude", coordinate.getLatitude());
            json.put("longitude", coordinate.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        APIHealthReq.getInstance().locationUpload(JsonRequestBody.getRequestBody(json)).enqueue(new Callback<UploadResult>() {
            @Override
            public void onResponse(Call<UploadResult> call, Response<UploadResult> response) {
                if (!response.isSuccessful()) {
                    LogUtil.e("location upload: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<UploadResult> call, Throwable t) {
                LogUtil.e("location upload: " + t);
            }
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
