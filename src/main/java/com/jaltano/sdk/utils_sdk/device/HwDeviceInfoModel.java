/*
 * Maintains one device id per install and keeps it across reinstalls by mirroring it between
 * SharedPreferences and a JSON file on external storage. getDeviceID is the entry point: it reads
 * the file first through getSdCardDeviceID and getSdCardData, falls back to preferences, creates a
 * random UUID if neither has one, and writes the id back through saveSdCardData. The file holds a
 * top-level JSON object whose entries hold each caller's data, keyed by DEFAULT or, when
 * DeviceInfo.isMIUI() is true, by ApkInfo.getSignMd5Str(). getInstance must be called with a
 * non-empty id before the file is read or written, because DEFAULT picks the entry.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.common.ApkInfo;
import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.PermissionUtils;
import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.utils_sdk.encryption.Cryptography;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Keeps a device id stable across reinstalls by mirroring it between SharedPreferences and a JSON
 * file under external storage at jaltano/data/<md5 of DEVICE_INFO>.
 */
public class HwDeviceInfoModel {
    public static final String SP_DEVICE_INFO = "device_info";
    public static final String DEVICE_ID = "device_id";//设备号
    public static final String DEVICE_INFO = "os_deviceInfo";//SD卡文件名
    private final static HwDeviceInfoModel instance = new HwDeviceInfoModel();
    public static String DEFAULT = "";
    /**
     * Only the first non-empty COMMON_ID is kept in DEFAULT; later calls with a different id
     * return the same instance and leave DEFAULT unchanged.
     */
    public static HwDeviceInfoModel getInstance(String COMMON_ID) {
        if (TextUtils.isEmpty(DEFAULT)){
            DEFAULT = COMMON_ID;
        }
        return instance;
    }
    /** 获取UUID */

