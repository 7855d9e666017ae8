/*
 * Decodes live heart-rate, blood-oxygen and blood-pressure packets from a band while a measurement
 * runs, and broadcasts each reading over RxBus. When the session finishes, it folds the heart-rate
 * and oxygen samples into a per-day database record; blood pressure is only broadcast, never
 * stored. setChecking gates decoderRealTime. Each non-zero packet updates the latest values read
 * by getRealDate and appends to two index-aligned sample lists. decodeFinish sends stop commands,
 * then putValueToObject summarises the lists, saveData inserts or merges the result into the
 * HeartRate row for that day, device and user, and the session state is cleared for the next run.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseHeartRateDecoder;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;
import com.xf9.smart.model.net.DeviceInfo;
import com.xf9.smart.util.BandDataUploadUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartRateDecoder extends BaseHeartRateDecoder {


    /**
     * Shared instance handed out by get(); all session state below lives on it, so every caller
     * sees the same lists and latest values.
     */
    private static HeartRateDecoder rateDecoder;

    /**
     * Creates the instance lazily on first call; the private constructor also fetches the
     * HeartRate DAO at that moment.
     */
    public static HeartRateDecoder get() {
        if (rateDecoder == null) {
            rateDecoder = new HeartRateDecoder();
        }
        return rateDecoder;
    }

    /**
     * Packets arriving while this is false are dropped by decoderRealTime, so no sample or
     * broadcast happens outside a measurement.
     */
    private boolean isChecking = false;

    @Override
    public void setChecking(boolean c) {
        this.isChecking = c;
    }


    /**
     * 最近一次的心率值
     */
    private int lastHeartRate = 0;

    /**
     * 解析实时数据并通过 RxBus 发送
     *
     * @param cmd
     */
    @Override
    public void decoderRealTime(byte[] cmd) {

        // Devices may push readings on their own; without this gate they would be added to the
        // session lists and later saved.
        if (!isChecking) {
            System.out.println("设备自动返回数据 但我又没在监测 于是不解析!");
            return;
        }

        // Byte 3 holds the heart rate, so shorter packets carry nothing usable.
        if (cmd.length < 4) {
            return;
        }

        int realHeartRate = 0;
        int realBloodOxygen = 0;

        int bloodPressed_1 = 0;
        int bloodPressed_2 = 0;

        // Each field is read in its own try so a short packet leaves the missing fields at 0. For
        // example, a 4-byte packet gives a heart rate while oxygen and both pressure values stay
        // 0.
        try {
            realHeartRate = ByteUtil.cbyte2Int(cmd[3]);
        } catch (Exception e) {
        }
        try {
            realBloodOxygen = ByteUtil.cbyte2Int(cmd[4]);
        } catch (Exception e) {
        }

        // Both pressure bytes share one try: with a 6-byte packet the first value is read and the
        // second stays 0.
        try {
            bloodPressed_1 = ByteUtil.cbyte2Int(cmd[5]);
            bloodPressed_2 = ByteUtil.cbyte2Int(cmd[6]);
        } catch (Exception e) {
        }

        // A packet whose four values are all zero is treated as no reading: it is neither recorded
        // nor broadcast.
        if (!(realHeartRate == 0 && realBloodOxygen == 0 && bloodPressed_1 == 0 && bloodPressed_2 == 0)) {
            LogUtil.e("realHeartRate =" + realHeartRate);
            LogUtil.e("realBloodOxygen =" + realBloodOxygen);
            LogUtil.e("bloodDiastolic =" + bloodPressed_1);
            LogUtil.e("bloodSystolic =" + bloodPressed_2);

            int currentTime = DateUtil.getNowUnixTime();
            // The first non-zero packet of a session fixes startTime in Unix seconds. That value
            // later becomes the session key in the saved JSON and chooses the day of the database
            // row.
            if (startTime == 0) {
                startTime = currentTime;
            }
            // Both lists are created together so that index i in each refers to the same packet.
            if (heartList == null) {
                heartList = new ArrayList<>();
                bloodOxygenList = new ArrayList<>();
            }

            // Guarded by the same lock as getRealDate so a reader gets values written by this
            // method.
            synchronized (this) {
                lastHeartRate = realHeartRate;
                lastOxygen = realBloodOxygen;
            }

            // Appended as a pair, even when one value is 0, to keep the two lists the same length;
            // putValueToObject indexes both with one counter.
            heartList.add(realHeartRate);
            bloodOxygenList.add(realBloodOxygen);

            // Subscribers receive heart rate and oxygen as ints and the two pressure bytes as a
            // two-element array in packet order.
            Bundle bundle = new Bundle();
            bundle.putInt("real_time_heart_rate", realHeartRate);
            bundle.putInt("real_time_blood_oxygen", realBloodOxygen);
            bundle.putIntArray("real_time_blood_pressure", new int[]{bloodPressed_1, bloodPressed_2});
            RxBus.getInstance().send(bundle);
        }
    }

    /**
     * Latest oxygen value, written with lastHeartRate under the instance lock.
     */
    private int lastOxygen = 0;


    /**
     * Returns the latest heart rate for type 0 and the latest oxygen for type 1; any other type
     * yields 0.
     */
    @Override
    public int getRealDate(int type) {
        synchronized (this) {
            int realData = 0;
            switch (type) {
                case 0:
                    realData = lastHeartRate;
                    break;
                case 1:
                    realData = lastOxygen;
                    break;
            }
            return realData;
        }
    }

    /**
     * Samples of the current session, index-aligned; reset to new empty lists after each save.
     */
    private List<Integer> heartList, bloodOxygenList;

    /**
     * Unix seconds of the session's first non-zero packet; 0 means no sample yet in this session.
     */
    private int startTime;

    /**
     * Creates the list on demand so callers never receive null.
     */
    public List<Integer> getHeartList() {
        if (heartList == null) {
            heartList = new ArrayList<>();
        }
        return heartList;
    }

    public List<Integer> getBloodOxygenList() {
        if (bloodOxygenList == null) {
            bloodOxygenList = new ArrayList<>();
        }
        return bloodOxygenList;
    }

    /**
     * 大数据暂不解析
     */
    public void decoderBigData(byte[] cmd) {

    }


    /**
     * Runs the stop-and-save sequence through realDateStop.
     */
    @Override
    public void decodeFinish() {
//        當解析完成的時候 停止實時數據
        realDateStop();
    }


    /**
     * Obtained once in the constructor; used for the day lookup, insert and update.
     */
    private HeartRateDao heartRateDao;

    /**
     * Per-session summaries built by putValueToObject and read by saveData; they are cleared after
     * each save.
     */
    private JSONArray realJsonArray;
    private JSONObject realJsonObject;

    private JSONArray realBloodOxygenArray;
    private JSONObject realBloodOxygenObject;

    /**
     * Session statistics where 0 also means not yet set; putValueToObject fills them and resets
     * them after saving.
     */
    private int maxHeartValue = 0, minHeartValue = 0, avgHeartValue = 0;
    private int maxOxygenValue = 0, minOxygenValue = 0, avgOxygenValue = 0;

    private HeartRateDecoder() {
        heartRateDao = DBHelper.get().getHeartRateDao();
    }

    /**
     * Without device info, stop commands go for all three measurements; otherwise only those the
     * device reports support for. Saving follows the stop commands.
     */
    private void realDateStop() {
        DeviceInfo deviceInfo = DeviceType.getCurrentDeviceInfo();
        if (deviceInfo == null) {
            SendBleCmd.get().setHeartRate(0);
            SendBleCmd.get().setOpenOxygen(0);
            SendBleCmd.get().setOpenPressed(0);
        } else {
            if (deviceInfo.isSupportHeartRate()){
                SendBleCmd.get().setHeartRate(0);
            }
            if (deviceInfo.isSupportBloodOxygen()){
                SendBleCmd.get().setOpenOxygen(0);
            }
            if (deviceInfo.isSupportBloodPressure()){
                SendBleCmd.get().setOpenPressed(0);
            }
        }

        putValueToObject();
    }


    /**
     * 获取数据后添加到对象中
     */
    private void putValueToObject() {
        // Null means nothing was recorded since the instance was created, so there is nothing to
        // save.
        if (heartList == null) {
            return;
        }

        realJsonArray = new JSONArray();
        realJsonObject = new JSONObject();

        realBloodOxygenArray = new JSONArray();
        realBloodOxygenObject = new JSONObject();

        int heartCount = 0;
        int oxygenCount = 0;
        int heartSize = heartList.size();

        int heart;
        int oxygen;
        // One pass fills the JSON value arrays and the sums, maxima and minima. For samples 0, 72,
        // 65: max becomes 0, then 72, and stays 72; min becomes 0, then 72 (replacing the unset
        // 0), then 65; the sum is 137 and the average 137 / 3 = 45.
        for (int i = 0; i < heartSize; i++) {
            heart = heartList.get(i);
            heartCount = heartCount + heart;
            // Zero marks an unset max or min. Zero samples are skipped for the minimum, so zero
            // stays only when every sample is zero.
            if (maxHeartValue == 0) {
                maxHeartValue = heart;
            }
            if(heart > maxHeartValue){
                maxHeartValue = heart;
            }
            if(minHeartValue == 0){
                minHeartValue = heart;
            }
            if(heart > 0 && heart < minHeartValue){
                minHeartValue = heart;
            }

            realJsonArray.put(heart);


            // Read with the heart index; this relies on both lists being the same length.
            oxygen = bloodOxygenList.get(i);
            oxygenCount = oxygenCount + oxygen;
            if (maxOxygenValue == 0) {
                maxOxygenValue = oxygen;
            }
            if(maxOxygenValue < oxygen){
                maxOxygenValue = oxygen;
            }
            if(minOxygenValue == 0){
                minOxygenValue = oxygen;
            }
            if(oxygen > 0 && minOxygenValue > oxygen){
                minOxygenValue = oxygen;
            }
            realBloodOxygenArray.put(oxygen);

        }
        // Leaves without saving or resetting when the session has no samples; the loop above did
        // not run, so no statistics changed.
        if(heartSize == 0){
            return;
        }

        // Integer division truncates. Oxygen also divides by heartSize because both lists hold one
        // entry per packet.
        avgHeartValue = heartCount / heartSize;
        avgOxygenValue = oxygenCount / heartSize;

        try {
            // Both objects carry the same startTime; saveData uses that value to detect a session
            // that was already merged.
            realJsonObject.put("startTime", startTime);
            realJsonObject.put("values", realJsonArray);
            realJsonObject.put("max", maxHeartValue);
            realJsonObject.put("avg", avgHeartValue);
            realJsonObject.put("min", minHeartValue);

            realBloodOxygenObject.put("startTime", startTime);
            realBloodOxygenObject.put("values", realBloodOxygenArray);
            realBloodOxygenObject.put("max", maxOxygenValue);
            realBloodOxygenObject.put("avg", avgOxygenValue);
            realBloodOxygenObject.put("min", minOxygenValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run before the reset below, because saveData reads the statistics and JSON objects.
        saveData();


        // Clearing startTime lets the next session's first packet set a new start, and the fresh
        // lists start it empty.
        startTime = 0;
        heartList = new ArrayList<>();
        bloodOxygenList = new ArrayList<>();

        realJsonArray = null;
        realJsonObject = null;
        realBloodOxygenArray = null;
        realBloodOxygenObject = null;

        maxHeartValue = 0;
        minHeartValue = 0;
        avgHeartValue = 0;

        maxOxygenValue = 0;
        minOxygenValue = 0;
        avgOxygenValue = 0;

    }

    /**
     * realJsonObject => 心率  realBloodOxygenObject => 氧气
     */
    private void saveData() {
        // Saves only when at least one average and at least one minimum are positive. A session of
        // all-zero samples is therefore discarded.
        if ((avgHeartValue > 0 || avgOxygenValue > 0) && (minHeartValue > 0 || minOxygenValue > 0)) {
            Log.d("data_save", "saveData: \n" + "realJsonObject:" + realJsonObject.toString() + "\n" + "realBloodOxygenObject" + realBloodOxygenObject.toString());
            // startTime is in seconds; multiplying by a long avoids int overflow when converting
            // to milliseconds for Date.
            long time = startTime * 1000l;
            String date = DateUtil.getStringByDate(new Date(time), "yyyy-MM-dd");
            // Looks up the row for that day, current band MAC and current user; null means a new
            // row is needed.
            HeartRate exit = getExit(date);
            HeartRate model;
            //            当前记账不存在  这里得添加数据库
            if (exit == null) {
                model = new HeartRate();
                model.setUseId(MyApp.get().getUserInfo().getId());
                model.setDate(date);
                model.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
                try {
                    // Each stored string is the heart value padded to three digits followed by the
                    // oxygen value three times. For example, heart 72 and oxygen 97 give
                    // "072097097097". The merge path later slices positions 0–3 and 3–6, which
                    // holds while every value fits in three digits.
                    model.setAvgValue(String.format("%03d", avgHeartValue) + String.format("%03d", avgOxygenValue) + String
                            .format("%03d", avgOxygenValue) + String.format("%03d", avgOxygenValue));
                    model.setMaxValue(String.format("%03d", maxHeartValue) + String.format("%03d", maxOxygenValue) + String
                            .format("%03d", maxOxygenValue) + String.format("%03d", maxOxygenValue));
                    model.setMinValue(String.format("%03d", minHeartValue) + String.format("%03d", minOxygenValue) + String
                            .format("%03d", minOxygenValue) + String.format("%03d", minOxygenValue));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Per-session detail is stored as a JSON array of session objects, even for the
                // first session; the counts record how many sessions the array holds.
                if (avgHeartValue > 0) {
                    JSONArray heartArray = new JSONArray();
                    heartArray.put(realJsonObject);
                    model.setRealData(heartArray.toString());
                    model.setHeartCount(1);
                    LogUtil.e("saveData------------------exit is null-->" + avgHeartValue + ";" + heartArray.toString());
                }
                if (avgOxygenValue > 0) {
                    JSONArray oxygenArray = new JSONArray();
                    oxygenArray.put(realBloodOxygenObject);
                    model.setBloodOxygen(oxygenArray.toString());
                    model.setBloodOxygenCount(1);
                    LogUtil.e("saveData------------------exit is null-->" + avgOxygenValue + ";" + oxygenArray.toString());
                }
                if (avgHeartValue > 0 || avgOxygenValue > 0) {
                    model.setCheckCount(1);
                } else {
                    model.setCheckCount(0);
                }
                heartRateDao.insert(model);

            } else {
                //            当前记账存在  这里更新
                model = exit;
                // Day-level aggregates recomputed from every stored session; they stay 0 when that
                // measurement is not updated.
                int heartCount = 0;
                int maxHeart = 0;
                int minHeart = 0;
                int avgHert = 0;
                int oxygenCount = 0;
                int maxOxygen = 0;
                int minOxygen = 0;
                int avgOxygen = 0;

                if (avgHeartValue > 0) {
                    try {
                        JSONArray realArray;
                        String realData = exit.getRealData();
                        if (TextUtils.isEmpty(realData)) {
                            realArray = new JSONArray();
                            realArray.put(realJsonObject);
                            maxHeart = maxHeartValue;
                            minHeart = minHeartValue;
                            avgHert = avgHeartValue;
                        } else {
//                                    不为null
                            realArray = new JSONArray(realData);
                            // Skips appending when a session with the same startTime is already
                            // stored, so saving the same session twice does not duplicate it.
                            if (!hasJSONObject(realArray, "startTime", realJsonObject)) {
                                realArray.put(realJsonObject);
                            }

                            // The day's figures come from per-session summaries: max of maxima,
                            // min of minima, and an unweighted mean of averages. For example,
                            // sessions averaging 70 and 80 give 75 regardless of their sample
                            // counts. In the ternaries, 0 again means not set.
                            for (int i = 0; i < realArray.length(); i++) {
                                JSONObject jsonObject = realArray.getJSONObject(i);
                                int avg = jsonObject.getInt("avg");
                                heartCount = heartCount + avg;
                                int max = jsonObject.getInt("max");
                                maxHeart = maxHeart == 0 ? max : max > maxHeart ? max : maxHeart;

                                int min = jsonObject.getInt("min");
                                minHeart = minHeart == 0 ? min : min < minHeart ? min : minHeart;

                            }
                            avgHert = heartCount / realArray.length();
                        }
                        model.setRealData(realArray.toString());
                        model.setHeartCount(realArray.length());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                String maxHeartString;
                String minHeartString;
                String avgHeartString;

                String maxBloodOxygenString;
                String minBloodOxygenString;
                String avgBloodOxygenString;

                // When no new heart figures were computed, because this session had none or
                // parsing failed, the first three characters of the stored strings are kept.
                if (avgHert > 0) {
                    maxHeartString = String.format("%03d", maxHeart);
                    minHeartString = String.format("%03d", minHeart);
                    avgHeartString = String.format("%03d", avgHert);
                } else {
                    maxHeartString = model.getMaxValue().substring(0, 3);
                    minHeartString = model.getMinValue().substring(0, 3);
                    avgHeartString = model.getAvgValue().substring(0, 3);
                }

                if (avgOxygenValue > 0) {
                    String bloodOxygen = exit.getBloodOxygen();
                    try {
                        JSONArray oxygenArray;
                        if (TextUtils.isEmpty(bloodOxygen)) {

                            oxygenArray = new JSONArray();
                            oxygenArray.put(realBloodOxygenObject);
                            maxOxygen = maxOxygenValue;
                            minOxygen = minOxygenValue;
                            avgOxygen = avgOxygenValue;
                        } else {
                            oxygenArray = new JSONArray(bloodOxygen);
                            // Matched against the heart object, which holds the same startTime as
                            // the oxygen object, so the duplicate check is the same for both
                            // arrays.
                            if (!hasJSONObject(oxygenArray, "startTime", realJsonObject)) {
                                oxygenArray.put(realBloodOxygenObject);
                            }
                            for (int i = 0; i < oxygenArray.length(); i++) {
                                JSONObject jsonObject = oxygenArray.getJSONObject(i);
                                int avg = jsonObject.getInt("avg");
                                oxygenCount = oxygenCount + avg;
                                int min = jsonObject.getInt("min");
                                minOxygen = minOxygen == 0 ? min : min < minOxygen ? min : minOxygen;

                                int max = jsonObject.getInt("max");
                                maxOxygen = maxOxygen == 0 ? max : max > maxOxygen ? max : maxOxygen;
                            }
                            avgOxygen = oxygenCount / oxygenArray.length();
                        }
                        model.setBloodOxygen(oxygenArray.toString());
                        model.setBloodOxygenCount(oxygenArray.length());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The fallback keeps characters 3–6, the first copy of the stored oxygen value.
                if (avgOxygen > 0) {
                    maxBloodOxygenString = String.format("%03d", maxOxygen);
                    minBloodOxygenString = String.format("%03d", minOxygen);
                    avgBloodOxygenString = String.format("%03d", avgOxygen);
                } else {
                    maxBloodOxygenString = model.getMaxValue().substring(3, 6);
                    minBloodOxygenString = model.getMinValue().substring(3, 6);
                    avgBloodOxygenString = model.getAvgValue().substring(3, 6);
                }


                try {
                    // 心率三位 + 血氧三位重复三次
                    model.setAvgValue(avgHeartString + avgBloodOxygenString + avgBloodOxygenString + avgBloodOxygenString);
                    model.setMaxValue(maxHeartString + maxBloodOxygenString + maxBloodOxygenString + maxBloodOxygenString);
                    model.setMinValue(minHeartString + minBloodOxygenString + minBloodOxygenString + minBloodOxygenString);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Overwrites the existing row with the merged JSON, counts and rebuilt strings.
                heartRateDao.update(model);
            }
            // Called after either insert or update, with the day key of the saved row.
            BandDataUploadUtil.uploadHealthData(date);

            // Tells subscribers the session was stored. Nothing is sent when the guard at the top
            // skips saving.
            Bundle bundle = new Bundle();
            bundle.putString("real_time_heart_rate_save_success", "success");
            RxBus.getInstance().send(bundle);
        }
    }


    /**
     * Returns true when any element's int under key equals obj's. optInt yields 0 for a missing
     * key, so two elements without the key also match. An element that is not a JSON object makes
     * optJSONObject return null; the resulting exception is caught and the method returns false.
     */
    private boolean hasJSONObject(JSONArray jsonArray, String key, JSONObject obj) {
        if (jsonArray == null) return false;
        if (obj == null) return false;
        if (key == null) return false;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                int anInt = item.optInt(key);
                int anInt1 = obj.optInt(key);
                if (anInt == anInt1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Filters on date, band MAC and user id, matching the fields set on a new row. unique()
     * returns null when no row matches, which saveData uses to choose insert over update.
     */
    private HeartRate getExit(String date) {
        final QueryBuilder<HeartRate> builder = heartRateDao.queryBuilder();
        builder.where(

                HeartRateDao.Properties.Date.eq(date),
                HeartRateDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac()),
                HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId())
        ).build();
        HeartRate unique = builder.unique();
        return unique;
    }




}
