/*
 * Base for fragments that show sport or health data for a selected date. It keeps the current date
 * type and selected date, and routes calls to empty hooks that subclasses override, using a screen
 * code where 0 is sport and 1 is health. Subclasses hand a computed list of day strings back
 * through setDayOfMonth, which passes it to the registered listener.
 */
package com.xf9.smart.app.main_tabs.fragment;

import com.xf9.smart.app.main_tabs.listener.FindDayOfMonthListener;

import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.base.ui.BaseFragment;
import org.beldaria.lib.util.LogUtil;

public abstract class HomeAndHealthBaseFragment extends BaseFragment {
    //当前选择的时间类型
    protected int currentDateType = 0;
    //当前选中的时间，默认为当前时间
    protected Calendar selectDate = Calendar.getInstance();
    private FindDayOfMonthListener findDayOfMonthListener;


    @Override
    protected int initLayoutID() {
        // Returns no layout id here; subclasses override this to give their own.
        return 0;
    }

    /**
     * 查找某月的每一天
     *
     * @param dateType 0为运动界面 1为健康界面
     * @param calendar 选中的时间
     */
    public void findDayOfMonth(int dateType, Calendar calendar) {
        // Codes other than 0 and 1 match no case, so the call does nothing.
        switch (dateType) {
            case 0:
                findSportDayOfMonth(calendar);
                break;
            case 1:
                findHealthDayOfMonth(calendar);
                break;

        }
    }

    protected void findHealthDayOfMonth(Calendar calendar) {

    }

    protected void findSportDayOfMonth(Calendar calendar) {


    }


    /**
     * With no listener registered, the list is silently dropped.
     */
    protected void setDayOfMonth(List<String> dayInMonth) {
        if (findDayOfMonthListener != null) {
            findDayOfMonthListener.onFindDayList(dayInMonth);
        }
    }

    public int getCurrentDateType() {
        return currentDateType;
    }

    public void setCurrentDateType(int currentDateType) {
        this.currentDateType = currentDateType;
    }

    public Calendar getSelectDate() {
        return selectDate;
    }

    /**
     * The date type and date are stored before dispatching, so the hook reads the new values. from
     * uses the same 0/1 screen codes as findDayOfMonth.
     */
    public void setDateTypeChange(int from, int currentDateType, int pageNum, Calendar selectDate) {
        this.currentDateType = currentDateType;
        this.selectDate = selectDate;
        switch (from) {
            case 0:
                setSportData(pageNum);
                break;
            case 1:
                LogUtil.e("setDateTypeChange   -------" + currentDateType);
                setHealthData(pageNum);
                break;
        }

    }

    protected void setHealthData(int pageNum) {

    }

    protected void setSportData(int pageNum) {

    }

    public void setFindDayOfMonthListener(FindDayOfMonthListener findDayOfMonthListener) {
        this.findDayOfMonthListener = findDayOfMonthListener;
    }

    public void findData(Calendar calendar, int pageNumber) {

    }
}
