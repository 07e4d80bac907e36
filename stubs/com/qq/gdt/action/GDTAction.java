// Stand-in for the GDT (Tencent ad) conversion SDK's GDTAction: it only records what the SDK is given.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    public static String actionSetId;
    public static String userUniqueId;
    /** Each logged action as "TYPE" or "TYPE {json}". */
    public static final List<String> actions = new ArrayList<>();

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        // context, secretKey and channel are ignored here, unlike the real SDK's init.
        GDTAction.actionSetId = actionSetId;
    }

    public static void setUserUniqueId(String uid) {
        userUniqueId = uid;
    }

    public static void logAction(String type) {
        actions.add(type);
    }

    public static void logAction(String type, JSONObject params) {
        actions.add(type + " " + params);
    }
}
