/*
 * Holds the report settings that UploadCrash hands to the crash library. Every setter returns
 * this, so a config can be filled in one chained expression before it is passed to
 * UploadCrash.init.
 */
package com.jaltano.sdk.utils_sdk.statistics;

/**
 * @描述 异常上报配置
 */
public class CrashConfig {
    private String type;   // 游戏类型 (渠道)
    private String appId;  // sdk 游戏 id
    private String channel; // 闭环渠道号
    private String sdkVersion;       // sdk build version
    private String domainName;  // 上报域名

    public String getType() {
        return type;
    }

    /**
     * Each setter follows the same pattern: it stores the value and returns this for chaining.
     */
    public CrashConfig setType(String type) {
        this.type = type;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public CrashConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public CrashConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public CrashConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getDomainName() {
        return domainName;
    }

    public CrashConfig setDomainName(String domainName) {
        this.domainName = domainName;
        return this;
    }
}
