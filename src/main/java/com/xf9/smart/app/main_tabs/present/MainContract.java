/*
 * Declares the main screen's presenter, which builds the top date title and starts the Bluetooth
 * connection. It also declares the view callbacks MainPresenterImpl uses to report the title text
 * and each Bluetooth state.
 */
package com.xf9.smart.app.main_tabs.present;

import java.util.Date;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface MainContract {

    interface Presenter extends BasePresenter{
        void updateDateType(Date date, int dateType);//更新最顶标题日期内容
        void connectionBle();//连接蓝牙
    }

    interface View extends BaseView<Presenter> {
        void setDateTypeText(String text);//设置最顶部日期标题
        void unSupportBle();//不支持蓝牙
        void unOpenBle();//蓝牙未开启
        void bleConnectFailed();//蓝牙连接失败
        void startConnect();//开始蓝牙连接
        void bleConnectSuccess();//蓝牙连接成功
        void unBindBle();//检测无蓝牙所需连接设备
        void bleConnectError();//蓝牙连接出错
    }
}
