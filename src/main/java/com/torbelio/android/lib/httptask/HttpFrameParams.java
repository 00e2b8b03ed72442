/*
 * Pairs a request's parameters with the class its response data should be parsed into. Both fields
 * are public and can be reassigned.
 */
package com.torbelio.android.lib.httptask;

import com.rentalor.http.params.HttpTaskParams;

/**
 * 页面框架的任务参数：请求参数及返回数据解析的类型
 */
public class HttpFrameParams {

    public HttpTaskParams params;
    public Class<?>       clazz;

    public HttpFrameParams(HttpTaskParams params, Class<?> clazz) {
        this.params = params;
        this.clazz = clazz;
    }
}
