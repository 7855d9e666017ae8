/*
 * Decodes sleep packets from the band into Sleep sessions, stores them in the database and uploads
 * them. Byte 3 of each packet is its number. decodeSleep keeps a running index and fills gaps with
 * zero-filled packets, then decodeBuffer treats each index divisible by 4 as a session header with
 * start and end times and the others as data packets of state/duration pairs. The single instance
 * holds the session in progress and the list of finished ones, so one sync's packets must arrive
 * in order. decodeFinish must be called at the end to flush, fix, save and upload the sessions and
 * reset the index.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.support.annotation.NonNull;
import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.SleepDao;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.BandDataUploadUtil;
import com.xf9.smart.util.DZLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 睡眠解析处理类
 */

public class SleepDecoder {
    /**
     * Created on the first get() call and shared by all callers.
     */
    private static SleepDecoder sleepDecoder;
    private final SleepDao sleepDao;
    /**
     * Finished sessions waiting for decodeFinish; the open session is held in sleep.
     */
    private List<Sleep> sleeps = new ArrayList<>( );
    private Sleep sleep;
    /**
     * Index of the last decoded packet; it starts at -1 so the first packet lands on index 0.
     */
    private int sleepIndex = -1;
    private int timeCount = 0;
    /**
     * Per-state minute totals for the open session, reset by each header.
     */
    private int deepCount = 0;
    private int lightCount = 0;
    private int soberCount = 0;
    private int startTime = 0;
    private int endTime;
    private int target = 0;

    private SleepDecoder() {
        sleepDao = DBHelper.get( ).getSleepDao( );
    }

    public static SleepDecoder get() {
        if (sleepDecoder == null) {
            sleepDecoder = new SleepDecoder( );
        }
        return sleepDecoder;
    }

    /**
     * Used only to log a session's start and end times.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    /**
     * 解析睡眠数据
     */
    public void decodeSleep(byte[ ] buffer) {
        // Packets of 3 bytes or fewer carry no number and are ignored.
        if (buffer.length <= 3) {
            return;
        }
        int NO = ByteUtil.cbyte2Int(buffer[3]);
        // Example: after index 2 the expected index is 3; if NO is 5, indexes 3 and 4 are decoded
        // from 20 zero bytes, sleepIndex becomes 5, and the real packet is decoded at 5. If NO is
        // at or below the expected index, the packet is still decoded at the expected index.
        sleepIndex++;
        if (NO > sleepIndex) {
            //缺失的包用空数据补齐
            int count = NO - sleepIndex;
            for (int i = 0; i < count; i++) {
                int index = sleepIndex + i;
                decodeBuffer(index, new byte[20]);
            }
            sleepIndex = NO;
        }
        decodeBuffer(sleepIndex, buffer);
    }

    /**
     * 解析完成
     */
    public void decodeFinish() {
        // The open session is added here because no further header will close it.
        if (sleep != null) {
            sleeps.add(sleep);
        }
        if (sleeps == null || sleeps.size( ) == 0) {
            sleepIndex = -1;
            return;
        }
        // Saving runs first: fixSleepData changes sleepData and totals on these same objects, so
        // the upload sends the fixed values.
        saveSleep(sleeps);
        saveNetSleep(sleeps);
        // Clearing state and resetting the index lets the next sync start from packet 0.
        sleeps.clear( );
        sleep = null;
        sleepIndex = -1;
    }

    /**
     * 保存数据到云端
     */
    private void saveNetSleep(List<Sleep> sleeps) {
        if (sleeps == null || sleeps.isEmpty( )) {
            return;
        }
        BandDataUploadUtil.uploadSleepData(sleeps);
    }

