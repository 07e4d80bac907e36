/*
 * Periodically tells the server that the logged-in user is still active, and logs the user out
 * when the server answers 403. start saves the activity and builds a five-minute countdown whose
 * finish sends one heartbeat and restarts itself, but the countdown runs only once startKickTimer
 * is called. heartBeat does nothing until start has run, or while no uid is set. logout clears the
 * user and notifies the SDK callback, and it stops the loop only when a callback is registered.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public final class KickHeartBeat {

    /**
     * One shared instance, created eagerly, so every caller works on the same started flag,
     * activity and timer.
     */
    private static final KickHeartBeat instance = new KickHeartBeat();

    public static KickHeartBeat getInstance() {
        return instance;
    }

    private boolean started = false;
    private Activity activity;
    private CountDownTimer kickTimer;

    /**
     * Must run before startKickTimer, because the timer stays null until here and heartBeat
     * returns early while started is false.
     */
    public final void start(Activity ctx) {
        activity = ctx;
        started = true;
        // Counts 300000 ms, which is five minutes, with one-second ticks that do nothing, so only
        // onFinish matters.
        kickTimer = new CountDownTimer(300000L, 1000L) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Sends a heartbeat and then restarts the same countdown, which repeats the
                // request every five minutes until stopKickTimer cancels it.
                heartBeat();
                startKickTimer();
            }
        };

    }

    public final void startKickTimer() {
        BnLog.d("startKickTime");
        // Before start there is no timer, so calling this early silently does nothing.
        if (kickTimer != null) {
            kickTimer.start();
        }
    }

    public final void stopKickTimer() {
        BnLog.d("stopKickTime");
        if (kickTimer != null) {
            kickTimer.cancel();
        }
    }

    public final void heartBeat() {
        BnLog.d("YingHun heartBeat Start");
        // started is set only by start and cleared only by logout, so no request goes out after a
        // handled kick.
        if (!started) {
            return;
        }

        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.d("YingHun heartBeat Fail , UserID is Null");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();

        map.put("app_id", ChannelManager.getInstance().getAppID());
        map.put("uid", UserInfo.getInstance().getUid());
        map.put("type", 2);

        // role_id and server are added only when the stored role info holds rid and sid keys, so a
        // user with no role yet sends just app_id, uid and type.
        HashMap role_info = ChannelManager.getInstance().getRole_info();
        if (role_info != null && role_info.containsKey("rid")) {
            map.put("role_id", role_info.get("rid"));
        }

        if (role_info != null && role_info.containsKey("sid")) {
            map.put("server", role_info.get("sid"));
        }

        OkHttpClientInstance.getInstance().get(COMMON_URL.URL.KICK_URL, map, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object returnData) {
                BnLog.d("HeartBeat Success , Code : " + code);

                // A 403 leads to logout whether it arrives through the success or the failure
                // path.
                if (code == 403) {
                    logout();
                }
            }

            @Override
            public void onFailure(int code, Call call, String returnData) {
                BnLog.d(returnData);
                if (code == 403) {
                    logout();
                }
            }
        });
    }

    private void logout() {
        try {
            UserInfo.getInstance().Logout();
            // Both clearing started and cancelling the timer sit inside this check, so with no
            // callback registered the heartbeats keep running.
            if (YH_Common.getInstance().getCallback() != null) {
                String text = "用户信息异常, 请尝试重新登陆";
                MyCommon.showText(activity, text);
                YH_Common.getInstance().getCallback().onFinished(Constants.User.LOGOUT, MyCommon.jsonMsg(text));
                started = false;
                stopKickTimer();
            }
            BnLog.d("kick Logout Success");
        }catch (Throwable e) {
            BnLog.catchLog("kick Logout Fail", e);
            UploadCrash.getInstance().uploadErrInfo("踢下线-踢下线注销账号异常", e);
        }
    }
}
