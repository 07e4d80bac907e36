// Stand-in for the AliYun cloud game SDK's service (com.alibaba.cloudgame.ACGGamePaasService), which
// in the real product has a cloud machine run the game and streams it. Here each call answers on the
// local broadcast "ACTION_ACG_GAMEEVENT" (extras "type", "data"): requestRegionList gives one region
// ("region"); the first prepare queues behind usersBefore players (slotstate 1) or, with nobody ahead,
// finishes the queue at once (slotstate 2), the next one gives the game session ("prepared");
// prepare(null) cancels the queue (slotstate 3); stop ends the game ("stop"). Data sent to the game
// is kept in sentData; gameSends delivers what the game in the cloud sends ("data").
package com.alibaba.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;

import java.util.ArrayList;
import java.util.List;

public class ACGGamePaasService {

    private static final ACGGamePaasService instance = new ACGGamePaasService();

    public final List<byte[]> sentData = new ArrayList<>();
    public int usersBefore = 0;
    public CGGamePrepareObj lastPrepare;
    private Context context;
    private boolean slotReady = false;

    public static ACGGamePaasService getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey, String appSecret) {
        context = activity.getApplicationContext();
        log("init appKey: " + appKey);
    }

    public void requestRegionList(String mixGameId) {
        send("region", "[{\"regionId\":\"local\"}]");
    }

    public void prepare(CGGamePrepareObj prepareObj) {
        if (prepareObj == null) {
            slotReady = false;
            send("slotstate", "{\"slotstate\":3}");
        } else if (!slotReady && usersBefore > 0) {
            lastPrepare = prepareObj;
            send("slotstate", "{\"slotstate\":1,\"usersBefore\":" + usersBefore + ",\"timeToWait\":" + usersBefore * 30000 + "}");
        } else if (!slotReady) {
            lastPrepare = prepareObj;
            slotReady = true;
            send("slotstate", "{\"slotstate\":2,\"usersBefore\":0,\"timeToWait\":0}");
        } else {
            slotReady = false;
            send("prepared", "session_" + prepareObj.userId);
        }
    }

    public void loadPlugin() {
        log("loadPlugin");
    }

    public void requestGameState(String state, String gameSession) {
        log("requestGameState " + state + " " + gameSession);
    }

    public void setDefaultGamepadIndex(int index) {
        log("setDefaultGamepadIndex " + index);
    }

    public void start(Activity activity, FrameLayout container) {
        container.addView(new View(activity));
        log("start");
    }

    public void setHidConfig(String hid, boolean enable) {
        log("setHidConfig " + hid + " " + enable);
    }

    public void setVideoSize(Activity activity, int size) {
        log("setVideoSize " + size);
    }

    public void sendDataToGame(byte[] data) {
        sentData.add(data);
    }

    public void gameSends(String message) {
        send("data", message);
    }

    public void resume() {
        log("resume");
    }

    public void pause() {
        log("pause");
    }

    public void stop() {
        slotReady = false;
        send("stop", "");
    }

    private void send(String type, String data) {
        log(type + ": " + data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_ACG_GAMEEVENT").putExtra("type", type).putExtra("data", data));
    }

    private void log(String msg) {
        CGTlogProtocol tlog = CloudGameService.getService(CGTlogProtocol.class);
        if (tlog != null) {
            tlog.log("ACGGamePaasService", msg);
        }
    }
}
