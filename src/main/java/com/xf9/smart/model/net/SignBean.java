package com.xf9.smart.model.net;

/**
 * Reply of sign-up, login and third-party login: the access token and whether the account is new.
 */
public class SignBean {
    private int ret;
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        private boolean first;

        public String getAccess_token() {
            return access_token;
        }

        public boolean isFirst() {
            return first;
        }
    }
}
