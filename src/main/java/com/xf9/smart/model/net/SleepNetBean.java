package com.xf9.smart.model.net;

import java.util.List;

/**
 * Reply of /sleep/date, /sleep/dates and /sleep/months: deep, light and sober minutes per day (or
 * per month, where date is empty and month is set), with the sleep records of a day.
 */
public class SleepNetBean {
    private int ret;
    private String message;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** "yyyy-MM-dd" */
        private String date;
        /** "yyyy-MM", set for month totals */
        private String month;
        private String mac;
        private int deep;
        private int light;
        private int sober;
        private List<DataDataBean> data;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getMonth() {
            return month;
        }

        public String getMac() {
            return mac;
        }

        public int getDeep() {
            return deep;
        }

        public int getLight() {
            return light;
        }

        public int getSober() {
            return sober;
        }

        public List<DataDataBean> getData() {
            return data;
        }

        /**
         * One night's record: start and end ("yyyy-MM-dd HH:mm:ss") and its segments, each the
         * decimal text of (type << 14 | minutes); type 0 light, 1 deep, 2 sober.
         */
        public static class DataDataBean {
            private String startTime;
            private String endTime;
            private List<String> sleepData;

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public List<String> getSleepData() {
                return sleepData;
            }
        }
    }
}
