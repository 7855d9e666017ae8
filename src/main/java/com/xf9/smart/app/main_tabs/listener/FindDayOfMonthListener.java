/*
 * Callback that receives the day strings found for a queried month.
 */
package com.xf9.smart.app.main_tabs.listener;

import java.util.List;

public interface FindDayOfMonthListener{

    /**
     * 查询月份对应的数据返回
     */
    void onFindDayList(List<String> dayList);
}
