/*
 * Singleton that turns game events into "youyi" reports. Each public method names an event and may
 * pass a map; report copies the map into a JSONObject, adds the "event" key and sends it to
 * StatisticsReporter. Calls made before init are logged and dropped. init sets the flag before
 * reporting, so its own "init" event is sent.
 */
package prj.iyinghun.platform.sdk.youyi.statistics;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.statistics.StatisticsReporter;

/**
 * 游艺 (作为子渠道时) 的游戏事件统计，事件以 "youyi" 类型经 StatisticsReporter 上报；init 前的事件不上报
 */
public final class YouYiSDK {

    private static final YouYiSDK instance = new YouYiSDK();
    /**
     * Never reset once it is set to true.
     */
    private boolean isInit = false;

    public static YouYiSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        isInit = true;
        report("init", null);
    }

    public void activation() {
        report("activation", null);
    }

    public void createRole(HashMap<String, Object> map) {
        report("createRole", map);
    }

    public void enterServer(HashMap<String, Object> map) {
        report("enterServer", map);
    }

    public void roleUpdate(HashMap<String, Object> map) {
        report("roleUpdate", map);
    }

    public void login() {
        report("login", null);
    }

    public void logout() {
        report("logout", null);
    }

    public void signUp(Context context) {
        report("signUp", null);
    }

    public void buy(AdvertEntity advertEntity, HashMap<String, Object> map) {
        // The map is copied so the caller's map is left unchanged. For example, {role=x} with
        // amount 6 and success true is sent as {role=x, amount=6, isSuccess=true, event=buy}.
        HashMap<String, Object> data = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
        data.put("amount", advertEntity.buy.amount);
        data.put("isSuccess", advertEntity.buy.isSuccess);
        report("buy", data);
    }

    private void report(String event, HashMap<String, Object> map) {
        if (!isInit) {
            BnLog.d("[YouYiSDK] " + event + " Fail , no init");
            return;
        }
        try {
            // A map key named "event" is overwritten by the event name.
            JSONObject data = map == null ? new JSONObject() : new JSONObject(map);
            data.put("event", event);
            StatisticsReporter.getInstance().reportEvent("youyi", data);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
