/*
 * Queues analytics events and posts them in signed batches. Each report method builds one event
 * and hands it to add, which stamps type, time and uid. While started, add flushes at once, so
 * events usually go out singly; events added while stopped pile up and go out together. flush
 * empties the queue under the lock before posting, so a failed upload is only logged and its
 * events are not queued again.
 */
package prj.iyinghun.platform.sdk.statistics;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;
import com.jaltano.sdk.utils_sdk.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 游戏事件上报 (URL.UPDATE_DATA)。事件先进入队列，start 后 (初始化完成、回到前台) 立即上报，stop 后 (进入后台) 积压到下次 start 或 flush
 */
public final class StatisticsReporter {

    private static final StatisticsReporter instance = new StatisticsReporter();
    /**
     * Accessed only inside the synchronized add and flush.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private boolean started = false;

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public synchronized void start() {
        // Flushing on start sends whatever was queued while stopped.
        started = true;
        flush();
    }

    public synchronized void stop() {
        started = false;
    }

    /**
     * 事件类型 START, ENTER, ROLE, GAME, ROLEUPDATE, CONSUME, PAYFAIL ; 角色数据同时记为当前角色 (sid, rn, rid ...)
     */
    public void uploadEvent(String type, HashMap<String, Object> roleInfo, HashMap<String, Object> payInfo) {
        JSONObject event = new JSONObject();
        try {
            if (roleInfo != null) {
                // Merges into the role map that ChannelManager keeps, so later role events, such
                // as RoleEventTracker's, carry these fields.
                ChannelManager.getInstance().getRole_info().putAll(roleInfo);
                event.put("role", new JSONObject(roleInfo));
            }
            if (payInfo != null) {
                event.put("pay", new JSONObject(payInfo));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        add(type, event);
    }

    public void uploadTaskEvent(String key, HashMap<String, Object> taskInfo) {
        JSONObject event = new JSONObject();
        try {
            // The task key goes under task and its fields under data, with the event type fixed as
            // TASK.
            event.put("task", key);
            event.put("data", new JSONObject(taskInfo));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        add("TASK", event);
    }

    public void reportPay(String roleId, String serverId, String amount, String cpOrderId) {
        JSONObject event = new JSONObject();
        try {
            // Every value stays a string, amount included.
            event.put("role_id", roleId);
            event.put("server_id", serverId);
            event.put("amount", amount);
            event.put("cp_order_id", cpOrderId);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        add("PAY", event);
    }

    // 退出游戏后进程结束，立即上报
    public void reportExit() {
        add("EXIT", new JSONObject());
        // Flushes even while stopped, so EXIT and any backlog go out together.
        flush();
    }

    public void reportEvent(String type, JSONObject data) {
        JSONObject event = new JSONObject();
        try {
            // The payload is nested under data, beside the type, time and uid that add stamps.
            event.put("data", data);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        add(type, event);
    }

    // 云游戏排队事件数据 : action (in/cancel/enter/finish/unknown) , 等待秒数 , 前方排队人数
    public JSONObject buildEventData(String action, String secs, String usersBefore) {
        // Returns the object without queuing anything.
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("secs", secs);
            data.put("users_before", usersBefore);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return data;
    }

    private synchronized void add(String type, JSONObject event) {
        try {
            // Stamps are set when the event is queued, so time records when it happened, not when
            // it was sent.
            event.put("type", type);
            event.put("time", TimeUtil.unixTimeString());
            event.put("uid", UserInfo.getInstance().getUid());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        events.add(event);
        if (started) {
            flush();
        }
    }

    public synchronized void flush() {
        if (events.isEmpty()) {
            return;
        }
        // The batch is copied into a JSONArray before the list is cleared. The request uses that
        // copy, and events added afterwards start a new batch.
        final JSONArray data = new JSONArray(events);
        events.clear();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        params.put("userId", UserInfo.getInstance().getUid());
        params.put("gameVersion", ChannelManager.getInstance().getGameVersion());
        params.put("sdkVersion", ChannelManager.getInstance().getMySDKVersion());
        params.put("os", "1");
        // channel and info are rebuilt by ClientInfoProvider on every flush and sent as
        // URL-encoded JSON strings.
        params.put("channel", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getChannelParams()));
        params.put("info", HttpParam.map2JsonURLEncodeString(ClientInfoProvider.getClientInfo()));
        params.put("data", data.toString());
        // sign covers every parameter above and is added last, so it is not part of its own input.
        params.put("sign", MyCommon.getSign(params));
        // Both outcomes are only logged; nothing is retried or put back in the queue.
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.UPDATE_DATA, params, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, Object result) {
                BnLog.d("[StatisticsReporter] upload Success : " + result);
            }

            @Override
            public void onFailure(int code, Call call, String message) {
                BnLog.d("[StatisticsReporter] upload Fail , " + data.length() + " events : " + message);
            }
        });
    }
}
