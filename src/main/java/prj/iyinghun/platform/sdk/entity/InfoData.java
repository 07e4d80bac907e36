/*
 * Holds one process-wide response object reached through getInfoData, which creates it on the
 * first call and then keeps returning that instance until setInfoData swaps in another. The object
 * nests three levels of plain accessor classes: a top level with ret and msg, a Content with user
 * and flag fields, and, under Content, a RealInfo and a VerifyV3. Every field starts at a non-null
 * default (empty strings, zeros or fresh nested objects), so a caller that reads before anything
 * is set gets those defaults rather than null. The nested classes are inner, not static, so each
 * belongs to an enclosing instance.
 */
package prj.iyinghun.platform.sdk.entity;

public class InfoData {
    /**
     * Shared instance behind getInfoData; it stays null until the first call to that method or to
     * setInfoData.
     */
    private static InfoData infoData;
    /**
     * Starts as 1 and "fail", so an object that was never filled in reports those values until
     * setRet and setMsg overwrite them.
     */
    private int ret = 1;
    private String msg = "fail";
    /**
     * Created inline, so a fresh InfoData always has a Content; getContent does no null check, so
     * it returns null only after setContent(null).
     */
    private Content content = new Content();

    /**
     * Lazy creation: the first call builds a default InfoData and later calls return the stored
     * one; after setInfoData(x) it returns x, and after setInfoData(null) the next call builds a
     * new default instance.
     */
    public static InfoData getInfoData() {
        if (infoData == null) {
            infoData = new InfoData();
        }
        return infoData;
    }

    /**
     * Instance method that replaces the static shared object, not this one; callers that kept an
     * earlier reference from getInfoData keep seeing the old data.
     */
    public void setInfoData(InfoData data) {
        infoData = data;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Inner class, so building one outside this file needs an InfoData instance, as in
     * infoData.new Content(); the field initializer above supplies one per InfoData.
     */
    public class Content {
        /**
         * String fields default to empty strings and int fields to 0, so the getters return
         * non-null values until a setter is given null.
         */
        private String userId = "";
        private int isNeedReal = 0;
        private String name = "";
        private String idCard = "";
        private String bnuser = "";
        private int daily = 0;
        private String register_time = "";
        private int isCollectInfo = 0;
        private String svipUrl = "";
        private String infoId = "";
        /**
         * Both nested objects are created along with the Content, so getVerify_v3 and getRealInfo
         * return real objects on a fresh Content.
         */
        private VerifyV3 verify_v3 = new VerifyV3();
        private RealInfo realInfo= new RealInfo();

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getIsNeedReal() {
            return isNeedReal;
        }

        public void setIsNeedReal(int isNeedReal) {
            this.isNeedReal = isNeedReal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getBnuser() {
            return bnuser;
        }

        public void setBnuser(String bnuser) {
            this.bnuser = bnuser;
        }

        public int getDaily() {
            return daily;
        }

        public void setDaily(int daily) {
            this.daily = daily;
        }

        public String getRegister_time() {
            return register_time;
        }

        public void setRegister_time(String register_time) {
            this.register_time = register_time;
        }

        public int getIsCollectInfo() {
            return isCollectInfo;
        }

        public void setIsCollectInfo(int isCollectInfo) {
            this.isCollectInfo = isCollectInfo;
        }

        public String getSvipUrl() {
            return svipUrl;
        }

        public void setSvipUrl(String svipUrl) {
            this.svipUrl = svipUrl;
        }

        /**
         * A null passed to the setter below is stored as is; nothing in this class recreates the
         * default object afterwards.
         */
        public VerifyV3 getVerify_v3() {
            return verify_v3;
        }

        public void setVerify_v3(VerifyV3 verify_v3) {
            this.verify_v3 = verify_v3;
        }

        public RealInfo getRealInfo() {
            return realInfo;
        }

        public void setRealInfo(RealInfo realInfo) {
            this.realInfo = realInfo;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        /**
         * Holds every value, age and isAdult included, as a String, so callers must parse before
         * comparing numbers, and an unset value is an empty string rather than zero.
         */
        public class RealInfo{
            private String isRealName = "";
            private String idCard = "";
            private String name = "";
            private String age = "";
            private String isAdult = "";

            public String getIsRealName() {
                return isRealName;
            }

            public void setIsRealName(String isRealName) {
                this.isRealName = isRealName;
            }

            public String getIdCard() {
                return idCard;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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



        /**
         * Every field, including those named for hours, minutes, days and counts, is a String that
         * defaults to empty, so numeric use needs parsing that handles the empty default.
         */
        public class VerifyV3{
            private String status = "";
            private String is_visitor = "";
            private String not_verify_limit_hour = "";
            private String not_verify_tip_min = "";
            private String not_verify_limit_witch = "";
            private String visitor_free_day = "";
            private String tip_count = "";
            private String visitor_tip_cnt = "";
            private String is_adult = "";
            private String child_limit_hour = "";
            private String child_tip_min = "";
            private String rest_time = "";
            private String rest_tip_min = "";

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getIs_visitor() {
                return is_visitor;
            }

            public void setIs_visitor(String is_visitor) {
                this.is_visitor = is_visitor;
            }

            public String getNot_verify_limit_hour() {
                return not_verify_limit_hour;
            }

            public void setNot_verify_limit_hour(String not_verify_limit_hour) {
                this.not_verify_limit_hour = not_verify_limit_hour;
            }

            public String getNot_verify_tip_min() {
                return not_verify_tip_min;
            }

            public void setNot_verify_tip_min(String not_verify_tip_min) {
                this.not_verify_tip_min = not_verify_tip_min;
            }

            public String getNot_verify_limit_witch() {
                return not_verify_limit_witch;
            }

            public void setNot_verify_limit_witch(String not_verify_limit_witch) {
                this.not_verify_limit_witch = not_verify_limit_witch;
            }

            public String getVisitor_free_day() {
                return visitor_free_day;
            }

            public void setVisitor_free_day(String visitor_free_day) {
                this.visitor_free_day = visitor_free_day;
            }

            public String getTip_count() {
                return tip_count;
            }

            public void setTip_count(String tip_count) {
                this.tip_count = tip_count;
            }

            public String getVisitor_tip_cnt() {
                return visitor_tip_cnt;
            }

            public void setVisitor_tip_cnt(String visitor_tip_cnt) {
                this.visitor_tip_cnt = visitor_tip_cnt;
            }

            public String getIs_adult() {
                return is_adult;
            }

            public void setIs_adult(String is_adult) {
                this.is_adult = is_adult;
            }

            public String getChild_limit_hour() {
                return child_limit_hour;
            }

            public void setChild_limit_hour(String child_limit_hour) {
                this.child_limit_hour = child_limit_hour;
            }

            public String getChild_tip_min() {
                return child_tip_min;
            }

            public void setChild_tip_min(String child_tip_min) {
                this.child_tip_min = child_tip_min;
            }

            public String getRest_time() {
                return rest_time;
            }

            public void setRest_time(String rest_time) {
                this.rest_time = rest_time;
            }

            public String getRest_tip_min() {
                return rest_tip_min;
            }

            public void setRest_tip_min(String rest_tip_min) {
                this.rest_tip_min = rest_tip_min;
            }
        }
    }
}
