/*
 * Holds the real-name verification limits taken from a server response: a limit in hours, tip
 * counts, a visitor free-day count, a switch string and a list of tip minutes. setDataFromRsp
 * turns the response's string fields into numbers, leaving -1 where a value is empty or will not
 * parse, and splits the minute list. The getters return the stored values. Two callback fields are
 * kept alongside for other code to set and read.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InfoData;

/**
 * 专门的实体类
 *
 */
public class BnRnEntity {

    /**
     * -1 means missing or unparseable. Callers see -1 rather than an exception.
     */
    private double limit_hour = -1;
    private int tip_count = -1;

    /**
     * Public, like visitor_not_limit_day, so other code can read or change it without the getter;
     * it holds "0" until a non-null response arrives.
     */
    public String not_verify_limit_witch = "0";
    public int visitor_not_limit_day = -1;

    private int visitor_tip_cnt = -1;

    /**
     * Starts empty and is replaced by a new list on each response, so a list fetched earlier
     * through getTipmins keeps the old values.
     */
    private List<Integer> tipmins = new ArrayList<>();

    public void setDataFromRsp(InfoData.Content.VerifyV3 data) {
        // Null data keeps every value from the previous response.
        if (data == null){
            return;
        }
        // Each field is reset before parsing, so a field that is empty or bad in this response
        // does not keep the old value.
        limit_hour = -1;
        if (!TextUtils.isEmpty(data.getNot_verify_limit_hour())) {
            try {
                // Decimals are accepted here, so "1.5" gives 1.5; the same text in an int field
                // such as tip_count fails and leaves -1.
                limit_hour = Double.parseDouble(data.getNot_verify_limit_hour());
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        tip_count = -1;
        if (!TextUtils.isEmpty(data.getTip_count())) {
            try {
                tip_count = Integer.parseInt(data.getTip_count());
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        visitor_tip_cnt = -1;
        if (!TextUtils.isEmpty(data.getVisitor_tip_cnt())) {
            try {
                visitor_tip_cnt = Integer.parseInt(data.getVisitor_tip_cnt());
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        tipmins = getTipsList(data.getNot_verify_tip_min());

        // Taken as-is, with no default; an empty or null value replaces the initial "0".
        not_verify_limit_witch = data.getNot_verify_limit_witch();
        visitor_not_limit_day = -1;
        if (!TextUtils.isEmpty(data.getVisitor_free_day())) {
            try {
                visitor_not_limit_day = Integer.parseInt(data.getVisitor_free_day());
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

    // 逗号分隔的分钟数列表，无法解析的项跳过
    private List<Integer> getTipsList(String tipmins) {
        // For example, "5, 10,,x,30" gives [5, 30]: " 10" fails because of the space, and "" and
        // "x" fail too.
        List<Integer> tmp = new ArrayList<>();
        if (TextUtils.isEmpty(tipmins)) {
            return tmp;
        }
        try {
            // Java's split drops trailing empty pieces, so "5,10," splits into ["5","10"] before
            // parsing.
            String[] tips = tipmins.split(",");
            for (int i = 0; i < tips.length; i++) {
                // Each item has its own catch, so one bad entry skips only itself and the loop
                // goes on.
                try {
                    int t = Integer.parseInt(tips[i]);
                    tmp.add(t);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return tmp;
    }

    private OnBnRnCallback onBnRnCallback;

    private OnBnRnDialogCallback onBnRnDialogCallback;

    public void setOnBnRnCallback(OnBnRnCallback onBnRnCallback) {
        this.onBnRnCallback = onBnRnCallback;
    }

    public OnBnRnCallback getOnBnRnCallback() {
        return onBnRnCallback;
    }

    public void setOnBnRnDialogCallback(OnBnRnDialogCallback l) {
        onBnRnDialogCallback = l;
    }

    public OnBnRnDialogCallback getOnBnRnDialogCallback() {
        return onBnRnDialogCallback;
    }

    public double getLimit_hour() {
        return limit_hour;
    }

    public int getTip_count() {
        return tip_count;
    }

    public int getVisitor_tip_cnt() {
        return visitor_tip_cnt;
    }

    public List<Integer> getTipmins() {
        // Returns the stored list itself, so a caller's changes alter it until the next response
        // replaces it.
        return tipmins;
    }

    public String getNot_verify_limit_witch() {
        return not_verify_limit_witch;
    }

    public int getVisitor_not_limit_day() {
        return visitor_not_limit_day;
    }

}
