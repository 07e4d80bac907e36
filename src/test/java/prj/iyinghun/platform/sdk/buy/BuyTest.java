/*
 * Tests the SDK's purchase paths against the local PlatformServer. These are the native
 * BuyActivity screen, the web pay center with its JavaScript bridge, a server order handed to the
 * channel, the real-name pay limit, order validation, and the product list calls. setUp runs init
 * before every test, waits for code 64, sets the uid buyer1 and closes the V3 verification. It
 * then clears the static codes and results lists that recorder fills. Tests assert on those lists,
 * on the requests the server logged for each path, and on the intents activities start. The
 * IS_BUY_ACTIVITY metadata chooses between the native screen and the web pages.
 */
package prj.iyinghun.platform.sdk.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.SdkStatusManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface;
import prj.iyinghun.platform.sdk.ui.webview.BuyWebViewActivity;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;
import prj.iyinghun.platform.sdk.ui.webview.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    /**
     * The lists are static so any recorder lambda can append to them. setUp clears both after
     * init, so indexes in a test body count from that test's first callback.
     */
    static final List<Integer> codes = new ArrayList<>();
    static final List<JSONObject> results = new ArrayList<>();
    Activity game;
    PlatformServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestYH_Application.server;
        // The size is taken just before init, so the wait ends on this init's own callback and not
        // on one left by an earlier test.
        final int before = codes.size();
        YH_Platform.getInstance().init(game, 6, false, "1.0.0", recorder());
        runUntil(() -> codes.size() > before);
        assertEquals(64, (int) codes.get(codes.size() - 1));
        UserInfo.getInstance().setUid("buyer1");
        // The V3 verification is closed for every test; payLimitStopsAnUnverifiedPlayerAndAMinor
        // opens it and resets it in its finally block.
        InitData.getInitData().getContent().getIs_verify_v3().setOpen("0");
        codes.clear();
        results.clear();
    }

    @Test
    public void signKeyAndPaySignKeepTheirOwnValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // YH_SIGN_KEY is put into metadata at run time. getSignKey must return that value while
        // getPaySign still returns yh-pay-sign.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("YH_SIGN_KEY", "yh-sign-key");
        assertEquals("yh-sign-key", SdkInfo.getInstance().getSignKey());
        assertEquals("yh-pay-sign", SdkInfo.getInstance().getPaySign());
    }

    @Test
    public void payScreenStartsThePayAppAndReportsTheResult() throws Exception {
        server.setPaySwitch(true);
        // With the pay switch on and IS_BUY_ACTIVITY set, buy starts BuyActivity;
        // webPayCenterPaysThroughTheBridge shows that without the key it starts WebViewActivity.
        setBuyActivity(true);
        YH_Platform.getInstance().buy(game, order(), recorder());
        Intent screen = nextStarted(game);
        assertEquals(BuyActivity.class.getName(), screen.getComponent().getClassName());
        List<Map<String, String>> isOpen = server.requests("/api/init");
        // The order's amount, 600 from order(), is also sent to /api/init as part of buy.
        assertEquals("600", isOpen.get(isOpen.size() - 1).get("amount"));

        ActivityController<BuyActivity> buy = Robolectric.buildActivity(BuyActivity.class, screen).setup();
        BuyActivity activity = buy.get();
        // Selecting iyh_wx_view and then confirming requests the order with payType 2000 and
        // starts the order page.
        activity.findViewById(UIManager.getID(activity, "iyh_wx_view")).performClick();
        activity.findViewById(UIManager.getID(activity, "iyh_btn_ok")).performClick();
        Intent page = nextStarted(activity);
        List<Map<String, String>> requests = server.requests("/pay/request");
        Map<String, String> req = requests.get(requests.size() - 1);
        assertEquals("2000", req.get("payType"));
        assertEquals("cp-1", req.get("cpOrderId"));
        // The created order id is read from YH_Common's extra data; on the server it stays unpaid
        // until markPaid below.
        String orderId = (String) YH_Common.getInstance().getExtraData().get("yh_order_id");
        assertFalse(server.order(orderId).getBoolean("paid"));

        // the order's page runs in BuyWebViewActivity: web pages stay in it, the pay scheme goes to the pay app
        ActivityController<BuyWebViewActivity> web = Robolectric.buildActivity(BuyWebViewActivity.class, page).setup();
        WebView webView = findWebView(web.get());
        assertEquals(page.getStringExtra("PARAM_URL"), shadowOf(webView).getLastLoadedUrl());
        // A load of the order page itself starts no activity.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page.getStringExtra("PARAM_URL"), null);
        assertNull(shadowOf(web.get()).getNextStartedActivity());
        String payUrl = BuyManager.decodedValue + "prepayid=" + orderId;
        // A url built from BuyManager.decodedValue goes out as an ACTION_VIEW intent carrying that
        // exact url.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, payUrl, null);
        Intent payApp = shadowOf(web.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payApp.getAction());
        assertEquals(payUrl, payApp.getDataString());

        // the order page's button, once the server has the payment: 32
        String url = page.getStringExtra("PARAM_URL");
        // The code passed to back2Game is parsed from the HTML the server serves at the page url,
        // so the test follows whatever the server renders.
        server.markPaid(orderId);
        ((BuyJSInterface) shadowOf(webView).getJavascriptInterface("android")).back2Game(pageBackCode(url));
        // Pausing and resuming, as when the player returns from the pay app, produces the first
        // callback: 32, with the order paid and back2Game called.
        buy.pause().resume();
        assertEquals(32, (int) codes.get(0));

        // a second screen closed by the player gives 34
        BuyActivity again = Robolectric.buildActivity(BuyActivity.class, screen).setup().get();
        again.findViewById(UIManager.getID(again, "iyh_btn_close")).performClick();
        assertEquals(34, (int) codes.get(1));
    }

    @Test
    public void aPayWhoseLoadingDialogIsGoneStillFreesTheConfirmButton() throws Exception {
        server.setPaySwitch(true);
        setBuyActivity(true);
        YH_Platform.getInstance().buy(game, order(), recorder());
        Intent screen = nextStarted(game);
        ActivityController<BuyActivity> buy = Robolectric.buildActivity(BuyActivity.class, screen).setup();
        buy.get().findViewById(UIManager.getID(buy.get(), "iyh_btn_ok")).performClick();
        nextStarted(buy.get());
        // the loading dialog's window went away while the player was in the pay app
        BuyActivity.progressDialog.dismiss();
        buy.pause().resume();
        assertEquals(37, (int) codes.get(0));

        // The request count is taken before the second screen, so the +1 check proves a fresh
        // confirm click still sends an order request.
        int orders = server.requests("/pay/request").size();
        BuyActivity again = Robolectric.buildActivity(BuyActivity.class, screen).setup().get();
        again.findViewById(UIManager.getID(again, "iyh_btn_ok")).performClick();
        nextStarted(again);
        assertEquals(orders + 1, server.requests("/pay/request").size());
    }

    @Test
    public void payPageClosesWhenNoAppOpensItsLink() throws Exception {
        server.setPaySwitch(true);
        setBuyActivity(false);
        YH_Platform.getInstance().buy(game, order(), recorder());
        // Without IS_BUY_ACTIVITY, buy starts WebViewActivity, so BuyWebViewActivity is built by
        // hand with the same PARAM_URL.
        Intent page = new Intent(game, BuyWebViewActivity.class).putExtra("PARAM_URL", nextStarted(game).getStringExtra("PARAM_URL"));
        BuyWebViewActivity web = Robolectric.buildActivity(BuyWebViewActivity.class, page).setup().get();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the mqqapi link finds no app and the page activity must finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = findWebView(web);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "mqqapi://forward/url?version=1", null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPayCenterPaysThroughTheBridge() throws Exception {
        server.setPaySwitch(true);
        setBuyActivity(false);
        YH_Platform.getInstance().buy(game, order(), recorder());
        Intent center = nextStarted(game);
        assertEquals(WebViewActivity.class.getName(), center.getComponent().getClassName());
        // The center url carries total_fee and product from order(); the expected string has the
        // product name unencoded.
        assertEquals(server.url() + "/pay/center?total_fee=600&product=新手礼包", center.getStringExtra("PARAM_URL"));

        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, center).setup();
        WebView webView = findWebView(web.get());
        assertEquals(center.getStringExtra("PARAM_URL"), shadowOf(webView).getLastLoadedUrl());
        // the page's Alipay button
        JavaInterface bridge = (JavaInterface) shadowOf(webView).getJavascriptInterface("android");
        // invokePay with 1000 and the bridge's own pay params requests an order with payType 1000
        // and opens BuyWebViewActivity for it.
        bridge.invokePay(1000, bridge.getPayParams());
        Intent page = nextStarted(web.get());
        assertEquals(BuyWebViewActivity.class.getName(), page.getComponent().getClassName());
        List<Map<String, String>> requests = server.requests("/pay/request");
        assertEquals("1000", requests.get(requests.size() - 1).get("payType"));

        // back from the pay app with no answer from the order page: 37, the result is whatever the server gets
        web.pause().resume();
        // The pay center itself reports 37 after the resume and finishes.
        assertEquals(37, (int) codes.get(0));
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void serverOrderGoesToTheChannelsPay() throws Exception {
        // With the pay switch off, buy shows no SDK screen; it creates the order on the server and
        // writes yh_order_id and sign into the caller's map.
        server.setPaySwitch(false);
        HashMap<String, Object> order = order();
        YH_Platform.getInstance().buy(game, order, recorder());
        runUntil(() -> order.get("yh_order_id") != null);
        String orderId = (String) order.get("yh_order_id");
        JSONObject created = server.order(orderId);
        assertEquals("cp-1", created.getString("cpOrderId"));
        assertFalse(created.getBoolean("paid"));
        assertFalse(((String) order.get("sign")).isEmpty());
        // the test channel takes no payment and never answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A full second of main-looper time passes with no callback queued.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void payLimitStopsAnUnverifiedPlayerAndAMinor() throws Exception {
        YH_Platform.getInstance().getUserInfo(game, recorder());
        runUntil(() -> !codes.isEmpty());
        InitData.Content.VerifyV3 v3 = InitData.getInitData().getContent().getIs_verify_v3();
        // The original limit values are kept so the finally block can restore them for later
        // tests.
        String fork = v3.getFork_limit_pay(), sdkLimit = v3.getSdk_pay_limit();
        v3.setOpen("1");
        v3.setFork_limit_pay("1");
        v3.setSdk_pay_limit("1");
        UserInfo.getInstance().setReal_name("name");
        UserInfo.getInstance().setIdCard("110101200001011234");
        codes.clear();
        results.clear();
        // PlatformServer's private server field is read by reflection so this test can add its own
        // /api/preRequest handler further down.
        Field f = PlatformServer.class.getDeclaredField("server");
        f.setAccessible(true);
        HttpServer http = (HttpServer) f.get(server);
        try {
            server.setPaySwitch(false);
            YH_Platform.getInstance().buy(game, order(), recorder());
            runUntil(() -> !codes.isEmpty());
            // With the limits on and buyer1 not yet real-named on the server, buy fails with 33
            // and this msg after sending userId buyer1 to /api/preRequest.
            assertEquals(33, (int) codes.get(0));
            assertEquals("充值失败，未实名认证的账号暂不能充值", results.get(0).getString("msg"));
            List<Map<String, String>> requests = server.requests("/api/preRequest");
            assertEquals("buyer1", requests.get(requests.size() - 1).get("userId"));

            server.realName("buyer1");
            HashMap<String, Object> order = order();
            YH_Platform.getInstance().buy(game, order, recorder());
            runUntil(() -> order.get("yh_order_id") != null);
            // Once the server knows buyer1 as real-named, the order goes through without a further
            // callback, so codes still holds only the first 33.
            assertEquals(1, codes.size());

            // a minor, real-named through the SDK: the server's ret 2 shows its hint, 暂不充值 gives 33
            UserInfo.getInstance().setUid("minor1");
            // realNameRegister for minor1 reports 36 as the second callback before the next buy.
            SdkStatusManager.getInstance().realNameRegister("李四", "110101201501017758", recorder());
            runUntil(() -> codes.size() == 2);
            assertEquals(36, (int) codes.get(1));
            YH_Platform.getInstance().buy(game, order(), recorder());
            ArrayList<View> refuse = new ArrayList<>();
            // Polls the latest AlertDialog's view tree for the 暂不充值 text; clicking that view must
            // give 33 and close the hint.
            runUntil(() -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                if (d != null) d.getWindow().getDecorView().findViewsWithText(refuse, "暂不充值", View.FIND_VIEWS_WITH_TEXT);
                return !refuse.isEmpty();
            });
            AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
            refuse.get(0).performClick();
            assertEquals(33, (int) codes.get(2));
            assertFalse(hint.isShowing());

            // a gateway page in place of the server's answer fails the pay too
            http.createContext("/api/preRequest", ex -> {
                byte[] page = "<html>502 Bad Gateway</html>".getBytes("UTF-8");
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            try {
                YH_Platform.getInstance().buy(game, order(), recorder());
                runUntil(() -> codes.size() == 4);
                // A body that is not the expected JSON still ends the buy with 33 as the fourth
                // callback.
                assertEquals(33, (int) codes.get(3));
            } finally {
                http.removeContext("/api/preRequest");
            }
        } finally {
            // Runs even after a failed assertion, because InitData and UserInfo keep their values
            // for the rest of the run.
            v3.setOpen("0");
            v3.setFork_limit_pay(fork);
            v3.setSdk_pay_limit(sdkLimit);
            UserInfo.getInstance().setReal_name("");
            UserInfo.getInstance().setIdCard("");
        }
    }

    @Test
    public void orderMissingAKeyFailsWith33AndTheNextBuyRuns() throws Exception {
        server.setPaySwitch(false);
        HashMap<String, Object> noLevel = order();
        noLevel.remove("role_level");
        YH_Platform.getInstance().buy(game, noLevel, recorder());
        // No runUntil is needed: without role_level, buy calls back 33 before it returns.
        assertEquals(Arrays.asList(33), codes);
        // channel 17 reports the pay and needs cp_order_id
        Field channel = SdkInfo.class.getDeclaredField("channelID");
        channel.setAccessible(true);
        String before = (String) channel.get(SdkInfo.getInstance());
        channel.set(SdkInfo.getInstance(), "17");
        try {
            HashMap<String, Object> noCpOrder = order();
            noCpOrder.remove("cp_order_id");
            YH_Platform.getInstance().buy(game, noCpOrder, recorder());
            assertEquals(Arrays.asList(33, 33), codes);
        } finally {
            channel.set(SdkInfo.getInstance(), before);
        }
        // A complete order after the two rejections still gets a server order id, so a rejected
        // order does not block later buys.
        HashMap<String, Object> order = order();
        YH_Platform.getInstance().buy(game, order, recorder());
        runUntil(() -> order.get("yh_order_id") != null);
    }

    @Test
    public void productListQueryAndExchange() throws Exception {
        YH_Platform.getInstance().getProductList(game, recorder());
        runUntil(() -> codes.size() == 1);
        assertEquals(64, (int) codes.get(0));
        // The product list returns 64, with productList equal to the server config's products
        // array.
        assertEquals(server.config().getJSONArray("products").toString(), results.get(0).getJSONArray("productList").toString());

        YH_Platform.getInstance().exchangeProduct(game, "NO-SUCH-CODE", recorder());
        runUntil(() -> codes.size() == 2);
        // An unknown exchange code gives 0; after addExchangeCode the valid code gives 1 with the
        // product's pid.
        assertEquals(0, (int) codes.get(1));
        server.addExchangeCode("GIFT-1", "p1002");
        YH_Platform.getInstance().exchangeProduct(game, "GIFT-1", recorder());
        runUntil(() -> codes.size() == 3);
        assertEquals(1, (int) codes.get(2));
        assertEquals("p1002", results.get(2).getString("pid"));

        YH_Platform.getInstance().queryProduct(game, Arrays.asList("p1001", "p1002"), recorder());
        runUntil(() -> codes.size() == 4);
        assertEquals(64, (int) codes.get(3));
        JSONArray owned = results.get(3).getJSONArray("productInfo");
        // Of the two products asked about, only p1002, exchanged above, comes back in productInfo.
        assertEquals(1, owned.length());
        assertEquals("p1002", owned.getJSONObject(0).getString("pid"));
    }

    /** The code the page's button hands to android.back2Game. */
    static int pageBackCode(String url) throws Exception {
        // Fetches the page over HTTP and takes the number from its first back2Game(n) call; the
        // test fails if the page has none.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("back2Game\\((\\d+)\\)").matcher(new String(in.readAllBytes(), "UTF-8"));
            assertTrue(m.find());
            return Integer.parseInt(m.group(1));
        }
    }

    static WebView findWebView(Activity activity) {
        // The WebView is expected to be the first child of the activity's content view.
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    /**
     * Returns a fresh complete order each call. The amount 600 and product p1002 feed the
     * assertions above, and the validation test removes cp_order_id and role_level.
     */
    static HashMap<String, Object> order() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("amount", "600");
        order.put("product_id", "p1002");
        order.put("product_name", "新手礼包");
        order.put("product_count", "1");
        order.put("role_id", "r1");
        order.put("role_name", "role1");
        order.put("server_id", "s1");
        order.put("role_level", "10");
        order.put("vip_level", "0");
        order.put("cp_order_id", "cp-1");
        order.put("notify_url", TestYH_Application.server.url() + "/notify");
        return order;
    }

    static void setBuyActivity(boolean on) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Off is expressed by removing the key, not by setting a false value.
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (on) {
            meta.putString("IS_BUY_ACTIVITY", "true");
        } else {
            meta.remove("IS_BUY_ACTIVITY");
        }
    }

    static prj.iyinghun.platform.sdk.iapi.ICallback recorder() {
        // Every callback, whatever call it answers, is appended to both shared lists in arrival
        // order.
        return (code, data) -> {
            codes.add(code);
            results.add(data);
        };
    }

    /** The next activity that a starts (10 s at most). */
    static Intent nextStarted(Activity a) throws InterruptedException {
        // Peeking leaves the intent queued; getNextStartedActivity then removes it, so a later
        // call sees the following start.
        runUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
