package prj.iyinghun.platform.sdk.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import prj.iyinghun.platform.sdk.buy.product.ProductBuy;
import prj.iyinghun.platform.sdk.buy.product.WebPayBuy;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;

public class PayTypeFactoryTest {

    private static int payType(ProductBuy buy) {
        return ((WebPayBuy) buy).payType;
    }

    @Test
    public void unknownFollowsTheChosenTypeUntilReset() {
        JavaInterface.setType(1000);
        PayTypeFactory.reset();
        ProductBuy ali = PayTypeFactory.create(PayTypeFactory.PayType.UNKNOWN);
        assertEquals(1000, payType(ali));

        JavaInterface.setType(2000);
        assertSame(ali, PayTypeFactory.create(PayTypeFactory.PayType.UNKNOWN));
        PayTypeFactory.reset();
        assertEquals(2000, payType(PayTypeFactory.create(PayTypeFactory.PayType.UNKNOWN)));

        JavaInterface.setType(3000);
        PayTypeFactory.reset();
        assertNull(PayTypeFactory.create(PayTypeFactory.PayType.UNKNOWN));
        assertEquals(1000, payType(PayTypeFactory.create(PayTypeFactory.PayType.ALIPAY)));
        PayTypeFactory.reset();
    }
}
