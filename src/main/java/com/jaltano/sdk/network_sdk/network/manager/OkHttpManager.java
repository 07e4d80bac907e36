/*
 * Tracks request failures per domain in the okhttp_fail store under keys domain_num, domain_time
 * and domain_day, and rewrites URLs to a backup domain while a domain's failure window is open.
 * saveFailUrl counts failures and opens the window, replaceUrl checks it before a request,
 * delFailUrl resets the count after a success, and delFailRetryDay clears the window once it has
 * run out.
 */
package com.jaltano.sdk.network_sdk.network.manager;

import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.common.BnLog;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.network_sdk.network.ConfigInfo;
import com.jaltano.sdk.network_sdk.network.OkHttpInfo;

import java.util.List;

/**
 * 备用域名切换: 请求的 domainName 重试用尽累计 ConfigInfo.retryNum 次后记为失败,
 * 此后 retryDay(依次 1,3,7 天) 内改用 ConfigInfo.domainName 同组的下一个域名, 到期再试原域名。
 * ConfigInfo.domainName 每组为可互换的域名, String[0] 为域名。
 */
public class OkHttpManager {
    private static final OkHttpManager instance = new OkHttpManager();

    public static OkHttpManager getInstance() {
        return instance;
    }

    /**
     * A new wrapper on every call, all over the same store, so state carries across calls;
     * ConfigInfo must already hold a context.
     */
    private SharePreDataUtils getSp() {
        return new SharePreDataUtils(ConfigInfo.getConfigInfo().getContext(), "okhttp_fail");
    }

    private boolean isFailing(SharePreDataUtils sp, String domain) {
        long failTime = sp.getLong(domain + "_time");
        int[] retryDay = ConfigInfo.getConfigInfo().getRetryDay();
        // The _day count picks the window length, clamped to the last entry: with {1,3,7}, count 0
        // gives 1 day and count 5 gives 7 days.
        int day = retryDay[Math.min(sp.getInt(domain + "_day"), retryDay.length - 1)];
        // A _time of 0 means no failure recorded; the long constant keeps day times millis from
        // overflowing int.
        return failTime != 0 && System.currentTimeMillis() - failTime < day * 86400000L;
    }

    public String replaceUrl(String url, OkHttpInfo info) {
        String domain = info.getDomainName();
        // The URL is kept when there is no domain, the URL does not contain it, or the window has
        // passed.
        if (TextUtils.isEmpty(domain) || !url.contains(domain) || !isFailing(getSp(), domain)) return url;
        for (List<String[]> group : ConfigInfo.getConfigInfo().getDomainName()) {
            for (int i = 0; i < group.size(); i++) {
                if (domain.equals(group.get(i)[0])) {
                    // Next entry in the same group, wrapping around: in a group of three, index 2
                    // goes to index 0; in a group of one it is the same domain.
                    String backup = group.get((i + 1) % group.size())[0];
                    BnLog.d("OkHttpManager", domain + " -> " + backup);
                    // String.replace swaps every occurrence of the domain in the URL.
                    return url.replace(domain, backup);
                }
            }
        }
        return url;
    }

    public void saveFailUrl(OkHttpInfo info) {
        String domain = info.getDomainName();
        if (TextUtils.isEmpty(domain)) return;
        SharePreDataUtils sp = getSp();
        int num = sp.getInt(domain + "_num") + 1;
        // Counts up to retryNum: with retryNum 3, failures one and two only store 1 and 2, and the
        // third opens the window.
        if (num < ConfigInfo.getConfigInfo().getRetryNum()) {
            sp.putInt(domain + "_num", num);
            return;
        }
        sp.remove(domain + "_num");
        // 再次失败则延长下次重试原域名的天数
        if (sp.getLong(domain + "_time") != 0) sp.putInt(domain + "_day", sp.getInt(domain + "_day") + 1);
        // Storing the time again restarts the window from now.
        sp.putLong(domain + "_time", System.currentTimeMillis());
    }

    public void delFailUrl(OkHttpInfo info) {
        // Only the retry count is reset; an open window stays until delFailRetryDay finds it
        // expired.
        if (!TextUtils.isEmpty(info.getDomainName())) getSp().remove(info.getDomainName() + "_num");
    }

    /**
     * 到期后原域名请求成功, 清除切换记录
     */
    public void delFailRetryDay(OkHttpInfo info) {
        String domain = info.getDomainName();
        if (TextUtils.isEmpty(domain)) return;
        SharePreDataUtils sp = getSp();
        // While the window is still open the record is kept, so a success during it does not end
        // it early.
        if (!isFailing(sp, domain)) {
            sp.remove(domain + "_time");
            sp.remove(domain + "_day");
        }
    }
}
