/*
 * Decodes history heart-rate packets from the band and stores them per day in the HeartRate table.
 * A 7-byte packet sets the day string Data. Each longer packet carries four records: their max,
 * avg and min bytes go into parallel lists, and decoderRealTime turns each record's slot into a
 * start time in the start list. The single shared instance keeps these lists across calls, so a
 * day header must arrive before its records. decodeFinish must be called at the end of a sync to
 * write the collected records into the row for that day and user, then clear the lists.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率解析类
 */

public class HistoryDecoder {
    /**
     * Created on the first get() call; all decoding state below lives in this one instance and is
     * shared by every caller.
     */
    private static HistoryDecoder rateDecoder;
    private int maxHeartValue = 0;
    private int minHeartValue = 0;
    private int avgHeartValue = 0;
    private int maxOxygenValue = 0;
    private int minOxygenValue = 0;
    private int avgOxygenValue = 0;
    /**
     * Start of the record being decoded or stored, in seconds since the epoch; if a later parse
     * fails it still holds the previous value.
     */
    private int startTime;
    private JSONArray realJsonArray;
    /**
     * Heart-rate entry built for each record in putValueToObject and read by saveData;
     * realBloodOxygenObject is the oxygen counterpart.
     */
    private JSONObject realJsonObject;
    private JSONObject realBloodOxygenObject;
    private JSONArray realBloodOxygenArray;
    /**
     * Parallel lists: index i of each list, together with start, describes one record, so they
     * must grow and be cleared together.
     */
    private ArrayList<Integer> maxHeart = new ArrayList<>();
    private ArrayList<Integer> avgHeart = new ArrayList<>();
    private ArrayList<Integer> minHeart = new ArrayList<>();
    private ArrayList<Integer> maxOxygen = new ArrayList<>();
    private ArrayList<Integer> avgOxygen = new ArrayList<>();
    private ArrayList<Integer> minOxygen = new ArrayList<>();
    private ArrayList<Integer> start = new ArrayList<>();
    private HeartRateDao heartRateDao;
    private int Type = 0x00;
    /**
     * Day of the records as "yyyy-MM-dd", set only by the 7-byte header packet; realDateStop does
     * not clear it, so it stays until the next header.
     */
    private String Data;

