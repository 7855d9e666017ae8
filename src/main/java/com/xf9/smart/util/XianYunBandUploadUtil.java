/*
 * Collects one or seven days of health readings for the paired band from the local databases,
 * turns them into JSON payloads and posts them to the health API on background threads.
 * getUploadStatus clears the shared static mapList, builds the date strings with fillUpDate, lets
 * putIntHashMap query heart rate, blood oxygen, steps, sleep and blood pressure for each date and
 * add one single-entry map per non-empty kind, then calls uploadData. uploadData walks mapList on
 * a second thread and hands each map to upload, which picks the endpoint from the map key and
 * resends failures. The static time counter and mapList are shared by every call.
 */
package com.xf9.smart.util;

import com.j256.ormlite.stmt.SelectArg;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;
import com.xf9.smart.db.dao.SleepDao;
import com.xf9.smart.db.dao.SportDao;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.http.JsonRequestBody;
import com.xf9.smart.http.retrofit.APIHealthReq;
import com.xf9.smart.model.net.UploadResult;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 接口上传健康数据
 */
public class XianYunBandUploadUtil {

    /**
     * Counts the retry rounds in upload(). It is reset before each entry is uploaded, so every
     * upload gets its own retry rounds.
     */
    private static int time = 0;
    /**
     * These five strings are the map keys that putIntHashMap stores each payload under and that
     * upload compares to pick the endpoint.
     */
    private static String HEART = "heart";
    private static String BLOODOXYGEN = "bloodOxygen";
    private static String BLOODPRESSURE = "bloodPressure";
    private static String WALKSTEP = "walkStep";
    private static String SLEEP = "sleep";
    /**
     * Read once when the class is initialised, so every query and payload uses the BLE MAC
     * configured at that moment; a later change of band is not seen.
     */
    private static String deviceId = MyApp.get().getConfigShare().getBleMac();
    /**
     * Filled by putIntHashMap and read by uploadData's thread; each element holds one payload
     * keyed by its kind, so one date can contribute up to five elements.
     */
    private static List<HashMap<String, JSONObject>> mapList = new ArrayList<>();


