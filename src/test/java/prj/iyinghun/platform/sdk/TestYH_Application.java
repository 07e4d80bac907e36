/*
 * Brings up one local PlatformServer, created with port 0, and points every COMMON_URL domain at
 * its url. It then runs the regular YH_Application start-up, so SDK requests made in the tests
 * reach that server.
 */
package prj.iyinghun.platform.sdk;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;

/**
 * Robolectric 用 "Test" + 清单中的应用类名 取代 YH_Application：
 * 先启动本地平台服务 (stubs/platform/server)，把 COMMON_URL 的域名指向它 (须在 COMMON_URL.URL 初始化之前)，再走 YH_Application.onCreate
 */
public class TestYH_Application extends YH_Application {
    public static PlatformServer server;

    @Override
    public void onCreate() {
        // The static field outlives each application instance in the sandbox, so the server start
        // and the domain rewrite happen once; later onCreate calls reuse them.
        if (server == null) {
            try {
                server = new PlatformServer(0).start();
            } catch (Exception e) {
                // If the server cannot start, application creation fails here instead of going on
                // with the domains unchanged.
                throw new IllegalStateException(e);
            }
            COMMON_URL.SDK_OAUTH_DOMAIN_NAME = server.url();
            COMMON_URL.SDK_PAY_DOMAIN_NAME = server.url();
            COMMON_URL.SDK_TJ_DOMAIN_NAME = server.url();
            COMMON_URL.SDK_RN_DOMAIN_NAME = server.url();
            COMMON_URL.SDK_BN_TJ_DOMAIN_NAME = server.url();
            COMMON_URL.SDK_HEART_DOMAIN_NAME = server.url();
        }
        super.onCreate();
    }
}
