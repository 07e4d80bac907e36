/*
 * Writes maps and JSON objects out as JSON text by hand, with keys in a fixed sorted order and
 * every value turned into a quoted string. jsonToMap turns a JSONObject back into a map.
 */
package prj.iyinghun.platform.sdk.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpParam {

    public HttpParam() {

    }

    /**
     * Keys go in natural String order and values through String.valueOf, so {b=1, a=null} gives
     * {"a":"null","b":"1"}. An empty map gives {}, and a null key throws from the TreeSet.
     */
    public static String map2JsonString(HashMap<String, Object> param) {
        // 获得所有的key
        SortedSet<String> keys = new TreeSet<String>(param.keySet());
        String json = "{";
        // 循环加入签名数组
        for (String key : keys) {
            String value = String.valueOf(param.get(key));
            // 加入签名
            json += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // 去除最后一个逗号
        if (json.endsWith(",")) json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }

    /**
     * Each value is URL-encoded as UTF-8 before quoting, so "a b" is sent as "a+b". If encoding a
     * value throws, that key is dropped rather than failing the whole string.
     */
    public static String map2JsonURLEncodeString(HashMap<String, Object> param) {
        // 获得所有的key
        SortedSet<String> keys = new TreeSet<String>(param.keySet());
        String json = "{";
        // 循环加入签名数组
        for (String key : keys) {
            String value = String.valueOf(param.get(key));
            // 加入签名

            try {
                json += JSONObject.quote(key) + ":" + JSONObject.quote(URLEncoder.encode(value,"UTF-8")) + ",";
            } catch (UnsupportedEncodingException e) {
                BnLog.catchLog(e);
            } catch (Throwable tw){
                BnLog.catchLog(tw);
            }
        }
        // 去除最后一个逗号
        if (json.endsWith(",")) json = json.substring(0, json.length() - 1);
        json += "}";
        BnLog.d("HttpParam json result: " + json);
        return json;
    }

    public static String ksort(JSONObject source) {
        int size = source.length();
        String[] keys = new String[size];
        Iterator<String> stringIterator = source.keys();
        int i = 0;
        while (stringIterator.hasNext()) {
            keys[i] = stringIterator.next();
            i++;
        }
        // Case-insensitive order puts "a" before "B", unlike the case-sensitive TreeSet order used
        // by the map methods.
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
        String json = "{";

        // 循环加入签名数组
        for (int j = 0; j < size; j++) {
            String key = keys[j];
            String value = String.valueOf(source.opt(key));
            // 加入签名
            json += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // 去除最后一个逗号
        if (json.endsWith(",")) json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }

    /**
     * Values are copied as the JSONObject holds them, so nested objects stay JSONObject and JSON
     * null stays JSONObject.NULL. The HashMap keeps no key order.
     */
    public static HashMap<String,Object> jsonToMap(JSONObject jsonObject){
        HashMap<String,Object> data=new HashMap<String,Object>();
        for (Iterator<String> jsonObjKeyItr = jsonObject.keys(); jsonObjKeyItr.hasNext();) {
            String key = jsonObjKeyItr.next();
            Object value = jsonObject.opt(key);
            data.put(key, value);
        }
        BnLog.i("HttpParam json : " + jsonObject);
        BnLog.i("HttpParam map : " + data);
        return data;
    }
}
