/*
 * Declares storage for DefiniteTime records, with insert, update, and delete by object or key,
 * plus five finders that return nothing.
 */
package com.xf9.smart.model.definite;

import com.xf9.smart.db.bean.DefiniteTime;

public interface DefiniteTimeModel {

    void insertDefiniteTime(DefiniteTime DefiniteTime);

    void deleteDefiniteByBean(DefiniteTime DefiniteTime);

    void deleteDefiniteByID(long id);

    void updateDefiniteTime(DefiniteTime DefiniteTime);

    void findDrinkList();

    void findLongSitList();

    void findAlarmList();

    void findScheduleList();

    void findCheckList();


}
