/*
 * Stand-in for the app's book server (the backend behind api.BookApiClient), which can't be had: a small
 * HTTP + JSON server on 127.0.0.1 over the data set in BookServerData, state in memory for the run. It
 * answers every path of BookApiClient in the JSON names of the app's beans (code 10000 = success, 200 for
 * chapter content and comments, 10003 wrong verify code, 10009 unknown token), the ad host's getAd (no ad
 * unless the data holds one), readRemoteText keys (GET text?key=), uploads, whole books as .tar.gz
 * and fonts (a copy of a font of this machine under the asked name). Verify codes stand in for the SMS
 * gateway: printed to stdout. Orders stay unpaid; only markOrderPaid (a test's own call) pays one.
 * Start: java -cp <classes>:<gson.jar> bookserver.BookServer [port], or new BookServer().start(0).
 */
package bookserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unchecked")
public class BookServer {

    static final int OK = 10000, OK200 = 200, LOCKED = 10002, BAD_CODE = 10003, INVALID = 10005, NOT_FOUND = 10008,
            NO_TOKEN = 10009, NO_MONEY = 10010, REFUSED = 10011;
    private static final Set<BookServer> RUNNING = ConcurrentHashMap.newKeySet();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Object> data = (Map<String, Object>) norm(GSON.fromJson(BookServerData.JSON, Map.class));
    private final Map<Integer, Map<String, Object>> books = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> verifyCodes = new HashMap<>(), texts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, Object>> comments = L(data, "comments"), reports = new ArrayList<>();
    private final Set<String> usedGiftCodes = new HashSet<>();
    private final List<Req> requests = new ArrayList<>();
    private final Map<String, Integer> rotation = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;
    private String base = "";
    private HttpServer http;
    private ExecutorService pool;
    private volatile long delay;

