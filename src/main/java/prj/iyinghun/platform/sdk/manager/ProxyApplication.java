/*
 * Keeps the app's Application in a static field, set in onCreate, so SDK code can reach it without
 * an Activity.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Application;

/**
 * 游戏 Application 的基类，保存全局 Application 供 SDK 使用（YH_Application.context）。
 */
public class ProxyApplication extends Application {

    public static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
