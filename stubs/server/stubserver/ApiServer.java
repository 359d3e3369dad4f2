package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's API server (ApiConstant.BASE_SERVER_URL names it; the real one can't be
 * had). A small working replacement, JDK only: it keeps users, verification codes, friends, friend
 * requests, emergency contacts, positions, feedback, versions and orders in memory and answers
 * every path of com.tx.location.api.ApiService, computed from what it was sent. JSON keys are the
 * fields of the app's beans; code 1 is success, 0 a refusal, -2 an unknown user token, 2 (only
 * requestFriend) a phone that is not registered.
 *
 * The SMS gateway is a plain stand-in: verification codes and SOS texts are printed to the console
 * ("[sms] ..."). The billing side is a plain stand-in too: orders are recorded but never paid, the
 * trial and every redeem code are refused, and nothing here ever makes anyone a member (only test
 * code may set {@link User#dueTime} through {@link #userByPhone}).
 *
 * Run alone: {@code java stubs/server/stubserver/ApiServer.java 8080 [bind-address]}; in process:
 * {@code ApiServer.start(0)} (any free port), {@link #port()}, {@link #stop()}.
 */
public final class ApiServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SAMPLE_UID = "yanshi";
    private static final String[] PLAN_DAYS = {"30", "90", "365"};
    private static final double[] PERSONAL_PRICE = {18.8, 38.8, 48.8};
    private static final int[] PERSONAL_ORIGINAL = {30, 68, 128};
    private static final double[] FAMILY_PRICE = {28.8, 58.8, 88.8};
    private static final int[] FAMILY_ORIGINAL = {48, 98, 198};

    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> sms = new ArrayList<>();
    private final List<String> suggestions = new ArrayList<>();
    private final Map<String, String[]> versions = new HashMap<>();
    private int nextUid = 10001;
    private int nextId = 1;
    private HttpServer server;

    /** One user; tests may read it and set dueTime/vtype, the server never raises them. */
    public static final class User {
        public final String uid;
        public final String token;
        public final String phone;
        public final String wxKey;
        public final String regTime;
        public volatile String nickname;
        public volatile String headTmg = "";
        /** "yyyy-MM-dd HH:mm:ss"; a member while it lies in the future. Starts at regTime. */
        public volatile String dueTime;
        public volatile int vtype;
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final List<Position> positions = new ArrayList<>();
        final List<Contact> contacts = new ArrayList<>();

        User(String uid, String token, String phone, String wxKey, String regTime) {
            this.uid = uid;
            this.token = token;
            this.phone = phone;
            this.wxKey = wxKey;
            this.regTime = regTime;
            this.dueTime = regTime;
        }
    }

    /** A recorded order; paid stays false (the billing side is a stand-in). */
    public static final class Order {
        public final String orderNo;
        public final String channel;
        public final String uid;
        public final String amount;
        public final String vtype;
        public final String beinvitedPhone;
        public final String time;
        public final boolean paid = false;

        Order(String orderNo, String channel, String uid, String amount, String vtype, String beinvitedPhone, String time) {
            this.orderNo = orderNo;
            this.channel = channel;
            this.uid = uid;
            this.amount = amount;
            this.vtype = vtype;
            this.beinvitedPhone = beinvitedPhone;
            this.time = time;
        }
    }

    static final class Friend {
        String group;
        String remark;

        Friend(String group) {
            this.group = group;
        }

        /** What the owner sees for this friend: the owner's remark, else the friend's nickname. */
        String shownName(User friend) {
            return remark == null || remark.trim().isEmpty() ? friend.nickname : remark;
        }
    }

    static final class Position {
        final String longitude;
        final String latitude;
        final String placeName;
        final String addTime;

        Position(String longitude, String latitude, String placeName, String addTime) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.placeName = placeName;
            this.addTime = addTime;
        }
    }

    static final class Contact {
        final String id;
        final String phone;

        Contact(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    static final class Message {
        final String id;
        final String fromUid;
        final String toUid;
        String group;
        String state = "0";
        String addTime;

        Message(String id, String fromUid, String toUid, String group, String addTime) {
            this.id = id;
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.group = group;
            this.addTime = addTime;
        }
    }

    private interface Handler {
        Map<String, Object> handle(Map<String, String> p, HttpExchange exchange);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        ApiServer s = start(host, port);
        String base = "http://" + host + ":" + s.port() + "/";
        System.out.println("ApiServer: stand-in for the app's API server, listening on " + base);
        System.out.println("  state in memory only; SMS codes and SOS texts are printed as [sms] lines;");
        System.out.println("  orders are recorded but never paid; nobody is made a member.");
        System.out.println("  point the app at it with -Dlocation.server=" + base);
        System.out.println("  paths:");
        for (String path : s.routes.keySet()) {
            System.out.println("    " + path);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    public static ApiServer start(int port) {
        return start("127.0.0.1", port);
    }

    public static ApiServer start(String host, int port) {
        ApiServer s = new ApiServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::exchange);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- access for tests ----

    public User userByPhone(String phone) {
        synchronized (lock) {
            for (User u : usersByToken.values()) {
                if (phone != null && phone.equals(u.phone)) {
                    return u;
                }
            }
            return null;
        }
    }

    public User userByToken(String token) {
        synchronized (lock) {
            return token == null ? null : usersByToken.get(token);
        }
    }

    /** The last code "sent" to this phone by sendVerifyDingwei, or null. */
    public String lastCode(String phone) {
        synchronized (lock) {
            return codes.get(phone);
        }
    }

    /** Every [sms] line printed so far. */
    public List<String> sms() {
        synchronized (lock) {
            return new ArrayList<>(sms);
        }
    }

    public List<Order> orders() {
        synchronized (lock) {
            return new ArrayList<>(orders);
        }
    }

    public List<String> suggestions() {
        synchronized (lock) {
            return new ArrayList<>(suggestions);
        }
    }

    // ---- HTTP ----

    private ApiServer() {
        routes.put("/Dailytool/Login/sendVerifyDingwei", this::sendVerifyDingwei);
        routes.put("/Dailytool/Login/register", this::register);
        routes.put("/Weituyun/Login/quickLogin", this::quickLogin);
        routes.put("/Dailytool/Login/dingweiCancellation", this::dingweiCancellation);
        routes.put("/Weituyun/Wtypro/obtainUserInfo", this::obtainUserInfo);
        routes.put("/Weituyun/User/editUserName", this::editUserName);
        routes.put("/Dailytool/Positioning/friendList", this::friendList);
        routes.put("/Dailytool/Positioning/friendListPlace", this::friendListPlace);
        routes.put("/Dailytool/Positioning/requestFriend", this::requestFriend);
        routes.put("/Dailytool/Positioning/myMessage", this::myMessage);
        routes.put("/Dailytool/Positioning/getMessageNum", this::getMessageNum);
        routes.put("/Dailytool/Positioning/agreeApply", this::agreeApply);
        routes.put("/Dailytool/Positioning/delectAlerts", this::delectAlerts);
        routes.put("/Dailytool/Positioning/deleteFriend", this::deleteFriend);
        routes.put("/Dailytool/Positioning/editFriendInfo", this::editFriendInfo);
        routes.put("/Dailytool/Positioning/addPositionInfo", this::addPositionInfo);
        routes.put("/Dailytool/Positioning/morePositionInfo", this::morePositionInfo);
        routes.put("/Dailytool/Positioning/queryPositionRecord", this::queryPositionRecord);
        routes.put("/Dailytool/Positioning/contactList", this::contactList);
        routes.put("/Dailytool/Positioning/addContact", this::addContact);
        routes.put("/Dailytool/Positioning/deleteContact", this::deleteContact);
        routes.put("/Dailytool/Positioning/doSendMssage", this::doSendMssage);
        routes.put("/Weituyun/User/addSuggestions", this::addSuggestions);
        routes.put("/Weituyun/Salewxcode/getkefuQQ", this::supportContact);
        routes.put("/Weituyun/Salewxcode/getSaleCode", this::supportContact);
        routes.put("/Weituyun/Softwarenew/updateVersion", this::updateVersion);
        routes.put("/Weituyun/Softwarenew/getSoftware", this::getSoftware);
        routes.put("/Dailytool/Wtypro/dwappCenterPage", this::dwappCenterPage);
        routes.put("/Dailytool/Alipaysettleorder/createOrder", this::alipayOrder);
        routes.put("/Dailytool/Wxpaycreorder/createOrder", this::wxpayOrder);
        routes.put("/Dailytool/Positioning/maketryOut", this::maketryOut);
        routes.put("/Dailytool/Positioning/myredeemCodeList", this::myredeemCodeList);
        routes.put("/Dailytool/Positioning/useRedeemCode", this::useRedeemCode);
        routes.put("/Weituyun/Redeemcode/useRedeemCode", this::useRedeemCode);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        Handler h = routes.get(path);
        int status = 200;
        String body;
        String result;
        if (h == null) {
            status = 404;
            body = json(obj("code", 404, "msg", "unknown path"));
            result = "404 unknown path";
        } else {
            try {
                Map<String, Object> answer;
                synchronized (lock) {
                    answer = h.handle(p, ex);
                }
                body = json(answer);
                result = "200 code=" + answer.get("code") + " " + answer.get("msg");
            } catch (RuntimeException e) {
                status = 500;
                body = json(obj("code", 0, "msg", "server error"));
                result = "500 " + e;
            }
        }
        System.out.println("[http] " + method + " " + path + " " + describe(p) + " -> " + result);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String describe(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String v = e.getValue();
            if (v.length() > 80) {
                v = v.substring(0, 80) + "...(" + v.length() + " chars)";
            }
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(v);
        }
        return sb.length() == 0 ? "-" : sb.toString();
    }

    // ---- helpers ----

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean isMember(User u) {
        try {
            return LocalDateTime.parse(u.dueTime, TIME).isAfter(LocalDateTime.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> answer(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static Map<String, Object> badToken() {
        return answer(-2, "登录已失效，请重新登录");
    }

    private User user(Map<String, String> p) {
        String token = p.get("userToken");
        return token == null ? null : usersByToken.get(token);
    }

    private User byUid(String uid) {
        for (User u : usersByToken.values()) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : usersByToken.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private User createUser(String phone, String wxKey, String nickname) {
        String uid = String.valueOf(nextUid++);
        User u = new User(uid, newToken(), phone, wxKey, now());
        u.nickname = nickname != null ? nickname : "用户" + uid;
        usersByToken.put(u.token, u);
        return u;
    }

    private static Map<String, Object> loginAnswer(User u) {
        return obj("code", 1, "msg", "登录成功",
                "info", obj("userToken", u.token, "nickname", u.nickname, "headTmg", u.headTmg));
    }

    private void printSms(String line) {
        sms.add(line);
        System.out.println(line);
    }

    // ---- login and account ----

    private Map<String, Object> sendVerifyDingwei(Map<String, String> p, HttpExchange ex) {
        String phone = p.get("phone");
        if (!isPhone(phone)) {
            return answer(0, "请输入正确的手机号码");
        }
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(phone, code.toString());
        printSms("[sms] phone " + phone + " code " + code);
        return answer(1, "验证码已发送");
    }

    private Map<String, Object> register(Map<String, String> p, HttpExchange ex) {
        String phone = p.get("phone");
        String code = p.get("verifyCode");
        if (!isPhone(phone)) {
            return answer(0, "请输入正确的手机号码");
        }
        if (empty(code) || !code.equals(codes.get(phone))) {
            return answer(0, "验证码错误");
        }
        codes.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = createUser(phone, null, "普通用户" + phone.substring(7));
        }
        return loginAnswer(u);
    }

    private Map<String, Object> quickLogin(Map<String, String> p, HttpExchange ex) {
        String key = p.get("access_token");
        if (empty(key)) {
            return answer(0, "微信授权失败");
        }
        for (User u : usersByToken.values()) {
            if (key.equals(u.wxKey)) {
                return loginAnswer(u);
            }
        }
        User u = createUser(null, key, null);
        u.nickname = "微信用户" + u.uid;
        return loginAnswer(u);
    }

    private Map<String, Object> dingweiCancellation(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        usersByToken.remove(u.token);
        for (User other : usersByToken.values()) {
            other.friends.remove(u.uid);
        }
        messages.removeIf(m -> m.fromUid.equals(u.uid) || m.toUid.equals(u.uid));
        if (u.phone != null) {
            codes.remove(u.phone);
        }
        return answer(1, "注销成功");
    }

    private Map<String, Object> obtainUserInfo(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return obj("code", 1, "msg", "获取成功", "info", obj(
                "id", u.uid,
                "account", u.uid,
                "phone", u.phone == null ? "" : Base64.getEncoder().encodeToString(u.phone.getBytes(StandardCharsets.UTF_8)),
                "headTmg", u.headTmg,
                "nickname", u.nickname,
                "regTime", u.regTime,
                "dueTime", u.dueTime,
                "vtype", u.vtype,
                "count", String.valueOf(u.friends.size()),
                "messageNum", String.valueOf(pending(u)),
                "invitationUrl", "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/invite?uid=" + u.uid));
    }

    private Map<String, Object> editUserName(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        if (empty(p.get("nickname")) && empty(p.get("headTmg"))) {
            return answer(0, "昵称不能为空");
        }
        if (!empty(p.get("nickname"))) {
            u.nickname = p.get("nickname").trim();
        }
        if (!empty(p.get("headTmg"))) {
            u.headTmg = p.get("headTmg").trim();
        }
        return answer(1, "修改成功");
    }

    // ---- friends and requests ----

    private Position last(User u) {
        return u.positions.isEmpty() ? null : u.positions.get(u.positions.size() - 1);
    }

    private Map<String, Object> friendList(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Friend> e : u.friends.entrySet()) {
            User f = byUid(e.getKey());
            if (f == null) {
                continue;
            }
            Position pos = last(f);
            data.add(obj("friendGroup", e.getValue().group,
                    "beinvitedUid", f.uid,
                    "nickname", e.getValue().shownName(f),
                    "headTmg", f.headTmg,
                    "addTime", pos == null ? "" : pos.addTime,
                    "beinvitedPhone", f.phone == null ? "" : f.phone,
                    "placeName", pos == null ? "" : pos.placeName));
        }
        return obj("code", 1, "msg", "获取成功", "data", data);
    }

    private Map<String, Object> friendListPlace(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Friend> e : u.friends.entrySet()) {
            User f = byUid(e.getKey());
            if (f == null) {
                continue;
            }
            Position pos = last(f);
            data.add(obj("beinvitedUid", f.uid,
                    "nickname", e.getValue().shownName(f),
                    "beinvitedPhone", f.phone == null ? "" : f.phone,
                    "friendGroup", e.getValue().group,
                    "placeInfo", pos == null ? null : obj("longitude", pos.longitude, "latitude", pos.latitude,
                            "placeName", pos.placeName, "addTime", pos.addTime)));
        }
        return obj("code", 1, "msg", "获取成功", "data", data);
    }

    private Map<String, Object> requestFriend(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        String phone = p.get("beinvitedPhone") == null ? null : p.get("beinvitedPhone").trim();
        String group = empty(p.get("friendGroup")) ? "1" : p.get("friendGroup").trim();
        if (!isPhone(phone)) {
            return answer(0, "请输入正确的手机号码");
        }
        User target = byPhone(phone);
        if (target == null) {
            return answer(2, "对方尚未注册，请邀请对方下载");
        }
        if (target == u) {
            return answer(0, "不能添加自己为好友");
        }
        if (u.friends.containsKey(target.uid)) {
            return answer(1, "对方已经是您的好友");
        }
        for (Message m : messages) {
            if (m.fromUid.equals(u.uid) && m.toUid.equals(target.uid) && "0".equals(m.state)) {
                m.group = group;
                m.addTime = now();
                return answer(1, "好友请求已发送，等待对方同意");
            }
        }
        messages.add(new Message(String.valueOf(nextId++), u.uid, target.uid, group, now()));
        return answer(1, "好友请求已发送，等待对方同意");
    }

    private int pending(User u) {
        int n = 0;
        for (Message m : messages) {
            if (m.toUid.equals(u.uid) && "0".equals(m.state)) {
                n++;
            }
        }
        return n;
    }

    private Message message(User u, String id) {
        for (Message m : messages) {
            if (m.toUid.equals(u.uid) && m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private Map<String, Object> myMessage(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        List<Object> data = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!m.toUid.equals(u.uid)) {
                continue;
            }
            User from = byUid(m.fromUid);
            data.add(obj("messageid", m.id,
                    "phone", from == null || from.phone == null ? "" : from.phone,
                    "nickname", from == null ? "" : from.nickname,
                    "friendGroup", m.group,
                    "state", m.state,
                    "addTime", m.addTime));
        }
        return obj("code", 1, "msg", "获取成功", "data", data);
    }

    private Map<String, Object> getMessageNum(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        return obj("code", 1, "msg", "获取成功", "data", pending(u));
    }

    private Map<String, Object> agreeApply(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        Message m = message(u, p.get("messageid"));
        if (m == null) {
            return answer(0, "消息不存在");
        }
        String state = p.get("state");
        if (!"1".equals(state) && !"2".equals(state)) {
            return answer(0, "参数错误");
        }
        if (!"0".equals(m.state)) {
            return answer(0, "该请求已处理");
        }
        if ("2".equals(state)) {
            m.state = "2";
            return answer(1, "已拒绝");
        }
        User from = byUid(m.fromUid);
        if (from == null) {
            return answer(0, "对方账号不存在");
        }
        m.state = "1";
        from.friends.computeIfAbsent(u.uid, k -> new Friend(m.group)).group = m.group;
        u.friends.computeIfAbsent(from.uid, k -> new Friend(m.group)).group = m.group;
        return answer(1, "已同意，你们已成为好友");
    }

    private Map<String, Object> delectAlerts(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        Message m = message(u, p.get("messageid"));
        if (m == null) {
            return answer(0, "消息不存在");
        }
        messages.remove(m);
        return answer(1, "删除成功");
    }

    private Map<String, Object> deleteFriend(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        String uid = p.get("beinvitedUid");
        if (uid == null || u.friends.remove(uid) == null) {
            return answer(0, "对方不是您的好友");
        }
        User f = byUid(uid);
        if (f != null) {
            f.friends.remove(u.uid);
        }
        return answer(1, "删除成功");
    }

    private Map<String, Object> editFriendInfo(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        Friend f = p.get("beinvitedUid") == null ? null : u.friends.get(p.get("beinvitedUid"));
        if (f == null) {
            return answer(0, "对方不是您的好友");
        }
        if (empty(p.get("nickname"))) {
            return answer(0, "备注不能为空");
        }
        f.remark = p.get("nickname").trim();
        return answer(1, "修改成功");
    }

    // ---- positions ----

    private static boolean isCoordinate(String s, double limit) {
        try {
            double d = Double.parseDouble(s);
            return !Double.isNaN(d) && Math.abs(d) <= limit;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void addPosition(User u, Position pos) {
        u.positions.add(pos);
        u.positions.sort(Comparator.comparing(x -> x.addTime));
    }

    private Map<String, Object> addPositionInfo(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        if (!isCoordinate(p.get("longitude"), 180) || !isCoordinate(p.get("latitude"), 90)) {
            return answer(0, "位置信息有误");
        }
        addPosition(u, new Position(p.get("longitude").trim(), p.get("latitude").trim(),
                p.get("placeName") == null ? "" : p.get("placeName"), now()));
        return answer(1, "上传成功");
    }

    private Map<String, Object> morePositionInfo(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        Object list;
        try {
            list = new JsonParser(p.get("locationlist") == null ? "" : p.get("locationlist")).parse();
        } catch (RuntimeException e) {
            return answer(0, "locationlist 格式有误");
        }
        Object data = list instanceof Map ? ((Map<?, ?>) list).get("data") : list;
        if (!(data instanceof List)) {
            return answer(0, "locationlist 格式有误");
        }
        int added = 0;
        for (Object item : (List<?>) data) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> m = (Map<?, ?>) item;
            String lon = text(m.get("longitude"));
            String lat = text(m.get("latitude"));
            if (!isCoordinate(lon, 180) || !isCoordinate(lat, 90)) {
                continue;
            }
            String time = text(m.get("time"));
            try {
                LocalDateTime.parse(time, TIME);
            } catch (RuntimeException e) {
                time = now();
            }
            String place = text(m.get("placeName"));
            addPosition(u, new Position(lon.trim(), lat.trim(), place == null ? "" : place, time));
            added++;
        }
        return obj("code", 1, "msg", "上传成功", "data", added);
    }

    private static String text(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Double) {
            return String.valueOf(o);
        }
        return o.toString();
    }

    private Map<String, Object> queryPositionRecord(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        String uid = p.get("beinvitedUid");
        if (SAMPLE_UID.equals(uid)) {
            return obj("code", 1, "msg", "获取成功", "data", sampleTrack());
        }
        User owner = u;
        if (!empty(uid) && !uid.equals(u.uid)) {
            owner = u.friends.containsKey(uid) ? byUid(uid) : null;
            if (owner == null) {
                return answer(0, "对方不是您的好友，无法查看位置");
            }
        }
        List<Object> data = new ArrayList<>();
        for (Position pos : owner.positions) {
            data.add(obj("phone", owner.phone == null ? "" : owner.phone,
                    "longitude", pos.longitude,
                    "latitude", pos.latitude,
                    "placeName", pos.placeName,
                    "addTime", pos.addTime));
        }
        return obj("code", 1, "msg", "获取成功", "data", data);
    }

    /** The app's sample friend "yanshi": a short track of the last hour around the sample point. */
    private static List<Object> sampleTrack() {
        List<Object> data = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (int i = 0; i < 6; i++) {
            data.add(obj("phone", "100XXXX0000",
                    "longitude", String.format(Locale.ROOT, "%.6f", 113.951150 + i * 0.0006),
                    "latitude", String.format(Locale.ROOT, "%.6f", 22.542162 + i * 0.0008),
                    "placeName", "示例省示例市示例区示例花园",
                    "addTime", now.minusMinutes((5 - i) * 10L).format(TIME)));
        }
        return data;
    }

    // ---- emergency contacts and SOS ----

    private Map<String, Object> contactList(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        List<Object> data = new ArrayList<>();
        for (Contact c : u.contacts) {
            User known = byPhone(c.phone);
            data.add(obj("id", c.id, "phone", c.phone, "name", known == null ? "" : known.nickname));
        }
        return obj("code", 1, "msg", "获取成功", "data", data);
    }

    private Map<String, Object> addContact(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        String phone = p.get("beinvitedPhone") == null ? null : p.get("beinvitedPhone").trim();
        if (!isPhone(phone)) {
            return answer(0, "请输入正确的手机号码");
        }
        if (phone.equals(u.phone)) {
            return answer(0, "不能添加自己为紧急联系人");
        }
        for (Contact c : u.contacts) {
            if (c.phone.equals(phone)) {
                return answer(0, "该联系人已存在");
            }
        }
        u.contacts.add(new Contact(String.valueOf(nextId++), phone));
        return answer(1, "添加成功");
    }

    private Map<String, Object> deleteContact(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        for (Iterator<Contact> it = u.contacts.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(p.get("contactid"))) {
                it.remove();
                return answer(1, "删除成功");
            }
        }
        return answer(0, "联系人不存在");
    }

    private Map<String, Object> doSendMssage(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        if (u.contacts.isEmpty()) {
            return answer(0, "请先添加紧急联系人");
        }
        Position pos = last(u);
        String who = u.nickname + (u.phone == null ? "" : "（" + u.phone + "）");
        String where = pos == null ? "暂无位置信息"
                : "最后位置：" + pos.placeName + "（纬度" + pos.latitude + "，经度" + pos.longitude + "，" + pos.addTime + "）";
        String text = "【一键求救】" + who + "向您发出求救，" + where;
        for (Contact c : u.contacts) {
            printSms("[sms] SOS to " + c.phone + ": " + text);
        }
        return answer(1, "求救信息已发送给" + u.contacts.size() + "位紧急联系人");
    }

    // ---- feedback, support, versions ----

    private Map<String, Object> addSuggestions(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        if (empty(p.get("content"))) {
            return answer(0, "反馈内容不能为空");
        }
        String line = "[feedback] user " + u.uid + ": " + p.get("content").trim()
                + (empty(p.get("resourceUrl1")) ? "" : " (" + p.get("resourceUrl1") + ")");
        suggestions.add(line);
        System.out.println(line);
        return answer(1, "提交成功，感谢您的反馈");
    }

    private Map<String, Object> supportContact(Map<String, String> p, HttpExchange ex) {
        return obj("code", 1, "msg", "获取成功",
                "info", obj("qq", "800000000", "wxcode", "dingwei_kefu", "phone", "400-000-0000"));
    }

    private Map<String, Object> updateVersion(Map<String, String> p, HttpExchange ex) {
        if (empty(p.get("versionNumber")) || empty(p.get("joinType"))) {
            return answer(0, "版本号不能为空");
        }
        versions.put(p.get("joinType"), new String[]{p.get("versionNumber").trim(),
                p.get("updateContent") == null ? "" : p.get("updateContent")});
        return answer(1, "更新成功");
    }

    private Map<String, Object> getSoftware(Map<String, String> p, HttpExchange ex) {
        String[] v = p.get("joinType") == null ? null : versions.get(p.get("joinType"));
        if (v == null) {
            return answer(0, "暂无版本信息");
        }
        return obj("code", 1, "msg", "获取成功", "info", obj("versionNumber", v[0], "updateContent", v[1]));
    }

    // ---- membership (billing stand-in: nobody is ever made a member) ----

    private Map<String, Object> dwappCenterPage(Map<String, String> p, HttpExchange ex) {
        List<Object> personal = new ArrayList<>();
        List<Object> family = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            personal.add(plan(PERSONAL_PRICE[i], PERSONAL_ORIGINAL[i], Integer.parseInt(PLAN_DAYS[i]), 1, i + 1));
            family.add(plan(FAMILY_PRICE[i], FAMILY_ORIGINAL[i], Integer.parseInt(PLAN_DAYS[i]), 5, i + 4));
        }
        List<Object> heads = new ArrayList<>();
        int members = 0;
        for (User u : usersByToken.values()) {
            if (isMember(u)) {
                members++;
                if (heads.size() < 3) {
                    heads.add(obj("headUrl", u.headTmg));
                }
            }
        }
        while (heads.size() < 3) {
            heads.add(obj("headUrl", ""));
        }
        return obj("code", 1, "msg", "获取成功", "info", obj(
                "personalvip", personal, "familyvip", family, "headUrlList", heads, "pvnum", members));
    }

    private static Map<String, Object> plan(double price, int original, int day, int usableNum, int vtype) {
        return obj("price", price, "wxprice", price, "originalPrice", original, "day", day,
                "usableNum", usableNum, "vtype", vtype,
                "mean", String.format(Locale.ROOT, "%.2f", price / day) + "元/天");
    }

    private static boolean isPlanPrice(String amount) {
        try {
            double a = Double.parseDouble(amount);
            for (int i = 0; i < 3; i++) {
                if (Math.abs(a - PERSONAL_PRICE[i]) < 0.001 || Math.abs(a - FAMILY_PRICE[i]) < 0.001) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private Order order(String channel, User u, Map<String, String> p) {
        Order o = new Order(channel.toUpperCase(Locale.ROOT) + System.currentTimeMillis() + (nextId++), channel, u.uid,
                p.get("total_amount"), p.get("vtype"), p.get("beinvitedPhone"), now());
        orders.add(o);
        System.out.println("[order] " + o.orderNo + " " + channel + " user " + u.uid + " amount " + o.amount
                + " vtype " + o.vtype + (o.beinvitedPhone == null ? "" : " for " + o.beinvitedPhone) + " (unpaid)");
        return o;
    }

    private Map<String, Object> alipayOrder(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            return badToken();
        }
        if (!isPlanPrice(p.get("total_amount"))) {
            return answer(0, "订单金额有误");
        }
        Order o = order("alipay", u, p);
        return obj("code", 1, "msg", "下单成功",
                "orderString", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo
                        + "&total_amount=" + o.amount + "&sign=stub");
    }

    private Map<String, Object> wxpayOrder(Map<String, String> p, HttpExchange ex) {
        User u = user(p);
        if (u == null) {
            Map<String, Object> a = badToken();
            a.put("info", obj("errorMsg", a.get("msg")));
            return a;
        }
        if (!isPlanPrice(p.get("total_amount"))) {
            return obj("code", 0, "msg", "订单金额有误", "info", obj("errorMsg", "订单金额有误"));
        }
        Order o = order("wxpay", u, p);
        return obj("code", 1, "msg", "下单成功", "info", obj("errorMsg", "success",
                "responseData", obj("app_response", obj(
                        "appid", "stub", "partnerid", "stub", "prepayid", o.orderNo,
                        "noncestr", newToken(), "timestamp", System.currentTimeMillis() / 1000, "sign", "stub"))));
    }

    private Map<String, Object> maketryOut(Map<String, String> p, HttpExchange ex) {
        return user(p) == null ? badToken() : answer(0, "暂不提供试用，请开通会员");
    }

    private Map<String, Object> myredeemCodeList(Map<String, String> p, HttpExchange ex) {
        return user(p) == null ? badToken() : obj("code", 1, "msg", "获取成功", "data", Collections.emptyList());
    }

    private Map<String, Object> useRedeemCode(Map<String, String> p, HttpExchange ex) {
        return user(p) == null ? badToken() : answer(0, "兑换码无效");
    }

    // ---- JSON ----

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** Reads the JSON the app sends (the Gson form of Locationentitys): objects, arrays, strings, numbers. */
    static final class JsonParser {
        private final String s;
        private int i;

        JsonParser(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            space();
            if (i != s.length()) {
                throw new IllegalArgumentException("trailing text at " + i);
            }
            return v;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char next() {
            space();
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            return s.charAt(i);
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
            i++;
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (next() == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    String k = string();
                    expect(':');
                    m.put(k, value());
                    if (next() == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (next() == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    if (next() == ',') {
                        i++;
                    } else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n\"".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "null": return null;
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                default:
                    try {
                        return Double.valueOf(word);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("bad value at " + start);
                    }
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }
    }
}
