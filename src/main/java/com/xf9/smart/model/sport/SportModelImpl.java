/*
 * Fetches step, calorie and distance records for the sport screens and hands results to the
 * OnFindListener given at construction. A record can come from a same-day cache in the application
 * object, from the server through APIReq, or from the local greenDAO table. Network queries
 * enqueue a call and convert each server DataBean into a Sport inside the callback, so their
 * results arrive later. Local queries run on the calling thread, filter on the bound device MAC
 * and the current user id, and report before returning.
 */
package com.xf9.smart.model.sport;

import android.content.Context;
import android.text.TextUtils;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.dao.DBHelper;
import com.xf9.smart.db.dao.SportDao;
import com.xf9.smart.http.retrofit.APIReq;
import com.xf9.smart.http.retrofit.callback.OnResponseListener;
import com.xf9.smart.model.net.SportNetBean;
import com.xf9.smart.util.DZLog;
import com.xf9.smart.util.DZSet;
import com.xf9.smart.util.share.ContinueRecoredShare;
import com.xf9.smart.util.share.RecoredShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;

public class SportModelImpl implements SportModel {

    /**
     * Day format for single-day and day-range requests; dateFormatYM below formats the bounds of
     * month-range requests.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy-MM");
    /**
     * May be null; every callback site checks it first, so results are then discarded.
     */
    private OnFindListener onFindListener;
    private Context context;

    public SportModelImpl(Context con, OnFindListener listener) {
        this.context = con;
        this.onFindListener = listener;
    }

    @Override
    public void insertSport(Sport sport) {
    }

    @Override
    public void upDateSport(Sport sport) {
    }

    @Override
    public void deleteSport(Sport sport) {
    }

    @Override
    public void findSport(Calendar calendar) {
        // Only a request for the current day may be served from the cache; any other day always
        // goes to the server.
        Calendar today = Calendar.getInstance();
        Sport sport = null;
        //今天查缓存数据
        if (DateUtil.getIsSampleDay(today, calendar)) {
            sport = MyApp.get().getCacheSport(calendar);
            // The cached record's own yyyy-MM-dd date is parsed and compared with today again, so
            // a record left over from an earlier day is dropped and the request falls through to
            // the network.
            Date d = DateUtil.getDateByFormatStr(sport.getDate(), "yyyy-MM-dd");
            Calendar caTar = Calendar.getInstance();
            caTar.setTime(d);
            //不是同一天
            if (!DateUtil.getIsSampleDay(today, caTar)) {
                sport = null;
            }
            DZLog.jsonLog("刷新运动界面=" + sport);
            // Returning here skips the download; a dropped cache entry continues to the request
            // below.
            if (sport != null) {
                if (onFindListener != null) {
                    onFindListener.findStepSuccess(sport);
                }
                return;
            }
        }
        //本地无数据,走网络同步
        APIReq.getInstance().sportDownLoad(DZSet.getValue("access_token", ""), dateFormat.format(calendar.getTime())).enqueue(new OnResponseListener<SportNetBean>() {
            @Override
            public void onResponse(SportNetBean body) {
                DZLog.jsonLog("获取网络运动数据成功", body);
                // Only the first entry of the returned list is used, and its per-interval step,
                // calorie and distance arrays are read from the nested detail bean, unlike
                // findSportList, which derives them from totals.
                SportNetBean.DataBean dataBean = body.getData().get(0);
                Sport sport1 = new Sport();
                sport1.setCal(dataBean.getCalory());
                sport1.setDate(dataBean.getDate());
                sport1.setDeviceMac(dataBean.getMac());
                sport1.setDistance(dataBean.getDistance());
                sport1.setStep(dataBean.getStep());
                SportNetBean.DataBean.DetailedBean detailedBean = dataBean.getData();
                sport1.setSportData(detailedBean.getStepJSONArray());
                sport1.setCalData(detailedBean.getCalJSONArray());
                sport1.setDistanceData(detailedBean.getDistanceJSONArray());
                if (onFindListener != null) {
                    onFindListener.findStepSuccess(sport1);
                }
            }

            @Override
            public void onFailure(int ret, String errorMsg) {
                DZLog.e("获取网络运动数据失败:%d,%s", ret, errorMsg);
                if (onFindListener != null) {
                    onFindListener.findFail();
                }
            }
        });
    }

