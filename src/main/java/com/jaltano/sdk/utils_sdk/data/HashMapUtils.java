/*
 * Provides typed lookups on String-keyed maps that do not throw. Each opt method treats a null
 * map, a missing key or a null value as absent and returns its default: an empty string, 0, or the
 * caller's fallback. The same default comes back, after logging, when conversion fails. Numbers
 * are parsed from the value's toString, so an Integer 5 and a String "5" both give 5.
 */
package com.jaltano.sdk.utils_sdk.data;

import com.jaltano.sdk.utils_sdk.BnLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class HashMapUtils {

    /**
     * Converts every value with String.valueOf, so a null value becomes "null". Keys are visited
     * in sorted TreeSet order, but the result is a HashMap, whose iteration order does not follow
     * that sort.
     */
    public static Map<String, String> getMapString(Map<String, Object> map)
    {
        Map<String, String> paramsSort = new HashMap<>();
        TreeSet<String> keyset = new TreeSet<>(map.keySet());
        for(String s : keyset) {
            paramsSort.put(s, String.valueOf(map.get(s)));
        }
        return paramsSort;
    }

    /**
     * Returns the stored object itself, uncoverted, and "" when absent.
     */
    public static Object opt(HashMap<String, Object> map, String key) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return "";
            }
            return map.get(key);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    /**
     * A present value is returned as its toString, while an absent one returns fallback unchanged,
     * which may be a non-string object.
     */
    public static Object opt(HashMap<String, Object> map, String key, Object fallback) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return fallback;
            }
            return map.get(key).toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fallback;
    }

    public static String optString(HashMap<String, Object> map, String key) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return "";
            }
            return map.get(key).toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    public static String optString(HashMap<String, Object> map, String key, String fallback) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return fallback;
            }
            return map.get(key).toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fallback;
    }

    /**
     * Integer.parseInt rejects "3.5" and values beyond the int range; the exception is logged and
     * 0 is returned.
     */
    public static int optInt(HashMap<String, Object> map, String key) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return 0;
            }
            return Integer.parseInt(map.get(key).toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return 0;
    }

    public static int optInt(HashMap<String, Object> map, String key, int fallback) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return fallback;
            }
            return Integer.parseInt(map.get(key).toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fallback;
    }

    /**
     * Double.parseDouble accepts forms such as "3.5" and "1e3". Unparseable text logs and returns
     * 0.
     */
    public static double optDouble(HashMap<String, Object> map, String key) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return 0;
            }
            return Double.parseDouble(map.get(key).toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return 0;
    }

    public static double optDouble(HashMap<String, Object> map, String key, double fallback) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return fallback;
            }
            return Double.parseDouble(map.get(key).toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fallback;
    }

    /**
     * Long.parseLong rejects decimal text such as "12.0", which logs and returns 0.
     */
    public static long optLong(HashMap<String, Object> map, String key) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return 0;
            }
            return Long.parseLong(map.get(key).toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return 0;
    }

    public static long optLong(HashMap<String, Object> map, String key, long fallback) {
        try {
            if (map == null || !map.containsKey(key) || map.get(key) == null){
                return fallback;
            }
            return Long.parseLong(map.get(key).toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fallback;
    }

}
