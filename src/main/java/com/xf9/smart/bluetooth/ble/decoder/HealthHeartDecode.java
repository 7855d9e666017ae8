/*
 * Decodes a twelve-packet heart-rate history from the band, holding two days of quarter-hour
 * readings, and stores it per day in the HeartRate table. decode fills a map keyed by timestamp,
 * packet by packet. Packet 0 resets the clock to today's midnight and clears the map, and packet
 * 11 triggers decodeFinish. decodeFinish copies the map and, on a worker thread, passes each
 * reading through putValueToObject into saveData, which inserts or merges that day's record. It
 * then posts an upload to the main thread and announces completion over RxBus.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.ble.util.DeviceType;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;
import com.xf9.smart.util.BandDataUploadUtil;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.XianYunBandUploadUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率健康数据解析,输入byte[],解析完之后打印并存储
 */

public class HealthHeartDecode {
    /**
     * Lazily created single instance returned by getInstance; the decode state below lives in it,
     * so every packet of one transfer must reach the same object.
     */
    private static HealthHeartDecode healthHeartDecode;

    /**
     * Time cursor for the next reading: packet 0 sets it to midnight, each byte moves it 15
     * minutes, and packet 6 moves it back two days. Packets other than 0 rely on an earlier packet
     * 0 having set it.
     */
    private Calendar date;
    /**
     * Readings keyed by epoch seconds; SparseArrayCompat keeps keys sorted, which decodeFinish
     * uses to find the earliest time. Capacity 96 is one day of quarter hours, while a full
     * transfer fills 192.
     */
    private SparseArrayCompat<Integer> heartMaps = new SparseArrayCompat<>(24 * 4);
    /**
     * Used only to show the cursor in the debug log.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Bound to the main looper, so the upload in decodeFinish runs on the UI thread while saving
     * stays on the worker thread.
     */
    private Handler mHandler;
    private final HeartRateDao heartRateDao;

    private HealthHeartDecode() {
        mHandler = new Handler(Looper.getMainLooper());
        heartRateDao = DBHelper.get().getHeartRateDao();
    }

    public static HealthHeartDecode getInstance() {
        if (healthHeartDecode == null) {
            healthHeartDecode = new HealthHeartDecode();
        }
        return healthHeartDecode;

    }

