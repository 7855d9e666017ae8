/*
 * MVP contract for message push settings: the presenter reads stored notification switches and
 * call times and updates them by numeric type, and the view receives the switch states over two
 * calls plus the call times.
 */
package com.xf9.smart.app.setting.present;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface MessagePushContract {

    interface View extends BaseView<Presenter> {
        void setMessageState(int callState, int lowBatteryState, int messageState, int weatherState, int antiLostState, int qqState, int wxState, int screenState, int facebook, int twitterstate);

        void setMessageState2(int whatsappState, int skypeState);

        void setCallTime(int startTime, int continueTime);

        void setAppSyncState();

        void setAppNoticeState();
    }

    interface Presenter extends BasePresenter {
        void updateCallTime(int startTime, int time);

        void readShareData();

        /**
         * type selects which switch to change; the presenter in this package maps 0 to 12.
         */
        void upDateMessageState(int type, int state);

        void updateAppSyncState();

        void updateAppNoticeState();
    }
}
