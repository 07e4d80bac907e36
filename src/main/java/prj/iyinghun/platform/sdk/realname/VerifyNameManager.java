/*
 * Tracks a user's online time against a limit in hours and notifies an OnTimeListener. startTime
 * stores uid and hour and schedules a check on the main-thread Handler every INTERVAL_TIME. Each
 * check reads online minutes from BnRnUploadManager and fires timeFinish and stops once the limit
 * is reached, or fires timeLoop. It also saves a dated VerifyNameTimeEntity under a per-uid key.
 * The is_sdk_* methods read switches from InitData, with overrides by channel ID.
 */
package prj.iyinghun.platform.sdk.realname;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameTimeEntity;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

public class VerifyNameManager {

    /**
     * Built once in the constructor and reused by every startTime, so removeCallbacks can find the
     * pending post.
     */
    private Runnable runnable;

    public static VerifyNameManager verifyNameManager;
    private String uid;
    private Handler handler;

    //检测间隔时间
    public static final int INTERVAL_TIME = 5 * 60 * 1000;
    /**
     * The same interval in minutes.
     */
    public static final int INTERVAL_TIME_MIN = 5;


    //   是否停止计时
    private boolean stop = false;

    /**
     * Allowed online time in hours; compared against minutes as hour * 60.
     */
    private double hour;
    /**
     * Single listener; setOnTimeListener replaces it, and null turns off all notifications.
     */
    private OnTimeListener onTimeListener;

    public interface OnTimeListener {
        void timeStart();

        void timeFinish(int time);

        void timeLoop(int time);
    }