    /**
     * isFirst selects seven dates instead of one. Building runs on this new thread, and uploadData
     * then starts another thread that reads the filled list.
     */
    public static void getUploadStatus(final boolean isFirst) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps payloads from an earlier call from being sent again.
                mapList.clear();
                if (isFirst) {
                    putIntHashMap(fillUpDate(7));
                    DZLog.i("上传7天的数据");
                } else {
                    putIntHashMap(fillUpDate(1));
                    DZLog.i("上传今天的数据");
                }
                uploadData();
            }
        }).start();

    }

    /**
     * 上传数据
     */
    public static void uploadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No copy is made: the loop reads the same static list that getUploadStatus fills.
                List<HashMap<String, JSONObject>> hashMaps = mapList;
                if (!hashMaps.isEmpty()) {
                    for (HashMap<String, JSONObject> map : hashMaps) {
                        DZLog.jsonLog(map.toString());
                        time = 0;
                        upload(map);
                    }
                }
            }
        }).start();
    }

    /**
     * 上传，失败的条目最多重试3次
     */
    private static void upload(Map<String, JSONObject> map) {

        // Collects only the entries that failed this round, so a retry does not resend ones that
        // already succeeded.
        Map<String, JSONObject> errMap = new HashMap<>();

        for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
            String type = entry.getKey();
            JSONObject jsonObject = entry.getValue();
            Response<UploadResult> execute = null;

            try {
                if (type.equals(HEART)) {
                    // execute() makes the Retrofit call synchronously on the calling thread, which
                    // here is the thread started by uploadData.
                    execute = APIHealthReq.getInstance().heartUpload(JsonRequestBody.getRequestBody(jsonObject)).execute();

                } else if (type.equals(BLOODOXYGEN)) {
                    execute = APIHealthReq.getInstance().bloodOxygenUpload(JsonRequestBody.getRequestBody(jsonObject)).execute();

                } else if (type.equals(BLOODPRESSURE)) {
                    execute = APIHealthReq.getInstance().bloodPressureUpload(JsonRequestBody.getRequestBody(jsonObject)).execute();

                } else if (type.equals(WALKSTEP)) {
                    execute = APIHealthReq.getInstance().stepUpload(JsonRequestBody.getRequestBody(jsonObject)).execute();

                } else if (type.equals(SLEEP)) {
                    execute = APIHealthReq.getInstance().sleepUpload(JsonRequestBody.getRequestBody(jsonObject)).execute();
                }
                // execute stays null for a key that matches no kind; such an entry is neither sent
                // nor retried. A response outside the 2xx range counts as a failure.
                if (execute != null) {
                    if (!execute.isSuccessful()) {
                        errMap.put(type, jsonObject);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                errMap.put(type, jsonObject);
            }
        }

        // Recursion resends only the failed entries. At most three retry rounds run per upload.
        if (!errMap.isEmpty()) {
            // Trace with every attempt failing: time goes 0 to 1, 1 to 2, 2 to 3 across three
            // resends, then the check fails, so an entry is tried four times before being dropped
            // without notice.
            if (time < 3) {
                time = time + 1;
                upload(errMap);
            }
        }
    }


    /**
     * 填充日期
     *
     * @param day 从今天起往前的天数
     */
    private static List<String> fillUpDate(int day) {
        List<String> dateList = new ArrayList<>();
        String date = null;
        // Entry i is built from DateUtil.getNeedTime(-i) as a yyyy-MM-dd string, so index 0 comes
        // from offset 0 and the list has exactly day entries; a day of 0 or less gives an empty
        // list.
        for (int i = 0; i < day; i++) {
            long time = DateUtil.getNeedTime(-i).getTime();
            date = DateUtil.getDateByFormatLong("yyyy-MM-dd", time);
            dateList.add(i, date);
        }
        return dateList;
    }


    /**
     * 存储数据
     */
    private static void putIntHashMap(List<String> statusList) {
        // Handles one date per iteration; each kind gets a fresh single-entry map that is added to
        // mapList only when its details are non-empty.
        for (int i = 0; i < statusList.size(); i++) {
            DZLog.i(statusList.get(i));
            String date = statusList.get(i);
            // The date as a Unix time from the library parser; it is used only to select sleep
            // records by end time.
            int time = org.beldaria.lib.util.DateUtil.getUnixByFomateStr(date, "yyyy-MM-dd");
            HashMap<String, JSONObject> heartMap = new HashMap<>();
            HashMap<String, JSONObject> bloodOxygenMap = new HashMap<>();
            HashMap<String, JSONObject> sportMap = new HashMap<>();
            HashMap<String, JSONObject> sleepMap = new HashMap<>();
            HashMap<String, JSONObject> bloodPressureMap = new HashMap<>();

            //查询心率和血氧
            List<HeartRate> heartRateList = queryHeartOrBloodOxygen(date);
            JSONObject heartJson = new JSONObject();
            JSONObject bloodOxygenJson = new JSONObject();
            JSONArray bloodOxygenDetails = new JSONArray();
            JSONArray heartDetails = new JSONArray();

            try {
                for (HeartRate heartRate : heartRateList) {
                    bloodOxygenDetails = toJsonArray(1, heartRate);
                    heartDetails = toJsonArray(2, heartRate);

                }
                // If heartRateList is empty the initial empty arrays remain; toJsonArray returns
                // null when a record lacks the stored string; either case skips the payload.
                if (bloodOxygenDetails != null && bloodOxygenDetails.length() != 0) {
                    bloodOxygenJson.put("action", "bloodOxygen");
                    bloodOxygenJson.put("date", date);
                    bloodOxygenJson.put("deviceId", deviceId);
                    bloodOxygenJson.put("details", bloodOxygenDetails);
                    bloodOxygenMap.put(BLOODOXYGEN, bloodOxygenJson);
                    mapList.add(bloodOxygenMap);
                }

                if (heartDetails != null && heartDetails.length() != 0) {
                    heartJson.put("action", "heart");
                    heartJson.put("date", date);
                    heartJson.put("deviceId", deviceId);
                    heartJson.put("details", heartDetails);
                    heartMap.put(HEART, heartJson);
                    mapList.add(heartMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //查询运动
            List<Sport> sportList = querySport(date);
            JSONObject sportJson = new JSONObject();
            JSONArray sportDetails = new JSONArray();
            // Totals are summed over every Sport row for the date and sent as steps, calories and
            // distance beside the details.
            int step = 0;
            int cal = 0;
            int distance = 0;

            try {
                for (Sport sport : sportList) {
                    step = step + sport.getStep();
                    cal = cal + sport.getCal();
                    distance = distance + sport.getDistance();
                    sportDetails = toSportJson(sport);
                }
                if (sportDetails != null && sportDetails.length() != 0) {
                    sportJson.put("action", "walkStep");
                    sportJson.put("deviceId", deviceId);
                    sportJson.put("date", date);
                    sportJson.put("steps", step);
                    sportJson.put("calories", cal);
                    sportJson.put("distance", distance);
                    sportJson.put("details", sportDetails);
                    sportMap.put(WALKSTEP, sportJson);
                    mapList.add(sportMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //查询睡眠
            List<Sleep> sleepList = querySleep(time);
            JSONObject sleepJson = new JSONObject();
            JSONArray sleepArray = new JSONArray();
            int sleep = 0;
            int sober = 0;
            int deep = 0;
            int light = 0;

            try {
                for (Sleep sl : sleepList) {
                    JSONObject jsonObject = toSleepJson(sl);
                    sober = sober + jsonObject.optInt("sober");
                    deep = deep + jsonObject.optInt("deep");
                    light = light + jsonObject.optInt("light");
                    // Each per-record JSON carries its own sober, deep and light totals plus their
                    // sum as duration; they are added up here into the day's totals.
                    sleep = sleep + jsonObject.optInt("duration");
                    sleepArray.put(jsonObject);
                }
                // A day with no sleep records adds no sleep payload.
                if (sleepArray.length() != 0) {
                    sleepJson.put("action", "sleep");
                    sleepJson.put("deviceId", deviceId);
                    sleepJson.put("date", date);
                    sleepJson.put("sleepTotal", sleep);
                    sleepJson.put("soberTotal", sober);
                    sleepJson.put("deepTotal", deep);
                    sleepJson.put("lightTotal", light);
                    sleepJson.put("sleep", sleepArray);
                    sleepMap.put(SLEEP, sleepJson);
                    mapList.add(sleepMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //查询血压
            List<BloodPressureBean> bloodPressureBeanList = queryBloodPressure(date);
            JSONObject bloodPressureJson = new JSONObject();
            JSONArray details = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            try {
                // index numbers the readings 0, 1, 2 in query order and becomes the index field of
                // each detail.
                int index = 0;
                for (BloodPressureBean bloodPressureBean : bloodPressureBeanList) {
                    jsonObject = toBloodPressureJson(bloodPressureBean, index);
                    details.put(jsonObject);
                    index++;

                }

                // jsonObject keeps the last detail built; with no readings it is still the empty
                // object created above, so length 0 means nothing is sent.
                if (jsonObject != null && jsonObject.length() != 0) {
                    bloodPressureJson.put("action", "bloodpressure");
                    bloodPressureJson.put("date", date);
                    bloodPressureJson.put("deviceId", deviceId);
                    bloodPressureJson.put("details", details);
                    bloodPressureMap.put(BLOODPRESSURE, bloodPressureJson);
                    mapList.add(bloodPressureMap);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 查询心率和血氧
     */

    private static List<HeartRate> queryHeartOrBloodOxygen(String date) {
        QueryBuilder<HeartRate> builder = DBHelper.get().getHeartRateDao().queryBuilder();
        // Both conditions must hold: the date column equals the yyyy-MM-dd string and the row
        // belongs to the current deviceId.
        builder.where(HeartRateDao.Properties.Date.eq(date), HeartRateDao.Properties.DeviceMac.eq(deviceId));
        List<HeartRate> list = builder.build().list();
        return list;
    }

    // type 1: 血氧, 2: 心率
    private static JSONArray toJsonArray(int type, HeartRate heartRate) {
        JSONArray details = new JSONArray();
        JSONArray array;
        String data = null;
        try {
            if (type == 1) {
                data = heartRate.getBloodOxygen();
            } else if (type == 2) {
                data = heartRate.getRealData();
            }

            // A record without the stored string gives null instead of an array, which
            // putIntHashMap treats like no data.
            if (data == null)
                details = null;
            else {
                array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // startTime is in seconds and becomes milliseconds for the formatter, which
                    // keeps only HH:mm; avg is the value sent as oxygen or heart.
                    long startTime = obj.optLong("startTime") * 1000;
                    int avg = obj.optInt("avg");
                    String time = DateUtil.getDateByFormatLong("HH:mm", startTime);
                    JSONObject params = new JSONObject();
                    params.put("index", i);
                    params.put("time", time);

                    if (type == 1) {
                        params.put("oxygen", avg);
                    } else
                        params.put("heart", avg);
                    details.put(params);
                }
            }

        } catch (Exception e) {
            // Any parse failure is caught, so the array returned holds the points built before the
            // failure.
            e.printStackTrace();
        }

        return details;

    }

    /**
     * 查询运动
     */
    private static List<Sport> querySport(String date) {
        QueryBuilder<Sport> builder = DBHelper.get().getSportDao().queryBuilder();
        // Same date and device filter as the heart-rate query.
        builder.where(SportDao.Properties.Date.eq(date), SportDao.Properties.DeviceMac.eq(deviceId));
        List<Sport> list = builder.build().list();
        return list;
    }

    private static JSONArray toSportJson(Sport sport) {

        JSONArray array = new JSONArray();

        String sportData = sport.getSportData();
        String calData = sport.getCalData();
        String disData = sport.getDistanceData();

        try {
            JSONArray stepArray = new JSONArray(sportData);
            JSONArray calArray = new JSONArray(calData);
            JSONArray disArray = new JSONArray(disData);

            // The three stored arrays are read in parallel by position; if the calorie or distance
            // array is shorter, getInt throws and the result keeps only the earlier slots.
            for (int i = 0; i < stepArray.length(); i++) {
                JSONObject detailsJson = new JSONObject();
                detailsJson.put("index", i);
                detailsJson.put("steps", stepArray.getInt(i));
                detailsJson.put("calories", calArray.getInt(i));
                detailsJson.put("distance", disArray.getInt(i));
                array.put(detailsJson);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * 查询睡眠
     *
     * @param date 当天零点的Unix时间（秒）
     */
    private static List<Sleep> querySleep(Integer date) {
        QueryBuilder<Sleep> builder = DBHelper.get().getSleepDao().queryBuilder();
        // The window covers one day in seconds: for a date of 1000 it is 1000 to 87399 inclusive,
        // so a night is filed under the day on which it ended.
        builder.where(SleepDao.Properties.EndTime.between(date, date + (60 * 60 * 24) - 1), SleepDao.Properties.DeviceMac.eq(deviceId));
        List<Sleep> list = builder.build().list();
        return list;
    }

    private static JSONObject toSleepJson(Sleep sleep) {

        JSONObject totalJson = new JSONObject();
        JSONArray detailArray = new JSONArray();

        Date startDate = org.beldaria.lib.util.DateUtil.getDateByUnixTime(sleep.getStartTime());
        Date endDate = org.beldaria.lib.util.DateUtil.getDateByUnixTime(sleep.getEndTime());
        String start = DateUtil.transDate(startDate, "yyyy-MM-dd HH:mm");
        String end = DateUtil.transDate(endDate, "yyyy-MM-dd HH:mm");

        String sleepData = sleep.getSleepData();
        int sober = sleep.getSoberTotal();
        int deep = sleep.getDeepTotal();
        int light = sleep.getLightTotal();
        // duration is the sum of the three stored totals, not of the detail durations built below.
        int duration = sober + deep + light;

        try {
            JSONArray array = new JSONArray(sleepData);


            for (int i = 0; i < array.length(); i++) {
                JSONObject detailJson = new JSONObject();
                JSONObject jsonObject = (JSONObject) array.get(i);

                // Each element may hold keys "0", "1" and "2"; each present key becomes one detail
                // with that key as status. E.g. element 1 being {"0":5,"2":30} yields {index 1,
                // duration 5, status 0} and {index 1, duration 30, status 2}.
                for (int m = 0; m < 3; m++) {

                    if (jsonObject.has("" + m)) {
                        int slp = (int) jsonObject.get("" + m);

                        detailJson = new JSONObject();
                        detailJson.put("index", i);
                        detailJson.put("duration", slp);
                        detailJson.put("status", m);
                        detailArray.put(detailJson);
                    }
                }

            }
            totalJson.put("sober", sober);
            totalJson.put("deep", deep);
            totalJson.put("light", light);
            totalJson.put("duration", duration);
            totalJson.put("start", start);
            totalJson.put("end", end);
            totalJson.put("details", detailArray);

        } catch (JSONException e) {
            // If sleepData is not a JSON array the exception skips every put and an empty object
            // is returned, so its totals read as 0 through optInt.
            e.printStackTrace();
        }
        return totalJson;

    }


    /**
     * 查血压
     */

    private static List<BloodPressureBean> queryBloodPressure(String date) {
        List<BloodPressureBean> list = null;
        try {
            // LIKE with the date plus % matches every stored date string that starts with the
            // yyyy-MM-dd day; SelectArg passes the pattern as a bound argument. On SQLException
            // null is returned.
            list = BloodPressureBean.createDao(BloodPressureBean.class).build().queryBuilder().where().like("date", new SelectArg(date + "%")).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static JSONObject toBloodPressureJson(BloodPressureBean bloodPressureBean, int index) {

        JSONObject jsonObject = new JSONObject();
        String date = bloodPressureBean.getDate();
        // The stored date must be yyyy-MM-dd HH:mm:ss; only its HH:mm part is sent.
        Date dateByFormatStr = DateUtil.getDateByFormatStr("yyyy-MM-dd HH:mm:ss", date);
        String time = DateUtil.transDate(dateByFormatStr, "HH:mm");
        int systolic = bloodPressureBean.getBloodSystolic();
        int diastolic = bloodPressureBean.getBloodDiastolic();
        try {
            jsonObject.put("index", index);
            jsonObject.put("time", time);
            jsonObject.put("systolic", systolic);
            jsonObject.put("diastolic", diastolic);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;


    }


}
