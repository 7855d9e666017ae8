/*
 * Coordinates the health screen: it turns date-range and metric requests into queries on a
 * body-check model, receives the model's results through listener callbacks, and converts them
 * into list rows, a center value and line-chart points for the view. A query records its date
 * granularity in mDateType first, and the callbacks later read it together with mBodyCheckType and
 * type to decide how to group and label data, so those settings only shape results that arrive
 * after they are set. Day results are held in mbodyCheckBean and range results in mBodyCheckList
 * until the next result or findFail replaces them. A live check runs on a one-second Timer whose
 * ticks go to a Handler that counts down timeCount and drives the progress ring, while a separate
 * one-second runnable stops the check if readiness is not confirmed in time.
 */
package com.xf9.smart.app.main_tabs.present;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.xf9.smart.R;
import com.xf9.smart.app.MyApp;
import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.ble.decoder.base.BaseHeartRateDecoder;
import com.xf9.smart.db.bean.HeartRate;
import com.xf9.smart.db.orm.databases.bean.BloodPressureBean;
import com.xf9.smart.model.bodycheck.BodyCheckBean;
import com.xf9.smart.model.bodycheck.BodyCheckModelImpl;
import com.xf9.smart.model.bodycheck.HeartBean;
import com.xf9.smart.util.DZLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.beldaria.lib.util.CalendarUtil;
import org.beldaria.lib.util.DateUtil;
import org.beldaria.lib.util.LogUtil;

/**
 * Acts as both the view's presenter and the model's listener: the model built in the constructor
 * is given this instance, and query results come back through the callback methods below.
 */
public class HealthNewPresenterImpl implements HealthContract.Presenter, BodyCheckModelImpl.OnFindBodyCheckListener {

    /**
     * Date granularities stored in mDateType; findHealthData and findBloodPressureData pick the
     * query range from them, and getSomeDayList, showSomeDayLineChart and
     * showDayChartAndCenterData pick grouping from them.
     */
    public static final int TYPE_BY_DAY = 0;
    public static final int TYPE_BY_WEEK = 1;
    public static final int TYPE_BY_MONTH = 2;
    public static final int TYPE_BY_YEAR = 3;
    /**
     * Extra codes accepted by findData next to the plain 0, 1 and 2: heart rate and blood oxygen
     * both go to findHealthData, blood pressure to findBloodPressureData, and TYPE_MONTH_LIST asks
     * the model for the list of months instead of readings.
     */
    public static final int TYPE_HEART_RATE = 19, TYPE_BLOOD_PRESSURE = 20, TYPE_O2 = 21, TYPE_MONTH_LIST = 22;

    private HealthContract.View view;
    private int timeFormat = 0;
    /**
     * Seconds counted by the readiness runnable from onReadyStart; reset to 0 when readiness
     * succeeds, when it reaches its limit, or when stopTimer runs.
     */
    private int recLen = 0;
    // body check type: 0 = heart rate, 1 = blood pressure, 2 = blood oxygen
    private int mBodyCheckType = 0;
    /**
     * Granularity of the latest query, one of the TYPE_BY_ values; the find methods assign it
     * before calling the model, so the callbacks that read it see the range that was asked for.
     */
    private int mDateType = 0;
    /**
     * Latest single-day result from findBodyCheckSuccess; null before that and after findFail, and
     * showDayChartAndCenterData and showDayLineChart(int) skip their work while it is null.
     */
    private BodyCheckBean mbodyCheckBean;
    /**
     * Latest range result from findBodyCheckListSuccess; it is the very list object the model
     * passed in, not a copy.
     */
    private List<BodyCheckBean> mBodyCheckList;
    private Context context;
    /**
     * Blood pressure readings of the latest day query, averaged for the center value; it starts as
     * an empty list so the isEmpty checks work before any result.
     */
    private List<BloodPressureBean> bloodPressureBeans;
    /**
     * One model serves heart rate, blood pressure, oxygen and month-list queries alike; setType
     * forwards the current type to it.
     */
    private BodyCheckModelImpl bloodOxygenModel;

