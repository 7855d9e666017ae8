/*
 * Decodes real-time measurement packets from a Bluetooth device while monitoring is switched on,
 * keeps the session's heart-rate and oxygen samples, and broadcasts each reading over RxBus. When
 * decodeFinish is called, the device is told to stop, the samples are turned into JSON summaries
 * with max, min and average, and these are merged into one HeartRate database row per day, device
 * MAC and user id. All of this state lives in one lazily created shared instance.
 * setChecking(true) has to come before packets arrive, or they are dropped, and getRealDate reads
 * the latest values under the same lock that decoderRealTime uses to write them.
 */
package com.xf9.smart.bluetooth.blei6.decoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseHeartRateDecoder;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds the whole session state between setChecking, packet decoding and
 * decodeFinish, so any caller of get() sees and changes the same lists and summaries.
 */
public class HeartRateI6Decoder extends BaseHeartRateDecoder {
    private static HeartRateI6Decoder rateDecoder;
    /**
     * The two lists run in parallel: entry i of each comes from the same packet, and
     * putValueToObject reads bloodOxygenList.get(i) for every index of heartList, so they must
     * always be appended together.
     */
    private List<Integer> heartList;
    private List<Integer> bloodOxygenList;
    /**
     * Taken from the first packet of a session; a value of 0 means no session has started yet, and
     * realDateStop puts it back to 0.
     */
    private int startTime;//本次测量开始的时间
    private int lastHeartRate=0;//最新心率值
    /**
     * The summary fields below are filled by putValueToObject and zeroed after each session; 0
     * works as an "unset" marker when max and min are seeded.
     */
    private int maxHeartValue=0;//心率最大值
    private int minHeartValue=0;//心率最小值
    private int avgHeartValue=0;//心率平均值


    private int lastOxygen=0;//最新血氧值
    private int maxOxygenValue=0;//血氧最大值
    private int minOxygenValue=0;//血氧最小值
    private int avgOxygenValue=0;//血氧平均值

    /**
     * Built by putValueToObject and read by saveData; each one holds startTime, values, max, avg
     * and min for the session just finished.
     */
    private JSONObject realJsonObject;
    private JSONArray realJsonArray;
    private JSONArray realBloodOxygenArray;
    private JSONObject realBloodOxygenObject;


    private final HeartRateDao heartRateDao = DBHelper.get().getHeartRateDao();
    /**
     * While this is false, decoderRealTime ignores every packet.
     */
    private boolean isChecking;//是否正在监测 未监测时不解析设备返回的数据

    private HeartRateI6Decoder() {

    }

    /**
     * Creates the instance on first use with no locking and returns the same object afterwards.
     */
    public static HeartRateI6Decoder get() {
        if (rateDecoder == null) {
            rateDecoder = new HeartRateI6Decoder();
        }
        return rateDecoder;
    }

    @Override
    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    @Override
    public void decoderRealTime(byte[] value) {
        if(!isChecking){
            System.out.println("设备自动返回数据 但我又没在监测 于是不解析!");
            return;
        }
        // Index 8 is the highest byte read, so packets shorter than 9 bytes are ignored without
        // notice; the & 0xff reads each byte as unsigned, so the byte -1 becomes 255.
        if (value.length >= 9) {
            //心率
            int heartRate =value[5] & 0xff;
            LogUtil.e("实时心率："+heartRate +" BPS");
            //血压 收缩压
            int shrinkBloodPressure =value[7] & 0xff;
            //血压 舒张压
            int diastoleBloodPressure =value[8] & 0xff;
            LogUtil.e("实时血压，收缩压："+shrinkBloodPressure +" KPA");
            LogUtil.e("实时血压，舒张压："+diastoleBloodPressure +" KPA");

            //血氧值
            int bloodOxygenRate =0;
            int time = DateUtil.getNowUnixTime();
            // Only the first packet of a session sets startTime, so it marks when the measurement
            // began, not the latest sample.
            if (0== startTime) {
                startTime = time;
            }
            // Only heartList is checked, but both lists are created here and reset together in
            // realDateStop, so they are null or non-null at the same time.
            if (heartList == null) {
                heartList = new ArrayList<>();

                bloodOxygenList = new ArrayList<>();
            }
            // Both values change under the object's lock, so getRealDate never returns a heart
            // value from one packet and an oxygen value from another.
            synchronized (this) {
                //保证显示和计算实时值的同步性

                lastHeartRate = heartRate;
                lastOxygen = bloodOxygenRate;
            }

            // Appended in the same order every time to keep the two lists aligned by index.
            bloodOxygenList.add(bloodOxygenRate);
            heartList.add(heartRate);


            Bundle bundle=new Bundle();
            bundle.putInt("real_time_heart_rate",heartRate);
            bundle.putInt("real_time_blood_oxygen",bloodOxygenRate);
            // The pressure array is ordered diastolic then systolic: byte 7 = 120 and byte 8 = 80
            // are sent as {80, 120}.
            bundle.putIntArray("real_time_blood_pressure",new int[]{diastoleBloodPressure,shrinkBloodPressure});
            RxBus.getInstance().send(bundle);

        }
    }


