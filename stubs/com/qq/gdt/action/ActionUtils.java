// Stand-in for the GDT (Tencent ad) conversion SDK's ActionUtils: records each call as a GDTAction action.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.actions.add("LOGIN " + method + " " + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.actions.add("CREATE_ROLE " + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.actions.add("UPDATE_LEVEL " + level);
    }
}
