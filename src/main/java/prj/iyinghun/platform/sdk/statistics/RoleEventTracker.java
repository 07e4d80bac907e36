/*
 * Tracks foreground time for the logged-in role. reportLogin starts a session, resume and pause
 * open and close foreground spans that add into onlineMillis, and reportLogout closes the last
 * span and reports the total in seconds. All methods lock the single instance.
 */
package prj.iyinghun.platform.sdk.statistics;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 角色登录/登出上报，登出时带上本次角色在前台的在线时长 (秒)
 */
public final class RoleEventTracker {

    private static final RoleEventTracker instance = new RoleEventTracker();
    private boolean loggedIn = false;
    private long resumeTime = 0;     // 本段在线的开始时间，0 为在后台
    private long onlineMillis = 0;

    public static RoleEventTracker getInstance() {
        return instance;
    }

    public synchronized void reportLogin() {
        loggedIn = true;
        // A new login resets the total even if the previous session was never logged out.
        onlineMillis = 0;
        resumeTime = System.currentTimeMillis();
        report("ROLE_LOGIN", 0);
    }

    public synchronized void reportLogout() {
        if (!loggedIn) {
            return;
        }
        // Pausing first counts the open span. Example: spans of 90 s and 30.5 s total 120500 ms,
        // reported as 120.
        pause();
        loggedIn = false;
        report("ROLE_LOGOUT", onlineMillis / 1000);
    }

    public synchronized void resume() {
        // The clock restarts only when logged in and paused, so repeated resume calls keep the
        // original span start.
        if (loggedIn && resumeTime == 0) {
            resumeTime = System.currentTimeMillis();
        }
    }

    public synchronized void pause() {
        if (resumeTime > 0) {
            onlineMillis += System.currentTimeMillis() - resumeTime;
            resumeTime = 0;
        }
    }

    private void report(String type, long onlineSecs) {
        try {
            // Each event carries a copy of the current role info plus online; ROLE_LOGIN always
            // reports 0.
            JSONObject data = new JSONObject(ChannelManager.getInstance().getRole_info());
            data.put("online", onlineSecs);
            StatisticsReporter.getInstance().reportEvent(type, data);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
