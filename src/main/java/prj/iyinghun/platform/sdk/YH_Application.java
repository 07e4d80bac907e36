package prj.iyinghun.platform.sdk;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class YH_Application extends ProxyApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        YH_Common.getInstance().initSdk();
    }

}
