package com.jaltano.sdk.utils_sdk.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.jaltano.sdk.utils_sdk.BnLog;

import java.util.List;

/**
 * 应用前后台判断
 */
public class AppInfo {

    /**
     * 本应用进程的重要性为前台
     */
    public static boolean isAppOnForeground(Activity activity) {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) return false;
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(activity.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 栈顶任务的 Activity 属于本应用
     */
    public static boolean isAppOnForeground2(Activity activity) {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName().equals(activity.getPackageName());
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }
}
