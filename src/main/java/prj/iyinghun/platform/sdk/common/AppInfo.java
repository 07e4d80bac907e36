/*
 * Collects installed apps, keeps only those whose package names match a fixed list of channel
 * patterns, and trims the result toward 55 entries. It also answers whether one package is
 * installed and whether this app is in the foreground. Two sources are read: getInstalledPackages
 * filtered to non-system apps, and activities answering the launcher intent; getAppInfo uses
 * whichever map is larger. A pattern value may hold several comma-separated names. A name starting
 * with the marker 后缀 must end the package name, while any other name may appear anywhere in it.
 */
package prj.iyinghun.platform.sdk.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import prj.iyinghun.platform.sdk.manager.YH_Common;

public class AppInfo {

    /**
     * Returns null when neither source found anything; otherwise it returns a map of package name
     * to app label.
     */
    public static HashMap<String, String> getAppInfo() {
        // 已安装应用列表
        HashMap<String, String> listWhiteTemp = getAppList(YH_Common.getInstance().getActivity(), null);
        // 已安装应用列表2
        HashMap<String, String> listWhiteTemp2 = getLauncherAppList(YH_Common.getInstance().getActivity(), null);
        // 渠道包名列表
        HashMap<String, String> mapApk = getApkPackageNameList();
        // Flattens every pattern value into one list in the map's insertion order, so
        // "wanmei,laohu,tiger" becomes three entries; this order also drives the trimming below.
        List<String> listApk = new ArrayList<>();
        for (Map.Entry<String, String> entry : mapApk.entrySet()) {
            String packageNames = entry.getValue();
            List<String> child = Arrays.asList(packageNames.split(","));
            listApk.addAll(child);
        }

        // 取大的一个list
        if (listWhiteTemp.size() <= 0 && listWhiteTemp2.size() <= 0) {
            // 异常
            return null;
        }
        // A tie goes to the installed-packages map, and the chosen map is filtered in place.
        HashMap<String, String> map = listWhiteTemp;
        if (listWhiteTemp.size() < listWhiteTemp2.size()) {
            map = listWhiteTemp2;
        }

        // Iterates a sorted copy of the keys so entries can be removed from map inside the loop
        // without a ConcurrentModificationException.
        SortedSet<String> keys = new TreeSet<String>(map.keySet());
        Iterator<String> it = keys.iterator();

        String packageName = "";
        while (it.hasNext()) {
            packageName = it.next();
            boolean same = false;
            for (int i = 0; i < listApk.size(); i++) {
                String whiteName = listApk.get(i);
                // 后缀匹配: 包名须以该值结尾
                if (whiteName.contains("后缀")) {
                    whiteName = whiteName.replace("后缀", "");
                    if (packageName.contains(whiteName)) {
                        // Takes the text from the last occurrence of the pattern to the end. For
                        // 后缀.mi, com.example.mi yields .mi and matches, while com.mi.game yields
                        // .mi.game and does not.
                        String begin = packageName.substring(packageName.lastIndexOf(whiteName));
                        if (begin.equals(whiteName)) {
                            same = true;
                            break;
                        }
                    }
                } else {
                    // 包含即匹配
                    if (packageName.contains(listApk.get(i))) {
                        same = true;
                        break;
                    }
                }
            }
            if (!same) {
                map.remove(packageName);
            }
        }

        // More than 55 matches are trimmed pattern by pattern, starting from the last pattern in
        // the list.
        if (map.size() <= 55) {
            return map;
        } else {
            SortedSet<String> key2 = new TreeSet<String>(map.keySet());
            // j runs from 1 to size-1, so patterns are tried from the last one back to index 1,
            // and the first pattern is never used for trimming. With the marker stripped, a suffix
            // pattern here removes any package that merely contains it.
            for (int j = 1; j < listApk.size(); j++) {
                String keys2 = listApk.get(listApk.size() - j).replace("后缀", "");
                // key2 is a snapshot, so keys that were already removed just make map.remove a
                // no-op.
                for (String it2 : key2) {
                    if (it2.contains(keys2)) {
                        map.remove(it2);
                        if (map.size() <= 55) {
                            return map;
                        }
                    }
                }
            }
        }
        // Reached only when every trimming pass still leaves more than 55 entries.
        return map;
    }