    private HistoryDecoder() {
        // The DAO is fetched once, when the instance is built.
        heartRateDao = DBHelper.get().getHeartRateDao();
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static HistoryDecoder get() {
        if (rateDecoder == null) {
            rateDecoder = new HistoryDecoder( );
        }
        return rateDecoder;
    }


    /**
     * 处理心率buffer
     *
     * @param buffer 心率buffer
     * @param type   数据类型
     */
    public void handlerBuffer(byte[ ] buffer, int type) {
        // A 7-byte packet is the day header: bytes 4 to 6 hold the year as an offset from 2000,
        // the month and the day, read as unsigned values.
        if (buffer.length == 7) {
            StringBuffer bf = new StringBuffer("");
            int year = ByteUtil.cbyte2Int(buffer[4]);
            int month = ByteUtil.cbyte2Int(buffer[5]);
            int day = ByteUtil.cbyte2Int(buffer[6]);
            bf.append(year + 2000);
            bf.append("-");
            // Zero padding turns month 3 into "03", so the day matches the yyyy-MM-dd part of the
            // pattern parsed in decoderRealTime.
            if (month < 10) {
                bf.append("0");
                bf.append(month);
            } else {
                bf.append(month);
            }
            bf.append("-");
            if (day < 10) {
                bf.append("0");
                bf.append(day);
            } else {
                bf.append(day);
            }
            //年月日 data
            Data = bf.toString();
        } else {
            // Byte 3 chooses the handler; the value 13 and values of 26 and up match neither
            // branch, so such a packet is dropped.
            int num = ByteUtil.cbyte2Int(buffer[3]);
            //根据num不同，处理的逻辑也不同
            if (num < 13) {

                handlerFirstDay(buffer);
            }
            else if (13 < num && num < 26) {
                handlerSecondDay(buffer);
            }
        }
    }

    /**
     * Reads four 4-byte records at offsets 4, 8, 12 and 16: byte 0 is max, byte 1 avg, byte 2 min,
     * and byte 3 is not read, so the buffer needs at least 19 bytes. t counts 1 to 4 and gives
     * decoderRealTime each record's position in the packet.
     */
    public void handlerFirstDay(byte[ ] buffer) {
        int t = 1;
        int n = ByteUtil.cbyte2Int(buffer[3]);
        for (int i = 4; i < 20; i += 4) {
            //添加所有心率最大最小平均值
            maxHeartValue = ByteUtil.cbyte2Int(buffer[i]);
            avgHeartValue = ByteUtil.cbyte2Int(buffer[i + 1]);
            minHeartValue = ByteUtil.cbyte2Int(buffer[i + 2]);
            maxHeart.add(maxHeartValue);
            avgHeart.add(avgHeartValue);
            minHeart.add(minHeartValue);
            //分解时间段，加入list中
            decoderRealTime(n, t);
            t++;
        }
    }

    /**
     * Same record layout and steps as handlerFirstDay.
     */
    public void handlerSecondDay(byte[ ] buffer) {
        int t = 1;
        int n = ByteUtil.cbyte2Int(buffer[3]);
        for (int i = 4; i < 20; i += 4) {
            //添加所有心率最大最小平均值
            maxHeartValue = ByteUtil.cbyte2Int(buffer[i]);
            avgHeartValue = ByteUtil.cbyte2Int(buffer[i + 1]);
            minHeartValue = ByteUtil.cbyte2Int(buffer[i + 2]);
            maxHeart.add(maxHeartValue);
            avgHeart.add(avgHeartValue);
            minHeart.add(minHeartValue);
            //分解时间段，加入list中
            decoderRealTime(n, t);
            t++;
        }
    }

    /**
     * 时间段解析
     *
     * @param num 数据因子
     * @param t   起始时间变量
     */
    public void decoderRealTime(int num, int t) {
        StringBuffer time = new StringBuffer("");
        StringBuffer checkTime = new StringBuffer("");
        int firstTime = t * 2 - 2;
        int secondTime = t * 2 - 1;
        switch (num) {
            case 1:
                if (firstTime < 10) {
                    time.append("0");
                    time.append(firstTime);
                } else {
                    time.append(firstTime);
                }
                time.append("-");
                time.append("00");
                break;
            case 2:
                if (firstTime < 10) {
                    time.append("0");
                    time.append(firstTime);
                } else {
                    time.append(firstTime);
                }
                time.append("-");
                time.append("30");
                break;
            case 3:
                if (secondTime < 10) {
                    time.append("0");
                    time.append(secondTime);
                } else {
                    time.append(secondTime);
                }
                time.append("-");
                time.append("00");
                break;
            case 4:
                if (secondTime < 10) {
                    time.append("0");
                    time.append(secondTime);
                } else {
                    time.append(secondTime);
                }
                time.append("-");
                time.append("30");
                break;
        }
        checkTime.append(Data);
        checkTime.append("-");
        checkTime.append(time.toString());

        // Milliseconds are divided by 1000 to get seconds, which fit in an int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        try {
            Date d = sdf.parse(checkTime.toString( ));
            startTime = (int) (d.getTime( ) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Adds one entry per record, keeping start aligned index by index with the heart lists.
        start.add(startTime);
    }


    /**
     * 解析完成
     */
    public void decodeFinish() {
        realDateStop( );
    }

    /**
     * 解析完成入库
     */
    public void realDateStop() {
        SendBleCmd.get( ).setHeartRate(0);
        // Has to run before the clearing below, because it reads the lists being cleared.
        putValueToObject( );
        //清空数据
        startTime = 0;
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

        //清空list
        maxHeart.clear( );
        avgHeart.clear( );
        minHeart.clear( );
        maxOxygen.clear( );
        avgHeart.clear( );
        minOxygen.clear( );

        start.clear( );
    }

    /**
     * 解析后数据入库
     */
    private void putValueToObject() {
        // New objects for each finish. The same objects are reused for every record, and put
        // replaces the keys, so each saveData call sees the current record's values.
        realJsonArray = new JSONArray( );
        realJsonObject = new JSONObject( );
        realBloodOxygenObject = new JSONObject( );
        realBloodOxygenArray = new JSONArray( );

        // Walks the records by index, reading every list at the same index, and saves each record
        // on its own, so n records mean n lookups and writes.
        for (int i = 0; i < maxHeart.size(); i++) {
            startTime = start.get(i);
            maxHeartValue = maxHeart.get(i);
            minHeartValue = minHeart.get(i);
            avgHeartValue = avgHeart.get(i);
            maxOxygenValue = maxOxygen.get(i);
            minOxygenValue = minOxygen.get(i);
            avgOxygenValue = avgOxygen.get(i);
            try {
                realJsonObject.put("startTime", startTime);
                // "values" holds an empty array.
                realJsonObject.put("values", realJsonArray);
                realJsonObject.put("max", maxHeartValue);
                realJsonObject.put("avg", avgHeartValue);
                realJsonObject.put("min", minHeartValue);
            } catch (Exception e) {
                e.printStackTrace( );
            }
            try {
                realBloodOxygenObject.put("startTime", startTime);
                realBloodOxygenObject.put("values", realBloodOxygenArray);
                realBloodOxygenObject.put("max", maxOxygenValue);
                realBloodOxygenObject.put("avg", avgOxygenValue);
                realBloodOxygenObject.put("min", minOxygenValue);
            } catch (Exception e) {
                e.printStackTrace( );
            }

            saveData( );
        }
    }

    /**
     * 保存数据到数据库
     */
    private void saveData() {

        HeartRate sportList;
        String date = Data;
        // Looks up the row for Data and the current user; null means this is the day's first
        // record.
        sportList = getExit(date);
        if (sportList == null) {
            sportList = new HeartRate( );
            sportList.setUseId(MyApp.get().getUserInfo( ).getId( ));
            sportList.setDate(date);
            sportList.setDeviceMac(MyApp.get().getConfigShare( ).getBleMac( ));
            try {
                // Each summary is 12 digits: the heart value, then the oxygen value three times,
                // each zero-padded to three digits. Example: avg heart 72 and avg oxygen 98 give
                // "072098098098".
                sportList.setAvgValue(String.format("%03d", avgHeartValue) + String.format("%03d", avgOxygenValue) + String.format("%03d", avgOxygenValue) + String.format("%03d", avgOxygenValue));
                sportList.setMaxValue(String.format("%03d", maxHeartValue) + String.format("%03d", maxOxygenValue) + String.format("%03d", maxOxygenValue) + String.format("%03d", maxOxygenValue));
                sportList.setMinValue(String.format("%03d", minHeartValue) + String.format("%03d", minOxygenValue) + String.format("%03d", minOxygenValue) + String.format("%03d", minOxygenValue));
            } catch (Exception e) {
                e.printStackTrace( );
            }
            JSONArray jsonArray = new JSONArray( );
            jsonArray.put(realJsonObject);
            JSONArray jsonBloodOxygen = new JSONArray( );
            jsonBloodOxygen.put(realBloodOxygenObject);
            // A new row starts with exactly one entry in each JSON array.
            sportList.setCheckCount(1);
            sportList.setRealData(jsonArray.toString( ));
            sportList.setBloodOxygen(jsonBloodOxygen.toString( ));

            heartRateDao.insert(sportList);
        } else {
            //存在该数据需要解析update
            String realData = sportList.getRealData( );
            int maxHeart = 0, minHeart = 0, avgHeart = 0, maxOxygen = 0, minOxygen = 0, avgOxygen = 0;

            try {
                // Appends the new entry to the stored array. The loop ends holding the values of
                // the last element, which is the entry just appended, so the summary reflects the
                // newest record rather than an aggregate.
                JSONArray jsonArray = new JSONArray(realData);
                jsonArray.put(realJsonObject);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    avgHeart = object.getInt("avg");
                    maxHeart = object.getInt("max");
                    minHeart = object.getInt("min");
                }
                sportList.setRealData(jsonArray.toString( ));
            } catch (JSONException e) {
                e.printStackTrace( );
            }

            String bloodOxygen = sportList.getBloodOxygen( );

            try {
                JSONArray jsonArray = new JSONArray(bloodOxygen);
                jsonArray.put(realBloodOxygenObject);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    avgOxygen = jsonObject.getInt("avg");
                    minOxygen = jsonObject.getInt("min");
                    maxOxygen = jsonObject.getInt("max");
                }
                sportList.setBloodOxygen(jsonArray.toString( ));
                // The check count is the number of oxygen entries after the append.
                sportList.setCheckCount(jsonArray.length( ));
            } catch (JSONException e) {
                e.printStackTrace( );
            }

            try {
                sportList.setAvgValue(String.format("%03d", avgHeart) + String.format("%03d", avgOxygen) + String.format("%03d", avgOxygen) + String.format("%03d", avgOxygen));
                sportList.setMaxValue(String.format("%03d", maxHeart) + String.format("%03d", maxOxygen) + String.format("%03d", maxOxygen) + String.format("%03d", maxOxygen));
                sportList.setMinValue(String.format("%03d", minHeart) + String.format("%03d", minOxygen) + String.format("%03d", minOxygen) + String.format("%03d", minOxygen));
            } catch (Exception e) {
                e.printStackTrace( );
            }

            heartRateDao.update(sportList);
        }
    }

    /**
     * 根据日期查询数据
     */
    private HeartRate getExit(String date) {
        // Matches only by date and user id, not by device MAC. greenDAO's unique() returns null
        // when no row matches and throws when more than one does.
        QueryBuilder<HeartRate> builder = heartRateDao.queryBuilder( );
        builder.where(HeartRateDao.Properties.Date.eq(date),
                HeartRateDao.Properties.UseId.eq(MyApp.get( ).getUserInfo( ).getId( )))
                .build( );
        HeartRate heartRate = builder.unique( );
        Log.e("==String==", "" + heartRate);
        return heartRate;
    }
}
