/*
 * MVP contract for sport and sleep targets: the presenter prepares week lists for the view and
 * saves a step target by index or a sleep start and end time by position, and the view shows the
 * lists and a total text.
 */
package com.xf9.smart.app.setting.present;

import com.xf9.smart.app.setting.bean.WeekBean;

import java.util.List;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface TargetContract {

    interface View extends BaseView<Presenter> {
        void setSportData(List<WeekBean> list);

        void setSleepData(List<WeekBean> weekBeen);

        void setTotalText(String s);
    }

    interface Presenter extends BasePresenter {



        void initSportData();


        void iniSleepData();

        void saveStep(int index, int step);

        void saveSleepTime(int position, String startTime, String endTime);
    }
}
