/*
 * Holds a shared set of file extensions, stored as keys in a JSONObject, and answers whether a
 * given extension is one of them. init must run before isWebFileType; until then the object is
 * empty and every lookup returns false. Lookups are exact and case-sensitive: "pdf" is found,
 * while "PDF" and ".pdf" are not.
 */
package com.jaltano.sdk.utils_sdk.webview;

import org.json.JSONObject;

/**
 * 判断是否为下载资源类型
 */
public class WebFileType {

    private static final WebFileType instance = new WebFileType();

    private String[] fileType = {"exe", "pdf", "swf",
            "apk", "gz", "tgz", "tbz", "zip", "rar", "tar", "7z",
            "mp3", "ogg", "mp4a", "wav", "wma",
            "mp4", "avi", "flv", "mkv"};

    public JSONObject object = new JSONObject();

    public static WebFileType getInstance() {
        return instance;
    }

    public void init() {
        try {
            for (int i = 0; i < fileType.length; i++) {
                // Each extension maps to itself because only key presence matters; calling init
                // again just rewrites the same keys.
                object.put(fileType[i], fileType[i]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isWebFileType(String key) {
        if (object != null) {
            return object.has(key);
        }
        return false;
    }
}
