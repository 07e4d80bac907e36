/*
 * Keeps one account binding record per uid in two stores: app preferences scoped by the app ID and
 * keyed by uid, and a JSON file on external storage that maps each uid to its record as a string.
 * bindAccount parses a comma-separated triple and passes it to saveBindInfo. saveBindInfo builds
 * the record, writes it to preferences, then calls saveToSdCard to merge it into the file.
 * updateBindInfo and updateSdCardBindInfo rewrite only the role fields of an existing, complete,
 * bound record, and removal drops the uid key from the stores. Every entry point reads the uid
 * from UserInfo, so it must be set before any call.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.sdk.utils_sdk.data.FileUtils;
import com.jaltano.sdk.network_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.network_sdk.common.ApkInfo;

import java.util.Map;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.RC4;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * 账号绑定信息管理
 */
public final class BindInfoManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share this one manager.
     */
    private static BindInfoManager instance = new BindInfoManager();

    public static BindInfoManager getInstance() {
        return instance;
    }

    /**
     * 绑定账号
     *
     * @param bnUserInfo bnuid,bn_username,bn_password
     */
    public final void bindAccount(Activity activity, String bnUserInfo) {
        //数据逗号隔开，bn_uid,bn_username,bn_password
        String[] data = bnUserInfo.split(",");
        // String.split drops trailing empty strings, so "12,nm," yields two parts and is rejected
        // here; parts after the third are ignored.
        if (data.length < 3) {
            BnLog.e("Bind Account : BnUser Info Incomplete");
            return;
        }

        String bnUserID = data[0];
        String bnUserName = data[1];
        String bnPwd = data[2];
        // An empty middle field, as in "12,,pw", splits into three parts but is still rejected
        // here.
        if (TextUtils.isEmpty(bnUserID) || TextUtils.isEmpty(bnUserName) || TextUtils.isEmpty(bnPwd)) {
            BnLog.e("No Bind Information Exists");
            return;
        }
        // The bn uid is set on UserInfo first, so if Base64 decoding or RC4 then throws, it stays
        // set while the catch below logs, uploads the error and stores nothing.
        try {
            //储存bnuid到内存
            UserInfo.getInstance().setBnUid(bnUserID);
            //解密bn_password
            byte[] bn_byte = Base64.decode(bnPwd, Base64.DEFAULT);
            // The channel pay sign is the RC4 key; a malformed Base64 string or decrypt error
            // aborts the whole save.
            String mBnPwd = RC4.decry_RC4(bn_byte, ChannelManager.getInstance().getPaySign());
            //生成绑定信息通用key
            String uid = UserInfo.getInstance().getUid();
            //保存绑定数据 (密码保存为收到时的加密形式)
            saveBindInfo(activity, true, uid, bnUserID, bnUserName, bnPwd, null);
        } catch (Throwable tr) {
            BnLog.catchLog("Bind Info Data Exception", tr);
            //账号数据解析错误
            UploadCrash.getInstance().uploadErrInfo("账号迁移-绑定示例平台账号数据解析错误", tr);
            return;
        }

    }

    /**
     * 获取本地绑定数据
     *
     * @param uid uid
     * @return 正常绑定信息或空
     */
    private static JSONObject getBindInfo(String uid) {
        // Whatever string is stored under the uid is parsed as JSON; a parse failure is logged and
        // turned into null, which every caller treats as no record.
        String data = new SharePreDataUtils(ChannelManager.getInstance().getAppID()).getString(uid);
        try {
            return new JSONObject(data);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return null;
        }
    }

    /**
     * @param isBind  绑定状态
     * @param uid     uid
     * @param userID  绑定账号user_id
     * @param userNm  绑定账号用户名
     * @param userPwd 绑定账号密码
     * @param roleMap 角色信息（绑定，更新角色）
     */
    private void saveBindInfo(Activity activity, boolean isBind, String uid, String userID, String userNm, String userPwd, Map<String, Object> roleMap) {
        try {
            // Every record carries the bind flag, the account triple, the app ID and app name;
            // updateBindInfo and updateSdCardBindInfo later require all of these to be non-empty.
            JSONObject object = new JSONObject();
            object.put("isBind", isBind);//绑定状态
            object.put("user_id", userID);
            object.put("user_name", userNm);
            object.put("pass", userPwd);
            object.put("app_id", ChannelManager.getInstance().getAppID());
            object.put("game_name", ApkInfo.getAppName());
            /**
             * 角色信息
             */
            JSONObject bindInfo = getBindInfo(UserInfo.getInstance().getUid());
            // With no roleMap (a fresh bind), role fields from an earlier record are carried over
            // so rebinding keeps them; with no map and no earlier record, the record has no role
            // keys at all.
            if (roleMap == null && bindInfo != null) {
                String rn = bindInfo.optString("role_name", "");
                String id = bindInfo.optString("server_id", "");
                String name = bindInfo.optString("server_name", "");

                object.put("role_name", rn);
                object.put("server_id", id);
                object.put("server_name", name);
            } else if (roleMap != null) {
                // Missing map keys become empty strings and present values are stored as given,
                // e.g. {rn=Hero, sid=3} gives role_name Hero, server_id 3 and server_name "".
                object.put("role_name", roleMap.containsKey("rn") ? roleMap.get("rn") : "");
                object.put("server_id", roleMap.containsKey("sid") ? roleMap.get("sid") : "");
                object.put("server_name", roleMap.containsKey("sn") ? roleMap.get("sn") : "");
            }

            //保存到本地
            SharePreDataUtils Util = new SharePreDataUtils(ChannelManager.getInstance().getAppID());
            // Preferences are written before the file copy, so a failed file write still leaves
            // this entry; saveToSdCard catches and reports its own errors.
            Util.putString(uid, object.toString());

            BnLog.d("BnBindInfo Sava Success , Uid : " + uid);

            saveToSdCard(object);

        } catch (Throwable e) {
            BnLog.catchLog("Sava BnBindInfo Fail , Data Exception", e);
            UploadCrash.getInstance().uploadErrInfo("账号迁移-保存示例平台账号信息到本地失败", e);
        }

    }

    /**
     * 更新绑定角色信息
     *
     * @param map 角色数据
     */
    public final void updateBindInfo(Activity activity, Map<String, Object> map) {

        //生成绑定信息通用key
        String uid = UserInfo.getInstance().getUid();
        // Only an existing record is rewritten: it must be bound, have non-empty user_id,
        // user_name, pass, app_id and game_name, and map must be non-null; then saveBindInfo
        // replaces the role fields in both stores.
        JSONObject bindInfo = getBindInfo(uid);
        if (bindInfo != null) {
            boolean isBind = bindInfo.optBoolean("isBind");
            String userID = bindInfo.optString("user_id");
            String userNm = bindInfo.optString("user_name");
            String userPwd = bindInfo.optString("pass");
            String appID = bindInfo.optString("app_id");
            String userApp = bindInfo.optString("game_name");

            if (isBind && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userNm) && !TextUtils.isEmpty(userPwd) && !TextUtils.isEmpty(appID) && !TextUtils.isEmpty(userApp) && map != null) {
                saveBindInfo(activity, isBind, uid, userID, userNm, userPwd, map);
            } else {
                BnLog.d("Update BnBindInfo Fail , Missing Parameters");
            }

        } else {
            BnLog.d("Current Account Does Not Exist BnBindInfo");
        }

    }

    /**
     * 移除绑定信息
     *
     * @param uid uid
     */
    private void removeBindInfo(String uid) {
        try {
            SharePreDataUtils Util = new SharePreDataUtils(ChannelManager.getInstance().getAppID());

            String data = Util.getString(uid);
            // An empty or absent preferences value is only logged; the file entry is still checked
            // below.
            if (!TextUtils.isEmpty(data)) {
                Util.remove(uid);
                BnLog.d("Remove BnBindInfo Success , UID : " + uid);
            } else {
                BnLog.d("Remove BnBindInfo Fail UID Does Not Exist, uid : " + uid);
            }
            // The file removal has its own try so a failure there does not hide the preferences
            // result; when the file is missing or unreadable, readSdCardBindInfo returns null and
            // optString throws, which this inner catch logs.
            try {
                JSONObject object = readSdCardBindInfo();
                //获取Key的数据
                String AppIDData = object.optString(uid);
                //判断数据是否存在
                if (!TextUtils.isEmpty(AppIDData)) {
                    object.remove(uid);
                    // Writes the whole map back without this uid, keeping the other uids' entries.
                    FileUtils.saveJsonToFile(FileUtils.getSDCardPath("jaltano"), Cryptography.md5("bnBindInfo"), object.toString());
                    BnLog.d("Remove SD Card BnBindInfo Success");
                }
            } catch (Throwable e) {
                BnLog.catchLog("Remove SD Card BnBindInfo Fail , Data Exception", e);
            }
        } catch (Throwable e) {
            BnLog.catchLog("Remove BnBindInfo Fail , Data Exception", e);
        }

    }

    /**
     * 读取 SD 卡
     */
    private static JSONObject readSdCardBindInfo() {
        //构建对象
        JSONObject object = null;
        // Folder and file name (the MD5 of a fixed string) are the same pair every write here
        // uses; any read or parse failure is logged and null is returned.
        try {
            //获取路径
            String sdFolder = FileUtils.getSDCardPath("jaltano");
            //文件名
            String passFName = Cryptography.md5("bnBindInfo");
            //获取数据
            String data = FileUtils.getJsonFormFile(sdFolder, passFName);
            //放入数据
            object = new JSONObject(data);

        } catch (Throwable e) {
            BnLog.catchLog("Get SD Card BnBindInfo Fail , Data Exception", e);
        }
        return object;
    }

    private void saveToSdCard(JSONObject object) {

        try {
            // Only the MEDIA_MOUNTED state is accepted; otherwise the write is skipped and an
            // error uploaded, while the preferences copy already written stays.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //构建对象
                JSONObject rootObj = readSdCardBindInfo();
                // Starting from the existing file keeps other uids' entries; a missing or
                // unparseable file starts an empty map, so its old content is replaced on write.
                if (rootObj == null) {
                    rootObj = new JSONObject();
                }
                //放入数据
                rootObj.put(UserInfo.getInstance().getUid(), object.toString());
                //获取路径
                String sdFolder = FileUtils.getSDCardPath("jaltano");
                //文件名
                String passFName = Cryptography.md5("bnBindInfo");
                //储存数据
                FileUtils.saveJsonToFile(sdFolder, passFName, rootObj.toString());

                BnLog.d("BnBindInfo SD Card Sava Success");

            } else {
                BnLog.d("No Permission Read SD Card , Sava Fail");
                //无权限读取SD卡
                UploadCrash.getInstance().uploadErrInfo("账号迁移-保存示例平台账号信息到SD卡失败", "SD卡读取失败, 可能没有权限");
            }
        } catch (Throwable e) {
            BnLog.catchLog("Sava SD Card Fail , Data Exception", e);
            UploadCrash.getInstance().uploadErrInfo("账号迁移-保存示例平台账号信息到SD卡失败", e);
        }
    }

    /**
     * 更新 SD 卡角色信息
     *
     * @param map 绑定的角色信息
     */
    private void updateSdCardBindInfo(Map<String, Object> map) {
        try {
            //获取uid
            String uid = UserInfo.getInstance().getUid();
            //构建对象
            JSONObject object = readSdCardBindInfo();
            // Records in the file are strings, so the one for this uid is parsed again and checked
            // with the same completeness rule as updateBindInfo; a uid absent from the file
            // changes nothing and logs nothing.
            if (object != null) {
                //判断Key对应的数据
                if (object.has(uid)) {
                    //获取绑定信息
                    String objectPakNm = object.optString(uid);
                    //转换成JSONObject
                    JSONObject odjectPakNm = new JSONObject(objectPakNm);

                    boolean isBind = odjectPakNm.optBoolean("isBind");
                    String userID = odjectPakNm.optString("user_id");
                    String userNm = odjectPakNm.optString("user_name");
                    String userPwd = odjectPakNm.optString("pass");
                    String appID = odjectPakNm.optString("app_id");
                    String userApp = odjectPakNm.optString("game_name");

                    if (isBind && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(userNm) && !TextUtils.isEmpty(userPwd) && !TextUtils.isEmpty(appID) && !TextUtils.isEmpty(userApp) && map != null) {
                        //更新数据
                        odjectPakNm.put("role_name", map.containsKey("rn") ? map.get("rn") : "");
                        odjectPakNm.put("server_id", map.containsKey("sid") ? map.get("sid") : "");
                        odjectPakNm.put("server_name", map.containsKey("sn") ? map.get("sn") : "");
                        // saveToSdCard stores the edited record back under the current uid and
                        // rewrites the file.
                        saveToSdCard(odjectPakNm);
                    } else {
                        BnLog.d("Update BnBindInfo Fail , Missing Parameters");
                    }

                }
            } else {
                BnLog.d("Current Game Does Not Exist BnBindInfo");
            }

        } catch (Throwable e) {
            BnLog.catchLog("UpDate SD Card BnBindInfo Fail , Data Exception", e);
        }
    }

    /**
     * Same file removal as in removeBindInfo, without touching preferences; a missing file makes
     * readSdCardBindInfo return null and the resulting exception is logged.
     */
    private void removeFromSdCard(String uid) {
        try {
            JSONObject object = readSdCardBindInfo();
            //获取Key的数据
            String AppIDData = object.optString(uid);
            //判断数据是否存在
            if (!TextUtils.isEmpty(AppIDData)) {
                object.remove(uid);
                FileUtils.saveJsonToFile(FileUtils.getSDCardPath("jaltano"), Cryptography.md5("bnBindInfo"), object.toString());
                BnLog.d("Remove SD Card BnBindInfo Success");
            }
        } catch (Throwable e) {
            BnLog.catchLog("Remove SD Card BnBindInfo Fail , Data Exception", e);
        }
    }
}