    public BookServer() {
        data.putAll((Map<String, Object>) norm(GSON.fromJson(BookServerAds.JSON, Map.class)));
        for (Map<String, Object> b : list("books")) {
            books.put(I(b, "book_id"), b);
            texts.put("catalog-" + I(b, "book_id"), GSON.toJson(catalog(b)));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new BookServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[BookServer] listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool = Executors.newCachedThreadPool());
        http.start();
        RUNNING.add(this);
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        RUNNING.remove(this);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** The session of a token ends on the server's side, as an expired login's does: a request with it is answered 10009 (ad/config as no token). A test's own call only. */
    public synchronized void dropSession(String token) {
        tokens.remove(token);
    }

    /** The billing stand-in's "payment arrived": marks an order paid and credits it. A test's own call only. */
    public static boolean markOrderPaid(String orderId) {
        for (BookServer s : RUNNING) {
            synchronized (s) {
                Order o = s.orders.get(orderId);
                if (o != null) return s.pay(o);
            }
        }
        return false;
    }

    /** The last verify code issued to a phone number (it is also printed to the log), or null. */
    public static String verifyCode(String tel) {
        for (BookServer s : RUNNING) {
            synchronized (s) {
                if (s.verifyCodes.containsKey(tel)) return s.verifyCodes.get(tel);
            }
        }
        return null;
    }

    /** The operator publishes a new version of the app: sys init offers it from now on. A test's own call only. */
    public synchronized void publishUpgrade(int versionCode, String text, String url) {
        data.put("upgrade", m("version_code", versionCode, "url", url, "force_upgrade", "0", "text", text));
    }

    /** The author renames chapter n of a book and adds a chapter at its end (name, then paragraphs). A test's own call only. */
    public synchronized void updateChapters(int bookId, int n, String name, String... added) {
        var b = book(bookId);
        List<Object> renamed = new ArrayList<>(chapter(b, n));
        renamed.set(0, name);
        L(b, "chapters").set(n - 1, renamed);
        L(b, "chapters").add(List.of(added));
        texts.put("catalog-" + bookId, GSON.toJson(catalog(b)));
    }

    /** The network turns slow: each answer leaves ms later (0: at once). A test's own call only. */
    public void answerAfter(long ms) {
        delay = ms;
    }

    /** The parameters of each request answered for a path, in order (the alias header as _alias): what the app sent. */
    public synchronized List<Map<String, String>> received(String path) {
        return requests.stream().filter(q -> path.equals(q.path)).map(q -> q.p).toList();
    }

    // ------------------------------------------------------------------ model and helpers

    static final class User {
        int id, sex = 1, bookBalance, kCoin, totalCoin, autoBuy = 2, inviteCount;
        String alias = "", tel, openid, nickname, avatar = "", birthday = "", inviteCode, invitedBy;
        long vipUntil, freeUntil, signDay;
        boolean guest = true, fresh = true;
        List<Integer> channels;
        final Map<Integer, Long> shelf = new LinkedHashMap<>();
        final Map<Integer, long[]> history = new LinkedHashMap<>();
        final Map<Integer, Set<Integer>> owned = new HashMap<>();
        final Map<String, Integer> counts = new HashMap<>();
        final List<Map<String, Object>> profits = new ArrayList<>(), feedbacks = new ArrayList<>(), coupons = new ArrayList<>(), consumes = new ArrayList<>();
        final Map<String, String> bindings = new LinkedHashMap<>();

        boolean vip() {
            return vipUntil > now();
        }

        int today(String what) {
            return counts.getOrDefault(BookServer.today() + what, 0);
        }
    }

    static final class Order {
        User user;
        Map<String, Object> product, coupon;
        boolean paid;
        int no, recharge;
        long time;
    }

    static final class Req {
        String path, token;
        Map<String, String> p = new HashMap<>();
        Object json;
        byte[] file;
        User user;

        String s(String k) {
            return p.getOrDefault(k, "").trim();
        }

        int i(String k, int def) {
            return s(k).matches("-?\\d{1,9}") ? Integer.parseInt(s(k)) : def;
        }
    }

    /** Thrown to answer at once (an error code). */
    static final class Reply extends RuntimeException {
        final Object body;

        Reply(Object body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    static Reply fail(int code, String message) {
        return new Reply(m("code", code, "message", message));
    }

    static Map<String, Object> ok(Object result) {
        return m("code", OK, "message", "成功", "result", result);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** A copy of map with k set to v. */
    static Map<String, Object> with(Map<String, Object> map, String k, Object v) {
        Map<String, Object> copy = new LinkedHashMap<>(map);
        copy.put(k, v);
        return copy;
    }

    /** Whole numbers of parsed JSON as longs. */
    static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) ((Map<String, Object>) o).replaceAll((k, v) -> norm(v));
        if (o instanceof List) ((List<Object>) o).replaceAll(BookServer::norm);
        return o;
    }

    static int I(Object map, String k) {
        Object v = ((Map<?, ?>) map).get(k);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static String S(Object map, String k) {
        Object v = ((Map<?, ?>) map).get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static <T> List<T> L(Object map, String k) {
        return (List<T>) ((Map<?, ?>) map).get(k);
    }

    private List<Map<String, Object>> list(String k) {
        return L(data, k);
    }

    static Map<String, Object> M(Object map, String k) {
        return (Map<String, Object>) ((Map<?, ?>) map).get(k);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String date(long sec, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }

    static <T> List<T> page(List<T> list, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    static List<Integer> ids(String s) {
        return Arrays.stream(s.replaceAll("[\\[\\]\"\\s]", "").split(",")).filter(x -> x.matches("\\d{1,9}")).map(Integer::valueOf).toList();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            parse(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), r.p);
            else if (type.contains("json") && body.length > 0) r.json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
            else if (type.startsWith("multipart/")) r.file = part(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            r.token = Objects.toString(ex.getRequestHeaders().getFirst("token"), "").trim();
            r.p.put("_alias", Objects.toString(ex.getRequestHeaders().getFirst("alias"), ""));
            Object raw;
            synchronized (this) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                r.user = tokens.get(r.token);
                requests.add(r);
                try {
                    raw = route(r);
                } catch (Reply reply) {
                    raw = reply.body;
                }
                if (raw instanceof Map) raw = GSON.toJson(raw).replace("{base}", base);
            }
            byte[] out = raw == null ? "not found".getBytes() : raw instanceof byte[] ? (byte[]) raw : ((String) raw).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", raw instanceof String ? (r.path.equals("text") ? "text/plain" : r.path.startsWith("h5/") ? "text/html" : "application/json")
                    + "; charset=utf-8" : "application/octet-stream");
            Thread.sleep(delay);
            ex.sendResponseHeaders(raw == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
    }

    /** The content of the first part of a multipart body. */
    private static byte[] part(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n"), stop = text.indexOf("\r\n--" + boundary, start + 4);
        return start < 0 ? new byte[0] : Arrays.copyOfRange(body, start + 4, stop < 0 ? body.length : stop);
    }

    private User need(Req r) {
        if (r.user == null) throw fail(NO_TOKEN, "登录已失效，请重新登录");
        return r.user;
    }

    /** The signed-in user, or none when no token was sent; an unknown token is refused. */
    private User opt(Req r) {
        if (!r.token.isEmpty()) need(r);
        return r.user;
    }

    private Object route(Req r) throws IOException {
        String p = r.path;
        if (p.equals("text")) return texts.get(r.s("key"));
        if (p.startsWith("files/")) return files.get(p.substring(6));
        if (p.startsWith("download/book/")) return bookArchive(r, p.replaceAll("\\D", ""));
        if (p.startsWith("fonts/")) return font(p.substring(6));
        if (p.startsWith("Advertise/")) return shiYu(p);
        if (p.startsWith("ads/")) return p.endsWith(".png") ? BookServerAds.IMAGE : null;   // ad images (BookServerAds)
        if (p.startsWith("h5/")) return h5(p);
        switch (p) {
            case "sys/init": return sysInit(r);
            case "ad/config": return ok(with(M(data, "ads"), "vip_status", List.of(m("is_vip", r.user != null && r.user.vip() ? 1 : 0))));   // an unknown token as none
            case "user/code": return sendCode(r);
            case "user/login": return login(r);
            case "user/third_login": return thirdLogin(r);
            case "user/auth": return userAuth(r);
            case "user/logout": need(r); tokens.remove(r.token); return ok(null);
            case "user/info": return ok(userInfo(need(r)));
            case "user/update": return updateUser(r);
            case "upload/image": return upload(r);
            case "user/free_time": return ok(m("free_time", Math.max(0, need(r).freeUntil - now())));
            case "user/mine": return ok(m("read_time", need(r).today("read") / 60, "book_balance", r.user.bookBalance, "vip_effective_time", r.user.vip() ? r.user.vipUntil : 0));
            case "shelf/list": return shelf(need(r));
            case "shelf/add": for (int id : ids(r.s("book_id"))) need(r).shelf.putIfAbsent(I(book(id), "book_id"), now()); return ok(null);
            case "shelf/delete": for (int id : ids(r.s("book_ids"))) need(r).shelf.remove(id); return ok(null);
            case "shelf/sync": return shelfSync(r);
            case "shelf/submit": case "shelf/submit_device": return shelfSubmit(r);
            case "book/detail": return ok(bookJson(book(r.i("book_id", 0)), opt(r), true));
            case "book/catalog": return ok(catalog(book(r.i("book_id", 0))));
            case "book/similar": return similar(r);
            case "book/change": return change(r);
            case "book/recommend": return recommend(r);
            case "comment/hot": return comments(r, true);
            case "comment/new": return comments(r, false);
            case "comment/add": return addComment(r);
            case "chapter/content": return chapterContent(r);
            case "chapter/buy": return buyChapters(r);
            case "chapter/auto_buy": need(r).autoBuy = "1".equals(r.s("auto_buy")) ? 1 : 2; return ok(m("buy_chapter_status", r.user.autoBuy));
            case "chapter/cache_info": return cacheInfo(r);
            case "chapter/cache": return cacheChapters(r);
            case "feedback/chapter": return chapterFeedback(r);
            case "history/list": return historyList(r);
            case "history/delete": if ("all".equals(r.s("book_id"))) need(r).history.clear(); for (int id : ids(r.s("book_id"))) need(r).history.remove(id); return ok(null);
            case "store/channel": return storeChannel(r);
            case "store/vip_free": return ok(json(page(listBooks(r.i("rel_id", 31), 0), r.i("page", 1), r.i("count", 10)), opt(r)));
            case "channel/mine": return myChannel(r);
            case "channel/edit": return editChannel(r);
            case "category/list": return categoryList(r);
            case "category/books": return categoryBooks(r);
            case "category/all": return categoryAll(r);
            case "search/books": return ok(json(page(found(r), r.i("page", 1), 10), opt(r)));
            case "search/auto": return ok(m("list", found(r).stream().limit(10).map(b -> word(S(b, "book_name"), b)).toList()));
            case "marquee": return ok(L(M(data, "marquee"), r.s("type")) == null ? List.of() : L(M(data, "marquee"), r.s("type")).stream().map(c -> m("content", c)).toList());
            case "sign/state": return ok(m("is_sign", need(r).signDay == LocalDate.now().toEpochDay() ? 1 : 0, "coin", 10));
            case "gift/draw": return shake(r);
            case "gift/code": return giftCode(r);
            case "task/reward": return taskReward(r);
            case "task/read_time": return readTime(r);
            case "report/cheating": case "report/sheep": reports.add(m("path", p, "user", need(r).id, "params", new HashMap<>(r.p))); return ok(null);
            case "wallet": return ok(m("k_coin", need(r).kCoin, "total_coin", r.user.totalCoin, "today_coin", r.user.today("coin")));
            case "profit/rule": return ok(data.get("read_rule"));
            case "profit/list": return profitList(r);
            case "wallet/records": return ok(m("page_index", r.i("page", 1), "total_page", (need(r).profits.size() + 9) / 10, "list", r.i("user_type", 1) == 1 ? page(reversed(r.user.profits), r.i("page", 1), 10) : List.of()));
            case "invite/mine": return invite(r);
            case "invite/add": return addInvite(r);
            case "feedback/list": return ok(m("list", page(reversed(need(r).feedbacks), r.i("page", 1), 10), "total_page", (r.user.feedbacks.size() + 9) / 10));
            case "feedback/submit": return feedback(r);
            case "coupons/list": return ok(page(need(r).coupons.stream().filter(c -> r.s("status").isEmpty() || String.valueOf(couponStatus(c)).equals(r.s("status")))
                    .map(this::couponJson).toList(), r.i("page", 1), r.i("count", 20)));
            case "coupons/detail": return couponDetail(r);
            case "pay/types": return ok(data.get("pay_types"));
            case "pay/products": return products(r);
            case "pay/buy": return buy(r);
            case "pay/order_status": return orderStatus(r);
            case "pay/orders": return ok(page(reversed(orders.values().stream().filter(o -> o.paid && o.user == need(r)).sorted(Comparator.comparingInt(o -> o.no)).map(o -> m("id", o.no, "amount", I(o.product, "amount"),
                    "create_time", date(o.time, "yyyy-MM-dd HH:mm"), "orig_price", I(o.product, "orig_price"), "user_id", o.user.id, "product_type", I(o.product, "product_type"), "product_name", o.product.get("product_name"),
                    "recharge_type", o.recharge, "price", I(o.product, "price"), "gift_amount", I(o.product, "gift_amount"))).toList()), r.i("page", 1), 10));
            case "chapter/orders": return ok(page(reversed(need(r).consumes), r.i("page", 1), 10));
            case "cash/bindings": return ok(Stream.of("wx", "alipay").map(t -> m("w_type", t, "status", need(r).bindings.containsKey(t) ? 1 : 0, "nickname", r.user.bindings.get(t))).toList());
            case "cash/bind": return bindCash(r);
            case "cash/unbind": if (need(r).bindings.remove(r.s("w_type")) == null) throw fail(NOT_FOUND, "未绑定该账号"); return ok(null);
            case "cash/alipay_url": return ok(m("rec_url", "apiname=com.alipay.account.auth&app_id=" + appId("alipay") + "&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id=" + need(r).id));
            default: return null;
        }
    }

    // ------------------------------------------------------------------ system and account

    private String appId(String name) {
        return S(M(data, "app_ids"), name);
    }

    private User newUser(String alias) {
        User u = new User();
        u.id = ++nextId;
        u.alias = alias;
        u.nickname = "书友" + u.id;
        u.inviteCode = Integer.toString(u.id * 7919 % 1000000, 36).toUpperCase(Locale.ROOT);
        u.bookBalance = I(data, "new_user_coins");
        for (Object id : (List<?>) data.get("new_user_shelf")) u.shelf.put(((Number) id).intValue(), now());
        for (Map<String, Object> c : list("coupons")) {
            int days = I(c, "valid_days");
            long start = days < 0 ? now() + days * 86400L * 2 : now();
            u.coupons.add(m("id", ++nextId, "coupons_id", I(c, "coupons_id"), "tpl", c, "start_time", start, "end_time", start + Math.abs(days) * 86400L, "used", false));
        }
        users.add(u);
        return u;
    }

    private Map<String, Object> loginBean(User u, int type) {
        String token = null;
        int register = type == 1 && u.fresh ? 1 : 0;   // the first session of a newly created account
        if (type == 1) {
            u.fresh = false;
            // a device's guest keeps its session, however many screens re-init at once; an account's login replaces it
            if (u.guest) token = tokens.entrySet().stream().filter(e -> e.getValue() == u).map(Map.Entry::getKey).findFirst().orElse(null);
            if (token == null) {
                tokens.values().removeIf(x -> x == u);
                tokens.put(token = UUID.randomUUID().toString().replace("-", ""), u);
            }
        }
        return m("login_type", type, "token", token, "is_device", u.guest ? 1 : 0, "is_register", register);
    }

    /** The guest account of this device (header alias), new when there is none. */
    private User guest(Req r) {
        String alias = r.s("_alias");
        return users.stream().filter(u -> u.guest && !alias.isEmpty() && alias.equals(u.alias)).findFirst().orElseGet(() -> newUser(alias));
    }

    private Object sysInit(Req r) {
        User u = r.user != null ? r.user : guest(r);
        List<Object> hot = new ArrayList<>();
        for (String w : BookServer.<String>L(data, "hot_words")) {
            hot.add(word(w, books.values().stream().filter(x -> matches(x, w)).findFirst().orElse(Map.of())));
        }
        return ok(m("sys_conf", data.get("sys_conf"), "login_info", r.user != null ? m("login_type", 1, "token", r.token, "is_device", u.guest ? 1 : 0) : loginBean(u, 1),
                "user_info", userInfo(u), "readtime_info", m("today_time", u.today("read"), "today_readtime", u.today("read")), "hot_info", hot,
                "free_time", m("free_time", Math.max(0, u.freeUntil - now())), "upgrade_info", data.get("upgrade"), "open_status", data.get("open_status"),
                "sign_info", m("is_sign", u.signDay == LocalDate.now().toEpochDay() ? 1 : 0, "coin", 10)));
    }

    private Object sendCode(Req r) {
        String tel = r.s("tel");
        if (!tel.matches("1\\d{10}")) throw fail(INVALID, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(tel, code);
        System.out.println("[BookServer] verify code for " + tel + ": " + code);
        return m("code", OK, "message", "验证码已发送");
    }

    private Object login(Req r) {
        String tel = r.s("account");
        if (tel.isEmpty()) return ok(loginBean(guest(r), 1));
        if (!r.s("verify_code").equals(verifyCodes.get(tel))) throw fail(BAD_CODE, "验证码错误");
        User u = users.stream().filter(x -> tel.equals(x.tel)).findFirst().orElseGet(() -> {
            User n = newUser(r.s("_alias"));
            n.tel = tel;
            n.guest = false;
            n.nickname = tel.substring(0, 3) + "****" + tel.substring(7);
            return n;
        });
        Object answer = finishLogin(r, u);
        if (I(M(answer, "result"), "login_type") == 1) verifyCodes.remove(tel);
        return answer;
    }

    /** Login type 2 (bound to another device, asks to replace) unless is_replace=1 or the device matches. */
    private Map<String, Object> finishLogin(Req r, User u) {
        String alias = r.s("_alias");
        if (!u.alias.isEmpty() && !alias.isEmpty() && !alias.equals(u.alias) && !"1".equals(r.s("is_replace")))
            return m("code", OK, "message", "该账号已在其他设备登录，是否替换", "result", loginBean(u, 2));
        if (!alias.isEmpty()) u.alias = alias;
        return ok(loginBean(u, 1));
    }

    private Object thirdLogin(Req r) {
        String key = r.s("platform_type") + ":" + r.s("openid");
        if (r.s("openid").isEmpty()) throw fail(INVALID, "授权信息不完整");
        return finishLogin(r, users.stream().filter(x -> key.equals(x.openid)).findFirst().orElseGet(() -> {
            User u = newUser(r.s("_alias"));
            u.openid = key;
            u.guest = false;
            u.nickname = r.s("nickname").isEmpty() ? u.nickname : r.s("nickname");
            u.avatar = r.s("avatar");
            u.sex = "2".equals(r.s("gender")) ? 0 : 1;
            return u;
        }));
    }

    private Object userAuth(Req r) {
        need(r);
        if (!Set.of(md5(appId("qq")), md5(appId("wx"))).contains(r.s("u_app_key"))) throw fail(INVALID, "应用不匹配");
        if (r.s("openid").isEmpty() || r.s("access_token").isEmpty()) throw fail(INVALID, "授权信息不完整");
        return ok(null);
    }

    private Map<String, Object> userInfo(User u) {
        return m("uid", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar, "birthday", u.birthday, "sex", u.sex, "user_number", String.valueOf(u.id),
                "is_vip", u.vip() ? 1 : 0, "vip_effective_time", u.vip() ? u.vipUntil : 0, "vip_expire_time", u.vip() ? date(u.vipUntil, "yyyy-MM-dd") + "到期" : "",
                "rmd_code", u.invitedBy, "tel", u.tel, "book_balance", u.bookBalance, "is_device", u.guest ? 1 : 0,
                "platform_type", u.openid != null ? Integer.parseInt(u.openid.substring(0, u.openid.indexOf(':'))) : u.tel != null ? 4 : 0);
    }

    private Object updateUser(Req r) {
        User u = need(r);
        if (r.p.containsKey("nickname")) {
            if (r.s("nickname").isEmpty() || r.s("nickname").length() > 20) throw fail(INVALID, "昵称需为1到20个字");
            u.nickname = r.s("nickname");
        }
        if (r.p.containsKey("birthday")) u.birthday = r.s("birthday");
        if (r.p.containsKey("sex")) u.sex = r.i("sex", u.sex) == 0 ? 0 : 1;
        if (r.p.containsKey("avatar")) u.avatar = r.s("avatar");
        return ok(userInfo(u));
    }

    private Object upload(Req r) {
        User u = need(r);
        if (r.file == null || r.file.length == 0) throw fail(INVALID, "没有收到图片");
        String name = u.id + "_" + ++nextId + ".jpg";
        files.put(name, r.file);
        return ok(m("url", base + "files/" + name));
    }

    // ------------------------------------------------------------------ books

    private Map<String, Object> book(int id) {
        var b = books.get(id);
        if (b == null) throw fail(NOT_FOUND, "书籍不存在");
        return b;
    }

    static int count(Map<String, Object> b) {
        return L(b, "chapters").size();
    }

    static List<String> chapter(Map<String, Object> b, int n) {
        return (List<String>) L(b, "chapters").get(n - 1);
    }

    static String chapterText(Map<String, Object> b, int n) {
        return chapter(b, n).stream().skip(1).map(s -> "\u3000\u3000" + s).collect(Collectors.joining("\n"));
    }

    private static List<Map<String, Object>> catalog(Map<String, Object> b) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int n = 1; n <= count(b); n++) list.add(m("index", n - 1, "isvip", I(b, "pay_type") != 0 && n > I(b, "free_chapters") ? 1 : 0,
                "chapter_name", chapter(b, n).get(0), "_id", n, "from_volume_id", 1, "from_chapter_id", n, "chapter_id", n, "chapter_level", 2));
        return list;
    }

    private int discount() {
        return I(M(data, "sys_conf"), "vip_book_discount");
    }

    /** Coins one chapter costs this user (VIP at the discount). */
    private int price(Map<String, Object> b, User u) {
        return u != null && u.vip() ? I(b, "price") * discount() / 10 : I(b, "price");
    }

    private Set<Integer> owned(User u, Map<String, Object> b) {
        return u == null ? Set.of() : u.owned.getOrDefault(I(b, "book_id"), Set.of());
    }

    /** Free chapters and free books for all; VIP books for VIP users; any chapter its owner bought. */
    private boolean canRead(User u, Map<String, Object> b, int n) {
        return I(b, "pay_type") == 0 || n <= I(b, "free_chapters") || owned(u, b).contains(n) || (I(b, "pay_type") == 1 && u != null && u.vip());
    }

    private List<Integer> paidChapters(Map<String, Object> b) {
        List<Integer> list = new ArrayList<>();
        for (int n = I(b, "free_chapters") + 1; n <= count(b) && I(b, "pay_type") != 0; n++) list.add(n);
        return list;
    }

    private Map<String, Object> bookJson(Map<String, Object> b, User u, boolean detail) {
        int id = I(b, "book_id"), n = count(b), pay = I(b, "pay_type"), total = paidChapters(b).size() * I(b, "price");
        var owned = owned(u, b);
        boolean whole = pay != 0 && owned.containsAll(paidChapters(b));
        long[] hist = u == null ? null : u.history.get(id);
        var m = m("book_id", id, "book_from_id", id, "book_name", b.get("book_name"), "author_name", b.get("author_name"), "book_cover", "",
                "banner_pic", "", "banner_url", "", "jump_id", id, "type_id", b.get("category_id"), "book_brief", b.get("book_brief"), "content", b.get("book_brief"),
                "book_word_num", words(b), "book_read_num", b.get("book_read_num"), "book_is_action", b.get("book_is_action"),
                "category_id", b.get("category_id"), "category_name", listName(I(b, "category_id")), "category_category", b.get("sex"), "chapter_count", n,
                "chapter_new_name", chapter(b, n).get(0), "last_chapter", hist == null ? 0 : hist[1], "update_time", b.get("update_time"), "pay_type", pay,
                "book_hot_num", b.get("free_chapters"), "word_price", b.get("price"), "total_price", total, "discount_total_price", total * discount() / 10,
                "pay_status", pay == 0 || whole ? 1 : 0, "source_id", 1, "source_status", 1, "book_shelf_tags", b.get("tags"), "is_recommend", 0,
                "asset_type", whole ? 2 : owned.isEmpty() ? 0 : 1, "buy_chapter_status", u == null ? 2 : u.autoBuy, "recommended_chapter_number", hist == null ? 1 : hist[1],
                "read_time", u == null ? 0 : u.shelf.containsKey(id) ? u.shelf.get(id) : hist == null ? 0 : hist[0],
                "user_book_chapter_list", m("chapter_sets", owned.stream().sorted().map(String::valueOf).collect(Collectors.joining(",")), "asset_type", whole ? 2 : 1));
        if (detail) {
            m.put("chapters", Stream.of(1, 2).filter(k -> k <= n).map(k -> m("_id", k, "chapter_id", k, "chapter_name", chapter(b, k).get(0))).toList());
            m.put("chapter_list", "catalog-" + id);
        }
        return m;
    }

    private static int words(Map<String, Object> b) {
        int words = 0;
        for (int n = 1; n <= count(b); n++) words += chapterText(b, n).length();
        return words;
    }

    private List<Map<String, Object>> json(List<Map<String, Object>> list, User u) {
        return list.stream().map(b -> bookJson(b, u, false)).toList();
    }

    /** The zone or rank (either also as type_id * 10 + sex) or category of a list id, null when there is none. */
    private Map<String, Object> listSpec(int id) {
        for (String kind : new String[]{"zones", "ranks", "categories"})
            for (Map<String, Object> o : list(kind))
                if (I(o, "type_id") == id || (!kind.equals("categories") && id > 100 && I(o, "type_id") == id / 10)) return o;
        return null;
    }

    private String listName(int id) {
        var o = listSpec(id);
        return o == null ? "" : S(o, o.containsKey("name") ? "name" : "type_name");
    }

    /** The books of a list id, of one sex when sex is 1 or 2 (a rank id, or a zone id of a sex's channel, carries its sex). */
    private List<Map<String, Object>> listBooks(int id, int sex) {
        var spec = listSpec(id);
        if (spec == null) throw fail(NOT_FOUND, "列表不存在");
        var all = new ArrayList<>(books.values());
        if (spec.containsKey("sex") && !spec.containsKey("sort")) all.removeIf(b -> I(b, "category_id") != id);
        if (spec.containsKey("sort")) all.sort(Comparator.comparingInt((Map<String, Object> b) -> I(b, S(spec, "sort"))).reversed());
        if (spec.containsKey("pay_type")) all.removeIf(b -> I(b, "pay_type") != I(spec, "pay_type"));
        if (spec.containsKey("finished")) all.removeIf(b -> !Boolean.TRUE.equals(b.get("book_is_action")));
        int s = id > 100 ? id % 10 : sex;
        if (s == 1 || s == 2) all.removeIf(b -> I(b, "sex") != s);
        return all;
    }

    /** count books of the list from page, or without a page from a start that moves on with each call of key (wrapping). */
    private List<Map<String, Object>> batch(List<Map<String, Object>> list, int count, String key, int page) {
        int start = page > 0 ? (page - 1) * count : rotation.merge(key, count, Integer::sum) - count;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < Math.min(count, list.size()); i++) out.add(list.get((start + i) % list.size()));
        return out;
    }

    private Object similar(Req r) {
        var b = book(r.i("book_id", 0));
        var list = listBooks(I(b, "category_id"), 0);
        listBooks(11, I(b, "sex")).stream().filter(x -> !list.contains(x)).forEach(list::add);
        list.remove(b);
        return ok(json(batch(list, 3, "similar" + I(b, "book_id") + r.token, 0), opt(r)));
    }

    private Object change(Req r) {
        var list = listBooks(r.i("type_id", 11), 0);
        list.removeIf(b -> I(b, "book_id") == r.i("book_id", -1));
        int count = Math.max(1, r.i("count", 3));
        // the store shows a list's first count books: without a page, each change moves on to the next count (wrapping)
        int pn = r.i("pn", 0) > 0 ? r.i("pn", 0) : rotation.merge("change" + r.s("type_id") + r.token, count, Integer::sum) / count + 1;
        return ok(json(batch(list, count, "", pn), opt(r)));
    }

    private Object recommend(Req r) {
        User u = opt(r);
        var list = listBooks(11, 0);
        list.removeIf(b -> I(b, "book_id") == r.i("book_id", 0) || (u != null && u.shelf.containsKey(I(b, "book_id"))));
        Object rule = M(data, "recommend_rules").get(r.s("type"));
        return ok(m("book_rel_info", m("rule1", rule == null ? -1 : rule), "book_rel_list", json(list, u)));
    }

    /** Title, author or category name contains the word. */
    private boolean matches(Map<String, Object> b, String word) {
        return !word.isEmpty() && Stream.of(S(b, "book_name"), S(b, "author_name"), listName(I(b, "category_id"))).anyMatch(s -> s.contains(word));
    }

    /** The books matching the keyword, in catalogue order. */
    private List<Map<String, Object>> found(Req r) {
        return books.values().stream().filter(b -> matches(b, r.s("keyword"))).toList();
    }

    /** A search word (WordBean) for a book, book_id 0 when there is none. */
    private static Map<String, Object> word(String name, Map<String, Object> b) {
        return m("name", name, "book_id", I(b, "book_id"), "book_name", S(b, "book_name"), "author_name", S(b, "author_name"));
    }


    // ------------------------------------------------------------------ shelf, history, comments

    private Object shelf(User u) {
        return ok(u.shelf.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).map(e -> bookJson(books.get(e.getKey()), u, false)).toList());
    }

    private Object shelfSync(Req r) {
        User u = need(r);
        Map<Integer, Long> keep = new LinkedHashMap<>();
        for (int id : ids(r.s("books"))) if (books.containsKey(id)) keep.put(id, u.shelf.getOrDefault(id, now()));
        u.shelf.clear();
        u.shelf.putAll(keep);
        return ok(null);
    }

    /** A JSON shelf: data.post / data.book (book_id, read_time) added, data.delete removed. */
    private Object shelfSubmit(Req r) {
        User u = need(r);
        Map<String, Object> body = r.json instanceof Map ? (Map<String, Object>) norm(r.json) : Map.of();
        if (body.get("data") instanceof Map) body = M(body, "data");
        for (String k : new String[]{"post", "book", "delete"}) {
            if (!(body.get(k) instanceof List)) continue;
            for (Map<String, Object> o : BookServer.<Map<String, Object>>L(body, k)) {
                if (k.equals("delete")) u.shelf.remove(I(o, "book_id"));
                else if (books.containsKey(I(o, "book_id"))) u.shelf.merge(I(o, "book_id"), o.get("read_time") instanceof Number ? ((Number) o.get("read_time")).longValue() : now(), Math::max);
            }
        }
        return shelf(u);
    }

    private Object historyList(Req r) {
        User u = need(r);
        var list = new ArrayList<>(u.history.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
        return ok(page(list, r.i("page", 1), r.i("count", 20)).stream().map(e -> {
            var m = bookJson(books.get(e.getKey()), u, false);
            m.put("read_time", e.getValue()[0]);
            return m;
        }).toList());
    }

    /** Hot: the 3 most liked; new: 10 a page, newest first, older than cid when cid is set. */
    private Object comments(Req r, boolean hot) {
        int bookId = I(book(r.i("book_id", 0)), "book_id"), cid = r.i("cid", 0);
        var list = comments.stream().filter(c -> I(c, "book_id") == bookId && (hot || cid <= 0 || I(c, "id") < cid))
                .sorted(Comparator.comparingInt((Map<String, Object> c) -> I(c, hot ? "like_num" : "id")).reversed()).limit(hot ? 3 : 10).toList();
        return m("code", OK200, "message", "成功", "rows", list);
    }

    // ------------------------------------------------------------------ chapters and purchase

    private int chapterNo(Map<String, Object> b, int n) {
        if (n < 1 || n > count(b)) throw fail(NOT_FOUND, "章节不存在");
        return n;
    }

    /** Buys the chapters not yet readable for coins; -1 when the balance is short, else the coins spent. */
    private int purchase(User u, Map<String, Object> b, List<Integer> chapters) {
        var todo = chapters.stream().filter(n -> !canRead(u, b, n)).toList();
        int cost = todo.size() * price(b, u);
        if (u == null || cost > u.bookBalance) return -1;
        u.bookBalance -= cost;
        u.owned.computeIfAbsent(I(b, "book_id"), k -> new TreeSet<>()).addAll(todo);
        if (cost > 0) u.consumes.add(m("id", ++nextId, "asset_type", todo.size() > 1 ? 2 : 1, "price", cost, "book_name", S(b, "book_name"), "chapter_name", chapter(b, todo.get(0)).get(0),
                "chapter_sets", todo.stream().map(String::valueOf).collect(Collectors.joining(",")), "create_time", date(now(), "yyyy-MM-dd HH:mm")));
        return cost;
    }

    /** A comment by the signed-in user, newest id last. */
    private Object addComment(Req r) {
        User u = need(r);
        if (r.s("content").trim().isEmpty()) throw fail(INVALID, "请填写评论内容");
        int bookId = I(book(r.i("book_id", 0)), "book_id"), id = comments.stream().mapToInt(c -> I(c, "id")).max().orElse(0) + 1;
        comments.add(m("id", id, "book_id", bookId, "nickname", u.nickname == null ? "书友" + u.id : u.nickname, "avatar", u.avatar, "content", r.s("content").trim(), "like_num", 0, "create_time", now()));
        return m("code", OK200, "message", "成功");
    }

    private Object chapterContent(Req r) {
        User u = opt(r);
        var b = book(r.i("book_id", 0));
        int n = chapterNo(b, r.i("chapter_id", 0));
        boolean paid = I(b, "pay_type") != 0 && n > I(b, "free_chapters");
        if (!canRead(u, b, n) && !(u != null && u.autoBuy == 1 && purchase(u, b, List.of(n)) >= 0))
            return m("code", LOCKED, "message", I(b, "pay_type") == 1 ? "开通会员或购买后阅读本章" : "购买后阅读本章",
                    "rows", m("chapter_id", n, "chapter_name", chapter(b, n).get(0), "price", price(b, u), "pay_status", 0, "pay_type", 1));
        if (u != null) u.history.put(I(b, "book_id"), new long[]{now(), n});
        return m("code", OK200, "message", "成功", "rows", m("content", chapterText(b, n), "chapter_id", n, "chapter_name", chapter(b, n).get(0),
                "price", paid ? price(b, u) : 0, "pay_status", owned(u, b).contains(n) ? 1 : 0, "pay_type", paid ? 1 : 0));
    }

    /** asset_type 1: chapter_number chapters from chapter_id; 2: the whole book. */
    private Object buyChapters(Req r) {
        User u = need(r);
        var b = book(r.i("book_id", 0));
        if (I(b, "pay_type") == 0) throw fail(REFUSED, "本书免费，无需购买");
        List<Integer> want = r.i("asset_type", 1) == 2 ? paidChapters(b) : new ArrayList<>();
        if (want.isEmpty()) for (int n = chapterNo(b, r.i("chapter_id", 0)), k = 0; k < Math.max(1, r.i("chapter_number", 1)) && n + k <= count(b); k++) want.add(n + k);
        if (r.p.containsKey("buy_chapter_status")) u.autoBuy = "1".equals(r.s("buy_chapter_status")) ? 1 : 2;
        int spent = purchase(u, b, want);
        if (spent < 0) throw fail(NO_MONEY, "书币不足，请充值");
        return ok(m("user_id", u.id, "user_balance", u.kCoin, "total_balance", u.totalCoin, "today_balance", u.today("coin"), "book_balance", u.bookBalance,
                "total_book_balance", u.bookBalance, "real_amount", spent, "buy_chapter_status", u.autoBuy, "gmt_modified", now()));
    }

    private Object cacheInfo(Req r) {
        User u = need(r);
        var b = book(r.i("book_id", 0));
        int left = count(b), from = Math.max(1, r.i("chapter_id", 1));
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            int sec = u.counts.getOrDefault(LocalDate.now().minusDays(d) + "read", 0);
            days.add(m("name", d == 0 ? "today" : d == 1 ? "yesterday" : LocalDate.now().minusDays(d).toString(), "r_time", sec / 60, "status", sec >= 1800 ? 1 : 0));
        }
        return ok(m("vip_info", m("is_vip", u.vip() ? 1 : 0, "vip_expire_time", userInfo(u).get("vip_expire_time")), "read_time_info", days,
                "cache_rel_list", List.of(m("title", "缓存后50章", "rel_name", "后50章", "status", 1, "type", 1, "chapter_number", 50,
                                "price", cost(u, b, from, from + 49, price(b, u)), "order_price", cost(u, b, from, from + 49, I(b, "price"))),
                        m("title", "缓存全本", "rel_name", "全本", "status", 1, "type", 2, "chapter_number", left,
                                "price", cost(u, b, 1, left, price(b, u)), "order_price", cost(u, b, 1, left, I(b, "price")))), "user_book_balance", u.bookBalance));
    }

    /** The coins that caching chapters first..last costs at a chapter's price: those the user can't read yet. */
    private int cost(User u, Map<String, Object> b, int first, int last, int each) {
        return (int) Stream.iterate(first, n -> n <= Math.min(last, count(b)), n -> n + 1).filter(n -> !canRead(u, b, n)).count() * each;
    }

    /**
     * Chapters from chapter_start_id on (count of them; type 2: to the end) while readable, a paid-by-chapter
     * book's range bought first as a whole (not at all when the coins are short); each chapter's content is a
     * readRemoteText key.
     */
    private Object cacheChapters(Req r) {
        User u = need(r);
        var b = book(r.i("book_id", 0));
        int start = Math.max(1, r.i("chapter_start_id", 1)), end = r.i("type", 1) == 2 ? count(b) : Math.min(count(b), start + Math.max(1, r.i("count", 1)) - 1);
        if (I(b, "pay_type") == 2 && purchase(u, b, Stream.iterate(start, n -> n <= end, n -> n + 1).toList()) < 0) throw fail(NO_MONEY, "书币不足，请充值");
        List<Object> out = new ArrayList<>();
        for (int n = start; n <= end && canRead(u, b, n); n++) {
            String key = "ch-" + UUID.randomUUID();
            texts.put(key, chapterText(b, n));
            out.add(m("chapter_id", n, "name", chapter(b, n).get(0), "content", key, "price", price(b, u), "orig_price", b.get("price"), "pay_status", 1, "pay_type", b.get("pay_type")));
            u.history.put(I(b, "book_id"), new long[]{now(), n});
        }
        if (out.isEmpty() && start <= end) throw fail(LOCKED, "开通会员后可缓存");
        return ok(out);
    }

    private Object chapterFeedback(Req r) {
        User u = opt(r);
        Object d = r.json instanceof Map && M(r.json, "data") != null ? M(r.json, "data") : r.json;
        if (!(d instanceof Map) || !((Map<?, ?>) d).containsKey("book_id")) throw fail(INVALID, "反馈内容不完整");
        reports.add(m("path", r.path, "user", u == null ? 0 : u.id, "report", d));
        return ok(null);
    }

    /** A whole book as .tar.gz: catalog.json and <chapter>.txt for each chapter the user may read. */
    private byte[] bookArchive(Req r, String id) throws IOException {
        User u = opt(r);
        var b = books.get(id.isEmpty() ? -1 : Integer.parseInt(id));
        if (b == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            tar(gz, "catalog.json", GSON.toJson(catalog(b)));
            for (int n = 1; n <= count(b); n++) if (canRead(u, b, n)) tar(gz, n + ".txt", chapterText(b, n));
            gz.write(new byte[1024]);
        }
        return bytes.toByteArray();
    }

    private static void tar(OutputStream out, String name, String text) throws IOException {
        byte[] h = new byte[512], content = text.getBytes(StandardCharsets.UTF_8);
        String[] fields = {name, "0000644", "0000000", "0000000", String.format("%011o", content.length), String.format("%011o", now()), "        "};
        int[] at = {0, 100, 108, 116, 124, 136, 148};
        for (int i = 0; i < at.length; i++) System.arraycopy(fields[i].getBytes(StandardCharsets.UTF_8), 0, h, at[i], fields[i].getBytes(StandardCharsets.UTF_8).length);
        h[156] = '0';
        System.arraycopy("ustar\u000000".getBytes(StandardCharsets.US_ASCII), 0, h, 257, 8);
        int sum = 0;
        for (byte x : h) sum += x & 0xff;
        System.arraycopy(String.format("%06o\u0000", sum).getBytes(StandardCharsets.US_ASCII), 0, h, 148, 7);
        out.write(h);
        out.write(content);
        out.write(new byte[(512 - content.length % 512) % 512]);
    }


    /** A font file under the asked name: a copy of a font of this machine (property bookserver.font, DejaVu Sans, else any .ttf). */
    private static byte[] font(String name) throws IOException {
        if (!name.matches("[\\w.-]+\\.(ttf|ttc|otf)")) return null;
        Path f = Paths.get(System.getProperty("bookserver.font", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        if (!Files.isRegularFile(f) && Files.isDirectory(Paths.get("/usr/share/fonts"))) {
            try (Stream<Path> walk = Files.walk(Paths.get("/usr/share/fonts"))) {
                f = walk.filter(x -> x.toString().endsWith(".ttf")).findFirst().orElse(f);
            }
        }
        return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    /** The ad host (ShiYu): an ad only when the data holds one (shiyu_ads: {ad, tracking_list}). */
    private Object shiYu(String p) {
        var ads = list("shiyu_ads");
        if (p.endsWith("getAd")) return ads.isEmpty() ? m("code", "204", "msg", "暂无广告") : with(ads.get(random.nextInt(ads.size())), "code", "0");
        if (ads.isEmpty()) return null;
        return p.endsWith("download") ? m("ret", 0, "data", m("dstlink", S(M(ads.get(0), "ad"), "download_url"))) : ok(null);
    }

    // ------------------------------------------------------------------ bookstore and categories

    private Object storeChannel(Req r) {
        User u = opt(r);
        int channel = r.i("channel_id", 1);
        var ch = list("channels").stream().filter(c -> I(c, "channel_id") == channel).findFirst()
                .orElseThrow(() -> fail(NOT_FOUND, "频道不存在"));
        List<Object> modules = new ArrayList<>();
        for (Map<String, Object> mod : list("modules")) {
            if (!L(mod, "channels").contains((long) channel)) continue;
            int type = I(mod, "type");
            List<Object> blocks = new ArrayList<>();
            for (Object l : L(mod, "lists")) {
                int listId = ((Number) l).intValue();
                var list = listBooks(listId, I(ch, "sex"));
                int typeId = I(ch, "sex") == 0 || listSpec(listId).containsKey("sex") ? listId : listId * 10 + I(ch, "sex");
                if (type == 13) list.forEach(b -> blocks.add(m("type_id", typeId, "block_name", b.get("book_name"), "book_list", json(List.of(b), u), "rel_id", b.get("book_id"),
                        "author", b.get("author_name"), "intro", b.get("book_brief"), "content", b.get("book_brief"), "num", 1)));
                else if (!list.isEmpty()) blocks.add(m("type_id", typeId, "block_name", listName(listId), "book_list", type == 1 ? banners(mod, u) : json(type == 4 ? page(list, 1, 3) : type == 31 ? page(list, 1, 10) : list, u),
                        "rel_id", listId, "num", list.size(), "content", mod.get("module_name"), "expire_time", (LocalDate.now().toEpochDay() + 7) * 86400));
            }
            if (!blocks.isEmpty()) modules.add(m("module_name", mod.get("module_name"), "type", type, "num_type", 0, "block", blocks,
                    "statistics_id", String.valueOf(channel * 100 + modules.size()), "right_type", mod.getOrDefault("right_type", 1L), "right_title", mod.getOrDefault("right_title", "更多"),
                    "subhead", "", "background", ""));
        }
        return ok(modules);
    }

    /** A banner module's entries, each with the jump bannerIntent takes (3 a book, 7 categories, 8 ranks, 9 a zone, 4 a web page on this server); banner_url holds the book or zone id, or the page. */
    private List<Map<String, Object>> banners(Map<String, Object> mod, User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> bn : BookServer.<Map<String, Object>>L(mod, "banners")) {
            int jump = I(bn, "jump_id");
            var b = jump == 3 ? bookJson(book(Integer.parseInt(S(bn, "banner_url"))), u, false) : m("book_id", 0, "book_name", bn.get("title"), "banner_pic", "");
            b.put("jump_id", jump);
            b.put("banner_url", jump == 4 ? base + S(bn, "banner_url") : S(bn, "banner_url"));
            out.add(b);
        }
        return out;
    }

    /** A web page a banner names (jump 4): a small HTML page with the banner's title. */
    private String h5(String page) {
        for (Map<String, Object> mod : list("modules"))
            for (Map<String, Object> bn : (List<Map<String, Object>>) mod.getOrDefault("banners", List.of()))
                if (page.equals(S(bn, "banner_url"))) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + S(bn, "title") + "</title></head><body><h1>" + S(bn, "title") + "</h1></body></html>";
        return null;
    }

    private List<Map<String, Object>> channels() {
        return list("channels").stream().map(c -> m("channel_id", I(c, "channel_id"), "channel_name", c.get("channel_name"),
                "statistics_id", "c" + I(c, "channel_id"), "sex", I(c, "sex"))).toList();
    }

    private Object myChannel(Req r) {
        User u = opt(r);
        var all = channels();
        List<Map<String, Object>> mine = u == null || u.channels == null ? all
                : u.channels.stream().flatMap(id -> all.stream().filter(c -> c.get("channel_id").equals(id))).toList();
        return ok(m("my_channel", mine, "default_channel", all.stream().filter(c -> !mine.contains(c)).toList()));
    }

    private Object editChannel(Req r) {
        User u = need(r);
        var ids = ids(r.s("my_channel_ids"));
        if (ids.isEmpty() || !channels().stream().map(c -> c.get("channel_id")).collect(Collectors.toSet()).containsAll(ids)) throw fail(INVALID, "频道无效");
        u.channels = ids;
        return ok(null);
    }

    /** type 1: the categories of a sex; type 2: the ranks, as type_id * 10 + sex. */
    private Object categoryList(Req r) {
        int sex = r.i("sex", 1) == 1 ? 1 : 2, type = r.i("type", 1);
        return ok(list(type == 2 ? "ranks" : "categories").stream().filter(c -> type == 2 || I(c, "sex") == sex)
                .map(c -> I(c, "type_id") * (type == 2 ? 10 : 1) + (type == 2 ? sex : 0))
                .map(id -> m("type_id", id, "type_name", listName(id), "statistics_id", "t" + id)).toList());
    }

    private Object categoryBooks(Req r) {
        int id = r.i("type_id", 0);
        var list = listBooks(id, 0);
        return ok(m("statistics_id", "t" + id, "name", listName(id), "author", "", "intro", S(listSpec(id), "intro"), "author_photo", "",
                "book_list", json(page(list, r.i("page", 1), 10), opt(r))));
    }

    private Object categoryAll(Req r) {
        User u = opt(r);
        var result = m("male", new ArrayList<>(), "female", new ArrayList<>());
        for (Map<String, Object> c : list("categories"))
            ((List<Object>) result.get(I(c, "sex") == 1 ? "male" : "female")).add(m("type_id", I(c, "type_id"), "type_name", c.get("type_name"),
                    "book_list", json(page(listBooks(I(c, "type_id"), 0), 1, 3), u)));
        return ok(result);
    }

    // ------------------------------------------------------------------ tasks, earnings, invites, feedback

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** Points (积分) earned: balance, totals, today's sum and the earnings list. */
    private void credit(User u, int coin) {
        u.kCoin += coin;
        u.totalCoin += coin;
        u.counts.merge(today() + "coin", coin, Integer::sum);
        u.profits.add(m("created_at", now(), "k_coin", coin));
    }

    private Object shake(Req r) {
        User u = need(r);
        var rule = M(data, "shake");
        int done = u.today("shake");
        if (done >= I(rule, "daily")) throw fail(REFUSED, "今天的次数已用完，明天再来");
        int coin = ((Number) L(rule, "coins").get(random.nextInt(L(rule, "coins").size()))).intValue();
        u.counts.put(today() + "shake", done + 1);
        credit(u, coin);
        return ok(m("id", r.i("id", 0), "coin", coin, "remain_num", I(rule, "daily") - done - 1));
    }

    private Object giftCode(Req r) {
        User u = need(r);
        String code = r.s("code").toUpperCase(Locale.ROOT);
        if (!M(data, "gift_codes").containsKey(code)) throw fail(10013, "兑换码无效");
        if (!usedGiftCodes.add(code)) throw fail(10014, "兑换码已被使用");
        u.bookBalance += I(M(data, "gift_codes"), code);
        return ok(m("coin", I(M(data, "gift_codes"), code)));
    }

    private Object taskReward(Req r) {
        User u = need(r);
        if (!M(data, "tasks").containsKey(r.s("task_id"))) throw fail(NOT_FOUND, "任务不存在");
        if (u.counts.putIfAbsent(today() + "task" + r.s("task_id"), 1) != null) throw fail(REFUSED, "今日奖励已领取");
        credit(u, I(M(data, "tasks"), r.s("task_id")));
        return ok(m("coin", S(M(data, "tasks"), r.s("task_id"))));
    }

    /** Adds reading seconds to today and pays the read earnings reached (each 30 minutes up to max_read_num, then the extra tiers). */
    private Object readTime(Req r) {
        User u = need(r);
        var rule = M(data, "read_rule");
        int before = u.today("read"), after = before + Math.max(0, Math.min(r.i("time", 0), 86400)), max = I(rule, "max_read_num");
        u.counts.put(today() + "read", after);
        for (int k = Math.min(before / 1800, max); k < Math.min(after / 1800, max); k++) credit(u, I(rule, "read30_coin"));
        for (Map<String, Object> tier : BookServer.<Map<String, Object>>L(rule, "read_extra_coin"))
            if (before < I(tier, "time") * 60 && after >= I(tier, "time") * 60) credit(u, I(tier, "coin"));
        return ok(m("today_time", after, "today_readtime", after));
    }

    private Object profitList(Req r) {
        User u = need(r);
        return ok(m("page_index", r.i("page", 1), "total_page", (u.profits.size() + 9) / 10, "today_coin", u.today("coin"), "list", page(reversed(u.profits), r.i("page", 1), 10)));
    }

    private Object invite(Req r) {
        User u = need(r);
        String url = base + "invite?code=" + u.inviteCode;
        return ok(m("invite_info", m("share_url", url, "invite_code", u.inviteCode, "qrcode_url", "", "invite_people_num", u.inviteCount,
                "invite_vip_num", users.stream().filter(x -> u.inviteCode.equals(x.invitedBy) && x.vip()).count(), "playbill_url", ""),
                "invite_describe", L(M(data, "invite"), "describe").stream().map(d -> m("describe", d)).toList(),
                "share_info", m("title", "邀请你一起读书", "describe", "填写我的邀请码 " + u.inviteCode, "url", url)));
    }

    private Object addInvite(Req r) {
        User u = need(r);
        String code = r.s("code").toUpperCase(Locale.ROOT);
        User inviter = users.stream().filter(x -> x.inviteCode.equals(code)).findFirst().orElseThrow(() -> fail(10016, "邀请码无效"));
        if (inviter == u) throw fail(10017, "不能填写自己的邀请码");
        if (u.invitedBy != null) throw fail(10018, "已填写过邀请码");
        u.invitedBy = code;
        inviter.inviteCount++;
        credit(inviter, I(M(data, "invite"), "reward"));
        return ok(m("rmd_code", code));
    }

    private Object feedback(Req r) {
        User u = need(r);
        if (r.s("content").isEmpty()) throw fail(INVALID, "请填写反馈内容");
        u.feedbacks.add(m("content", r.s("content"), "create_at", now(), "user_avatar", u.avatar, "image_url", r.s("filepath"), "contact", r.s("contact"),
                "novels_id", r.s("novels_id"), "chapters_id", r.s("chapters_id"), "s_type", r.s("s_type")));
        return ok(null);
    }

    // ------------------------------------------------------------------ money

    /** 1 unused, 3 used, 0 expired. */
    private int couponStatus(Map<String, Object> c) {
        return (Boolean) c.get("used") ? 3 : (Long) c.get("end_time") < now() ? 0 : 1;
    }

    private Map<String, Object> couponJson(Map<String, Object> c) {
        var t = M(c, "tpl");
        int status = couponStatus(c);
        return m("id", c.get("id"), "coupons_id", c.get("coupons_id"), "type", t.get("type"), "time_type", 1, "title", t.get("title"), "price", t.get("price"),
                "using_price", t.get("using_price"), "tag", t.get("tag"), "status", status, "expire_desc", status == 0 ? "已过期" : date((Long) c.get("end_time"), "yyyy.MM.dd") + "到期",
                "giving_type", 1, "start_time", c.get("start_time"), "end_time", c.get("end_time"), "detail", t.get("detail"));
    }

    private Map<String, Object> coupon(User u, int id) {
        return u.coupons.stream().filter(c -> c.get("id").equals(id) || c.get("coupons_id").equals(id)).findFirst().orElseThrow(() -> fail(NOT_FOUND, "优惠券不存在"));
    }

    private Object couponDetail(Req r) {
        Map<String, Object> c = coupon(need(r), r.i("coupons_rel_id", 0)), t = M(c, "tpl");
        return ok(m("coupons_id", c.get("id"), "price", t.get("price"), "using_price", t.get("using_price"), "c_title", t.get("title"), "tag", t.get("tag"),
                "effective_time", date((Long) c.get("start_time"), "yyyy.MM.dd") + "-" + date((Long) c.get("end_time"), "yyyy.MM.dd")));
    }

    private Object products(Req r) {
        int type = r.i("product_type", 0);
        return ok(list("products").stream().filter(p -> type == 0 || I(p, "product_type") == type).map(p -> with(with(p, "product_id", p.get("id")), "recharge_type", r.i("recharge_type", 1))).toList());
    }

    /** Creates an unpaid order (coupon checked, not yet spent) and hands the app its encrypted order data. */
    private Object buy(Req r) {
        User u = need(r);
        var p = list("products").stream().filter(x -> I(x, "id") == r.i("product_id", 0)).findFirst()
                .orElseThrow(() -> fail(NOT_FOUND, "商品不存在"));
        int recharge = r.i("recharge_type", 0);
        if (list("pay_types").stream().noneMatch(t -> I(t, "recharge_type") == recharge && I(t, "status") == 1)) throw fail(INVALID, "不支持的支付方式");
        Order o = new Order();
        double price = ((Number) p.get("price")).doubleValue();
        if (r.p.containsKey("coupons_id")) {
            o.coupon = coupon(u, r.i("coupons_id", 0));
            var t = M(o.coupon, "tpl");
            if (couponStatus(o.coupon) != 1 || I(t, "type") != I(p, "product_type") || price < I(t, "using_price")) throw fail(INVALID, "优惠券不可用");
            price -= I(t, "price");
        }
        String id = "ORD" + now() + ++nextId, nonce = md5(id).substring(0, 16), amount = String.format(Locale.ROOT, "%.2f", price);
        o.user = u;
        o.product = p;
        o.no = nextId;
        o.recharge = recharge;
        o.time = now();
        orders.put(id, o);
        var bean = m("order_id", id, "appid", appId("wx"), "partnerid", "local", "prepayid", "prepay_" + id, "noncestr", nonce, "package", "Sign=WXPay",
                "timestamp", String.valueOf(now()), "open_type", "app", "pay_type", String.valueOf(recharge), "sign", md5(id + nonce + amount),
                "sign_url", recharge == 11 ? "app_id=" + appId("alipay") + "&out_trade_no=" + id + "&total_amount=" + amount : null);
        return ok(m("contents", encrypt(GSON.toJson(bean))));
    }

    /** As the app decrypts it: 3DES/CBC/PKCS5, IV "01234567", Base64, under the order key both share (ApiConfig: property bookapi.orderKey). */
    private static String encrypt(String text) {
        String key = com.zalratec.hailiangxs.api.ApiConfig.getOrderKey();
        try {
            Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key.getBytes())), new IvParameterSpec("01234567".getBytes()));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            System.out.println("[BookServer] order sent unencrypted: " + e.getMessage() + " (the app's 3DES key must have 24 bytes)");
            return text;
        }
    }

    private boolean pay(Order o) {
        if (o.paid) return false;
        o.paid = true;
        if (I(o.product, "product_type") == 4) o.user.vipUntil = Math.max(now(), o.user.vipUntil) + I(o.product, "vip_days") * 86400L;
        else o.user.bookBalance += I(o.product, "amount") + I(o.product, "gift_amount");
        if (o.coupon != null) o.coupon.put("used", true);
        return true;
    }

    private Object orderStatus(Req r) {
        Order o = orders.get(r.s("order_id"));
        if (o == null || o.user != need(r)) throw fail(NOT_FOUND, "查无此订单");
        return m("code", OK, "message", o.paid ? "支付成功" : "订单未支付", "result",
                m("order_status", o.paid ? 1 : 0, "product_id", o.product.get("id"), "product_type", o.product.get("product_type")));
    }

    /** u_app_key tells the account: md5(WeChat app id) or md5(Alipay app id + "alipay"). */
    private Object bindCash(Req r) {
        User u = need(r);
        String key = r.s("u_app_key"), type = key.equals(md5(appId("wx"))) ? "wx" : key.equals(md5(appId("alipay") + "alipay")) ? "alipay" : null, openid = r.s("openid");
        if (type == null) throw fail(INVALID, "应用不匹配");
        if (openid.isEmpty() || r.s("access_token").isEmpty()) throw fail(INVALID, "授权信息不完整");
        u.bindings.put(type, (type.equals("wx") ? "微信用户" : "支付宝用户") + openid.substring(Math.max(0, openid.length() - 4)));
        return ok(m("w_type", type, "status", 1, "nickname", u.bindings.get(type)));
    }
}
