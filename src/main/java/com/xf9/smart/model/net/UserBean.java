/*
 * Gson fills the profile by JSON key names, so renaming a field breaks its mapping; ret has no
 * getter, and message and data are the parts callers read.
 */
package com.xf9.smart.model.net;

/**
 * Reply of /user/view and /user/update: the user's cloud profile.
 */
public class UserBean {
    private int ret;
    private String message;
    /**
     * Null when the reply lacks data or sends it as an empty string, so callers of getData must
     * check for null.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private int gender;
        /** "yyyy-MM-dd" */
        private String birthday;
        /** cm */
        private float height;
        /** kg, or pounds plus 1000 */
        private float weight;
        private String job;
        private String address;
        private String sign;
        private String portrait;
        private String wallpaper;
        /**
         * max_step, max_reach_date and max_reach_times stay 0 when the reply leaves them out,
         * since Gson keeps a field's default for a missing key.
         */
        private int max_step;
        /** unix seconds */
        private long max_reach_date;
        private int max_reach_times;

        public String getNickname() {
            return nickname;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public float getHeight() {
            return height;
        }

        public float getWeight() {
            return weight;
        }

        public String getJob() {
            return job;
        }

        public String getAddress() {
            return address;
        }

        public String getSign() {
            return sign;
        }

        public String getPortrait() {
            return portrait;
        }

        /**
         * The only setter in the profile; every other value changes only by parsing a new reply.
         */
        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getWallpaper() {
            return wallpaper;
        }

        public int getMax_step() {
            return max_step;
        }

        public long getMax_reach_date() {
            return max_reach_date;
        }

        public int getMax_reach_times() {
            return max_reach_times;
        }
    }
}
