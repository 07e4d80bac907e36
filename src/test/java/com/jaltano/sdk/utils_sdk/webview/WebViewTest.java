/*
 * Drives WebViewManager's full-screen web dialog and WebInputFragmentManager's input dialog inside
 * a test activity. The web dialog is a WebViewFragment added under the tag fsWebView. Its
 * iyh_frameLayout holds either a NavBarView with back and close buttons and the WebView as second
 * child, or the WebView alone. The test calls the installed WebViewClient directly for each URL
 * route, then answers the chrome client's file chooser through activity results. Dialog work is
 * posted to the main looper, so idle() runs it before each check.
 */
package com.jaltano.sdk.utils_sdk.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;
import com.jaltano.sdk.utils_sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils_sdk.ui.UIManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static final String URL = "http://127.0.0.1/h5/index.html";
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SdkUtils.getInstance().init(app, app, "test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs everything queued on the main looper, such as fragment transactions and dialog shows,
     * so the fragment can be found by tag afterwards.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullScreenWebViewWithUrlCommands() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        UtilsCallback callback = new UtilsCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                codes.add(code);
            }
        };
        // The true argument gives the nav bar; the overload without it, used further down, puts
        // the WebView directly in the frame.
        WebViewManager.getInstance().showFullScreenWebView(activity, URL, true, callback);
        idle();
        WebViewFragment fragment = (WebViewFragment) activity.getFragmentManager().findFragmentByTag("fsWebView");
        assertTrue(fragment.getDialog().isShowing());
        ViewGroup frame = fragment.getView().findViewById(UIManager.getID("iyh_frameLayout"));
        NavBarView navBar = (NavBarView) frame.getChildAt(0);
        // These child indexes hold only while NavBarView keeps its buttons first and the WebView
        // second.
        WebView webView = (WebView) navBar.getChildAt(1);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        Button back = navBar.findViewById(UIManager.getID("yh_btn_back"));
        assertNotNull(back.getBackground());
        assertNotNull(((Button) navBar.findViewById(UIManager.getID("yh_btn_close"))).getBackground());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadowActivity = shadowOf(activity);
        // The copy command carries URL-encoded text, here with a space and non-ASCII characters.
        // The client decodes it onto the clipboard and returns true, so the WebView loads nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "f23ed13e://copy/" + URLEncoder.encode("礼包码 A1", "utf-8")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码 A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // fly decodes its target, query string intact, and opens it outside the page through
        // ACTION_VIEW.
        client.shouldOverrideUrlLoading(webView, "f23ed13e://fly/" + URLEncoder.encode("http://127.0.0.1/out?a=1", "utf-8"));
        Intent view = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/out?a=1", view.getDataString());

        // An apk link goes to the system as a started activity, while an ordinary page loads in
        // place and starts nothing, as the null check shows.
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/files/game.apk");
        assertEquals("http://127.0.0.1/files/game.apk", shadowActivity.getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/h5/next.html");
        assertEquals("http://127.0.0.1/h5/next.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowActivity.getNextStartedActivity());
        client.shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowActivity.getNextStartedActivity().getAction());

        // H5 file upload: the picker is started from the fragment and its result answers the page
        final List<Uri[]> picked = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        }, null);
        Intent pick = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result reaches the fragment that started the picker, and it passes the data URI to
        // the page's callback as a one-element array.
        shadowActivity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get(0));
        // a success without an intent, or with an empty one, still answers the page (with null)
        ValueCallback<Uri[]> pending = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, pending, null);
        // Both a null result intent and one without data answer null, and three chooser calls give
        // exactly three answers.
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, pending, null);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(3, picked.size());
        assertNull(picked.get(1));
        assertNull(picked.get(2));

        // back with no page history closes the dialog, and the callback hears 1
        back.performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("fsWebView"));
        assertEquals(1, (int) codes.get(0));

        // without the bar the page fills the dialog and f23ed13e://pclose closes it
        WebViewManager.getInstance().showFullScreenWebView(activity, URL, callback);
        idle();
        fragment = (WebViewFragment) activity.getFragmentManager().findFragmentByTag("fsWebView");
        webView = (WebView) ((ViewGroup) fragment.getView().findViewById(UIManager.getID("iyh_frameLayout"))).getChildAt(0);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "f23ed13e://pclose");
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("fsWebView"));
        // Closing through pclose also reports to the callback, making two codes in total.
        assertEquals(2, codes.size());
    }

    @Test
    public void inputDialogHandsTheTextBack() {
        Target target = new Target();
        WebInputFragmentManager input = new WebInputFragmentManager();
        // The target fragment receives the edited text through setInputText; hello is the starting
        // text of the field.
        input.setGameSpititFragment(target, "hello");
        input.show(activity.getFragmentManager(), "input");
        idle();
        // The input view's first child is the bar, holding the EditText at index 0 and the confirm
        // control at index 1.
        ViewGroup bar = (ViewGroup) ((ViewGroup) input.getView()).getChildAt(0);
        EditText edit = (EditText) bar.getChildAt(0);
        assertEquals("hello", edit.getText().toString());
        edit.append(" world");
        bar.getChildAt(1).performClick();
        idle();
        assertEquals("hello world", target.text);
    }

    /**
     * Records only what setInputText gives it; the test never shows it, so layout id 0 is never
     * inflated.
     */
    public static class Target extends BaseDialogFragment {
        String text;

        @Override
        protected int getLayoutResId() {
            return 0;
        }

        @Override
        public void setInputText(String inputText) {
            text = inputText;
        }
    }
}
