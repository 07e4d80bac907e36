/*
 * Holds the token strings used by BaseWebView. INTERCEPT is appended to the WebView user agent,
 * and TEL, WEIXIN and UNKNOWN name the link types passed to externalInterceptResult. The action
 * constants are matched against result[1] in interceptResult.
 */
package com.jaltano.sdk.utils_sdk.webview;

public class DcConstant {

    public static final String INTERCEPT = "f23ed13e";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String TEL = "tel";
    public static final String WEIXIN = "weixin";
    public static final String UNKNOWN = "unknown";
    public static final String OUT_WEB = "outweb";
    public static final String FLY_WEB = "fly";
    public static final String CLOSE_WEB = "pclose";
    public static final String COPY_WEB = "copy";
    public static final String INPUT_TEXT = "itext";
    public static final String GO_WEB = "go";
    public static final String POSTER = "poster";
}
