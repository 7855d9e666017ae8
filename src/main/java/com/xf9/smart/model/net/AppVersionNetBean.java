/*
 * Gson fills these fields by name, so each must match its JSON key exactly; ret and message have
 * no getters.
 */
package com.xf9.smart.model.net;

/**
 * Reply of /support/appversion: the newest app release.
 */
public class AppVersionNetBean {
    private int ret;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A data string holding JSON is parsed by the converter; an empty one leaves data null.
     */
    public static class DataBean {
        private String version_name;
        private int version_code;
        private String description;
        private String download_url;

        public String getVersion_name() {
            return version_name;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getDescription() {
            return description;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
