package com.xf9.smart.http;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps a JSON object as an HTTP request body (application/json, UTF-8).
 */
public class JsonRequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getRequestBody(JSONObject jsonObject) {
        return RequestBody.create(JSON, jsonObject.toString());
    }
}
