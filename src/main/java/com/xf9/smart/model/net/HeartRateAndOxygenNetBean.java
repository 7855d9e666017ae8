package com.xf9.smart.model.net;

import java.util.List;

/**
 * Reply of /examination/date, /examination/dates and /examination/months: check results per day
 * (or per month, where date is empty and month is set) of one type (1 blood oxygen, 2 heart rate,
 * 3 blood pressure), with the single checks of a day.
 */
public class HeartRateAndOxygenNetBean {
    private int ret;
    private String message;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        /** "yyyy-MM-dd" */
        private String date;
        /** "yyyy-MM", set for month totals */
        private String month;
        private int average;
        private int max;
        private int min;
        /** Number of checks. */
        private Integer times;
        private List<ListBean> list;

        public int getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getMonth() {
            return month;
        }

        public int getAverage() {
            return average;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public Integer getTimes() {
            return times;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One check: its time ("yyyy-MM-dd HH:mm:ss"), the device, and its values as
         * comma-separated text ("systolic,diastolic" for blood pressure).
         */
        public static class ListBean {
            private int min;
            private int max;
            private int average;
            private String time;
            private String data;
            private String mac;

            public int getMin() {
                return min;
            }

            public int getMax() {
                return max;
            }

            public int getAverage() {
                return average;
            }

            public String getTime() {
                return time;
            }

            public String getData() {
                return data;
            }

            public String getMac() {
                return mac;
            }
        }
    }
}
