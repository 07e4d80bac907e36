/*
 * Implements IAppStatus together with its three nested interfaces, Permission, Update and
 * YH_Update, so a single object can be handed out as any of them. Alongside its own no-op methods,
 * it keeps one static reference per interface and exposes each one through its own getter. These
 * references are separate from the instance itself, so callers reach the shared object through
 * getInstance and then choose either the instance or one of the stored references.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Base implementation in which every method does nothing. A subclass overrides only what its
 * channel supports, so callers can invoke any operation without checks.
 */
public class ChannelAPI implements IAppStatus, IAppStatus.Permission, IAppStatus.Update, IAppStatus.YH_Update {

    /**
     * Static, so one set is shared by all instances. This class never assigns them, and the
     * getters return null until other code sets them.
     */
    protected static IAppStatus iAppStatus;
    /**
     * Each of the four references can hold a different object, because the interfaces are
     * independent and no method links them.
     */
    protected static IAppStatus.Update iUpdate;
    protected static IAppStatus.Permission iPermission;
    protected static IAppStatus.YH_Update iYH_Update;
    /**
     * Created eagerly at class load; getInstance always returns this base instance, never a
     * subclass.
     */
    private final static ChannelAPI instance = new ChannelAPI();

    /**
     * The field is final and set during static initialization, so every call returns the same
     * reference without locking.
     */
    public static ChannelAPI getInstance() {
        return instance;
    }

    /**
     * Returns the static field, not this object, so getInstance().getIAppStatus() can be null even
     * though the instance itself implements IAppStatus.
     */
    public IAppStatus getIAppStatus() {
        return iAppStatus;
    }

    /**
     * Returns iUpdate; the getter name differs from the field name.
     */
    public IAppStatus.Update getIAppsUpdate() {
        return iUpdate;
    }

    public IAppStatus.YH_Update getIAppsYH_Update() {
        return iYH_Update;
    }

    public IAppStatus.Permission getIPermission() {
        return iPermission;
    }


    /**
     * Calls through this base instance have no effect, and the callback passed in is never
     * invoked.
     */
    @Override
    public void init(Activity act, InitConfig initConfig, ICallback callback) {
    }

    @Override
    public void login(Activity act, ICallback callback) {

    }

    /**
     * paramsInfo is not read here; its keys are defined by whichever class overrides this method.
     */
    @Override
    public void buy(Activity act, HashMap<String, Object> paramsInfo, ICallback callback) {

    }

    @Override
    public void queryProduct(Activity act, List<String> skuDetailsList, ICallback callback) {

    }

    @Override
    public void logout(Activity act, ICallback callback) {
    }

    @Override
    public void exit(Activity act, ICallback callback) {
    }

    @Override
    public void onCreate(Activity act) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
    }

    @Override
    public void onPause(Activity act) {
    }

    @Override
    public void onStop(Activity act) {
    }

    @Override
    public void onRestart(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
    }

    /**
     * This overload is separate from the InitConfig one, so a subclass that overrides only one of
     * them leaves the other as a no-op.
     */
    @Override
    public void init(Activity act, int orientation, boolean isDebug, String extraParam, ICallback callback) {
    }

    /**
     * Both login-response overloads are no-ops here; override each one the channel uses.
     */
    @Override
    public void onLoginRsp(String code, HashMap<String, Object> additionalInfo, ICallback callback) {
    }

    @Override
    public void onLoginRsp(String code, ICallback callback) {
    }


    /**
     * All Update reporting methods below do nothing here, so role and purchase reports sent to
     * this base instance are dropped.
     */
    @Override
    public void onLoginRoleInfo(Activity act, HashMap<String, Object> paramsInfo) {

    }

    @Override
    public void onUpdateRoleInfo(Activity act, HashMap<String, Object> paramsInfo) {

    }

    @Override
    public void onUploadCreateRole(Activity act, HashMap<String, Object> paramsInfo) {

    }

    @Override
    public void onBuyItem(Activity act, HashMap<String, Object> paramsInfo, HashMap<String, Object> itemsInfo) {

    }

    @Override
    public void onReportTaskEvent(Activity act, String eventName, HashMap<String, Object> paramsInfo) {

    }

    /**
     * A caller waiting here for a permission result gets nothing back unless a subclass answers.
     */
    @Override
    public void onRequestRunPermission(Activity act, List<String> permissionList, ICallback callback) {
    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The YH_Update hooks below are also empty and return without reading paramsInfo.
     */
    @Override
    public void onUploadGameStart(Activity act, HashMap<String, Object> paramsInfo) {

    }

    @Override
    public void onUploadLoginRsp(Activity act, HashMap<String, Object> paramsInfo) {

    }

    @Override
    public void onPayFail(Activity act, HashMap<String, Object> paramsInfo) {

    }
    /**
     * Unlike the reporting hooks, this takes a callback; here it returns without producing any
     * user data.
     */
    @Override
    public void getUserInfo(Activity act, ICallback callback) {

    }

    @Override
    public void updateUserInfo(Activity act, HashMap<String, Object> roleParam) {

    }



    @Override
    public void showRealName(Activity act, ICallback callback) {

    }

    @Override
    public void setOnRnListener(Activity act, ICallback callback) {

    }

    @Override
    public void getProductList(Activity act, ICallback callback) {

    }

    @Override
    public void exchangeProduct(Activity act, String productId, ICallback callback) {

    }

    @Override
    public void showGameSpirit(Activity act) {

    }

    @Override
    public void showSvipWindow(Activity act) {

    }

    /**
     * The last UI entry point; like showGameSpirit and showSvipWindow, it shows nothing unless
     * overridden.
     */
    @Override
    public void showUserCenter(Activity act) {

    }
}
