/*
 * Declares what the personal page needs: the presenter loads sport data and user info, and the
 * view takes user info, three counters, a month chart and two record blocks. MineFragment shows
 * the second setBestDayCountData argument in its year field and parses the fourth as an integer.
 */
package com.xf9.smart.app.main_tabs.present;

import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.db.bean.UserInfo;

import java.util.List;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface MineContract {
    interface Presenter extends BasePresenter {
        void findSportData();
        void findUserInfo();
    }

    interface View extends BaseView<MineContract.Presenter> {
        void setUserInfo(UserInfo userInfo);
        void setSportCount(int sportCount);
        void setSleepCount(int sleepCount);
        void setOxygenCount(int oxygenCount);
        void setSportChart(List<ChartBean> sportChart);
        void setBestDayData(String data, String year, String value);
        void setBestDayCountData(String data, String date, String value, String onceStep);
    }
}
