/*
 * Holds the fields of one error report for the upload code, with every getter mapping null to an
 * empty string through v. Setters other than setDevice return this so calls can be chained.
 * BnCrashLib fills the device fields itself, while callers set the rest.
 */
package com.jaltano.nativecrashcatching.entity;

/**
 * 上报数据, 全局共用一份: 上一次设置的字段会带到下一次上报。
 * gv/pname/osv/dn/ts/andid 由 BnCrashLib 填写; 未设置的字段按 "" 上报。
 */
public class CrashInitData {
    /**
     * The instance getInstance returns; with no explicit constructor the class can still be built
     * elsewhere, as doErrUploadEvent's parameter allows.
     */
    private static final CrashInitData instance = new CrashInitData();

    public static CrashInitData getInstance() {
        return instance;
    }

    private String appId, bis, event, sdkv, gv, msg, uid, pname, cls, osv, ch, dn, ts, adid, andid, did;
    /**
     * Base address reports are posted to; BnCrashLib appends ERR_PATH, so an unset value leaves
     * just the path.
     */
    private String doMain;

    /**
     * Null becomes "" so no getter ever returns null.
     */
    private static String v(String s) {
        return s == null ? "" : s;
    }

    public CrashInitData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CrashInitData setBis(String bis) {
        this.bis = bis;
        return this;
    }

    public CrashInitData setCh(String ch) {
        this.ch = ch;
        return this;
    }

    public CrashInitData setSdkv(String sdkv) {
        this.sdkv = sdkv;
        return this;
    }

    public CrashInitData setDoMain(String doMain) {
        this.doMain = doMain;
        return this;
    }

    public CrashInitData setEvent(String event) {
        this.event = event;
        return this;
    }

    public CrashInitData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public CrashInitData setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public CrashInitData setCls(String cls) {
        this.cls = cls;
        return this;
    }

    /**
     * Not chainable, unlike the other setters; BnCrashLib.fillDevice passes version name, package
     * name, OS release, device name and ANDROID_ID.
     */
    public void setDevice(String gv, String pname, String osv, String dn, String andid) {
        this.gv = gv;
        this.pname = pname;
        this.osv = osv;
        this.dn = dn;
        this.andid = andid;
    }

    /**
     * BnCrashLib stores seconds here, not milliseconds.
     */
    public CrashInitData setTs(String ts) {
        this.ts = ts;
        return this;
    }

    public String getDoMain() {
        return v(doMain);
    }

    public String getAppId() {
        return v(appId);
    }

    public String getBis() {
        return v(bis);
    }

    public String getEvent() {
        return v(event);
    }

    public String getSdkv() {
        return v(sdkv);
    }

    public String getGv() {
        return v(gv);
    }

    public String getMsg() {
        return v(msg);
    }

    public String getUid() {
        return v(uid);
    }

    public String getPname() {
        return v(pname);
    }

    public String getCls() {
        return v(cls);
    }

    public String getOsv() {
        return v(osv);
    }

    public String getCh() {
        return v(ch);
    }

    public String getDn() {
        return v(dn);
    }

    public String getTs() {
        return v(ts);
    }

    public String getAdid() {
        return v(adid);
    }

    public String getAndid() {
        return v(andid);
    }

    public String getDid() {
        return v(did);
    }
}
