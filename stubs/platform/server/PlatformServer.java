/*
 * Stand-in for the platform's server (sign-in, config, real-name, statistics, pay, products) that the SDK reaches through
 * COMMON_URL. A small in-memory HTTP server: accounts are kept in memory, each request's sign is checked the
 * way the SDK signs (md5 of the sorted key=value pairs plus the pay sign), the init config comes from
 * init_config.json beside this file; orders stay unpaid unless a host marks one paid. Every request is recorded so a host can read what the SDK sent.
 * Run on its own: see README (mvn ... exec-maven-plugin:3.5.0:java -Dexec.mainClass=platform.server.PlatformServer -Dexec.args=PORT)
 */
package platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.nativecrashcatching.protobuf.JaltanoProtoFile;

import org.json.JSONArray;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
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
    private final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private final Set<String> realNamed = Collections.synchronizedSet(new TreeSet<String>());
    private final Map<String, String> exchangeCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, Set<String>> owned = Collections.synchronizedMap(new HashMap<String, Set<String>>());
    private volatile boolean paySwitch;
    private final Map<String, String[]> idCards = Collections.synchronizedMap(new HashMap<String, String[]>());
    private final Map<String, Integer> onlineMinutes = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** The game-spirit / SVIP page: an input and the SDK's "yhGameSpirit" bridge. */
    private static final String SPIRIT_PAGE = "<html><body><input type=\"text\">"
            + "<button onclick=\"yhGameSpirit.copyText(document.getElementsByTagName('input')[0].value)\">复制</button>"
            + "<button onclick=\"yhGameSpirit.closeWebView()\">关闭</button></body></html>";
    private final List<String[]> log = Collections.synchronizedList(new ArrayList<String[]>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JaltanoProtoFile.SDK3PushlogErr> errors = Collections.synchronizedList(new ArrayList<JaltanoProtoFile.SDK3PushlogErr>());

    public PlatformServer(int port) throws Exception {
        config = new JSONObject(new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8));
        paySign = config.getString("paySign");
        // The server listens on loopback only, so only clients on this host reach it, while the
        // platform's server is reached by devices over the network.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Page addresses in the config that start with "/" are pages of this server
        for (JSONObject o : new JSONObject[]{config.getJSONObject("init").getJSONObject("content"), config.getJSONObject("userInfo")}) {
            for (String key : new String[]{"gameSpiritUrl", "svipUrl"}) {
                if (o.optString(key).startsWith("/")) o.put(key, url() + o.getString(key));
            }
        }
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

    /** While on, /api/init answers switch 1 (the platform's own pay); off, the order goes to the channel's pay. */
    public void setPaySwitch(boolean open) {
        paySwitch = open;
    }

    /** /api/preRequest lets this uid pay. */
    public void realName(String uid) {
        realNamed.add(uid);
    }

    /** A code /hake/exchange takes once, for this product. */
    public void addExchangeCode(String code, String pid) {
        exchangeCodes.put(code, pid);
    }

    /** The order created under this id (its request's parameters, "paid"), or null. */
    public JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    public void markPaid(String orderId) throws Exception {
        orders.get(orderId).put("paid", true);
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
                    reply = signed(p) ? ok(realNameInfo(new JSONObject(config.getJSONObject("userInfo").toString()), p.get("userId"))) : fail("sign error");
                    break;
                case "/user/bindActive":
                    reply = RC4.encodeRC4(bindActive(p).toString(), paySign);
                    break;
                case "/api/init":
                    reply = ok(new JSONObject().put("switch", paySwitch ? 1 : 0));
                    break;
                case "/api/preRequest":
                    reply = !signed(p) ? fail("sign error") : !realNamed.contains(p.get("userId")) ? fail("未实名认证的账号暂不能充值")
                            : minor(p.get("userId")) ? new JSONObject().put("ret", 2).put("msg", "根据防沉迷规定，<b>未成年人</b>暂不能充值") : ok(new JSONObject());
                    break;
                case "/api/request":
                case "/pay/request":
                    p.remove("sandbox");
                    reply = signed(p) ? ok(createOrder(p, "http://" + ex.getRequestHeaders().getFirst("Host"))) : fail("sign error");
                    break;
                case "/pay/center":
                    reply = payPage(p);
                    break;
                case "/hake/productList":
                    reply = signed(p) ? ok(new JSONObject()).put("content", config.getJSONArray("products")) : fail("sign error");
                    break;
                case "/hake/ownedList":
                    reply = signed(p) ? ok(ownedList(p)) : fail("sign error");
                    break;
                case "/hake/exchange":
                    reply = signed(p) ? exchange(p) : fail("sign error");
                    break;
                case "/user/bind":
                    reply = bind(p);
                    break;
                case "/real/report":
                    reply = signed(p) ? report(p) : fail("sign error");
                    break;
                case "/spirit":
                    reply = SPIRIT_PAGE;
                    break;
                case "/fxapp":
                    reply = signed(p) ? events(p.get("data")) : fail("sign error");
                    break;
                case "/sdk3/pushlog/err":
                    errors.add(JaltanoProtoFile.SDK3PushlogErr.parseFrom(Base64.getDecoder().decode(p.get("data"))));
                    reply = ok(new JSONObject());
                    break;
                case "/kick":
                    status = kicked.remove(p.get("uid")) ? 403 : 200;
                    reply = ok(new JSONObject());
                    break;
                default:
                    status = 404;
                    reply = fail("not found: " + path);
            }
        } catch (Exception e) {
            reply = fail(String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", path.equals("/pay/center") || path.equals("/spirit") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Also lets a host create an account. */
    public synchronized JSONObject register(String user, String pass) throws Exception {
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

    /** /api/request, /pay/request: a new unpaid order; the pay types also get the order's pay page. */
    private JSONObject createOrder(Map<String, String> p, String base) throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        orders.put(id, new JSONObject(p).put("orderId", id).put("paid", false));
        JSONObject c = new JSONObject().put("orderId", id).put("bnOrderId", id).put("notifyUrl", p.get("notifyUrl"))
                .put("sign", Cryptography.md5(id + p.get("amount") + paySign)).put("exchangeRate", "1");
        return p.containsKey("payType") ? c.put("url", base + "/pay/center?orderId=" + id) : c;
    }

    /** The web pay center (BUY_URL), or with orderId that order's page; both use the SDK's "android" bridge. */
    private String payPage(Map<String, String> p) {
        JSONObject order = p.containsKey("orderId") ? orders.get(p.get("orderId")) : null;
        if (order != null) {
            boolean paid = order.optBoolean("paid");
            return "<html><body><p>订单 " + esc(order.optString("orderId")) + (paid ? " 已支付" : " 未支付")
                    + "</p><button onclick=\"android.back2Game(" + (paid ? 32 : 37) + ")\">返回游戏</button></body></html>";
        }
        return "<html><body><p>" + esc(p.get("product")) + " " + esc(p.get("total_fee")) + " 分</p>"
                + "<button onclick=\"android.invokePay(1000, android.getPayParams())\">支付宝</button>"
                + "<button onclick=\"android.invokePay(2000, android.getPayParams())\">微信支付</button>"
                + "<button onclick=\"android.showPayQuitDialog()\">返回</button></body></html>";
    }

    /** data is BnFmdsz.dataEncode of "userId;[pids]": the user's owned products among them (all with no pids). */
    private JSONObject ownedList(Map<String, String> p) throws Exception {
        String[] data = new BnFmdsz().textDecode(null, p.get("data")).split(";", 2);
        JSONArray pids = new JSONArray(data[1]);
        Set<String> asked = new TreeSet<>();
        for (int i = 0; i < pids.length(); i++) asked.add(pids.getString(i));
        JSONArray list = new JSONArray();
        JSONArray products = config.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            String pid = products.getJSONObject(i).getString("pid");
            if (owned(data[0]).contains(pid) && (asked.isEmpty() || asked.contains(pid))) list.put(products.get(i));
        }
        return new JSONObject().put("data", encoded(list.toString())).put("infoId", infoId(p, data[0]));
    }

    private synchronized JSONObject exchange(Map<String, String> p) throws Exception {
        String pid = exchangeCodes.remove(p.get("code"));
        if (pid == null) return fail("兑换码无效");
        owned(p.get("userId")).add(pid);
        return ok(new JSONObject().put("pid", encoded(pid)).put("infoId", infoId(p, p.get("userId"))));
    }

    private Set<String> owned(String uid) {
        synchronized (owned) {
            if (!owned.containsKey(uid)) owned.put(uid, Collections.synchronizedSet(new TreeSet<String>()));
            return owned.get(uid);
        }
    }

    /** "deviceId;userId;timestamp" of the request, encoded like the other hake fields. */
    private static String infoId(Map<String, String> p, String uid) {
        return encoded(p.get("unique_id") + ";" + uid + ";" + p.get("timestamp"));
    }

    /** A 2-char prefix, then Base64 under BnFmdsz's transform (Base64 again), which BnFmdsz.textDecode undoes. */
    private static String encoded(String text) {
        Base64.Encoder b64 = Base64.getEncoder();
        return "00" + b64.encodeToString(b64.encode(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** /user/bind (sign taken before "channel" is added): keeps the name and ID card for the user. */
    private JSONObject bind(Map<String, String> p) throws Exception {
        Map<String, String> signedPart = new HashMap<>(p);
        signedPart.remove("channel");
        if (!signed(signedPart)) return fail("sign error");
        String name = p.get("name"), idCard = p.get("idCard");
        if (name == null || name.trim().isEmpty() || idCard == null || idCard.isEmpty()) return fail("姓名和身份证号码不能为空");
        if (!idCard.matches("\\d{17}[\\dXx]") || birthday(idCard) == null) return fail("身份证号码格式错误");
        idCards.put(p.get("userId"), new String[]{name, idCard});
        realNamed.add(p.get("userId"));
        return ok(new JSONObject());
    }

    /** /real/report: one report a minute adds one minute to the user's total of that day; answers the total (ret 1). */
    private JSONObject report(Map<String, String> p) throws Exception {
        String key = p.get("user_id") + "@" + new SimpleDateFormat("yyyyMMdd").format(new Date(Long.parseLong(p.get("time")) * 1000));
        int daily;
        synchronized (onlineMinutes) {
            daily = onlineMinutes.containsKey(key) ? onlineMinutes.get(key) + 1 : 1;
            onlineMinutes.put(key, daily);
        }
        return new JSONObject().put("ret", 1).put("msg", "ok").put("content", new JSONObject().put("daily", daily));
    }

    /** The real-name part of /user/info/v2: bound name and ID card, today's online minutes, the config's verify_v3 rules with the user's is_adult. */
    private JSONObject realNameInfo(JSONObject c, String userId) throws Exception {
        String[] bound = idCards.get(userId);
        Integer daily = onlineMinutes.get(userId + "@" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
        c.getJSONObject("verify_v3").put("is_adult", bound == null ? "" : minor(userId) ? "0" : "1");
        return c.put("name", bound == null ? "" : bound[0]).put("idCard", bound == null ? "" : bound[1]).put("daily", daily == null ? 0 : daily);
    }

    /** True when the user's bound ID card gives an age under 18. */
    private boolean minor(String userId) {
        String[] bound = idCards.get(userId);
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        return bound != null && birthday(bound[1]).after(adult.getTime());
    }

    /** The birth date in an 18-digit ID card (digits 7-14, yyyyMMdd), or null. */
    private static Date birthday(String idCard) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            return f.parse(idCard.substring(6, 14));
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the request's sign is md5 of its other parameters, sorted by key, plus the pay sign. */
    private boolean signed(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<>(p.keySet())) {
            if (!key.equals("sign")) sb.append(key).append('=').append(p.get(key));
        }
        return Cryptography.md5(sb + paySign).equals(p.get("sign"));
    }

    /** The statistics events (/fxapp) received so far, oldest first; each has "type". */
    public List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** The error and crash reports (/sdk3/pushlog/err) received so far. */
    public List<JaltanoProtoFile.SDK3PushlogErr> errors() {
        return new ArrayList<>(errors);
    }

    private JSONObject events(String data) throws Exception {
        JSONArray list = new JSONArray(data);
        for (int i = 0; i < list.length(); i++) events.add(list.getJSONObject(i));
        return ok(new JSONObject().put("count", list.length()));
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
