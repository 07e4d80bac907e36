/*
 * Bridges page script to the hosting screen: script calls back2Game, optionally with a result
 * code, and the call goes to the QuitCallback set beforehand.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.webkit.JavascriptInterface;

import prj.iyinghun.platform.sdk.common.BnLog;

public class BuyJSInterface {

    private QuitCallback quitInterface;
    /**
     * Stays -1 until a page calls back2Game(int); being static, the code outlives the screen that
     * set it.
     */
    public static int buyCode = -1;

    //Android 4.2 以后  html文件中必须采用javascript的方式调用
    @JavascriptInterface
    public void back2Game() {
        quitInterface.backToGame();
    }

    @JavascriptInterface
    public void back2Game(int code) {
        buyCode = code;
        BnLog.d("Buy a Callback For The Client Callback , Code : "+code);
        quitInterface.backToGame();
    }

    public void setQuitInterface(QuitCallback quitInterface) {
        this.quitInterface = quitInterface;
    }

    public interface QuitCallback {

        void close();

        void backToGame();

        void backToLastPage();

    }
}
