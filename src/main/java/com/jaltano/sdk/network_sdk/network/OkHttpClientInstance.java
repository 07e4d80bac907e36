/*
 * Sends GET and POST requests through one shared OkHttpClient and delivers results on the Android
 * main thread. Every public overload funnels into the four-argument get or post, which builds the
 * request and enqueues it with an OkHttpClientCallBack. The HttpCallBack overloads wrap the
 * caller's callback so that a successful body string reaches HttpCallBack.onResponse.
 * OkHttpClientCallBack checks the optional "ret" field, retries by calling get or post again with
 * a null callback, then posts the outcome to the main looper and updates OkHttpManager's failure
 * records. The OkHttpInfo passed in is shared by all retries of a request and is changed by them.
 */
package com.jaltano.sdk.network_sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.common.AndroidOSInfo;
import com.jaltano.sdk.network_sdk.common.BnLog;
import com.jaltano.sdk.network_sdk.iapi.HttpCallBack;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.manager.OkHttpManager;

import java.io.IOException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpClientInstance {
    private static final OkHttpClientInstance instance = new OkHttpClientInstance();
    /**
     * Static and built lazily by getOkHttpClient. Every request shares it, along with the clients
     * derived from it.
     */
    private static OkHttpClient mOkHttpClient;

    public static OkHttpClientInstance getInstance() {
        return instance;
    }

    /**
     * The client is cached at the first request; a request with another read timeout gets a
     * client derived from it with that timeout. Later proxy changes are ignored.
     */
    private OkHttpClient getOkHttpClient(long readTimeout) {
        if (mOkHttpClient != null) {
            // The default 15-second timeout matches a client built with 15, because 15 * 1000
            // equals readTimeoutMillis() of 15000, so that client is reused as is. A request
            // asking for 30 seconds gets a new derived client each time, and that client is not
            // cached. Derived clients share the original's connection pool and dispatcher.
            return mOkHttpClient.readTimeoutMillis() == readTimeout * 1000 ? mOkHttpClient
                    : mOkHttpClient.newBuilder().readTimeout(readTimeout, TimeUnit.SECONDS).build();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            if (!ConfigInfo.getConfigInfo().isProxy()) builder.proxy(Proxy.NO_PROXY);
            setSSL(builder);
            // The connect timeout is fixed at 10 seconds. Only the read timeout comes from
            // OkHttpInfo.
            mOkHttpClient = builder.connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    private Request.Builder addHeaders(HashMap<String, Object> headerData) {
        Request.Builder builder = new Request.Builder();
        if (ConfigInfo.getConfigInfo().isLanguage()) {
            // addHeader appends rather than replaces, so an Accept-Language in headerData gives
            // the request a second value. Header values go through String.valueOf, so a null value
            // is sent as "null".
            builder.addHeader("Accept-Language", AndroidOSInfo.getLanguage());
        }
        if (headerData != null) {
            for (String key : headerData.keySet()) {
                builder.addHeader(key, String.valueOf(headerData.get(key)));
            }
        }
        return builder;
    }

    /**
     * post请求
     */
    public Call post(String url, HashMap<String, Object> mMap, OkHttpInterface.CallBack callBack) {
        return post(url, mMap, new OkHttpInfo(), callBack);
    }

    /**
     * post请求
     */
    public Call post(String url, HashMap<String, Object> mMap, HttpCallBack httpCallBack) {
        return post(url, mMap, new OkHttpInfo(), httpCallBack);
    }

    /**
     * post请求
     */
    public Call post(final String url, HashMap<String, Object> mMap, OkHttpInfo info, final HttpCallBack httpCallBack) {
        // A failure calls both onError forms, the second with null data. A success hands
        // body.toString() to onResponse. Only an IOException is turned into onError here; any
        // other exception reaches the main-thread runnable's catch and is only logged.
        return post(url, mMap, info, new OkHttpInterface.CallBack() {

            @Override
            public void onFailure(int code, Call call, String message) {
                try {
                    httpCallBack.onError(message);
                    httpCallBack.onError(null, code, message);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }

            @Override
            public void onSuccess(int code, Call call, Response response, Object body) {
                try {
                    httpCallBack.onResponse(url, body.toString());
                } catch (IOException e) {
                    httpCallBack.onError("数据解析异常");
                }
            }
        });
    }

    /**
     * post请求
     */
    public Call post(String url, HashMap<String, Object> mMap, OkHttpInfo info,
                     OkHttpInterface.CallBack callBack) {
        try {
            url = OkHttpManager.getInstance().replaceUrl(url, info);
            BnLog.e("请求链接为: " + url);
            FormBody.Builder builder = new FormBody.Builder();
            // Builds a form-encoded body. A null map gives an empty form, and each value is sent
            // as its String.valueOf.
            if (mMap != null) {
                for (String key : mMap.keySet()) {
                    builder.add(key, String.valueOf(mMap.get(key)));
                }
            }
            FormBody body = builder.build();

            Request request = addHeaders(info.getHeaderData())
                    .url(url)
                    .post(body)
                    .build();
            Call call = getOkHttpClient(info.getTime()).newCall(request);
            // A null callback returns the call without enqueuing it. retry uses this to get a
            // fresh call that it then enqueues with its existing handler.
            if (callBack == null) return call;
            // Each request gets its own handler, holding its own copy of the retry counts.
            call.enqueue(new OkHttpClientCallBack(callBack, info, mMap));
            return call;
        } catch (Throwable e) {
            // Anything thrown while building, such as an invalid URL rejected by url(), is
            // reported synchronously on the caller's thread with code -1 and a null call. The
            // method then returns null.
            BnLog.catchLog(e);
            if (callBack != null) {
                callBack.onFailure(-1, null, "调用网络请求错误");
            }
        }
        return null;
    }

    /**
     * get请求
     */
    public Call get(String url, HashMap<String, Object> mMap, OkHttpInterface.CallBack callBack) {
        return get(url, mMap, new OkHttpInfo(), callBack);
    }

    /**
     * get请求
     */
    public Call get(String url, HashMap<String, Object> mMap, HttpCallBack httpCallBack) {
        return get(url, mMap, new OkHttpInfo(), httpCallBack);
    }

    /**
     * get请求
     */
    public Call get(final String url, HashMap<String, Object> mMap, OkHttpInfo info, final HttpCallBack httpCallBack) {
        return get(url, mMap, info, new OkHttpInterface.CallBack() {

            @Override
            public void onFailure(int code, Call call, String message) {
                try {
                    httpCallBack.onError(message);
                    httpCallBack.onError(null, code, message);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }

            @Override
            public void onSuccess(int code, Call call, Response response, Object body) {
                try {
                    httpCallBack.onResponse(url, body.toString());
                } catch (IOException e) {
                    httpCallBack.onError("数据解析异常");
                }
            }
        });
    }

    /**
     * get请求
     */
    public Call get(String url, HashMap<String, Object> mMap, OkHttpInfo info,
                    OkHttpInterface.CallBack callBack) {
        StringBuilder tempParams = new StringBuilder();
        try {
            if (mMap != null) {
                for (String key : mMap.keySet()) {
                    if (tempParams.length() > 0) {
                        tempParams.append("&");
                    }
                    // For example, {a=1, b="x y"} gives "a=1&b=x+y", since URLEncoder encodes a
                    // space as "+". Keys are not encoded, and the pair order follows HashMap
                    // iteration.
                    tempParams.append(String.format("%s=%s", key,
                            URLEncoder.encode(String.valueOf(mMap.get(key)), "utf-8")));
                }
            }
            // With no parameters the URL is left unchanged; otherwise "?" and the query are
            // appended.
            url = String.format("%s%s", url, (TextUtils.isEmpty(tempParams)) ? tempParams.toString() : "?" + tempParams.toString());

            Request request = addHeaders(info.getHeaderData())
                    .url(url)
                    .build();
            Call call = getOkHttpClient(info.getTime()).newCall(request);
            // retries pass no callback and enqueue the returned call themselves
            if (callBack == null) return call;
            call.enqueue(new OkHttpClientCallBack(callBack, info, mMap));
            return call;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            if (callBack != null) {
                // As in post, a build failure is reported synchronously with a null call.
                callBack.onFailure(-1, null, "调用网络请求错误");
            }
        }
        return null;
    }

    public void setSSL(OkHttpClient.Builder builder) {
        // 使用系统默认的证书校验
        try {
            // The first trust manager of the platform's default factory, which uses the system CA
            // store, is cast to X509TrustManager. It is then handed to OkHttp together with the
            // socket factory. Any failure, including that cast, leaves the builder unchanged.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Throwable e) {
            // keep OkHttp's default SSL settings
        }
    }


    /**
     * Handles one request and all its retries. Each retried call is enqueued with this same
     * object, so urlIndex and retryNums carry over from attempt to attempt.
     */
    private class OkHttpClientCallBack extends OkHttpInterface {
        private OkHttpInfo info;
        private OkHttpInterface.CallBack callBack;
        private HashMap<String, Object> params;
        private int urlIndex = 0;
        private int[] retryNums;

        private OkHttpClientCallBack(OkHttpInterface.CallBack callBack, OkHttpInfo info, HashMap<String, Object> params) {
            this.callBack = callBack;
            this.info = info;
            this.params = params;
            if (info.getRetryNums() != null) {
                // The array is copied so that counting down attempts doesn't change the
                // OkHttpInfo's own array. The info object itself stays shared, and retry changes
                // its currentNum.
                retryNums = Arrays.copyOf(info.getRetryNums(), info.getRetryNums().length);
            }
            setOkHttpCallback(info.getOkHttpCallback());
            setType(info.getType());
        }

        @Override
        public void onSuccess(final int code, final Call call, final Response response, final Object body) {
            try {
                // The ret check runs only when the body is not empty and a ret other than -999 was
                // set. A missing "ret" field, or a body that is not a JSON object, reads as -1 and
                // triggers a retry.
                if (!TextUtils.isEmpty(String.valueOf(body)) && info.getRet() != -999) {
                    int ret = -1;
                    try {
                        ret = new JSONObject(String.valueOf(body)).optInt("ret", -1);
                    } catch (JSONException e) {
                        BnLog.catchLog(e);
                    }
                    // For example, with setRet(0) a body of {"ret":1} is retried. If retry returns
                    // null, the mismatched body is still delivered as a success below.
                    if (ret != info.getRet()) {
                        Call retryCall = retry(call);
                        if (retryCall != null) {
                            retryCall.enqueue(this);
                            return;
                        }
                    }
                }
                // Delivery happens on the main thread. OkHttpManager clears its failure records
                // only after callBack.onSuccess returns, so a throwing callback skips that step.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callBack != null) {
                                callBack.onSuccess(code, call, response, body);
                                OkHttpManager.getInstance().delFailUrl(info);
                                OkHttpManager.getInstance().delFailRetryDay(info);
                            }
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                });
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        @Override
        public void onFailure(final int code, final Call call, final String message) {
            // Every failure, whether a transport error or a non-2xx status, tries a retry first.
            // Only when none is left is the failure delivered and the URL saved through
            // saveFailUrl.
            Call retryCall = retry(call);
            if (retryCall != null) {
                retryCall.enqueue(this);
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (callBack != null) {
                            callBack.onFailure(code, call, message);
                            OkHttpManager.getInstance().saveFailUrl(info);
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });

        }

        private Call retry(Call call) {
            String url = "";
            // This is backup-URL mode, where retryNums[i] is the number of attempts on
            // retryUrls[i]. For example, counts {2,1} with URLs {A,B} try A, A, B and then stop.
            // With retryNum -1, once the counts run out they are reset and A is tried again, so
            // the cycle repeats.
            if (retryNums != null && retryNums.length > 0) {
                while (urlIndex < retryNums.length) {
                    if (retryNums[urlIndex] <= 0) {
                        urlIndex++;
                    } else {
                        break;
                    }
                }
                if (urlIndex < retryNums.length && retryNums[urlIndex] > 0) {
                    retryNums[urlIndex]--;
                    url = info.getRetryUrls()[0];
                    // An index past the end of retryUrls falls back to retryUrls[0].
                    if (urlIndex < info.getRetryUrls().length) {
                        url = info.getRetryUrls()[urlIndex];
                    }
                } else if (info.getRetryNum() == -1) {
                    retryNums = Arrays.copyOf(info.getRetryNums(), info.getRetryNums().length);
                    urlIndex = 0;
                    info.setCurrentNum(info.getMaxRetryNum());
                    url = info.getRetryUrls()[urlIndex];
                }
            } else {
                // This is same-URL mode. The full original URL is retried until currentNum reaches
                // retryNum, so retryNum 2 allows two retries, and -1 retries without limit.
                if (info.getCurrentNum() < info.getRetryNum() || info.getRetryNum() == -1) {
                    info.setCurrentNum(info.getCurrentNum() + 1);
                    url = call.request().url().toString();
                }
            }
            // An empty URL means no attempts are left, and the caller then delivers the result.
            if (TextUtils.isEmpty(url)) return null;
            Call retryCall = getRetryCall(call, url);
            try {
                if (info.getRetryNum() == -1) {
                    // Only unlimited mode waits, sleeping retryTime seconds on the OkHttp callback
                    // thread before the retried call is enqueued. Limited retries go out at once.
                    Thread.sleep(1000L * info.getRetryTime());
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            return retryCall;
        }

        private Call getRetryCall(Call call, String url) {
            // Keeps the original method and parameters. The null callback stops the rebuilt call
            // from enqueuing itself. get() appends the query again, so the old one is dropped.
            return "GET".equals(call.request().method()) ?
                    OkHttpClientInstance.this.get(url.split("\\?")[0], params, info, (OkHttpInterface.CallBack) null) :
                    OkHttpClientInstance.this.post(url, params, info, (OkHttpInterface.CallBack) null);
        }
    }
}
