/*
 * Holds the signed-in user's identifiers, token and real-name data in one shared instance, with
 * ChannelRealNameInfo as a nested record of real-name data from the channel. Fields start as empty
 * strings or false, and Logout puts every one back to that state. Getters return the live values,
 * so a change made by one caller is seen by all.
 */
package prj.iyinghun.platform.sdk;

/**
 * 当前登录用户信息（单例）。未登录时各字段为 ""，Logout() 清空全部。
 */
public class UserInfo {

    /**
     * Created at class load and never replaced, so every caller shares it.
     */
    private static final UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    private String uid = "";
    private String cUid = "";
    private String token = "";
    private String sessionID = "";
    private String real_name = "";
    private String idCard = "";
    private String reg_time = "";
    private String bnUid = "";
    private boolean updateRealName = false;
    // 渠道上报的实名信息
    private ChannelRealNameInfo channelRealNameInfo = new ChannelRealNameInfo();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getcUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setBnUid(String bnUid) {
        this.bnUid = bnUid;
    }

    public void setUpdateRealName(boolean updateRealName) {
        this.updateRealName = updateRealName;
    }

    /**
     * Returns the current object, not a copy; its setters change the shared user info until the
     * next Logout.
     */
    public ChannelRealNameInfo getChannelRealNameInfo() {
        return channelRealNameInfo;
    }

    /**
     * 注销：清空用户信息
     */
    public void Logout() {
        uid = "";
        cUid = "";
        token = "";
        sessionID = "";
        real_name = "";
        idCard = "";
        reg_time = "";
        bnUid = "";
        updateRealName = false;
        // A fresh object replaces the old one, so a reference fetched before logout keeps its old
        // values and is no longer the one getChannelRealNameInfo returns.
        channelRealNameInfo = new ChannelRealNameInfo();
    }

    /**
     * 渠道实名信息
     */
    public static class ChannelRealNameInfo {
        private String real_name = "";
        private String idCard = "";
        /**
         * Set on its own; nothing here ties it to real_name or idCard being filled.
         */
        private boolean isRealName = false;
        /**
         * age and isAdult are kept as strings, empty until set.
         */
        private String age = "";
        private String isAdult = "";

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public boolean isRealName() {
            return isRealName;
        }

        public void setIsRealName(boolean isRealName) {
            this.isRealName = isRealName;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getIsAdult() {
            return isAdult;
        }

        public void setIsAdult(String isAdult) {
            this.isAdult = isAdult;
        }
    }
}