    @Override
    public void findSportList(Calendar calendarStart, Calendar calendarEnd) {
        long mlDiff = calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis();
        //天数
        long dDiff = mlDiff / (24 * 60 * 60 * 1000);
        // The span is truncated to whole days. For example, 31 days gives a day-range request with
        // yyyy-MM-dd bounds, while 90 days exceeds 32 and switches to a month-range request with
        // yyyy-MM bounds, so each entry is then one month. A span of 32 days and some hours
        // truncates to 32 and stays a day request.
        boolean isYear = dDiff > 32;
        Call<SportNetBean> call;
        if (isYear) {
            call = APIReq.getInstance().sportMonthsRangeDownLoad(DZSet.getValue("access_token", ""), dateFormatYM.format(calendarStart.getTime()), dateFormatYM.format(calendarEnd.getTime()));
        } else {
            call = APIReq.getInstance().sportDayRangeDownLoad(DZSet.getValue("access_token", ""), dateFormat.format(calendarStart.getTime()), dateFormat.format(calendarEnd.getTime()));
        }
        call.enqueue(new OnResponseListener<SportNetBean>() {
            @Override
            public void onResponse(SportNetBean body) {
                DZLog.jsonLog("获取网络运动数据成功", body);
                List<SportNetBean.DataBean> bodyData = body.getData();
                List<Sport> sportList = new ArrayList<>();
                for (int i = 0; i < bodyData.size(); i++) {
                    SportNetBean.DataBean dataBean = bodyData.get(i);
                    Sport sport1 = new Sport();
                    if (TextUtils.isEmpty(dataBean.getDate())) { //Date为空时,用月份代替
                        dataBean.setDate(dataBean.getMonth());
                    }
                    sport1.setDate(dataBean.getDate());
                    sport1.setDeviceMac(dataBean.getMac());
                    sport1.setDistance(dataBean.getDistance());
                    sport1.setStep(dataBean.getStep());
                    sport1.setCal(dataBean.getCalory());
                    // Range entries carry only totals, so each detail array is built from the
                    // matching total with getZeroJSONArray rather than read from the server.
                    sport1.setSportData(SportNetBean.DataBean.DetailedBean.getZeroJSONArray(dataBean.getStep()));
                    sport1.setCalData(SportNetBean.DataBean.DetailedBean.getZeroJSONArray(dataBean.getCalory()));
                    sport1.setDistanceData(SportNetBean.DataBean.DetailedBean.getZeroJSONArray(dataBean.getDistance()));
                    sportList.add(sport1);
                }

                // Entries keep the server's order; an empty response yields an empty list that is
                // still reported as success.
                if (onFindListener != null) {
                    onFindListener.findStepListSuccess(sportList);
                }
            }

            @Override
            public void onFailure(int ret, String errorMsg) {
                DZLog.e("获取网络运动数据失败:%d,%s", ret, errorMsg);
                if (onFindListener != null) {
                    onFindListener.findFail();
                }
            }
        });
    }

    /**
     * Reports the days between the two dates that hold steps.
     */
    @Override
    @Deprecated
    public void findMonthList(Calendar calendarStart, Calendar calendarEnd) {
        // Always asks for a day range whatever the span, so each entry is one day; a failure goes
        // to findMonthFail rather than findFail.
        APIReq.getInstance().sportDayRangeDownLoad(DZSet.getValue("access_token", ""), dateFormat.format(calendarStart.getTime()), dateFormat.format(calendarEnd.getTime())).enqueue(new OnResponseListener<SportNetBean>() {
            @Override
            public void onResponse(SportNetBean body) {
                List<String> days = new ArrayList<>();
                for (SportNetBean.DataBean dataBean : body.getData()) {
                    // Days with zero steps are left out; the kept days follow the server's order.
                    if (dataBean.getStep() > 0) {
                        days.add(dataBean.getDate());
                    }
                }
                if (onFindListener != null) {
                    onFindListener.findMonthListSuccess(days);
                }
            }

            @Override
            public void onFailure(int ret, String errorMsg) {
                DZLog.e("获取网络运动数据失败:%d,%s", ret, errorMsg);
                if (onFindListener != null) {
                    onFindListener.findMonthFail();
                }
            }
        });
    }