    /**
     * 具体解析buffer数据
     *
     * @param index  解析的index
     * @param buffer 数据
     */
    private void decodeBuffer(int index, byte[ ] buffer) {
        Log.d("SleepDecoder", "buffer[3]=" + (buffer[3] & 0xff));
        try {
            // Each session takes four indexes: one header, then three data packets.
            if (index % 4 == 0) {
                resetData( );
                // Start time comes from bytes 4 to 8 and end time from bytes 9 to 13.
                startTime = getFormatTimeFormBuffer(4, buffer);
                endTime = getFormatTimeFormBuffer(9, buffer);
                DZLog.i("睡眠时间:" + sdf.format(DateUtil.getDateByUnixTime(startTime)) + "-->" + sdf.format(DateUtil.getDateByUnixTime(endTime)));
                target = getTarget(endTime);
                // A new header means the previous session is complete, so it moves to the list.
                if (sleep != null) {
                    sleeps.add(sleep);
                }
                sleep = new Sleep( );
                sleep.setUseId(MyApp.get( ).getUserInfo( ).getId( ));
                sleep.setStartTime(startTime);
                sleep.setEndTime(endTime);
            } else {
                // Before any header, sleep is null; the resulting exception is caught below and
                // the packet is dropped.
                parserData(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

    @NonNull
    private void parserData(byte[ ] buffer) throws Exception {
        // Pairs start at byte 4, so a 20-byte packet gives 8 pairs.
        int count = buffer.length - 4;
        JSONArray jsonArray = new JSONArray(sleep.getSleepData( ) == null ? "[]" : sleep.getSleepData( ));
        for (int i = 0; i < count / 2; i++) {
            int startIndex = i * 2 + 4;
            // State and minutes come from the same byte pair through ByteUtil. States 0, 1 and 2
            // add to the light, deep and sober totals; any other state is stored only in the JSON.
            int state = ByteUtil.cbyte4int(buffer[startIndex], buffer[startIndex + 1]);
            int timeLength = ByteUtil.cbyte4int1(buffer[startIndex], buffer[startIndex + 1]);
            if (state == -2) {
                System.out.println(String.format("%02X-%02X", buffer[startIndex], buffer[startIndex + 1]));
            }
            if (state == 1) {
                deepCount += timeLength;
            }
            if (state == 0) {
                lightCount += timeLength;
            }
            if (state == 2) {
                soberCount += timeLength;
            }
            timeCount += timeLength;
            // Each pair becomes {"<state>": minutes} and is appended to the session's sleepData,
            // so the three data packets build one array.
            JSONObject object = new JSONObject( );
            try {
                object.put(state + "", timeLength);
            } catch (JSONException e) {
                e.printStackTrace( );
            }
            jsonArray.put(object);
        }
        DZLog.i("----------------");
        // The totals are overwritten with running counters that have built up since the header, so
        // they cover every data packet so far.
        sleep.setDeviceMac(MyApp.get( ).getConfigShare( ).getBleMac( ));
        sleep.setSleepData(jsonArray.toString( ));
        sleep.setSoberTotal(soberCount);
        sleep.setDeepTotal(deepCount);
        sleep.setLightTotal(lightCount);
        sleep.setTarget(target);
    }

    /**
     * The target comes from AppUtil for the calendar day of the end time.
     */
    private int getTarget(int endTime) {
        Calendar calendar = Calendar.getInstance( );
        calendar.setTime(DateUtil.getDateByUnixTime(endTime));
        return AppUtil.getSleepTarget(calendar);
    }

    /**
     * 重置数据
     */
    private void resetData() {
        timeCount = 0;
        deepCount = 0;
        lightCount = 0;
        soberCount = 0;
        startTime = 0;
        endTime = 0;
        target = 0;
    }

    /**
     * 获取时间
     */
    private int getFormatTimeFormBuffer(int start, byte[ ] buffer) {
        // Five one-byte fields: year offset from 2000, month, day, hour and minute. They are
        // formatted as 12 digits in yyyyMMddHHmm order, then DateUtil turns them into Unix
        // seconds.
        int year = ByteUtil.cbyte2intHigh(buffer, start, 1);
        int month = ByteUtil.cbyte2intHigh(buffer, start + 1, 1);
        int day = ByteUtil.cbyte2intHigh(buffer, start + 2, 1);
        int hour = ByteUtil.cbyte2intHigh(buffer, start + 3, 1);
        int min = ByteUtil.cbyte2intHigh(buffer, start + 4, 1);
        String data = String.format("%04d%02d%02d%02d%02d", year + 2000, month, day, hour, min);
        LogUtil.e("time:" + data);
        return DateUtil.getUnixByFomateStr(data, "yyyyMMddHHmm");
    }


    /**
     * 保存睡眠数据到数据库
     */
    private void saveSleep(List<Sleep> sleeps) {
        // A stored row is matched by start time, user and MAC. A match only gets its sleepData
        // replaced, not its totals. An exception skips only that session, and the remaining
        // sessions are still stored.
        for (Sleep s : sleeps) {
            try {
                s.setSleepData(fixSleepData(s));
                Sleep lastData = getExistSleep(s.getStartTime( ));
                if (lastData == null) {
                    sleepDao.insert(s);
                } else {
                    lastData.setSleepData(s.getSleepData( ));
                    sleepDao.update(lastData);
                }
            } catch (Exception e) {
                e.printStackTrace( );
            }
        }
    }

    /**
     * 修正开始结束时间与睡眠数据不符合的情况
     */
    private String fixSleepData(Sleep sleep) throws JSONException {
        // Sums the minutes of every entry; lastType ends as the state key of the last entry that
        // had one.
        JSONArray array = new JSONArray(sleep.getSleepData( ));
        int minutes = 0;
        String lastType = "0";
        for (int i = 0; i < array.length( ); i++) {
            JSONObject object = array.getJSONObject(i);
            if (object.has("0")) {
                minutes += object.optInt("0");
                lastType = "0";
            }
            if (object.has("1")) {
                minutes += object.optInt("1");
                lastType = "1";
            }
            if (object.has("2")) {
                minutes += object.optInt("2");
                lastType = "2";
            }
        }
        // Recorded span in minutes. Example: a span of 480 and a sum of 470 give an offset of 10,
        // so a last entry {"1":30} becomes {"1":40} and the deep total grows by 10. A span no
        // longer than the sum leaves the data unchanged.
        int real = (sleep.getEndTime( ) - sleep.getStartTime( )) / 60;
        if (real > minutes) {
            int timeOffset = real - minutes;
            // With an empty array this index is -1 and getJSONObject throws a JSONException, which
            // saveSleep catches.
            JSONObject lastObj = array.getJSONObject(array.length( ) - 1);
            int value = lastObj.optInt(lastType);
            lastObj.put(lastType, value + timeOffset);
            switch (lastType) {
                case "0":
                    sleep.setLightTotal(sleep.getLightTotal( ) + (timeOffset));
                    break;
                case "1":
                    sleep.setDeepTotal(sleep.getDeepTotal( ) + timeOffset);
                    break;
                case "2":
                    sleep.setSoberTotal(sleep.getSoberTotal( ) + timeOffset);
                    break;
            }
        }
        return array.toString( );
    }

    /**
     * 获取数据库存的sleep数据
     */
    private Sleep getExistSleep(int startTime) {
        // Matches by start time, user and device MAC; unique() returns null when no row matches.
        QueryBuilder<Sleep> sleepQueue = sleepDao.queryBuilder( );
        sleepQueue.where(SleepDao.Properties.StartTime.eq(startTime),
                SleepDao.Properties.UseId.eq(MyApp.get( ).getUserInfo( ).getId( )),
                SleepDao.Properties.DeviceMac.eq(MyApp.get( ).getConfigShare( ).getBleMac( )))
                .build( );
        Sleep sleep = sleepQueue.unique( );
        return sleep;
    }
}
