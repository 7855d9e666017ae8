/*
 * Pairs the profile screen's view, which receives each field as display text, with the presenter
 * that loads and saves those fields.
 */
package com.xf9.smart.app.setting.present;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface UserInfoContract {
    interface View extends BaseView<Presenter> {
        void setJob(String job);
        void setName(String name);
        void setSignature(String signature);
        void setLocation(String address);
        /**
         * Height and weight come as formatted text plus the raw stored float.
         */
        void setHeight(String height,float heightVlue);
        void setWeight(String weight,float weightValue);
        void setBirthDay(String date);
        void setGender(int gender);
        void setUnit(int unit);
    }
    interface Presenter extends BasePresenter {
        void initUserData();
        void saveUserData(String name,int gender,String job,String address,String signature,String birthDayString,float height,float weight);
    }
}
