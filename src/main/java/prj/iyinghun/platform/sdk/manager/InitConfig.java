/*
 * Options passed to init: a fixed orientation, an optional permission list, and a debug flag that
 * is read from SdkInfo rather than stored.
 */
package prj.iyinghun.platform.sdk.manager;

import java.util.List;

import prj.iyinghun.platform.sdk.common.SdkInfo;

/**
 * 初始化配置：屏幕方向、需申请的权限。设置过权限列表（可为空列表）时，初始化前先走权限申请流程。
 */
public class InitConfig {

    private int orientation;
    private List<String> permissions;

    public InitConfig(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Checks only for null; the contents of the list are not looked at here.
     */
    public boolean isPermission() {
        return permissions != null;
    }

    public boolean isDebug() {
        return SdkInfo.getInstance().isDebugEnable();
    }
}