    /**
     * The view is told about the presenter last, after the model and list exist, so a view that
     * calls back into the presenter from setPresenter finds them ready.
     */
    public HealthNewPresenterImpl(Context context, HealthContract.View view) {
        bloodPressureBeans = new ArrayList<BloodPressureBean>();
        bloodOxygenModel = new BodyCheckModelImpl(context, this);
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void findData(int dateType, int type, Calendar calendar) {
        // Clearing first leaves the view empty while the model answers; a type not listed below
        // leaves it cleared and starts no query.
        view.setHeartRateList(null);
        LogUtil.e("findData---------------------------");
        switch (type) {
            case 0:
            case TYPE_HEART_RATE:
            case 2:
            case TYPE_O2:
                findHealthData(dateType, calendar);
                break;
            case 1:
            case TYPE_BLOOD_PRESSURE:
                findBloodPressureData(dateType, calendar);
                break;
            case TYPE_MONTH_LIST:
                // The month list covers the first to the last day of the calendar's month; its
                // answer arrives in findMonthListSuccess.
                bloodOxygenModel.findMonthBodyCheckList(CalendarUtil.getFirstDayOfMonth(calendar.getTime()), CalendarUtil.getLastDayOfMonth(calendar.getTime()));
                break;
        }

    }

    /**
     * A day query uses the model's blood pressure lookup, while week, month and year use the same
     * range calls as findHealthData, so grouping of those results depends on mBodyCheckType, not
     * on which method started the query. Bounds come from the calendar's own date, e.g. any day of
     * a month gives that month's first and last day.
     */
    private void findBloodPressureData(int dateType, Calendar calendar) {
        this.mDateType = dateType;
        switch (dateType) {
            case TYPE_BY_DAY:
                bloodOxygenModel.findBloodPressureBodyCheckData(calendar);
                break;
            case TYPE_BY_WEEK:
                bloodOxygenModel.findBodyCheckDataList(CalendarUtil.getFirstDayOfWeek(calendar.getTime()), CalendarUtil.getLastDayOfWeek(calendar.getTime()));
                break;
            case TYPE_BY_MONTH:
                bloodOxygenModel.findBodyCheckDataList(CalendarUtil.getFirstDayOfMonth(calendar.getTime()), CalendarUtil.getLastDayOfMonth(calendar.getTime()));
                break;
            case TYPE_BY_YEAR:
                bloodOxygenModel.findBodyCheckDataList(CalendarUtil.getFirstDayOfYear(calendar.getTime()), CalendarUtil.getLastDayOfYear(calendar.getTime()));
                break;
        }
    }
    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }
    /**
     * Resets the view and shows its waiting state before sending the BLE command, so readings from
     * the new check land on a cleared display.
     */
    @Override
    public void startBodyCheck() {
        this.view.reSetData();
        view.waiting();
        SendBleCmd.get().setHeartRate(1);
    }

    /**
     * Same as the no-argument start, but sends the given test type in the device command instead
     * of the heart rate command.
     */
    @Override
    public void startBodyCheck(int TYPE_TEST_4B2) {
        this.view.reSetData();
        view.waiting();
        SendBleCmd.get().setHearth(TYPE_TEST_4B2,1);
    }



    /**
     * Forces the ring to 100, stops both the countdown timer and the readiness runnable through
     * stopTimer, then tells the heart rate decoder the measurement is over; both the countdown
     * handler and the readiness timeout end here.
     */
    @Override
    public void stopBodyCheck() {
        view.updateCircleProgress(100);
        view.onCheckStop();
        stopTimer();
        BaseHeartRateDecoder.get().decodeFinish();
    }

    @Override
    public void start() {

    }

    /**
     * Ends the countdown like stopBodyCheck but leaves the decoder untouched.
     */
    @Override
    public void stop() {
        view.updateCircleProgress(100);
        view.onCheckStop();
        stopTimer();
    }

    /**
     * Same range choice as findBloodPressureData, but a day query uses the model's general day
     * lookup instead of the blood pressure one.
     */
    private void findHealthData(int type, Calendar calendar) {
        view.setHeartRateList(null);
        this.mDateType = type;
        switch (type) {
            case TYPE_BY_DAY:
                bloodOxygenModel.findBodyCheckData(calendar);
                break;
            case TYPE_BY_WEEK:
                bloodOxygenModel.findBodyCheckDataList(CalendarUtil.getFirstDayOfWeek(calendar.getTime()), CalendarUtil.getLastDayOfWeek(calendar.getTime()));
                break;
            case TYPE_BY_MONTH:
                bloodOxygenModel.findBodyCheckDataList(CalendarUtil.getFirstDayOfMonth(calendar.getTime()), CalendarUtil.getLastDayOfMonth(calendar.getTime()));
                break;
            case TYPE_BY_YEAR:
                bloodOxygenModel.findBodyCheckDataList(CalendarUtil.getFirstDayOfYear(calendar.getTime()), CalendarUtil.getLastDayOfYear(calendar.getTime()));
                break;
        }
    }

