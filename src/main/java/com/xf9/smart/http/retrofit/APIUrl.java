/*
 * Holds the server base URLs. System properties can override two of them, and they are read once
 * when the class loads.
 */
package com.xf9.smart.http.retrofit;

/**
 * Api接口地址类
 */
public class APIUrl {
    public static final String BASE_URL = System.getProperty("xf9.api.url", "https://api.fitband.example");
    public static final String BASE_URL_COMPAT = "https://api.compat.example";

    //健康数据服务器
    public static final String HEALTH_URL=System.getProperty("xf9.health.url", "http://203.0.113.10:18080");

}
