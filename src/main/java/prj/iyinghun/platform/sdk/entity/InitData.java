/*
 * Keeps one shared init response reachable through getInitData, built lazily on the first call and
 * replaceable through setInitData. The top-level ret and msg start at 1 and "fail", and Content
 * carries scalar settings plus a list of Replace_lp pairs and a VerifyV3 block. Unlike the other
 * fields, the list and the VerifyV3 reference have no initializer and stay null until set, so
 * callers must check them. The getter for Content recreates a default Content whenever the stored
 * one is null.
 */
package prj.iyinghun.platform.sdk.entity;

import java.util.List;

public class InitData {
    /**
     * Shared instance; it stays null until getInitData or setInitData assigns it.
     */
    private static InitData initData;
    private int ret = 1;
    private String msg = "fail";
    private Content content = new Content();

    /**
     * Returns the stored instance and creates a default one only when none exists; after
     * setInitData(null), the next call builds a fresh default.
     */
    public static InitData getInitData() {
        if (initData == null) {
            initData = new InitData();
        }
        return initData;
    }

    /**
     * Replaces the static shared object, not this instance, so references obtained earlier from
     * getInitData still point to the old object.
     */
    public void setInitData(InitData data) {
        initData = data;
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
        // Null guard: after setContent(null), the next read installs and returns a new Content
        // with default values, so this getter never returns null.
        if (content == null) {
            content = new Content();
        }
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Inner class tied to an enclosing InitData; outside this file it is created as initData.new
     * Content().
     */
    public class Content {
        private int forceMsg = 0;
        private String boardMsg = "";
        /**
         * Unlike forceMsg, this flag is a String and defaults to "0" rather than empty, so a
         * caller comparing with "0" treats an unset value as that case.
         */
        private String isForce = "0";
        private String updateMsg = "";
        private String updateUrl = "";
        private String h5Url = "";
        private String orientation = "";
        /**
         * No initializer: getReplace_lp returns null, not an empty list, until setReplace_lp runs.
         */
        private List<Replace_lp> replace_lp;
        /**
         * Defaults to 1, as does gdt_report below, while the other int flags default to 0.
         */
        private int showGameSpirit = 1;
        private String gameSpiritUrl = "";
        private String tobnapp = "";
        private int isChecking = 0;
        private int gdt_report = 1;
        private int isSwBn = 0;
        private String open_real_name = "";
        private String oaid_cert = "";
        /**
         * Also left null until setIs_verify_v3 runs, so getIs_verify_v3 must be null-checked
         * before its fields are read.
         */
        private VerifyV3 is_verify_v3;

        public int getForceMsg() {
            return forceMsg;
        }

        public void setForceMsg(int forceMsg) {
            this.forceMsg = forceMsg;
        }

        public String getBoardMsg() {
            return boardMsg;
        }

        public void setBoardMsg(String boardMsg) {
            this.boardMsg = boardMsg;
        }

        public String getIsForce() {
            return isForce;
        }

        public void setIsForce(String isForce) {
            this.isForce = isForce;
        }

        public String getUpdateMsg() {
            return updateMsg;
        }

        public void setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public List<Replace_lp> getReplace_lp() {
            return replace_lp;
        }

        public void setReplace_lp(List<Replace_lp> replace_lp) {
            this.replace_lp = replace_lp;
        }
        public String getGameSpiritUrl() {
            return gameSpiritUrl;
        }

        public void setGameSpiritUrl(String gameSpiritUrl) {
            this.gameSpiritUrl = gameSpiritUrl;
        }

        public int getShowGameSpirit() {
            return showGameSpirit;
        }

        public void setShowGameSpirit(int showGameSpirit) {
            this.showGameSpirit = showGameSpirit;
        }

        public String getTobnapp() {
            return tobnapp;
        }

        public void setTobnapp(String tobnapp) {
            this.tobnapp = tobnapp;
        }

        public int getIsChecking() {
            return isChecking;
        }

        public void setIsChecking(int isChecking) {
            this.isChecking = isChecking;
        }

        /**
         * The accessor names use gdtReport while the field is gdt_report, so JavaBeans-style
         * property lookup sees gdtReport rather than the field name.
         */
        public int getGdtReport() {
            return gdt_report;
        }

        public void setGdtReport(int gdtReport) {
            this.gdt_report = gdtReport;
        }

        public int getIsSwBn() {
            return isSwBn;
        }

        public void setIsSwBn(int isSwBn) {
            this.isSwBn = isSwBn;
        }

        public String getOaid_cert() {
            return oaid_cert;
        }

        public void setOaid_cert(String oaid_cert) {
            this.oaid_cert = oaid_cert;
        }

        public String getOpen_real_name() {
            return open_real_name;
        }

        public void setOpen_real_name(String open_real_name) {
            this.open_real_name = open_real_name;
        }

        public VerifyV3 getIs_verify_v3() {
            return is_verify_v3;
        }

        public void setIs_verify_v3(VerifyV3 is_verify_v3) {
            this.is_verify_v3 = is_verify_v3;
        }

        /**
         * All eight settings are Strings that default to empty, including those named for limits
         * and days, so numeric use needs parsing that copes with an empty value.
         */
        public class VerifyV3{
            private String open = "";
            private String fork_limit_pay = "";
            private String reg_limit = "";
            private String reg_limit_day = "";
            private String sdk_visitor_limit = "";
            private String sdk_child_limit = "";
            private String sdk_pay_limit = "";
            private String sdk_real_name = "";

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getFork_limit_pay() {
                return fork_limit_pay;
            }

            public void setFork_limit_pay(String fork_limit_pay) {
                this.fork_limit_pay = fork_limit_pay;
            }

            public String getReg_limit() {
                return reg_limit;
            }

            public void setReg_limit(String reg_limit) {
                this.reg_limit = reg_limit;
            }

            public String getReg_limit_day() {
                return reg_limit_day;
            }

            public void setReg_limit_day(String reg_limit_day) {
                this.reg_limit_day = reg_limit_day;
            }

            public String getSdk_visitor_limit() {
                return sdk_visitor_limit;
            }

            public void setSdk_visitor_limit(String sdk_visitor_limit) {
                this.sdk_visitor_limit = sdk_visitor_limit;
            }

            public String getSdk_child_limit() {
                return sdk_child_limit;
            }

            public void setSdk_child_limit(String sdk_child_limit) {
                this.sdk_child_limit = sdk_child_limit;
            }

            public String getSdk_pay_limit() {
                return sdk_pay_limit;
            }

            public void setSdk_pay_limit(String sdk_pay_limit) {
                this.sdk_pay_limit = sdk_pay_limit;
            }

            public String getSdk_real_name() {
                return sdk_real_name;
            }

            public void setSdk_real_name(String sdk_real_name) {
                this.sdk_real_name = sdk_real_name;
            }
        }

        /**
         * Pairs an intercept string with a replace string; both default to empty, and nothing in
         * this file applies the pair.
         */
        public class Replace_lp {
            private String intercept = "";
            private String replace = "";

            public String getIntercept() {
                return intercept;
            }

            public void setIntercept(String intercept) {
                this.intercept = intercept;
            }

            public String getReplace() {
                return replace;
            }

            public void setReplace(String replace) {
                this.replace = replace;
            }
        }


    }
}
