/*
 * Puts an empty fix.dex in the app's files/dex directory and runs the hot-fix loader directly. It
 * then checks the log lines under Constants.TAG to see that the loader found the file and reported
 * a failed injection.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/** 应用启动的热修复：补丁 dex 取自应用私有目录 files/dex/fix.dex */
@RunWith(RobolectricTestRunner.class)
public class HotFixTest {

    @Test
    public void patchInTheAppsFilesDirIsLoaded() throws Exception {
        File dir = new File(ProxyApplication.context.getFilesDir(), "dex");
        dir.mkdirs();
        new File(dir, "fix.dex").createNewFile();
        // The log is cleared first, so the failure line matched below can only come from this run
        // and not from application start-up.
        ShadowLog.clear();
        new YH_Application.HotFixLoader(null).run();
        // 空文件不是可用的 dex (Robolectric 的类加载器也不是 PathClassLoader)：读到了它，注入报失败
        assertTrue(ShadowLog.getLogsForTag(Constants.TAG).stream().anyMatch(l -> l.msg.equals("[YH_Application] 热修复失败")));
    }
}
