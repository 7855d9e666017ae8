package com.xf9.smart.model.net;

/**
 * Reply of /support/weather: the day's forecast. The temperatures and the condition code are
 * numbers sent as strings.
 */
public class WeatherBean {
    private int ret;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String city;
        /** "yyyy-MM-dd" */
        private String date;
        private String tmp_max;
        private String tmp_min;
        /** Day condition code, e.g. 100 sunny. */
        private String cond_code_d;

        public String getCity() {
            return city;
        }

        public String getDate() {
            return date;
        }

        public String getTmp_max() {
            return tmp_max;
        }

        public String getTmp_min() {
            return tmp_min;
        }

        public String getCond_code_d() {
            return cond_code_d;
        }
    }
}