    /**
     * Builds rows from the field type, not mBodyCheckType: type 0 reads the heart beans and every
     * other type the oxygen beans, and the row kind passed on is type + 2, e.g. type 2 gives kind
     * 4. A non-null heartRate record is handed to the model to upload before the rows reach the
     * view.
     */
    @Override
    public void findBodyCheckSuccess(BodyCheckBean body, HeartRate heartRate) {
        this.mbodyCheckBean = body;

        List<DetailsItem> list;
        if (type == 0) {
            list = getOneDayList(type+2, mbodyCheckBean.getHeartBean());
        } else if (type == 2) {
            list = getOneDayList(type+2, mbodyCheckBean.getO2Bean());
        } else {
            list = getOneDayList(type+2, mbodyCheckBean.getO2Bean());
        }
        if (heartRate != null) {
            bloodOxygenModel.uploadListViewData(heartRate);
        }
        view.setHeartRateList(list);
    }

    /**
     * Rows are built only when type is 1; for any other type the readings are still stored and
     * uploaded, but the view receives an empty list.
     */
    @Override
    public void findBloodPressureBodyCheckSuccess(List<BloodPressureBean> bloodPressureBeans) {
        // The readings are kept in this presenter's own list so showDayChartAndCenterData can
        // average them later. A new list replaces the one from an earlier query.
        this.bloodPressureBeans = new ArrayList<BloodPressureBean>(bloodPressureBeans);
        List<DetailsItem> list = new ArrayList<DetailsItem>();
        if (type == 1) {
            for (int i = 0; i < bloodPressureBeans.size(); i++) {
                BloodPressureBean bp = bloodPressureBeans.get(i);
                int diastolic = bp.getBloodDiastolic();
                int systolic = bp.getBloodSystolic();
                String time = bp.getDate();
                // A date that fails to parse leaves the timestamp at 0 instead of dropping the
                // reading, so the row still shows with its text date.
                long timecode = 0;
                try {
                    // SimpleDateFormat built from a pattern alone parses in the device's default
                    // time zone and locale.
                    timecode = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Row kind 5 carries a blood pressure pair: diastolic goes in the min slot,
                // systolic in the max slot, and -1 fills the average slot.
                DetailsItem item = new DetailsItem(time, 5, diastolic, -1, systolic, timecode);
                list.add(item);
            }
        }
        if (bloodPressureBeans != null) {
            bloodOxygenModel.uploadListViewData(bloodPressureBeans);
        }

        view.setHeartRateList(list);
    }

    /**
     * Rows already built by the model go straight to the view; nothing is stored here.
     */
    @Override
    public void findNetWorkBodyCheckSuccess(List<DetailsItem> list) {
        view.setHeartRateList(list);
    }

    /**
     * Turns each HeartBean into one row labelled with its time value as text, keeping min, avg,
     * max and the bean's raw value list. Beans with avg 0 or below are dropped, so avg 72 yields a
     * row while avg 0 yields none, and an empty day yields an empty list.
     */
    private List<DetailsItem> getOneDayList(int type, List<HeartBean> beans) {
        List<DetailsItem> list = new ArrayList<DetailsItem>();
        for (int i = 0; i < beans.size(); i++) {
            HeartBean bean = beans.get(i);
            int time = bean.getTime();
            int avg = bean.getAvg();
            int max = bean.getMax();
            int min = bean.getMin();
            if (avg > 0) {
                DetailsItem item = new DetailsItem("" + time, type, min, avg, max, bean.getValue());
                list.add(item);
            }

        }
        return list;
    }

    /**
     * Like getOneDayList but without the raw value list, and it keeps negative averages, dropping
     * only an avg of exactly 0.
     */
    private List<DetailsItem> getChartList(int type, List<HeartBean> beans) {
        List<DetailsItem> list = new ArrayList<DetailsItem>();
        for (int i = 0; i < beans.size(); i++) {
            HeartBean bean = beans.get(i);
            int time = bean.getTime();
            int avg = bean.getAvg();
            int max = bean.getMax();
            int min = bean.getMin();
            if (avg != 0) {
                DetailsItem item = new DetailsItem("" + time, type, min, avg, max);
                list.add(item);
            }

        }
        return list;
    }

    /**
     * Turns day summaries into rows: mBodyCheckType picks the fields read (0 heart rate, 1 the
     * Dis_pre values, anything else oxygen) and mDateType picks the grouping.
     */
    private List<DetailsItem> getSomeDayList(int type, List<BodyCheckBean> beans) {
        List<DetailsItem> items = new ArrayList<DetailsItem>();
        // A year view folds days into calendar months: min, avg and max are each summed per month
        // and divided by that month's day count with integer division, e.g. January days with avg
        // 70 and 75 give 145 / 2 = 72.
        if (mDateType == TYPE_BY_YEAR) {
            int[] monthsCount = new int[12];
            int[] values_avg = new int[12];
            int[] values_max = new int[12];
            int[] values_min = new int[12];
            for (BodyCheckBean bean : beans) {
                String time = bean.getTime();
                Date date = DateUtil.getDateByFormatStr(time, "yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar.MONTH is zero-based, so January is index 0 and the label below adds 1.
                int month = cal.get(Calendar.MONTH);
                monthsCount[month]++;
                if (mBodyCheckType == 0) {
                    values_avg[month] += bean.getHeartRateOneDayAvg();
                    values_max[month] += bean.getHeartRateOneDayMax();
                    values_min[month] += bean.getHeartRateOneDayMin();
                } else if (mBodyCheckType == 1) {
                    values_avg[month] += bean.getDis_preOneDayAvg();
                    values_max[month] += bean.getDis_preOneDayMax();
                    values_min[month] += bean.getDis_preOneDayMin();
                } else {
                    values_avg[month] += bean.getO2OneDayAvg();
                    values_max[month] += bean.getO2OneDayMax();
                    values_min[month] += bean.getO2OneDayMin();
                }
            }
            for (int i = 0; i < 12; i++) {
                // Months with no days get no row, which also keeps the division from running with
                // a zero count.
                if (monthsCount[i] == 0) {
                    continue;
                }
                values_avg[i] = values_avg[i] / monthsCount[i];
                values_max[i] = values_max[i] / monthsCount[i];
                values_min[i] = values_min[i] / monthsCount[i];
                DetailsItem item = new DetailsItem((i + 1) + context.getString(R.string.month), type, values_min[i], values_avg[i], values_max[i]);
                items.add(item);
            }

        } else {
            // Week and month views keep one row per day, in the list's order.
            for (int i = 0; i < beans.size(); i++) {
                BodyCheckBean bean = beans.get(i);
                String time = bean.getTime();
                int avg;
                int max;
                int min;
                if (mBodyCheckType == 0) {
                    avg = bean.getHeartRateOneDayAvg();
                    max = bean.getHeartRateOneDayMax();
                    min = bean.getHeartRateOneDayMin();
                } else if (mBodyCheckType == 1) {
                    avg = bean.getDis_preOneDayAvg();
                    max = bean.getDis_preOneDayMax();
                    min = bean.getDis_preOneDayMin();
                } else {
                    avg = bean.getO2OneDayAvg();
                    max = bean.getO2OneDayMax();
                    min = bean.getO2OneDayMin();
                }
                if (mDateType == TYPE_BY_WEEK) {
                    Date date = DateUtil.getDateByFormatStr(time, "yyyy-MM-dd");
                    // Week rows are labelled with the week_day array entry at getDayOfWeek - 1, so
                    // the array needs an entry for every value that method returns.
                    String[] weeks = context.getResources().getStringArray(R.array.week_day);
                    String week = weeks[CalendarUtil.getDayOfWeek(date) - 1];
                    DetailsItem item = new DetailsItem(week, type, min, avg, max);
                    items.add(item);
                } else {
                    // The month view, and any mDateType other than week or year, uses the stored
                    // date text as the label.
                    DetailsItem item = new DetailsItem(time, type, min, avg, max);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Starts a new thread on each call, so the view's setCenterValue and setLineChartData run on
     * that thread, not the caller's. A day view sets the center value and builds a 1440-point
     * chart; a range view only sets the center value from the daily averages.
     */
    public void showDayChartAndCenterData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mDateType == TYPE_BY_DAY) {
                    if (mbodyCheckBean != null) {
                        List<HeartBean> beans = new ArrayList<HeartBean>();
                        if (mBodyCheckType == 0) {
                            if (mbodyCheckBean != null) {
                                view.setCenterValue(mbodyCheckBean.getHeartRateOneDayAvg());
                                beans.addAll(mbodyCheckBean.getHeartBean());
                            }

                        } else if (mBodyCheckType == 2) {
                            if (mbodyCheckBean != null) {
                                view.setCenterValue(mbodyCheckBean.getO2OneDayAvg());
                                beans.addAll(mbodyCheckBean.getO2Bean());
                            }

                        } else if (mBodyCheckType == 1) {
                            // The blood pressure center value comes from bloodPressureBeans rather
                            // than mbodyCheckBean, and beans stays empty here, so the chart below
                            // gets 1440 blank points.
                            List<BloodPressureBean> pressures = bloodPressureBeans;
                            if (!pressures.isEmpty()) {
                                int diastolicSum = 0, systolicSum = 0;
                                for (BloodPressureBean bloodPressureBean : pressures) {
                                    diastolicSum += bloodPressureBean.getBloodDiastolic();
                                    systolicSum += bloodPressureBean.getBloodSystolic();
                                }
                                // Integer division truncates, e.g. diastolic readings 80 and 81
                                // average to 80.
                                diastolicSum /= pressures.size();
                                systolicSum /= pressures.size();
                                // both averages packed into one value: diastolic in the high byte, systolic in the low byte
                                int value = ((diastolicSum << 8) | systolicSum);
                                view.setCenterValue(value);
                            }

                        }
                        List<ChartBean> mChartBeenList = new ArrayList<>();
                        Collections.reverse(mChartBeenList);
                        // One Calendar is reused for every bean; each use resets it from that
                        // bean's time, so nothing carries over between beans.
                        Calendar ca = Calendar.getInstance();
                        // one chart point for each minute of the day
                        for (int i = 0; i < 1440; i++) {
                            boolean has = false;
                            // For each minute the beans are scanned in order and the first one in
                            // that minute wins, so later beans in the same minute are ignored; the
                            // scan costs minutes times beans, e.g. 100 beans means 144000 checks.
                            for (HeartBean heartBean : beans) {
                                long timeStamp = heartBean.getTime();
                                // Bean times are epoch seconds, scaled to milliseconds for Date.
                                timeStamp = timeStamp * 1000;
                                int value = heartBean.getAvg();

                                ca.setTime(new Date(timeStamp));
                                ca.set(Calendar.HOUR_OF_DAY, 0);
                                ca.set(Calendar.MINUTE, 0);
                                ca.set(Calendar.SECOND, 0);
                                ca.set(Calendar.MILLISECOND, 0);
                                // Offset from local midnight of the bean's own day in the default
                                // time zone: a bean at 08:30:45 gives 30645 seconds, minute 510,
                                // so it fills slot 510.
                                long second = (timeStamp - ca.getTimeInMillis()) / 1000;
                                long time = second / 60;
                                if (time == i) {
                                    has = true;
                                    ChartBean bean = new ChartBean(0, value, "" + value, true);
                                    mChartBeenList.add(bean);
                                    break;
                                }
                            }
                            if (!has) {
                                ChartBean bean = new ChartBean(0, 0, "", true);
                                mChartBeenList.add(bean);
                            }

                        }
                        view.setLineChartData(mChartBeenList);
                    }

                } else {
                    // Range views average the daily averages over every day returned, days with
                    // average 0 included, with integer division, e.g. 70, 74 and 0 give 48; an
                    // empty list shows 0, and blood pressure leaves the center value as it was.
                    if (mBodyCheckList != null) {
                        if (mBodyCheckType == 0) {
                            int size = mBodyCheckList.size();
                            if (size == 0) {
                                view.setCenterValue(0);
                            } else {
                                int value = 0;
                                for (int i = 0; i < size; i++) {
                                    value += mBodyCheckList.get(i).getHeartRateOneDayAvg();
                                }
                                value /= size;
                                view.setCenterValue(value);
                            }
                        } else if (mBodyCheckType == 2) {
                            int size = mBodyCheckList.size();
                            if (size == 0) {
                                view.setCenterValue(0);
                            } else {
                                int value = 0;
                                for (int i = 0; i < size; i++) {
                                    value += mBodyCheckList.get(i).getO2OneDayAvg();
                                }
                                value /= size;
                                view.setCenterValue(value);
                            }
                        } else if (mBodyCheckType == 1) {
                            if (!bloodPressureBeans.isEmpty()) {
                            }

                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Builds the range chart from mBodyCheckList into up to 31 slots and shows the first count of
     * them; it needs mBodyCheckList set, and an empty list returns without touching the chart.
     */
    private void showSomeDayLineChart() {
        if (mBodyCheckList.isEmpty()) {
            return;
        }
        int[] values_avg = new int[31];
        int count = 0;
        // Each day writes its weekday slot getDayOfWeek - 1, so two days on the same weekday leave
        // the later one, and weekdays without data stay 0.
        if (mDateType == TYPE_BY_WEEK) {
            for (BodyCheckBean bodyCheckBean : mBodyCheckList) {
                Date date = DateUtil.getDateByFormatStr(bodyCheckBean.getTime(), "yyyy-MM-dd");
                int dayOfWeek = CalendarUtil.getDayOfWeek(date);
                if (mBodyCheckType == 0) {
                    values_avg[dayOfWeek - 1] = bodyCheckBean.getHeartRateOneDayAvg();
                } else if (mBodyCheckType == 1) {
                    values_avg[dayOfWeek - 1] = bodyCheckBean.getDis_preOneDayAvg();
                } else {
                    values_avg[dayOfWeek - 1] = bodyCheckBean.getO2OneDayAvg();
                }
            }
            count = 7;
        } else if (mDateType == TYPE_BY_MONTH) {
            int size = mBodyCheckList == null ? 0 : mBodyCheckList.size();
            Calendar cal = Calendar.getInstance();
            if (size > 0) {
                cal.setTime(DateUtil.getDateByFormatStr(mBodyCheckList.get(0).getTime(), "yyyy-MM-dd"));
                count = com.xf9.smart.util.DateUtil.getMonthDays(cal);
                for (int i = 1; i <= count; i++) {
                    for (BodyCheckBean bodyCheckBean : mBodyCheckList) {
                        Date date = DateUtil.getDateByFormatStr(bodyCheckBean.getTime(), "yyyy-MM-dd");
                        int day = CalendarUtil.getDayOfMonth(date);
                        if (day == i) {
                            if (mBodyCheckType == 0) {
                                values_avg[i - 1] = bodyCheckBean.getHeartRateOneDayAvg();
                            } else if (mBodyCheckType == 1) {
                                values_avg[i - 1] = bodyCheckBean.getDis_preOneDayAvg();
                            } else if (mBodyCheckType == 2) {
                                values_avg[i - 1] = bodyCheckBean.getO2OneDayAvg();
                            }
                            break;
                        }
                    }
                }
                System.out.println("");
            }
        } else {
            int[] monthsCount = new int[12];
            for (BodyCheckBean bodyCheckBean : mBodyCheckList) {
                Date date = DateUtil.getDateByFormatStr(bodyCheckBean.getTime(), "yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int month = cal.get(Calendar.MONTH);
                monthsCount[month]++;
                if (mBodyCheckType == 0) {
                    values_avg[month] += bodyCheckBean.getHeartRateOneDayAvg();
                } else if (mBodyCheckType == 1) {
                    values_avg[month] += bodyCheckBean.getDis_preOneDayAvg();
                } else {
                    values_avg[month] += bodyCheckBean.getO2OneDayAvg();
                }
            }
            for (int i = 0; i < 12; i++) {
                if (monthsCount[i] != 0) {
                    values_avg[i] = values_avg[i] / monthsCount[i];
                }
            }
            count = 12;
        }
        // Points carry no axis text and hide their labels, so only the values are drawn.
        List<ChartBean> mChartBeenList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ChartBean chartBean = new ChartBean();
            chartBean.setxAxisText("");
            chartBean.setShowText(false);
            chartBean.setValue(values_avg[i]);
            mChartBeenList.add(chartBean);
        }
        view.setLineChartData(mChartBeenList);
    }

    /**
     * Charts the raw values of the bean at index in the day result and sets the matching center
     * value; heart rate reads the heart beans and every other type the oxygen beans. An index past
     * the end leaves the list empty and the center as it was, so the chart is cleared.
     */
    private void showDayLineChart(int index) {
        if (mbodyCheckBean == null) {
            return;
        }
        List<Integer> mList = new ArrayList<>();
        if (mBodyCheckType == 0 && index < mbodyCheckBean.getHeartBean().size()) {
            mList = mbodyCheckBean.getHeartBean().get(index).getValue();
            view.setCenterValue(mbodyCheckBean.getHeartRateOneDayAvg());
        } else if (mBodyCheckType == 2 && index < mbodyCheckBean.getO2Bean().size()) {
            mList = mbodyCheckBean.getO2Bean().get(index).getValue();
            view.setCenterValue(mbodyCheckBean.getO2OneDayAvg());
        } else if (index < mbodyCheckBean.getO2Bean().size()) {
            mList = mbodyCheckBean.getO2Bean().get(index).getValue();
            view.setCenterValue(mbodyCheckBean.getDis_preOneDayAvg());
        }
        List<ChartBean> mChartBeenList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            int value = mList.get(i);
            ChartBean chartBean = new ChartBean();
            chartBean.setShowText(true);
            // The later setShowText(false) wins, so the 1-based position is stored as axis text
            // while labels stay hidden.
            chartBean.setxAxisText((i + 1) + "");
            chartBean.setShowText(false);
            chartBean.setValue(value);
            mChartBeenList.add(chartBean);
        }
        view.setLineChartData(mChartBeenList);
    }

    /**
     * Charts the given values with 1-based axis text; unlike the index overload it does not check
     * mbodyCheckBean, so a day result must already be present. Type 0 shows the heart rate
     * average, 1 the oxygen average, others the Dis_pre average.
     */
    private void showDayLineChart(List<Integer> values) {

        if (mBodyCheckType == 0) {
            view.setCenterValue(mbodyCheckBean.getHeartRateOneDayAvg());
        } else if (mBodyCheckType == 1) {
            view.setCenterValue(mbodyCheckBean.getO2OneDayAvg());
        } else {
            view.setCenterValue(mbodyCheckBean.getDis_preOneDayAvg());
        }

        List<ChartBean> mChartBeenList = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            int value = values.get(i);
            ChartBean chartBean = new ChartBean();
            chartBean.setShowText(true);
            chartBean.setxAxisText((i + 1) + "");
            chartBean.setShowText(false);
            chartBean.setValue(value);
            mChartBeenList.add(chartBean);
        }
        view.setLineChartData(mChartBeenList);
    }

    /**
     * Takes effect on the next grouping or chart build; rows already shown are not rebuilt.
     */
    public void setBodyCheckType(int type) {
        this.mBodyCheckType = type;
    }

    /**
     * Rebuilds day rows from the stored day result for the given type without a new query; with no
     * day result it does nothing, and an empty result is not pushed, so the view keeps its
     * previous rows.
     */
    public void updateOneDayListView(int type) {
        if (mbodyCheckBean == null) {
            return;
        }
        List<DetailsItem> list;
        if (type == 0) {
            list = getOneDayList(type+2, mbodyCheckBean.getHeartBean());
        } else if (type == 2) {
            list = getOneDayList(type+2, mbodyCheckBean.getO2Bean());
        } else {
            list = getOneDayList(type+2, mbodyCheckBean.getO2Bean());
        }
        LogUtil.e("updateListView------------>>>" + list.size() + type);
        if (!list.isEmpty()) {
            view.setHeartRateList(list);
        }
    }

    /**
     * Stores the range result, then builds rows with kind mBodyCheckType + 2 and the chart; the
     * chart reads the field, so the assignment has to come first.
     */
    @Override
    public void findBodyCheckListSuccess(List<BodyCheckBean> list) {
        if (mBodyCheckList == null) {
            mBodyCheckList = new ArrayList<BodyCheckBean>();
        }
        this.mBodyCheckList = list;
        List<DetailsItem> mlist = getSomeDayList(mBodyCheckType+2, list);
        view.setHeartRateList(mlist);
        showSomeDayLineChart();
    }

    /**
     * Drops both day and range results and resets list, center and chart; clearing mBodyCheckList
     * empties the list object the model handed over earlier.
     */
    @Override
    public void findFail() {
        mbodyCheckBean = null;
        if (mBodyCheckList != null) {
            mBodyCheckList.clear();
        }

        List<DetailsItem> list = new ArrayList<DetailsItem>();
        view.setHeartRateList(list);
        view.resetCenterData();
        view.resetChartView();
    }

    @Override
    public void findLatestBodyCheckListSuccess(int count) {
    }

    @Override
    public void findMonthListSuccess(List<String> mMonths) {
        view.setMonth(mMonths);
    }

    @Override
    public void findMonthListFail() {

    }

    /**
     * Countdown state: both are null when no countdown runs, and stopTimer nulls them because a
     * cancelled Timer cannot schedule again.
     */
    TimerTask task;
    Timer timer;

    /**
     * Reads the check length from stored settings, then creates the timer and task only if absent,
     * so a second call while running just reloads timeCount without a second schedule; ticks start
     * after one second and repeat every second.
     */
    @Override
    public void startTimeTask() {
        DZLog.e("体检测试 startTimeTask");
        timeCount = MyApp.get().getHealthShare().getBodyCheckTime();
        if (timer == null) {
            timer = new Timer("health check");
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Removing a pending tick first keeps at most one queued, so a busy handler
                    // thread does not receive a burst of ticks.
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
            };
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Starts a readiness timeout that onReadySuccess cancels; the runnable is created once and
     * reused by later checks.
     */
    @Override
    public void onReadyStart() {
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    DZLog.e("体检测试 onReadyStart..." + recLen);
                    // Run k sees recLen k - 1, so the stop comes on the 61st run, about 61 seconds
                    // after onReadyStart.
                    if (recLen >= 60) {
                        stopBodyCheck();
                        recLen = 0;
                        handler.removeCallbacks(this);
                    } else {
                        recLen++;
                        handler.postDelayed(this, 1000);
                    }
                }
            };
        }
        handler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onReadySuccess() {
        DZLog.e("体检测试 onReadySuccess...");
        if (mRunnable != null && handler != null) {
            recLen = 0;
            handler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Readiness timeout runnable; null until the first onReadyStart.
     */
    private Runnable mRunnable;

    /**
     * Resets the tick count and readiness counter and tears down the timer, so the next
     * startTimeTask begins a fresh countdown; with nothing running it only resets the counters.
     */
    private void stopTimer() {
        DZLog.e("体检测试 stopTimer");
        current = 0;
        if (mRunnable != null && handler != null) {
            recLen = 0;
            handler.removeCallbacks(mRunnable);
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
    }

    /**
     * current counts handler ticks since the countdown began; timeCount is the total from
     * settings, counted in the same ticks.
     */
    int current = 0;
    int timeCount = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter, and every tick is handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DZLog.e("体检测试 handleMessage...current=" + current);
            current++;

            // Example: timeCount 60 on the 15th tick gives sec 45 and progress 45 * 100 / 60 = 75;
            // a timeCount of 0 or less stops on the first tick, before the division runs.
            int sec = timeCount - current;
            if (sec <= 0) {
                // stopBodyCheck calls stopTimer again; the second call finds everything already
                // cleared.
                stopTimer();
                stopBodyCheck();
                LogUtil.e("handleMessage---------------stopBodyCheck");
            } else {
                String s = DateUtil.getStrFromMin(sec);
                int progress = sec * 100 / timeCount;
                view.updateCircleProgress(progress);
                view.updateCircleTimer(s);
                view.updateRealValue();
            }
        }
    };
    /**
     * Reading type set by setType; findBodyCheckSuccess and findBloodPressureBodyCheckSuccess
     * branch on it, apart from mBodyCheckType.
     */
    private int type = 0;

    /**
     * Also passes the type on to the model.
     */
    public void setType(int type) {
        this.type = type;
        bloodOxygenModel.setType(type);
    }

    public int getType() {
        return type;
    }
}
