/*
 * Runs a cloud-game session through one shared instance. init stores the activity, game id and
 * keys, starts the game service and registers a log adapter, so it must run before any other call
 * that uses mActivity or builder. Node lists come into handleRegion, which either prepares right
 * away or shows a node picker. initGameInfo builds the prepare request from the device id. Queue
 * updates come into handleSlotstate, which keeps one prompt dialog alive across updates and
 * reports queue statistics. Once startGame has set isRunGame, pause, resume and exit reach the
 * service.
 */
package prj.iyinghun.platform.sdk.aliyungame.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.ACGGamePaasService;
import com.alibaba.cloudgame.GamePlayUtil;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.model.CGRegionObj;
import com.alibaba.cloudgame.service.model.CGSlotObj;
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltano.sdk.utils.AliYunGameManager;

import java.util.List;

import prj.iyinghun.platform.sdk.aliyungame.CGTlogAdapter;
import prj.iyinghun.platform.sdk.aliyungame.fragment.PromptViewFragment;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.AliYunGameDataManager;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.StatisticsReporter;

public class AliYunGameSdk {

    private static final String TAG = "AliYunGameSdk";

    /**
     * Eagerly created singleton, so every caller shares the activity, queue counters and dialog
     * fields below.
     */
    private static final AliYunGameSdk instance = new AliYunGameSdk();
    /**
     * Used for dialogs, the node picker, fragment display and the game service, while mContext
     * (the application context) is used only for saving login data.
     */
    private Activity mActivity;
    private Context mContext;

    // 混合云游戏ID
    private String mixGameId;
    private String appKey;
    private String appSecret;

    /**
     * Copied into each prepare request as enableCustomGamePad.
     */
    private boolean enableCustomInputEvent = false;
    private boolean isCustomGame = false;

    /**
     * When false, handleRegion skips the picker and prepares with a null region.
     */
    private boolean isSelectRegion = false;

    //弹出提示排队信息框
    private PromptViewFragment promptViewFragment;

    // 弹出节点列表框
    private AlertDialog.Builder builder;

    /**
     * Set by onPause, so onResume only resumes a game that has been paused at least once.
     */
    private boolean mCanResume = false;

    /**
     * Set in startGame and checked by onPause, onResume and exit before they touch the service.
     */
    private boolean isRunGame = false;

    /**
     * Last queue position and wait in seconds from a queueing update, used to detect changes and
     * as the payload of every queue statistic.
     */
    private int userNum = 0;

    private long time = 0;

    /**
     * Latches true after the first unknown queue state, so the "unknown" event is reported once
     * per process.
     */
    private boolean isUploadUn = false;

    public static AliYunGameSdk getInstance() {
        return instance;
    }

    public boolean isRunGame() {
        return isRunGame;
    }

    /**
     * 设置是否手动选择节点
     */
    public void setSelectRegion(boolean selectRegion) {
        isSelectRegion = selectRegion;
    }

    /**
     * The dialog builder is created once here and reused by handleRegion, so the node picker needs
     * init to have run with a live activity.
     */
    public void init(Activity activity, String mixGameId, String appKey, String appSecret) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mixGameId = mixGameId;
        this.appKey = appKey;
        this.appSecret = appSecret;

        builder = new AlertDialog.Builder(mActivity).setTitle("选择节点");

