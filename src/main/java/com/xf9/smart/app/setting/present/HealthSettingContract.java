/*
 * MVP contract for health settings: the presenter loads and updates sport and sleep targets, sleep
 * detection, heart rate, blood oxygen, blood pressure and body check settings, and the view
 * receives ready-made text or min/max pairs.
 */
package com.xf9.smart.app.setting.present;

import org.beldaria.lib.base.mvp.BasePresenter;
import org.beldaria.lib.base.mvp.BaseView;

public interface HealthSettingContract {

    interface View extends BaseView<Presenter> {
        void setSportWeekTarget(String target);

        void setSleepWeekTarget(String weekTarget);

        void setHeartRange(int min, int max);

        void setBloodOxygenRange(int min, int max);

        void setSystolicBloodPressureRange(int min, int max);

        void setDiastolicBloodPressureRange(int min, int max);

        /**
         * format is display text built by getFormatTime in the presenter of this package, and time
         * is the raw minute count it came from.
         */
        void setBloodPressureTime(String format, int time);

        void setBloodOxygenTime(String format, int time);

        void setHeartCheckTime(String format, int time);

        void setBodyCheckTime(String format, int time);

        void setSleepDetermineType(String sleepDetermineType);

        void setSleepDetermineTime(String sleepDetermineTime);
    }

    interface Presenter extends BasePresenter {
        void checkHealthConfiguration();

        void updateSleepDetermineTime(String startTime);

        void updateSleepDetermineType(int type);

        /**
         * The presenter in this package stores range as given and later reads it as a two-element
         * JSON array of ints.
         */
        void updateHeartRange(String range);

        void updateHeartCheckTime(int time);

        void updateBloodOxygenRange(String range);

        void updateBloodOxygenTime(int time);

        void updateDiastolicBloodPressureRange(String range);

        void updateSystolicBloodPressureRange(String range);

        void updateBloodPressureTime(int time);

        void updateBodyCheckTime(int time);

        /**
         * Turns a minute count into display text.
         */
        String getFormatTime(int time);
    }
}
