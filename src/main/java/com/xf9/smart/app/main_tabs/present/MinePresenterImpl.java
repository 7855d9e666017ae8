/*
 * Loads the data for the personal page and pushes it into MineContract.View. The constructor
 * creates the sport, sleep and body-check models with this object as their callback, then
 * registers with the view. findSportData starts all the queries at once. Each result comes back
 * through a listener method that reshapes it (sums, day buckets, date text) and calls the matching
 * view setter; listener methods with empty bodies drop their results. findUserInfo and
 * findBestContinueResult read MyApp's cached user data directly, without a model.
 */
package com.xf9.smart.app.main_tabs.present;

import android.content.Context;

import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.model.bodycheck.BodyCheckBean;
import com.xf9.smart.model.bodycheck.BodyCheckModelImpl;
import com.xf9.smart.model.net.UserBean;
import com.xf9.smart.model.sleep.SleepModelImpl;
import com.xf9.smart.model.sport.SportModelImpl;
import com.xf9.smart.util.share.ContinueRecoredShare;
import com.xf9.smart.util.share.RecoredShare;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.util.CalendarUtil;
import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;

/**
 * "我的"界面数据获取
 * - 用户信息
 * - 步数、体测、睡眠上方三个数据
 */
public class MinePresenterImpl
        implements MineContract.Presenter, SportModelImpl.OnFindListener,
        SleepModelImpl.OnFindListener ,
        BodyCheckModelImpl.OnFindBodyCheckListener
{

    private Context context;
    private SportModelImpl sportModel;
    private SleepModelImpl sleepModel;
    private BodyCheckModelImpl bodyCheckModel;
    private MineContract.View view;

    public MinePresenterImpl(Context context, MineContract.View view) {
        this.context = context;
        this.sportModel = new SportModelImpl(context, this);
        this.sleepModel = new SleepModelImpl(context, this);
        this.bodyCheckModel = new BodyCheckModelImpl(context, this);
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }


    @Override
    public void findUserInfo() {
        // Nothing is sent when MyApp has no user info, so the views keep what they show.
        if (MyApp.get().userInfo != null) {
            view.setUserInfo(MyApp.get().userInfo);
        }
    }

    @Override
    public void findSportData() {
        // curr and weekAgo bound the seven-day window for the sleep and body-check queries. The
        // month chart uses the first and last day of curr's month.
        Calendar curr = Calendar.getInstance();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_YEAR, -7);
        sportModel.findLatestSport();//获得最近的单日运动数据
        sleepModel.findLatestSleep(curr, weekAgo);//最近睡眠情况
        bodyCheckModel.findLatestBodyCheckList(weekAgo, curr);//最近一周的体测数据
        //查询最佳记录
        sportModel.findBestRecord(findRecord());
        //最长记录
        sportModel.findBestContinueRecord(findContinueRecord());
        //本月累计步数图表
        sportModel.findSportList(CalendarUtil.getFirstDayOfMonth(curr.getTime()), CalendarUtil.getLastDayOfMonth(curr.getTime()));


    }

    /**
     * Returns MyApp's RecoredShare as is; a null share stays null.
     */
    private RecoredShare findRecord(){
        RecoredShare rs = MyApp.get().getRecoredShare();
        if (rs==null){
            return null;
        }
        return rs;
    }

    private ContinueRecoredShare findContinueRecord(){
        ContinueRecoredShare rs = MyApp.get().getContinueRecoredShare();
        if (rs==null){
            return null;
        }
        return rs;

    }


    @Override
    public void findStepSuccess(Sport sport) {

    }

    /**
     * Charts this month's days, each with its steps; a month without steps leaves the chart empty.
     */
    @Override
    public void findStepListSuccess(List<Sport> sportList) {
        if (sportList.isEmpty()) {
            return;
        }
        // The array has one slot per day of the current month, for example 30 in a 30-day month.
        // Each record lands in slot day-of-month minus one, and records on the same day add up, so
        // 1000 and 500 steps on day 3 give steps[2] = 1500. Records are expected to fall in the
        // current month, as findSportData requests.
        Calendar day = Calendar.getInstance();
        int[] steps = new int[day.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (Sport sport : sportList) {
            day.setTime(DateUtil.getDateByFormatStr(sport.getDate(), "yyyy-MM-dd"));
            steps[day.get(Calendar.DAY_OF_MONTH) - 1] += sport.getStep();
        }
        List<ChartBean> chartBeanList = new ArrayList<>();
        // Each bean gets index i, that day's total and the label i + 1, so days with no record
        // appear with 0.
        for (int i = 0; i < steps.length; i++) {
            chartBeanList.add(new ChartBean(i, steps[i], String.valueOf(i + 1), true));
        }
        view.setSportChart(chartBeanList);
    }

    @Override
    public void findSleepSuccess(List<Sleep> sleep) {

    }

    @Override
    public void findSleepListSuccess(List<Sleep> sleepBeanList) {

    }

    @Override
    public void findBodyCheckSuccess(BodyCheckBean bodyCheckBean, HeartRate heartRate) {

    }

    @Override
    public void findBloodPressureBodyCheckSuccess(List<BloodPressureBean> bloodPressureList) {

    }

    @Override
    public void findNetWorkBodyCheckSuccess(List<DetailsItem> listViewData) {

    }

    @Override
    public void findBodyCheckListSuccess(List<BodyCheckBean> bodyCheckBeanList) {

    }

    @Override
    public void findFail() {
        // Failures are only logged; the view keeps whatever it showed.
        LogUtil.e("findFail------------------------->");
    }

    @Override
    public void findLatestBodyCheckListSuccess(int count) {
        view.setOxygenCount(count);
    }

    @Override
    public void findLatestSleepSuccess(List<Sleep> sleep) {
        // Only the first sleep record is used. Its light, deep and sober totals are added and
        // passed to setSleepCount, which reads the sum as minutes. An empty list leaves the sleep
        // view unchanged.
        if (!sleep.isEmpty()){
            Sleep s =  sleep.get(0);
            int sum = s.getLightTotal()+s.getDeepTotal()+s.getSoberTotal();
            view.setSleepCount(sum);
        }
    }

    @Override
    public void findLatestStepSuccess(List<Sport> sport) {
        // All returned records are summed, so an empty list shows 0 steps.
        int step_sum = 0;
        for (Sport s : sport){
            step_sum+=s.getStep();
        }
        view.setSportCount(step_sum);
    }

    @Override
    public void findBestResult(int value) {
        // The value argument is unused; the date and the value both come from MyApp's
        // RecoredShare, whose time must be yyyy-MM-dd text. Calendar.MONTH is zero-based, hence
        // the + 1: a stored day in March gives month 3. The text has no zero padding, as in 3-5.
        Date date = DateUtil.getDateByFormatStr(MyApp.get().getRecoredShare().getTime(),"yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String date_str= (cal.get(Calendar.MONTH)+1)+"-"+cal.get(Calendar.DAY_OF_MONTH);
        view.setBestDayData(date_str,cal.get(Calendar.YEAR)+"",
                MyApp.get().getRecoredShare().getValue());
    }

    @Override
    public void findBestContinueResult() {
        // Without a cached user nothing is sent. A streak is shown only when both its date and its
        // day count are positive.
        UserBean user = MyApp.get().getUser_2();
        if (user == null) {
            return;
        }
        UserBean.DataBean data = user.getData();
        if (data.getMax_reach_date()>0&&data.getMax_reach_times()>0 ){

            Calendar instance = Calendar.getInstance();
            // max_reach_date is in seconds. Multiplying by 1000L makes the product a long before
            // it is used as milliseconds.
            instance.setTimeInMillis(data.getMax_reach_date()*1000L);
            String startDate = DateUtil.getStringByDate(instance.getTime(), "yyyy-MM-dd");
            // A span of max_reach_times days starts max_reach_times - 1 days before startDate,
            // so a count of 5 gives a date 4 days before it.
            instance.add(Calendar.DAY_OF_MONTH,-(data.getMax_reach_times() - 1));
            String endDate = DateUtil.getStringByDate(instance.getTime(), "yyyy-MM-dd");
            // The streak date goes out first, the earlier date second, then the day count as text
            // and a fixed "0" as the step total.
            view.setBestDayCountData(startDate,endDate,data.getMax_reach_times()+"",0+"");

        }
    }


    @Override
    public void findMonthListSuccess(List<String> dateStr) {

    }

    @Override
    public void findMonthFail() {

    }

    @Override
    public void findMonthListFail() {

    }
}
