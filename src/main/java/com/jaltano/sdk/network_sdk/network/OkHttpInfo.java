/*
 * Per-request options with chainable setters, read by OkHttpClientInstance: read timeout, headers,
 * expected "ret" value, response type, retry policy and an extra raw OkHttp callback. The same
 * instance is passed to every retry of a request. Its currentNum is incremented as same-URL
 * retries happen, so two requests that share one instance also share that count.
 */
package com.jaltano.sdk.network_sdk.network;

import java.util.HashMap;

import okhttp3.Callback;

public class OkHttpInfo {
    private long time = 15;//读取超时上限，单位：秒
    /**
     * With 0, a request with no backup URLs is not retried. With -1, retries are unlimited and
     * each one first waits retryTime seconds. In backup-URL mode, -1 also restarts the per-URL
     * counts once they run out.
     */
    private int retryNum = 0;
    /**
     * In seconds. It is used only when retryNum is -1.
     */
    private int retryTime = 1;
    private HashMap<String, Object> headerData = null;
    /**
     * -999 turns off the "ret" check. With any other value, a non-empty body whose JSON "ret"
     * differs, or is missing, counts as a reason to retry.
     */
    private int ret = -999;
    /**
     * Only "img" changes how the body is handled, decoding it as a Bitmap. Any other value reads
     * the body as a string.
     */
    private String type = "text";
    private okhttp3.Callback okHttpCallback;
    /**
     * Pairs with retryUrls by index: retryNums[i] is the number of attempts on retryUrls[i].
     * Counts at indexes past the end of retryUrls use retryUrls[0].
     */
    private int[] retryNums;
    private String[] retryUrls;
    private String domainName;
    /**
     * Copied into currentNum when unlimited backup-URL retries restart.
     */
    private int maxRetryNum = 3;
    /**
     * Counts same-URL retries of this request and is compared against retryNum.
     */
    private int currentNum = 0;

    public long getTime() {
        return time;
    }

    public OkHttpInfo setTime(long time) {
        this.time = time;
        return this;
    }

    public int getRetryNum() {
        return retryNum;
    }

    /**
     * 网络请求错误，需重试次数，-1为无限次
     */
    public OkHttpInfo setRetryNum(int retryNum) {
        this.retryNum = retryNum;
        return this;
    }

    public HashMap<String, Object> getHeaderData() {
        return headerData;
    }

    public OkHttpInfo setHeaderData(HashMap<String, Object> headerData) {
        this.headerData = headerData;
        return this;
    }

    public int getRet() {
        return ret;
    }

    public OkHttpInfo setRet(int ret) {
        this.ret = ret;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * 请求数据类型，默认为text，可选类型为img
     */
    public OkHttpInfo setType(String type) {
        this.type = type;
        return this;
    }

    public Callback getOkHttpCallback() {
        return okHttpCallback;
    }

    /**
     * 设置OkHttp的回调
     */
    public OkHttpInfo setOkHttpCallback(Callback okHttpCallback) {
        this.okHttpCallback = okHttpCallback;
        return this;
    }

    public int getRetryTime() {
        return retryTime;
    }

    /**
     * 网络请求错误，需重试时间
     */
    public OkHttpInfo setRetryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    /**
     * 网络请求：配置备用域名
     *
     * @param retryNums 每个链接的请求次数。
     * @param retryUrls 备用接口域名。
     */
    public OkHttpInfo setRetryUrls(int[] retryNums, String[] retryUrls) {
        // Both arrays are stored without copying. Each request's handler copies retryNums when it
        // is created, and copies it again when an unlimited retry cycle restarts.
        this.retryUrls = retryUrls;
        this.retryNums = retryNums;
        return this;
    }

    public String[] getRetryUrls() {
        return retryUrls;
    }

    public int[] getRetryNums() {
        return retryNums;
    }

    public String getDomainName() {
        return domainName;
    }

    public OkHttpInfo setDomainName(String domainName) {
        this.domainName = domainName;
        return this;
    }

    public int getMaxRetryNum() {
        return maxRetryNum;
    }

    public OkHttpInfo setMaxRetryNum(int maxRetryNum) {
        this.maxRetryNum = maxRetryNum;
        return this;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public OkHttpInfo setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        return this;
    }
}
