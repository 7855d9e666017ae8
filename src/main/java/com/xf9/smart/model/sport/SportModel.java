/*
 * Contract for sport records: write operations plus queries for one day or a date range. The
 * queries return nothing, so results must reach the caller some other way.
 */
package com.xf9.smart.model.sport;

import com.xf9.smart.db.bean.Sport;

import java.util.Calendar;

public interface SportModel {

    void insertSport(Sport sport);

    void upDateSport(Sport sport);

    void deleteSport(Sport sport);
    //查询单个运动数据
    void findSport(Calendar calendar);
    //查询运动列表数据
    void findSportList(Calendar calendarStart, Calendar calendarEnd);
    //查询月运动列表 (已经过期)
    @Deprecated
    void findMonthList(Calendar calendarStart, Calendar calendarEnd);

}
