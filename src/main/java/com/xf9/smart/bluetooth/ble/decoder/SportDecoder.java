/*
 * Turns step, distance and calorie packets from the band into daily Sport records and a live cache
 * of today's activity. Real-time packets carry today's running totals, which update the shared
 * RealSportCache, are split into 48 half-hour slots and are broadcast over RxBus. History packets
 * come through decoderSport, decoderDistance and decoderCal, each adding eight slot values per
 * packet to its own list. decoderFinish must be called after them: it turns every 48 slots into
 * one day, newest first, saves and uploads the days, refreshes the cache and clears the lists.
 */
package com.xf9.smart.bluetooth.ble.decoder;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.bluetooth.ble.sdk.utils.ByteUtil;
import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.SportDao;
import com.xf9.smart.util.AppUtil;
import com.xf9.smart.util.BandDataUploadUtil;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.share.RealSportCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;


public class SportDecoder {

    /**
     * Created on the first call to get() and reused afterwards, so the history lists and indexes
     * persist between calls until reSetData.
     */
    public static SportDecoder sportDecoder;
    /**
     * Eight slot values per packet and 48 per day; getSport reads the three lists side by side by
     * position.
     */
    private List<Integer> stepList = new ArrayList<>();
    private List<Integer> distanceList = new ArrayList<>();
    private List<Integer> calList = new ArrayList<>();

    /**
     * Id of the last packet placed in each list; -1 means none yet, so the first expected id is 0.
     */
    private int stepIndex = -1;
    private int distanceIndex = -1;
    private int calIndex = -1;

    private SportDao sportDao;

    private SportDecoder() {
        sportDao = DBHelper.get().getSportDao();
    }

    public static SportDecoder get() {
        if (sportDecoder == null) {
            sportDecoder = new SportDecoder();
        }

        return sportDecoder;
    }

    /**
     * Step is read from four bytes at offset 3, distance from four at 7, calories from four at 11
     * and time from two at 15. A packet whose four values are all zero is dropped before the cache
     * or the bus is touched.
     */
    public void decoderRealTime(byte[] btbytes) {
        int step = ByteUtil.cbyte2intHigh(btbytes, 3, 4);
        int distance = ByteUtil.cbyte2intHigh(btbytes, 7, 4);
        int cal = ByteUtil.cbyte2intHigh(btbytes, 11, 4);
        int time = ByteUtil.cbyte2intHigh(btbytes, 15, 2);

        if(step == 0 && distance == 0 && cal == 0 && time == 0){
            return;
        }

        saveToCache(step,distance,cal,time);

        sendByRx(step,distance,cal,time);
    }

    /**
     * 历史数据接收
     */

    public void decoderSport(byte[] btbytes) {
        if (btbytes.length < 20) {
            return;
        }
        // stepIndex now holds the id this packet should have, and byte 3 holds its real id. If the
        // real id is ahead, each missing packet is padded with eight zero slots so later values
        // keep their positions. Example: with stepIndex -1 and a first packet of id 2, stepIndex
        // becomes 0, 16 zeros are added, stepIndex jumps to 2 and the values land in slots 16 to
        // 23. An id at or below the expected one is appended without padding.
        stepIndex++;
        int id = ByteUtil.cbyte2Int(btbytes[3]);
        if (id > stepIndex) {
            //补零
            int nullCount = id - stepIndex;
            for (int i = 0; i < nullCount; i++) {
                setStepList(new byte[20], stepList);
            }
            stepIndex = id;
        }
        setStepList(btbytes, stepList);
    }

    public void decoderDistance(byte[] btbytes) {
        if (btbytes.length < 20) {
            return;
        }

        // Same gap filling as decoderSport, applied to distanceList and its own index.
        distanceIndex++;
        int id = ByteUtil.cbyte2Int(btbytes[3]);
        if (id > distanceIndex) {
            //补零
            int nullCount = id - distanceIndex;
            for (int i = 0; i < nullCount; i++) {
                setStepList(new byte[20], distanceList);
            }
            distanceIndex = id;
        }
        setStepList(btbytes, distanceList);
    }

