/*
 * Presenter for the home screen that loads step and sleep records through two model objects and
 * turns them into ring, list, bar chart and summary values for the view. findData records the data
 * kind, range kind and selected date, then asks the sport or sleep model for one day or for a
 * week, month or year range. The model reports back through the listener callbacks here. Each
 * callback feeds the same records to the ring or chart builder, the list builder and the summary
 * builder, which all branch on the stored currentType and currentDateType, so those fields must
 * still describe the request whose answer is arriving. Year queries first fold records into twelve
 * monthly maps, which the year bar chart and year summary then read, and the last single-day
 * results are kept so showDetail can draw the intraday chart without a new query.
 */
package com.xf9.smart.app.main_tabs.present;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.guide.util.UnitConvert;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.app.view.widget.chat.data.ChartDataBean;
import com.xf9.smart.db.bean.Sleep;
import com.xf9.smart.db.bean.Sport;
import com.xf9.smart.model.sleep.SleepModelImpl;
import com.xf9.smart.model.sport.SportModelImpl;
import com.xf9.smart.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.beldaria.lib.util.CalendarUtil;
import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for both models, so query results and failures for either data kind arrive in the
 * callback methods below.
 */
public class HomePresentImpl implements HomeContract.Present,
        SportModelImpl.OnFindListener,
        SleepModelImpl.OnFindListener {

    /**
     * Last single-day sport record from findStepSuccess, or null after a failed day query;
     * showDetail draws the hourly chart from it.
     */
    private Sport sportCache;
    /**
     * Sleep records of the last single-day sleep query; cleared by a failed day sleep query and
     * read by showDetail.
     */
    private List<Sleep> sleepCache;

    /**
     * Data kind of the last findData call; every builder below casts its Object argument according
     * to this value, so it must match the payload of the callback being handled.
     */
    private int currentType = TYPE_SPORT;
    /**
     * Range kind of the last findData call, TYPE_BY_DAY to TYPE_BY_YEAR; it chooses single-record
     * versus list handling and the week, month or year chart shape.
     */
    private int currentDateType = TYPE_BY_DAY;
    //月份睡眠数据列表统计(年)
    private ArrayMap[] yearSleep = new ArrayMap[12];
    //月份步数总计(年)
    private ArrayMap[] yearStep = new ArrayMap[12];

    private HomeContract.View view;
    private SportModelImpl sportModel;
    private SleepModelImpl sleepModel;

    /**
     * Date of the last request; setCircleData looks up the step and sleep targets for it.
     */
    private Calendar selectDate;
    /**
     * Reused row list for the list view; each list builder clears and refills it before passing it
     * to view.setListViewData.
     */
    private List<DetailsItem> detailList = new ArrayList<>();
    //目标步数
    private int targetStep = 0;
    private Context context;

    //数据类型：运动数据
    public static final int TYPE_SPORT=17;
    //数据类型：睡眠数据
    public static final int TYPE_SLEEP=18;
    //数据类型：按天
    public static final int TYPE_BY_DAY=0;
    //数据类型：按星期
    public static final int TYPE_BY_WEEK=1;
    //数据类型：按月
    public static final int TYPE_BY_MONTH=2;
    //数据类型：按年
    public static final int TYPE_BY_YEAR=3;
    //数据类型：月份列表
    public static final int TYPE_MONTH_LIST=20;


    /**
     * Both models get this presenter as their listener and the view is given this presenter, so
     * query results flow back into the callbacks below.
     */
    public HomePresentImpl(HomeContract.View view, Context context) {
        this.view = view;
        this.context = context;
        sportModel = new SportModelImpl(context,this);
        sleepModel = new SleepModelImpl(context,this);
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Stores the request state before dispatching, because the callbacks later read selectDate,
     * currentType and currentDateType when building output. A dataType other than the three
     * handled constants updates the state but sends no query.
     */
    @Override
    public void findData(int findType,int dataType, Calendar selectDate) {
        this.selectDate = selectDate;
        currentType = dataType;
        currentDateType = findType;
        switch (dataType){
            case TYPE_SPORT:
                findSportData(findType,selectDate);
                break;
            case TYPE_SLEEP:
                findSleepData(findType,selectDate);
                break;
            case TYPE_MONTH_LIST:
                findSportMonthList(selectDate);
                break;
        }
    }

    public Sport getSportCache() {
        return sportCache;
    }

    /**
     * Builds the intraday chart. For sleep it uses sleepCache and sends an empty list when nothing
     * is cached; the calendar is not read there. For steps, a calendar that
     * DateUtil.getIsSampleDay matches with the current time first reloads sportCache from MyApp's
     * cache; otherwise the last loaded day is drawn, and a null cache gives an empty list.
     */
    @Override
    public void showDetail(int dataType, Calendar calendar) {
        List<ChartDataBean> chartDataBeanList = new ArrayList<>();

        if(dataType==TYPE_SLEEP){
            LogUtil.e("dataType-->> "+" 睡眠数据");
            if(sleepCache!=null){
                List<Sleep> sleeps = sleepCache;
                chartDataBeanList = getDayDetail(sleeps);
            }
        }else
        {
            LogUtil.e("dataType-->> "+" 计步数据");
            if( DateUtil.getIsSampleDay(calendar, Calendar.getInstance())){
                sportCache = MyApp.get().getCacheSport(calendar);
            }
            chartDataBeanList =  getDayDetail(sportCache);
        }
        view.updateDetail(chartDataBeanList);
    }

    /**
     * Single-day step result: it is cached for showDetail, and setCircleData also sets targetStep
     * from it.
     */
    @Override
    public void findStepSuccess(Sport sport) {
        view.hideProgress();
        this.sportCache = sport;
        setCircleData(sport);
        setData(sport);
        setCenterData(sport);
    }

    /**
     * Range result. setOtherListData must run first: in year mode it fills yearStep through
     * countTotal, and setCycleChartView and setCenterData then read those month slots, which stay
     * null until the first year query.
     */
    @Override
    public void findStepListSuccess(List<Sport> sportList) {
        view.hideProgress();
        setOtherListData(sportList);
        setCycleChartView(sportList);
        setCenterData(sportList);
    }

    @Override
    public void findLatestStepSuccess(List<Sport> sportList) {

    }

    @Override
    public void findBestResult(int result) {

    }

    @Override
    public void findBestContinueResult() {

    }

    /**
     * Single-day sleep result, cached for showDetail and passed as the whole list to each builder.
     */
    @Override
    public void findSleepSuccess(List<Sleep> sleeps) {
        view.hideProgress();
        this.sleepCache = sleeps;
        setCircleData(sleeps);
        setData(sleeps);
        setCenterData(sleeps);
    }

    /**
     * Same order rule as the step range: in year mode countSleepTotal, reached through
     * setOtherListData, fills yearSleep before the year chart reads it.
     */
    @Override
    public void findSleepListSuccess(List<Sleep> sleeps) {
        view.hideProgress();
        setOtherListData(sleeps);
        setCycleChartView(sleeps);
        setCenterData(sleeps);
    }

    @Override
    public void findMonthListSuccess(List<String> monthStr) {
        view.hideProgress();
        view.setMonthList(monthStr);
    }

    @Override
    public void findMonthFail() {
        view.hideProgress();
    }
    /**
     * Resets the display for the range kind of the last request. A day query drops only the cache
     * of the current data kind and blanks ring, list and summary; a range query blanks list,
     * summary and chart and leaves both caches as they were.
     */
    @Override
    public void findFail() {
        view.hideProgress();
        if(currentDateType==TYPE_BY_DAY)
        {
            if(currentType ==TYPE_SPORT) {
                sportCache = null;
            }
            else
                sleepCache = null;

            setCircleData(null);
            setData(null);
            setCenterData(null);
        }else {
            //显示无数据
            setOtherListData(null);
            setCenterData(null);
            setCycleChartView(null);
        }

        LogUtil.e("查询失败..");
    }

    @Override
    public void findLatestSleepSuccess(List<Sleep> sleeps) {

    }

    //获得查询月份列表
    @Deprecated
    private void findSportMonthList(Calendar calendar) {
        // The range spans the month containing the given date; the answer comes back through
        // findMonthListSuccess or findMonthFail.
        Calendar firstDay = CalendarUtil.getFirstDayOfMonth(calendar.getTime());
        Calendar lastDay = CalendarUtil.getLastDayOfMonth(calendar.getTime());
        findStepMonthList(firstDay, lastDay);
    }

    //根据查询类型查询运动步数数据
    private void findSportData(int findType,Calendar calendar){
        // Week, month and year ranges are built from the selected date with CalendarUtil and share
        // one list query; a day asks for a single record, and any other findType sends no query.
        Calendar firstDay;
        Calendar lastDay;
        switch (findType){
            case TYPE_BY_DAY:
                findOneDayStepData(calendar);
                break;
            case TYPE_BY_WEEK:
                firstDay = CalendarUtil.getFirstDayOfWeek(calendar.getTime());
                lastDay = CalendarUtil.getLastDayOfWeek(calendar.getTime());
                findStepDataList(firstDay,lastDay);
                break;
            case TYPE_BY_MONTH:
                firstDay = CalendarUtil.getFirstDayOfMonth(calendar.getTime());
                lastDay = CalendarUtil.getLastDayOfMonth(calendar.getTime());
                findStepDataList(firstDay,lastDay);
                break;
            case TYPE_BY_YEAR:
                firstDay = CalendarUtil.getFirstDayOfYear(calendar.getTime());
                lastDay = CalendarUtil.getLastDayOfYear(calendar.getTime());
                findStepDataList(firstDay,lastDay);
                break;
        }
    }
    //根据查询类型查询运动睡眠数据
    private void findSleepData(int findType,Calendar calendar){
        // The literal cases match TYPE_BY_DAY through TYPE_BY_YEAR; an unmatched findType sends no
        // query.
        Calendar firstDay;
        Calendar lastDay;
        switch (findType){
            case 0:
                findOneDaySleepData(calendar);
                break;
            case 1:
                firstDay = CalendarUtil.getFirstDayOfWeek(calendar.getTime());
                lastDay = CalendarUtil.getLastDayOfWeek(calendar.getTime());
                findSleepListData(firstDay,lastDay);
                break;
            case 2:
                firstDay = CalendarUtil.getFirstDayOfMonth(calendar.getTime());
                lastDay = CalendarUtil.getLastDayOfMonth(calendar.getTime());
                findSleepListData(firstDay,lastDay);
                break;
            case 3:
                firstDay = CalendarUtil.getFirstDayOfYear(calendar.getTime());
                lastDay = CalendarUtil.getLastDayOfYear(calendar.getTime());
                findSleepListData(firstDay,lastDay);
                break;
        }
    }

    private void findSleepListData(Calendar start ,Calendar end){
        sleepModel.findSleepList(start, end);
    }
    //查询一天睡眠数据
    private void findOneDaySleepData(Calendar calendar){
        sleepModel.findSleep(calendar);
    }
    //查询一天步数数据
    private void findOneDayStepData(Calendar calendar){
        sportModel.findSport(calendar);
    }

    //查询一段时间的运动数据
    private void findStepDataList(Calendar start ,Calendar end){
        sportModel.findSportList(start, end);
    }
    //查询月份列表
    private void findStepMonthList(Calendar start ,Calendar end){
        sportModel.findMonthList(start, end);
    }


    /**
     * Fills the progress ring. The placeholder texts are built first so a null record still shows
     * the target and an empty value at zero percent. For steps the percent comes from getProgress;
     * for sleep the stored totals of all records are summed and divided by the sleep target.
     */
    private void setCircleData(Object dataObject){
        //text1：目标，text2：标题，text3：内容
        String text1="";
        String text2="";
        String text3="";
        int precent = 0;
        int totoalValue = 0;
        //设置圆环view数据显示
        if (currentType == TYPE_SPORT ) {
            targetStep = AppUtil.getStepTarget(selectDate);
            text1 = context.getString(R.string.target) + targetStep;
            text2 = context.getString(R.string.steps_title);
            text3 = context.getString(R.string.noSteps);
        }else {
            text1  = getSleepTarget(selectDate);
            text2 = context.getString(R.string.sleeping);
            text3 = UnitConvert.getSleepString(0);
        }
        if(dataObject==null){
            view.setCircleViewData(text2,text3, text1, precent);
        }else {

            if (currentType == TYPE_SPORT) {
                Sport sportData = (Sport)dataObject;

                Integer target = sportData.getTarget();
                // A record without its own target, null or 0, falls back to the configured target
                // for the selected date.
                if(target==null||target==0) {
                    targetStep = AppUtil.getStepTarget(selectDate);
                }else {
                    targetStep =  sportData.getTarget();
                }
                text1 = context.getString(R.string.target) + targetStep;
                totoalValue  = sportData.getStep();
                text3 = totoalValue + " " + context.getString(R.string.step);
                // With a target of 8000, 6000 steps give 75 and 9000 steps give 100.
                precent = getProgress(totoalValue);
            }else {
                List<Sleep> sleepList = (List<Sleep>)dataObject;
                for (Sleep sleep : sleepList) {
                    String jsonStr = sleep.getSleepData();
                    // Each record's total comes from its stored deep, light and sober fields; the
                    // JSON string is only logged.
                    int sleepTotal = sleep.getDeepTotal()+sleep.getLightTotal()+sleep.getSoberTotal();
                    totoalValue += sleepTotal;
                    LogUtil.e(context.getString(R.string.sleepData) + jsonStr);
                }
                int timeInterval = AppUtil.getSleepTarget(selectDate);
                text1  = getSleepTargetString(timeInterval);
                text3  = getSleepTargetString(totoalValue);
                // Removes any occurrence of the R.string.target text from the value string.
                text3 = text3.replace(context.getString(R.string.target),"");
                // A zero target is treated as 1. For example 300 deep, 120 light and 30 sober
                // minutes against a 480 target give 450 * 100 / 480 = 93 percent; anything above
                // 100 is capped below.
                precent = (totoalValue * 100) / (timeInterval==0?1:timeInterval);
            }
            if (precent > 100) {
                precent = 100;
            }
            view.setCircleViewData(text2, text3, text1, precent);
        }
    }
    //设置圆柱图view数据显示
    private void setCycleChartView(Object dataObject) {
        // Null or an empty list makes the view clear the chart. Year mode does not read the list
        // and builds bars from the month maps filled earlier by setOtherListData; week and month
        // modes build per-day bars from the list.
        if(dataObject == null){
            view.setCircleChartData(null);
        }else {

            List<ChartDataBean> chartList = null;

            if (currentType == TYPE_SPORT) {
                List<Sport> temp = (List<Sport>) dataObject;
                if (temp == null || temp.size() == 0) {
                    view.setCircleChartData(null);
                    return;
                }
                if (currentDateType == TYPE_BY_YEAR) {
                    chartList = getYearDataBar(TYPE_SPORT);
                }else
                {
                    chartList = getWeekAndMonthStepBarData(temp);
                }

            }else
            {
                List<Sleep> temp = (List<Sleep>) dataObject;
                if (temp == null || temp.size() == 0) {
                    view.setCircleChartData(null);
                    return;
                }
                if (currentDateType == TYPE_BY_YEAR) {
                    chartList = getYearDataBar(TYPE_SLEEP);
                }else
                {
                    chartList = getWeekAndMonthSleepBarData(temp);
                }

            }

            view.setCircleChartData(chartList);
        }
    }


    /**
     * Percent of targetStep reached, capped at 100 by the first branch; integer division rounds
     * down, so 7999 of 8000 gives 99.
     */
    public int getProgress(int value){
        if(value>=targetStep){
            return 100;
        }else {
            return value*100/targetStep;
        }
    }

    /**
     * Formats the configured sleep target for the date as the ring's target text.
     */
    private String getSleepTarget(Calendar calendar){
        int timeCount = AppUtil.getSleepTarget(calendar);
        return getSleepTargetString(timeCount);
    }

    private String getSleepTargetString(int timeCount){
        return UnitConvert.getSleepString(timeCount);
    }



    public void setData(Object dataObject) {

        setData(dataObject,true);
    }

    /**
     * Rebuilds the day list. A sport record becomes one row per non-zero slot through
     * parserSportList. For sleep, each record's JSON is summed per stage by parseSleepData; if any
     * record fails, including one with null data, which becomes an empty string that JSONArray
     * rejects, the rows are discarded and rebuilt from the stored deep, light and sober totals
     * instead.
     */
    public void setData(Object dataObject,boolean show) {
        detailList.clear();
        if(dataObject==null){
            view.setListViewData(detailList);
        }else {
            if (currentType == TYPE_SPORT) {
                Sport sport = (Sport) dataObject;
                parserSportList(sport);
                view.setListViewData(detailList);
            }
            else {
                List<Sleep> sleeps = (List<Sleep>) dataObject;
                boolean jsonErro = false;

                for (Sleep sleep : sleeps) {
                    String jsonStr = sleep.getSleepData()==null?"":sleep.getSleepData();
                    boolean parsered = parseSleepData(jsonStr, (sleep.getStartTime()==null?0:sleep.getStartTime()) + "");
                    if(!parsered){
                        jsonErro = true;
                        break;
                    }
                }
                if(jsonErro){
                    detailList.clear();
                    for (Sleep sleep : sleeps)
                    {
                        int stratTime = sleep.getStartTime()==null?0:sleep.getStartTime();
                        // Inserting at index 0 reverses the record order, as parseSleepData does,
                        // so the last record appears first.
                        detailList.add(0,new DetailsItem(stratTime+"",1,
                                sleep.getDeepTotal(),sleep.getLightTotal(),sleep.getSoberTotal()));
                    }
                }
                view.setListViewData(detailList);
            }
        }
    }
    //解析运动JSON数据
    private boolean parserSportList(Sport sport) {
        // Returns true only when one of the three JSON strings is null, with no rows added; parse
        // errors are printed and the method still returns false.
        boolean erro = true;
        String jsonStrStep = sport.getSportData();
        if (jsonStrStep == null) {
            return erro;
        }
        String jsonStrDis =  sport.getDistanceData();
        if (jsonStrDis == null) {
            return erro;
        }
        String jsonStrCal = sport.getCalData();
        if (jsonStrCal == null) {
            return erro;
        }
        try {
            JSONArray steps = new JSONArray(jsonStrStep);
            JSONArray cals = new JSONArray(jsonStrCal);
            JSONArray disA = new JSONArray(jsonStrDis);
            // Walks the slot indexes from last to first so rows come out in descending order; the
            // index itself is the row label, zero-step slots are skipped, and a missing calorie or
            // distance entry counts as 0. For steps [0, 120, 300] the rows are slot 2 then slot 1.
            for (int i = steps.length()-1; i >=0 ; i--) {
                int step = steps.getInt(i);
                if(step!=0) {
                    int cal = 0;
                    int dis = 0;
                    if(i<cals.length())
                        cal = cals.getInt(i);
                    if(i<disA.length())
                        dis = disA.getInt(i);
                    // After the type flag 0 the values are step, calorie and distance, in that
                    // order.
                    detailList.add(new DetailsItem(i+"", 0, step, cal, dis));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        erro=false;
        return erro;
    }


    /**
     * Sums one record's JSON array of stage objects, where key "1" adds to deep, "0" to light and
     * "2" to sober; [{"0":20},{"1":45},{"0":10}] gives deep 45, light 30, sober 0. The row goes to
     * the front of detailList, and a JSONException returns false without adding one.
     */
    private boolean parseSleepData(String jsonStr,String stratTime) {
        int deep=0;
        int light=0;
        int sober=0;
        boolean bool = true;
        try {
            JSONArray deeps = new JSONArray(jsonStr);
            for (int i=0;i<deeps.length();i++){
                JSONObject object = (JSONObject) deeps.get(i);
                if(object.has("1"))
                    deep+=(Integer)object.get("1");
                if(object.has("0"))
                    light+=(Integer)object.get("0");
                if(object.has("2"))
                    sober+=(Integer)object.get("2");
            }
            System.out.println(""+deep + " "+light+" "+sober);
            detailList.add(0,new DetailsItem(stratTime,1,deep,light,sober));
        } catch (JSONException e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }


    /**
     * Rebuilds the list for week, month and year ranges. Year mode delegates to countTotal or
     * countSleepTotal, which also refill the month maps the chart and summary read. Otherwise
     * sport rows come from each record's stored totals in list order, labelled with its date
     * string.
     */
    private void setOtherListData(Object dataObject) {
        detailList.clear();
        if(dataObject == null){
            view.setListViewData(detailList);
        }else {

            if (currentType == TYPE_SPORT) {
                List<Sport> sports = (List<Sport>) dataObject;

                if (currentDateType == TYPE_BY_YEAR) {
                    countTotal(sports);

                } else {
                    for (Sport s : sports) {

                        int step = s.getStep() == null ? 0 : s.getStep();
                        int dis = s.getDistance() == null ? 0 : s.getDistance();
                        int cal = s.getCal() == null ? 0 : s.getCal();
                        int timeInterval = s.getTimeInterval() == null ? 0 : s.getTimeInterval();
                        String dateStr = s.getDate();
                        detailList.add(new DetailsItem(dateStr, 0, step, cal, dis));
                    }
                }
            }else
            {
                List<Sleep> sleeps = (List<Sleep>) dataObject;

                detailList.clear();
                if (currentDateType == TYPE_BY_YEAR) {
                    countSleepTotal(sleeps);
                } else {
                    // i counts rows actually added, so inserting at i keeps the input order;
                    // records with null sleep data are skipped, and a record whose JSON fails to
                    // parse adds nothing and leaves i unchanged.
                    int i = 0;

                    for (Sleep sleep : sleeps) {

                        String jsonStr = sleep.getSleepData() == null ? null : sleep.getSleepData();
                        Integer date = sleep.getEndTime() == null ? null : sleep.getEndTime();

                        // Sleep rows are labelled with the month and day of the record's end time.
                        String dateStr = DateUtil.getFormatStrByUnix(date, "MM-dd");

                        if (jsonStr != null) {
                            int deep = 0;
                            int light = 0;
                            int sober = 0;
                            try {
                                JSONArray deeps = new JSONArray(jsonStr);
                                for (int j = 0; j < deeps.length(); j++) {
                                    JSONObject object = (JSONObject) deeps.get(j);
                                    if (object.has("1"))
                                        deep += (Integer) object.get("1");
                                    if (object.has("0"))
                                        light += (Integer) object.get("0");
                                    if (object.has("2"))
                                        sober += (Integer) object.get("2");
                                }
                                detailList.add(i, new DetailsItem(dateStr, 1, deep, light, sober));
                                i++;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
            view.setListViewData(detailList);
        }
    }

    //计算年度数据统计
    private void countTotal(List<Sport> sports){

        // Resets all twelve month slots to zero before summing, so a repeated year query does not
        // add onto the previous one. Each record's yyyy-MM-dd date gives a Calendar.MONTH index
        // from 0 to 11, and its step, distance, calorie and time values are added to that slot.
        int tempStep=0;
        int tempDis=0;
        int tempCal=0;
        int tempTime=0;

        for (int i = 0; i <12 ; i++) {

            yearStep[i] = new ArrayMap();
            yearStep[i].put("STEP",0);
            yearStep[i].put("DISTANCE",0);
            yearStep[i].put("CAL",0);
            yearStep[i].put("TIME",0);

        }

        for(int i=0;i<sports.size();i++){
            Sport sport = sports.get(i);
            String dateStr = sport.getDate();
            Date date = DateUtil.getDateByFormatStr(dateStr, "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            int step = sport.getStep()==null?0:sport.getStep();
            int dis = sport.getDistance()==null?0:sport.getDistance();
            int cal = sport.getCal()==null?0:sport.getCal();
            int timeInterval = sport.getTimeInterval()==null?0:sport.getTimeInterval();

            tempStep=(int)yearStep[month].get("STEP")+step;
            tempDis=(int)yearStep[month].get("DISTANCE")+dis;
            tempCal=(int)yearStep[month].get("CAL")+cal;
            tempTime=(int)yearStep[month].get("TIME")+timeInterval;
            yearStep[month].put("STEP",tempStep);
            yearStep[month].put("DISTANCE",tempDis);
            yearStep[month].put("CAL",tempCal);
            yearStep[month].put("TIME",tempTime);
        }
        // Only months with a non-zero step total get a row, labelled from R.array.months by month
        // index; records of 3000 and 4000 steps in month index 2 make one row with 7000 steps.
        String []months = context.getResources().getStringArray(R.array.months);
        for (int i = 0; i <yearStep.length ; i++) {
            if((int)yearStep[i].get("STEP")!=0) {
                detailList.add(new DetailsItem(
                        months[i], 0,
                        (int)yearStep[i].get("STEP"),
                        (int)yearStep[i].get("CAL"),
                        (int)yearStep[i].get("DISTANCE")));
            }
        }

    }

    /**
     * Month slots are reset to zero first; each record is placed by the month of its end time,
     * read as Unix time, and only records with sleep data add their stored totals.
     */
    private void countSleepTotal(List<Sleep> sleeps){

        int tempDeep=0;
        int tempLight=0;
        int tempSober=0;


        for (int i = 0; i <12 ; i++) {

            yearSleep[i] = new ArrayMap();
            yearSleep[i].put("DEEP",0);
            yearSleep[i].put("LIGHT",0);
            yearSleep[i].put("SOBER",0);

        }

        for(int i=0;i<sleeps.size();i++){
            Sleep sleep = sleeps.get(i);
            int dateInt = sleep.getEndTime();
            Date date = DateUtil.getDateByUnixTime(dateInt);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            String jsonStr = sleep.getSleepData()==null?null:sleep.getSleepData();
            // Only records with sleep data add to the totals and write the month slot.
            if(jsonStr!=null) {
                int light = sleep.getLightTotal() == null ? 0 : sleep.getLightTotal();
                int deep = sleep.getDeepTotal() == null ? 0 : sleep.getDeepTotal();
                int sober = sleep.getSoberTotal() == null ? 0 : sleep.getSoberTotal();

                tempDeep = (int) yearSleep[month].get("DEEP") + deep;
                tempLight = (int) yearSleep[month].get("LIGHT") + light;
                tempSober = (int) yearSleep[month].get("SOBER") + sober;
                yearSleep[month].put("DEEP",tempDeep);
                yearSleep[month].put("LIGHT",tempLight);
                yearSleep[month].put("SOBER",tempSober);
            }
        }
        // A month gets a row only when its deep total is non-zero, so a month with only light or
        // sober minutes is left out of the list.
        String []months = context.getResources().getStringArray(R.array.months);
        for (int i = 0; i <yearSleep.length ; i++) {
            if((int)yearSleep[i].get("DEEP")!=0) {

                int deep = (int)yearSleep[i].get("DEEP");
                int light = (int)yearSleep[i].get("LIGHT");
                int sober = (int)yearSleep[i].get("SOBER");
                detailList.add(new DetailsItem(
                        months[i], 1, deep,
                        light,
                        sober));
            }
        }

    }



    /**
     * Each element of the record's step JSON array becomes one bar, in array order, labelled by
     * DateUtil.getTimeStrForStep for that index in the app's configured time format. A null record
     * or null string gives an empty list; a parse error returns the bars built so far.
     */
    private List<ChartDataBean> getDayDetail(Sport sport){
        List<ChartDataBean> dayDetailList = new ArrayList<>();
        if(sport!=null){
            String jsonStr = sport.getSportData();
            if(jsonStr!=null){
                try {
                    int timeFormat = MyApp.get().getConfigShare().getAppTime();
                    JSONArray steps = new JSONArray(jsonStr);
                    for (int i = 0; i < steps.length(); i++) {
                        ChartDataBean chartDataBean = new ChartDataBean();
                        int step = (Integer)steps.get(i);
                        chartDataBean.setValue(step);
                        String timeStr = DateUtil.getTimeStrForStep(timeFormat, i);
                        chartDataBean.setxAxisText(timeStr);
                        dayDetailList.add(chartDataBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return dayDetailList;
    }
    /**
     * Builds a stacked sleep timeline, walking the records from the last to the first. Within a
     * record each JSON object gives one bar per present key, checked in the order 0, 1, 2, with
     * the key as bar type and its minutes as value, and the running start time advances by minutes
     * times 60 seconds.
     */
    private List<ChartDataBean> getDayDetail(List<Sleep> sleeps){

        List<ChartDataBean> dayDetailList = new ArrayList<>();
        int number = 0 ;
        for (int position = sleeps.size(); position>0 ; position--) {
            Sleep sleep = sleeps.get(position-1);
            // A null string becomes empty and fails to parse, so that record adds no bars apart
            // from any filler placed before it.
            String jsonStr = sleep.getSleepData()==null?"":sleep.getSleepData();
            // 睡眠开始时间,是从后往前增加
            int sleepStartTime = sleep.getStartTime()==null?0:sleep.getStartTime();


            // number counts records already handled, so a filler bar of value 30 with type 3 goes
            // between records but never before the first.
            if(number!=0) {
                ChartDataBean  noSleepBean =  new ChartDataBean();
                //分钟数
                int sleepTime = 30;
                noSleepBean.setValue(sleepTime);
                noSleepBean.setType(3);
                dayDetailList.add(noSleepBean);
            }
            try {
                    JSONArray deeps = new JSONArray(jsonStr);
                    for (int i = 0; i < deeps.length(); i++) {
                        JSONObject object = (JSONObject) deeps.get(i);
                        for (int j = 0; j <3 ; j++) {
                            if(object.has(""+j)) {
                                ChartDataBean chartDataBean = new ChartDataBean();
                                //分钟数
                                int sleepTime = (Integer)object.get(""+j);
                                chartDataBean.setValue(sleepTime);

                                // Bars of the first object are labelled with their own start time
                                // and bars of the last object with their end time; with a single
                                // object the end label replaces the start label. From start T, a
                                // lone {"1":30} gives a type 1 bar of 30 labelled with T plus 1800
                                // seconds.
                                if(i==0) {
                                    String timeX = DateUtil.getFormatStrByUnix(sleepStartTime, "HH:mm");
                                    chartDataBean.setxAxisText(timeX);
                                }
                                chartDataBean.setType(j);
                                dayDetailList.add(chartDataBean);
                                sleepStartTime += sleepTime * 60;
                                if(i==deeps.length()-1) {
                                    String timeX = DateUtil.getFormatStrByUnix(sleepStartTime, "HH:mm");
                                    chartDataBean.setxAxisText(timeX);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    number++;
                }
        return dayDetailList;
    }



    /**
     * Returns twelve bars labelled from R.array.months. Step bars take each month's STEP total;
     * sleep bars take deep plus light, leaving sober minutes out. It reads the maps filled by
     * countTotal or countSleepTotal, so it must run after them.
     */
    private List<ChartDataBean> getYearDataBar(int type){

        List<ChartDataBean> chartList = new ArrayList<>();

        int []tempList = new int[12];

        if(type==TYPE_SPORT){
            for (int i = 0; i <12 ; i++) {
                tempList[i] = (int)yearStep[i].get("STEP");
            }
        }else
        {
            for (int i = 0; i <12 ; i++) {
                //分钟数
                int deep = (int)yearSleep[i].get("DEEP");
                int light = (int)yearSleep[i].get("LIGHT");
                tempList[i] = deep+light;


            }
        }
        String []months = context.getResources().getStringArray(R.array.months);
        for(int i=0; i<12; i++) {
            ChartDataBean chartDataBean = new ChartDataBean();
            chartDataBean.setValue(tempList[i]);
            chartDataBean.setxAxisText(months[i]);
            chartList.add(chartDataBean);
        }
        return chartList;
    }

    /**
     * Month mode sizes the chart from the first record's month: getActualMaximum gives, say, 30,
     * so thirty bars labelled 1 to 30 are built and each record with non-zero steps fills its day
     * slot, a later record for the same day replacing an earlier one. Week mode fills seven slots
     * indexed by CalendarUtil.getDayOfWeek minus 1, labelled from R.array.week_day. Days without a
     * record stay 0.
     */
    private List<ChartDataBean> getWeekAndMonthStepBarData(List<Sport> temp){
        List<ChartDataBean> chartList = new ArrayList<>();

        if(currentDateType==TYPE_BY_MONTH){
            String date = temp.get(0).getDate();
            Date dt = DateUtil.getDateByFormatStr(date, "yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int []montList = new int[daysOfMonth];
            for (Sport tempSport:
                    temp){
                int step = tempSport.getStep()==null?0:tempSport.getStep();
                if(step!=0){
                    String oneDateStr = tempSport.getDate();
                    Date oneDate = DateUtil.getDateByFormatStr(oneDateStr, "yyyy-MM-dd");
                    int thisDay = CalendarUtil.getDayOfMonth(oneDate);
                    montList[thisDay-1] = step;
                }
            }
            for(int i=1; i<=daysOfMonth; i++) {
                ChartDataBean chartDataBean = new ChartDataBean();
                chartDataBean.setValue(montList[i - 1]);
                chartDataBean.setxAxisText(i + "");
                chartList.add(chartDataBean);
            }

        }else {

            int []weekList = new int[7];
            for (Sport tempSport:
                    temp){
                int step = tempSport.getStep()==null?0:tempSport.getStep();
                if(step!=0){
                    String oneDateStr = tempSport.getDate();
                    Date oneDate = DateUtil.getDateByFormatStr(oneDateStr, "yyyy-MM-dd");
                    int thisDay = CalendarUtil.getDayOfWeek(oneDate);
                    weekList[thisDay-1] = step;
                }
            }
            String []week = context.getResources().getStringArray(R.array.week_day);
            for(int i=1; i<8; i++) {
                ChartDataBean chartDataBean = new ChartDataBean();
                chartDataBean.setValue(weekList[i - 1]);
                chartDataBean.setxAxisText(week[i-1]);
                chartList.add(chartDataBean);
            }
        }
        return chartList;
    }

    /**
     * Same layout as the step bars, but records are placed by their end time, a record counts only
     * when it has sleep data, and its value is its stored deep plus light minutes.
     */
    private List<ChartDataBean> getWeekAndMonthSleepBarData(List<Sleep> temp){
        List<ChartDataBean> chartList = new ArrayList<>();

        if(currentDateType==TYPE_BY_MONTH){
            Integer unixTime = temp.get(0).getEndTime();
            Date dt = DateUtil.getDateByUnixTime(unixTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dt);
            int daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            int []montList = new int[daysOfMonth];
            for (Sleep tempSleep:
                    temp){
                String jsonStr = tempSleep.getSleepData()==null?null:tempSleep.getSleepData();
                if(jsonStr!=null){
                    Integer oneDateStr = tempSleep.getEndTime();
                    Date oneDate = DateUtil.getDateByUnixTime(oneDateStr);
                    int thisDay = CalendarUtil.getDayOfMonth(oneDate);
                    int totolSleep =  tempSleep.getDeepTotal()+tempSleep.getLightTotal();
                    montList[thisDay-1] = totolSleep;
                }
            }
            for(int i=1; i<=daysOfMonth; i++) {
                ChartDataBean chartDataBean = new ChartDataBean();
                chartDataBean.setValue(montList[i - 1]);
                chartDataBean.setxAxisText(i + "");
                chartList.add(chartDataBean);
            }
        }else {

            int []weekList = new int[7];
            for (Sleep tempSleep:
                    temp){
                String jsonStr = tempSleep.getSleepData()==null?null:tempSleep.getSleepData();
                if(jsonStr!=null){
                    Integer oneDateStr = tempSleep.getEndTime();
                    Date oneDate = DateUtil.getDateByUnixTime(oneDateStr);
                    int thisDay = CalendarUtil.getDayOfWeek(oneDate);
                    int totolSleep =  tempSleep.getDeepTotal()+tempSleep.getLightTotal();
                    weekList[thisDay-1] = totolSleep;
                }
            }
            String []week = context.getResources().getStringArray(R.array.week_day);
            for(int i=1; i<8; i++) {
                ChartDataBean chartDataBean = new ChartDataBean();
                chartDataBean.setValue(weekList[i - 1]);
                chartDataBean.setxAxisText(week[i-1]);
                chartList.add(chartDataBean);
            }
        }
        return chartList;
    }

    public void setCenterData(Object dataObject) {
        if (dataObject == null) {
            parseCenterData(null);
        } else {
            parseCenterData(dataObject);
        }
    }


    /**
     * Fills the three summary cells. With no data, sleep shows three zero durations and sport
     * shows three 0 strings. A single sport day passes distance, calories and time interval; year
     * mode sums the yearStep slots and range mode sums the list, and both pass the step total as
     * the third value.
     */
    private void parseCenterData(Object dataObject) {
       if(dataObject==null){
            if(currentType==TYPE_SLEEP) {
                view.setCenterData(  UnitConvert.getSleepString(0), UnitConvert.getSleepString(0),UnitConvert.getSleepString(0));
            }else {
                view.setCenterData( "0", "0","0");
            }
        }else {

           // The unit setting decides in the four-argument setCenterData whether the distance is
           // converted.
           int appUnit  = MyApp.get().getConfigShare().getAppUnit();
            if (currentType == TYPE_SPORT) {
                if(currentDateType==0) {
                    Sport sport = (Sport) dataObject;

                    int dis = sport.getDistance() == null ? 0 : sport.getDistance();
                    int cal = sport.getCal() == null ? 0 : sport.getCal();
                    int timeInterval = sport.getTimeInterval() == null ? 0 : sport.getTimeInterval();

                    setCenterData(appUnit,dis,cal,timeInterval);
                } else if(currentDateType==TYPE_BY_YEAR){
                    int totoalDis = 0;
                    int totoalCal = 0;
                    int totoalTime = 0;
                    int totoalStep = 0;
                    for (int i = 0; i < yearStep.length; i++) {
                        int dis = (int) yearStep[i].get("DISTANCE");
                        int cal = (int) yearStep[i].get("CAL");
                        int timeInterval = (int) yearStep[i].get("TIME");
                        int step = (int) yearStep[i].get("STEP");
                        totoalDis+=dis;
                        totoalCal+=cal;
                        totoalTime+=timeInterval;
                        totoalStep+=step;
                    }
                    setCenterData(appUnit,totoalDis,totoalCal,totoalStep);
                }  else
                {
                    int totoalDis = 0;
                    int totoalCal = 0;
                    int totoalTime = 0;
                    int totoalStep = 0;
                    List<Sport> listData = (List<Sport>) dataObject;
                    for (Sport sport : listData) {
                        totoalDis += sport.getDistance() == null ? 0 : sport.getDistance();
                        totoalCal += sport.getCal() == null ? 0 : sport.getCal();
                        totoalTime += sport.getTimeInterval() == null ? 0 : sport.getTimeInterval();
                        totoalStep += sport.getStep() == null ? 0 : sport.getStep();
                    }
                    setCenterData(appUnit,totoalDis,totoalCal,totoalStep);
                }
            }else
            {
                int totoalDeep = 0;
                int totoalLight = 0;
                int totoalSober = 0;
                List<Sleep> listData = (List<Sleep>)dataObject;

                for (Sleep sleep:listData){
                    totoalDeep+=sleep.getDeepTotal();
                    totoalLight+=sleep.getLightTotal();
                    totoalSober+=sleep.getSoberTotal();
                }

                System.out.println("deeptotal="+totoalDeep);
                System.out.println("lightTotal="+totoalLight);
                System.out.println("soberTotal="+totoalSober);
                // Sleep cells are ordered light, deep, sober, each formatted by
                // UnitConvert.getSleepString from the summed stored totals.
                view.setCenterData(
                        UnitConvert.getSleepString(totoalLight),
                        UnitConvert.getSleepString(totoalDeep),
                        UnitConvert.getSleepString(totoalSober));
            }
        }
    }
    //参数：单位，距离，卡路里，第三栏显示值
    private void setCenterData(int appUnit,int dis,int cal,int timeInterval) {
        // A unit setting of 1 converts the distance with UnitConvert.klToMile before rounding; any
        // other value rounds the stored distance as is. Calories and the third value are shown
        // unconverted.
        float disFloat ;
        if(appUnit ==1 ){
            disFloat = UnitConvert.getIgnoreRound(UnitConvert.klToMile(dis));
        }else {
            disFloat = UnitConvert.getIgnoreRound(dis);
        }
        view.setCenterData(String.valueOf(disFloat),String.valueOf(cal),String.valueOf(timeInterval));
    }
}
