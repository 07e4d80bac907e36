package prj.valtemex.platform.sdk;

import prj.valtemex.platform.sdk.manager.ProxyApplication;
import prj.valtemex.platform.sdk.manager.YH_Common;

public class YH_Application extends ProxyApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        YH_Common.getInstance().initSdk();
    }

}
