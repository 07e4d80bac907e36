/*
 * Holds the numeric result codes passed to SDK callbacks and the JSON key names used with the
 * server, grouped by area. Values repeat across groups: User.BIND_TEL_SUCCESS and Buy.BUY_SUCCESS
 * are both 32, and Buy.QUERY_SUCCESS and Init.INIT_OK are both 64. A code therefore only has
 * meaning together with the group the receiving callback expects.
 */
package prj.iyinghun.platform.sdk.common;

public class Constants {
    public static final String TAG = "GAMESDK";

    /**
     * A generic flag where 1 means success, the reverse of Server.CODE_OK.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;

    /**
     * General error codes kept apart from the per-group values; User has its own
     * NET_WORK_REQUEST_FAIL of 170.
     */
    public static final int INTERNAL_ERROR = 240;
    public static final int NET_WORK_REQUEST_FAIL =241 ;
    public static final int REQ_RETRY = 225;

    public static final class User {
        public static final String MSG = "msg";
        /**
         * 登录成功
         */
        public static final int LOGIN_SUCCESS = 0;
        /**
         * 登录失败
         */
        public static final int LOGIN_FAIL = 1;
        /**
         * 取消登录
         */
        public static final int LOGIN_CANCEL = 2;
        /**
         * 登录请求进行中
         */
        public static final int LOGIN_INPROGRESS = 3;

        /**
         * Values in this group run from 0 to 8, then continue from 16 with gaps.
         */
        public static final int NO_NETWORK = 4;
        /**
         * 切换账号
         */
        public static final int SWITCH_ACCOUNT = 5;
        /**
         * 注销
         */
        public static final int LOGOUT = 6;
        /**
         * 登录请求服务器记录成功
         */
        public static final int LOGIN_RSP_SUCCESS = 7;
        /**
         * 登录请求服务器记录失败
         */
        public static final int LOGIN_RSP_FAIL = 8;
        /**
         * 注册成功
         */
        public static final int SIGN_UP_SUCCESS = 16;
        /**
         * 注册失败
         */
        public static final int SIGN_UP_FAIL = 17;
        /**
         * 注销成功
         */
        public static final int LOGOUT_SUCCESS = 21;
        /**
         * 注销失败
         */
        public static final int LOGOUT_FAIL = 22;
        /**
         * 退出游戏
         */
        public static final int QUIT_GAME = 27;
        /**
         * 没有退出界面
         */
        public static final int NO_QUIT_VIEW = 28;
        /**
         * 绑定成功
         */
        public static final int BIND_TEL_SUCCESS = 32;
        /**
         * 绑定手机失败
         */
        public static final int BIND_TEL_FAIL = 33;
        /**
         * 没有绑定手机
         */
        public static final int NO_BIND_TEL = 34;
        /**
         * 已经绑定手机
         */
        public static final int BINDED_TEL = 35;
        /**
         * 实名认证成功
         */
        public static final int REAL_NAME_SUCCESS = 36;
        /**
         * 实名认证失败
         */
        public static final int REAL_NAME_FAIL = 37;
        /**
         * 实名认证
         */
        public static final int REAL_NAME = 38;
        /**
         * 未实名制
         */
        public static final int NO_REAL_NAME = 39;
        /**
         * This differs from the top-level NET_WORK_REQUEST_FAIL of 241; use the one the receiving
         * callback checks.
         */
        public static final int NET_WORK_REQUEST_FAIL =170 ;
    }

    /**
     * Declared without static, but its members are compile-time constants and are read through
     * Constants.Server like the other groups.
     */
    public class Server {
        /**
         * Matches the ret field of server replies; the order request treats only 0 as success.
         */
        public static final int CODE_OK = 0;
        public static final int CODE_FAIL = 1;
        public static final int CODE_SHOW_FAIL = 2;
        public static final String CONTENT = "content";
        public static final String MSG = "msg";
        public static final String RET_CODE = "ret";

        /**
         * A second code set in the same group whose values overlap those above, such as 2 for both
         * CODE_SHOW_FAIL and UPDATE_GAME.
         */
        public static final int UPDATE_GAME = 2;
        public static final int SWITCH_CHANNELS = 3;
        public static final int ENTER_GAME = 0;
        public static final int NO_OPEN_SERVICE = 1;

        /**
         * These are server-side switch values, unlike Buy.OPEN_BUY and Buy.CLOSE_BUY, which are
         * callback codes 48 and 49.
         */
        public static final int OPEN_BUY = 1;
        public static final int CLOSE_BUY = 0;

        public static final String SWITCH = "switch";
        /**
         * 服务端下单回应 key
         */
        public static final String ORDER_ID = "orderId";
        /**
         * ip-汇率键值
         */
        public static final String Rate = "exchangeRate";
        /**
         * 签名键值
         */
        public static final String SIGN = "sign";
        public static final String YH_NOTIFY_URL = "notifyUrl";
    }

    /**
     * Purchase callback codes; GET_ORDER_SUCCESS, GET_ORDER_FAIL and BUY_NET_WORK_ERROR are the
     * ones the order request reports.
     */
    public static final class Buy {
        public static final String MSG = "msg";
        public static final String PAY_TYPE = "type";
        public static final String ORDER = "order";
        /**
         * 购买成功
         */
        public static final int BUY_SUCCESS = 32;
        /**
         * 购买失败
         */
        public static final int BUY_FAIL = 33;
        /**
         * 取消购买
         */
        public static final int BUY_CANCEL = 34;
        /**
         * 购买交易进行中
         */
        public static final int BUY_INPROGRESS = 35;
        /**
         * 网络错误
         */
        public static final int BUY_NET_WORK_ERROR = 36;
        /**
         * 未知
         */
        public static final int BUY_UNKNOWN = 37;
        /**
         * 获取订单成功
         */
        public static final int GET_ORDER_SUCCESS = 38;
        /**
         * 获取订单失败
         */
        public static final int GET_ORDER_FAIL = 39;
        /**
         * 订单发货查询成功
         */
        public static final int QUERY_SUCCESS = 64;
        /**
         * 订单发货查询失败
         */
        public static final int QUERY_FAIL = 65;

        /**
         * 开启支付
         */
        public static final int OPEN_BUY = 48;

        /**
         * 关闭支付
         */
        public static final int CLOSE_BUY = 49;

    }

    /**
     * Values 0 to 2 overlap codes in other groups, so they only make sense for the real-name call.
     */
    public static final class RealName {
        // 第三方-sdk-实名制接口错误
        public static final int RN_ERROR = 0;
        // 第三方-sdk-实名制接口调用成功
        public static final int RN_SUCCESS = 1;
        // 已实名制
        public static final int RN_ALREADY = 2;
    }

    public static final class Init {
        /**
         * 初始化成功
         */
        public static final int INIT_OK = 64;
        /**
         * 初始化失败
         */
        public static final int INIT_FAIL = 65;
        /**
         * Permission outcomes continue the init codes at 66 and 67.
         */
        public static final int PERMISSION_SUCCESS = 66;
        public static final int PERMISSION_FAIL = 67;

    }
}
