/*
 * Wraps org.json parsing so that failures become defaults instead of exceptions: an empty string,
 * an empty JSONObject, an empty or partial list, or false. FileUtils uses isJsonObject and
 * isJsonArray to decide whether file content is accepted.
 */
package com.jaltano.sdk.utils_sdk.data;

import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.BnLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns "" for text that is not a JSON object or for a missing key. A present value is
     * converted with optString, so {"a":1} with "a" gives "1". Parse errors are swallowed without
     * logging.
     */
    public static String getJsonDataValue(String jsonData, String param) {
        String paramValue = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has(param)) {
                paramValue = jsonObject.optString(param, "");
            }
        } catch (Throwable e) {
        }
        return paramValue;
    }

    /**
     * Returns an empty JSONObject, never null, when parsing fails, so callers can chain opt calls
     * on the result.
     */
    public static JSONObject getStringToJson(String jsonData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(jsonData);
        }  catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return jsonObject;
    }

    /**
     * Collects elements in index order. If getString throws, the catch keeps the elements gathered
     * so far.
     */
    public static List<String> getJsonToList(JSONArray jsonArray){
        List<String> list = new ArrayList<>();
        try {
            if (jsonArray != null && jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++){
                    list.add(jsonArray.getString(i));
                }
            }
        }  catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return list;
    }

    /**
     * Checks for exact string equality against the converted list; it returns false for a null or
     * empty array.
     */
    public static boolean containsJSONArray(JSONArray jsonArray, String value){
        return getJsonToList(jsonArray).contains(value);
    }

    /**
     * 是否是json对象
     * @param object json数据
     * @return true：是
     */
    public static boolean isJsonObject(String object){
        // Null or empty text counts as not JSON. Otherwise the result depends only on whether the
        // JSONObject constructor accepts the text.
        if (TextUtils.isEmpty(object)){
            return false;
        }
        try {
            new JSONObject(object);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 是否是json数组
     * @param object json数据
     * @return true：是
     */
    public static boolean isJsonArray(String object){
        if (TextUtils.isEmpty(object)){
            return false;
        }
        try {
            new JSONArray(object);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
