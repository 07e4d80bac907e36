/*
 * Tests the game spirit, SVIP and privacy-link web windows as DialogFragments on a Robolectric
 * activity backed by the in-process PlatformServer. start restores the init config from the file
 * at PlatformServer.CONFIG, re-initialises the SDK, and logs in role r1 of user u1, whose fields
 * show up as URL parameters in the loaded pages. js calls the bridge object registered on a
 * WebView the way a page script would. fragment waits for a tagged fragment and flushes pending
 * transactions before returning it.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

import platform.server.PlatformServer;
import prj.iyinghun.platform.sdk.TestYH_Application;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.ui.mwebview.InputTextDialog;

/** 游戏精灵、SVIP 网页窗口 (yhGameSpirit 桥、输入条、论坛 / 全屏页) 与启动隐私协议中的链接 */
@RunWith(RobolectricTestRunner.class)
public class WebWindowsTest {
    private Activity activity;
    private PlatformServer server;
    /**
     * Callback codes in arrival order. Init adds 64 and getUserInfo adds 100 plus its code, so a
     * size above 1 means the user-info callback has arrived.
     */
    private final ArrayList<Integer> codes = new ArrayList<>();

    /** 服务端 init 配置取回文件中的 (前面的测试可能改过; 游戏精灵地址仍用服务端已指向自身的), 重新初始化; 已登录用户 u1, 角色 r1 */
    @Before
    public void start() throws Exception {
        server = TestYH_Application.server;
        JSONObject init = new JSONObject(new String(Files.readAllBytes(Paths.get(PlatformServer.CONFIG)), StandardCharsets.UTF_8)).getJSONObject("init");
        init.getJSONObject("content").put("gameSpiritUrl", server.config().getJSONObject("init").getJSONObject("content").getString("gameSpiritUrl"));
        server.config().put("init", init);
        // Reset so that init runs again for this new activity and reports 64.
        YH_Common.getInstance().setInitStatus(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YH_Platform.getInstance().init(activity, 6, false, "", (code, data) -> codes.add(code));
        runUntil(() -> codes.contains(64));
        UserInfo.getInstance().setUid("u1");
        UserInfo.getInstance().setToken("t1");
        HashMap<String, Object> role = new HashMap<>();
        role.put("uid", "u1");
        role.put("rid", "r1");
        // The role and server names contain a space and non-ASCII text to test URL encoding; the
        // space becomes + in the query.
        role.put("rn", "剑 客");
        role.put("sid", "s1");
        role.put("sn", "一区");
        role.put("rl", "10");
        role.put("vl", "2");
        YH_Platform.getInstance().onLoginRoleInfo(activity, role);
    }

    @Test
    public void gameSpiritBridgeCopiesInputsOpensForumAndPageAndCloses() throws Exception {
        assertTrue(YH_Platform.getInstance().isShowGameSpiritButton());
        YH_Platform.getInstance().showGameSpirit(activity);
        DialogFragment spirit = fragment("gameSpirit");
        WebView web = (WebView) ((ViewGroup) spirit.getView()).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // Parameters appear in a fixed order, built from the ids 1001, 2001 and 3001 and the role
        // fields. startsWith allows further trailing parameters.
        assertTrue(url, url.startsWith(server.url() + "/spirit?s_game_id=1001&s_app_id=2001&s_channel_id=3001&role_id=r1&user_id=u1&service_id=s1&role_name=%E5%89%91+%E5%AE%A2&vip=2&role_rank=10"));

        js(web, "copyText", "礼包码");
        assertEquals("礼包码", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // 原生输入条: 带入输入框原值, 确定后把文字写回页面
        js(web, "setInputID", "旧");
        // The input bar reuses the gameSpirit tag, so fragment now returns a
        // WebInputFragmentManager.
        DialogFragment input = fragment("gameSpirit");
        assertTrue(input instanceof WebInputFragmentManager);
        ViewGroup bar = (ViewGroup) ((ViewGroup) input.getView()).getChildAt(0);
        EditText edit = (EditText) bar.getChildAt(0);
        assertEquals("旧", edit.getText().toString());
        edit.setText("新\"的");
        // Child 0 of the bar is the EditText and child 1 is the confirm button.
        bar.getChildAt(1).performClick();
        runUntil(() -> !input.isAdded());
        // The text is written back as a JavaScript string literal, with its embedded double quote
        // escaped by a backslash.
        assertEquals("javascript:setInputValue(\"新\\\"的\");", shadowOf(web).getLastLoadedUrl());

        // 论坛: 带 token 与账号, 有导航条, 关闭键关闭
        js(web, "showForum", server.url() + "/bbs");
        DialogFragment forum = fragment("gameSpirit");
        assertTrue(forum instanceof BbsFragmentManager);
        WebView forumWeb = findWebView(forum.getView());
        // For a page on this server, bnsdk_token and bn_account are appended to the forum URL. The
        // next test shows that other hosts get neither.
        assertEquals(server.url() + "/bbs?bnsdk_token=t1&bn_account=u1", shadowOf(forumWeb).getLastLoadedUrl());
        forum.getView().findViewById(UIManager.getID(activity, "yh_btn_close")).performClick();
        runUntil(() -> !forum.isAdded());

        // 全屏页: 带角色参数, 无导航条, 页面的 pclose 指令关闭
        js(web, "showWebView", server.url() + "/page?a=1", true, false);
        DialogFragment page = fragment("gameSpirit");
        // With no navigation bar, the fragment's root view is the WebView itself.
        WebView pageWeb = (WebView) page.getView();
        assertTrue(shadowOf(pageWeb).getLastLoadedUrl(), shadowOf(pageWeb).getLastLoadedUrl().startsWith(server.url()
                + "/page?a=1&s_game_id=1001&s_app_id=2001&s_channel_id=3001&s_uid=u1&s_token=t1&s_rid=r1&s_rn=%E5%89%91+%E5%AE%A2&s_rl=10&s_sid=s1&s_sn=%E4%B8%80%E5%8C%BA&s_vip=2"));
        // Simulates the page navigating to the pclose command URL; the WebViewClient intercepts it
        // and closes the window.
        shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, "f23ed13e://pclose");
        runUntil(() -> !page.isAdded());

        js(web, "closeWebView");
        // closeWebView through the bridge dismisses the spirit fragment itself.
        runUntil(() -> !spirit.isAdded());
    }

    @Test
    public void gameSpiritOpensOtherSitesWithoutTheSessionToken() throws Exception {
        YH_Platform.getInstance().showGameSpirit(activity);
        WebView web = (WebView) ((ViewGroup) fragment("gameSpirit").getView()).getChildAt(0);
        js(web, "showForum", "https://forum.example.org/bbs");
        // Nothing is appended for a host other than the server.
        assertEquals("https://forum.example.org/bbs", shadowOf(findWebView(fragment("gameSpirit").getView())).getLastLoadedUrl());
        js(web, "showWebView", "https://page.example.org/page", true, false);
        String url = shadowOf(findWebView(fragment("gameSpirit").getView())).getLastLoadedUrl();
        // Only the game ids and role fields are appended. The s_uid and s_token parameters seen
        // for the server's own page are absent, so s_rid follows s_channel_id directly.
        assertTrue(url, url.startsWith("https://page.example.org/page?s_game_id=1001&s_app_id=2001&s_channel_id=3001&s_rid=r1&"));
    }

    @Test
    public void inputTextDialogPrefillsAndHandsTheTextToItsParent() throws Exception {
        YH_Platform.getInstance().showGameSpirit(activity);
        DialogFragment spirit = fragment("gameSpirit");
        WebView web = (WebView) ((ViewGroup) spirit.getView()).getChildAt(0);
        InputTextDialog input = new InputTextDialog();
        // bindParent hands the confirmed text to the spirit fragment, which loads it into its
        // WebView as setInputValue.
        input.bindParent((BaseDialog) spirit, "旧");
        input.show(activity.getFragmentManager(), "inputText");
        ViewGroup bar = (ViewGroup) ((ViewGroup) fragment("inputText").getView()).getChildAt(0);
        EditText edit = (EditText) bar.getChildAt(0);
        assertEquals("旧", edit.getText().toString());
        edit.setText("新");
        bar.getChildAt(1).performClick();
        runUntil(() -> !input.isAdded());
        assertEquals("javascript:setInputValue(\"新\");", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void svipWindowOpensOnUserInfoUrlWithGameIdsAndCloses() throws Exception {
        YH_Platform.getInstance().getUserInfo(activity, (code, data) -> codes.add(100 + code));
        // The SVIP checks run only after the user-info callback has arrived.
        runUntil(() -> codes.size() > 1);
        assertTrue(YH_Platform.getInstance().isShowSvipButton());
        YH_Platform.getInstance().showSvipWindow(activity);
        DialogFragment svip = fragment("sVipWindow");
        WebView web = (WebView) ((ViewGroup) svip.getView()).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.url()
                + "/spirit?svip=1&game_id=1001&app_id=2001&channel_id=3001&user_id=u1&game_role_id=r1&game_role_name=%E5%89%91+%E5%AE%A2&server=s1"));
        js(web, "closeWebView");
        runUntil(() -> !svip.isAdded());
    }

    @Test
    public void startProtocolLinkOpensWebViewDialogWithNavBar() throws Exception {
        // Even with an empty permission list, the start protocol prompt appears, and its content
        // text holds two clickable links.
        YH_Platform.getInstance().onRequestRunPermission(activity, new ArrayList<String>(), (code, data) -> codes.add(code));
        DialogFragment prompt = fragment("start_protocol");
        TextView content = prompt.getDialog().findViewById(UIManager.getID(activity, "yh_tv_content"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The second link opens the privacy page in an fsWebView fragment.
        links[1].onClick(content);
        DialogFragment dialog = fragment("fsWebView");
        WebView web = findWebView(dialog.getView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/index/privacy?gameId=1001&appId=2001&channelId=3001&gv="));
        dialog.getView().findViewById(UIManager.getID(activity, "yh_btn_back")).performClick();
        runUntil(() -> !dialog.isAdded());
        // The back button closes only the web view: the prompt stays added, and code 66 has not
        // been reported.
        assertTrue(prompt.isAdded());
        assertFalse(codes.contains(66));
    }

    private DialogFragment fragment(String tag) throws Exception {
        // Waits until the tag is registered, then runs pending transactions so that getView and
        // getDialog are ready.
        runUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Searches depth-first and returns the first WebView, which may be view itself, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = findWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    /** 像页面脚本那样调用 yhGameSpirit 桥 */
    private static void js(WebView web, String name, Object... args) throws Exception {
        // Invokes by reflection every public method called name with args; an overload with a
        // different parameter list would throw IllegalArgumentException. The main looper is then
        // idled so the UI work posted by the bridge runs.
        Object bridge = shadowOf(web).getJavascriptInterface("yhGameSpirit");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
