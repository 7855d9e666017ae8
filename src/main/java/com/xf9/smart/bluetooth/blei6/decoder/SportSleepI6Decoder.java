/*
 * Turns packets from a wristband into step, distance, calorie and sleep records, kept per day in
 * 48 half-hour slots. decoder routes each packet by its command byte. A real-time packet updates a
 * shared in-memory cache and posts an event on the bus. History packets fill slots backward from
 * an end time and are saved when the transfer finishes. That save writes one Sport row per day
 * through the DAO, refreshes the cache with the newest day and posts a UI event.
 */
package com.xf9.smart.bluetooth.blei6.decoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.bluetooth.blei6.compat.I6CompatUtil;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.SportDao;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.DZLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.util.CalendarUtil;
import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportSleepI6Decoder {

    /**
     * Created on the first call to get() and reused after that; the DAO is fetched once in the
     * constructor.
     */
    private static SportSleepI6Decoder sportDecoder;
    private final SportDao sportDao;

    private SportSleepI6Decoder() {
        sportDao = DBHelper.get().getSportDao();
    }

    public static SportSleepI6Decoder get() {
        if (sportDecoder == null) {
            sportDecoder = new SportSleepI6Decoder();
        }
        return sportDecoder;
    }

    /**
     * Each array holds one day in 48 half-hour slots, so slot n covers hour n/2 and minute 0 or
     * 30. History packets write into these arrays across calls.
     */
    int[] stepArrays = new int[48];
    int[] distanceArrays = new int[48];
    int[] calArrays = new int[48];
    int[] sleepArrays = new int[48];
    /**
     * History transfer state kept between packets. Command 0x07 sets endTime, count and index, and
     * later 0x08 packets read them, so 0x07 must arrive first.
     */
    private long endTime;
    private int count;
    private int index;


    /**
     * 0—深睡（Deep sleep）
     * 1—浅睡/体动（Light sleep)
     * 2—醒（Sober）
     */
    private int getstatus(int sleep) {
        // The top two bits give the sleep stage. For values built by convertX9Sleep, 16414 >> 14 =
        // 1 (light).
        return sleep >> 14;
    }

    /**
     * 低14位：表示半小时内后处理睡眠分期的时间，单位为分钟，此处为30
     * 高2位：00—深睡（Deep sleep）; 01—浅睡/体动（Light sleep)；10—醒（Sober）
     */
    private int gettime(int status) {
        // Masks off the stage bits and keeps the minutes. For example, 16414 & 0x3fff = 30.
        return status & 0x3fff;
    }

    /**
     * Adds up all slots of one day. Example: [100, 0, 250] gives 350.
     */
    public int totalArrays(int[] array) {
        int total = 0;
        for (int anArray : array) {
            total += anArray;
        }
        return total;
    }

    public void decoderRealTime(byte[] data) {
        // The step count is little-endian in bytes 3 (low) and 4 (high), so to16Bit takes the high
        // byte first. The battery level is the signed byte 11.
        int step = to16Bit(data[4], data[3]);
        int target = to16Bit(data[10], data[9]);
        int battery = data[11];
        // The minutes are little-endian in bytes 12 and 13. Example: 0x2C, 0x01 gives 44 + 256 =
        // 300.
        int sportTime = ((int) data[12] & 0xFF) + ((int) (data[13] << 8) & 0xFFFF);
        I6CompatUtil.BATTERY = battery;
        //使用运动数据
        int distance = Math.round((float) step * 60 / (float) 100000 * 1000);//计算路程
        int cal = Math.round((float) distance * 60 * 1.036f);//计算卡路里

        LogUtil.e(step + "" + distance + "" + cal + "\n运动时间（分钟数)：" + sportTime + "" + battery + "\n运动目标百分值：" + target);
        saveToCache(step, distance, cal, sportTime);//保存到缓存
        sendByRx(step, distance, cal, sportTime);//直接发消息更新
    }


    public void decoder(byte[] data) {
        // The command sits at byte 2 as a signed byte. That is why the 0xee case below is written
        // as (byte) 0xee.
        int cmd = data[2];
        switch (cmd) {
            case 5:
                decoderRealTime(data);
                break;
            default:
                parserData(data);
        }

    }


    /**
     * Finished days, newest first. Each entry holds the arrays that were filled before reSetData
     * swapped in fresh ones.
     */
    private List<int[]> stepList = new ArrayList<>();
    private List<int[]> distanceList = new ArrayList<>();
    private List<int[]> calList = new ArrayList<>();
    private List<int[]> sleepList = new ArrayList<>();

    private void parserData(byte[] data) {
        int cmd = data[2];
        switch (cmd) {
            case 0x07://第一包有睡眠的
                // Header packet of a history transfer. It drops the results of any earlier
                // transfer before starting a new one.
                reSetData();
                stepList.clear();
                distanceList.clear();
                calList.clear();
                sleepList.clear();
                // Total number of records expected, read as an unsigned byte.
                count = ((int) data[3]) & 0xff;
                // The Unix time in bytes 4 to 7 is little-endian. The converted value is later
                // used as milliseconds, through setTimeInMillis and SimpleDateFormat.
                int unixTimes = longToByteTime(data[4], data[5], data[6], data[7]);
                endTime = com.xf9.smart.util.DateUtil.getUTCTime(unixTimes);
                int hour = ((int) data[8]) & 0xff;
                int min = ((int) data[9]) & 0xff;
                // Start slot for the first record. 14:45 gives 28 + 1 = 29. A minute of exactly 30
                // stays on the even slot, because the test is > 30.
                index = hour * 2;
                if (min > 30) {
                    index += 1;
                }
                int cur_index = ((int) data[10]) & 0xff;
                // This first record has the same layout as the ones in 0x08: step low and high in
                // bytes 11 and 12, and the sleep byte in 13.
                int step = to16Bit(data[12], data[11]);
                int sleep = ((int) data[13]) & 0xff;
                sleep = convertX9Sleep(sleep);
                int distance = Math.round((float) step * 60 / (float) 100000 * 1000);//计算路程
                int cal = Math.round((float) distance * 60 * 1.036f);//计算卡路里
                System.out.println("" + count + "" + cur_index + "" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime) + "" + index + "" + String.format("", index / 2, index % 2 == 0 ? 0 : 30) + "" + step + "" + distance + "" + cal + String.format("", getstatus(sleep), gettime(sleep)));
                stepArrays[index] = step;
                distanceArrays[index] = distance;
                calArrays[index] = cal;
                sleepArrays[index] = sleep;

                // A transfer with a single record is complete after this header packet.
                if (count == 1) {
                    decoderFinish();
                }
                break;
            case 0x08:
                int _cur_index = 0;
                // The body is 4-byte records of [record index, step low, step high, sleep byte],
                // starting at offset 3. The last 4 bytes of the packet are never read as a record.
                for (int i = 3; i < data.length - 4; i += 4) {
                    // Stops once the record numbered count-1 has been read. The check happens
                    // before the next record is read, so that last record is still stored.
                    if (_cur_index >= count - 1) {
                        break;
                    }
                    // The slot is decremented before it is written, so each record lands one
                    // half-hour earlier than the one before it.
                    index--;
                    _cur_index = data[i];
                    _cur_index = ((int) _cur_index) & 0xff;
                    step = to16Bit(data[i + 2], data[i + 1]);
                    sleep = data[i + 3];
                    sleep = ((int) sleep) & 0xff;
                    sleep = convertX9Sleep(sleep);
                    distance = Math.round((float) step * 60 / (float) 100000 * 1000);//计算路程
                    cal = Math.round((float) distance * 60 * 1.036f);//计算卡路里
                    System.out.println("" + _cur_index + "" + index + "" + String.format("", index / 2, index % 2 == 0 ? 0 : 30) + "" + step + "" + distance + "" + cal + String.format("", getstatus(sleep), gettime(sleep)));
                    stepArrays[index] = step;
                    distanceArrays[index] = distance;
                    calArrays[index] = cal;
                    sleepArrays[index] = sleep;
                    // When slot 0 has been written the day is full. Its arrays are queued and
                    // filling goes on from the previous day's last slot, since index 48 becomes 47
                    // on the next decrement.
                    if (index <= 0) {
                        stepList.add(stepArrays);
                        distanceList.add(distanceArrays);
                        calList.add(calArrays);
                        sleepList.add(sleepArrays);
                        index = 48;
                        // New arrays must be allocated here. The lists keep references to the old
                        // ones, so clearing them in place would overwrite the saved day.
                        reSetData();
                        System.out.println(">>>>>>>>>>>>>>> 保存了一天的数据,然后继续前一天" + index);
                    }
                }
                // If the last record has not been seen yet, more 0x08 packets are expected and
                // nothing is saved. The increment only affects the local value.
                if (_cur_index < count - 1) {
                    _cur_index++;
                    System.out.println(String.format("", _cur_index));
                } else {
                    decoderFinish();
                }
                break;
            // Ends the transfer early and saves whatever has been collected so far.
            case (byte) 0xee:
                decoderFinish();
                break;
        }
    }

    public void decoderFinish() {
        System.out.println("");
        // Queues the day still being filled, which may be partial. List entry 0 is therefore
        // always the day of endTime.
        stepList.add(stepArrays);
        distanceList.add(distanceArrays);
        calList.add(calArrays);
        sleepList.add(sleepArrays);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        Sport sportTemp = null;
        // Starts at endTime's day and steps the calendar back one day after each day that builds
        // without error. List order runs from newest to oldest.
        for (int i = 0; i < stepList.size(); i++) {
            Sport temp;
            try {
                temp = getSport(i, calendar);
            } catch (Exception e) {
                // If a day's Sport cannot be built, that day is skipped before its sleep records
                // are built and before the calendar moves back.
                continue;
            }
            List<Sleep> sleeps = getSleep(i, calendar);
            saveSleep(sleeps);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            if (i == 0) {
                sportTemp = temp;
            }
            saveSport(temp);
        }
        // The cache is reloaded from the newest day, the one at list index 0.
        updateCache(sportTemp);
        reSetData();
        //发送更新ui事件
        try {
            Bundle bundle = new Bundle();
            bundle.putString("history_step_update_ui", "");
            RxBus.getInstance().send(bundle);
            DZLog.i("发送更新UI 事件");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Sport getSport(int i, Calendar calendar) {
        JSONArray stepJson = new JSONArray();
        JSONArray distanceJson = new JSONArray();
        JSONArray calJson = new JSONArray();
        Sport sport = getDefaultSport(calendar);
        // Serialises all 48 slots in order, so the stored JSON arrays always have 48 numbers and
        // keep their slot positions.
        for (int j = 0; j < 48; j++) {
            stepJson.put(stepList.get(i)[j]);
            distanceJson.put(distanceList.get(i)[j]);
            calJson.put(calList.get(i)[j]);
        }

        int total = totalArrays(stepList.get(i));
        int totalDis = totalArrays(distanceList.get(i));
        int totalCal = totalArrays(calList.get(i));
        sport.setStep(total);
        sport.setCal(totalCal);
        sport.setDistance(totalDis);

        sport.setSportData(stepJson.toString());
        sport.setDistanceData(distanceJson.toString());
        sport.setCalData(calJson.toString());
        return sport;
    }

    private int getStepsNumber(byte step1, byte step2) {
        return ((int) (step1 * 256) + (int) step2) & 0xffff;
    }


    /**
     * Puts the four bytes together with the first argument as the lowest byte. For example, 0x10,
     * 0x20, 0x30, 0x40 gives 0x40302010.
     */
    private int longToByteTime(byte elli, byte ellh, byte ehil, byte ehih) {
        int value = 0;
        elli = (byte) (0xffff & elli);
        ellh = (byte) (0xffff & ellh);
        ehil = (byte) (0xffff & ehil);
        ehih = (byte) (0xffff & ehih);
        // Masking each shifted byte removes the sign extension of negative bytes. For example,
        // (byte) 0xFF << 8 becomes 0xFF00.
        value |= (elli << 0) & 0x000000ff;
        value |= (ellh << 8) & 0x0000ffff;
        value |= (ehil << 16) & 0x00ffffff;
        value |= (ehih << 24) & 0xffffffff;
        return value;
    }

    /**
     * Maps a raw sleep byte to a 30-minute value in the gettime/getstatus layout. 0 to 9 is light,
     * 10 to 30 is deep and above 30 is awake.
     */
    private int convertX9Sleep(int sleep) {
        int sleep_status = 0;
        int time = 30;
        if (sleep >= 0 && sleep <= 10) {//浅
            sleep_status = 1;
        }
        // 10 matches both ranges, and this later check makes it deep.
        if (sleep >= 10 && sleep <= 30) {//深
            sleep_status = 0;
        }
        if (sleep > 30) {//醒
            sleep_status = 2;
        }

        int status = (sleep_status == 0) ? 0 : sleep_status;
        // Example: a raw 45 is awake, giving 2 << 14 | 30 = 32798.
        return time | (status & 0x03) << 14;
    }

    /**
     * b1 is the high byte and b2 the low byte. For example, 0x01 and 0x2C give 300.
     */
    private int to16Bit(byte b1, byte b2) {
        return ((b1 & 0xFF) * 256) + (b2 & 0xFF) & 0xFFFF;
    }


    /**
     * Turns a running total into the increment for one slot by subtracting the sum of all earlier
     * slots. Later slots are left as they are.
     */
    public String updateArray(String json, int index, int value) {
        JSONArray changeArray = null;
        try {
            changeArray = new JSONArray(json);
            int total = 0;
            for (int i = 0; i < index; i++) {
                total += changeArray.getInt(i);
            }
            // Example: with [100, 200, 0, ...], index 2 and a value of 450, slot 2 becomes 150.
            changeArray.put(index, value - total);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return changeArray.toString();

    }

    /**
     * @param currentTime 时间
     * @return 当前时间的在数组的索引号
     */
    private int getArrayIndex(String currentTime) {
        // Input without a colon maps to slot 0. Otherwise 09:30 gives 18 + 1 = 19. Unlike the
        // history parser, minute 30 here moves to the odd slot.
        int index = 0;
        if (currentTime.contains(":")) {
            String[] numbers = currentTime.split(":");
            int hour = getNumber(numbers[0]);
            int minute = getNumber(numbers[1]);
            index = hour * 2;
            if (minute >= 30) {
                index++;
            }
        }
        return index;
    }

    private int getNumber(String s) {
        // A leading zero is dropped by keeping only the second character, so "07" gives 7. Only
        // the first two characters of such a string are read.
        int _s = Integer.parseInt(s.startsWith("0") ? String.valueOf(s.charAt(1)) : s);
        return _s;
    }

    private void sendByRx(int step, int distance, int cal, int time) {
        //发送消息更新UI
        try {
            Bundle bundle = new Bundle();
            // Receivers read the array by position: step, distance, calories, minutes.
            int[] array = new int[]{step, distance, cal, time};
            bundle.putIntArray("real_time_step", array);
            RxBus.getInstance().send(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveToCache(int step, int distance, int cal, int time) {
        String saveTime = MyApp.get().getRealSportCache().getDate();
        // An empty cache date counts as today, so no day rollover is done.
        if (TextUtils.isEmpty(saveTime)) {
            saveTime = DateUtil.getNowStringTime("yyyy-MM-dd");
        }

        // The cache still holds an earlier day. Its totals are saved as that day's Sport row and
        // the three slot arrays are reset to 48 zeros.
        if (!saveTime.equals(DateUtil.getNowStringTime("yyyy-MM-dd"))) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getDateByFormatStr(saveTime, "yyyy-MM-dd"));
            Sport sport = MyApp.get().getCacheSport(calendar);
            saveSport(sport);
            JSONArray defaultArray = new JSONArray();
            for (int i = 0; i < 48; i++) {
                defaultArray.put(0);
            }

            MyApp.get().getRealSportCache().setCalArray(defaultArray.toString());
            MyApp.get().getRealSportCache().setStepArray(defaultArray.toString());
            MyApp.get().getRealSportCache().setDistanceArray(defaultArray.toString());
        }

        MyApp.get().getRealSportCache().setStepCount(step);
        MyApp.get().getRealSportCache().setDisCount(distance);
        MyApp.get().getRealSportCache().setCalCount(cal);
        MyApp.get().getRealSportCache().setMinute(time);
        String currentTime = DateUtil.getNowStringTime("");
        // Picks the half-hour slot for the current time. That slot receives the part of today's
        // running totals not already counted in earlier slots.
        int index = getArrayIndex(currentTime);
        String stepArray = MyApp.get().getRealSportCache().getStepArray();
        String disArray = MyApp.get().getRealSportCache().getDistanceArray();
        String calArray = MyApp.get().getRealSportCache().getCalArray();

        Log.d("SportDecoder", String.format("step=%s,distance=%s,cal=%s,time=%s,index=%d,currentTime=%s", step, distance, cal, time, index, currentTime));

        Log.d("SportDecoder", "" + stepArray);
        // Example: a total of 1200 steps with 1000 in earlier slots stores 200 in the current
        // slot.
        stepArray = updateArray(stepArray, index, step);
        Log.d("SportDecoder", "" + stepArray);
        disArray = updateArray(disArray, index, distance);
        calArray = updateArray(calArray, index, cal);

        MyApp.get().getRealSportCache().setStepArray(stepArray);
        MyApp.get().getRealSportCache().setDistanceArray(disArray);
        MyApp.get().getRealSportCache().setCalArray(calArray);
    }

    /**
     * Takes Unix seconds and returns the sleep target for that date.
     */
    private int getTarget(int endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.getDateByUnixTime(endTime));
        return AppUtil.getSleepTarget(calendar);
    }

    private void updateCache(Sport sport) {
        String saveTime = MyApp.get().getRealSportCache().getDate();
        // When the cached day differs from the given Sport's date, the cache is moved to that date
        // before the values below overwrite it.
        if (TextUtils.isEmpty(saveTime) || !saveTime.equals(sport.getDate())) {
            MyApp.get().getRealSportCache().setDate(sport.getDate());
            MyApp.get().getRealSportCache().setCalCount(0);
            MyApp.get().getRealSportCache().setDisCount(0);
            MyApp.get().getRealSportCache().setStepCount(0);
        }
        MyApp.get().getRealSportCache().setCalCount(sport.getCal());
        MyApp.get().getRealSportCache().setDisCount(sport.getDistance());
        MyApp.get().getRealSportCache().setStepCount(sport.getStep());

        // Replaces the cached slot arrays with the stored JSON, so later real-time updates
        // continue from the history values.
        MyApp.get().getRealSportCache().setStepArray(sport.getSportData());
        MyApp.get().getRealSportCache().setDistanceArray(sport.getDistanceData());
        MyApp.get().getRealSportCache().setCalArray(sport.getCalData());
    }

    private void saveSleep(List<Sleep> sleepList) {
    }


    /**
     * @param i         数据天数的索引
     * @param endTime   天数的最后结束时间
     */
    private List<Sleep> getSleep(int i, Calendar endTime) {
        // Builds one Sleep per half-hour slot of day i, starting at midnight of endTime's date in
        // Unix seconds.
        List<Sleep> sleeps = new ArrayList<>();

        int totalDeep = 0;
        int totalLight = 0;
        int totalSober = 0;

        int time = (int) (endTime.getTimeInMillis() / 1000);
        // Works on a clone, so the caller's calendar, which decoderFinish keeps stepping back, is
        // not moved to the start of the day.
        int sTime = (int) (CalendarUtil.startOfDay((Calendar) endTime.clone()).getTimeInMillis() / 1000);

        for (int k = 0; k < 48; k++) {
            int sleep = sleepList.get(i)[k];
            int status = getstatus(sleep);
            int timeStep = gettime(sleep);

            // Full awake slots produce no record, but the start time still advances so that later
            // records stay on their slot boundaries. Slots that were never filled are 0, which
            // reads as deep with 0 minutes, so they still produce a record.
            if (status == 2 && timeStep == 30) {
                sTime += 30 * 60;//半个小时秒数
                continue;
            }
            if (status == 0) {//深
                totalDeep += timeStep;
            }
            if (status == 1) {//浅
                totalLight += timeStep;
            }
            if (status == 2) {//醒
                totalSober += timeStep;
            }

            // The record's data is a single-element array that maps the stage digit to minutes,
            // for example [{"1":30}].
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("" + status, timeStep);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);

            Sleep sleep1 = new Sleep();
            sleep1.setStartTime(sTime);
            sleep1.setEndTime(sleep1.getStartTime() + 30 * 60);
            sleep1.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
            sleep1.setSleepData(jsonArray.toString());
            // The totals are cumulative up to this slot. Light, light, deep gives light totals of
            // 30, 60, 60 and deep totals of 0, 0, 30.
            sleep1.setSoberTotal(totalSober);
            sleep1.setDeepTotal(totalDeep);
            sleep1.setLightTotal(totalLight);
            sleep1.setTarget(getTarget(time));

            sleeps.add(sleep1);
            sTime += 30 * 60;//半个小时秒数
        }
        return sleeps;
    }


    private void saveSport(Sport sport) {

        // A day is identified by date, user id and device MAC. If there is a matching row it is
        // updated, otherwise a new row is inserted.
        Sport key = existSport(sport);

        if (key == null) {
            LogUtil.e("saveSport----------->" + "数据不存在");
            sportDao.insert(sport);
        } else {
            LogUtil.e("saveSport----------->" + "数据存储了" + sport.getStep() + "-----" + sport.getSportData());
            // Only the totals and slot JSON are copied, so the existing row keeps its key and
            // other fields, including the target.
            key.setStep(sport.getStep());
            key.setDistance(sport.getDistance());
            key.setCal(sport.getCal());
            key.setSportData(sport.getSportData());
            key.setDistanceData(sport.getDistanceData());
            key.setCalData(sport.getCalData());
            sportDao.update(key);
        }
    }


    public Sport existSport(Sport sport) {
        QueryBuilder<Sport> queryBuilder = sportDao.queryBuilder();
        // The date has to be in the same yyyy-MM-dd form that getDefaultSport writes.
        queryBuilder.where(SportDao.Properties.Date.eq(sport.getDate()),
                SportDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()),
                SportDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac())
        ).build();
        Sport key = queryBuilder.unique();
        return key;
    }

    public Sport getDefaultSport(Calendar clicked) {
        Sport sport = new Sport();
        sport.setUseId(MyApp.get().getUserInfo().getId());
        // The date string is the day key that existSport matches on.
        sport.setDate(DateUtil.getStringByDate(clicked.getTime(), "yyyy-MM-dd"));
        sport.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
        sport.setTarget(AppUtil.getStepTarget(clicked));
        return sport;
    }


    /**
     * New arrays are allocated instead of clearing the old ones, so the arrays already queued in
     * the lists keep their data.
     */
    private void reSetData() {
        stepArrays = new int[48];
        distanceArrays = new int[48];
        calArrays = new int[48];
        sleepArrays = new int[48];
    }

}