    public void decoderCal(byte[] btbytes) {
        if (btbytes.length < 20) {
            return;
        }

        // Same gap filling as decoderSport, applied to calList and its own index.
        calIndex++;
        int id = ByteUtil.cbyte2Int(btbytes[3]);
        if (id > calIndex) {
            //补零
            int nullCount = id - calIndex;
            for (int i = 0; i < nullCount; i++) {
                setStepList(new byte[20], calList);
            }
            calIndex = id;
        }
        setStepList(btbytes, calList);
    }

    public void decoderFinish() {

        // Only the step list sets the day count, and integer division drops a partial day: 100
        // slots give two days and the last 4 slots are ignored.
        int dayCount = stepList.size() / 48;
        // The calendar starts at today and moves back one day per iteration, so day i is dated i
        // days ago. It also moves back when getSport fails, which keeps the later days on their
        // own dates.
        Calendar calendar = Calendar.getInstance();
        Sport sportToday = null;
        List<Sport> sportList = new ArrayList<>();
        for(int i=0;i<dayCount;i++){
            Sport sport;
            try{
                // getSport reads distanceList and calList at the same positions as stepList, so a
                // shorter list throws here and that day is neither saved nor uploaded.
                sport = getSport(i, calendar);
            }catch (Exception e){
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                continue;
            }

            calendar.add(Calendar.DAY_OF_YEAR, -1);
            // Only a successfully built day 0 becomes today's record; otherwise sportToday stays
            // null and updateCache leaves the cache alone.
            if(i == 0){
                sportToday = sport;
            }
            sportList.add(sport);

            saveSport(sport);
        }

        //上传数据
        BandDataUploadUtil.uploadSportData(sportList);
        updateCache(sportToday);
        // Must come after getSport and updateCache have used the lists; resetting the indexes
        // makes the next sync expect packet id 0 again.
        reSetData();

        //通知ui刷新
        try {
            Bundle bundle = new Bundle();
            bundle.putString("history_step_update_ui", "");
            RxBus.getInstance().send(bundle);
            DZLog.i("发送更新UI 事件");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCacheSport() {
        // An empty MAC means no band is bound, and nothing is written.
        String bleMac = MyApp.get().getConfigShare().getBleMac();
        //如果设备已经绑定
        if (!TextUtils.isEmpty(bleMac)) {
            //保存实时数据
            Sport sport = MyApp.get().getCacheSport(Calendar.getInstance());

            // saveRealSport inserts the record or updates its totals and time; saveSport then
            // finds that row and also overwrites target, date and the slot arrays.
            saveRealSport(sport);

            saveSport(sport);
        }
    }

    private void setStepList(byte[] btbytes, List<Integer> stepList) {
        // Reads eight two-byte values at offsets 4, 6 and so on up to 18, so a zero-filled 20-byte
        // array adds eight zeros.
        for (int i = 0; i < 8; i++) {
            int step = ByteUtil.cbyte2intHigh(btbytes, i * 2 + 4, 2);
            stepList.add(step);
        }
    }

    private void saveRealSport(Sport sport) {
        // On an existing row only the totals and time change; target and slot data stay as stored.
        Sport dbSport = existSport(sport);
        if (dbSport == null) {
            sportDao.insert(sport);
        } else {
            dbSport.setDistance(sport.getDistance());
            dbSport.setCal(sport.getCal());
            dbSport.setStep(sport.getStep());
            dbSport.setTimeInterval(sport.getTimeInterval());
            sportDao.update(dbSport);
        }
    }

    private void saveSport(Sport sport) {
        Sport dbSport = existSport(sport);
        if (dbSport == null) {
            long insert = sportDao.insert(sport);
            LogUtil.e("saveSport----------->数据不存在,添加" + insert);
        } else {
            LogUtil.e("saveSport----------->数据存储了" + sport.getStep() + "-----" + sport.getSportData());
            dbSport.setTarget(sport.getTarget());
            dbSport.setTimeInterval(sport.getTimeInterval());
            dbSport.setStep(sport.getStep());
            dbSport.setDistance(sport.getDistance());
            dbSport.setCal(sport.getCal());
            dbSport.setDate(sport.getDate());
            dbSport.setSportData(sport.getSportData());

            dbSport.setDistanceData(sport.getDistanceData());
            dbSport.setCalData(sport.getCalData());

            sportDao.update(dbSport);
        }
    }

    private Sport existSport(Sport sport) {
        QueryBuilder<Sport> qb = sportDao.queryBuilder();
        // A day is matched by its yyyy-MM-dd date, the current user id and the bound MAC; unique()
        // expects at most one such row and gives null when there is none.
        qb.where(SportDao.Properties.Date.eq(sport.getDate()),
                SportDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()),
                SportDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac()))
                .build();
        Sport tempSport = qb.unique();
        return tempSport;
    }

