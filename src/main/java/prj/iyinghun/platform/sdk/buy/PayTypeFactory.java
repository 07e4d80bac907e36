/*
 * Creates and caches the one purchase object used for a payment, turning a pay type into a
 * WebPayBuy.
 */
package prj.iyinghun.platform.sdk.buy;

import prj.iyinghun.platform.sdk.buy.product.ProductBuy;
import prj.iyinghun.platform.sdk.buy.product.WebPayBuy;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;

/**
 * 按支付类型创建支付对象；reset 之前 create 返回同一个对象
 */
public class PayTypeFactory {

    /**
     * code 为下单时的 payType，同 JavaInterface.getType()：1000 支付宝，2000 微信
     */
    public enum PayType {
        UNKNOWN(0), ALIPAY(1000), WEIXIN(2000);

        final int code;

        PayType(int code) {
            this.code = code;
        }
    }

    private static ProductBuy productBuy;

    public static void reset() {
        productBuy = null;
    }

    /**
     * UNKNOWN 时按 JavaInterface.getType()（支付界面或网页选择的类型）选择；不支持的类型返回 null
     */
    public static ProductBuy create(PayType payType) {
        // Once an object is cached, the payType argument is ignored until reset; for example,
        // create(WEIXIN) after create(ALIPAY) still returns the ALIPAY object.
        if (productBuy == null) {
            if (payType == PayType.UNKNOWN) {
                for (PayType type : PayType.values()) {
                    // Example: if getType() returns 2000, WEIXIN is chosen. A value that matches
                    // no code leaves UNKNOWN, so null is returned and nothing is cached, which
                    // lets a later call try again.
                    if (type.code == JavaInterface.getType()) {
                        payType = type;
                    }
                }
            }
            if (payType != PayType.UNKNOWN) {
                productBuy = new WebPayBuy(payType.code);
            }
        }
        return productBuy;
    }
}
