/*
 * Collects device and runtime facts for crash reports: the primary ABI from Build, a display name
 * made from manufacturer and model, and memory figures taken from ActivityManager or the Java
 * Runtime. getInstance ignores its context, and every caller shares one instance.
 */
package com.jaltano.nativecrashcatching.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

public class DevicesUtils {
    private static DevicesUtils ourInstance = new DevicesUtils();

    public static DevicesUtils getInstance(Context context) {
        return ourInstance;
    }

    private DevicesUtils() {
    }


    /**
     * 获取app的cpu版本
     *
     * @return ABI
     */
    public String getABI() {
        return Build.CPU_ABI;
    }

    /**
     * 获取手机品牌型号
     *
     * @return Manufacturer + " " + Model
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive and avoids repeating the brand: manufacturer "acme" with
        // model "acme X1" gives "Acme X1", and model "X1" also gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private String capitalize(String s) {
        // Null or empty input gives ""; only the first character is raised, and the rest keeps its
        // case.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * 获取设备内存
     * @param activity
     * @return
     */
    private String getMemoryInfo(Activity activity){ //获得手机的内存
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // System-wide RAM is reported twice: first as whole MiB by integer division, then on a
        // second line in the units that Formatter.formatFileSize picks.
        String msg = "可用RAM:" + info.availMem / 1024 / 1024 + "MB,总RAM:"+ info.totalMem / 1024 / 1024 + "MB";
        msg += "\r\n"+Formatter.formatFileSize(activity, info.availMem) + "," +  Formatter.formatFileSize(activity, info.totalMem);
        return msg;
    }

    // 获得当前app内存配额（默认最大可用内存，与机型有关）。
    public static String getAppMemoryInfo(){
        // Values are MiB as floats: maxMemory is the heap ceiling, totalMemory is what the heap
        // holds now, and freeMemory is the unused part of that total.
        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0/ (1024 * 1024));//系统最大分配内存
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0/ (1024 * 1024));//当前APP总内存
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0/ (1024 * 1024));//当前APP剩余可用内存

           System.out.println("maxMemory: " + maxMemory);
        System.out.println("totalMemory: " + totalMemory);
        System.out.println("freeMemory: " + freeMemory);

        // Each part starts with a newline, so the returned text also begins with one.
        String strmaxMemory = "\n最大分配内存："+maxMemory+"MB";
        String strtotalMemory = "\n当前app分配内存："+totalMemory+"MB";
        String strfreeMemory = "\n剩余内存："+freeMemory+"MB";

        return strmaxMemory + strtotalMemory + strfreeMemory;
    }


    //1Byte=8bit
    //1KB=1024Byte
    //1MB=1024KB

}