    @Override
    public int getRealDate(int type) {

        synchronized (this) {
            //保证显示和计算实时值的同步性

            switch (type) {
                case 0:
                    return lastHeartRate;
                case 1:
                    return lastOxygen;
                default:
                    return 0;
            }
        }
    }

    @Override
    public void decodeFinish() {
        realDateStop();
    }

    /**
     * 停止实时测量
     */
    private void realDateStop() {
        // The order matters: the session is summarized and saved before any field is cleared,
        // because clearing first would lose the samples and startTime.
        SendBleCmd.get().setHeartRate(0);
        SendBleCmd.get().setOpenOxygen(0);
        putValueToObject();
        startTime =0;
        // The lists are replaced with empty ones rather than set to null, so the next session
        // keeps appending to these fresh lists.
        heartList = new ArrayList<>();
        bloodOxygenList = new ArrayList<>();
        realJsonArray =null;
        realJsonObject = null;
        realBloodOxygenArray = null;
        realBloodOxygenObject = null;
        maxHeartValue =  0;
        minHeartValue =  0;
        avgHeartValue =  0;
        maxOxygenValue =  0;
        minOxygenValue =  0;
        avgOxygenValue =  0;
    }

    /**
     * 将当前数据包装到json中并存储
     *
     */
    private void putValueToObject() {
        //防止在未开始心率测量时去停止心率测量导致的空指针异常
        if (heartList != null) {
            realJsonArray = new JSONArray();
            realJsonObject = new JSONObject();

            realBloodOxygenArray = new JSONArray();
            realBloodOxygenObject = new JSONObject();

            int sum = 0;
            int bloodOxygenSum = 0;
            int j = heartList.size();
            for (int i = 0; i < j; i++) {
                int tmp = heartList.get(i);
                sum += tmp;
                // 取得心率最大值
                if (maxHeartValue == 0) {
                    maxHeartValue = tmp;
                }
                if (tmp > maxHeartValue) {
                    maxHeartValue = tmp;
                }
                // 取得心率最小值
                if (minHeartValue == 0) {
                    minHeartValue = tmp;
                }
                if (tmp > 0 && tmp < minHeartValue) {
                    minHeartValue = tmp;
                }
                realJsonArray.put(tmp);


                int first = bloodOxygenList.get(i);
                bloodOxygenSum += first;

                // 取得血氧最大值
                if (0== maxOxygenValue) {
                    maxOxygenValue = first;
                }
                if ( maxOxygenValue < first) {
                    maxOxygenValue = first;
                }

                // 取得血氧最小值
                if (0== minOxygenValue) {
                    minOxygenValue = first;
                }
                if (first > 0 && minOxygenValue > first) {
                    minOxygenValue = first;
                }
                realBloodOxygenArray.put(first);

            }
            // An empty session returns here, before the division by j, so nothing is stored and
            // the JSON objects stay empty.
            if (0 == j) {
                return;
            }

            // 计算得到心率和血氧平均值
            avgHeartValue = sum / j;
            avgOxygenValue= bloodOxygenSum / j;
            try {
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
            saveData();
        }

    }

    private void saveData() {

        // Saving happens only when at least one average and at least one minimum is positive, so a
        // session with nothing but zeros writes nothing and sends no success event.
        if((avgHeartValue > 0 || avgOxygenValue>0) && (minHeartValue > 0 || minOxygenValue > 0)){
            //限定avg或min的条件只是为了保证json有数据

            Log.d("data_save", "saveData: " + "\n" + "" +
                    "realJsonObject:" + realJsonObject.toString() +"\n" +
                    "realBloodOxygenObject" + realBloodOxygenObject.toString());

            // The day string, with the device MAC and the user id, identifies the row that getExit
            // looks for.
            String today = DateUtil.getStringByDate(new Date(), "yyyy-MM-dd");
            HeartRate exit = getExit(today);
            //先从数据库找出数据
            if (exit == null) {
                //如果为空 则插入新数据到数据库
                exit = new HeartRate();
                exit.setUseId(MyApp.get().getUserInfo().getId());
                exit.setDate(today);
                exit.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
                try {
                    // Each value field is 12 characters: a 3-digit heart value followed by the
                    // oxygen value three times. Heart 72 with oxygen 0 gives "072000000000", and
                    // the update branch later reads characters 0–3 and 3–6 from it.
                    exit.setAvgValue(String.format("%03d", avgHeartValue) + String.format("%03d",avgOxygenValue) + String.format("%03d",avgOxygenValue) + String.format("%03d",avgOxygenValue) );
                    exit.setMaxValue(String.format("%03d", maxHeartValue) + String.format("%03d",maxOxygenValue) + String.format("%03d",maxOxygenValue) + String.format("%03d",maxOxygenValue) );
                    exit.setMinValue(String.format("%03d", minHeartValue) + String.format("%03d",minOxygenValue) + String.format("%03d",minOxygenValue) + String.format("%03d",minOxygenValue) );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Heart samples are stored, and counted as one session, only when the heart
                // average is positive; the same rule applies to oxygen below.
                if(avgHeartValue > 0 ){
                    JSONArray create = new JSONArray();
                    create.put(realJsonObject);
                    exit.setRealData(create.toString());
                    exit.setHeartCount(1);
                    LogUtil.e("saveData------------------exit is null-->" + avgHeartValue + ";" + create.toString());
                }
                if(avgOxygenValue>0){
                    JSONArray oxygen= new JSONArray();
                    oxygen.put(realBloodOxygenObject);
                    exit.setBloodOxygen(oxygen.toString());
                    exit.setBloodOxygenCount(1);
                    LogUtil.e("saveData------------------exit is null-->" + avgOxygenValue + ";" + oxygen.toString());

                }
                if(avgHeartValue > 0 || avgOxygenValue>0){
                    exit.setCheckCount(1);

                }else{
                    exit.setCheckCount(0);

                }
                heartRateDao.insert(exit);
            } else {
                //如果不为空 则比较当前值和库里值 修改数据
                /**
                 *  1.从数据库获取原始数据
                 *  2.将新的realJsonObject数据put到原始数据里面
                 *  3.再整体更新返回的数据  avgHeartValue maxValue minValue
                 **/
                int maxHeart=0;
                int minHeart=0;
                int  resF=0;
                int  maxOxygen=0;
                int  minOxygen=0;
                int  resF1=0;
                int obj1Sum = 0;
                int obj2Sum = 0;
                String realData = exit.getRealData();
                JSONArray jsonArray=null;

                //心率不为空
                try {
                    if(avgHeartValue>0){
                        if (TextUtils.isEmpty(realData)) {
                            jsonArray = new JSONArray();
                            jsonArray.put(realJsonObject);
                            maxHeart=maxHeartValue;
                            minHeart= minHeartValue;
                            resF= avgHeartValue;
                        } else {
                            // The day average is the mean of the session averages and is not
                            // weighted by sample count, so sessions averaging 70 and 80 give 75
                            // whether they held 10 samples or 1000.
                            jsonArray = new JSONArray(realData);
                            jsonArray.put(realJsonObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);

                                obj1Sum += temp.getInt("avg");
                                int max = temp.getInt("max");
                                int min = temp.getInt("min");

                                if(maxHeart==0){
                                    maxHeart=max;
                                }
                                if(maxHeart<max){
                                    maxHeart=max;
                                }

                                // Because stored minimums come from positive samples, the 0 check
                                // only seeds the value, and the day minimum is the smallest
                                // session minimum.
                                if(minHeart==0){
                                    minHeart=min;
                                }
                                if(minHeart>min){
                                    minHeart=min;
                                }
                            }
                            resF = obj1Sum / jsonArray.length();
                        }
                        exit.setRealData(jsonArray.toString());
                        exit.setHeartCount(jsonArray.length());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String maxHeartString;
                String minHeartString;
                String avgHeartString;

                // If no heart session was merged, the stored heart fields (characters 0–3) are
                // kept, so an oxygen-only session does not wipe the day's heart summary.
                if(resF>0){
                    maxHeartString =String.format("%03d",maxHeart);
                    minHeartString=String.format("%03d",minHeart);
                    avgHeartString=String.format("%03d",resF);
                }else{
                    maxHeartString= exit.getMaxValue().substring(0,3);
                    minHeartString=exit.getMinValue().substring(0,3);
                    avgHeartString=exit.getAvgValue().substring(0,3);
                }


                String maxOxygenString;
                String minOxygenString;
                String avgOxygenString;

                // The same merge is done for oxygen, using the blood-oxygen JSON array and the
                // oxygen summaries.
                if(avgOxygenValue>0){
                    String realDataOxygen = exit.getBloodOxygen();
                    //血氧不为空
                    try {


                        if (TextUtils.isEmpty(realDataOxygen)) {
                            jsonArray = new JSONArray();
                            jsonArray.put(realBloodOxygenObject);
                            maxOxygen= maxOxygenValue;
                            minOxygen= minOxygenValue;
                            resF1= avgOxygenValue;
                        } else {
                            jsonArray = new JSONArray(realDataOxygen);
                            jsonArray.put(realBloodOxygenObject);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                obj2Sum += temp.getInt("avg");
                                int min = temp.getInt("min");

                                if(minOxygen==0){
                                    minOxygen=min;
                                }
                                if(min < minOxygen){
                                    minOxygen=min;
                                }

                                int max = temp.getInt("max");

                                if(maxOxygen==0){
                                    maxOxygen=max;
                                }
                                if(max > maxOxygen){
                                    maxOxygen=max;
                                }
                            }
                            resF1 = obj2Sum / jsonArray.length();
                        }
                        exit.setBloodOxygen(jsonArray.toString());
                        exit.setBloodOxygenCount(jsonArray.length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Without an oxygen merge, the stored oxygen part (characters 3–6) is reused and
                // then repeated three times, as in the insert branch.
                if(resF1>0){
                    maxOxygenString =String.format("%03d",maxOxygen);
                    minOxygenString=String.format("%03d",minOxygen);
                    avgOxygenString=String.format("%03d",resF1);
                }else{
                    maxOxygenString= exit.getMaxValue().substring(3,6);
                    minOxygenString=exit.getMinValue().substring(3,6);
                    avgOxygenString=exit.getAvgValue().substring(3,6);
                }



                //可以判断是否有心率包 如果有 则进行更新补充 无则不变
                //设置新的各个数值
                try {
                    // The three fields are written again in the same 12-character layout that the
                    // insert branch uses.
                    exit.setAvgValue(avgHeartString +  avgOxygenString + avgOxygenString + avgOxygenString);
                    exit.setMaxValue(maxHeartString +  maxOxygenString + maxOxygenString + maxOxygenString);
                    exit.setMinValue(minHeartString + minOxygenString + minOxygenString + minOxygenString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                heartRateDao.update(exit);
            }
            // Sent after either the insert or the update, so listeners learn that the finished
            // session has been stored.
            Bundle bundle=new Bundle();
            bundle.putString("real_time_heart_rate_save_success","success");
            RxBus.getInstance().send(bundle);
        }

    }


    private HeartRate getExit(String today) {
        // Finds the row for this day, device MAC and user id; unique() returns null when there is
        // none, and saveData then inserts a new row.
        QueryBuilder<HeartRate> qb = heartRateDao.queryBuilder();
        qb.where(HeartRateDao.Properties.Date.eq(today), HeartRateDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac()), HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()))
                .build();
        HeartRate unique = qb.unique();
        return unique;
    }

}
