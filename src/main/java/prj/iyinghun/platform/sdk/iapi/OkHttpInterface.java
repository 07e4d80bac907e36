/*
 * Adapts OkHttp's Callback into two abstract methods that carry an integer code and a text
 * message. A network failure arrives as code -1 with a Chinese network-error message. A non-2xx
 * reply arrives as its HTTP status code with a server-error message. A 2xx reply arrives as the
 * body, already read into a String.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpInterface implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        // Example: an exception message of "timeout" gives "网络异常 , 连接超时", and an empty message
        // gives "网络异常" alone.
        final String msg = TextUtils.isEmpty(e.getMessage()) ? "网络异常" : "网络异常" + " , " + (e.getMessage().equals("timeout") ? "连接超时" : e.getMessage());
        onFailure(-1, call, msg);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                // string() reads the whole body on the OkHttp callback thread before onSuccess
                // runs; onSuccess is not switched to the main thread here.
                onSuccess(response.code(), call, response, response.body().string());
            } else {
                final String msg = "服务器异常" + " , " + response.message();
                // The unsuccessful response is closed here, because its body is never read.
                response.close();
                onFailure(response.code(), call, msg);
            }
        } catch (Throwable e) {
            // A body that breaks off, or an onSuccess that throws, is reported as a failure.
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    public abstract void onSuccess(final int code, Call call, Response response, String body);

    public abstract void onFailure(final int code, Call call, String msg);


    /**
     * Has the same two methods as the abstract class, for callers that want an interface and not a
     * subclass.
     */
    public interface CallBack {
        void onSuccess(final int code, Call call, Response response, String body);
        void onFailure(final int code, Call call, String msg);
    }

}
