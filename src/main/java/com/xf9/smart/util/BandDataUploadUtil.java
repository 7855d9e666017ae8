/*
 * Turns locally stored heart-rate, sleep and sport records into JSON arrays and posts each array
 * to its server endpoint with the saved access token. The health upload queries greenDAO for the
 * current user's heart-rate rows in a date range and expands each stored reading block into one
 * row, for real data (type 2) and for blood oxygen (type 1). The sleep upload groups records by
 * the calendar day of their end time and sends one summary per day; the sport upload sends one row
 * per record. Rows carry the stored band MAC, and each request is asynchronous, with the result
 * only logged.
 */
package com.xf9.smart.util;

import android.text.TextUtils;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class BandDataUploadUtil {

    public static void uploadHealthData(String time) {
        // The end date is today as yyyy-MM-dd, so the range runs from time through today.
        String endTime = org.beldaria.lib.util.DateUtil.getStringByDate(new Date(), "yyyy-MM-dd");
        uploadHealthData(time, endTime);
    }

    public static void uploadHealthData(String startTime, String endTime) {
        QueryBuilder<HeartRate> builder = DBHelper.get().getHeartRateDao().queryBuilder();
        // between gives an inclusive range on the date text, and yyyy-MM-dd strings sort in the
        // same order as the days they name.
        builder.where(HeartRateDao.Properties.Date.between(startTime, endTime), HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()));
        List<HeartRate> rates = builder.build().list();
        // When no rows match, no request is sent.
        if (rates == null || rates.isEmpty()) {
            return;
        }
        String mac = MyApp.get().getConfigShare().getBleMac();
        JSONArray paramsArr = new JSONArray();

        for (HeartRate rate : rates) {
            // Each record can give rows of both types, real data first, then blood oxygen.
            addHealthJson(paramsArr, 2, rate, mac);
            addHealthJson(paramsArr, 1, rate, mac);
        }
        DZLog.i("提交体检(size=" + paramsArr.length() + ")", paramsArr.toString());
        APIReq.getInstance().examinationUpload(DZSet.getValue("access_token", ""), paramsArr.toString())
                .enqueue(new OnResponseListener<String>() {

                    @Override
                    public void onResponse(String body) {
                        DZLog.jsonLog("上传体检数据成功", body);
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        DZLog.e("上传体检数据失败:%d,%s", ret, msg);
                    }
                });
    }

    /**
     * relate_data is a JSON array of blocks, each with startTime in seconds, a values array, and
     * max, avg and min; each block becomes one row whose time is startTime × 1000 formatted as a
     * local timestamp.
     */
    private static boolean addHealthJson(JSONArray paramsArr, int net_type, HeartRate heartRate, String mac) {

        try {
            String relate_data = null;
            if (net_type == 1) {
                relate_data = heartRate.getBloodOxygen();
            } else if (net_type == 2) {
                relate_data = heartRate.getRealData();
            }
            // A record without the requested kind of data adds nothing.
            if (relate_data == null) {
                return true;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray datas = new JSONArray(relate_data);
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jo = datas.getJSONObject(i);
                long startTime = jo.optLong("startTime");
                JSONArray data = jo.optJSONArray("values");
                int max = jo.optInt("max");
                int avg = jo.optInt("avg");
                int min = jo.optInt("min");
                JSONObject params = new JSONObject();
                params.put("max", max);
                params.put("min", min);
                params.put("average", avg);
                params.put("mac", mac);
                params.put("date", heartRate.getDate());
                params.put("time", sdf.format(startTime * 1000));
                params.put("type", net_type);
                // The values array is sent as its bare element list: [70,72,75] becomes
                // "70,72,75", and an empty [] becomes "0". A block without values fails here and
                // ends this record, and its earlier rows stay in the array.
                String temp = data.toString();
                temp = temp.substring(1, temp.length() - 1);
                if (TextUtils.isEmpty(temp)) {
                    temp = "0";
                }
                params.put("data", temp);
                paramsArr.put(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Records are keyed by the yyyy-MM-dd day of their end time in a LinkedHashMap, so days keep
     * the order in which they first appear, and records ending on the same day share one summary.
     * The array is posted even if no day produced a row.
     */
    public static void uploadSleepData(List<Sleep> sleepAllList) {
        JSONArray paramsArr = new JSONArray();

        Map<String, List<Sleep>> maps = new LinkedHashMap<>();
        for (Sleep sleep : sleepAllList) {
            String format = dateFormat.format(sleep.getEndTime() * 1000L);
            List<Sleep> sleeps;
            if (maps.containsKey(format)) {
                sleeps = maps.get(format);
            } else {
                sleeps = new ArrayList<>();
            }
            sleeps.add(sleep);
            maps.put(format, sleeps);
        }

        Collection<List<Sleep>> values = maps.values();

        for (List<Sleep> sleeps : values) {
            addSleepJson(paramsArr, sleeps);
        }

        APIReq.getInstance().sleepUpload(DZSet.getValue("access_token", ""), paramsArr.toString())
                .enqueue(new OnResponseListener<String>() {

                    @Override
                    public void onResponse(String body) {
                        DZLog.jsonLog("上传睡眠数据成功", body);
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        DZLog.e("上传睡眠数据失败:%d,%s", ret, msg);
                    }
                });

    }

    /**
     * Shared day formatter, used for the grouping keys and for each summary's date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Builds one summary for a day's records and adds nothing when no band MAC is stored; the date
     * comes from the end time of the last record in the list.
     */
    private static void addSleepJson(JSONArray paramsArr, List<Sleep> sleepList) {
        String mac = MyApp.get().getConfigShare().getBleMac();
        if(!TextUtils.isEmpty(mac)){
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONObject params = new JSONObject();
            int deep = 0;
            int light = 0;
            int sober = 0;
            try {
                JSONArray array = new JSONArray();
                for (Sleep sleep : sleepList) {
                    long startTime = sleep.getStartTime() * 1000L;
                    long endTime = sleep.getEndTime() * 1000L;
                    calendar.setTimeInMillis(endTime);
                    JSONObject data = new JSONObject();
                    data.put("startTime", sdf.format(startTime));
                    data.put("endTime", sdf.format(endTime));

                    JSONArray sleepData = new JSONArray();
                    // A null sleepData becomes the empty string, which JSONArray cannot parse, so
                    // the exception is caught below and the whole day is skipped.
                    JSONArray dbArray = new JSONArray(sleep.getSleepData() == null ? "" : sleep.getSleepData());
                    for (int i = 0; i < dbArray.length(); i++) {
                        JSONObject obj = dbArray.getJSONObject(i);
                        int type = 0;
                        int val = 0;
                        // Each entry holds a value under key "1" (deep), "0" (light) or "2"
                        // (sober); if an entry has several keys, each is added to its total, but
                        // the last one checked sets type and val.
                        if (obj.has("1")) {
                            val = (int) obj.get("1");
                            deep += val;
                            type = 1;
                        }

                        if (obj.has("0")) {
                            val = (int) obj.get("0");
                            light += val;
                            type = 0;
                        }

                        if (obj.has("2")) {
                            val = (int) obj.get("2");
                            sober += val;
                            type = 2;
                        }

                        // 类型写入第14位以上
                        int bit15num;
                        // The type sits from bit 14 up and the value in the low 14 bits: light 30
                        // stays 30, deep 30 becomes (1 << 14) | 30 = 16414, and sober 5 becomes
                        // 32773. Values must stay below 16384 or they spill into the type bits.
                        if (type == 0) {
                            bit15num = val;
                        } else {
                            bit15num = (type << 14) | val;
                        }

                        sleepData.put(String.valueOf(bit15num));
                    }
                    data.put("sleepData", sleepData);
                    array.put(data);
                }
                params.put("mac", mac);
                params.put("date", dateFormat.format(calendar.getTime()));
                // Duration counts deep plus light only; the sober total is sent in its own field.
                int total = deep + light;
                params.put("duration", total);
                params.put("deep", deep);
                params.put("light", light);
                params.put("sober", sober);
                // data is the per-record array serialized to a string, not a nested JSON array.
                params.put("data", array.toString());
                paramsArr.put(params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One row per record; records are skipped when no band MAC is stored, but the request is still
     * made.
     */
    public static void uploadSportData(List<Sport> sports) {
        JSONArray paramsArr = new JSONArray();
        for (Sport sport : sports) {
            addSportJson(paramsArr, sport);
        }
        APIReq.getInstance().sportUpload(DZSet.getValue("access_token", ""), paramsArr.toString())
                .enqueue(new OnResponseListener<String>() {

                    @Override
                    public void onResponse(String body) {
                        DZLog.jsonLog("上传数据成功", body);
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        DZLog.e("上传数据失败:%d,%s", ret, msg);
                    }
                });
    }

    private static void addSportJson(JSONArray paramsArr, Sport sport) {
        String mac = MyApp.get().getConfigShare().getBleMac();
        if(!TextUtils.isEmpty(mac)){
            JSONObject params = new JSONObject();
            try {
                params.put("mac", mac);
                params.put("date", sport.getDate());
                params.put("duration", sport.getTimeInterval());
                params.put("step", sport.getStep());
                params.put("distance", sport.getDistance());
                params.put("calory", sport.getCal());
                JSONObject data = new JSONObject();
                // The three per-interval series go through JsonUtil as strings, and the data
                // object itself is sent as text.
                data.put("cal", JsonUtil.makeJsonStringIntArray(sport.getCalData()));
                data.put("step", JsonUtil.makeJsonStringIntArray(sport.getSportData()));
                data.put("distance", JsonUtil.makeJsonStringIntArray(sport.getDistanceData()));
                params.put("data", data.toString());
                paramsArr.put(params);
            } catch (Exception e) {
                // A failure drops only this record's row.
                e.printStackTrace();
            }
        }
    }
}
