/*
 * Declares sleep record insert, update and delete, plus three lookups: one day, a date range, and
 * latest within a range.
 */
package com.xf9.smart.model.sleep;

import com.xf9.smart.db.bean.Sleep;

import java.util.Calendar;

public interface SleepModel {

    void insertSleep(Sleep Sleep);

    void updateSleep(Sleep Sleep);

    void deleteSleep(Sleep Sleep);

    void findSleep(Calendar calendar);

    void findSleepList(Calendar startCanlendar, Calendar endCanlendar);

    void findLatestSleep(Calendar startCanlendar, Calendar endCanlendar);

}