    /**
     * Byte 3 is the packet index 0..11 and bytes 4..19 are sixteen readings, one per quarter hour.
     */
    public void decode(byte[] bytes) {
        // A packet shorter than 20 bytes leaves the trailing slots zero, and those zeros are still
        // stored as readings; a longer one makes arraycopy throw.
        byte[] realValues = new byte[20];
        System.arraycopy(bytes, 0, realValues, 0, bytes.length);
        // Masking with 0xFF reads the index as unsigned, so any index outside 0..11 is dropped by
        // the next check.
        int index = realValues[3] & 0xFF;
        if (index > 11)
            return;

        if (index == 0) {//新的第一包
            date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.MILLISECOND, 0);
            heartMaps.clear();
        }
        // Sixteen 15-minute slots cover four hours, so packets 0..5 cover today from 00:00 and
        // leave the cursor at tomorrow's midnight. Going back two days starts packets 6..11 at
        // yesterday's 00:00.
        if (index == 6) {//开始第二天
            date.add(Calendar.DAY_OF_MONTH, -2);
        }
        DZLog.dumpHex("心率大数据:", realValues);
        for (int i = 4; i < 20; i++) {
            int heartValue = realValues[i] & 0xFF;
            DZLog.e("大数据心率:" + heartValue + "\tindex=" + index + "\t" + format.format(date.getTime()));
            // Seconds rather than milliseconds so the key fits the int keys of SparseArrayCompat.
            int timeStamp = (int) (date.getTimeInMillis() / 1000);
            heartMaps.put(timeStamp, heartValue);
            date.add(Calendar.MINUTE, 15);
        }
        // Only the last packet saves; an incomplete transfer stays in the map until the next
        // packet 0 clears it.
        if (index == 0x0b) {//最后一包
            decodeFinish();
        }

    }

    public void decodeFinish() {
        DZLog.e("大数据心率解析结束,数量:" + heartMaps.size());
        // The clone gives the worker thread a stable copy while a new transfer clears and refills
        // heartMaps.
        final SparseArrayCompat<Integer> maps = heartMaps.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int startTime = 0;
                for (int i = 0; i < maps.size(); i++) {
                    int key = maps.keyAt(i);
                    // Keys iterate in ascending order, so the first key is the earliest reading,
                    // which is yesterday's 00:00 after a full transfer. With an empty map,
                    // startTime stays 0.
                    if (i == 0)
                        startTime = key;
                    int value = maps.valueAt(i);
                    // Blood oxygen is passed as 0, so saveData skips its blood branches and merges
                    // only heart data.
                    putValueToObject(key, value, 0);
                }
                final int finalStartTime = startTime;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The upload is keyed by the day of the earliest reading.
                        long timestamp = finalStartTime * 1000L;
                        String mData = DateUtil.getStringByDate(new Date(timestamp), "yyyy-MM-dd");
                        BandDataUploadUtil.uploadHealthData(mData);
                        // isFirst is static and cleared after every finish, so only the first
                        // finish in the process can pass true, and only if that finish came from a
                        // device with ID 1045.
                        if (DeviceType.getCurrentDeviceAdvID() == 1045) {
                            XianYunBandUploadUtil.getUploadStatus(isFirst);
                        }
                        isFirst = false;

                    }
                });

                // Sent from the worker right after the post, so listeners may hear of success
                // before the upload has run; all readings are already saved by then.
                Bundle bundle = new Bundle();
                bundle.putString("history_heart_rate_save_success", "success");
                RxBus.getInstance().send(bundle);
            }
        }).start();

    }

    private static boolean isFirst = true;
    private JSONArray realJsonArray;
    private JSONObject realJsonObject;
    private JSONArray realBloodOxygenArray;
    private JSONObject realBloodOxygenObject;

    /**
     * Builds one-reading JSON entries whose max, avg and min all equal the value, with an empty
     * values list. It parks them in the fields that saveData reads, then drops them. synchronized
     * keeps two finishing transfers from overwriting each other's fields.
     */
    private synchronized void putValueToObject(int startTime, int value, int bo) {
        realJsonArray = new JSONArray();
        realJsonObject = new JSONObject();

        realBloodOxygenArray = new JSONArray();
        realBloodOxygenObject = new JSONObject();
        try {
            realJsonObject.put("startTime", startTime);
            realJsonObject.put("values", realJsonArray);
            realJsonObject.put("max", value);
            realJsonObject.put("avg", value);
            realJsonObject.put("min", value);

            realBloodOxygenObject.put("startTime", startTime);
            realBloodOxygenObject.put("values", realBloodOxygenArray);
            realBloodOxygenObject.put("max", bo);
            realBloodOxygenObject.put("avg", bo);
            realBloodOxygenObject.put("min", bo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveData(startTime, value, value, value, bo, bo, bo);
        realJsonArray = null;
        realJsonObject = null;
        realBloodOxygenArray = null;
        realBloodOxygenObject = null;
    }

    /**
     * Merges one reading into the record for its local date, device MAC and user. Each stat string
     * holds four zero-padded three-digit fields: heart, then blood oxygen three times. For
     * example, heart 72 and blood 0 give "072000000000".
     */
    private void saveData(int startTime, int minHeart, int avgHeart, int maxHeart, int minBlood, int avgBlood, int maxBlood) {
        long timestamp = startTime * 1000L;// 乘以1000取毫秒值
        String mData = DateUtil.getStringByDate(new Date(timestamp), "yyyy-MM-dd");
        HeartRate exit = getExit(mData);

        if (exit == null) {// 不存在当前日期的数据
            exit = new HeartRate();
            exit.setUseId(MyApp.get().getUserInfo().getId());
            exit.setDate(mData);//设置日期
            exit.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
            try {
                exit.setAvgValue(String.format("%03d", avgHeart) + String.format("%03d", avgBlood) + String.format("%03d", avgBlood) + String.format("%03d", avgBlood));
                exit.setMaxValue(String.format("%03d", maxHeart) + String.format("%03d", maxBlood) + String.format("%03d", maxBlood) + String.format("%03d", maxBlood));
                exit.setMinValue(String.format("%03d", minHeart) + String.format("%03d", minBlood) + String.format("%03d", minBlood) + String.format("%03d", minBlood));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A zero heart reading still creates the record with its stat strings, but with no
            // realData and a checkCount of 0.
            if (avgHeart > 0) {
                JSONArray mJsonArray = new JSONArray();// 进行统计存入  主JsonArray
                mJsonArray.put(realJsonObject);
                exit.setRealData(mJsonArray.toString());
                exit.setHeartCount(1);//如果第一次就只有一条数据,直接在度上1

                LogUtil.e("saveData------------------exit is null-->" + avgHeart + ";" + mJsonArray.toString());
            }
            if (avgBlood > 0) {
                JSONArray mJsonArray = new JSONArray();// 进行统计存入  主JsonArray
                mJsonArray.put(realBloodOxygenObject);
                exit.setBloodOxygen(mJsonArray.toString());
                exit.setBloodOxygenCount(1); // 如果第一次上传血氧只有一条数据,直接在度上1
                LogUtil.e("saveData------------------exit is null-->" + avgBlood + ";" + mJsonArray.toString());
            }
            if(avgHeart <= 0&&avgBlood <= 0){
                exit.setCheckCount(0);
            }else{
                exit.setCheckCount(1);
            }

            heartRateDao.insert(exit);
        } else { // 存在当前日期的数据
	    	/*
			 * 要从库中取出来这些数据和现在拿的数据进行对比  以便计算出max  min  avg
			 */
            int realHeartMax = 0;
            int realHeartMin = 0;
            int realHeartAvg = 0;

            int realBloodMax = 0;
            int realBloodMin = 0;
            int realBloodAvg = 0;

            // A heart reading of 0 leaves realData untouched and realHeartAvg at 0, so the stored
            // heart stats are kept further down.
            String realData = exit.getRealData();
            // ----------心率
            if (avgHeart > 0) {
                try {
                    JSONArray mJsonArray;
                    if (TextUtils.isEmpty(realData)) {// 没有实时数据
                        mJsonArray = new JSONArray();
                        mJsonArray.put(realJsonObject);
                        realHeartMax = maxHeart;  // 第一次有数据直接使用本次的值
                        realHeartMin = minHeart;
                        realHeartAvg = avgHeart;
                    } else {// 库中有实时数据
                        // A reading whose startTime is already stored is not added again, so
                        // re-syncing the same day does not double count it.
                        mJsonArray = new JSONArray(realData);
                        // 相同startTime的数据已存在时不再重复存入
                        if (!hasJSONObject(mJsonArray, "startTime", realJsonObject)) {
                            mJsonArray.put(realJsonObject);// 不存在直接放进去
                        }

                        int heartSum = 0;// 所有的心率加起来
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject mJSONObject = mJsonArray.getJSONObject(i);
                            heartSum += mJSONObject.getInt("avg");
                            int tempInt = mJSONObject.getInt("max");
                            // Zero means unset, so the first entry seeds max and min and later
                            // entries widen them.
                            if (realHeartMax == 0)
                                realHeartMax = tempInt;
                            if (realHeartMax < tempInt)// 比较max
                                realHeartMax = tempInt;
                            tempInt = mJSONObject.getInt("min");
                            if (realHeartMin == 0)
                                realHeartMin = tempInt;
                            if (realHeartMin > tempInt)// 比较min
                                realHeartMin = tempInt;
                        }
                        // Average of the entry averages, using integer division: entries 70, 80
                        // and 90 give 240 / 3 = 80.
                        realHeartAvg = heartSum / mJsonArray.length();
                    }
                    exit.setRealData(mJsonArray.toString());
                    // heartCount is the number of stored entries, not the number of readings
                    // received.
                    exit.setHeartCount(mJsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String maxHeartStr;
            String minHeartStr;
            String avgHeartStr;
            // 如果本次保存心率结果为0，直接从数据库取上次的值放进去==============
            if (realHeartAvg > 0) {
                maxHeartStr = String.format("%03d", realHeartMax);
                minHeartStr = String.format("%03d", realHeartMin);
                avgHeartStr = String.format("%03d", realHeartAvg);
            } else {
                // Falls back to the first field of the stored strings, which keeps the day's heart
                // stats when this reading adds none. This relies on the strings having at least
                // three characters, as saveData writes them.
                maxHeartStr = exit.getMaxValue().substring(0, 3);
                minHeartStr = exit.getMinValue().substring(0, 3);
                avgHeartStr = exit.getAvgValue().substring(0, 3);
            }


            // 血氧
            if (avgBlood > 0) {
                int bloodTotal = 0;
                String bloodMeasure = exit.getBloodOxygen();
                try {
                    JSONArray mJsonArray;

                    if (TextUtils.isEmpty(bloodMeasure))// 没有血氧数据
                    {
                        mJsonArray = new JSONArray();
                        mJsonArray.put(realBloodOxygenObject);

                        realBloodMax = maxBlood;
                        realBloodMin = minBlood;
                        realBloodAvg = avgBlood;
                    } else {
                        mJsonArray = new JSONArray(bloodMeasure);
                        if (!hasJSONObject(mJsonArray, "startTime", realBloodOxygenObject)) {
                            mJsonArray.put(realJsonObject);
                        }

                        // Same aggregation as the heart loop: sum of avg, smallest min and largest
                        // max, with zero meaning unset.
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject mJSONObject = mJsonArray.getJSONObject(i);
                            bloodTotal += mJSONObject.getInt("avg");
                            int temp = mJSONObject.getInt("min");

                            if (realBloodMin == 0)
                                realBloodMin = temp;

                            if (temp < realBloodMin) {
                                realBloodMin = temp;
                            }
                            temp = mJSONObject.getInt("max");
                            if (realBloodMax == 0) {
                                realBloodMax = temp;
                            }
                            if (temp > realBloodMax) {
                                realBloodMax = temp;
                            }
                        }
                        realBloodAvg = bloodTotal / mJsonArray.length();
                    }

                    exit.setBloodOxygen(mJsonArray.toString());
                    exit.setBloodOxygenCount(mJsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // ======以下为血氧数据，处理方式同上面的心率==============================
            String max;
            String min;
            String avg;
            // 如果本次保存血氧结果为0，直接从数据库取上次的值放进去==============
            if (realBloodAvg > 0) {
                max = String.format("%03d", realBloodMax);
                min = String.format("%03d", realBloodMin);
                avg = String.format("%03d", realBloodAvg);
            } else {
                // Characters 3..6 hold the first blood-oxygen field of the stored strings.
                max = exit.getMaxValue().substring(3, 6);
                min = exit.getMinValue().substring(3, 6);
                avg = exit.getAvgValue().substring(3, 6);
            }

            try {
                // The blood-oxygen field is repeated three times to keep the twelve-character
                // layout written on insert.
                exit.setAvgValue(avgHeartStr + avg + avg + avg);
                exit.setMaxValue(maxHeartStr + max + max + max);
                exit.setMinValue(minHeartStr + min + min + min);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更新数据
            heartRateDao.update(exit);
        }
    }

    /**
     * Returns true when any element has the same int under tag as jsonObject. optInt reads a
     * missing or non-numeric value as 0. Null arguments, or an exception thrown before a match,
     * give false.
     */
    private boolean hasJSONObject(JSONArray jsonArray, String tag, JSONObject jsonObject) {
        boolean b = false;
        if (jsonArray != null && jsonObject != null && tag != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.optJSONObject(i);
                    int tempTime = tempObject.optInt(tag);
                    if (tempTime == jsonObject.optInt(tag)) {
                        b = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Finds the record for a date string, the current band MAC and the current user. unique()
     * returns null when nothing matches, and saveData takes that as the signal to insert.
     */
    private HeartRate getExit(String mData) {
        QueryBuilder<HeartRate> qb = heartRateDao.queryBuilder();
        qb.where(
                HeartRateDao.Properties.Date.eq(mData),
                HeartRateDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac()),
                HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId())
        ).build();
        HeartRate exist = qb.unique();
        return exist;
    }


}