    public String getDeviceID(){
        // Precedence: an id found in the file wins and is copied into preferences; otherwise the
        // stored preference is used; otherwise a new random UUID is saved. On any Throwable it
        // returns whatever id was found so far, possibly "".
        String device_id = "";
        try {
            //获取sd卡DeviceId
            String uuid = getSdCardDeviceID() ;
            device_id = uuid;
            BnLog.d("[SD Card] sdCard device_id:"+uuid);
            SharedPreferences sp = SdkUtils.getInstance().getContext().
                    getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = sp.edit();
            if (TextUtils.isEmpty(uuid)) {
                device_id = sp.getString(DEVICE_ID, "");
                if (TextUtils.isEmpty(device_id)) {
                    device_id = UUID.randomUUID().toString();
                    spEditor.putString(DEVICE_ID, device_id);
                    spEditor.apply();
                }
                BnLog.d("[SD Card] sp里有deviceId 准备保存到sdCard里");
                // The id is copied to the file only with write permission; without it the id lives
                // only in preferences and a reinstall will lose it.
                if (PermissionUtils.isWriteSdPermission()){//是否有读写权限
                    BnLog.d("[SD Card] "+"有读取权限 "+"准备保存到sdCard里");
                    saveSdCardData(DEVICE_ID , device_id);
                }
                BnLog.d("[SD Card] "+"Random DeviceID Success"+" ,"+" DeviceID : "+device_id);
            } else {
                device_id = uuid;
                spEditor.putString(DEVICE_ID, device_id);
                spEditor.apply();
            }
            return device_id;
        }catch (Throwable v){
            v.printStackTrace();
            return device_id;
        }
    }
    // 从sd卡获取deviceID
    public String getSdCardDeviceID(){
        String deviceID = "";
        try{
            // Each entry is a JSON string holding a nested object, e.g.
            // {"<DEFAULT>":"{\"device_id\":\"abc\"}"} yields "abc"; a missing entry or file leaves
            // "".
            JSONObject sdCardData = getSdCardData(DEVICE_ID);
            if (sdCardData != null){
                if (DeviceInfo.isMIUI() && sdCardData.has(ApkInfo.getSignMd5Str())){
                    BnLog.d("[SD Card]"+" : isMIUI = tue "+", md5"+" : "+ApkInfo.getSignMd5Str());
                    JSONObject deviceData = new JSONObject(sdCardData.optString(ApkInfo.getSignMd5Str(),""));
                    deviceID = deviceData.optString(DEVICE_ID);
                }else if (!DeviceInfo.isMIUI() && sdCardData.has(DEFAULT)){
                    JSONObject deviceData = new JSONObject(sdCardData.optString(DEFAULT,""));
                    deviceID = deviceData.optString(DEVICE_ID);
                }
                BnLog.d("[SD Card]"+" : SD Card Data"+" , "+DEVICE_ID+" : "+deviceID);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return deviceID;
    }

    /** 获取SD卡数据*/
    public JSONObject getSdCardData(String key){
        // The key argument is used only in log messages; the method always reads the same file,
        // whose name is the md5 of DEVICE_INFO.
        try {
            StringBuilder sdCardData = new StringBuilder();
            String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(path + "/" + Cryptography.md5(DEVICE_INFO));
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;
            // Lines are concatenated without newlines before parsing, which is harmless for JSON.
            while ((line = in.readLine()) != null) {
                sdCardData.append(line);
            }
            in.close();
            BnLog.d("[SD Card]"+" : get "+key+" Data Success");
            return new JSONObject(sdCardData.toString());
        }catch (Throwable e){
            e.printStackTrace();
        }
        BnLog.d("[SD Card]"+" : get SD Card"+" : "+key+" File Fail , Data Exception");
        // null means the file is missing, unreadable or not valid JSON; callers treat that as no
        // stored data.
        return null;
    }
    /**
     * 保存sdCard数据
     * @param UUID_KEY 数据键
     * @param value 数据值
     */
    public void saveSdCardData(String UUID_KEY , Object value){
        try {
            JSONObject item = new JSONObject();
            BnLog.d("[SD Card]"+" : start Sava "+UUID_KEY+" Data");
            // Nothing is written unless external storage is mounted; that case only logs.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                JSONObject sdCardData = getSdCardData(UUID_KEY);
                if (sdCardData == null){
                    sdCardData = new JSONObject();
                }else {
                    // Starts from this caller's existing nested object so other keys in it
                    // survive; when no matching entry exists, item stays empty.
                    if (DeviceInfo.isMIUI() && sdCardData.has(ApkInfo.getSignMd5Str())){
                        BnLog.d("[SD Card]"+" : isMIUI = tue "+", md5"+" : "+ApkInfo.getSignMd5Str());
                        item = new JSONObject(sdCardData.optString(ApkInfo.getSignMd5Str()));
                    }else if (!DeviceInfo.isMIUI() && sdCardData.has(DEFAULT)){
                        item = new JSONObject(sdCardData.optString(DEFAULT));
                    }
                }
                item.put(UUID_KEY, value);
                if (DeviceInfo.isMIUI()){//MIUI按签名MD5存储
                    // The nested object is stored as a string and other top-level entries are
                    // kept, so data saved under other keys is not lost.
                    sdCardData.put(ApkInfo.getSignMd5Str() , item.toString());
                }else {
                    sdCardData.put(DEFAULT , item.toString());
                }
                String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
                File file = new File(path);
                if (!file.exists()) file.mkdirs();
                // FileWriter truncates the file, so the whole merged object is rewritten each
                // time.
                FileWriter fw = new FileWriter(file + "/" + Cryptography.md5(DEVICE_INFO));
                fw.flush();
                fw.write(sdCardData.toString());
                fw.close();
                BnLog.d("[SD Card]"+" : "+UUID_KEY+" Data Sava SD Card Success");
                return;
            }
            BnLog.d("[SD Card]"+" : No Permission Read SD Card , "+UUID_KEY+" Sava Data Fail");
        }catch (Throwable e){
            e.printStackTrace();
            BnLog.d("[SD Card]"+" : Sava SD Card Fail , "+UUID_KEY+" Data Exception");
        }
    }

    /**删除SD卡数据**/
    public void delSdCardData(String UUID_KEY){
        try {
            BnLog.d("[SD Card]"+" : start Del "+UUID_KEY+" Data");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                JSONObject sdCardData = getSdCardData(UUID_KEY);
                if (sdCardData == null){
                    BnLog.d("[SD Card]"+" : "+UUID_KEY+" Data Del Fail , Data Does Not Exist");
                    return;
                }
                // Starts from the DEFAULT entry, or "{}" when absent, and switches to the sign-md5
                // entry only when DeviceInfo.isMIUI() is true and that entry exists.
                JSONObject item = new JSONObject(sdCardData.optString(DEFAULT, "{}"));
                if (DeviceInfo.isMIUI() && sdCardData.has(ApkInfo.getSignMd5Str())){
                    BnLog.d("[SD Card]"+" : isMIUI = tue "+", md5"+" : "+ApkInfo.getSignMd5Str());
                    item = new JSONObject(sdCardData.optString(ApkInfo.getSignMd5Str()));
                }
                if (item.has(UUID_KEY)){
                    BnLog.d("[SD Card]"+" : Del "+UUID_KEY+" Success");
                    item.remove(UUID_KEY);
                }
                if (DeviceInfo.isMIUI()){//MIUI按签名MD5存储
                    // Unlike saveSdCardData, the item is put as a JSONObject rather than a string;
                    // optString on read returns its JSON text, so getSdCardDeviceID parses either
                    // form.
                    sdCardData.put(ApkInfo.getSignMd5Str(), item);
                }else {
                    sdCardData.put(DEFAULT, item);
                }
                String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
                File file = new File(path);
                if (!file.exists()) file.mkdirs();
                FileWriter fw = new FileWriter(file + "/" + Cryptography.md5(DEVICE_INFO));
                fw.flush();
                fw.write(sdCardData.toString());
                fw.close();
                BnLog.d("[SD Card]"+" : "+UUID_KEY+" Data Del SD Card Success");
            }else {
                BnLog.d("[SD Card]"+" : No Permission Read SD Card , "+UUID_KEY+" Del Data Fail");
            }
        }catch (Throwable e){
            e.printStackTrace();
            BnLog.d("[SD Card]"+" : Del SD Card Data Fail , "+UUID_KEY+" Data Exception");
        }
    }
}
