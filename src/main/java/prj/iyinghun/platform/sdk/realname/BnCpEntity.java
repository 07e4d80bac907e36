/*
 * Holds the anti-addiction settings taken from a real-name verification response. These are the
 * adult flag, the daily play limit in hours, the reminder minutes, the rest (curfew) time slots,
 * and the callback that receives the final result. setDataAfterRn fills the fields by parsing the
 * response strings. BnCpManager reads them through the getters to decide whether to block play or
 * show reminders.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InfoData;

public class BnCpEntity {

    private String is_adult;
    /**
     * -1 when the response has no limit or the limit cannot be parsed.
     */
    private double child_limit_hour = -1;
    private List<Integer> childTipMins = new ArrayList<>();
    private List<String> restTimes = new ArrayList<>();
    private List<Integer> restTipMins = new ArrayList<>();

    private OnBnCpCallback onBnCpCallback;

    /**
     * A null response leaves every field as it was. Otherwise each list is replaced with a fresh
     * one.
     */
    public void setDataAfterRn(InfoData.Content.VerifyV3 data) {
        if (data == null) {
            return;
        }

        this.is_adult = data.getIs_adult();

        childTipMins = getTipsList(data.getChild_tip_min());
        restTipMins = getTipsList(data.getRest_tip_min());
        restTimes = getTimeSlot(data.getRest_time());

        // Reset before parsing so that an empty value in a new response does not keep the previous
        // limit.
        child_limit_hour = -1;
        String child_limit_hour_str = data.getChild_limit_hour();
        if (!TextUtils.isEmpty(child_limit_hour_str)) {
            try {
                child_limit_hour = Double.parseDouble(child_limit_hour_str);
            } catch (Throwable e) {
                BnLog.catchLog(e);
                child_limit_hour = -1;
            }
        }
    }

    /**
     * 解析提醒时间
     */
    private List<Integer> getTipsList(String childTimeTip) {
        List<Integer> tips = new ArrayList<>();

        if (!TextUtils.isEmpty(childTimeTip)) {
            try {
                // Entries are parsed one at a time and bad ones are skipped. For example, "5,10,x"
                // gives [5, 10], and " 10" with a leading space is skipped because parseInt
                // rejects it.
                String[] times = childTimeTip.split(",");
                for (int i = 0; i < times.length; i++) {
                    try {
                        tips.add(Integer.parseInt(times[i]));
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        return tips;
    }

    /**
     * 宵禁时间
     */
    private List<String> getTimeSlot(String time_slot) {
        List<String> time_list = new ArrayList<>();

        if (!TextUtils.isEmpty(time_slot)) {
            try {
                // Entries are neither trimmed nor validated. String.split drops trailing empties,
                // so "a,b," gives ["a","b"], but ",a" keeps a leading "".
                String[] times = time_slot.split(",");
                for (int i = 0; i < times.length; i++) {
                    time_list.add(times[i]);
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        return time_list;
    }

    public void setOnBnCpCallback(OnBnCpCallback onBnCpCallback) {
        this.onBnCpCallback = onBnCpCallback;
    }

    public OnBnCpCallback getOnBnCpCallback() {
        return onBnCpCallback;
    }

    public String getIs_adult() {
        return is_adult;
    }

    public double getChild_limit_hour() {
        return child_limit_hour;
    }

    /**
     * The getters return the internal lists themselves, so a caller's changes alter this entity.
     */
    public List<Integer> getChildTipMins() {
        return childTipMins;
    }

    public List<String> getRestTimes() {
        return restTimes;
    }

    public List<Integer> getRestTipMins() {
        return restTipMins;
    }
}