    /**
     * The runnable re-posts itself after each check unless stop was set during it. If checkOnlineTime
     * throws, the re-post is skipped and the chain ends.
     */
    private VerifyNameManager() {
        runnable = new Runnable() {
            @Override
            public void run() {
                //   调用本地验证
                try {
                    checkOnlineTime();
                    if (!stop) {
                        handler.postDelayed(this, INTERVAL_TIME);
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
    }

    public static VerifyNameManager getInstance() {
        if (verifyNameManager == null) {
            synchronized (VerifyNameManager.class) {
                if (verifyNameManager == null) {
                    verifyNameManager = new VerifyNameManager();
                }
            }
        }
        return verifyNameManager;
    }

    /**
     * 开始计时
     *
     * @param uid  用户id
     * @param hour 时间
     */
    public void startTime(String uid, double hour) {
        this.hour = hour;
        this.uid = uid;
        stop = false;

        // The first check runs INTERVAL_TIME after the call, not immediately. A check still
        // pending from an earlier start is dropped first, so checks do not run twice.
        if (handler != null) handler.removeCallbacks(runnable);
        // The Handler is bound to the main Looper, so checks and listener calls run on the main
        // thread whatever thread calls startTime.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, INTERVAL_TIME);

        if (onTimeListener != null) {
            // timeStart fires at once, before any check has run.
            onTimeListener.timeStart();
        }
    }


    /**
     * stop is set before removing callbacks, so a check that calls this does not re-post itself.
     */
    public void stopTime() {
        stop = true;
        if (handler != null && runnable != null) {
            try {
                handler.removeCallbacks(runnable);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }


    /**
     * hour is in hours, online time in minutes: hour 1.5 gives a limit of 90, exceeded from 91 on.
     * checkOnlineTime uses >=, so at exactly 90 it finishes while this returns false.
     */
    public static boolean isExceedTime(String uid, double hour) {
        int time = BnRnUploadManager.getInstance().getOnlineTime();

        if (time > hour * 60) {
            return true;
        }
        return false;
    }

    /**
     * The uid is appended to this prefix so that each user has a separate record.
     */
    private static final String HINT_VNAME_NATIVE = "save_VerName_native";

    /**
     * Online minutes come from BnRnUploadManager, not from the record. A stored record is parsed
     * and saved back unchanged, and a missing or unparsable one is replaced by today's date.
     */
    private void checkOnlineTime() {
        String timeJson = UserPrefs.getString(HINT_VNAME_NATIVE + uid);

        VerifyNameTimeEntity hintVerNameTime;

        Calendar calendar = Calendar.getInstance();

        if (TextUtils.isEmpty(timeJson)) {
            hintVerNameTime = new VerifyNameTimeEntity();
            hintVerNameTime.year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so 1 is added: January becomes 1.
            hintVerNameTime.month = calendar.get(Calendar.MONTH) + 1;
            hintVerNameTime.day = calendar.get(Calendar.DATE);

        } else {
            try {
                Gson gson = new Gson();
                hintVerNameTime = gson.fromJson(timeJson, VerifyNameTimeEntity.class);

            } catch (Throwable e) {
                //解析错误
                hintVerNameTime = new VerifyNameTimeEntity();
                hintVerNameTime.year = calendar.get(Calendar.YEAR);
                hintVerNameTime.month = calendar.get(Calendar.MONTH) + 1;
                hintVerNameTime.day = calendar.get(Calendar.DATE);
            }
        }

        int time = BnRnUploadManager.getInstance().getOnlineTime();

        // Example: hour 2 gives 120. At 120 minutes timeFinish fires and stopTime sets stop, so
        // timeLoop below is skipped and the runnable does not re-post.
        if (time >= hour * 60) {//在线时长达到上限  停止计时
            if (onTimeListener != null) {
                onTimeListener.timeFinish(time);
            }
            stopTime();
        }

        if (onTimeListener != null) {
            if (!stop) {
                onTimeListener.timeLoop(time);
            }
        }
        // The record is saved on every check, including the one that finishes.
        saveTimeToNative(uid, hintVerNameTime);
    }

    /**
     * serializeNulls keeps null fields in the JSON. If serializing throws, null is saved under the
     * key instead.
     */
    public static void saveTimeToNative(String uid, VerifyNameTimeEntity hintVerNameTime) {
        try {
            UserPrefs.saveString(HINT_VNAME_NATIVE + uid, new GsonBuilder().serializeNulls().create().toJson(hintVerNameTime));
        } catch (Throwable e) {
            UserPrefs.saveString(HINT_VNAME_NATIVE + uid, null);
            BnLog.catchLog(e);
        }
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * True when the channel ID is not "2" and sdk_real_name in the init data is "1", or when the
     * channel ID is "test_0001". For channel "2" the config is not read.
     */
    public boolean is_sdk_real_name() {
        boolean is_real = false;
        if (!"2".equals(ChannelManager.getInstance().getChannelID())) {
            String is = InitData.getInitData().getContent().getIs_verify_v3().getSdk_real_name();
            boolean real = "1".equals(is);
            if (real) {
                is_real = true;
                BnLog.d("VerifyNameManager", "not bn channel, use sdk_real_name: " + is_real);
            }
        }
        // Checked after the config, so this channel is on whatever the config says.
        if ("test_0001".equals(ChannelManager.getInstance().getChannelID())) {
            is_real = true;
        }
        return is_real;
    }

    /**
     * Same rule as is_sdk_real_name, reading sdk_visitor_limit.
     */
    public boolean is_sdk_visitor_limit() {
        boolean is_real = false;
        if (!"2".equals(ChannelManager.getInstance().getChannelID())) {
            String is = InitData.getInitData().getContent().getIs_verify_v3().getSdk_visitor_limit();
            boolean real = "1".equals(is);
            if (real) {
                is_real = true;
                BnLog.d("VerifyNameManager", "not bn channel, use sdk_visitor_limit=" + is_real);
            }
        }
        if ("test_0001".equals(ChannelManager.getInstance().getChannelID())) {
            is_real = true;
        }
        return is_real;
    }

    /**
     * Same rule as is_sdk_real_name, reading sdk_child_limit.
     */
    public boolean is_sdk_child_limit() {
        boolean is_real = false;
        if (!"2".equals(ChannelManager.getInstance().getChannelID())) {
            String is = InitData.getInitData().getContent().getIs_verify_v3().getSdk_child_limit();
            boolean real = "1".equals(is);
            if (real) {
                is_real = true;
                BnLog.d("VerifyNameManager", "not bn channel use sdk_child_limit=" + is_real);
            }
        }
        if ("test_0001".equals(ChannelManager.getInstance().getChannelID())) {
            is_real = true;
        }
        return is_real;
    }

    /**
     * Same rule as is_sdk_real_name, reading sdk_pay_limit; VerifNameLimitHelper uses it to decide
     * whether type 3 payments are checked.
     */
    public boolean is_sdk_pay_limit() {
        boolean is_real = false;
        if (!"2".equals(ChannelManager.getInstance().getChannelID())) {
            String is = InitData.getInitData().getContent().getIs_verify_v3().getSdk_pay_limit();
            boolean real = "1".equals(is);
            if (real) {
                is_real = true;
                BnLog.d("VerifyNameManager", "not bn channel use is_sdk_pay_limit=" + is_real);
            }
        }
        if ("test_0001".equals(ChannelManager.getInstance().getChannelID())) {
            is_real = true;
        }
        return is_real;
    }

}
