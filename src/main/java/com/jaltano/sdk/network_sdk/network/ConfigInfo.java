/*
 * Process-wide network settings held in a lazily created singleton with chainable setters. They
 * cover whether OkHttp may use the system proxy, whether requests carry an Accept-Language header,
 * retry counts and days, a context and a domain list. OkHttpClientInstance reads isProxy once,
 * when it first builds its client, and reads isLanguage on every request.
 */
package com.jaltano.sdk.network_sdk.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfo {
    private static ConfigInfo configInfo;
    private Context context;
    private int retryNum = 5;
    private int[] retryDay = new int[]{1, 3, 7};
    private boolean isProxy = true;
    private boolean isLanguage = false;
    private List<List<String[]>> domainName;

    public static ConfigInfo getConfigInfo() {
        if (configInfo == null) {
            configInfo = new ConfigInfo();
        }
        return configInfo;
    }

    /**
     * 是否开启代理
     * 默认true
     */
    public boolean isProxy() {
        return isProxy;
    }

    public ConfigInfo setProxy(boolean proxy) {
        // When false, the client is built with Proxy.NO_PROXY. This only counts if set before the
        // first request, because the client is built once and then reused.
        isProxy = proxy;
        return this;
    }

    /**
     * 是否开启语言
     * 默认false不开启
     */
    public boolean isLanguage() {
        return isLanguage;
    }

    public ConfigInfo setLanguage(boolean language) {
        // When true, every request adds an Accept-Language header from
        // AndroidOSInfo.getLanguage().
        isLanguage = language;
        return this;
    }

    public List<List<String[]>> getDomainName() {
        // A null list, including one set through setDomainName(null), is replaced by an empty
        // mutable list that is kept for later calls, so callers never get null.
        if (domainName == null) {
            domainName = new ArrayList<>();
        }
        return domainName;
    }

    public ConfigInfo setDomainName(List<List<String[]>> domainName) {
        this.domainName = domainName;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public ConfigInfo setContext(Context context) {
        this.context = context;
        return this;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public ConfigInfo setRetryNum(int retryNum) {
        this.retryNum = retryNum;
        return this;
    }

    public int[] getRetryDay() {
        // A null array is restored to the default {1, 3, 7}. The stored array itself is returned,
        // so writing to it changes the configuration.
        if (retryDay == null) {
            retryDay = new int[]{1, 3, 7};
        }
        return retryDay;
    }

    public ConfigInfo setRetryDay(final int[] retryDay) {
        this.retryDay = retryDay;
        return this;
    }
}
