/*
 * Builds the Chinese notices shown by the real-name and minor play-time dialogs, each returned as
 * a SpannableStringBuilder. Fixed wording is black (through getBlackText), and key phrases such as
 * durations, time windows and the over-time words are red. All methods are static and keep no
 * state; each builds its text in pieces and appends them in reading order. Most turn an hour value
 * into a label the same way. Above 1 the double is printed with "小时" (1.5 gives "1.5小时", 2 gives
 * "2.0小时"); otherwise hours times 60 are truncated to minutes (0.5 gives "30分钟").
 */
package prj.iyinghun.platform.sdk.realname;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class VerifyNameV3JointHelper {

    /**
     * Notice shown to visitors before play, stating that unverified users are limited in top-up
     * and play time. The duration is left out when showhour is false or start is not positive.
     */
    public static CharSequence getVisitorStartHint(double start, boolean showhour) {
        String timestrhour = "";
        // Exactly 1 falls to the minute branch and reads "60分钟", and 0.25 gives "15分钟". At 0 or
        // below the label is empty, so the red part reads just "充值功能和游戏时长".
        if (start > 1) {
            timestrhour = start + "小时";
        } else if (start <= 1 && start > 0) {
            timestrhour = (int) (start * 60) + "分钟";
        } else {
            timestrhour = "";
        }
        if (!showhour) {
            timestrhour = "";
        }
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder span = new SpannableStringBuilder("实名认证。");
        SpannableStringBuilder builder2 = getBlackText("无实名验证的用户会受到");
        SpannableStringBuilder span2 = new SpannableStringBuilder("充值功能和" + timestrhour + "游戏时长");
        SpannableStringBuilder builder3 = getBlackText("限制。");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ForegroundColorSpan(Color.RED), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span).append(builder2).append(span2).append(builder3);

        return builder;
    }

    /**
     * Notice that a visitor's limit of start hours is used up. Unlike getVisitorStartHint there is
     * no zero check, so start 0 prints "0分钟".
     */
    public static CharSequence getVisitorTimeendHint(double start) {
        String timestrhour = "";
        if (start > 1) {
            timestrhour = start + "小时";
        } else {
            timestrhour = (int) (start * 60) + "分钟";
        }
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，未实名认证的玩家累积游戏时间");
        SpannableStringBuilder span = new SpannableStringBuilder("不能超过" + timestrhour);
        SpannableStringBuilder builder2 = getBlackText("。您今天的游戏时间");
        SpannableStringBuilder span2 = new SpannableStringBuilder("已超时");
        SpannableStringBuilder builder3 = getBlackText("，请进行");
        SpannableStringBuilder span3 = new SpannableStringBuilder("实名认证");
        SpannableStringBuilder builder4 = getBlackText("解除限制。");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ForegroundColorSpan(Color.RED), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span3.setSpan(new ForegroundColorSpan(Color.RED), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span).append(builder2).append(span2).append(builder3).append(span3).append(builder4);
        return builder;
    }

    /**
     * Warning that a visitor is nearing the limit; start is the allowed hours and now is the
     * minutes already played.
     */
    public static CharSequence getVisitorTimeWillHint(double start, int now) {
        String timestrhour = "";
        if (start > 1) {
            timestrhour = start + "小时";
        } else {
            timestrhour = (int) (start * 60) + "分钟";
        }
        // Minutes above 60 become float hours, for example 90 gives "1.5小时"; exactly 60 stays
        // "60分钟".
        String timeunit = now > 60 ? now / 60f + "小时" : now + "分钟";
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，未实名认证的玩家累积游戏时间");
        SpannableStringBuilder span = new SpannableStringBuilder("不能超过" + timestrhour);
        SpannableStringBuilder builder2 = getBlackText("。您今天的游戏时间已");
        SpannableStringBuilder span2 = new SpannableStringBuilder("累计" + timeunit);
        SpannableStringBuilder builder3 = getBlackText("，请及时下线避免损失。");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ForegroundColorSpan(Color.RED), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span).append(builder2).append(span2).append(builder3);
        return builder;
    }


    /**
     * Short notice for the non-forced mode: only the requirement sentence, with its final phrase
     * in red.
     */
    public static CharSequence getUnforceHint() {
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder span = new SpannableStringBuilder("实名认证。");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        return builder;
    }

    /**
     * Notice for the forced mode saying unverified users cannot play; it contains no numbers.
     */
    public static CharSequence getforceVisitorHint() {
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，网游用户需要使用有效身份证件进行");
        SpannableStringBuilder span = new SpannableStringBuilder("实名认证");
        SpannableStringBuilder builder2 = getBlackText("。无实名认证的用户");
        SpannableStringBuilder span2 = new SpannableStringBuilder("无法游玩游戏");
        SpannableStringBuilder builder3 = getBlackText("。");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ForegroundColorSpan(Color.RED), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span).append(builder2).append(span2).append(builder3);
        return builder;
    }

    /**
     * Login notice for minors: the daily playtime limit plus a no-login window taken from
     * canloginList. Returns null unless canplay is positive and the list has at least two entries.
     * Only the first two entries are used, joined with " - ".
     */
    public static CharSequence getCpPlaytimeLoginHint(double canplay, List<String> canloginList) {
        SpannableStringBuilder builder = null;
        if (canplay > 0 && canloginList != null && canloginList.size() >= 2) {
            String timestrhour = "";
            if (canplay > 1) {
                timestrhour = canplay + "小时";
            } else {
                timestrhour = (int) (canplay * 60) + "分钟";
            }
            String timestrlogin = canloginList.get(0) + " - " + canloginList.get(1);

            // These fixed pieces are not passed through getBlackText, so they carry no color span
            // of their own and show in the view's text color.
            builder = new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder span1 = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder span2 = new SpannableStringBuilder("的玩家被纳入防沉迷系统，每日游戏不能超过");
            SpannableStringBuilder span3 = new SpannableStringBuilder(timestrhour);
            SpannableStringBuilder span4 = new SpannableStringBuilder("，每日");
            SpannableStringBuilder span5 = new SpannableStringBuilder(timestrlogin);
            SpannableStringBuilder span6 = new SpannableStringBuilder("，不能登录游戏 , 请合理安排游戏时间。");
            span1.setSpan(new ForegroundColorSpan(Color.RED), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new ForegroundColorSpan(Color.RED), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span5.setSpan(new ForegroundColorSpan(Color.RED), 0, span5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(span1).append(span2).append(span3).append(span4).append(span5).append(span6);
        }
        return builder;
    }

    /**
     * Warning that a minor is nearing the daily limit. If canplay or played is not positive, the
     * generic black sentence without numbers is returned.
     */
    public static CharSequence getCpPlaytimeWeakHint(double canplay, int played) {
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，未满18周岁的玩家每日限制游戏时间。您的在线时间即将达到限制，请及时下线避免损失。");
        if (canplay > 0 && played > 0) {
            String timestrhour = "";
            if (canplay > 1) {
                timestrhour = canplay + "小时";
            } else {
                timestrhour = (int) (canplay * 60) + "分钟";
            }
            // Replaces the default text. played is shown as raw minutes with no hour conversion,
            // for example 75 gives "75分钟".
            builder = getBlackText("根据国家相关法规，");
            SpannableStringBuilder span1 = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder span2 = getBlackText("的玩家每日游戏时间不能超过");
            SpannableStringBuilder span3 = new SpannableStringBuilder(timestrhour);
            SpannableStringBuilder span4 = getBlackText("。您今天的时间已累计");
            SpannableStringBuilder span5 = new SpannableStringBuilder(played + "分钟");
            SpannableStringBuilder span6 = new SpannableStringBuilder("，请及时下线避免损失。");
            span1.setSpan(new ForegroundColorSpan(Color.RED), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new ForegroundColorSpan(Color.RED), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span5.setSpan(new ForegroundColorSpan(Color.RED), 0, span5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span1).append(span2).append(span3).append(span4).append(span5).append(span6);
        }


        return builder;
    }

    /**
     * Notice that a minor's daily time is used up. When canplay is 0 or below, a generic phrase
     * replaces the number instead of printing "0分钟".
     */
    public static CharSequence getCpPlaytimeTimeendHint(double canplay) {
        String timestrhour = "";
        if (canplay <= 0) {
            timestrhour = "允许游玩的时间";
        } else if (canplay > 1) {
            timestrhour = canplay + "小时";
        } else {
            timestrhour = (int) (canplay * 60) + "分钟";
        }

        SpannableStringBuilder builder = getBlackText("根据国家相关法规，");
        SpannableStringBuilder span1 = new SpannableStringBuilder("未满18周岁");
        SpannableStringBuilder span2 = getBlackText("的玩家每日游戏时间不能超过");
        SpannableStringBuilder span3 = new SpannableStringBuilder(timestrhour);
        SpannableStringBuilder span4 = getBlackText("，您今天的时间已");
        SpannableStringBuilder span5 = new SpannableStringBuilder("超时");
        SpannableStringBuilder span6 = new SpannableStringBuilder("，请下线休息。");
        span1.setSpan(new ForegroundColorSpan(Color.RED), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span3.setSpan(new ForegroundColorSpan(Color.RED), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span5.setSpan(new ForegroundColorSpan(Color.RED), 0, span5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span1).append(span2).append(span3).append(span4).append(span5).append(span6);

        return builder;
    }


    /**
     * Curfew notice. curfew must hold exactly two entries, start and end, which are joined with
     * "-"; otherwise the generic black sentence is returned.
     */
    public static CharSequence getCpCurfewHint(List<String> curfew) {
        SpannableStringBuilder builder = getBlackText("根据国家相关法规，根据国家相关法规规定，未满18周岁的玩家在该时间段无法游玩游戏。");

        if (curfew != null && curfew.size() == 2) {
            builder = new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder span1 = new SpannableStringBuilder("未满18周岁");
            SpannableStringBuilder span2 = getBlackText("的玩家");
            SpannableStringBuilder span3 = new SpannableStringBuilder(curfew.get(0) + "-" + curfew.get(1));
            span1.setSpan(new ForegroundColorSpan(Color.RED), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span3.setSpan(new ForegroundColorSpan(Color.RED), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The closing words are appended as a plain String with no span.
            builder.append(span1).append(span2).append(span3).append("不能登陆游戏。");
        }
        return builder;
    }

    /**
     * Wraps content in a black span over its whole length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * appended after it from taking on black, so red pieces appended next keep only their own
     * color.
     */
    public static SpannableStringBuilder getBlackText(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Payment notice: the first sentence carries no span, and the part saying payment cannot be
     * made is red.
     */
    public static CharSequence getPayLimit() {
        SpannableStringBuilder builderFather = new SpannableStringBuilder("根据国家相关法规，请先进行实名验证。");
        SpannableStringBuilder span = new SpannableStringBuilder("未完成将无法进行付款");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderFather.append(span);

        return builderFather;
    }
}
