/*
 * Adapts OkHttp's Callback into two abstract hooks that carry a status code. A successful response
 * goes to onSuccess with its body as a String, or as a decoded Bitmap when type is "img".
 * Transport errors and non-2xx responses go to onFailure. After that, an optional raw Callback set
 * through setOkHttpCallback receives the original event. The response is always closed when
 * handling ends.
 */
package com.jaltano.sdk.network_sdk.iapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.common.BnLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpInterface implements Callback {
    private Callback okHttpCallback;
    private String type = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setOkHttpCallback(Callback callback) {
        okHttpCallback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            String message = "网络异常";
            if (!TextUtils.isEmpty(e.getMessage())) {
                // For example, an IOException whose message is "timeout" becomes "网络异常 , 连接超时".
                // Code -1 marks a failure with no HTTP status.
                message += " , " + (e.getMessage().equals("timeout") ? "连接超时" : e.getMessage());
            }
            onFailure(-1, call, message);
            if (okHttpCallback != null) okHttpCallback.onFailure(call, e);
        } catch (Throwable e1) {
            BnLog.catchLog(e1);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                if (type.equals("img")) {
                    // BitmapFactory.decodeStream returns null for bytes it can't decode, and that
                    // null is passed on as the data.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    onSuccess(response.code(), call, response, bitmap);
                } else {
                    // The body is read into a String here. The raw callback at the end therefore
                    // receives a response whose body has already been consumed.
                    onSuccess(response.code(), call, response, response.body().string());
                }
            } else {
                String message = "服务器异常 , " + response.message();
                onFailure(response.code(), call, message);
            }
            if (okHttpCallback != null) okHttpCallback.onResponse(call, response);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        } finally {
            // This runs even when a hook throws. Anything that keeps the Response past the hook's
            // return, such as a runnable posted to another thread, will see it closed.
            if (response != null) response.close();
        }
    }

    public abstract void onFailure(int code, Call call, String message);

    public abstract void onSuccess(int code, Call call, Response response, Object data);

    /**
     * Mirrors the two abstract hooks so callers can receive results without subclassing
     * OkHttpInterface.
     */
    public interface CallBack {
        void onFailure(int code, Call call, String message);

        void onSuccess(int code, Call call, Response response, Object data);
    }
}
