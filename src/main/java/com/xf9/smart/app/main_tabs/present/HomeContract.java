/*
 * Pairs a home-screen presenter, which queries data by type, date-range type and calendar and
 * loads a detail chart, with a view. The view shows ring and detail chart data, list rows, month
 * data of type T, center and ring texts, and a progress indicator.
 */
package com.xf9.smart.app.main_tabs.present;

import com.xf9.smart.app.main_tabs.DetailsItem;
import com.xf9.smart.app.view.widget.chat.data.ChartDataBean;

import java.util.Calendar;
import java.util.List;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface HomeContract {
    interface Present extends BasePresenter{
        void findData(int type, int dateType, Calendar calendar);//查询其三种展示的数据

        void showDetail(int dateType, Calendar calendar);//查询详细图表数据
    }

    interface View<T> extends BaseView<Present>{

        void setCircleChartData(List<ChartDataBean> list);//设置步数和距离
        void setListViewData(List<DetailsItem> list);//设置详细数据
        void updateDetail(List<ChartDataBean> list);//更新详细数据
        void setMonthList(T data);//设置月列表数据

        void setCenterData(String value,String unit,String time);//设置中间数据
        void setCircleViewData(String value,String unit,String timer,int i);//设置三环数据
        void showProgress();
        void hideProgress();
    }
}
