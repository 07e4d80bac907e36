/*
 * Sends form POST and query-string GET requests through one shared OkHttpClient and delivers
 * results on the Android main thread. post and get build the request and add headers from
 * OkHttpInfo. They then pick a client via getOkHttpClient for the configured read timeout and
 * enqueue the call with an OkHttpClientCallBack. That callback re-enqueues the same request on
 * failure until the retry count is used up, then posts success or the last failure to the main
 * looper. The first client built gets setSSL's socket factory and a 10 s connect timeout, and
 * later clients derive from it.
 */
package prj.iyinghun.platform.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.jaltano.sdk.network_sdk.network.OkHttpInfo;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

/**
 * OkHttpClient请求
 */
public class OkHttpClientInstance {
    // OkHttpClient 的实例
    private static OkHttpClient mOkHttpClient;
    //当前类的实例
    private static final OkHttpClientInstance instance = new OkHttpClientInstance();

    public static OkHttpClientInstance getInstance(){

        return instance;
    }

    /**
     * 单例获取 OkHttpClient 的实例；读取超时不同时由它派生一个带该超时的实例
     */
    @SuppressWarnings("WeakerAccess")
    private OkHttpClient getOkHttpClient(long time){
        // time is in seconds and is compared with the cached read timeout in milliseconds: with a
        // cached 10 s client, time 10 matches 10000 and reuses it, while time 30 builds an
        // uncached derived client on every call, keeping the connect timeout and SSL setup.
        if(mOkHttpClient != null)
            return mOkHttpClient.readTimeoutMillis() == time * 1000 ? mOkHttpClient
                    : mOkHttpClient.newBuilder().readTimeout(time, TimeUnit.SECONDS).build();

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        setSSL(builder);

        mOkHttpClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)
                .build();

        return mOkHttpClient;
    }

    /**
     * 添加Headers数据
     */
    private Request.Builder addHeaders(HashMap<String, Object> headersData) {
        Request.Builder builder = new Request.Builder();
        if (headersData != null) {
            for (String key : headersData.keySet()) {
                // Values pass through String.valueOf, so a null value is sent as the text "null".
                builder.addHeader(key, String.valueOf(headersData.get(key)));
            }
        }
        return builder;
    }

    /**
     * post请求
     */
    public Call post(String url, HashMap<String, Object> postData, final OkHttpInterface.CallBack back){
        OkHttpInfo info = new OkHttpInfo();
        return post(url, postData, info, back);
    }


    /**
     * @param url 请求URL
     * @param postData 请求参数
     * @param info 请求配置，如：重试次数、超时时间、headers数据
     * @param back 调用方法
     * @return 请求的Call，异常时为null
     */
    public Call post(String url, HashMap<String, Object> postData, OkHttpInfo info, final OkHttpInterface.CallBack back){
        try {
            //请求body
            FormBody.Builder body = new FormBody.Builder();
            // A null or empty map still sends a POST with an empty form body.
            if (postData != null && postData.size() > 0) {
                for (String key : postData.keySet()) {
                    body.add(key, String.valueOf(postData.get(key)));
                }
            }
            FormBody formBody = body.build();

            //请求实例
            Request request = addHeaders(info.getHeaderData()).url(url).post(formBody).build();
            Call call = getOkHttpClient(info.getTime()).newCall(request);
            call.enqueue(new OkHttpClientCallBack(back, info));
            return call;
        }catch (Throwable tr){
            BnLog.catchLog(tr);
            // Errors while building or enqueuing are reported at once on the caller's thread, not
            // via the main looper, with code -1, no Call, and a null return.
            back.onFailure(-1, null ,"调用网络请求错误");
            return null;
        }

    }

    /**
     * get请求
     */
    public Call get(String url, HashMap<String, Object> getData, final OkHttpInterface.CallBack back){
        OkHttpInfo info = new OkHttpInfo();
        return get(url, getData, info, back);
    }


    /**
     * @param url 请求URL
     * @param getData 请求参数
     * @param info 请求配置，如：重试次数、超时时间、headers数据
     * @param back 调用方法
     * @return 请求的Call，异常时为null
     */
    public Call get(String url, HashMap<String, Object> getData, OkHttpInfo info, final OkHttpInterface.CallBack back){
        StringBuilder builder = new StringBuilder();
        try {
            //判断存在参数
            if (getData != null) {

                // HashMap order is not fixed, so parameter order may vary; values are URL-encoded
                // as UTF-8 but keys are not, e.g. {q="a b", n=2} may give "q=a+b&n=2".
                for (Object o : getData.keySet()) {
                    //添加 & 符号
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    String key = String.valueOf(o);
                    Object object = getData.get(key);

                    //拼装参数
                    builder.append(String.format("%s=%s", key, URLEncoder.encode(String.valueOf(object),"utf-8")));
                }
            }

            //请求实例
            url = String.format("%s%s", url, TextUtils.isEmpty(builder) ? builder.toString() : "?" + builder.toString());
            // The "?" is added only when there are parameters, so an empty or null map leaves the
            // URL unchanged.
            Request request = addHeaders(info.getHeaderData()).url(url).build();
            Call call = getOkHttpClient(info.getTime()).newCall(request);
            call.enqueue(new OkHttpClientCallBack(back, info));
            return call;

        }catch (Throwable tr){
            BnLog.catchLog(tr);
            back.onFailure(-1, null ,"调用网络请求错误");
            return null;
        }
    }

    /**
     * okhttpclient 回调
     */
    private class OkHttpClientCallBack extends OkHttpInterface {
        //回调
        private OkHttpInterface.CallBack callBack;
        private OkHttpInfo info;
        /**
         * The same callback object is re-enqueued on every retry, so this count persists across
         * attempts: a retry number of 2 allows up to three attempts.
         */
        private int retryCount = 0;

        private OkHttpClientCallBack(OkHttpInterface.CallBack callBack, OkHttpInfo info) {
            this.callBack = callBack;
            this.info = info;
        }

        @Override
        public void onSuccess(final int code, final Call call, final Response response, final String data) {
            // Results are posted to the main looper so callers can update UI; exceptions thrown by
            // the caller's callback are caught and logged instead of crashing.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    try{
                        callBack.onSuccess(code, call, response, data);
                    }catch (Throwable tr){
                        BnLog.catchLog(tr);
                    }
                }
            });

        }

        @Override
        public void onFailure(final int code, final Call call, final String error) {
            //未达到重试次数时重新请求
            if (retryCount < info.getRetryNum()) {
                retryCount++;
                // A new Call is made from the earlier request through a client with the same read
                // timeout, so the Call handed to the caller on final failure is the last
                // attempt's.
                getOkHttpClient(info.getTime()).newCall(call.request()).enqueue(this);
                return;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    try{
                        callBack.onFailure(code, call, error);
                    }catch (Throwable tr){
                        BnLog.catchLog(tr);
                    }
                }
            });

        }

    }

    /**
     * 配置HTTPS，使用系统默认的证书校验
     */
    public void setSSL(OkHttpClient.Builder builder){
        try {
            // A null KeyStore makes the factory use the platform's default trust anchors; any
            // exception is swallowed, leaving the builder's own SSL defaults.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            builder.sslSocketFactory(sslSocketFactory);
        } catch (Throwable ignored) {
        }

    }
}
