/*
 * Groups the string keys used to pass user, role, consumption, payment, reporting and device data
 * as parameters. The constants live in nested classes by category. Because they are compile-time
 * constants, callers can read them as SDKParamKey.User.UID without an instance. Keys are compared
 * as exact strings, so a changed value must match wherever the data is produced or read.
 */
package prj.iyinghun.platform.sdk.params;

public class SDKParamKey {
    /**
     * Keys on the outer class apply to no single category.
     */
    public static final String DEBUG = "DEBUG";
    public static final String ORIENTATION = "orientation";

    //用户信息
    public class User {
        /**
         * User.SID and RoleData.SERVER_ID share the value "sid". Keep them apart only by the map
         * they are used in.
         */
        public static final String UID = "uid";
        public static final String SID = "sid";
        public static final String IS_REAL_NAME = "is_real_name";
        public static final String REAL_NAME = "real_name";
        public static final String REAL_ID = "real_id";
        public static final String EXTRA = "extra";

    }

    //角色数据
    public class RoleData {
        /**
         * Role fields use short codes here, while PAY uses snake_case names for the same ideas.
         * For example, the role id is "rid" here but "role_id" in a payment map.
         */
        public static final String SERVER_ID = "sid";
        public static final String SERVER_NAME = "sn";
        public static final String ROLE_ID = "rid";
        public static final String ROLE_NAME = "rn";
        public static final String ROLE_LEVEL = "rl";
        public static final String VIP_LEVEL = "vl";
        public static final String PARTY = "party";
        public static final String REMAIN_COIN = "rcoin";
        public static final String ROLE_CTIME = "rctime";
        /**
         * "uid" is the same value as User.UID, while BN_UID is a separate key, "bnuid".
         */
        public static final String UID = "uid";

        public static final String BN_UID = "bnuid";
    }

    public class Consume {
        /**
         * REMAIN_COIN has the same value, "rcoin", as RoleData.REMAIN_COIN. ITEM_DESC must stay
         * exactly "idecs" to match existing data.
         */
        public static final String ACTION_NAME = "aname";
        public static final String ITEM_COUNT = "icount";
        public static final String ITEM_NAME = "iname";
        public static final String ITEM_DESC = "idecs";
        public static final String REMAIN_COIN = "rcoin";
        public static final String FROM_PAY = "isPay";
        public static final String BIND = "bind";
        public static final String COIN = "coin";
        public static final String IS_GAIN = "isGain";
    }

    public class PAY {

        /**
         * Payment request keys, grouped as product, server/role, price, order and SDK-side
         * order/signature fields.
         */
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_TYPE = "product_type";
        public static final String PRODUCT_COUNT = "product_count";

        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_LEVEL = "role_level";

        public static final String VIP_LEVEL = "vip_level";
        public static final String RATE = "rate";
        public static final String AMOUNT = "amount";

        public static final String CP_ORDER_ID = "cp_order_id";
        public static final String CALLBACK_INFO = "callback_info";
        public static final String DESC = "desc";
        public static final String NOTIFY_URL = "notify_url";

        public static final String YH_NOTIFY_URL = "yh_notify_url";
        public static final String YH_ORDER_ID = "yh_order_id";
        public static final String SIGN = "sign";
    }

    //数据上报
    public class UpData {

        /**
         * These values are upper-case event type names rather than field keys.
         */
        public static final String GAME = "GAME";
        public static final String ENTER = "ENTER";
        public static final String TASK = "TASK";
        public static final String ROLE = "ROLE";
        public static final String START = "START";
        public static final String ROLEUPDATE = "ROLEUPDATE";
        public static final String PAYFAIL = "PAYFAIL";
        public static final String CONSUME = "CONSUME";

        public static final String EVENT = "EVENT";
    }

    //设备信息
    public class DeviceInfo {
        /**
         * Short device-field keys, for example "did" for the device id and "osv" for the OS
         * version.
         */
        public static final String DEVICE_ID = "did";
        public static final String ANDROID_ID = "and_id";
        public static final String OS = "os";
        public static final String OAID = "oaid";
        public static final String AD_ID = "ad_id";
        public static final String OS_VERSION = "osv";
        public static final String DEVICE_NAME = "dn";
        public static final String SDK_VERSION = "sdkv";
        public static final String GAME_VERSION = "gv";
        public static final String NETWORK = "net";
        public static final String SCREEN_SIZE = "sc";
        public static final String IMEI = "imei";
    }
}
