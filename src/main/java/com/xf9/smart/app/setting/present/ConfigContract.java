/*
 * MVP contract for the app settings screen: the presenter reports and clears the cache, reads and
 * changes unit, time format and temperature type, and the view gets the stored values plus success
 * or failure callbacks.
 */
package com.xf9.smart.app.setting.present;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface ConfigContract {

    interface View extends BaseView<Presenter> {
        void setCache(String size);

        void cleanCacheSuccess();

        void cleanCacheFailed();

        void changeUnitSuccess();

        void changeUnitFailed();

        void changeTimeTypeSuccess();

        void changeTimeTypeFailed();

        void setAppUnit(int appUnit);

        /**
         * Gets the stored time setting; the presenter in this package fills it from getAppTime.
         */
        void setAppType(int appTime);

        void changeTemperatureTypeSuccess();

        void changeTemperatureTypeFailed();

        void setAppTemperature(int appTemperatureType);
    }

    interface Presenter extends BasePresenter {
        void downLoad();

        void findCache();

        void cleanCache();

        void changeUnit(int unit);

        void changeTimeType(int parseInt);

        void findConfig();

        void checkUpdate();

        void changeTemperatureType(int checkType);
    }
}
