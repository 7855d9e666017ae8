/*
 * Looks up sleep records and reports them through the OnFindListener given at construction.
 * findSleep reads today's rows from the local greenDAO table when there are any. Otherwise it
 * downloads the day and decodes each packed segment into a JSON array and totals. findSleepList
 * always downloads per-day or per-month totals, depending on the span, and findLatestSleep reads
 * only the local table. Network calls use enqueue, so their results arrive later, while local
 * lookups report on the calling thread.
 */
package com.xf9.smart.model.sleep;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.SleepDao;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.SleepNetBean;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DZSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class SleepModelImpl implements SleepModel {
    /**
     * Formats request day strings and also compares the end-time day of each record.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Used for month-range requests and for response entries that carry only a month.
     */
    SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy-MM");
    private Context context;
    /**
     * Receives every result; findSleep returns at once when it is null.
     */
    private OnFindListener onFindListener;

    public SleepModelImpl(Context context, OnFindListener onFindListener) {
        this.context = context;
        this.onFindListener = onFindListener;
    }


    @Override
    public void insertSleep(Sleep sleep) {
    }

    @Override
    public void updateSleep(Sleep sleep) {
    }

    @Override
    public void deleteSleep(Sleep sleep) {
    }

    @Override
    public void findSleep(final Calendar calendar) {


        if (onFindListener == null) return;

        Calendar calendar1 = Calendar.getInstance();

        // Only a request for today consults the local table; any other day goes straight to the
        // network.
        boolean onDay = DateUtil.getIsSampleDay(calendar1, calendar);

        if (onDay) {

            List<Sleep> sleeps = null;

            try {

                String devMac = MyApp.get().getConfigShare().getBleMac();
                // Moves the caller's calendar to midnight, which also fixes the day string used
                // later by the network request.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                int be = DateUtil.getUnixTime(calendar.getTime());

                // The window covers one day in seconds: a midnight of 1,000,000 gives 1,000,000 to
                // 1,086,399.
                LogUtil.e("时间：" + (be) + ";" + (be + 60 * 60 * 24 - 1));

                QueryBuilder<Sleep> queryBuilder = DBHelper.get().getSleepDao().queryBuilder();
                // Rows must end within that day and match both the paired device MAC and the
                // current user id.
                queryBuilder.where(SleepDao.Properties.EndTime.between(be, be + 60 * 60 * 24 - 1),
                        SleepDao.Properties.DeviceMac.eq(devMac),
                        SleepDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()));

                sleeps = queryBuilder.build().list();


            } catch (Exception e) {
                // A failed query leaves sleeps null, so control falls through to the download
                // path.
                e.printStackTrace();
            }
            // 本地已有当天睡眠数据
            if (sleeps != null && !sleeps.isEmpty()) {
                if (onFindListener != null) {
                    Iterator<Sleep> iterator = sleeps.iterator();
                    while (iterator.hasNext()) {
                        Sleep sl = iterator.next();
                        // End times are epoch seconds, so they are multiplied by 1000L into
                        // milliseconds as a long. An int product would overflow, since
                        // 1,700,000,000 times 1000 exceeds the int range.
                        if (!dateFormat.format(calendar1.getTime()).equals(
                                dateFormat.format(sl.getEndTime() * 1000L))) {
                            iterator.remove();
                        }
                    }

                    // The list can be empty here if the filter removed every row, and that is
                    // still reported as success.
                    onFindListener.findSleepSuccess(sleeps);
                }
                return;
            }
        }


        // Parses the server's start and end strings, each a date and time down to the second.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // An empty string is the fallback when no token has been stored.
        String token = DZSet.getValue("access_token", "");
        APIReq.getInstance()
                .sleepDownLoad(token, dateFormat.format(calendar.getTime()))
                .enqueue(new OnResponseListener<SleepNetBean>() {
                    @Override
                    public void onResponse(SleepNetBean body) throws Throwable {


                        //只取了一条数据
                        SleepNetBean.DataBean sleepNetDataBean = body.getData().get(0);


                        // Only the first entry of the response's data list is decoded; any further
                        // entries are ignored.
                        List<SleepNetBean.DataBean.DataDataBean> dataDataBeanList = sleepNetDataBean.getData();


                        List<Sleep> sleeps = new ArrayList<Sleep>();

                        for (SleepNetBean.DataBean.DataDataBean dataDataBean : dataDataBeanList) {

                            Sleep sleep = new Sleep();


                            sleep.setDeviceMac(sleepNetDataBean.getMac());

                            JSONArray sleepData = new JSONArray();


                            List<String> hex = dataDataBean.getSleepData();


                            int deep = 0, light = 0, sober = 0;

                            for (String h : hex) {

                                // Each segment arrives as a decimal string that packs the sleep
                                // type and its duration into one integer.
                                int sleepB = Integer.parseInt(h);

                                // 高位为睡眠类型，低14位为时长
                                int sleepType = sleepB >> 0x0e;
                                // Example: 16400 gives type 16400 >> 14 = 1 and duration 16400 &
                                // 0x3fff = 16.
                                int sleepQuality = sleepB & 0x3fff;

                                JSONObject jsonObject = new JSONObject();

                                // Stores each segment as an object keyed by its type, for example
                                // {"1":16}, keeping the segments in order.
                                jsonObject.put(String.valueOf(sleepType), sleepQuality);

                                sleepData.put(jsonObject);

                                // Types 1, 0 and 2 add to the deep, light and sober totals; any
                                // other type stays in the JSON but is left out of the totals.
                                if (sleepType == 1) {
                                    deep += sleepQuality;
                                }
                                if (sleepType == 0) {
                                    light += sleepQuality;
                                }
                                if (sleepType == 2) {
                                    sober += sleepQuality;
                                }

                            }

                            sleep.setSleepData(sleepData.toString());

                            // Converts the parsed milliseconds to epoch seconds, to match the
                            // second-based times in the local table.
                            sleep.setStartTime((int) (timeFormat.parse(dataDataBean.getStartTime()).getTime() / 1000));
                            sleep.setEndTime((int) (timeFormat.parse(dataDataBean.getEndTime()).getTime() / 1000));
                            sleep.setDeepTotal(deep);
                            sleep.setLightTotal(light);
                            sleep.setSoberTotal(sober);


                            sleeps.add(sleep);

                            DZLog.e("获取天睡眠数据%s", sleep.toString());

                        }

                        // Keeps only records ending on the requested date, as in the local path.
                        Iterator<Sleep> iterator = sleeps.iterator();
                        while (iterator.hasNext()) {
                            Sleep sl = iterator.next();
                            // Compares against the requested calendar, not calendar1, so past days
                            // are filtered by the day that was asked for.
                            if (!dateFormat.format(calendar.getTime()).equals(
                                    dateFormat.format(sl.getEndTime() * 1000L))) {
                                iterator.remove();
                            }
                        }


                        // Reports success even when no records survive the filter.
                        onFindListener.findSleepSuccess(sleeps);


                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                        onFindListener.findFail();

                    }
                });
    }

    /**
     * Scans the list in order and returns the first record whose start time equals time, or null
     * when none matches.
     */
    private Sleep findExistSleep(List<Sleep> sleeps, long time) {
        Sleep existSleep = null;

        for (Sleep sl : sleeps) {


            if (sl.getStartTime() == time) {

                existSleep = sl;
                break;
            }

        }
        return existSleep;
    }

    //联网 获取号段内的数据

    @Override
    public void findSleepList(Calendar startCanlendar, Calendar endCanlendar) {

        String token;

        // The span is counted in whole days by integer division. For example, Jan 1 to Feb 15 is
        // 45 days, over 32, so a month-range request is sent; Jan 1 to Jan 31 is 30 days, so a
        // day-range request is sent.
        boolean isLongHistory = ((endCanlendar.getTimeInMillis() - startCanlendar.getTimeInMillis()) / (24 * 3600 * 1000)) > 32;

        Call<SleepNetBean> call;
        if (isLongHistory) {
            token = DZSet.getValue("access_token", "");

            call = APIReq.getInstance()
                    .sleepMonthsRangeDownLoad(token, dateFormatYM.format(startCanlendar.getTime()), dateFormatYM.format(endCanlendar.getTime()));

        } else {
            token = DZSet.getValue("access_token", "");
            call = APIReq.getInstance()
                    .sleepDayRangeDownLoad(token, dateFormat.format(startCanlendar.getTime()), dateFormat.format(endCanlendar.getTime()));

        }


        call.enqueue(new OnResponseListener<SleepNetBean>() {
            @Override
            public void onResponse(SleepNetBean body) throws Throwable {
                DZLog.jsonLog("获取网络睡眠数据成功", body);

                List<SleepNetBean.DataBean> dataBeanList = body.getData();

                List<Sleep> sleeps = new ArrayList<Sleep>();

                // Starts as the day format and switches to the month format once an entry has no
                // date. After that it stays on the month format for the rest of the loop.
                SimpleDateFormat format = dateFormat;

                for (SleepNetBean.DataBean dataBean : dataBeanList) {
                    Sleep sleep = new Sleep();


                    if (TextUtils.isEmpty(dataBean.getDate())) {
                        // Month-level entries carry only a month, so it is copied into date before
                        // parsing.
                        dataBean.setDate(dataBean.getMonth());
                        format = dateFormatYM;
                    }


                    // Mirrors the per-segment JSON layout with one total per type, deep first:
                    // deep 120, light 200 and sober 15 give [{"1":120},{"0":200},{"2":15}].
                    String sleepData = String.format("[{\"1\":%d},{\"0\":%d},{\"2\":%d}]",
                            dataBean.getDeep(),
                            dataBean.getLight(),
                            dataBean.getSober());

                    sleep.setSleepData(sleepData);

                    sleep.setDeviceMac(dataBean.getMac());

                    // Aggregated entries have no start time. The end time is midnight of the day,
                    // or the first of the month, in epoch seconds.
                    sleep.setStartTime(0);
                    sleep.setEndTime((int) (format.parse(dataBean.getDate()).getTime() / 1000));
                    sleep.setDeepTotal(dataBean.getDeep());
                    sleep.setLightTotal(dataBean.getLight());
                    sleep.setSoberTotal(dataBean.getSober());

                    sleeps.add(sleep);
                    Log.e("sleep", "" + sleep);


                }

                // May be an empty list when the response had no entries.
                onFindListener.findSleepListSuccess(sleeps);

            }

            @Override
            public void onFailure(int ret, String msg) {
                // Logs the failure code and message before notifying the listener, if one is set.
                DZLog.e("获取网络睡眠数据失败:%d,%s", ret, msg);

                if (onFindListener != null) {
                    onFindListener.findFail();
                }
            }
        });


    }

    @Override
    public void findLatestSleep(Calendar startCanlendar, Calendar endCanlendar) {

        // Only the end calendar is moved to midnight, and this changes the caller's object; the
        // start keeps its time of day.
        endCanlendar.set(Calendar.HOUR_OF_DAY, 0);
        endCanlendar.set(Calendar.MINUTE, 0);
        endCanlendar.set(Calendar.SECOND, 0);

        String devMac = MyApp.get().getConfigShare().getBleMac();


        int beStart = DateUtil.getUnixTime(startCanlendar.getTime());


        int beEnd = DateUtil.getUnixTime(endCanlendar.getTime());

        QueryBuilder<Sleep> queryBuilder = DBHelper.get().getSleepDao().queryBuilder();

        // The lower bound comes from the end calendar and the upper bound from the start calendar
        // plus one day, so the start argument is expected to be the later date. Rows are filtered
        // by device MAC only, with the newest end time first.
        queryBuilder.where(SleepDao.Properties.EndTime.between(beEnd, beStart + 60 * 60 * 24 - 1),
                SleepDao.Properties.DeviceMac.eq(devMac)).orderDesc(SleepDao.Properties.EndTime);


        List<Sleep> sleeps = queryBuilder.build().list();


        // An empty result is reported through findFail, the same callback the network paths use.
        if (sleeps.isEmpty()) {
            if (onFindListener != null) {
                onFindListener.findFail();
            }
        } else {
            if (onFindListener != null) {
                onFindListener.findLatestSleepSuccess(sleeps);

            }
        }


    }

    /**
     * Has one success callback for each lookup kind, while all failures share findFail.
     */
    public interface OnFindListener {

        void findLatestSleepSuccess(List<Sleep> sleeps);

        void findSleepSuccess(List<Sleep> sleeps);

        void findSleepListSuccess(List<Sleep> sleeps);

        void findFail();
    }
}
