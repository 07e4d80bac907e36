/*
 * Reads two channel config switches and asks AliYunGameSdk whether a cloud game is running.
 */
package prj.iyinghun.platform.sdk.aliyungame;

import android.content.Context;

import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 云游戏模式: 游戏运行在云端(BN_IS_ALI_YUNGAME), 或客户端通过云游戏运行游戏(BN_IS_ALI_CLIENTGAME)
 */
public class YH_CloudSdk {

    private static final YH_CloudSdk instance = new YH_CloudSdk();

    public static YH_CloudSdk getInstance() {
        return instance;
    }

    public boolean isCloudGame(Context context) {
        // Only the exact string "true" turns it on; a missing value or "TRUE" gives false, and
        // calling equals on the literal handles null.
        return "true".equals(ChannelManager.getInstance().getChannelXml(context, "BN_IS_ALI_YUNGAME"));
    }

    public boolean isClientGame(Context context) {
        return "true".equals(ChannelManager.getInstance().getChannelXml(context, "BN_IS_ALI_CLIENTGAME"));
    }

    /**
     * 云游戏已开始运行
     */
    public boolean getGameLoadStatus() {
        return AliYunGameSdk.getInstance().isRunGame();
    }
}
