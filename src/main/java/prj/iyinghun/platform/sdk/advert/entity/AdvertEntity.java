/*
 * Plain holder of event data; the three parts are final and created with the object, so they are
 * never null.
 */
package prj.iyinghun.platform.sdk.advert.entity;

/**
 * 广告/统计上报的数据，各部分在创建时即生成
 */
public class AdvertEntity {

    public final Login login = new Login();
    public final Buy buy = new Buy();
    public final Register register = new Register();

    public static class Login {
        public String uid = "";        // 平台用户id
    }

    public static class Buy {
        public int amount;             // 支付金额
        public boolean isSuccess;      // 是否支付成功
    }

    public static class Register {
        public boolean isRepeat;       // 是否重复注册
    }
}
