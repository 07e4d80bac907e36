package com.jaltano.nativecrashcatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.nativecrashcatching.protobuf.JaltanoProtoFile.SDK3PushlogErr;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BnCrashLibTest {
    private HttpServer server;
    private final List<SDK3PushlogErr> reports = Collections.synchronizedList(new ArrayList<SDK3PushlogErr>());
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private Thread.UncaughtExceptionHandler saved;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk3/pushlog/err", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "UTF-8");
            reports.add(SDK3PushlogErr.parseFrom(Base64.getDecoder().decode(data)));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // stands for the system's handler that the library chains to
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        CrashInitData.getInstance().setAppId("100").setBis("gnfx").setCh("7").setSdkv("3.1")
                .setDoMain("http://127.0.0.1:" + server.getAddress().getPort());
        BnCrashLib.getInstance().init(app, CrashInitData.getInstance(), callback());
        assertEquals("1", results.remove(0).split(" ")[0]);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        server.stop(0);
    }

    private CCallback callback() {
        return new CCallback() {
            @Override
            public void onFinished(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void javaCrashIsStoredAndUploadedNextTime() throws Exception {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File dir = app.getExternalFilesDir("");
        assertEquals(1, dir.listFiles().length);

        BnCrashLib.getInstance().doErrStackUpload("100", callback());
        await();
        assertTrue(results.get(0), results.get(0).startsWith("1 "));
        assertEquals(1, reports.size());
        SDK3PushlogErr err = reports.get(0);
        assertEquals("crasherr", err.getEvent());
        assertEquals("JAVA_CRASH", err.getCls());
        assertEquals("100", err.getAppid());
        assertEquals("gnfx", err.getBis());
        assertEquals(app.getPackageName(), err.getPname());
        assertTrue(err.getMsg().contains("IllegalStateException: boom"));
        assertTrue(Long.parseLong(err.getTs()) > 0);
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void errorEventIsUploaded() throws Exception {
        CrashInitData data = CrashInitData.getInstance().setEvent("err").setMsg("bad json").setUid("u1").setCls("Login");
        BnCrashLib.getInstance().doErrUploadEvent(app, data, false, callback());
        await();
        assertEquals("1 upload success", results.get(0));
        SDK3PushlogErr err = reports.get(0);
        assertEquals("err", err.getEvent());
        assertEquals("bad json", err.getMsg());
        assertEquals("u1", err.getUid());
        assertEquals("Login", err.getCls());
        assertEquals("7", err.getCh());
        assertEquals("3.1", err.getSdkv());
    }
}
