/*
 * Robolectric tests of OkHttpClientInstance against a local JDK HttpServer on a free port. route
 * scripts the reply sequence for each path, every request is logged to hits, and a shared callback
 * stores the outcome in result. Each test starts a request, lets await drive the main looper until
 * result is set, and then checks what the server saw. The checks cover retry counts, the switch to
 * backup URLs, parameter encoding and generic parsing.
 */
package com.jaltano.sdk.network_sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltano.sdk.network_sdk.iapi.HttpCallBack;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpClientInstanceTest {
    private HttpServer server;
    private String base;
    /** "METHOD path?query body" of every request, in order */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by whichever callback runs; await polls it.
     */
    private String[] result;

    /** Answers each request of a path with the next of its replies ("code body"); the last one repeats. */
    private void route(String path, final String... replies) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int n;
            synchronized (hits) {
                // The number of earlier hits containing " " + path picks this request's reply
                // index. Counting and adding happen under one lock, so parallel requests get
                // distinct indexes. Matching uses a substring, so no path should be a prefix of
                // another.
                n = (int) hits.stream().filter(h -> h.contains(" " + path)).count();
                hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            }
            // With replies {"200 a", "200 b"}, the first request (n=0) gets a and the second and
            // later ones get b. Splitting with a limit of 2 keeps any spaces inside the body.
            String[] reply = replies[Math.min(n, replies.length - 1)].split(" ", 2);
            byte[] out = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for exchanges that are still running.
        server.stop(0);
    }

    private OkHttpInterface.CallBack callBack() {
        return new OkHttpInterface.CallBack() {
            @Override
            public void onFailure(int code, Call call, String message) {
                result = new String[]{"fail", String.valueOf(code), message};
            }

            @Override
            public void onSuccess(int code, Call call, Response response, Object data) {
                result = new String[]{"ok", String.valueOf(code), String.valueOf(data)};
            }
        };
    }

    /** The callback is posted to the main looper: idle it until the result arrives. */
    private String[] await() throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about 10 s. After that it returns null, and the
        // test's first index into the result throws NullPointerException.
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static HashMap<String, Object> params(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void postRetriesUntilRetMatches() throws Exception {
        // The first reply has ret 1 instead of the expected 0, so the client retries; retryNum 2
        // allows that, and the second reply matches.
        route("/post", "200 {\"ret\":1}", "200 {\"ret\":0,\"msg\":\"ok\"}");
        OkHttpClientInstance.getInstance().post(base + "/post", params("name", "a b"),
                new OkHttpInfo().setRet(0).setRetryNum(2), callBack());
        String[] r = await();
        assertEquals("ok", r[0]);
        assertEquals("{\"ret\":0,\"msg\":\"ok\"}", r[2]);
        assertEquals(2, hits.size());
        // The space in the form value is sent as %20.
        assertEquals("POST /post name=a%20b", hits.get(1));
    }

    @Test
    public void getRetriesSameUrlWithQueryOnceAndReportsFailureWhenUsedUp() throws Exception {
        // A single reply repeats forever. With retryNum 2 the client sends 1 + 2 requests and then
        // fails, with the HTTP status as the code.
        route("/get", "500 busy");
        OkHttpClientInstance.getInstance().get(base + "/get", params("k", "x y"),
                new OkHttpInfo().setRetryNum(2), callBack());
        String[] r = await();
        assertEquals("fail", r[0]);
        assertEquals("500", r[1]);
        assertTrue(r[2].startsWith("服务器异常"));
        assertEquals(3, hits.size());
        // Every attempt repeats the same URL with the query encoded once, the space as +, and an
        // empty body.
        for (String hit : hits) assertEquals("GET /get?k=x+y ", hit);
    }

    @Test
    public void failingRequestMovesToBackupUrls() throws Exception {
        route("/main", "500 down");
        route("/backup1", "200 {\"ret\":2}");
        route("/backup2", "200 {\"ret\":0}");
        // main fails with 500 and backup1 answers ret 2 instead of 0, so both lead on to backup2.
        // That makes three hits in total, one per URL.
        OkHttpClientInstance.getInstance().post(base + "/main", params("a", 1),
                new OkHttpInfo().setRet(0).setRetryUrls(new int[]{1, 1}, new String[]{base + "/backup1", base + "/backup2"}), callBack());
        String[] r = await();
        assertEquals("ok", r[0]);
        assertEquals("{\"ret\":0}", r[2]);
        assertEquals(3, hits.size());
        assertTrue(hits.get(2).startsWith("POST /backup2 a=1"));
    }

    @Test
    public void bodyThatIsNotJsonIsRetriedUnderRetCheck() throws Exception {
        // A body that is not JSON counts as a ret mismatch under the ret check and is retried.
        route("/text", "200 busy", "200 {\"ret\":0}");
        OkHttpClientInstance.getInstance().post(base + "/text", params("a", 1),
                new OkHttpInfo().setRet(0).setRetryNum(1), callBack());
        String[] r = await();
        assertEquals("ok", r[0]);
        assertEquals("{\"ret\":0}", r[2]);
        assertEquals(2, hits.size());
    }

    @Test
    public void getWithUrlWithoutSchemeReportsFailure() throws Exception {
        // Without a scheme the request cannot be built, so failure is reported with code -1 and
        // the server is never reached.
        OkHttpClientInstance.getInstance().get("127.0.0.1/get", params("k", "v"), new OkHttpInfo(), callBack());
        String[] r = await();
        assertEquals("fail", r[0]);
        assertEquals("-1", r[1]);
    }

    @Test
    public void httpCallBackParsesListOfStrings() throws Exception {
        route("/list", "200 [\"a\",\"b\"]");
        // Passes null params and an HttpCallBack whose type argument makes the client parse the
        // body into a List<String>.
        OkHttpClientInstance.getInstance().get(base + "/list", null, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                result = new String[]{"ok", String.valueOf(data.size()), data.get(1)};
            }

            @Override
            public void onError(String message) {
                result = new String[]{"fail", message};
            }
        });
        String[] r = await();
        assertEquals("ok", r[0]);
        assertEquals("2", r[1]);
        assertEquals("b", r[2]);
    }
}
