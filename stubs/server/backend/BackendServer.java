// Stand-in for the blind-box app's backend (and for WeChat's sns/userinfo profile API): a small
// in-memory server over JSON data files in stubs/server/data, for tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>，。！]+");
    private static final int VIDEO_PAGE = 10;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Path dataDir;
    private final JsonObject settings, texts, notice, cities, schools;
    private final List<JsonObject> products = new ArrayList<>(), posts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> wxTokens = new HashMap<>();      // WeChat access_token -> openid
    private final Map<String, User> users = new LinkedHashMap<>();     // user id -> user
    private final Map<String, String> tokens = new HashMap<>();        // app token -> user id
    private final List<Box> boxes = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();   // order_no -> order
    private final List<Profit> profits = new ArrayList<>();            // no commissions are produced here
    private int nextUserId = 10001, nextBoxId = 1, nextOrderSeq = 1;

    static class User {
        String id, openid, nickname, headimgurl, city, vipLevel = "", vipName = "";
        int sex, boxTimes, videoCount;
        LocalDateTime vipEnd;
        final Set<String> unlocked = new LinkedHashSet<>();   // love-wall post ids
    }

    static class Box {
        String id, orderNo, city, text, userId, createTime, pickUserId = "", pickTime = "", delTime = "";
        int sex;
        boolean deleted;
    }

    static class Order {
        String orderNo, prepayId, userId, nickname, kind, orderType, productName, amount, remark, city, lovewallId;
        String createTime, payTime = "", boxId;
        int productId, sex, boxNumber, payStatus;
        JsonObject product;
    }

    record Profit(String userId, BigDecimal amount, LocalDate day) {}

    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** Answer written as-is, without the envelope (WeChat profile stand-in). */
    record Bare(Object body) {}

    /** One parsed request. */
    static class Req {
        String path, base, token;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();

        String q(String k) { return query.getOrDefault(k, "").trim(); }

        String b(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }
    }

    private BackendServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("backend.data", "stubs/server/data"));
        settings = readJson("settings.json").getAsJsonObject();
        texts = readJson("texts.json").getAsJsonObject();
        notice = readJson("notice.json").getAsJsonObject();
        cities = readJson("cities.json").getAsJsonObject();
        schools = readJson("schools.json").getAsJsonObject();
        readJson("products.json").getAsJsonArray().forEach(e -> products.add(e.getAsJsonObject()));
        readJson("lovewall.json").getAsJsonArray().forEach(e -> posts.add(e.getAsJsonObject()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend: " + e.getMessage(), e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.url());
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            r.path = uri.getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.token = auth == null ? "" : auth.replaceFirst("^SHA256\\s*", "").trim();
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                    r.query.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            if (r.path.startsWith("/img/")) { serveImage(ex, r.path.substring(5)); return; }
            Object out;
            try {
                String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!raw.isEmpty()) {
                    JsonElement e = JsonParser.parseString(raw);
                    if (!e.isJsonObject()) throw new ApiError(400, "请求格式错误");
                    r.body = e.getAsJsonObject();
                }
                out = route(r);
            } catch (ApiError e) {
                out = envelope(e.code, e.getMessage(), null);
            } catch (com.google.gson.JsonParseException e) {
                out = envelope(400, "请求格式错误", null);
            } catch (RuntimeException e) {
                out = envelope(500, "服务器内部错误", null);
            }
            if (out == null) { send(ex, 404, "application/json; charset=utf-8", gson.toJson(envelope(404, "接口不存在", null)).getBytes(StandardCharsets.UTF_8)); return; }
            Object body = out instanceof Bare b ? b.body() : out;
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path f = dataDir.resolve("img").resolve(name).normalize();
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(f)) { send(ex, 404, "text/plain", new byte[0]); return; }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) { return envelope(200, "success", data); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/api/Box/Delete/")) return deleteBox(r, p.substring("/api/Box/Delete/".length()));
        return switch (p) {
            case "/api/Account/GetWeChatAccessToken" -> wechatToken(r);
            case "/sns/userinfo" -> wechatUserInfo(r);
            case "/api/Account/WxLogin" -> login(r);
            case "/api/Mine/EditUserinfo" -> editUser(r);
            case "/api/Mine/LogOffUser" -> logOff(r);
            case "/api/Mine/GetUserVipInfo" -> vipInfo(r);
            case "/api/Box/GetCityUserCount" -> cityUserCount(r);
            case "/api/Box/PutBox" -> putBox(r);
            case "/api/Box/GetList" -> boxList(r);
            case "/api/Box/PickBox" -> pickBoxFree(r);
            case "/api/Home/HomeData" -> homeData();
            case "/api/Pay/Index" -> payIndex(r);
            case "/api/Pay/Notify" -> payNotify(r);
            case "/api/Pay/QueryOrderStatus" -> queryOrder(r);
            case "/api/Pay/GetProductList" -> productList();
            case "/api/Home/GetAboutConent" -> aboutContent(r);
            case "/api/Home/GetCityList" -> ok(cities);
            case "/api/Home/GetSchoolList" -> ok(schools);
            case "/api/Home/GetAdSwitch" -> ok(settings.get("ad_switch").getAsBoolean());
            case "/api/home/GetSystemNotice" -> ok(notice);
            case "/api/LoveWall/GetList" -> wallList(r);
            case "/api/LoveWall/GetMyWallList" -> myWallList(r);
            case "/api/LoveWall/GetDetail" -> wallDetail(r);
            case "/api/Video/GetNoWaterMakerUrl" -> videoUrl(r);
            case "/api/Video/getAuthorInfo" -> authorInfo(r);
            case "/api/Video/GetVideoList" -> videoList(r);
            case "/api/Video/DownloadRecord" -> downloadRecord(r);
            default -> null;
        };
    }

    // ---------------------------------------------------------------- helpers

    private User requireUser(Req r) {
        User u = currentUser(r);
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    private User currentUser(Req r) {
        String id = tokens.get(r.token);
        return id == null ? null : users.get(id);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String digest(String alg, String s) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static int parseInt(String s, int dflt) {
        try { return s.isEmpty() ? dflt : Integer.parseInt(s); } catch (NumberFormatException e) { throw new ApiError(400, "参数格式错误"); }
    }

    private static int parseSex(String s) {
        if (!s.equals("0") && !s.equals("1")) throw new ApiError(400, "性别参数错误");
        return Integer.parseInt(s);
    }

    private static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private JsonObject product(int id) {
        for (JsonObject p : products) if (p.get("product_id").getAsInt() == id) return p;
        return null;
    }

    private JsonObject post(String id) {
        for (JsonObject p : posts) if (p.get("id").getAsString().equals(id)) return p;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1 || size < 1) throw new ApiError(400, "分页参数错误");
        long from = (long) (page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    // ---------------------------------------------------------------- sign-in and user

    private Object wechatToken(Req r) {
        // Any code of the form account:rest is accepted and never recorded, so the same code can
        // be used again, and the token issued here never expires; WeChat's own login codes work
        // only once and its access tokens expire. The openid depends only on the part before the
        // colon, so each account keeps the same openid across logins.
        String code = r.q("code");
        int i = code.indexOf(':');
        if (i <= 0 || i == code.length() - 1) throw new ApiError(400, "微信授权码无效");
        String openid = "o" + digest("SHA-256", "wechat-account:" + code.substring(0, i)).substring(0, 27);
        String token = randomHex(16);
        wxTokens.put(token, openid);
        return ok(map("access_token", token, "openid", openid));
    }

    /**
     * The profile fields are made up from the openid and the request host rather than taken from a
     * WeChat account, and sex comes back as the string "0", whereas WeChat's profile API gives a
     * number.
     */
    private Object wechatUserInfo(Req r) {
        String openid = wxTokens.get(r.q("access_token"));
        if (openid == null) return new Bare(map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
        if (!openid.equals(r.q("openid"))) return new Bare(map("errcode", 40003, "errmsg", "invalid openid"));
        return new Bare(map("openid", openid, "nickname", "微信用户" + openid.substring(1, 5), "sex", "0",
                "language", "zh_CN", "city", "", "province", "", "country", "CN",
                "headimgurl", r.base + "/img/avatar.png", "unionid", "u" + digest("SHA-256", "union:" + openid).substring(0, 27)));
    }

    private Object login(Req r) {
        String openid = r.b("openid");
        if (openid.isEmpty() || !openid.equals(wxTokens.get(r.b("access_token")))) throw new ApiError(401, "微信授权已失效，请重新登录");
        User u = users.values().stream().filter(x -> x.openid.equals(openid)).findFirst().orElse(null);
        boolean created = u == null;
        if (created) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.openid = openid;
            u.nickname = r.b("nickname").isEmpty() ? "用户" + u.id : r.b("nickname");
            u.headimgurl = r.b("headimgurl").isEmpty() ? r.base + "/img/avatar.png" : r.b("headimgurl");
            u.sex = r.b("sex").equals("1") ? 1 : 0;
            u.city = r.b("city").isEmpty() ? null : r.b("city");
            u.boxTimes = settings.get("box_times").getAsInt();
            users.put(u.id, u);
        } else {
            if (!r.b("nickname").isEmpty()) u.nickname = r.b("nickname");
            if (!r.b("headimgurl").isEmpty()) u.headimgurl = r.b("headimgurl");
        }
        String token = randomHex(24);
        tokens.put(token, u.id);
        return ok(map("token", token, "is_newUser", created,
                "info", map("id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl, "city", u.city, "sex", u.sex)));
    }

    private Object editUser(Req r) {
        User u = requireUser(r);
        boolean hasCity = r.body.has("city"), hasSex = r.body.has("sex");
        if (!hasCity && !hasSex) throw new ApiError(400, "没有要修改的内容");
        if (hasCity && r.b("city").isEmpty()) throw new ApiError(400, "城市不能为空");
        int sex = hasSex ? parseSex(r.b("sex")) : u.sex;
        if (hasCity) u.city = r.b("city");
        u.sex = sex;
        return ok(true);
    }

    private Object logOff(Req r) {
        User u = requireUser(r);
        users.remove(u.id);
        tokens.values().removeIf(id -> id.equals(u.id));
        return ok(true);
    }

    private Object vipInfo(Req r) {
        User u = requireUser(r);
        boolean vip = u.vipEnd != null && u.vipEnd.isAfter(LocalDateTime.now());
        LocalDate today = LocalDate.now();
        BigDecimal all = BigDecimal.ZERO, todayP = BigDecimal.ZERO, yesterday = BigDecimal.ZERO;
        for (Profit p : profits) {
            if (!p.userId().equals(u.id)) continue;
            all = all.add(p.amount());
            if (p.day().equals(today)) todayP = todayP.add(p.amount());
            if (p.day().equals(today.minusDays(1))) yesterday = yesterday.add(p.amount());
        }
        Map<String, Object> m = map("FindRedRemind", false, "MyRedRemind", false,
                "btnName", vip ? "会员中心" : "开通会员", "isDaiLi", vip, "isShowPayButton", !vip,
                "isShowPopMessage", false, "isUserVip", vip,
                "myInviteURL", r.base + "/invite?uid=" + u.id, "myInviteQrCode", r.base + "/img/qrcode.png",
                "showMessage", "", "showPopMessage", "",
                "vip_endTime", u.vipEnd == null ? "" : u.vipEnd.format(TIME),
                "vip_level", vip ? u.vipLevel : "0", "vip_name", vip ? u.vipName : "普通用户",
                "free_video_count", settings.get("free_video_count").getAsInt(), "video_count", u.videoCount,
                "box_times", u.boxTimes);
        m.put("all_profit", money(all));
        m.put("yestoday_profit", money(yesterday));
        m.put("today_profit", money(todayP));
        m.put("my_profit", money(all));
        return ok(m);
    }

    // ---------------------------------------------------------------- boxes

    private Object cityUserCount(Req r) {
        String city = r.q("cityName");
        if (city.isEmpty()) throw new ApiError(400, "城市不能为空");
        int[] count = new int[2];
        for (User u : users.values()) if (city.equals(u.city)) count[u.sex]++;
        for (Box b : boxes) if (!b.deleted && b.pickUserId.isEmpty() && city.equals(b.city)) count[b.sex]++;
        return ok(map("openid", "", "nickname", "", "sex", "", "language", "", "city", city, "province", "",
                "country", "", "headimgurl", "", "unionid", "", "girl", count[1], "boy", count[0]));
    }

    private Box newBox(User u, String text, int sex, String city, String orderNo) {
        Box b = new Box();
        b.id = String.valueOf(nextBoxId++);
        b.orderNo = orderNo;
        b.userId = u.id;
        b.text = text;
        b.sex = sex;
        b.city = city;
        b.createTime = now();
        boxes.add(b);
        return b;
    }

    private static String cityOf(User u) { return u.city == null || u.city.isEmpty() ? "北京" : u.city; }

    private Object putBox(Req r) {
        User u = requireUser(r);
        String text = r.b("box_infor");
        if (text.isEmpty()) return envelope(200, "盲盒内容不能为空", false);
        if (u.boxTimes <= 0) return envelope(200, "免费留盲盒次数已用完", false);
        newBox(u, text, u.sex, cityOf(u), "");
        u.boxTimes--;
        return ok(true);
    }

    private Map<String, Object> boxJson(Box b) {
        User owner = users.get(b.userId);
        return map("id", b.id, "order_no", b.orderNo, "sex", b.sex, "city", b.city, "box_infor", b.text,
                "user_id", b.userId, "headimgurl", owner == null ? "" : owner.headimgurl, "create_time", b.createTime,
                "pick_userid", b.pickUserId, "pick_createtime", b.pickTime, "auto_del", "0", "del_time", b.delTime);
    }

    private Object boxList(Req r) {
        User u = requireUser(r);
        int type = parseInt(r.q("type"), 0);
        if (type != 1 && type != 2) throw new ApiError(400, "列表类型错误");
        List<Box> list = new ArrayList<>();
        for (Box b : boxes) {
            if (type == 1 && b.userId.equals(u.id) && !b.deleted) list.add(b);
            if (type == 2 && b.pickUserId.equals(u.id)) list.add(b);
        }
        list.sort(Comparator.comparing((Box b) -> type == 1 ? b.createTime : b.pickTime)
                .thenComparing(b -> Integer.parseInt(b.id)).reversed());
        List<Object> out = new ArrayList<>();
        for (Box b : list) out.add(boxJson(b));
        return ok(out);
    }

    private Object deleteBox(Req r, String id) {
        User u = requireUser(r);
        Box box = boxes.stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
        if (box != null && box.userId.equals(u.id) && !box.deleted) {
            box.deleted = true;
            box.delTime = now();
        } else if (box != null && box.pickUserId.equals(u.id)) {
            box.pickUserId = "";
            box.pickTime = "";
        } else {
            throw new ApiError(400, "盲盒不存在或无权操作");
        }
        return ok(true);
    }

    /** A free box of that sex, not the user's own and not picked; the given city first, else any city. */
    private Box pick(User u, int sex, String city) {
        Box any = null;
        for (Box b : boxes) {
            if (b.deleted || !b.pickUserId.isEmpty() || b.sex != sex || b.userId.equals(u.id)) continue;
            if (b.city.equals(city)) { any = b; break; }
            if (any == null) any = b;
        }
        if (any != null) {
            any.pickUserId = u.id;
            any.pickTime = now();
        }
        return any;
    }

    private Object pickBoxFree(Req r) {
        User u = requireUser(r);
        int sex = parseSex(r.b("sex"));
        if (u.boxTimes <= 0) throw new ApiError(400, "免费次数已用完");
        Box b = pick(u, sex, cityOf(u));
        if (b == null) throw new ApiError(400, "暂时没有可开启的盲盒");
        u.boxTimes--;
        return ok(b.text);
    }

    private Object homeData() {
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) if (o.payStatus == 1) paid.add(o);
        paid.sort(Comparator.comparing((Order o) -> o.payTime).thenComparing(o -> o.orderNo).reversed());
        List<Object> news = new ArrayList<>();
        for (Order o : paid.subList(0, Math.min(20, paid.size())))
            news.add(map("nickname", o.nickname, "createtime", o.createTime, "pay_time", o.payTime, "product_name", o.productName));
        return ok(map("systemNews", news));
    }

    // ---------------------------------------------------------------- pay

    private Object payIndex(Req r) {
        User u = requireUser(r);
        JsonObject p = product(parseInt(r.b("product_id"), -1));
        if (p == null) throw new ApiError(400, "商品不存在");
        Order o = new Order();
        o.kind = p.get("kind").getAsString();
        o.orderType = p.get("order_type").getAsString();
        if (!r.b("order_type").isEmpty() && !r.b("order_type").equals(o.orderType)) throw new ApiError(400, "订单类型错误");
        o.product = p;
        o.productId = p.get("product_id").getAsInt();
        o.productName = p.get("product_name").getAsString();
        o.remark = r.b("remark");
        o.city = r.b("city").isEmpty() ? cityOf(u) : r.b("city");
        o.lovewallId = r.b("lovewall_id");
        BigDecimal price = new BigDecimal(p.get("price").getAsString());
        switch (o.kind) {
            case "send" -> {
                o.sex = parseSex(r.b("sex"));
                o.boxNumber = parseInt(r.b("box_number"), 0);
                if (o.boxNumber < 1) throw new ApiError(400, "盲盒数量至少为1");
                if (o.remark.isEmpty()) throw new ApiError(400, "盲盒内容不能为空");
                price = price.multiply(BigDecimal.valueOf(o.boxNumber));
            }
            case "open" -> {
                o.sex = parseSex(r.b("sex"));
                o.boxNumber = 1;
            }
            case "lovewall" -> {
                JsonObject post = post(o.lovewallId);
                if (post == null || post.get("is_del").getAsBoolean()) throw new ApiError(400, "表白墙信息不存在");
                if (u.unlocked.contains(o.lovewallId) || post.get("user_id").getAsString().equals(u.id)) throw new ApiError(400, "已解锁，无需重复支付");
                price = new BigDecimal(post.get("view_price").getAsString());
            }
            default -> { }
        }
        o.amount = money(price);
        o.userId = u.id;
        o.nickname = u.nickname;
        o.createTime = now();
        o.orderNo = LocalDateTime.now().format(ORDER_TIME) + String.format("%04d", nextOrderSeq++ % 10000);
        // The prepay id is made here from the current time and random hex, whereas WeChat Pay
        // issues prepay ids from its unified order API, so WeChat does not know these ids.
        o.prepayId = "wx" + LocalDateTime.now().format(ORDER_TIME) + randomHex(10);
        orders.put(o.orderNo, o);

        String appId = settings.get("app_id").getAsString(), mchId = settings.get("mch_id").getAsString();
        String nonce = randomHex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> signed = new TreeMap<>(Map.of("appid", appId, "noncestr", nonce, "package", "Sign=WXPay",
                "partnerid", mchId, "prepayid", o.prepayId, "timestamp", ts));
        StringBuilder sb = new StringBuilder();
        signed.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        sb.append("key=").append(settings.get("pay_key").getAsString());
        return ok(map("appId", appId, "mchId", mchId, "productId", o.productId, "partnerId", mchId,
                "prepay_id", o.prepayId, "order_no", o.orderNo, "nonceStr", nonce, "timeStamp", ts,
                "paySign", digest("MD5", sb.toString()).toUpperCase()));
    }

    /**
     * Marks an order paid from just a prepay_id or order_no, read from the JSON body or else from
     * the query, with no signature check; WeChat Pay's own payment notifications carry a
     * signature.
     */
    private Object payNotify(Req r) {
        String prepay = r.b("prepay_id").isEmpty() ? r.q("prepay_id") : r.b("prepay_id");
        String orderNo = r.b("order_no").isEmpty() ? r.q("order_no") : r.b("order_no");
        Order o = null;
        for (Order x : orders.values())
            if ((!prepay.isEmpty() && x.prepayId.equals(prepay)) || (!orderNo.isEmpty() && x.orderNo.equals(orderNo))) o = x;
        if (o == null) throw new ApiError(400, "订单不存在");
        if (o.payStatus == 1) return ok(true);
        o.payStatus = 1;
        o.payTime = now();
        User u = users.get(o.userId);
        if (u == null) return ok(true);   // the buyer has logged off: nothing to apply
        switch (o.kind) {
            case "send" -> { for (int i = 0; i < o.boxNumber; i++) newBox(u, o.remark, o.sex, o.city, o.orderNo); }
            case "vip" -> {
                LocalDateTime from = u.vipEnd != null && u.vipEnd.isAfter(LocalDateTime.now()) ? u.vipEnd : LocalDateTime.now();
                u.vipEnd = from.plusDays(o.product.get("days").getAsInt());
                u.vipLevel = o.product.get("vip_level").getAsString();
                u.vipName = o.product.get("vip_name").getAsString();
                u.boxTimes += o.product.get("box_times").getAsInt();
            }
            case "lovewall" -> u.unlocked.add(o.lovewallId);
            default -> { }   // an open-box order picks its box when queried
        }
        return ok(true);
    }

    private Object queryOrder(Req r) {
        User u = requireUser(r);
        Order o = orders.get(r.b("order_no"));
        if (o == null || !o.userId.equals(u.id)) throw new ApiError(400, "订单不存在");
        String text = "";
        if (o.payStatus == 1 && o.kind.equals("open")) {
            Box b = o.boxId == null ? null : boxes.stream().filter(x -> x.id.equals(o.boxId)).findFirst().orElse(null);
            if (b == null) {
                b = pick(u, o.sex, o.city);
                if (b == null) throw new ApiError(400, "暂时没有可开启的盲盒，请稍后再查询");
                o.boxId = b.id;
            }
            text = b.text;
        } else if (o.kind.equals("send")) {
            text = o.remark;
        }
        return ok(map("pay_status", o.payStatus, "order_no", o.orderNo, "order_type", o.orderType,
                "product_id", o.productId, "product_name", o.productName, "order_amount", o.amount, "box_infor", text));
    }

    private Object productList() {
        List<JsonObject> vip = new ArrayList<>();
        for (JsonObject p : products) if (p.get("kind").getAsString().equals("vip")) vip.add(p);
        int checked = 0;
        for (int i = 0; i < vip.size(); i++) if (vip.get(i).has("is_checked") && vip.get(i).get("is_checked").getAsBoolean()) { checked = i; break; }
        List<Object> menu = new ArrayList<>();
        for (int i = 0; i < vip.size(); i++) {
            JsonObject p = vip.get(i);
            menu.add(map("product_id", p.get("product_id").getAsInt(), "product_name", p.get("product_name").getAsString(),
                    "price", p.get("price").getAsString(), "old_price", p.get("old_price").getAsString(),
                    "remark", p.get("remark").getAsString(), "is_checked", i == checked));
        }
        return ok(map("menu", menu));
    }

    private Object aboutContent(Req r) {
        String code = r.q("code").isEmpty() ? "APP_PAYRULE" : r.q("code");
        if (!texts.has(code)) throw new ApiError(400, "文案不存在");
        return ok(texts.get(code));
    }

    // ---------------------------------------------------------------- love wall

    private static String generation(String birth) {
        int y = birth.length() >= 4 ? Integer.parseInt(birth.substring(0, 4)) : 0;
        return y >= 2000 ? "00后" : y >= 1995 ? "95后" : y >= 1990 ? "90后" : y >= 1985 ? "85后" : y >= 1980 ? "80后" : "70后";
    }

    private JsonObject postJson(JsonObject p, User viewer, String base) {
        JsonObject o = p.deepCopy();
        String id = p.get("id").getAsString();
        boolean shown = viewer != null && (viewer.unlocked.contains(id) || p.get("user_id").getAsString().equals(viewer.id));
        o.addProperty("is_show", shown ? 1 : 0);
        if (!shown) o.addProperty("user_wechat", "******");
        o.addProperty("view_times", users.values().stream().filter(x -> x.unlocked.contains(id)).count());
        o.addProperty("user_photo", base + p.get("user_photo").getAsString());
        return o;
    }

    private List<JsonObject> postsJson(List<JsonObject> list, User viewer, Req r, int defaultSize) {
        list.sort(Comparator.comparing((JsonObject p) -> p.get("create_time").getAsString()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(list, parseInt(r.q("page"), 1), parseInt(r.q("pagesize"), defaultSize))) out.add(postJson(p, viewer, r.base));
        return out;
    }

    private Object wallList(Req r) {
        String city = r.q("city"), sex = r.q("sex"), age = r.q("age"), star = r.q("star");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            if (p.get("is_del").getAsBoolean()) continue;
            if (!city.isEmpty() && !city.equals(p.get("user_workcity").getAsString())) continue;
            if (!sex.isEmpty() && !sex.equals(p.get("user_sex").getAsString())) continue;
            if (!age.isEmpty() && !age.equals(generation(p.get("birth_time").getAsString()))) continue;
            if (!star.isEmpty() && !star.equals(p.get("user_star").getAsString())) continue;
            list.add(p);
        }
        return ok(postsJson(list, currentUser(r), r, 20));
    }

    private Object myWallList(Req r) {
        User u = requireUser(r);
        int type = parseInt(r.q("type"), 0);
        if (type != 1 && type != 2) throw new ApiError(400, "列表类型错误");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            String id = p.get("id").getAsString();
            if (type == 1 ? u.unlocked.contains(id) : p.get("user_id").getAsString().equals(u.id)) list.add(p);
        }
        return ok(postsJson(list, u, r, 100));
    }

    private Object wallDetail(Req r) {
        User u = requireUser(r);
        JsonObject p = post(r.q("id"));
        if (p == null || p.get("is_del").getAsBoolean()) throw new ApiError(400, "表白墙信息不存在");
        return ok(postJson(p, u, r.base));
    }

    // ---------------------------------------------------------------- video

    private static String linkOf(Req r) {
        Matcher m = URL.matcher(r.q("url"));
        if (!m.find()) throw new ApiError(400, "链接无效，请粘贴正确的分享链接");
        return m.group();
    }

    private Object videoUrl(Req r) {
        String link = linkOf(r);
        String hash = digest("SHA-256", link).substring(0, 16);
        URI uri = URI.create(link.replace(" ", "%20"));
        String desc = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        return ok(video(hash, r.base, desc));
    }

    private static Map<String, Object> video(String id, String base, String desc) {
        return map("id", id, "localUrl", null,
                "video_info", map("video_url", base + "/video/" + id + ".mp4", "cover", base + "/img/cover.png", "desc", desc));
    }

    private Object authorInfo(Req r) {
        String link = linkOf(r);
        String host = URI.create(link.replace(" ", "%20")).getHost();
        host = host == null ? "" : host;
        String platform = host.contains("douyin") ? "douyin" : host.contains("kuaishou") || host.contains("gifshow") ? "kuaishou" : host;
        return ok(map("author", map("uid", digest("SHA-256", link).substring(0, 16)), "platform", platform));
    }

    private Object videoList(Req r) {
        String uid = r.q("uid"), platform = r.q("platform");
        if (uid.isEmpty()) throw new ApiError(400, "作者信息无效");
        int total = 15 + Integer.parseInt(digest("SHA-256", uid).substring(0, 4), 16) % 16;
        int cursor = parseInt(r.q("cursor"), 0);
        if (cursor < 0) throw new ApiError(400, "参数格式错误");
        List<Object> list = new ArrayList<>();
        for (int i = cursor; i < Math.min(total, cursor + VIDEO_PAGE); i++)
            list.add(video(digest("SHA-256", uid + "#" + i).substring(0, 16), r.base,
                    (platform.isEmpty() ? "" : platform + " ") + "作品 " + (i + 1) + "/" + total));
        int next = Math.min(total, cursor + VIDEO_PAGE);
        return ok(map("list", list, "page", map("has_more", next < total, "next_cursor", String.valueOf(next))));
    }

    private Object downloadRecord(Req r) {
        requireUser(r).videoCount++;
        return ok(true);
    }
}
