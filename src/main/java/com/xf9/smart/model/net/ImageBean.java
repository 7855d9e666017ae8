package com.xf9.smart.model.net;

import java.util.List;

/**
 * Reply of /user/upload-image: the addresses of the uploaded images.
 */
public class ImageBean {
    private int ret;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> urls;

        public List<String> getUrls() {
            return urls;
        }
    }
}
