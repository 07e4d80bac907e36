/*
 * Starts a cloud game session from a view placed over the game, reacting to broadcast events until
 * the game is ready and tearing everything down on exit. initData sets up the SDK from three
 * channel config keys, registers receiver and asks for regions; region and queue events go to
 * AliYunGameSdk together with exitCallback, and the prepared event launches the game. exitCallback
 * is the only place that clears isInit, so initData can run again after an exit.
 */
package prj.iyinghun.platform.sdk.aliyungame.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameUtils;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 云游戏入口视图, 加在游戏根视图上: 初始化云游戏, 处理节点和排队事件, 排队完成后打开云游戏画面。
 * 云游戏期间游戏的登录被挂起, 退出云游戏时结果交给挂起的登录回调。
 */
public class AliGameView extends FrameLayout {

    private final Activity mActivity;
    private boolean isInit = false;

    public AliGameView(Context context, Activity activity) {
        super(context);
        this.mActivity = activity;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * 初始化云游戏并请求可用节点
     */
    public void initData() {
        // Prevents registering the receiver a second time.
        if (isInit) {
            return;
        }
        isInit = true;
        ChannelManager channel = ChannelManager.getInstance();
        AliYunGameSdk.getInstance().init(mActivity, channel.getChannelXml(mActivity, "BN_ALI_MIX_GAME_ID"),
                channel.getChannelXml(mActivity, "BN_ALI_APP_KEY"), channel.getChannelXml(mActivity, "BN_ALI_APP_SECRET"));
        AliYunGameSdk.getInstance().regitsterEvent(mActivity, receiver);
        AliYunGameSdk.getInstance().requestRegionList();
    }

    public void onPause() {
        AliYunGameSdk.getInstance().onPause(mActivity);
    }

    public void onResume() {
        AliYunGameSdk.getInstance().onResume(mActivity);
    }

    // 云游戏事件: 节点列表, 排队状态, 准备完成后进入游戏
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // type picks the handler and data is passed on as received; unknown types are ignored.
            String type = intent.getStringExtra("type");
            String data = intent.getStringExtra("data");
            if ("region".equals(type)) {
                AliYunGameSdk.getInstance().handleRegion(data, exitCallback);
            } else if ("slotstate".equals(type)) {
                AliYunGameSdk.getInstance().handleSlotstate(data, exitCallback);
            } else if ("prepared".equals(type)) {
                AliYunGameUtils.launchGame(mActivity);
            }
        }
    };

    // 退出云游戏: 关闭连接, 移除视图, 结果交给挂起的登录回调
    private final ICallback exitCallback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject data) {
            AliYunGameSdk.getInstance().exit();
            // The same receiver instance initData registered is unregistered; as a final field it
            // is always that one.
            AliYunGameSdk.getInstance().unRegisterEvent(mActivity, receiver);
            isInit = false;
            // Removed only if the view is still attached.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(AliGameView.this);
            }
            ICallback loginCallback = YH_Common.getInstance().getCallback();
            if (loginCallback != null) {
                // A missing data object is replaced by an exit message, so the login callback
                // always gets non-null data.
                loginCallback.onFinished(code, data != null ? data : MyCommon.jsonMsg("退出云游戏"));
            }
        }
    };
}
