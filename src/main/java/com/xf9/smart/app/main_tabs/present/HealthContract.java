/*
 * Declares the presenter and view roles of the health screen. The presenter queries data by type,
 * position and time and runs a body check with a ready phase and a timer. The view receives chart,
 * list, month and heart-rate data of a caller-chosen type T, and updates a progress ring, a
 * countdown and a center value.
 */
package com.xf9.smart.app.main_tabs.present;

import java.util.Calendar;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface HealthContract {
    interface Presenter extends BasePresenter{
        void findData(int type, int position, Calendar time);//查询其三种展示的数据

        void startBodyCheck();

        void startBodyCheck(int what);
        void stopBodyCheck();

        void startTimeTask();

        void onReadySuccess();
        void onReadyStart();
    }

    interface View<T> extends BaseView<HealthContract.Presenter> {
        void setLineChartData(T data);//设置详细图表数据
        void setListData(int position,T data);
        void updateCircleProgress(int progress);//更新活动圆环进度
        void updateCircleTimer(String timer);//更新活动倒计时
        void setMonth(T monthData);
        void setHeartRateList(T heartRateBeanList);


        void resetChartView();
        void reSetData();
        void showReadyOutTime();
        void setCenterValue(int centerValue);

        void onCheckStop();//停止体测监听
        void waiting();

        void updateRealValue();//更新实时值
        void resetCenterData();//重设中间值
    }
}
