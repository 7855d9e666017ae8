/*
 * Loads heart-rate, blood-oxygen and blood-pressure readings for one day or a date range and
 * reports them to an OnFindBodyCheckListener. For today's date it reads the local databases first
 * and falls back to the server; other dates go straight to the server. Daily figures travel in
 * HeartRate objects whose avg, min and max strings pack four 3-digit fields, which parse and
 * parseOneDayTotal unpack into BodyCheckBean results. The type field, set by setType or by a
 * blood-pressure upload, chooses the server's data-type code for the network queries. The
 * single-day and range queries keep their calls in fields and cancel all three before starting a
 * new one, while uploadListViewData sends blood-pressure records as a JSON array.
 */
package com.xf9.smart.model.bodycheck;

import android.content.Context;
import android.text.TextUtils;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.HeartRateDao;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.HeartRateAndOxygenNetBean;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DZSet;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class BodyCheckModelImpl implements BodyCheckModel {

    private Context context;
    /**
     * Receives every result and failure; the network callbacks in findBodyCheckData and
     * findBloodPressureBodyCheckData call it without a null check, so it has to be set before
     * those queries run.
     */
    private OnFindBodyCheckListener listener;
    /**
     * Each download call is kept in a field so cancelResuestIfNeed can cancel it when a newer
     * query starts.
     */
    private Call<HeartRateAndOxygenNetBean> heartRateAndOxygenNetBeanCall;
    private Call<HeartRateAndOxygenNetBean> heartBloodPressureBodyCall;
    private Call<HeartRateAndOxygenNetBean> examinationMonthsRangeDownLoadCall;
    /**
     * Kept apart from the download fields and left out of cancelResuestIfNeed.
     */
    private Call<String> examinationUploadCall;
    /**
     * Formats day bounds for day-range and month-list queries; dateFormatYM formats month bounds
     * when a range spans more than 32 days.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy-MM");
    /**
     * Picks which reading the network queries ask for, but each method maps it to a server code
     * differently: findBodyCheckData sends 2 for 0 and 1 otherwise, while the list methods send 2
     * for 0, 1 for 2 and 3 for anything else.
     */
    private int type = 0;


    public BodyCheckModelImpl(Context context, OnFindBodyCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void findBodyCheckData(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        String devMac = MyApp.get().getConfigShare().getBleMac();
        final String date = DateUtil.getStringByDate(calendar.getTime(), "yyyy-MM-dd");

        // Only a request for today tries the local heart-rate table first; any other day goes
        // straight to the network query below.
        if (DateUtil.getIsSampleDay(today, calendar)) {
            QueryBuilder<HeartRate> qb = DBHelper.get().getHeartRateDao().queryBuilder();
            // Matches one row by day string, bound device MAC and current user id; unique() gives
            // null when no row matches.
            qb.where(HeartRateDao.Properties.Date.eq(date),
                    HeartRateDao.Properties.DeviceMac.eq(devMac),
                    HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId())).build();
            HeartRate heartRate = qb.unique();
            if (heartRate != null) {
                if (listener != null) {

                    // parse returns an empty list for a null or empty column, so a row holding
                    // only one kind of reading still yields both lists.
                    List<HeartBean> o2List = parse(heartRate.getBloodOxygen());
                    List<HeartBean> heartList = parse(heartRate.getRealData());

                    BodyCheckBean bodyCheckBean = new BodyCheckBean();
                    // The packed average holds heart rate, oxygen, diastolic and systolic in that
                    // order, e.g. "072098080120" gives 72, 98, 80 and 120.
                    String avg_heart = heartRate.getAvgValue().substring(0, 3);
                    String avg_o2 = heartRate.getAvgValue().substring(3, 6);
                    String avg_dis = heartRate.getAvgValue().substring(6, 9);
                    String avg_sys = heartRate.getAvgValue().substring(9, 12);

                    // The local row is used only when all four averages are nonzero; if any field
                    // is "000", such as no blood-pressure reading yet today, control falls through
                    // to the network query.
                    if (!avg_heart.equals("000") && !avg_o2.equals("000") && !avg_dis.equals("000") && !avg_sys.equals("000")) {
                        bodyCheckBean.setHeartRateOneDayAvg(Integer.parseInt(avg_heart));
                        bodyCheckBean.setO2OneDayAvg(Integer.parseInt(avg_o2));
                        bodyCheckBean.setDis_preOneDayAvg(Integer.parseInt(avg_dis));
                        bodyCheckBean.setSys_preOneDayAvg(Integer.parseInt(avg_sys));

                        bodyCheckBean.setO2Bean(o2List);
                        bodyCheckBean.setHeartBean(heartList);

                        listener.findBodyCheckSuccess(bodyCheckBean, heartRate);
                        return;
                    }

                }

            }

        }
        // Converts each segment's server time string into epoch seconds for the startTime key that
        // parse reads back.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Going by the codes in findBodyCheckDataList, 2 asks for heart rate and 1 for blood
        // oxygen.
        int net_type = 2;
        if (type == 0) {
            net_type = 2;
        } else {
            net_type = 1;
        }
        // Cancels every outstanding download call, so only the newest request can deliver
        // results. A pending upload is left running. Cancelled calls end in onFailure with -3.
        cancelResuestIfNeed();
        // The access token comes from DZSet, or an empty string when none is stored.
        heartRateAndOxygenNetBeanCall = APIReq.getInstance().examinationDownLoad(DZSet.getValue("access_token", ""), date, net_type);
        heartRateAndOxygenNetBeanCall.enqueue(new OnResponseListener<HeartRateAndOxygenNetBean>() {
            @Override
            public void onResponse(HeartRateAndOxygenNetBean bean) throws Throwable {
                DZLog.jsonLog("获取一天网络体检数据成功", bean);

                // Each DataBean holds one data type for the day, and the listener is called once
                // per DataBean, so a reply with both oxygen and heart rate produces two callbacks,
                // each filled for only one kind.
                List<HeartRateAndOxygenNetBean.DataBean> dataBeanList = bean.getData();

                if (dataBeanList != null) {
                    for (HeartRateAndOxygenNetBean.DataBean dataBean : dataBeanList) {
                        List<HeartRateAndOxygenNetBean.DataBean.ListBean> listBeanList = dataBean.getList();

                        // Rebuilds the JSON layout that parse reads and the HeartRate columns
                        // store: one object per segment with min, max, avg, startTime and values.
                        JSONArray arr = new JSONArray();

                        for (HeartRateAndOxygenNetBean.DataBean.ListBean listBean : listBeanList) {
                            JSONObject obj = new JSONObject();
                            obj.put("min", listBean.getMin());
                            obj.put("max", listBean.getMax());
                            obj.put("avg", listBean.getAverage());
                            obj.put("startTime", sdf.parse(listBean.getTime()).getTime() / 1000);

                            // The segment's data is a comma-separated number string, so wrapping
                            // it in brackets makes a JSON array, e.g. "70,72,75" becomes
                            // [70,72,75].
                            JSONArray a = new JSONArray("[" + listBean.getData() + "]");
                            obj.put("values", a);
                            arr.put(obj);
                        }

                        String DBJson = arr.toString();

                        HeartRate heartRate = new HeartRate();
                        // Type 1 fills the oxygen slot, e.g. an average of 97 formats to
                        // "000097000000"; every other type fills the heart-rate slot, so 75
                        // formats to "075000000000".
                        if (dataBean.getType() == 1) {
                            heartRate.setBloodOxygen(DBJson);
                            heartRate.setAvgValue(String.format("000%03d000000", dataBean.getAverage()));
                            heartRate.setMaxValue(String.format("000%03d000000", dataBean.getMax()));
                            heartRate.setMinValue(String.format("000%03d000000", dataBean.getMin()));
                            heartRate.setBloodOxygenCount(dataBean.getTimes());
                        } else {
                            heartRate.setRealData(DBJson);
                            heartRate.setAvgValue(String.format("%03d000000000", dataBean.getAverage()));
                            heartRate.setMaxValue(String.format("%03d000000000", dataBean.getMax()));
                            heartRate.setMinValue(String.format("%03d000000000", dataBean.getMin()));
                            heartRate.setHeartCount(dataBean.getTimes());
                        }
                        // The row is built only to hand to the listener; this method writes
                        // nothing to the database here.
                        heartRate.setDate(dataBean.getDate());

                        List<HeartBean> o2List = parse(heartRate.getBloodOxygen());
                        List<HeartBean> heartList = parse(heartRate.getRealData());

                        BodyCheckBean bodyCheckBean = new BodyCheckBean();
                        // Only the first two packed fields are read, so the blood-pressure
                        // averages of this bean stay unset on the network path.
                        String avg_heart = heartRate.getAvgValue().substring(0, 3);
                        String avg_o2 = heartRate.getAvgValue().substring(3, 6);

                        bodyCheckBean.setHeartRateOneDayAvg(Integer.parseInt(avg_heart));
                        bodyCheckBean.setO2OneDayAvg(Integer.parseInt(avg_o2));

                        bodyCheckBean.setO2Bean(o2List);
                        bodyCheckBean.setHeartBean(heartList);

                        listener.findBodyCheckSuccess(bodyCheckBean, heartRate);

                    }

                }

            }

            @Override
            public void onFailure(int code, String msg) {
                DZLog.e("获取一天网络体检数据失败:%d,%s", code, msg);
                // -3: request was cancelled
                if (code != -3) {
                    listener.findFail();
                }
            }
        });


    }

    /**
     * Called before each single-day or range query replaces one of these fields, so the three
     * fields always hold the latest call of each kind.
     */
    private void cancelResuestIfNeed() {
        APIReq.cancelResuestIfNeed(heartRateAndOxygenNetBeanCall);
        APIReq.cancelResuestIfNeed(heartBloodPressureBodyCall);
        APIReq.cancelResuestIfNeed(examinationMonthsRangeDownLoadCall);
    }

    @Override
    public void findBloodPressureBodyCheckData(Calendar calendar) {

        final String date = DateUtil.getStringByDate(calendar.getTime(), "yyyy-MM-dd");


        try {
            Calendar today = Calendar.getInstance();
            // For today the local blood-pressure table is tried first, filtered by device MAC; any
            // stored record ends the method without a network call.
            if (DateUtil.getIsSampleDay(today, calendar)) {
                // The helper also calls the listener when it finds nothing, passing an empty list,
                // so for today the listener may get an empty list first and the network result
                // afterwards.
                boolean hasBodyCheckData = callbackfindBloodPressureBodyCheckData(date, true);
                if (hasBodyCheckData) {
                    return;
                }
            }

            // 3 is the blood-pressure code, the same code uploadListViewData sends.
            final int net_type = 3;
            cancelResuestIfNeed();
            heartBloodPressureBodyCall = APIReq.getInstance().examinationDownLoad(DZSet.getValue("access_token", ""), date, net_type);

            heartBloodPressureBodyCall.enqueue(new OnResponseListener<HeartRateAndOxygenNetBean>() {
                @Override
                public void onResponse(HeartRateAndOxygenNetBean body) throws Throwable {
                    DZLog.jsonLog("获取一天网络体检数据成功", body);


                    // Only the first DataBean's segment list is read.
                    List<HeartRateAndOxygenNetBean.DataBean.ListBean> datas = body.getData().get(0).getList();

                    for (HeartRateAndOxygenNetBean.DataBean.ListBean listBean : datas) {
                        // Uploads write data as "systolic,diastolic", so strings[0] is systolic
                        // and strings[1] diastolic; the constructor receives index 1 first.
                        String xy = listBean.getData();
                        String[] strings = xy.split(",");

                        BloodPressureBean bloodPressureBean = new BloodPressureBean(Integer.parseInt(strings[1]), Integer.parseInt(strings[0]), listBean.getMac(), listBean.getTime());
                        // Each server record is written through update(), and its result is only
                        // logged.
                        boolean isOK = bloodPressureBean.update();

                        DZLog.i("血压网络数据更新=" + isOK);
                    }
                    // After storing, the day is re-read without the MAC filter, so records from
                    // any device for that date are reported.
                    callbackfindBloodPressureBodyCheckData(date, false);

                }

                @Override
                public void onFailure(int code, String msg) {
                    DZLog.e("获取一天网络体检数据失败:%d,%s", code, msg);
                    try {
                        // On failure the listener still gets whatever is stored locally for the
                        // date, unfiltered by MAC.
                        callbackfindBloodPressureBodyCheckData(date, false);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // An exception from the first local query or from building the call is printed, and
            // the listener gets no callback for that request.
            e.printStackTrace();


        }

    }

    /**
     * Queries blood-pressure records for one day, newest first, reports them to the listener
     * exactly once (an empty list when none) and returns whether any were found; isQuickSearch
     * adds the device-MAC filter.
     */
    private boolean callbackfindBloodPressureBodyCheckData(String date, boolean isQuickSearch) throws SQLException {

        List<BloodPressureBean> bloodPressureBeanList;
        String devMac = MyApp.get().getConfigShare().getBleMac();
        boolean hasBodyCheckData = false;
        if (isQuickSearch) {
            bloodPressureBeanList = BloodPressureBean.createDao(BloodPressureBean.class).build().queryBuilder().orderBy("date", false)
                    .where()

                    .like("date", date + "%").and()
                    .eq("mac", devMac)
                    .query();
        } else {
            bloodPressureBeanList = BloodPressureBean.createDao(BloodPressureBean.class).build().queryBuilder().orderBy("date", false)
                    .where()

                    .like("date", date + "%")
                    .query();
        }


        if (bloodPressureBeanList != null && !bloodPressureBeanList.isEmpty()) {
            listener.findBloodPressureBodyCheckSuccess(bloodPressureBeanList);
            hasBodyCheckData = true;
        } else {
            listener.findBloodPressureBodyCheckSuccess(new ArrayList<BloodPressureBean>());
        }
        return hasBodyCheckData;
    }


    /**
     * Linear scan returning the first item whose time string equals the given one, or null when
     * none matches.
     */
    private DetailsItem findExistDetailsItem(List<DetailsItem> detailsItems, String time) {
        DetailsItem tmpRecord = null;
        for (DetailsItem detailsItem : detailsItems) {
            if (detailsItem.getTime().equals(time)) {
                tmpRecord = detailsItem;
                break;
            }
        }
        return tmpRecord;
    }


    /**
     * Turns a stored segment JSON array into HeartBean objects; the array is walked from the end,
     * but the final order comes from the sort below.
     */
    private List<HeartBean> parse(String s) {
        List<HeartBean> list = new ArrayList<>();

        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray jo = new JSONArray(s);
                for (int i = jo.length() - 1; i >= 0; i--) {
                    JSONObject object = jo.getJSONObject(i);
                    // The casts need Integer values; a value that fails to cast throws, the catch
                    // stops the loop, and entries parsed before it stay in the list.
                    int min = (int) object.get("min");
                    int startTime = (int) object.get("startTime");
                    int max = (int) object.get("max");
                    int avg = (int) object.get("avg");

                    JSONArray values = (JSONArray) object.get("values");
                    List<Integer> valueList = new ArrayList<>();

                    for (int j = 0; j < values.length(); j++) {
                        int value = values.getInt(j);
                        valueList.add(value);
                    }

                    HeartBean bean = new HeartBean(startTime, max, min, avg, valueList);

                    list.add(bean);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sort runs only for non-empty input and uses HeartBean's own ordering; empty or
            // null input yields an empty list.
            Collections.sort(list);
        }
        return list;
    }

    @Override
    public void findBodyCheckDataList(Calendar start, Calendar end) {

        if (listener != null) {
            // Here 0 maps to 2 (heart rate), 2 to 1 (blood oxygen) and any other value, including
            // the 1 an upload sets, to 3 (blood pressure).
            int net_type = 2;
            if (type == 0) {
                net_type = 2;
            } else if (type == 2) {
                net_type = 1;
            } else {
                net_type = 3;
            }

            // Span in whole days by integer division: a 30-day span gives 30 and uses the
            // day-range call, a 90-day span gives 90 and uses months, and 32 days plus 23 hours
            // still counts as 32 and stays a day range.
            long l = end.getTimeInMillis() - start.getTimeInMillis();

            boolean isFindMonth = l / (24 * 60 * 60 * 1000) > 32;
            cancelResuestIfNeed();
            if (isFindMonth) {
                examinationMonthsRangeDownLoadCall = APIReq.getInstance().examinationMonthsRangeDownLoad(DZSet.getValue("access_token", ""), dateFormatYM.format(start.getTime()), dateFormatYM.format(end.getTime()), net_type);
            } else {
                examinationMonthsRangeDownLoadCall = APIReq.getInstance().examinationDayRangeDownLoad(DZSet.getValue("access_token", ""), dateFormat.format(start.getTime()), dateFormat.format(end.getTime()), net_type);
            }


            examinationMonthsRangeDownLoadCall.enqueue(new OnResponseListener<HeartRateAndOxygenNetBean>() {
                @Override
                public void onResponse(HeartRateAndOxygenNetBean body) throws Throwable {
                    DZLog.jsonLog("获取网络体检数据成功", body);
                    final List<BodyCheckBean> list = new ArrayList<>();

                    List<HeartRate> heartRateList = new ArrayList<>();

                    List<HeartRateAndOxygenNetBean.DataBean> data = body.getData();
                    for (HeartRateAndOxygenNetBean.DataBean dataBean : data) {
                        HeartRate heartRate = new HeartRate();
                        if (dataBean.getType() == 1) {//血氧
                            heartRate.setAvgValue(String.format("000%03d000000", dataBean.getAverage()));
                            heartRate.setMaxValue(String.format("000%03d000000", dataBean.getMax()));
                            heartRate.setMinValue(String.format("000%03d000000", dataBean.getMin()));
                            heartRate.setBloodOxygenCount(dataBean.getTimes());
                        } else if (dataBean.getType() == 2) {//心率
                            heartRate.setAvgValue(String.format("%03d000000000", dataBean.getAverage()));
                            heartRate.setMaxValue(String.format("%03d000000000", dataBean.getMax()));
                            heartRate.setMinValue(String.format("%03d000000000", dataBean.getMin()));
                            heartRate.setHeartCount(dataBean.getTimes());
                        } else { //血压
                            // Blood pressure average, max and min are packed into the diastolic
                            // and systolic slots.
                            heartRate.setAvgValue(String.format("000000%03d%03d", dataBean.getAverage(), dataBean.getAverage()));
                            heartRate.setMaxValue(String.format("000000%03d%03d", dataBean.getMax(), dataBean.getMax()));
                            heartRate.setMinValue(String.format("000000%03d%03d", dataBean.getMin(), dataBean.getMin()));
                            heartRate.setHeartCount(dataBean.getTimes());
                        }
                        // Month-range replies may carry only a month, which is copied into date so
                        // each bean's time is still set.
                        if (TextUtils.isEmpty(dataBean.getDate())) {
                            dataBean.setDate(dataBean.getMonth());
                        }
                        heartRate.setDate(dataBean.getDate());

                        heartRateList.add(heartRate);
                    }

                    // parseOneDayTotal unpacks each row; only the requested type's fields are
                    // nonzero, so the others come out as 0.
                    for (int i = 0; i < heartRateList.size(); i++) {
                        HeartRate heartRate = heartRateList.get(i);

                        BodyCheckBean bodyCheckBean = parseOneDayTotal(heartRate);

                        list.add(bodyCheckBean);

                    }
                    // One bean per DataBean, in the order the server returned them.
                    listener.findBodyCheckListSuccess(list);

                }

                @Override
                public void onFailure(int code, String msg) {
                    // Unlike the single-day query, a cancelled call ending with -3 also reaches
                    // findFail here.
                    DZLog.e("获取网络体检数据失败:%d,%s", code, "");

                    listener.findFail();
                }
            });


        }
    }

    @Override
    public void findLatestBodyCheckList(Calendar start, Calendar end) {
        // Reads local rows whose day falls in the range for the bound device and current user.
        List<HeartRate> heartRateList = getBodyCheckListFromDB(start, end);
        if (heartRateList == null) {
            if (listener != null) {
                listener.findFail();
            }
        } else {
            // Sums the blood-oxygen check counts across the rows; rows with a null count add
            // nothing.
            int checkCount = 0;
            for (int i = 0; i < heartRateList.size(); i++) {
                HeartRate heartRate = heartRateList.get(i);
                parseOneDayTotal(heartRate);

                if (heartRate.getBloodOxygenCount() != null) {
                    checkCount += heartRate.getBloodOxygenCount();
                }


            }

            try {
                String devMac = MyApp.get().getConfigShare().getBleMac();
                String date = DateUtil.getStringByDate(start.getTime(), "yyyy-MM-dd");
                List<BloodPressureBean> bloodPressureBeanList = BloodPressureBean.createDao(BloodPressureBean.class).build().queryBuilder()
                        .orderBy("date", false)
                        .where()
                        .like("date", date + "%").and()
                        .eq("mac", devMac)
                        .query();

            } catch (Exception e) {

            }

            if (listener != null) {
                listener.findLatestBodyCheckListSuccess(checkCount);
            }
        }
    }


    /**
     * Reports the days between the two dates that hold checks of the type set by setType.
     */
    @Override
    public void findMonthBodyCheckList(Calendar start, Calendar end) {
        // Same type-to-code mapping as findBodyCheckDataList; this call is not stored in a field,
        // so it neither cancels other queries nor is cancelled by them.
        int net_type = type == 0 ? 2 : type == 2 ? 1 : 3;
        APIReq.getInstance().examinationDayRangeDownLoad(DZSet.getValue("access_token", ""), dateFormat.format(start.getTime()), dateFormat.format(end.getTime()), net_type).enqueue(new OnResponseListener<HeartRateAndOxygenNetBean>() {
            @Override
            public void onResponse(HeartRateAndOxygenNetBean body) throws Throwable {
                // One entry per DataBean date in server order; if the server returns several
                // entries for the same day, that day appears more than once.
                List<String> days = new ArrayList<>();
                for (HeartRateAndOxygenNetBean.DataBean dataBean : body.getData()) {
                    days.add(dataBean.getDate());
                }
                if (listener != null) {
                    listener.findMonthListSuccess(days);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DZLog.e("获取网络体检数据失败:%d,%s", code, msg);
                if (listener != null) {
                    listener.findMonthListFail();
                }
            }
        });
    }

    @Deprecated
    @Override
    public void uploadListViewData(HeartRate heartRate) {
    }

    @Override
    public void uploadListViewData(List<BloodPressureBean> bloodPressureBeanList) {


        // An empty list returns before type changes or anything is sent.
        if (bloodPressureBeanList.size() == 0) {
            return;
        }


        // Setting type to 1 persists: afterwards findBodyCheckData requests code 1 and the list
        // methods request code 3.
        type = 1;//血压
        final int net_type = 3;
        String mac = MyApp.get().getConfigShare().getBleMac();
        // Without a stored device MAC nothing is sent.
        if (TextUtils.isEmpty(mac)) {


        } else {


            JSONArray paramsArr = new JSONArray();
            // An exception while building stops the loop, but records already added are still
            // uploaded.
            try {
                SimpleDateFormat sdf_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                for (int i = 0; i < bloodPressureBeanList.size(); i++) {

                    BloodPressureBean bloodPressureBean = bloodPressureBeanList.get(i);

                    int bloodDiastolic = bloodPressureBean.getBloodDiastolic();
                    int bloodSystolic = bloodPressureBean.getBloodSystolic();

                    JSONObject params = new JSONObject();
                    params.put("max", bloodSystolic);
                    params.put("min", bloodDiastolic);
                    // Integer average of the two pressures, e.g. 121 and 80 give 100.
                    params.put("average", (bloodSystolic + bloodDiastolic) / 2);
                    params.put("mac", mac);
                    // The record's date is a "yyyy-MM-dd HH:mm:ss" string; "date" gets its day
                    // part and "time" keeps the full string.
                    params.put("date", sdf.format(sdf_s.parse(bloodPressureBean.getDate()).getTime()));
                    params.put("time", bloodPressureBean.getDate());
                    // 3：网络血压
                    params.put("type", net_type);
                    // E.g. "120,80", the order findBloodPressureBodyCheckData splits when reading
                    // records back.
                    params.put("data", String.format("%d,%d", bloodSystolic, bloodDiastolic));

                    paramsArr.put(params);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            DZLog.i("提交体检%s", paramsArr.toString());
            // This upload is not preceded by a cancel, and later find calls do not cancel it.
            examinationUploadCall = APIReq.getInstance().examinationUpload(DZSet.getValue("access_token", ""), paramsArr.toString());
            examinationUploadCall.enqueue(new OnResponseListener<String>() {
                @Override
                public void onResponse(String body) {
                    DZLog.jsonLog("上传体检数据成功", body);
                }

                @Override
                public void onFailure(int code, String msg) {
                    DZLog.e("上传体检数据失败:%d,%s", code, msg);
                }
            });

        }


    }

    /**
     * Day strings in yyyy-MM-dd order sort the same as the dates, so the inclusive BETWEEN on text
     * covers every day from start to end.
     */
    private List<HeartRate> getBodyCheckListFromDB(Calendar start, Calendar end) {
        String devMac = MyApp.get().getConfigShare().getBleMac();
        QueryBuilder<HeartRate> qb = DBHelper.get().getHeartRateDao().queryBuilder();
        final String startTime = DateUtil.getStringByDate(start.getTime(), "yyyy-MM-dd");
        final String endTime = DateUtil.getStringByDate(end.getTime(), "yyyy-MM-dd");
        qb.where(HeartRateDao.Properties.Date.between(startTime, endTime),
                HeartRateDao.Properties.DeviceMac.eq(devMac),
                HeartRateDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()));


        List<HeartRate> heartRateList = qb.build().list();
        return heartRateList;
    }

    // Values are packed as 3-digit fields: heart rate, oxygen, diastolic, systolic
    private BodyCheckBean parseOneDayTotal(HeartRate heartRate) {
        // Each packed string must hold at least 12 characters or substring throws; a
        // blood-pressure max of 130 packed as "000000130130" unpacks to heart 0, oxygen 0,
        // diastolic 130 and systolic 130.
        BodyCheckBean bodyCheckBean = new BodyCheckBean();
        bodyCheckBean.setTime(heartRate.getDate());
        String avg_heart = heartRate.getAvgValue().substring(0, 3);
        String avg_o2 = heartRate.getAvgValue().substring(3, 6);
        String avg_dis = heartRate.getAvgValue().substring(6, 9);
        String avg_sys = heartRate.getAvgValue().substring(9, 12);

        String min_heart = heartRate.getMinValue().substring(0, 3);
        String min_o2 = heartRate.getMinValue().substring(3, 6);
        String min_dis = heartRate.getMinValue().substring(6, 9);
        String min_sys = heartRate.getMinValue().substring(9, 12);

        String max_heart = heartRate.getMaxValue().substring(0, 3);
        String max_o2 = heartRate.getMaxValue().substring(3, 6);
        String max_dis = heartRate.getMaxValue().substring(6, 9);
        String max_sys = heartRate.getMaxValue().substring(9, 12);


        bodyCheckBean.setHeartRateOneDayAvg(Integer.parseInt(avg_heart));
        bodyCheckBean.setO2OneDayAvg(Integer.parseInt(avg_o2));
        bodyCheckBean.setDis_preOneDayAvg(Integer.parseInt(avg_dis));
        bodyCheckBean.setSys_preOneDayAvg(Integer.parseInt(avg_sys));

        bodyCheckBean.setHeartRateOneDayMin(Integer.parseInt(min_heart));
        bodyCheckBean.setO2OneDayMin(Integer.parseInt(min_o2));
        bodyCheckBean.setDis_preOneDayMin(Integer.parseInt(min_dis));
        bodyCheckBean.setSys_preOneDayMin(Integer.parseInt(min_sys));

        bodyCheckBean.setHeartRateOneDayMax(Integer.parseInt(max_heart));
        bodyCheckBean.setO2OneDayMax(Integer.parseInt(max_o2));
        bodyCheckBean.setDis_preOneDayMax(Integer.parseInt(max_dis));
        bodyCheckBean.setSys_preOneDayMax(Integer.parseInt(max_sys));
        return bodyCheckBean;
    }

    /**
     * Takes effect on the next network query; see the mappings in each find method.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Callbacks fired by the model; failures for day and range queries go to findFail, and
     * month-list failures to findMonthListFail.
     */
    public interface OnFindBodyCheckListener {

        void findBloodPressureBodyCheckSuccess(List<BloodPressureBean> bloodPressureBeans);

        void findBodyCheckSuccess(BodyCheckBean bodyCheckBean, HeartRate heartRate);

        void findNetWorkBodyCheckSuccess(List<DetailsItem> detailsItems);

        void findFail();

        void findLatestBodyCheckListSuccess(int checkCount);

        void findBodyCheckListSuccess(List<BodyCheckBean> bodyCheckBeanList);

        /**
         * Receives the day strings collected by findMonthBodyCheckList.
         */
        void findMonthListSuccess(List<String> monthList);

        void findMonthListFail();
    }
}
