/*
 * Runs Android runtime permission requests for a game through a shared singleton, merging the
 * game's permission list with a JSON list from the SDK config. onRequestRunPermission waits 700 ms
 * on the main looper, then onRunPermission drops granted and some version-restricted permissions
 * and asks for the rest under myRequestCode. The host activity is expected to pass its
 * onRequestPermissionsResult and onResume calls on to this class. A denied phone-state or storage
 * permission opens a dialog that retries or sends the user to app settings, and returning from
 * settings reruns the request. A stored "game_tips" flag, set after the first answer, narrows
 * every later run.
 */
package prj.iyinghun.platform.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class PermissionManager {

    /**
     * 应用权限申请 请求码
     */
    private int myRequestCode = 0x000ee1;
    /**
     * 是否显示配置页
     */
    private boolean isShowConfig = false;
    /**
     * 只申请的权限列表
     */
    private List<String> requesPermissionLists = new ArrayList<>();
    /**
     * 提示框
     */
    private AlertDialog mDialog;
    /**
     * 申请列表
     */
    private List<String> permissionLists = new ArrayList<>();

    /**
     * Latest result callback, kept so the result handler, the settings dialog flow and onResume
     * can report after the starting call has returned.
     */
    private ICallback mCallback;

    /**
     * 是否走过一遍申请流程
     */
    private boolean isRunRequestPermission = false;

    /**
     * 权限集合
     */
    private List<String> mPermissions = new ArrayList<>();

    /**
     * 单例
     */
    public static final PermissionManager instance = new PermissionManager();

    /**
     * 获取实例
     * @return
     */
    public static PermissionManager getInstance(){
        // Created eagerly when the class loads, so every caller shares the same lists, flags and
        // dialog.
        return instance;
    }

    /**
     * 自定义日志打印
     *
     * @param msg 打印信息
     */
    private void showLog(String msg){
        BnLog.d("PermissionManager", msg);
    }

    /**
     * 运行时权限申请
     * @param activity 当前activity
     * @param permissions 需要申请的权限
     * @param callback 申请结果回调
     */
    public void onRequestRunPermission(final Activity activity, final List<String> permissions, final ICallback callback){
        // A null activity returns at once and the callback is never invoked.
        if(null == activity){
            return;
        }
        // Reset to an empty list, so when "game_tips" is already true the game's list is left out
        // and only the SDK-configured permissions are merged in.
        mPermissions = new ArrayList<>();
        // 延迟执行权限申请
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception in the delayed task is only logged, and the callback is not called
                // in that case.
                try{
                    // 关闭权限申请弹窗
                    close();
                    // 接口回调
                    mCallback = callback;
                    SharePreDataUtils permissionSharepre = new SharePreDataUtils("permission_info", "fx_");
                    boolean tips = permissionSharepre.getBoolean("game_tips");
                    if(!tips){
                        // Aliases the caller's list, so SDK entries merged later are appended to
                        // that same list object.
                        mPermissions = permissions;
                    }
                    onRunPermission(activity, mPermissions, callback);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }
            }
        }, 700);
    }

    /**
     * 权限申请
     *
     * @param activity   当前activity
     * @param callback   申请结果回调
     * @param permissions 需要申请的权限
     */
    public void onRunPermission(final Activity activity, List<String> permissions, final ICallback callback) {
        // The activity is dereferenced here, so direct callers of this method must pass a non-null
        // one.
        showLog("PermissionManager onRequestRunPermission start , targetSdkVersion = " + activity.getApplicationInfo().targetSdkVersion);
        {
            // Before API 23 permissions are granted at install time, so success is reported
            // without asking.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showLog("PermissionManager Device API < 23 , onRequestRunPermission Success");
                if (null != callback) {
                    callback.onFinished(Constants.Init.PERMISSION_SUCCESS, MyCommon.jsonMsg("权限申请成功"));
                }
                return;
            }
            // An app targeting below API 23 also uses the install-time model on newer devices, so
            // it is treated the same way.
            if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                showLog("PermissionManager SDK API < 23 , onRequestRunPermission Success");
                if (null != callback) {
                    callback.onFinished(Constants.Init.PERMISSION_SUCCESS, MyCommon.jsonMsg("权限申请成功"));
                }
                return;
            }
        }

        // Not a copy: SDK permissions are added into the list the caller passed, unless it was
        // null or empty.
        List<String> gameRequestPermission = permissions;
        {
            // 游戏传参申请的权限 , 判空处理
            if (null == gameRequestPermission || gameRequestPermission.size() <= 0) {
                showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
                // A fresh list is used so the SDK entries have somewhere to go when the game
                // supplied none.
                gameRequestPermission = new ArrayList<>();
            }
            // SDK配置的权限
            try {
                // 默认申请
                String applyString = SdkInfo.getInstance().getPermissionConfig(activity);
                // SDK Tips
                SharePreDataUtils permissionSharepre = new SharePreDataUtils("permission_info", "fx_");
                boolean neverTips = permissionSharepre.getBoolean("game_tips");
                // 强制申请配置
                String forceChannelConfig = ChannelManager.getInstance()
                                                          .getChannelXml(activity, "YH_FORCE_PERMISSION");
                // 特殊: YH_FORCE_PERMISSION为false时，且用户且已经拒绝过
                if (neverTips && "false".equals(forceChannelConfig)) {
                    // Parsing an empty string as a JSONArray throws, so the catch below skips the
                    // SDK list entirely for users who have already answered once.
                    applyString = "";
                }

                showLog("PermissionManager , SDK Permission : " + applyString);
                // 构建SDK列表
                JSONArray sdkPermissionArray = new JSONArray(applyString);
                // Adds only entries not already present, e.g. game [CAMERA] with SDK
                // ["CAMERA","READ_PHONE_STATE"] gives [CAMERA, READ_PHONE_STATE].
                for (int i = 0; i < sdkPermissionArray.length(); i++) {
                    if (!gameRequestPermission.contains(sdkPermissionArray.get(i).toString())) {
                        gameRequestPermission.add(sdkPermissionArray.get(i).toString());
                    }
                }
            } catch (Throwable e) {
                // A malformed SDK config keeps any entries merged before the failure and still
                // goes on to request them.
                BnLog.catchLog(e);
            }
        }

        mCallback = callback;
        // Saved so that onResume and the foreign-request-code path can rerun with the same merged
        // list.
        requesPermissionLists = gameRequestPermission;
        showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + requesPermissionLists.toString());
        // for 循环 进行 权限拆分 , 方式: 1.权限检测 2.add 到 permissionLists 3.申请权限
        {
            // The field is reused across runs and is read again by the result handler when a
            // request is cancelled, so it must hold only this run's set.
            permissionLists.clear();
            for (String permission : gameRequestPermission) {

                // Permissions that are already granted are never asked for again.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // 快游戏禁止游戏申请权限
                    if (!"kuaiyou".equals(ChannelManager.getInstance().getPlatform())) {
                        // 非法读取手机信息
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            // On API 29 and above this permission is skipped instead of being
                            // requested.
                            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                                continue;
                            }
                        }
                        // 非法写入SD
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                            activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
                            // Skipped only when both the device and the app's target are API 30 or
                            // above.
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                showLog("PermissionManager Device Api >= 30, Do not apply WRITE_EXTERNAL_STORAGE");
                                continue;
                            }
                        }
                    }
                    // 权限添加到列表
                    if (!permissionLists.contains(permission)) {
                        // Guards against duplicates the game list itself may contain.
                        permissionLists.add(permission);
                    }
                }
            }
        }
        // 请求申请权限
        if (permissionLists.size() > 0) {
            // Marks an outstanding request, so that a result arriving under another request code
            // triggers a recheck.
            isRunRequestPermission = true;
            // The answer arrives through onRequestPermissionsResult carrying myRequestCode.
            ActivityCompat.requestPermissions(activity, permissionLists.toArray(new String[permissionLists.size()]), myRequestCode);
        } else {
            // Nothing left to request, so success is reported immediately.
            BnLog.d("PermissionManager", "PermissionManager onRequestRunPermission Success");
            if (null != callback) {
                callback.onFinished(Constants.Init.PERMISSION_SUCCESS, MyCommon.jsonMsg("权限申请成功"));
            }
        }
    }

    /**
     * 在资源暂停后，再次恢复使用时回调
     * 判断是否为设置页返回进入游戏页面
     * @param activity
     */
    public void onResume(Activity activity){
        // After "go to settings" the activity resumes once the user returns, which is when
        // isShowConfig is checked.
        showLog("PermissionManager onResume");
        // 设置页
        if(isShowConfig){
            showLog("PermissionManager onResume , isShowConfig = true");
            isShowConfig = false;
            // Goes back through the delayed entry point; because "game_tips" is true by now, the
            // saved list is replaced with the SDK-configured list alone.
            onRequestRunPermission(activity, requesPermissionLists, this.mCallback);
        }
    }

    /**
     * 处理回调, 判断权限是否都申请成功啦
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults){
        showLog("PermissionManager onRequestPermissionsResult start, requestCode : " + requestCode + " , permissions : " + Arrays.toString(permissions) + " , grantResults : " + Arrays.toString(grantResults));

        // 判断是否是申请的权限
        if (requestCode == myRequestCode) {
            // A cancelled request delivers empty arrays; each requested permission then counts as
            // it stands now.
            if (grantResults.length == 0) {
                permissions = permissionLists.toArray(new String[permissionLists.size()]);
                grantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    grantResults[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
                }
            }
            // 未申请成功的列表
            if (grantResults.length > 0) {
                // 获取申请失败的权限列表
                List<String> requestFail = new ArrayList<>();
                // Only phone-state and external-storage denials count as failures; denial of any
                // other permission is ignored, e.g. denied CAMERA and READ_PHONE_STATE yield
                // [READ_PHONE_STATE].
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean isMandatory = Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                                              || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                                              || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]);
                        if (isMandatory) {
                            requestFail.add(permissions[i]);
                        }
                    }
                }

                // 申请完成
                isRunRequestPermission = false;
                // sdk申请弹窗
                SharePreDataUtils permissionSharepre = new SharePreDataUtils("permission_info", "fx_");
                // Written after every answered or cancelled request, whether granted or denied.
                // Later onRequestRunPermission calls drop the game list, and with
                // YH_FORCE_PERMISSION "false" they drop the SDK list too.
                permissionSharepre.putBoolean("game_tips", true);
                // Success is reported when none of the three listed permissions was refused.
                if (requestFail.isEmpty()) {
                    showLog("PermissionManager onRequestPermissionsResult Success");
                    // 申请完成回调
                    if (null != mCallback) {
                        mCallback.onFinished(Constants.Init.PERMISSION_SUCCESS
                                , MyCommon.jsonMsg("权限申请成功"));
                    }
                } else {
                    // 特殊 : 当YH_FORCE_PERMISSION为false时，用户拒绝时直接回调成功
                    String forceChannelConfig = ChannelManager.getInstance()
                                                              .getChannelXml(activity, "YH_FORCE_PERMISSION");
                    // With the channel flag "false", refusing a listed permission is still
                    // reported as success and no dialog is shown.
                    if ("false".equals(forceChannelConfig)) {
                        // 申请完成回调
                        if (null != mCallback) {
                            mCallback.onFinished(Constants.Init.PERMISSION_SUCCESS
                                    , MyCommon.jsonMsg("权限申请成功"));
                        }
                        // Returns so the failure dialog below is not shown.
                        return;
                    }

                    // 申请失败处理
                    requestFail(1, activity, requestFail);
                }
            }
        } else {
            // A result under another request code is not handled as an answer.
            showLog("PermissionManager onRequestPermissionsResult Fail, requestCode is not sdk requestCode");
            // The list is rechecked only while a request from this class is outstanding. The
            // recheck calls onRunPermission directly, with no delay and no "game_tips" reset.
            if (isRunRequestPermission) {
                showLog("PermissionManager no sdk requestCode, repeat onRequestRunPermission");
                // 非SDK请求码时, 对权限再进行一次校验
                onRunPermission(activity, requesPermissionLists, this.mCallback);
            }
        }
    }


    /**
     * 权限申请失败, 弹窗提示
     * @param resultCode 申请权限结果
     * @param activity 当前activity
     * @param permissions 未申请成功的权限列表
     */
    public void requestFail(int resultCode, final Activity activity,final List<String> permissions) {

        // The dialog cannot be cancelled, so the user must pick one of its two buttons and no
        // callback fires until a later request completes.
        showLog("PermissionManager requestFail , permissions : " + permissions.toString());

        // 弹出dialog , 方式: 1.重新获取 , 2.去设置 , 返回后重新申请权限
        mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                .setTitle("获取权限失败")
                .setMessage("由于游戏需要使用到某些权限, 需同意打开全部权限才能进行游戏, 可前往设置界面 打开相关权限 或 尝试重新获取")
                .setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 重新申请权限
                        isRunRequestPermission = true;
                        // Retries only the failed permissions under the same request code, so the
                        // answer returns to onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), myRequestCode);
                    }
                })
                .setNegativeButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转设置页
                        Intent intent = new Intent();
                        // Opens the system detail page for this package, where the user can grant
                        // permissions by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // isShowConfig is set after the settings page is launched, so the next
                        // onResume reruns the request.
                        activity.startActivity(intent);
                        // 显示配置页, 再次进入游戏时
                        isShowConfig = true;
                    }
                })
                .create();
        // The dialog is kept in mDialog so close() can dismiss it when a new request starts.
        mDialog.show();
    }

    /**
     * 销毁申请权限弹窗
     */
    public void close(){
        // Does nothing when no dialog was created or it is no longer showing.
        if(null != mDialog && mDialog.isShowing()){
            showLog("PermissionManager Dialog isShowing, close");
            mDialog.dismiss();
        }
    }
}
