/*
 * Base callback for HTTP results, where subclasses override only the hooks they need. onResponse
 * turns the raw body into the subclass's type argument, passing it through unchanged for String
 * and parsing it with Gson otherwise. The type is read from the direct generic superclass, so the
 * callback must be created as a subclass with a concrete argument, as in new HttpCallBack<Foo>() {
 * ... }.
 */
package com.jaltano.sdk.network_sdk.iapi;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallBack<T> {
    /**
     * 请求成功
     */
    public void onSuccess(T data) {
    }

    /**
     * 请求成功
     */
    public void onSuccess(T data, int code, String message) {
    }

    /**
     * 请求失败
     */
    public void onError(String message) {
    }

    /**
     * 请求失败
     */
    public void onError(T data, int code, String message) {
    }

    public void onResponse(String url, String responseStr) throws IOException {
        try {
            Gson gson = new Gson();
            // For a raw subclass, getGenericSuperclass is not a ParameterizedType and this cast
            // throws. That lands in the catch below and is reported as a parse error.
            Type type = ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            // Only a String type argument takes the raw body unparsed.
            if (type == String.class) {
                this.onSuccess((T) responseStr);
            } else {
                this.onSuccess(((T) gson.fromJson(responseStr, type)));
            }
        } catch (Throwable e) {
            // Any failure here, including one thrown from a subclass's own onSuccess, is reported
            // only through onError(String) and never through the three-argument onError.
            e.printStackTrace();
            this.onError("数据解析异常");
        }
    }
}
