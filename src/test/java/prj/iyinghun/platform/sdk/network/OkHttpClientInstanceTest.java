/*
 * Checks that OkHttpClientInstance.get reports broken requests through onFailure with code -1, and
 * never reports them as onSuccess. The callback stores its outcome in result, and the test polls
 * that field with runUntil. One case uses a URL with no scheme. The other uses a one-shot local
 * socket server that cuts the response body short.
 */
package prj.iyinghun.platform.sdk.network;

import static org.junit.Assert.assertEquals;
import static prj.iyinghun.platform.sdk.manager.SdkFlowSupport.runUntil;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Response;
import prj.iyinghun.platform.sdk.iapi.OkHttpInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpClientInstanceTest {
    /**
     * Either callback fills this with the outcome, the code and the body or message; it stays null
     * until a callback runs.
     */
    private String[] result;

    private OkHttpInterface.CallBack callBack() {
        return new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int code, Call call, Response response, String body) {
                result = new String[]{"ok", String.valueOf(code), body};
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                result = new String[]{"fail", String.valueOf(code), msg};
            }
        };
    }

    @Test
    public void getOfAMalformedUrlReportsFailure() throws Exception {
        // Without a scheme the URL cannot be used for a request, so the failure path must run.
        OkHttpClientInstance.getInstance().get("127.0.0.1/no-scheme", null, callBack());
        runUntil(() -> result != null);
        assertEquals("fail", result[0]);
        assertEquals("-1", result[1]);
    }

    @Test
    public void bodyThatBreaksOffReportsFailure() throws Exception {
        // the server reads the request, promises 100 bytes, sends 5 and closes the connection
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    while (!in.readLine().isEmpty()) ;
                    OutputStream out = s.getOutputStream();
                    // Content-Length promises 100 bytes but only 5 follow; closing the socket then
                    // cuts the body off while it is being read.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nshort".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            }).start();
            OkHttpClientInstance.getInstance().get("http://127.0.0.1:" + server.getLocalPort() + "/", null, callBack());
            // The wait stays inside the try block so the listening socket is not closed before the
            // callback runs.
            runUntil(() -> result != null);
        }
        assertEquals("fail", result[0]);
        assertEquals("-1", result[1]);
    }
}
