/*
 * Same shape as the app-version reply: Gson fills the fields by their JSON key names, and only
 * data is exposed.
 */
package com.xf9.smart.model.net;

/**
 * Reply of /support/hwversion and /support/hwversion2: the newest band firmware.
 */
public class HWVersionBean {
    private int ret;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays 0 when the key is absent.
         */
        private int version;
        private String download_url;

        public int getVersion() {
            return version;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
