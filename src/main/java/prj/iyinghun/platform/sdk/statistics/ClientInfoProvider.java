/*
 * Builds the maps that StatisticsReporter.flush URL-encodes into every upload, and forwards single
 * events to the reporter's queue.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.os.Build;

import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 请求中 "channel" (渠道信息) 与 "info" (客户端设备信息) 字段的数据，每次返回新的 map，调用方可追加字段
 */
public final class ClientInfoProvider {

    public static HashMap<String, Object> getChannelParams() {
        HashMap<String, Object> map = new HashMap<>();
        // Both values are read at call time, so each upload carries the platform and the getcUid
        // value current then.
        map.put("platform", ChannelManager.getInstance().getPlatform());
        map.put("channel_uid", UserInfo.getInstance().getcUid());
        return map;
    }

    public static HashMap<String, Object> getClientInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // os is always the string "1", the same value flush sends as its own os parameter.
        map.put("os", "1");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_name", ChannelManager.getInstance().getDeviceName());
        map.put("device_id", ChannelManager.getInstance().getDeviceId());
        map.put("imei", ChannelManager.getInstance().getIMEI());
        map.put("and_id", ChannelManager.getInstance().getAndroidID());
        map.put("ad_id", ChannelManager.getInstance().getADID());
        map.put("oaid", MiitUtils.getInstance().getOaid());
        map.put("package", ChannelManager.getInstance().getApkPackageName());
        map.put("game_version", ChannelManager.getInstance().getGameVersion());
        map.put("sdk_version", ChannelManager.getInstance().getMySDKVersion());
        return map;
    }

    // 上报单个事件 (如 PAYFAIL)
    public static void report(String type, HashMap<String, Object> roleInfo, HashMap<String, Object> payInfo) {
        // The event is only queued and goes out at once only while the reporter is started. A
        // non-null roleInfo is also merged into the current role data.
        StatisticsReporter.getInstance().uploadEvent(type, roleInfo, payInfo);
    }
}
