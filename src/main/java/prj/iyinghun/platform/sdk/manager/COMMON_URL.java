/*
 * Holds the base hosts of the SDK's services in mutable static fields, and the endpoint URLs built
 * from them in a nested class. The host fields are not final, so the URL strings are not
 * compile-time constants. They are computed once, when URL is first initialized.
 */
package prj.iyinghun.platform.sdk.manager;

public final class COMMON_URL {

    /**
     * Reassigning a host takes effect only if done before URL is first touched. After that, the
     * URL constants keep the host they were built with.
     */
    public static String SDK_OAUTH_DOMAIN_NAME   = "https://oauth.sdk-platform.example";
    public static String SDK_PAY_DOMAIN_NAME     = "https://pay.sdk-platform.example";
    public static String SDK_TJ_DOMAIN_NAME      = "https://tj.sdk-platform.example";
    public static String SDK_RN_DOMAIN_NAME      = "https://act.sdk-platform.example";
    /**
     * Currently the same host as SDK_TJ_DOMAIN_NAME, but a separate field, so the P_BN_UPDATE_DATA
     * endpoint can be pointed elsewhere on its own.
     */
    public static String SDK_BN_TJ_DOMAIN_NAME   = "https://tj.sdk-platform.example";
    public static String SDK_HEART_DOMAIN_NAME   = "https://heartbeat.sdk-platform.example";

    public static final class URL {

        //平台sdk互联网所用域名
        public static final String SDK_INIT      = SDK_OAUTH_DOMAIN_NAME + "/app/init/v3";
        /**
         * Example: BIND_ACTIVE is SDK_OAUTH_DOMAIN_NAME followed by "/user/bindActive".
         */
        public static final String BIND_ACTIVE        = SDK_OAUTH_DOMAIN_NAME + "/user/bindActive";
        public static final String GET_REAL_NAME_INFO = SDK_OAUTH_DOMAIN_NAME + "/user/info/v2";
        public static final String REAL_NAME     = SDK_OAUTH_DOMAIN_NAME + "/user/bind";
        //支付
        public static final String IS_OPEN_URL = SDK_PAY_DOMAIN_NAME + "/api/init";
        public static final String PRE_REQUEST = SDK_PAY_DOMAIN_NAME + "/api/preRequest";
        public static final String GET_ORDER_URL = SDK_PAY_DOMAIN_NAME + "/api/request";

        /**
         * The three product endpoints share the payment host.
         */
        public static final String GET_PRODUCT_LIST = SDK_PAY_DOMAIN_NAME + "/hake/productList";
        public static final String QUERY_PRODUCT_INFO = SDK_PAY_DOMAIN_NAME + "/hake/ownedList";
        public static final String EXCHANGE_PRODUCT = SDK_PAY_DOMAIN_NAME + "/hake/exchange";

        //信息上报
        public static final String UPDATE_DATA   = SDK_TJ_DOMAIN_NAME + "/fxapp";
        public static final String P_UPDATE_DATA   = SDK_TJ_DOMAIN_NAME + "/fxa1";
        /**
         * The only endpoint built from SDK_BN_TJ_DOMAIN_NAME.
         */
        public static final String P_BN_UPDATE_DATA   = SDK_BN_TJ_DOMAIN_NAME + "/bna1";

        //实名
        public static final String UPLOAD_RN_ONLINE_CLOCK = SDK_RN_DOMAIN_NAME + "/real/report";//实名上报心跳接口


        //心跳踢线接口
        public static final String KICK_URL = SDK_HEART_DOMAIN_NAME + "/kick";
        /**
         * These order endpoints also use the payment host.
         */
        public static final String BUY_URL = SDK_PAY_DOMAIN_NAME + "/pay/center";
        public static final String YH_GET_ORDER_URL = SDK_PAY_DOMAIN_NAME + "/pay/request";
        public static final String GET_ORDER_STATUS = SDK_PAY_DOMAIN_NAME +  "/api/getOrderInfo";


        //测试登录接口
        public static final String TEST_LOGIN = SDK_OAUTH_DOMAIN_NAME + "/account/login";

        /**
         * Uses the same oauth host as the login endpoint above.
         */
        public static final String TEST_REG = SDK_OAUTH_DOMAIN_NAME + "/account/register";
    }
}