    /**
     * Reads synchronously from the local table. Filtering on the bound device MAC and the current
     * user id, sorting by Date descending and limiting to one leaves at most one record for
     * findLatestStepSuccess. No match reports findFail instead.
     */
    public void findLatestSport() {
        String devMac = MyApp.get().getConfigShare().getBleMac();
        QueryBuilder<Sport> qb = DBHelper.get().getSportDao().queryBuilder();
        qb.where(SportDao.Properties.DeviceMac
                .eq(devMac), SportDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()))
                .orderDesc(SportDao.Properties.Date).limit(1);
        List<Sport> sports = qb.build().list();
        LogUtil.e("findLatestSport" + sports.size());
        if (sports.isEmpty()) {
            if (onFindListener != null) {
                onFindListener.findFail();
            }
        } else {
            if (onFindListener != null) {
                onFindListener.findLatestStepSuccess(sports);
            }
        }
    }

    /**
     * Stores the day of the most steps among the local records of the bound device and the
     * current user, and reports its steps. No record reports nothing.
     */
    public void findBestRecord(RecoredShare bestShare) {
        Sport best = null;
        for (Sport sport : findLocalSports()) {
            // Records without a step value are skipped. The strict comparison keeps the first of
            // several equal maxima in date order: for steps 500, 800, 800 the first 800 wins.
            if (sport.getStep() != null && (best == null || sport.getStep() > best.getStep())) {
                best = sport;
            }
        }
        if (best != null) {
            bestShare.setTime(best.getDate());
            bestShare.setValue("" + best.getStep());
            if (onFindListener != null) {
                onFindListener.findBestResult(best.getStep());
            }
        }
    }

    /**
     * Stores the longest run of consecutive days among the same records. No record reports
     * nothing.
     */
    public void findBestContinueRecord(ContinueRecoredShare continueRecord) {
        List<Sport> sports = findLocalSports();
        // countBestContinue reads elements without checking the size, so an empty list must stop
        // here; then no share is written and no callback fires.
        if (!sports.isEmpty()) {
            countBestContinue(continueRecord, sports);
            if (onFindListener != null) {
                onFindListener.findBestContinueResult();
            }
        }
    }

    /**
     * Returns every record of the bound device and current user in ascending date order; the tie
     * rule in findBestRecord and the neighbour test in countBestContinue both depend on that
     * order.
     */
    private List<Sport> findLocalSports() {
        QueryBuilder<Sport> qb = DBHelper.get().getSportDao().queryBuilder();
        qb.where(SportDao.Properties.DeviceMac.eq(MyApp.get().getConfigShare().getBleMac()),
                SportDao.Properties.UseId.eq(MyApp.get().getUserInfo().getId()))
                .orderAsc(SportDao.Properties.Date);
        return qb.list();
    }

    /**
     * Scans neighbours in date order. Two records are consecutive when their yyyy-MM-dd dates lie
     * exactly 86400 seconds apart. result is the current run length, maxNum the longest so far,
     * and endIndex the last index of that run. For days 1, 2, 3, 5, 6, the run 1–3 sets maxNum 3
     * and endIndex 2; the gap resets result, and 5–6 reaches only 2. The earlier run wins ties,
     * and a single record gives a run of 1 at index 0.
     */
    private void countBestContinue(ContinueRecoredShare continueRecord, List<Sport> sports) {
        int maxNum = 1;
        int result = 1;
        int endIndex = 0;
        for (int i = 1; i < sports.size(); i++) {
            String date = sports.get(i).getDate();
            String lastDay = sports.get(i - 1).getDate();
            int dayUnix = DateUtil.getUnixByFomateStr(date, "yyyy-MM-dd");
            int lastUnix = DateUtil.getUnixByFomateStr(lastDay, "yyyy-MM-dd");
            // A repeated date differs by 0 seconds and so ends the run like any gap.
            if (dayUnix - lastUnix == 24 * 60 * 60) {
                result++;
                if (maxNum < result) {
                    maxNum = result;
                    endIndex = i;
                }
            } else {
                if (result > maxNum) {
                    maxNum = result;
                    endIndex = i;
                }
                result = 1;
            }
        }
        if (result > maxNum) {
            maxNum = result;
        }
        // The run starts maxNum - 1 places before endIndex, in the trace above 2 - 2 = 0. Its
        // first date, its length and the sum of its steps are what gets stored.
        String date = sports.get(endIndex - (maxNum - 1)).getDate();
        int count = 0;
        for (int i = endIndex - (maxNum - 1); i <= endIndex; i++) {
            count += sports.get(i).getStep();
        }
        continueRecord.setTime(date);
        continueRecord.setCount(maxNum);
        continueRecord.setValue("" + count);
    }

    /**
     * Callbacks for every result this model reports; network results arrive later from the
     * enqueued calls, local ones before the calling method returns.
     */
    public interface OnFindListener {

        void findLatestStepSuccess(List<Sport> sports);

        void findMonthFail();

        /**
         * 单天
         *
         * @param sport
         */
        void findStepSuccess(Sport sport);

        /**
         * 返回 一天  或 一个月   数据
         *
         * @param sports
         */
        void findStepListSuccess(List<Sport> sports);

        /**
         * 查询失败
         */
        void findFail();

        void findMonthListSuccess(List<String> ymSports);

        void findBestResult(int maxSteps);

        void findBestContinueResult();
    }
}
