/*
 * Reads config values from the channel config and keeps once-only flags and a purchase count used
 * to limit reports.
 */
package prj.iyinghun.platform.sdk.advert.manager;

import android.content.Context;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;

import prj.iyinghun.platform.sdk.data.GameTimeStore;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 广点通配置与上报记录
 */
public final class GdtManager {

    private static final GdtManager instance = new GdtManager();
    private static final int LIMIT_BUY_NUM = 1;

    public static GdtManager getInstance() {
        return instance;
    }

    /**
     * 广点通参数 (UserActionSetID, AppSecretKey) 配置在渠道配置 (manifest meta-data) 中
     */
    public String getConfig(Context context, String key) {
        return ChannelManager.getInstance().getChannelXml(context, key);
    }

    /**
     * 是否已上报过该标记 (isUploadSignUp, isUploadSecondDay)；未上报时记为已上报并返回 false，保证每个标记只上报一次
     */
    public boolean getActivationInfo(Context context, String flag) {
        // Flags live in the store named gdt, one key per flag.
        SharePreDataUtils prefs = new SharePreDataUtils(context, "gdt");
        if (prefs.getBoolean(flag)) {
            return true;
        }
        prefs.putBoolean(flag, true);
        return false;
    }

    // 广点通支付上报次数上限
    public int getLimitBuyNum() {
        return LIMIT_BUY_NUM;
    }

    // 已上报的支付次数是否达到上限
    public boolean isArrivalsBuyNum(int limitBuyNum) {
        // With the limit of 1, a single call to saveGdtBuyNum is enough to make this true.
        return GameTimeStore.getInstance().getGdtBuyNum() >= limitBuyNum;
    }

    // 已上报的支付次数 +1
    public void saveGdtBuyNum() {
        // Reads the current count and stores it plus one under key gdtBuyNum.
        GameTimeStore.getInstance().saveValue("gdtBuyNum", GameTimeStore.getInstance().getGdtBuyNum() + 1);
    }
}
