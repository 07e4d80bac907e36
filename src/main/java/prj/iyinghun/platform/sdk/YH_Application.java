/*
 * Runs when the application starts: after the parent's onCreate, it tries to inject a patch dex
 * from the app's private files directory, then starts the SDK, whatever the outcome of that
 * attempt.
 */
package prj.iyinghun.platform.sdk;

import java.io.File;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.hotfix.DexPatcher;

public class YH_Application extends ProxyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 热修复：加载 files/dex/fix.dex
        new HotFixLoader(this).run();

        // Reached in every case, because HotFixLoader catches every failure and returns quietly
        // when no patch exists.
        YH_Common.getInstance().initSdk();
    }

    static final class HotFixLoader implements Runnable {

        private YH_Application application;

        HotFixLoader(YH_Application app) {
            application = app;
        }

        @Override
        public final void run() {
            try {
                File file = new File(new File(ProxyApplication.context.getFilesDir(), "dex"), "fix.dex");
                // A missing patch is the normal case: it is logged and skipped.
                if (!file.exists()) {
                    BnLog.e("YH_Application", "热修复文件不存在");
                    return;
                }

                DexPatcher.injectDex(ProxyApplication.context, file.getPath());
                BnLog.e("YH_Application", "热修复成功");
            } catch (Throwable e) {
                e.printStackTrace();
                BnLog.e("YH_Application", "热修复失败");
            }
        }
    }

}