    /**
     * 新创建一个步数对象
     */
    public Sport getDefaultSport(Calendar calendar) {
        // Totals and slot data are left for the caller to fill.
        Sport sport = new Sport();
        sport.setUseId(MyApp.get().getUserInfo().getId());
        sport.setDate(DateUtil.getStringByDate(calendar.getTime(), "yyyy-MM-dd"));
        sport.setDeviceMac(MyApp.get().getConfigShare().getBleMac());
        sport.setTarget(AppUtil.getStepTarget(calendar));
        return sport;
    }

    private void saveToCache(int step, int distance, int cal, int time) {
        // An empty cache date counts as today, so the first packet never triggers a day change.
        String saveTime = MyApp.get().getRealSportCache().getDate();
        if (TextUtils.isEmpty(saveTime)) {
            saveTime = DateUtil.getNowStringTime("yyyy-MM-dd");
        }

        //时间不相等后,需要重置数据,并且保存数据
        if (!saveTime.equals(DateUtil.getNowStringTime("yyyy-MM-dd"))) {
            //保存数据
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getDateByFormatStr(saveTime, "yyyy-MM-dd"));
            Sport cacheSport = MyApp.get().getCacheSport(calendar);
            saveSport(cacheSport);
            //初始化变量
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < 48; i++) {
                jsonArray.put(0);
            }
            MyApp.get().getRealSportCache().setCalArray(jsonArray.toString());
            MyApp.get().getRealSportCache().setStepArray(jsonArray.toString());
            MyApp.get().getRealSportCache().setDistanceArray(jsonArray.toString());
        }
        MyApp.get().getRealSportCache().setStepCount(step);
        MyApp.get().getRealSportCache().setDisCount(distance);
        MyApp.get().getRealSportCache().setCalCount(cal);
        MyApp.get().getRealSportCache().setMinute(time);

        //更新每半小时的统计数据
        String currentTime = DateUtil.getNowStringTime("HH:mm");
        // The current half-hour slot gets the part of the running total not already held by
        // earlier slots.
        int index = getArrayIndex(currentTime);
        String stepArray = MyApp.get().getRealSportCache().getStepArray();
        String disArray = MyApp.get().getRealSportCache().getDistanceArray();
        String calArray = MyApp.get().getRealSportCache().getCalArray();

        Log.d("SportDecoder", String.format("step=%s,distance=%s,cal=%s,time=%s,index=%d,currentTime=%s", step, distance, cal, time, index, currentTime));
        Log.d("SportDecoder", "前=" + stepArray);

        String newStepArray = updateArray(stepArray, index, step);
        Log.d("SportDecoder", "后=" + newStepArray);

        String newDisArray = updateArray(disArray, index, distance);
        String newCalArray = updateArray(calArray, index, cal);

        MyApp.get().getRealSportCache().setStepArray(newStepArray);
        MyApp.get().getRealSportCache().setDistanceArray(newDisArray);
        MyApp.get().getRealSportCache().setCalArray(newCalArray);
    }

    private String updateArray(String array, int index, int value) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(array);
            // Sums the slots before index and stores the rest of the running total in slot index;
            // later slots are untouched. Example: at 09:45 the index is 19; if slots 0 to 18 hold
            // 3000 steps and the band reports 3200, slot 19 becomes 200. Later packets in the same
            // half hour overwrite that slot with the newer difference.
            int all = 0;
            for (int i = 0; i < index; i++) {
                all += jsonArray.getInt(i);
            }

            jsonArray.put(index, (value - all));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    private int getArrayIndex(String currentTime) {
        // Maps "HH:mm" to a slot from 0 to 47, two per hour: "13:05" gives 26 and "13:30" gives
        // 27. Text without a colon maps to slot 0.
        int index = 0;
        if (currentTime.contains(":")) {
            String[] array = currentTime.split(":");
            int h = getNumber(array[0]);
            int m = getNumber(array[1]);

            index = h * 2;
            if (m >= 30) {
                index++;
            }
        }
        return index;
    }

    private int getNumber(String s) {
        int h;
        // A leading zero is dropped by parsing only the second character, so "09" gives 9 and "00"
        // gives 0.
        if (s.startsWith("0")) {
            h = Integer.parseInt(String.valueOf(s.charAt(1)));
        } else {
            h = Integer.parseInt(s);
        }

        return h;
    }

    private void sendByRx(int step, int distance, int cal, int time) {
        // Any failure while posting is caught here so it does not escape decoderRealTime.
        try {
            Bundle bundle = new Bundle();
            bundle.putIntArray("real_time_step", new int[]{step, distance, cal, time});
            RxBus.getInstance().send(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveToDB(int step, int distance, int cal, int time) {
        // Builds today's record with the four values and writes it through saveRealSport, so only
        // those fields change on an existing row.
        Sport defaultSport = getDefaultSport(Calendar.getInstance());
        defaultSport.setStep(step);
        defaultSport.setCal(cal);
        defaultSport.setDistance(distance);
        defaultSport.setTimeInterval(time);
        saveRealSport(defaultSport);
    }

    private Sport getSport(int index, Calendar calendar) {
        int step = 0;
        int distance = 0;
        int cal = 0;
        JSONArray stepArray = new JSONArray();
        JSONArray distanceArray = new JSONArray();
        JSONArray calArray = new JSONArray();
        Sport sport = getDefaultSport(calendar);
        // Day index covers slots index*48 up to (index+1)*48, also bounded by the step list size;
        // day 1 uses slots 48 to 95.
        for (int i = index * 48; i < (index + 1) * 48 && i < stepList.size(); i++) {
            step += stepList.get(i);
            distance += distanceList.get(i);
            cal += calList.get(i);

            stepArray.put(stepList.get(i));
            distanceArray.put(distanceList.get(i));
            calArray.put(calList.get(i));
        }
        // Totals are sums of the slots, and each slot list is kept as JSON text; the time interval
        // is not set here.
        sport.setStep(step);
        sport.setCal(cal);
        sport.setDistance(distance);
        sport.setSportData(stepArray.toString());

        sport.setDistanceData(distanceArray.toString());
        sport.setCalData(calArray.toString());
        return sport;
    }

    /*
     * 更新缓存
     * */
    private void updateCache(Sport todaySport) {
        if (todaySport != null) {
            try {
                RealSportCache cache = MyApp.get().getRealSportCache();
                if (cache != null) {
                    String cacheDate = cache.getDate();
                    // A missing or different cache date is switched to this record's date, so
                    // saveToCache then treats this day as the cached day.
                    if (TextUtils.isEmpty(cacheDate) || !cacheDate.equals(todaySport.getDate())) {
                        cache.setDate(todaySport.getDate());
                        cache.setCalCount(0);
                        cache.setDisCount(0);
                        cache.setStepCount(0);
                    }

                    // The cache takes the record's slot arrays and totals as they are; a null time
                    // interval becomes 0 minutes.
                    cache.setStepArray(todaySport.getSportData());
                    cache.setDistanceArray(todaySport.getDistanceData());
                    cache.setCalArray(todaySport.getCalData());
                    cache.setStepCount(todaySport.getStep());

                    cache.setCalCount(todaySport.getCal());
                    cache.setDisCount(todaySport.getDistance());
                    cache.setMinute(todaySport.getTimeInterval() != null ? todaySport.getTimeInterval() : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void reSetData() {
        stepList.clear();
        distanceList.clear();
        calList.clear();
        stepIndex = -1;
        distanceIndex = -1;
        calIndex = -1;
    }

}
