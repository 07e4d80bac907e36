/*
 * String constants for the platform's request fields, real-name data, SDK and channel
 * configuration flags, account info and app-install status. They are grouped in nested classes the
 * same way as SDKParamKey, but with camelCase values such as "appId" and "deviceId".
 */
package prj.iyinghun.platform.sdk.params;

public class YH_Params {

    //公用参数
    public class Common {
        public static final String CHANNEL = "channel";//渠道标识
        public static final String CHANNEL_ID = "channelId";//渠道ID
        public static final String APP_ID = "appId";//应用ID
        public static final String GAME_ID = "gameId";//游戏ID
        public static final String SDK_VERSION = "sdkVersion";//SDK版本
        public static final String GAME_VERSION = "gameVersion";//游戏版本
        /**
         * Generic keys for the request payload and its signature.
         */
        public static final String DATA = "data";
        public static final String SIGN = "sign";
        public static final String USER_ID = "userId";//渠道userId
        public static final String REAL_INFO = "realInfo";//玩家实名信息
        /**
         * The key value is "fst_start", which differs from the constant's name.
         */
        public static final String START_TIME = "fst_start";//首次启动时间
    }

    //设备信息
    public class DeviceInfo {
        public static final String OS = "os";

        /**
         * Has the same value, "gameVersion", as Common.GAME_VERSION.
         */
        public static final String VERSION_CODE = "gameVersion";
        public static final String DEVICE_ID = "deviceId";
    }

    //实名信息
    public class RealName {
        public static final String IS_NEED_REAL = "isNeedReal";//是否需要实名
        public static final String BN_USER = "bnuser";//实名用户信息
        public static final String NAME = "name";//实名姓名
        public static final String ID_CARD = "idCard";//实名身份证
        public static final String DAILY = "daily";
        public static final String REG_TIME = "register_time";//注册时间
    }

    //游戏SDK标识配置
    public class SDKConfig {
        /**
         * Each value equals its constant's name.
         */
        public static final String IS_PURE_BN = "IS_PURE_BN";
        public static final String IS_CHANNEL_B = "IS_CHANNEL_B";
        public static final String IS_FX_GAME = "IS_FX_GAME";

    }

    //渠道配置参数
    public class ChannelConfig {
        /**
         * Keys read from the channel configuration.
         */
        public static final String REAL_NAME = "REAL_NAME";//实名配置参数
        public static final String SPLASH_SCREEN = "SPLASH_SCREEN";//闪屏横竖屏参数
        public static final String IS_LANDSCAPE = "LANDSCAPE";//横竖屏参数
        public static final String C_SDK_VERSION = "CHANNEL_SDK_VERSION";//渠道SDK版本
    }

    public class BnInfo {
        /**
         * The app and user fields here use snake_case, while IS_BIND and BN_UID use camelCase.
         */
        public static final String APP_ID = "app_id";//应用编号
        public static final String USER_ID = "user_id";//用户 uid
        public static final String USER_NAME = "user_name";//用户名
        public static final String IS_BIND = "isBind";//是否绑定
        public static final String GAME_NAME = "game_name";
        public static final String BN_UID = "bnUid";
        public static final String PASS = "pass";
        public static final String SERVER_ID = "server_id";//区服ID
        public static final String SERVER_NAME = "server_name";//区服名称
        public static final String ROLE_NAME = "role_name";//角色名
    }

    //游戏安装状态
    public class InstallApp {
        /**
         * These are status values to compare against, not keys.
         */
        public static final String INSTALLED = "installed";//游戏已安装
        public static final String NOT_INSTALLED = "not_installed";//游戏未安装
        public static final String UNKNOWN = "unknown";//游戏是否安装未知
    }
}
