/*
 * Stand-in for the platform's server (sign-in, config, real-name, statistics) that the SDK reaches through
 * COMMON_URL. A small in-memory HTTP server: accounts are kept in memory, each request's sign is checked the
 * way the SDK signs (md5 of the sorted key=value pairs plus the pay sign), the init config comes from
 * init_config.json beside this file. Every request is recorded so a host can read what the SDK sent.
 * Run on its own: java -cp target/classes platform.server.PlatformServer [port]
 */
package platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.common.RC4;

public class PlatformServer {
    public static final String CONFIG = "stubs/platform/server/init_config.json";

    private final HttpServer server;
    private final JSONObject config;
    private final String paySign;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> kicked = Collections.synchronizedSet(new TreeSet<String>());
    private final Set<String> activeCodes = Collections.synchronizedSet(new TreeSet<String>());
    private final Set<String> activeUsers = Collections.synchronizedSet(new TreeSet<String>());
    private final List<String[]> log = Collections.synchronizedList(new ArrayList<String[]>());

    public PlatformServer(int port) throws Exception {
        config = new JSONObject(new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8));
        paySign = config.getString("paySign");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        PlatformServer s = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("platform server on " + s.url());
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JSONObject config() {
        return config;
    }

    /** The next /kick of this uid answers 403. */
    public void kick(String uid) {
        kicked.add(uid);
    }

    /** An activation code /user/bindActive accepts once; it activates the account of the request's sid. */
    public void addActivateCode(String code) {
        activeCodes.add(code);
    }

    /** The parameters of every request to this path, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (log) {
            for (String[] r : log) {
                if (r[0].equals(path)) list.add(parse(r[1]));
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = read(ex.getRequestBody());
        String form = "GET".equals(ex.getRequestMethod()) ? (query == null ? "" : query) : body;
        log.add(new String[]{path, form});
        Map<String, String> p = parse(form);
        int status = 200;
        Object reply;
        try {
            switch (path) {
                case "/app/init/v3":
                    reply = signed(p) ? config.getJSONObject("init") : fail("sign error");
                    break;
                case "/account/register":
                    reply = register(p.get("username"), p.get("password"));
                    break;
                case "/account/login":
                    reply = login(p.get("username"), p.get("password"));
                    break;
                case "/user/info/v2":
                    reply = signed(p) ? ok(config.getJSONObject("userInfo")) : fail("sign error");
                    break;
                case "/user/bindActive":
                    reply = RC4.encodeRC4(bindActive(p).toString(), paySign);
                    break;
                case "/kick":
                    status = kicked.remove(p.get("uid")) ? 403 : 200;
                    reply = ok(new JSONObject());
                    break;
                default:
                    reply = ok(new JSONObject());
            }
        } catch (Exception e) {
            reply = fail(String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject register(String user, String pass) throws Exception {
        if (user == null || user.isEmpty() || pass == null || pass.isEmpty()) return fail("账号或密码不能为空");
        if (accounts.containsKey(user)) return fail("账号已存在");
        accounts.put(user, pass);
        return ok(new JSONObject());
    }

    private synchronized JSONObject login(String user, String pass) throws Exception {
        if (pass == null || !pass.equals(accounts.get(user))) return fail("账号或密码错误");
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        return ok(new JSONObject().put("sid", sid).put("userId", user));
    }

    private JSONObject bindActive(Map<String, String> p) throws Exception {
        if (!signed(p)) return fail("sign error");
        String user = sessions.get(p.get("sid"));
        if (user != null && activeCodes.remove(String.valueOf(p.get("activeCode")))) activeUsers.add(user);
        if (user == null || !activeUsers.contains(user)) {
            return fail("账号未激活, 请输入激活码").put("content", new JSONObject().put("needActivateCode", 1).toString());
        }
        return ok(new JSONObject().put("needActivateCode", 0));
    }

    /** True when the request's sign is md5 of its other parameters, sorted by key, plus the pay sign. */
    private boolean signed(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<>(p.keySet())) {
            if (!key.equals("sign")) sb.append(key).append('=').append(p.get(key));
        }
        return Cryptography.md5(sb + paySign).equals(p.get("sign"));
    }

    private static JSONObject ok(JSONObject content) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", "ok").put("content", content);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("ret", 1).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toString("UTF-8");
    }
}
