/*
 * Holds the result of one HTTP exchange (whether a network error occurred, the status code, the
 * headers as a JSON object and the body text) and turns a whole instance into a JSON string and
 * back with Gson, so it can be kept or passed on as text.
 */
package com.lorvinex.diupin.http;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * description：用来转约保希向请求和接收信息
 */

public class ParseRespone implements Serializable{
    /**
     * 在http请求中是否出现异常
     */
    boolean networkError;
    /**
     * http请求的状态码
     */
    int statusCode;
    /**
     * http请求头
     */
    org.json.JSONObject resHeaders;
    /**
     * http返回的内容
     */
    String resBody;

    public boolean isNetworkError() {
        return networkError;
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }

    public String getResBody() {
        return resBody;
    }

    public void setResBody(String resBody) {
        this.resBody = resBody;
    }

    public JSONObject getResHeaders() {
        return resHeaders;
    }

    public void setResHeaders(JSONObject resHeaders) {
        this.resHeaders = resHeaders;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Uses a new Gson on each call and writes the fields by reflection under their field names;
     * Gson's defaults leave out null fields.
     */
    public static String toJson(ParseRespone o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }

    /**
     * Reverse of toJson: keys that match no field are ignored, and missing keys leave their
     * defaults, false and 0 for the primitives.
     */
    public static ParseRespone toParseRespone(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ParseRespone.class);// json是一个JSON字符串
    }

    @Override
    public String toString() {
        // Headers and body are put in single quotes, so a null value shows as 'null'.
        return "ParseRespone{" +
                "networkError=" + networkError +
                ", statusCode=" + statusCode +
                ", resHeaders='" + resHeaders + '\'' +
                ", resBody='" + resBody + '\'' +
                '}';
    }
}