    /**
     * 获取渠道SDK的包名值.
     */
    public static HashMap<String, String> getApkPackageNameList() {
        // LinkedHashMap keeps the insertion order below, which sets the trimming order in
        // getAppInfo.
        HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("应用宝", "com.tencent.tmgp");
        // 渠道
        hashMap.put("UC", "后缀.aligames");
        // The 后缀 marker means the rest of the value is a suffix the package name must end with.
        hashMap.put("4399", "后缀.m4399");
        hashMap.put("示例平台", "demoplat,dp,idemoplat");
        hashMap.put("华为", "后缀.huawei");
        hashMap.put("小米", "后缀.mi");
        hashMap.put("vivo", "后缀.vivo");
        hashMap.put("oppo", "后缀.nearme.gamecenter");
        hashMap.put("哔哩哔哩", "后缀.bilibili");
        hashMap.put("网易", "netease");
        hashMap.put("完美世界", "wanmei,laohu,tiger");
        hashMap.put("魅族", "后缀.mz");
        hashMap.put("360", "后缀.qihoo360");
        hashMap.put("百度", "后缀.baidu");
        hashMap.put("酷派", "后缀.coolpad");
        hashMap.put("金立", "后缀.am");
        hashMap.put("联想", "后缀.lenovo");
        hashMap.put("乐视", "后缀.leshi");
        hashMap.put("三星", "后缀.samsung");
        hashMap.put("努比亚", "后缀.nubia");
        hashMap.put("37", "sy37,gw37");
        hashMap.put("贪玩", "tanwan,twly");
        hashMap.put("君海", "junhai");
        hashMap.put("9377", "k9377");
        hashMap.put("49游", "49you");
        hashMap.put("天璐", "tianyu");
        hashMap.put("顽熊", "wx");
        hashMap.put("悦玩", "yw");
        hashMap.put("寻趣", "xqyx");
        hashMap.put("手盟", "shoumeng");
        hashMap.put("H5游戏", "h5");

        return hashMap;
    }

    /**
     * Checks the installed-packages list first, which skips system apps, then the launcher list.
     * "unknown" is returned only when the launcher query failed and neither list had the package.
     */
    public static String isInstalledApp(Context context, String packageName) {
        HashMap<String, String> packInfo = AppInfo.getAppList(context, packageName);
        if (packInfo.containsKey(packageName)) {
            // 应用已安装
            return "installed";
        }

        HashMap<String, String> packInfo2 = AppInfo.getLauncherAppList(context, packageName);

        if (packInfo2.containsKey(packageName)) {
            // 应用已安装
            return "installed";
        }
        if (packInfo2.containsKey("error")) {
            return "unknown";
        }
        return "not_installed";
    }

    /**
     * key :包名;value:软件名;
     */
    private static HashMap<String, String> getAppList(Context context, String pkgName) {
        // Only apps without the system flag are listed. An empty or null pkgName collects all of
        // them; otherwise the loop stops at the first exact match, giving at most one entry.
        HashMap<String, String> list = new HashMap<String, String>();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                // Only display the non-system app info
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String packageName = packageInfo.packageName;

                    String packageLable = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    if (TextUtils.isEmpty(pkgName)) {
                        list.put(packageName, packageLable);
                    } else if (!TextUtils.isEmpty(pkgName) && packageName.equals(pkgName)) {
                        list.put(packageName, packageLable);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure keeps the entries gathered so far and adds no error marker, unlike the
            // launcher helper.
            BnLog.catchLog(e);
        }
        return list;
    }

    private static HashMap<String, String> getLauncherAppList(Context context, String packageName) {
        HashMap<String, String> list = new HashMap<String, String>();

        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);

            // A null result or exactly one launcher activity is treated as a failed query and
            // reported with the key "error".
            if (null == apps || apps.size() == 1) {
                list.put("error", "error");
                return list;
            }

            for (int i = 0; i < apps.size(); i++) {
                ResolveInfo resolveInfo = apps.get(i);
                String pkgName = resolveInfo.activityInfo.packageName;
                String appLabel = resolveInfo.activityInfo.loadLabel(context.getPackageManager()).toString();
                if (TextUtils.isEmpty(packageName)) {
                    list.put(pkgName, appLabel);
                } else if (!TextUtils.isEmpty(packageName) && pkgName.equals(packageName)) {
                    list.put(pkgName, appLabel);
                    break;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // On failure the "error" key is added alongside any entries already gathered.
            list.put("error", "error");
        }
        return list;
    }

    /**
     * 应用进程是否在前台（运行进程列表）
     */
    public static boolean isAppOnForeground(Context context) {
        // Only a process whose name equals this package name counts, so other processes of the
        // same app never make this true.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 栈顶 Activity 是否属于本应用（任务栈）
     */
    public static boolean isTopActivityOfApp(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first running task is examined; an empty result or any failure gives false.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).topActivity;
                return top != null && context.getPackageName().equals(top.getPackageName());
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }
}
