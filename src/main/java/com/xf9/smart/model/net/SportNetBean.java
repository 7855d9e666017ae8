package com.xf9.smart.model.net;

import org.json.JSONArray;

import java.util.List;

/**
 * Reply of /sport/date, /sport/dates and /sport/months: step, distance and calorie totals per day
 * (or per month, where date is empty and month is set), with the half-hour breakdown for a day.
 */
public class SportNetBean {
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
        private int step;
        private int distance;
        private int calory;
        private DetailedBean data;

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

        public int getStep() {
            return step;
        }

        public int getDistance() {
            return distance;
        }

        public int getCalory() {
            return calory;
        }

        public DetailedBean getData() {
            return data;
        }

        /**
         * The day's 48 half-hour slots of each value, in the shape the upload sends:
         * {"cal":[..],"step":[..],"distance":[..]}.
         */
        public static class DetailedBean {
            private static final int SLOTS = 48;

            private List<Integer> cal;
            private List<Integer> step;
            private List<Integer> distance;

            /** The step slots as JSON array text, or null when the reply has none. */
            public String getStepJSONArray() {
                return toJSONArray(step);
            }

            public String getCalJSONArray() {
                return toJSONArray(cal);
            }

            public String getDistanceJSONArray() {
                return toJSONArray(distance);
            }

            /**
             * 48 slots for a total that comes without a breakdown: the whole total sits in the
             * first slot and the others are 0, so the slots still add up to the total.
             */
            public static String getZeroJSONArray(int total) {
                JSONArray array = new JSONArray();
                array.put(total);
                for (int i = 1; i < SLOTS; i++) {
                    array.put(0);
                }
                return array.toString();
            }

            private static String toJSONArray(List<Integer> values) {
                return values == null ? null : new JSONArray(values).toString();
            }
        }
    }
}