        ACGGamePaasService.getInstance().init(mActivity, appKey, appSecret);
        // 注册云游戏日志实现
        CloudGameService.registerService(CGTlogProtocol.class, new CGTlogAdapter());
    }

    /**
     * 请求可用节点
     */
    public void requestRegionList() {
        // Asks the service for the nodes of the stored mixGameId; handleRegion is the method that
        // parses such a node list.
        ACGGamePaasService.getInstance().requestRegionList(mixGameId);
    }

    /**
     * 取消排队
     */
    public void stopDispatch() {
        // Also called by the queue prompt's result code 1, and unlike other codes that path keeps
        // promptViewFragment so later state updates reach the same dialog.
        ACGGamePaasService.getInstance().prepare(null);
    }

    public void loadPlugin() {
        ACGGamePaasService.getInstance().loadPlugin();
    }

    public void requestGameState(String state, String gameSession) {
        ACGGamePaasService.getInstance().requestGameState(state, gameSession);
    }

    /**
     * A null region lets the service choose the node. If the device id lookup throws or returns
     * empty, an error dialog wired to the caller's callback is shown, the problem is reported, and
     * no prepare request is sent.
     */
    private void initGameInfo(String mixGameId, String region, ICallback callback) {

        String deviceId;
        try {
            deviceId = ChannelManager.getInstance().getDeviceId();
        } catch (Throwable e) {
            deviceId = "";
            BnLog.catchLog(e);
        }
        if (TextUtils.isEmpty(deviceId)) {

            AliYunGameUtils.showError(mActivity, "获取设备信息异常, 请尝试重新进入游戏", callback);
            UploadCrash.getInstance().uploadErrInfo("云游戏-获取设备信息异常", "登录云游戏所需的账号uid不存在");
            return;
        }

        CGGamePrepareObj prepareObj = new CGGamePrepareObj();
        prepareObj.enableCustomGamePad = enableCustomInputEvent;
        // Token and userLevel are fixed values, and the device id stands in as the user id.
        prepareObj.token = "1";
        // 用户ID
        prepareObj.userId = deviceId;
        // 用户等级
        prepareObj.userLevel = 1;
        prepareObj.mixGameId = mixGameId;
        prepareObj.region = region;

        // Session and command parameter are sent empty for a fresh prepare.
        prepareObj.gameSession = "";
        prepareObj.gameCmdParam = "";
        ACGGamePaasService.getInstance().prepare(prepareObj);
    }

    /**
     * Parses one queue update. If it parses to null, the problem is reported and no dialog is
     * shown. Otherwise the prompt is shown or reused and its text and type are set from slotstate.
     */
    public void handleSlotstate(String jsonStr, ICallback callback) {
        try {
            CGSlotObj cgSlotObj = JSONObject.parseObject(jsonStr, CGSlotObj.class);
            if (cgSlotObj == null) {
                UploadCrash.getInstance().uploadErrInfo("云游戏-排队异常", "排队数据为空");
                return;
            }

            ICallback promptCallback = new ICallback() {
                @Override
                public void onFinished(int resultCode, org.json.JSONObject jsonObject) {
                    // Code 1 cancels queueing, code 2 prepares again with no region, and any other
                    // code hands 27 to the caller. Every code except 1 drops the dialog reference.
                    if (resultCode == 1) {
                        StatisticsReporter.getInstance().reportEvent("c_queue", StatisticsReporter.getInstance().buildEventData("cancel", "" + time, "" + userNum));
                        // 取消排队
                        stopDispatch();
                        return;
                    }
                    // 其余按钮已关闭提示框, 下次排队状态重新弹出
                    promptViewFragment = null;

                    if (resultCode == 2) {
                        // 完成排队
                        StatisticsReporter.getInstance().reportEvent("c_queue", StatisticsReporter.getInstance().buildEventData("enter", "" + time, "" + userNum));
                        initGameInfo(mixGameId, null, callback);
                        return;
                    }

                    callback.onFinished(27, null);
                }
            };

            // 排队中，未知， 完成排队，取消排队
            if (promptViewFragment == null) {
                promptViewFragment = AliYunGameUtils.showPrompt(mActivity, promptCallback);
            } else {
                if (promptViewFragment.getDialog() != null) {
                    if (!promptViewFragment.getDialog().isShowing()) {
                        promptViewFragment = AliYunGameUtils.showPrompt(mActivity, promptCallback);
                    }
                }
            }

            int slotstate = cgSlotObj.slotstate;
            if (slotstate == 1) {
                // An "in" event goes out only when the position or wait changed. For example,
                // usersBefore 5 and timeToWait 30000 give 5 and 30, which differ from the initial
                // 0 and 0. A first update of 0 people and 500 ms rounds down to 0 seconds, so it
                // sends nothing.
                if (userNum != cgSlotObj.usersBefore || time != (cgSlotObj.timeToWait / 1000L)) {
                    StatisticsReporter.getInstance().reportEvent("c_queue", StatisticsReporter.getInstance().buildEventData("in", "" + (cgSlotObj.timeToWait / 1000L), "" + cgSlotObj.usersBefore));
                }
                userNum = cgSlotObj.usersBefore;
                time = (cgSlotObj.timeToWait / 1000L);
                String warinfo = "排队中, 预计还需等待 " + time + "秒 请耐心等候\n\n前面还有" + userNum + "人" + "\n\n(注: 如果排队时间较长可等待下载完整游戏内容后立即游玩, 预计需要10分钟)";
                promptViewFragment.setType(1);
                promptViewFragment.upDataView(warinfo, "退出排队");
            } else if (slotstate == 2) {
                // 进入游戏
                promptViewFragment.setType(2);
                promptViewFragment.upDataView("排队完成", "进入游戏");
                //排队完成
                StatisticsReporter.getInstance().reportEvent("c_queue", StatisticsReporter.getInstance().buildEventData("finish", "" + time, "" + userNum));
            } else if (slotstate == 3) {
                promptViewFragment.setType(3);
                promptViewFragment.upDataView("取消排队成功", "退出游戏");
            } else {
                promptViewFragment.setType(4);
                promptViewFragment.upDataView("排队结果未知", "退出游戏");
                // 排队异常
                if (!isUploadUn) {
                    isUploadUn = true;
                    StatisticsReporter.getInstance().reportEvent("c_queue", StatisticsReporter.getInstance().buildEventData("unknown", "" + time, "" + userNum));
                }
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            UploadCrash.getInstance().uploadErrInfo("云游戏-排队异常", throwable);
        }
    }

    /**
     * 接收到云端数据
     */
    public void handleYunData(String message) {
        try {
            BnLog.d(TAG, "接收到云端数据了, data: " + message);
            // The message must be a JSON object, and optString yields an empty string for a
            // missing type or data.
            org.json.JSONObject jsonObject = new org.json.JSONObject(message);
            String type = jsonObject.optString("type");
            String data = jsonObject.optString("data");

            // On any platform other than "bingniao", only send_pay is handled, through the static
            // openPayPage; every other type is dropped.
            if (!"bingniao".equals(ChannelManager.getInstance().getPlatform())) {
                if ("send_pay".equals(type)) {
                    AliYunGameDataManager.openPayPage(mActivity, data);
                } else {
                    BnLog.d(TAG, "非Examplesoft渠道不进行数据操作");
                }
                return;
            }

            if ("send_login".equals(type)) {
                AliYunGameManager.getInstance().saveLoginInfoToSql(mContext, type, data);
            } else if ("send_pay".equals(type)) {
                AliYunGameManager.getInstance().getPayInfoToData(mActivity, data);
            } else if ("send_spdata".equals(type)) {
                // Only send_spdata carries the extra fileName field.
                String fileName = jsonObject.optString("fileName");
                AliYunGameDataManager.getInstance().saveSpData(mActivity, fileName, data);
            } else {
                // Unrecognised types are passed to both managers, in this order.
                AliYunGameManager.getInstance().handleGameData(mActivity, type, data);
                AliYunGameDataManager.getInstance().handleGameData(type, data);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("云游戏-接收云端数据处理异常", e);
        }
    }

    public void handleRegion(String regions, ICallback callback) {
        try {
            BnLog.d(TAG, "region load success");
            // An empty string, an empty parsed list, or manual selection turned off all lead to a
            // prepare with a null region.
            if (TextUtils.isEmpty(regions)) {
                initGameInfo(mixGameId, null, callback);
                return;
            }
            List<CGRegionObj> regionList = JSONArray.parseArray(regions, CGRegionObj.class);
            if (regionList == null || regionList.isEmpty()) {
                initGameInfo(mixGameId, null, callback);
                return;
            }
            if (!isSelectRegion) {
                initGameInfo(mixGameId, null, callback);
                return;
            }
            int size = regionList.size();
            // One extra slot holds "auto". For nodes a and b the array is [a, b, "auto"].
            String[] regionIds = new String[size + 1];
            for (int i = 0; i < size; i++) {
                regionIds[i] = regionList.get(i).regionId;
            }
            regionIds[regionList.size()] = "auto";
            // Nothing is preselected (-1). Picking index 2 in the example above maps "auto" to a
            // null region, so the service picks the node.
            builder.setSingleChoiceItems(regionIds, -1, (dialog, which) -> {
                dialog.dismiss();
                String datas = regionIds[which];
                String data;
                if ("auto".equals(datas)) {
                    data = null;
                } else {
                    data = datas;
                }
                initGameInfo(mixGameId, data, callback);
            }).show();
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            UploadCrash.getInstance().uploadErrInfo("云游戏-节点出处理失败", throwable);
        }
    }

    /**
     * 注册事件
     */
    public void regitsterEvent(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored. The receiver listens only on this local broadcast action,
        // through the given context's manager.
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_ACG_GAMEEVENT");
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }
    }

    /**
     * 解注册事件
     */
    public void unRegisterEvent(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            BnLog.e("注销游戏端回调");
            // Must be the same receiver instance that was registered.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * 开始游戏
     */
    public void startGame(FrameLayout container, BroadcastReceiver receiver) {
        // The receiver is registered and isRunGame is set before start, so broadcasts sent while
        // starting reach the receiver and lifecycle calls already reach the service.
        GamePlayUtil.setScreenBright(mActivity);
        GamePlayUtil.setFullscreen(mActivity);
        GamePlayUtil.setOsLanguage();
        // 设置默认手柄
        ACGGamePaasService.getInstance().setDefaultGamepadIndex(0);
        // 注册回调
        registerGameEvent(receiver);
        isRunGame = true;
        ACGGamePaasService.getInstance().start(mActivity, container);

        // 设置HID
        ACGGamePaasService.getInstance().setHidConfig(CGHid.HID_VIRTUAL.getDesc(), false);
        ACGGamePaasService.getInstance().setHidConfig(CGHid.HID_TOUCH.getDesc(), true);
        ACGGamePaasService.getInstance().setHidConfig(CGHid.HID_PHYSICAL.getDesc(), false);
        ACGGamePaasService.getInstance().setHidConfig(CGHid.HID_MOUSE.getDesc(), false);
        ACGGamePaasService.getInstance().setHidConfig(CGHid.HID_KEYBOARD.getDesc(), false);
        // 设置分辨率
        ACGGamePaasService.getInstance().setVideoSize(mActivity, 0);

    }

    /**
     * Same action filter as regitsterEvent, but bound to the stored activity, so init must have
     * run first.
     */
    public void registerGameEvent(BroadcastReceiver receiver) {
        if (receiver != null) {
            IntentFilter filter = new IntentFilter("ACTION_ACG_GAMEEVENT");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        }
    }

    /**
     * 解注册事件
     */
    public void unRegisterGameEvent(BroadcastReceiver receiver) {
        if (receiver != null) {
            BnLog.e("注销容器端回调");
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        }
    }

    public void sendTextToGame(String data) {
        BnLog.e("发送数据, data: " + data);
        // getBytes uses the platform default charset, and a null data throws before anything is
        // sent.
        ACGGamePaasService.getInstance().sendDataToGame(data.getBytes());
    }

    /**
     * Resumes only when a game has been started and paused at least once before.
     */
    public void onResume(Activity activity) {
        if (isRunGame) {
            if (mCanResume) {
                ACGGamePaasService.getInstance().resume();
            }
        }
    }

    public void onPause(Activity activity) {
        if (isRunGame) {
            ACGGamePaasService.getInstance().pause();
            mCanResume = true;
        }
    }

    /**
     * Stops the service connection only if startGame ran, and it leaves isRunGame as it is.
     */
    public void exit() {
        if (isRunGame) {
            Log.e(TAG, "关闭云游戏服务器连接");
            ACGGamePaasService.getInstance().stop();
        }
    }
}
