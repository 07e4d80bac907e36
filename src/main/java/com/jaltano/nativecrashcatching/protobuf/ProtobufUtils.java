/*
 * Turns crash data into SDK3PushlogErr protobuf messages. getBase64Url serializes one message
 * built from a CrashInitData and returns it as Base64 text. getErrList builds one message per
 * crash log string, and every message repeats the same device and app fields from one
 * CrashInitData. In getErrList the Java logs are queued before the native logs, each tagged with
 * its kind, and each log's timestamp is read from its "Time:" line. The class holds no mutable
 * state, and getInstance hands out one shared instance.
 */
package com.jaltano.nativecrashcatching.protobuf;

import android.util.Base64;

import com.jaltano.nativecrashcatching.entity.CrashInitData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtobufUtils {
    /**
     * Shared instance returned by getInstance, created when the class loads.
     */
    private static final ProtobufUtils instance = new ProtobufUtils();
    public static ProtobufUtils getInstance(){
        return instance;
    }

    /**
     * 将崩溃数据编码为 base64
     * @param crashInitData
     * @return
     */
    public String getBase64Url(CrashInitData crashInitData) {
        JaltanoProtoFile.SDK3PushlogErr.Builder errLog = JaltanoProtoFile.SDK3PushlogErr.newBuilder();
        // Every field is copied from crashInitData, ts included, so this message carries the
        // caller's timestamp unchanged; generated protobuf-java setters reject null strings, so
        // each getter must return a non-null value.
        errLog.setAppid(crashInitData.getAppId())
                .setBis(crashInitData.getBis()) // app分支
                .setEvent(crashInitData.getEvent()) // 错误码
                .setSdkv(crashInitData.getSdkv()) // SDK版本
                .setGv(crashInitData.getGv()) // app版本
                .setMsg(crashInitData.getMsg()) // 崩溃信息
                .setUid(crashInitData.getUid()) // 用户信息
                .setPname(crashInitData.getPname()) // APP包名
                .setCls(crashInitData.getCls()) // 崩溃类型
                .setOsv(crashInitData.getOsv()) // android版本
                .setCh(crashInitData.getCh()) // 渠道
                .setDn(crashInitData.getDn()) // 设备型号
                .setTs(crashInitData.getTs())
                .setAdId(crashInitData.getAdid())
                .setAndId(crashInitData.getAndid())
                .setDid(crashInitData.getDid());

        JaltanoProtoFile.SDK3PushlogErr build = errLog.build();
        byte[] byteArray = build.toByteArray();
        // NO_WRAP keeps the text on one line, where the default flags would break it every 76
        // characters; the Base64 bytes are ASCII, so the platform charset decodes them unchanged.
        return new String(Base64.encode(byteArray, Base64.NO_WRAP));
    }

    /**
     * 返回所有crash的 SDK3PushlogErr 消息
     * @param crashInitData
     * @param javaCrashList
     * @param nativeCrashList
     * @return errList
     */
    public ArrayList<JaltanoProtoFile.SDK3PushlogErr> getErrList(CrashInitData crashInitData, ArrayList<String> javaCrashList, ArrayList<String> nativeCrashList) {
        // Each entry is a one-key map whose key, JAVA_CRASH or NATIVE_CRASH, later becomes the cls
        // field; a list of maps keeps duplicate log strings that a single shared map would merge.
        ArrayList<Map<String, String>> allCrashList = new ArrayList<>();
        ArrayList<JaltanoProtoFile.SDK3PushlogErr> errList = new ArrayList<>();
        // Both lists must be non-null, because these checks run outside the try below and a null
        // list throws to the caller.
        if(!javaCrashList.isEmpty()){
            for(int i = 0; i < javaCrashList.size(); i++){
                Map<String, String> crashMap = new HashMap<String, String>();
                crashMap.put("JAVA_CRASH", javaCrashList.get(i));
                allCrashList.add(crashMap);
            }
        }
        if(!nativeCrashList.isEmpty()){
            for(int i = 0; i < nativeCrashList.size(); i++){
                Map<String, String> crashMap = new HashMap<String, String>();
                crashMap.put("NATIVE_CRASH", nativeCrashList.get(i));
                allCrashList.add(crashMap);
            }
        }
        try {
            // Non-greedy up to the first newline, so group() is the first "Time:" line with its
            // trailing newline; a log whose last line has no newline after it never matches.
            Pattern pTime = Pattern.compile("Time:.*?\n");
            // One formatter serves the whole loop; it uses the default time zone, so the seconds
            // computed depend on the device's zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for(int i = 0; i < allCrashList.size(); i++){
                    Map<String, String> errMap = allCrashList.get(i);
                    // Each map holds exactly one key, so this loop runs once per crash entry.
                    Iterator<String> keys = errMap.keySet().iterator();
                    while(keys.hasNext()){
                        String key = keys.next();
                        Matcher matcherTime = pTime.matcher(errMap.get(key));
                        String timestr = "";
                        if(matcherTime.find()){
                            // A time in another format leaves ts empty, as a missing "Time:" line
                            // does; the crash is still reported.
                            try {
                                Date date = formatter.parse(matcherTime.group().replace("Time:", ""));
                                // The parse stops after the seconds field and ignores the trailing
                                // newline; milliseconds become whole seconds as text, e.g.
                                // 1700000000123 ms gives "1700000000".
                                timestr = String.valueOf(date.getTime() / 1000);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        JaltanoProtoFile.SDK3PushlogErr.Builder errLog = JaltanoProtoFile.SDK3PushlogErr.newBuilder();
                        // Unlike getBase64Url, ts comes from the log itself, cls from the map key,
                        // and event is fixed to crasherr.
                        errLog.setTs(timestr)
                                .setDn(crashInitData.getDn()) // 设备型号
                                .setCh(crashInitData.getCh()) // 渠道
                                .setCls(key) // 崩溃类型
                                .setOsv(crashInitData.getOsv()) // android系统版本
                                .setPname(crashInitData.getPname()) // APP包名
                                .setUid(crashInitData.getUid()) // 用户信息
                                .setMsg(errMap.get(key)) // 崩溃信息
                                .setEvent("crasherr") // 错误码
                                .setGv(crashInitData.getGv()) // app版本
                                .setBis(crashInitData.getBis()) // app分支
                                .setAppid(crashInitData.getAppId()) // appid
                                .setSdkv(crashInitData.getSdkv()) // SDK版本
                                .setAdId(crashInitData.getAdid())
                                .setAndId(crashInitData.getAndid())
                                .setDid(crashInitData.getDid());

                        errList.add(errLog.build());
                    }
                }
            // Any failure while building ends the loop, and the catch falls through to return the
            // messages built so far, so the list can be partial.
            return errList;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return errList;
    }
}
