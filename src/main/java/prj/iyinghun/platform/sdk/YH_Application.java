package prj.iyinghun.platform.sdk;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class YH_Application extends ProxyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 热修复：加载 files/dex/fix.dex
        new YH_Application$1(this).run();

        YH_Common.getInstance().initSdk();
    }

}
