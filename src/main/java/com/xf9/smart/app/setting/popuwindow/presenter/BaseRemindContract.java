/*
 * MVP contract for remind lists: the view shows a list of T, and the presenter loads a list by
 * numeric type, adds, deletes or edits a DefiniteTime.
 */
package com.xf9.smart.app.setting.popuwindow.presenter;

import com.xf9.smart.db.bean.DefiniteTime;

import java.util.ArrayList;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface BaseRemindContract {

    interface View<T> extends BaseView<Presenter> {

        void showAlarmList(ArrayList<T> list);
    }

    interface Presenter extends BasePresenter {

        void getAlarmList(int type);

        void addAlarm(DefiniteTime definiteTime);

        void editAlarm();

        void deleteAlarm(DefiniteTime definiteTime);


    }
}
