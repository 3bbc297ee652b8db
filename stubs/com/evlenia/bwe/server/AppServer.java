/*
 * Stands in for the app's own server, which can't be had (its addresses are hidden and decode to "").
 * A small working server on the JDK's HTTP server, bound to 127.0.0.1, for the account and goods jobs
 * (the endpoints their screens call). Every answer is the app's envelope {"code","info":{"ok","message"},"data"},
 * computed from the request and the server's own state: users, SMS codes, sessions, notice settings, and the
 * goods in goods.json next to this file (Taobao "goods", those with a "video" also in the short-video feed; JD "jd",
 * Pinduoduo "pdd"), each user's settled earnings (settle) and withdrawal requests (the balance is what was settled
 * less what was asked for); the home tabs' ads, notices, copy texts and deals come from home.json, buyers' reviews
 * from detail.json. Requests to hosts whose addresses are hidden arrive at the root "/" unsigned and are told apart
 * by their parameters (root()): mapi.dataoke.com's pages (r=...), whose brands and brand categories come from the
 * goods' "brand" and goods.json's "categories", Taobao's suggestions and description pages, JD's comments, the
 * WeChat sign-in, share links; the short-link service's requests (path "/http..."), OpenInstall's vendor API
 * ("/api/v2/android/..."), the update check ("/Dfgapi/softmark": home.json's release for the mark, RC4 with the key its
 * checker uses), the app store's page and the releases' apks, Pinduoduo's goods page ("/goods.html") and pictures at
 * any path are unsigned too. Other requests must carry the app's signature (md5 of the sorted
 * non-empty parameters, blank secret). An SMS is not sent: the code is printed and smsCode(phone) returns it;
 * wxCode, openInstallLink, publish and the other public methods stand for what a user or the app's maker does outside the app.
 * Start by hand from the project root (org.json comes from android-all, hence the compile scope):
 *   mvn -o -q exec:java -Dexec.mainClass=com.evlenia.bwe.server.AppServer -Dexec.classpathScope=compile -Dexec.args="8080 [goods.json]"
 * and point the app at it with -Dbwe.server=http://127.0.0.1:8080 (HttpClient.resolve).
 */
package com.evlenia.bwe.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public final class AppServer {
    static final long RESEND_MS = 60_000, CODE_LIFE_MS = 600_000;
    static final String[] EDITABLE = {"nickname", "avatar", "contact_way", "real_name", "wx_qrcode", "wx_number"};
    static final String[] GRADES = {"", "", "", "熊管家", "熊司令"};  // order -> agent grade name (3 and 4 are the agent grades)

    final HttpServer http;
    final List<JSONObject> goods = new ArrayList<>(), jdGoods = new ArrayList<>(), pddGoods = new ArrayList<>();
    final JSONObject categories;                               // cid -> name
    final JSONObject home;                                     // home.json: the home tabs' ads, copy texts and 一分购 deals
    final Map<String, JSONObject> users = new HashMap<>();      // phone -> user object as the app reads it
    final Map<String, String> passwords = new HashMap<>();      // phone -> password
    final Map<String, String> sessions = new HashMap<>();       // token -> phone
    final Map<String, Object[]> codes = new HashMap<>();        // phone -> {code, sent at (ms)}
    final Map<String, JSONObject> notices = new HashMap<>();    // phone -> notice switches
    final Map<String, String> lastViewed = new HashMap<>();     // token ("" when logged out) -> item_id
    final Map<String, List<Object[]>> earnings = new HashMap<>(); // phone -> settled commissions {amount, day}
    final Map<String, JSONArray> asks = new HashMap<>();        // phone -> withdrawal requests, newest last
    final Map<String, JSONObject> links = new LinkedHashMap<>(); // OpenInstall: wake-up URI -> {"c": channel, "d": data} of its share link
    final Map<String, JSONArray> buyLogs = new HashMap<>();     // phone -> buy records (editBuyLog), newest last
    final List<String> shortLinks = new ArrayList<>();          // short link ?s=n -> the long link it stands for
    final JSONObject reviews;                                   // item_id -> buyers' reviews (detail.json)
    final SecureRandom random = new SecureRandom();
    int nextUserId = 10001;

    /** Binds 127.0.0.1:port (0 = any free port) and loads the goods from goodsFile, or goods.json next to this class. */
    public AppServer(int port, String goodsFile) throws IOException, JSONException {
        InputStream in = goodsFile != null ? new FileInputStream(goodsFile) : AppServer.class.getResourceAsStream("goods.json");
        try (InputStream data = in) {
            JSONObject all = new JSONObject(new String(readAll(data), StandardCharsets.UTF_8));
            for (String key : new String[]{"goods", "jd", "pdd"}) {
                JSONArray list = all.optJSONArray(key);
                for (int i = 0; list != null && i < list.length(); i++)
                    (key.equals("jd") ? jdGoods : key.equals("pdd") ? pddGoods : goods).add(list.getJSONObject(i));
            }
            categories = all.has("categories") ? all.getJSONObject("categories") : new JSONObject();
        }
        try (InputStream data = AppServer.class.getResourceAsStream("detail.json")) {
            reviews = new JSONObject(new String(readAll(data), StandardCharsets.UTF_8)).getJSONObject("reviews");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream data = AppServer.class.getResourceAsStream("home.json")) { // its /img/ paths point at this server
            home = new JSONObject(new String(readAll(data), StandardCharsets.UTF_8).replace("\"/img/", "\"" + baseUrl() + "/img/"));
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    /** The code last "sent" to this phone (what the user would read in the SMS), or null. */
    public synchronized String smsCode(String phone) {
        Object[] sent = codes.get(phone);
        return sent == null ? null : (String) sent[0];
    }

    /** Registers phone/password straight into the server's state (as /v1/user/regist does, without the SMS) and
     *  returns a new session's data, as the app stores it. */
    public synchronized JSONObject addUser(String phone, String password) throws JSONException {
        return addUser(phone, password, "");
    }

    /** As addUser(phone, password), registered with the invite code fromCode (the user becomes its owner's fan). */
    public synchronized JSONObject addUser(String phone, String password, String fromCode) throws JSONException {
        users.put(phone, newUser(phone, owner(fromCode)));
        passwords.put(phone, password);
        return session(phone);
    }

    /** Raises the user to grade order, as buying an agent package would. */
    public synchronized void setOrder(String phone, int order) throws JSONException {
        users.get(phone).put("order", order);
    }

    /** Records a visit to the OpenInstall share link that opens the app with uri, carrying channel and data (as the
     *  vendor's link page would): a wake-up from uri and the next installs get them. */
    public synchronized void openInstallLink(String uri, String channel, String data) throws JSONException {
        links.put(uri, new JSONObject().put("c", channel).put("d", data));
    }

    /** Settles a commission of amount yuan to the user today, as the server's monthly settlement of orders would. */
    public synchronized void settle(String phone, double amount) {
        earnings.computeIfAbsent(phone, k -> new ArrayList<>()).add(new Object[]{amount, LocalDate.now()});
    }

    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("app server stand-in on " + server.baseUrl() + " (run the app with -Dbwe.server=" + server.baseUrl() + ")");
    }

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            byte[] body = readAll(ex.getRequestBody());
            String contentType = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            boolean json = contentType.contains("json");
            Map<String, String> query = params(ex.getRequestURI().getRawQuery()), form = json ? new HashMap<>()
                    : contentType.startsWith("multipart/") ? parts(body, contentType) : params(new String(body, StandardCharsets.UTF_8));
            Map<String, String> p = new HashMap<>(form);
            p.putAll(query);
            JSONObject jsonBody = json && body.length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
            String token = Objects.toString(ex.getRequestHeaders().getFirst("token"), "");
            if (path.startsWith("/img/") || path.matches(".*\\.(png|jpg)") && ex.getRequestMethod().equals("GET")) { // pictures at other hosts too
                synchronized (this) {
                    out = uploads.containsKey(path) ? uploads.get(path) : png(path);
                }
                type = "image/png";
            } else if (path.equals("/Dfgapi/softmark") || path.equals("/o/simple.jsp") || path.startsWith("/apk/") || path.equals("/goods.html")) {
                synchronized (this) { // the update check, the app store's page, a release's apk, Pinduoduo's goods page: hosts without the signature
                    out = path.equals("/Dfgapi/softmark") ? release(p.getOrDefault("mark", "")) : path.equals("/o/simple.jsp") ? storePage(p.get("pkgname"))
                            : path.equals("/goods.html") ? pddPage(p.get("goods_id")) : apk(path);
                }
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith("softmark") ? "application/octet-stream" : "text/html; charset=utf-8";
                if (out == null) {
                    status = 404;
                    out = envelope(404, "不存在: " + path, null);
                }
            } else if (path.startsWith("/api/v2/android/")) {
                synchronized (this) {
                    out = openInstall(path, p);
                }
            } else if (path.startsWith("/http")) { // a short-link service's request whose address is hidden: the encoded long link is all of it
                synchronized (this) {
                    out = shortLink(URLDecoder.decode(path.substring(1), "UTF-8")).getBytes(StandardCharsets.UTF_8);
                }
            } else if (!path.equals("/") && !signed(query) && !signed(form)) {
                out = envelope(400, "签名错误", null);
            } else {
                synchronized (this) {
                    out = path.equals("/") ? root(p) : answer(path, p, jsonBody, token);
                }
                if (out == null) {
                    status = 404;
                    out = envelope(404, "接口不存在: " + path, null);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = envelope(500, "服务器错误: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The endpoint's answer, or null for a path this stand-in does not serve. */
    byte[] answer(String path, Map<String, String> p, JSONObject body, String token) throws JSONException {
        String phone = p.containsKey("phone") ? p.get("phone") : body.optString("phone");
        switch (path) {
            case "/v1/getsms": {
                if (!phone.matches("1\\d{10}")) return envelope(400, "手机号格式不正确", null);
                String mode = p.containsKey("mode") ? p.get("mode") : "";
                if (mode.equals("reg") && users.containsKey(phone)) return envelope(400, "该手机号码已注册", null);
                if (mode.equals("login") && !users.containsKey(phone)) return envelope(400, "该手机号码未注册", null);
                Object[] sent = codes.get(phone);
                if (sent != null && System.currentTimeMillis() - (Long) sent[1] < RESEND_MS) return envelope(400, "两次发送时间不能小于60秒", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, new Object[]{code, System.currentTimeMillis()});
                System.out.println("SMS to " + phone + ": " + code);
                return envelope(200, "验证码已发送,10分钟内有效", null);
            }
            case "/v1/user/regist": {
                String from = p.containsKey("from_code") ? p.get("from_code") : "", password = p.get("password");
                if (users.containsKey(phone)) return envelope(400, "该手机号码已注册", null);
                if (!codeMatches(phone, p.get("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                if (password == null || password.length() < 6) return envelope(400, "密码不能少于6位", null);
                JSONObject inviter = owner(from);
                if (from.length() > 0 && inviter == null) return envelope(400, "邀请码不存在", null);
                JSONObject user = newUser(phone, inviter);
                codes.remove(phone);
                users.put(phone, user);
                passwords.put(phone, password);
                return envelope(200, "注册成功", session(phone));
            }
            case "/v1/user/checkFromCode": { // an invite code's owner, as the invite screen shows them
                JSONObject inviter = owner(p.getOrDefault("from_code", ""));
                if (inviter == null) return envelope(400, "邀请码不存在", null);
                return envelope(200, "邀请码正确", new JSONObject().put("avatar", inviter.getString("avatar")).put("nickname", inviter.getString("nickname")));
            }
            case "/v1/app/good/hotWord": { // the keywords searched that found goods, most searched first, ten at most
                List<String> words = new ArrayList<>(searched.keySet());
                words.sort(Comparator.comparing((String w) -> -searched.get(w)));
                return envelope(200, "获取成功", new JSONArray(words.subList(0, Math.min(10, words.size()))));
            }
            case "/v1/app/Upload/one": { // an uploaded picture (multipart "file"), kept and served back under /img/; the message is its address
                if (!p.containsKey("file")) return envelope(400, "请选择图片", null);
                byte[] data = p.get("file").getBytes(StandardCharsets.ISO_8859_1);
                String at = "/img/upload_" + Integer.toHexString(java.util.Arrays.hashCode(data)) + ".png";
                uploads.put(at, data);
                return envelope(200, baseUrl() + at, baseUrl() + at);
            }
            case "/v1/app/config": // the app's settings: the day of the month from which last month's settled earnings may be withdrawn
                return envelope(200, "获取成功", new JSONObject().put("draw_money_time", DRAW_DAY));
            case "/v1/user/wxRegist": { // the WeChat account of a sign-in joined to the phone the code was sent to: its user is
                // bound to it, or a new user registered (password, from_code) with the account's nickname and picture
                JSONObject account = wxAccounts.get(p.getOrDefault("wx_union_id", "")), user = users.get(phone), inviter = owner(p.getOrDefault("from_code", ""));
                if (account == null) return envelope(400, "请先使用微信登录", null);
                if (wxUser(account.getString("unionid")) != null) return envelope(400, "该微信已绑定其他账号", null);
                if (!codeMatches(phone, p.get("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                if (user != null && !user.getString("wx_union_id").isEmpty()) return envelope(400, "该手机号已经注册并绑定微信号了", null);
                if (user == null && !p.getOrDefault("from_code", "").isEmpty() && inviter == null) return envelope(400, "邀请码不存在", null);
                if (user == null) {
                    users.put(phone, user = newUser(phone, inviter).put("nickname", account.get("nickname")).put("avatar", account.get("headimgurl")));
                    passwords.put(phone, p.getOrDefault("password", "").isEmpty() ? Long.toHexString(random.nextLong()) : p.get("password"));
                }
                codes.remove(phone);
                user.put("wx_union_id", account.getString("unionid"));
                return envelope(200, "注册成功", session(phone));
            }
            case "/v1/user/login": {
                String name = p.containsKey("username") ? p.get("username") : "";
                if (!users.containsKey(name)) return envelope(400, "该手机号码未注册", null);
                if (!passwords.get(name).equals(p.get("password"))) return envelope(400, "密码错误", null);
                return envelope(200, "登录成功", session(name));
            }
            case "/v1/user/msgLogin": {
                if (!users.containsKey(phone)) return envelope(400, "该手机号码未注册", null);
                if (!codeMatches(phone, p.get("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                codes.remove(phone);
                return envelope(200, "登录成功", session(phone));
            }
            case "/v1/user/forgetPwd": {
                String password = body.optString("new_password");
                if (!users.containsKey(phone)) return envelope(400, "该手机号码未注册", null);
                if (!codeMatches(phone, body.optString("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                if (password.length() < 6) return envelope(400, "密码不能少于6位", null);
                codes.remove(phone);
                passwords.put(phone, password);
                sessions.values().removeIf(phone::equals); // the old sessions end with the old password
                return envelope(200, "密码修改成功", null);
            }
            case "/v1/user/info":
            case "/v1/user/income":
            case "/v1/app/cacheAsk/ask":
            case "/v1/user/edit":
            case "/v1/user/getNoticeStatus":
            case "/v1/user/editNoticeStatus":
            case "/v1/user/change":
            case "/v1/user/logOff":
            case "/v1/user/getAgentList":
            case "/v1/user/giveGrade":
            case "/v1/user/unbindWx": {
                String owner = sessions.get(token);
                if (owner == null) return envelope(116, "登录已失效,请重新登录", null);
                return account(path, owner, p, body);
            }
            case "/v1/app/good/getDetial": {
                if (token.length() > 0 && !sessions.containsKey(token)) return envelope(116, "登录已失效,请重新登录", null);
                JSONObject good = good(goods, p.get("item_id"));
                if (good == null) return envelope(400, "商品不存在或已下架", null);
                lastViewed.put(token, good.getString("item_id"));
                return envelope(200, "获取成功", detail(good));
            }
            case "/v1/app/classify/getGoodList":
                return envelope(200, "获取成功", search(p));
            case "/v1/app/classify/getLikeGood":
                return envelope(200, "获取成功", like(token));
            case "/v1/app/classify/getTbcGoods": // Taobao search, basic mode: offset is the page
                return envelope(200, "获取成功", listItems(page(matching(goods, p), p.getOrDefault("limit", "20"), p.get("offset"))));
            case "/v1/app/good/superSearchGood": { // advanced mode: sort 1/2 end price up/down, 3 sales, 4 brokerage; 20 a page
                int sort = Integer.parseInt(p.getOrDefault("sort", "0"));
                p.put("orderby", new String[]{"", "good_price_last_coupon", "good_price_last_coupon", "good_moth_amount", "buy_brokerage"}[sort]);
                p.put("desc", sort == 1 ? "asc" : "desc");
                return envelope(200, "获取成功", new JSONObject().put("data", listItems(page(matching(goods, p), "20", p.get("page")))));
            }
            case "/v1/app/jd/getList": { // JD list/search: offset is the page (0 = the first); data{data[], hasMore, nextPage}
                List<JSONObject> found = matching(jdGoods, p);
                int limit = Integer.parseInt(p.getOrDefault("limit", "20")), at = Math.max(1, Integer.parseInt(p.getOrDefault("offset", "1")));
                JSONArray list = new JSONArray();
                for (JSONObject g : page(found, "" + limit, "" + at)) list.put(mallItem(g, true, false));
                return envelope(200, "获取成功", new JSONObject().put("data", list).put("hasMore", at * limit < found.size()).put("nextPage", at + 1));
            }
            case "/v1/pdd/Good/list": { // Pinduoduo list/search: page, page_size; data.data[]
                JSONArray list = new JSONArray();
                for (JSONObject g : page(matching(pddGoods, p), p.getOrDefault("page_size", "20"), p.get("page"))) list.put(mallItem(g, false, false));
                return envelope(200, "获取成功", new JSONObject().put("data", list));
            }
            case "/v1/app/good/clipSearch": { // coupon lookup of a pasted text: the good whose id, Taobao password or title it holds
                String text = p.getOrDefault("content", "");
                for (JSONObject g : goods)
                    if (text.matches("(?s).*(?<!\\d)" + g.getString("item_id") + "(?!\\d).*") || text.contains(g.getString("buy_tkl").replace("￥", ""))
                            || text.contains(g.getString("title")))
                        return envelope(200, "获取成功", listItems(Collections.singletonList(g)).getJSONObject(0).put("data", g.getString("title")));
                return envelope(400, "未找到优惠券", null);
            }
            case "/v1/supervise/douquan/list": { // the short-video feed: goods with a video, newest first; offset is the page
                JSONArray list = new JSONArray();
                List<JSONObject> videos = new ArrayList<>();
                for (JSONObject g : goods) if (g.has("video")) videos.add(g);
                videos.sort(Comparator.comparingDouble((JSONObject g) -> g.optDouble("create_time")).reversed());
                for (JSONObject g : page(videos, p.getOrDefault("limit", "20"), p.get("offset"))) {
                    JSONObject item = listItems(Collections.singletonList(g)).getJSONObject(0);
                    list.put(item.put("good_short_title", g.get("short_title")).put("good_desc", g.get("desc")).put("good_amount", g.get("moth_amount"))
                            .put("good_brokerage", g.get("buy_brokerage")).put("good_vid", baseUrl() + "/img/" + g.getString("video"))
                            .put("good_vid_image", item.get("good_main_image")));
                }
                return envelope(200, "获取成功", new JSONObject().put("data", list));
            }
            case "/v1/app/jd/getDetailNew":
            case "/v1/pdd/Good/detail": {
                if (token.length() > 0 && !sessions.containsKey(token)) return envelope(116, "登录已失效,请重新登录", null);
                boolean jd = path.contains("/jd/");
                JSONObject good = good(jd ? jdGoods : pddGoods, p.get("good_id"));
                if (good == null) return envelope(400, "商品不存在或已下架", null);
                return envelope(200, "获取成功", mallItem(good, jd, true));
            }
            case "/v1/user/editBuyLog": { // the user's buy step: the good, its coupon and prices, kept as the user's buy record
                String owner = sessions.get(token);
                if (owner == null) return envelope(116, "登录已失效,请重新登录", null);
                JSONObject log = new JSONObject().put("create_time", System.currentTimeMillis() / 1000);
                for (String key : new String[]{"goods_id", "coupon_id", "coupon_price", "goods_name", "goods_price"}) log.put(key, p.getOrDefault(key, ""));
                buyLogs.computeIfAbsent(owner, k -> new JSONArray()).put(log);
                return envelope(200, "记录成功", null);
            }
            case "/v1/app/MiddleUrl/getOne": // the middle page shared links lead through: the stand-in's root, which resolves ?a=<link, Base64>
                return envelope(200, "获取成功", new JSONObject().put("url", baseUrl() + "/"));
            case "/h5/mtop.taobao.detail.getdetail/6.0/": { // Taobao's H5 detail (its host pointed here) of data.itemNumId: services, shop, reviews
                JSONObject good = good(goods, new JSONObject(p.getOrDefault("data", "{}")).optString("itemNumId"));
                if (good == null) return envelope(400, "商品不存在或已下架", null);
                return new JSONObject().put("ret", new JSONArray().put("SUCCESS::调用成功")).put("data", taobaoDetail(good)).toString().getBytes(StandardCharsets.UTF_8);
            }
            case "/v1/supervise/douquan/mjx": { // buyer shows of good_item_id: its reviews with pictures, the most useful first; offset is the page
                JSONArray list = new JSONArray();
                p.put("score", "4");
                for (JSONObject r : page(reviews(p.get("good_item_id"), p), p.getOrDefault("limit", "20"), p.get("offset"))) list.put(buyerShow(p.get("good_item_id"), r));
                return envelope(200, "获取成功", new JSONObject().put("list", list));
            }
            case "/v1/app/good/getGoods": { // one shop's goods (shop_seller_id); offset is the page
                List<JSONObject> shop = new ArrayList<>();
                for (JSONObject g : goods) if (g.optString("seller_id").equals(p.get("shop_seller_id"))) shop.add(g);
                return envelope(200, "获取成功", new JSONObject().put("data", listItems(page(shop, p.getOrDefault("limit", "20"), p.get("offset")))));
            }
            case "/v1/app/good/goodActualAmount": // home feed: best sellers first
                return envelope(200, "获取成功", new JSONObject().put("data", listItems(page(matching(goods, p), p.getOrDefault("limit", "20"), p.get("offset")))));
            case "/v1/api/good/dtk/nineGoodList": // 9.9 free shipping: end price at most 9.9, cid 0 = all
                p.put("price_last_coupon_end", "9.9");
                return envelope(200, "获取成功", new JSONObject().put("list", listItems(page(matching(goods, p), p.getOrDefault("pageSize", "20"), p.get("page")))));
            case "/v1/app/dtk/activitiGoods": { // type 1 疯抢榜: best sellers first, the round ending at the next full hour;
                // type 2 折上折: goods with a coupon, deepest discount first; cate_id -1 = all; 20 a page
                boolean promo = "2".equals(p.get("type"));
                p.put("cid", p.getOrDefault("cate_id", "").replace("-1", ""));
                p.put("has_coupon", promo ? "1" : "");
                List<JSONObject> found = matching(goods, p);
                found.sort(Comparator.comparingDouble(g -> promo ? endPrice(g) / g.optDouble("price") : -g.optDouble("moth_amount")));
                JSONArray list = new JSONArray();
                for (JSONObject g : page(found, "20", p.get("page")))
                    list.put(new JSONObject().put("goods_id", g.get("item_id")).put("coupon_id", g.get("activityid")).put("title", g.get("title"))
                            .put("image", imageUrl(g.getString("item_id") + "_1")).put("original_price", g.get("price")).put("price", endPrice(g))
                            .put("coupon_value", g.get("coupon_price")).put("sell_num", g.get("moth_amount")).put("is_tmall", g.get("istmall"))
                            .put("buy_brokerage", g.get("buy_brokerage")));
                long now = System.currentTimeMillis() / 1000;
                return envelope(200, "获取成功", new JSONObject().put("cac_id", p.get("cate_id"))
                        .put("data", promo ? list : new JSONObject().put("data", list).put("server_time", now).put("deadline", now - now % 3600 + 3600)));
            }
            case "/v1/app/getAdV2": // the ad groups of kind leixing (10: the tab bar's icons)
            case "/v1/app/getadV2": { // type 0: the home page's groups (all but the tab bar's), else the groups of that type
                String kind = p.getOrDefault("leixing", p.getOrDefault("type", "0"));
                JSONArray groups = home.getJSONArray("ads"), found = new JSONArray();
                for (int i = 0; i < groups.length(); i++) {
                    int type = groups.getJSONObject(i).getInt("type");
                    if (kind.equals("0") ? type != 10 : kind.equals("" + type)) found.put(groups.getJSONObject(i));
                }
                return envelope(200, "获取成功", found);
            }
            case "/v1/api/good/dtk/nineCateList": { // the 9.9 tab's categories: all goods, then each category holding goods at 9.9 or less
                JSONArray cates = new JSONArray().put(new JSONObject().put("title", home.getString("nine_all")).put("id", "0").put("navList", new JSONArray()));
                p.put("price_last_coupon_end", "9.9");
                for (java.util.Iterator<String> it = categories.keys(); it.hasNext(); ) {
                    p.put("cid", it.next());
                    if (!matching(goods, p).isEmpty())
                        cates.put(new JSONObject().put("title", categories.getString(p.get("cid"))).put("id", p.get("cid")).put("navList", new JSONArray()));
                }
                return envelope(200, "获取成功", cates);
            }
            case "/v1/copy/good/list": // copy texts of one type (2 single goods, 3 collections, 9 material), newest first; offset is the page
            case "/v1/copy/good/userCopys": { // 团队精选: the team's copy texts, newest first
                boolean team = path.endsWith("userCopys");
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; i < home.getJSONArray("copys").length(); i++) {
                    JSONObject c = home.getJSONArray("copys").getJSONObject(i);
                    if (team ? c.getBoolean("team") : c.getString("type").equals(p.get("type"))) found.add(c);
                }
                found.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("create_time")).reversed());
                JSONArray rows = new JSONArray();
                for (JSONObject c : page(found, p.getOrDefault("limit", "20"), p.get("offset"))) rows.put(copyRow(c));
                return envelope(200, "获取成功", new JSONObject().put(team ? "list" : "copys", rows));
            }
            case "/v1/app/dtk/dayHalfGoods": { // 每日半价: today's round (round or cac_id), best sellers at half their end price, 6 a page
                List<JSONObject> ranked = new ArrayList<>(goods);
                ranked.sort(Comparator.comparingDouble(g -> -g.optDouble("moth_amount")));
                JSONArray list = new JSONArray();
                for (JSONObject g : page(ranked, "6", p.get("page")))
                    list.put(new JSONObject().put("goodsid", g.get("item_id")).put("coupon_id", g.get("activityid")).put("title", g.get("title"))
                            .put("pic", imageUrl(g.getString("item_id") + "_1")).put("original_price", g.get("price")).put("price", cents(endPrice(g) / 2))
                            .put("coupon_value", g.get("coupon_price")).put("coupon_amount", g.get("coupon_price")).put("sold_num", g.get("moth_amount")));
                String round = p.getOrDefault("cac_id", p.getOrDefault("round", ""));
                return envelope(200, "获取成功", new JSONObject().put("list", list).put("cac_id", round.isEmpty() ? LocalDate.now().toString() : round));
            }
            case "/v1/app/bugGood/list": { // 一分购 deals of one type (0 = all); offset is the page
                JSONArray rows = new JSONArray();
                for (JSONObject d : page(bugGoods(p.getOrDefault("type", "0")), p.getOrDefault("limit", "10"), p.get("offset"))) {
                    List<JSONObject> of = new ArrayList<>();
                    for (int i = 0; i < d.getJSONArray("goods").length(); i++) of.add(good(goods, d.getJSONArray("goods").getString(i)));
                    rows.put(new JSONObject(d.toString()).put("image", imageUrl(of.get(0).getString("item_id") + "_1")).put("goods", listItems(of)));
                }
                return envelope(200, "获取成功", new JSONObject().put("data", rows));
            }
            case "/v1/app/bugGood/detail": { // a deal's buy page: the coupon page of its first good
                for (JSONObject d : bugGoods("0"))
                    if (d.getString("id").equals(p.get("id"))) {
                        JSONObject g = good(goods, d.getJSONArray("goods").getString(0));
                        return envelope(200, "获取成功", "https://uland.taobao.com/coupon/edetail?activityId=" + g.get("activityid") + "&itemId=" + g.get("item_id"));
                    }
                return envelope(400, "活动不存在", null);
            }
            default:
                return null;
        }
    }

    /** A request to a host whose address is hidden: it arrives at the root and is told apart by its parameters. */
    byte[] root(Map<String, String> p) throws JSONException {
        if (p.containsKey("q") && p.containsKey("callback")) return suggest(p);
        if (p.containsKey("code") && signed(p)) { // the WeChat sign-in: the code's account logs its user in, or is told to register
            JSONObject account = wxAccounts.get(wxCodes.remove(p.get("code"))), user = account == null ? null : wxUser(account.getString("unionid"));
            if (account == null) return envelope(400, "微信授权已失效,请重新登录", null);
            return user == null ? envelope(400, "首次登陆,请绑定手机号", account) : envelope(200, "登录成功", session(user.getString("phone")));
        }
        JSONObject good = good(goods, p.getOrDefault("item_id", p.get("id")));
        if (good != null && p.containsKey("callback")) { // Taobao's description page (JSONP): the good's description pictures
            JSONArray children = new JSONArray();
            for (int i = 1; i <= good.getInt("images"); i++) children.put(new JSONObject().put("params", new JSONObject().put("picUrl", imageUrl(good.getString("item_id") + "_d" + i))));
            return jsonp(p.get("callback"), new JSONObject().put("model", new JSONObject().put("children", children)));
        }
        if ("details/details".equals(p.get("r"))) // mapi.dataoke.com's detail of a good (id): its Taobao goods_id
            return good == null ? envelope(400, "商品不存在或已下架", null) : envelope(200, "获取成功", dtkGood(good).put("goods_id", good.get("item_id")));
        if (p.containsKey("sku")) // JD's comments (JSONP) of good sku
            return jsonp(p.get("callback"), new JSONObject().put("result", jdComments(p)));
        if (p.containsKey("a") && p.containsKey("c")) // the middle page of a shared link: the link it leads to (a, Base64) for good c
            return envelope(200, "获取成功", new JSONObject().put("item_id", p.get("c"))
                    .put("url", new String(java.util.Base64.getDecoder().decode(p.get("a").replace(' ', '+')), StandardCharsets.UTF_8)));
        if (p.containsKey("s")) // a short link made here: the long link it stands for
            return envelope(200, "获取成功", new JSONObject().put("url", shortLinks.get(Integer.parseInt(p.get("s")))));
        return dataoke(p);
    }

    /** mapi.dataoke.com's brand pages: the categories, the brands (all, or of category typeId) with their goods, one brand
     *  (brandId) and a page of its goods (pageSize, currentPage). */
    byte[] dataoke(Map<String, String> p) throws JSONException {
        String r = p.getOrDefault("r", ""), typeId = p.getOrDefault("typeId", "");
        if (r.equals("brand/category-brand-list")) {
            JSONArray cates = new JSONArray();
            for (java.util.Iterator<String> it = categories.keys(); it.hasNext(); ) {
                String cid = it.next();
                cates.put(new JSONObject().put("title", categories.getString(cid)).put("typeId", cid));
            }
            return envelope(200, "获取成功", cates);
        }
        Map<String, JSONObject> brands = new LinkedHashMap<>();
        List<JSONObject> ofBrand = new ArrayList<>();
        for (JSONObject g : goods) {
            String name = g.optString("brand");
            if (name.isEmpty() || !typeId.isEmpty() && !typeId.equals(g.getString("cid"))) continue;
            JSONObject b = brands.get(name);
            String id = Integer.toString(name.hashCode() & 0x7fffffff);
            if (b == null) brands.put(name, b = new JSONObject().put("brandId", id).put("brandName", name).put("brandLogo", imageUrl("brand_" + id))
                    .put("recentSale", 0).put("hotPush", new JSONArray()));
            b.put("recentSale", b.getInt("recentSale") + g.getInt("moth_amount"));
            b.getJSONArray("hotPush").put(dtkGood(g));
            if (id.equals(p.get("brandId"))) ofBrand.add(g);
        }
        if (r.equals("brand/detail-info")) {
            for (JSONObject b : brands.values()) if (b.getString("brandId").equals(p.get("brandId"))) return envelope(200, "获取成功", b);
            return envelope(400, "品牌不存在", null);
        }
        if (r.equals("brand/get-goods-by-brand")) {
            JSONArray lists = new JSONArray();
            for (JSONObject g : page(ofBrand, p.getOrDefault("pageSize", "20"), p.get("currentPage"))) lists.put(dtkGood(g));
            return envelope(200, "获取成功", new JSONObject().put("lists", lists));
        }
        JSONArray list = new JSONArray(brands.values());
        if (r.equals("brand/get-two-data")) return envelope(200, "获取成功", new JSONObject().put("brandDTOS", list));
        return r.equals("brand/brand-list-by-category-id") ? envelope(200, "获取成功", list) : null;
    }

    /** A good as mapi.dataoke.com's lists read it: short title, end and list price, coupon (when there is one), sales. */
    JSONObject dtkGood(JSONObject g) throws JSONException {
        return new JSONObject().put("id", g.get("item_id")).put("dtitle", g.get("short_title")).put("tmall", g.get("istmall"))
                .put("pic", imageUrl(g.getString("item_id") + "_1")).put("jiage", endPrice(g)).put("yuanjia", g.get("price"))
                .put("discount", Math.round(endPrice(g) / g.getDouble("price") * 100) / 10.0).put("xiaoliang", g.get("moth_amount"))
                .putOpt("quanJine", g.getDouble("coupon_price") > 0 ? g.get("coupon_price") : null);
    }

    /** A copy text as the 发现 tab's rows read it: its goods (good_* fields, with the copy's lines), their pictures (all of a
     *  single good's, else each one's first, or the copy's own material) and the first good's commission. */
    JSONObject copyRow(JSONObject c) throws JSONException {
        JSONArray ids = c.getJSONArray("goods"), rows = new JSONArray(), images = c.has("images") ? c.getJSONArray("images") : new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject g = good(goods, ids.getString(i));
            for (int n = 1; !c.has("images") && n <= (ids.length() == 1 ? g.getInt("images") : 1); n++) images.put(imageUrl(g.getString("item_id") + "_" + n));
            rows.put(new JSONObject().put("good_item_id", g.get("item_id")).put("activity_id", g.get("activityid")).put("main_url", imageUrl(g.getString("item_id") + "_1"))
                    .put("good_title", g.get("title")).put("good_price", g.get("price")).put("coupon_price", g.get("coupon_price")).put("good_qhj", endPrice(g))
                    .put("good_ratio", cents(g.getDouble("buy_brokerage") / endPrice(g) * 100)).put("good_copy", c.optJSONArray("good_copy")));
        }
        JSONObject row = new JSONObject().put("id", c.get("id")).put("wenan", c.get("wenan")).put("create_time", c.get("create_time")).put("images", images).put("goods", rows);
        return ids.length() > 0 ? row.put("buy_brokerage", good(goods, ids.getString(0)).get("buy_brokerage")) : row;
    }

    /** The 一分购 deals of one type ("0" = all). */
    List<JSONObject> bugGoods(String type) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < home.getJSONArray("bug_goods").length(); i++) {
            JSONObject d = home.getJSONArray("bug_goods").getJSONObject(i);
            if (type.equals("0") || d.getString("type").equals(type)) found.add(d);
        }
        return found;
    }

    byte[] account(String path, String phone, Map<String, String> p, JSONObject body) throws JSONException {
        JSONObject user = users.get(phone), notice = notices.get(phone);
        if (notice == null) notices.put(phone, notice = new JSONObject().put("upgrade_notice", 1).put("order_notice", 1).put("fans_notice", 1));
        switch (path) {
            case "/v1/user/info":
                return envelope(200, "获取成功", user);
            case "/v1/user/getNoticeStatus":
                return envelope(200, "获取成功", notice);
            case "/v1/user/getAgentList": { // the agent grades; one below the user's own may be given to each of the user's fans still below it
                JSONArray list = new JSONArray();
                for (int g = 3; g < GRADES.length; g++) {
                    int below = 0;
                    for (JSONObject fan : users.values())
                        if (fan.getInt("pid") == user.getInt("id") && fan.getInt("order") < g && g < user.getInt("order")) below++;
                    list.put(new JSONObject().put("agent_grade_id", g).put("name", GRADES[g]).put("give_num", below).put("buy_num", 0));
                }
                return envelope(200, "获取成功", list);
            }
            case "/v1/user/giveGrade": { // one of the user's fans (phone) raised to grade_id, below the user's own
                JSONObject fan = users.get(p.getOrDefault("phone", ""));
                int grade = Integer.parseInt(p.getOrDefault("grade_id", "0"));
                if (fan == null || fan.getInt("pid") != user.getInt("id")) return envelope(400, "该用户不是您的粉丝", null);
                if (grade < 3 || grade >= user.getInt("order") || grade <= fan.getInt("order")) return envelope(400, "无法升级为该等级", null);
                fan.put("order", grade);
                return envelope(200, "升级成功", null);
            }
            case "/v1/user/change": // the old password for a new one (form original_password, password)
                if (!passwords.get(phone).equals(p.get("original_password"))) return envelope(400, "原密码错误", null);
                if (p.getOrDefault("password", "").length() < 6) return envelope(400, "密码不能少于6位", null);
                passwords.put(phone, p.get("password"));
                return envelope(200, "修改成功", null);
            case "/v1/user/logOff": // the account, its data and sessions go, on the code sent to its phone (JSON msgcode)
                if (!codeMatches(phone, body.optString("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                for (Map<String, ?> of : java.util.Arrays.asList(codes, users, passwords, notices, earnings, asks)) of.remove(phone);
                sessions.values().removeIf(phone::equals);
                return envelope(200, "操作成功", null);
            case "/v1/user/income": { // sums of the settled earnings: today, yesterday, this month, last month, all; balance = all less asked
                String[] names = {"today", "yesterday", "currentMonth", "lastMonth", "total"};
                double[] sums = new double[names.length];
                LocalDate today = LocalDate.now();
                for (Object[] e : earnings.getOrDefault(phone, new ArrayList<>())) {
                    LocalDate day = (LocalDate) e[1];
                    boolean[] in = {day.equals(today), day.equals(today.minusDays(1)), YearMonth.from(day).equals(YearMonth.from(today)),
                            YearMonth.from(day).equals(YearMonth.from(today).minusMonths(1)), true};
                    for (int i = 0; i < names.length; i++) if (in[i]) sums[i] += (Double) e[0];
                }
                JSONObject data = new JSONObject().put("balance", new JSONObject().put("balance_cash", balance(phone)));
                for (int i = 0; i < names.length; i++) data.put(names[i], cents(sums[i]));
                return envelope(200, "获取成功", data.put("lastmonthexpect", cents(sums[3])));
            }
            case "/v1/app/cacheAsk/ask": { // a withdrawal of body.money to the bound Alipay account, kept as a pending request
                double money = body.optDouble("money");
                if (user.getString("alipay_account").isEmpty()) return envelope(400, "请先绑定支付宝账号", null);
                if (!(money > 0)) return envelope(400, "提现金额不正确", null);
                if (money > balance(phone)) return envelope(400, "提现金额不可大于可提现金额", null);
                asks.computeIfAbsent(phone, k -> new JSONArray()).put(new JSONObject().put("money", cents(money)).put("alipay_account", user.getString("alipay_account"))
                        .put("real_name", user.getString("real_name")).put("status", 0).put("create_time", System.currentTimeMillis() / 1000));
                return envelope(200, "提现申请已提交", null);
            }
            case "/v1/user/editNoticeStatus":
                for (String key : new String[]{"upgrade_notice", "order_notice", "fans_notice"})
                    if (p.containsKey(key)) notice.put(key, p.get(key).equals("1") ? 1 : 0);
                return envelope(200, "修改成功", notice);
            case "/v1/user/unbindWx": // the user's WeChat account let go, on the code sent to the user's phone
                if (!codeMatches(phone, p.get("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                codes.remove(phone);
                user.put("wx_union_id", "");
                return envelope(200, "解绑成功", null);
            default: // user/edit: a JSON user object, or the form "code" of a WeChat sign-in, whose account is bound to the user
                if (p.containsKey("code")) return bindWx(user, p.get("code"));
                String alipay = body.optString("alipay_account", user.getString("alipay_account"));
                if (!alipay.equals(user.getString("alipay_account"))) {
                    if (!codeMatches(phone, body.optString("msgcode"))) return envelope(400, "验证码错误或已过期", null);
                    codes.remove(phone);
                    user.put("alipay_account", alipay);
                }
                for (String key : EDITABLE) if (body.has(key)) user.put(key, body.getString(key));
                for (JSONObject fan : users.values()) // the fans' team WeChat is their inviter's
                    if (fan.getInt("pid") == user.getInt("id")) fan.getJSONObject("team").put("wx_number", user.getString("wx_number"));
                return envelope(200, "修改成功", null);
        }
    }

    /** What the user may still withdraw: all settled earnings less all withdrawal requests. */
    double balance(String phone) {
        double sum = 0;
        for (Object[] e : earnings.getOrDefault(phone, new ArrayList<>())) sum += (Double) e[0];
        JSONArray list = asks.getOrDefault(phone, new JSONArray());
        for (int i = 0; i < list.length(); i++) sum -= list.optJSONObject(i).optDouble("money");
        return cents(sum);
    }

    static final String DRAW_DAY = "20";                        // day of the month from which last month's earnings may be withdrawn
    final Map<String, Integer> searched = new HashMap<>();       // search keyword that found goods -> times searched
    final Map<String, byte[]> uploads = new HashMap<>();         // /img/ path -> uploaded file
    final Map<String, JSONObject> wxAccounts = new HashMap<>();  // WeChat union id -> account {unionid, nickname, headimgurl}
    final Map<String, String> wxCodes = new HashMap<>();         // WeChat sign-in code (one use) -> union id

    /** The code WeChat hands the app (through WXEntryActivity) when the WeChat user of this nickname allows the sign-in. */
    public synchronized String wxCode(String nickname) throws JSONException {
        String unionId = java.util.UUID.nameUUIDFromBytes(nickname.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""), code = Long.toHexString(random.nextLong());
        wxAccounts.put(unionId, new JSONObject().put("unionid", unionId).put("nickname", nickname).put("headimgurl", imageUrl("wx_" + unionId)));
        wxCodes.put(code, unionId);
        return code;
    }

    /** The user bound to this WeChat account, or null. */
    JSONObject wxUser(String unionId) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("wx_union_id").equals(unionId)) return u;
        return null;
    }

    /** Binds the WeChat account of a sign-in code to the user (user/edit with a form "code"). */
    byte[] bindWx(JSONObject user, String code) throws JSONException {
        JSONObject account = wxAccounts.get(wxCodes.remove(code));
        if (account == null) return envelope(400, "微信授权已失效,请重新授权", null);
        if (wxUser(account.getString("unionid")) != null) return envelope(400, "该微信已绑定其他账号", null);
        user.put("wx_union_id", account.getString("unionid"));
        return envelope(200, "绑定成功", null);
    }

    /** Taobao's search suggestions as JSONP (callback): the titles of the goods containing q, best sellers first, with their sales. */
    byte[] suggest(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : goods) if (g.optString("title").toLowerCase().contains(p.get("q").toLowerCase())) found.add(g);
        found.sort(Comparator.comparingDouble(g -> -g.optDouble("moth_amount")));
        JSONArray result = new JSONArray();
        for (JSONObject g : found.subList(0, Math.min(10, found.size()))) result.put(new JSONArray().put(g.optString("title")).put(g.optString("moth_amount")));
        return (p.get("callback") + "(" + new JSONObject().put("result", result) + ")").getBytes(StandardCharsets.UTF_8);
    }

    /** The fields of a multipart/form-data body; a file's bytes are kept one char each (ISO-8859-1), the first part of a name counts. */
    static Map<String, String> parts(byte[] body, String contentType) {
        Map<String, String> p = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1), boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) p.putIfAbsent(name.group(1), part.substring(head + 4, Math.max(head + 4, part.length() - 2)));
        }
        return p;
    }

    static double cents(double yuan) { return Math.round(yuan * 100) / 100.0; }

    /** The user whose own invite code this is, or null. */
    JSONObject owner(String code) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("own_code").equals(code)) return u;
        return null;
    }

    boolean codeMatches(String phone, String code) {
        Object[] sent = codes.get(phone);
        return sent != null && sent[0].equals(code) && System.currentTimeMillis() - (Long) sent[1] < CODE_LIFE_MS;
    }

    JSONObject newUser(String phone, JSONObject inviter) throws JSONException {
        int id = nextUserId++;
        String own = Integer.toString(id, 36).toUpperCase() + String.format("%03d", random.nextInt(1000)); // six characters, as the invite screen reads them
        if (inviter != null) inviter.put("fans", inviter.getInt("fans") + 1);
        return new JSONObject().put("id", id).put("phone", phone).put("nickname", "用户" + phone.substring(7)).put("avatar", "")
                .put("own_code", own).put("selected_code", new JSONObject().put("code", own).put("type", 0))
                .put("from_code", inviter == null ? "" : inviter.getString("own_code")).put("fans", 0)
                .put("pid", inviter == null ? 0 : inviter.getInt("id")).put("wx_union_id", "").put("name", "").put("expire_time", "")
                .put("order", 1).put("enbale_quota", "0").put("real_name", "").put("alipay_account", "").put("contact_way", "")
                .put("custom_code_is_open", 0).put("wx_qrcode", "").put("wx_number", "").put("team", new JSONObject().put("wx_number", inviter == null ? "" : inviter.getString("wx_number")));
    }

    /** OpenInstall's vendor api (unsigned): the envelope {code, body, msg} with body {"c": channel, "d": data}, or {}
     *  when no recorded link matches. */
    byte[] openInstall(String path, Map<String, String> p) throws JSONException {
        JSONObject link = null;
        switch (path) {
            case "/api/v2/android/init": // the install's data: the share link visited last
                for (JSONObject visited : links.values()) link = visited;
                break;
            case "/api/v2/android/wakeup": // the data of the share link that opened the app with this uri
                link = links.get(p.getOrDefault("uri", ""));
                break;
            default:
                return new JSONObject().put("code", 404).put("msg", "no such api: " + path).toString().getBytes(StandardCharsets.UTF_8);
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("body", link == null ? new JSONObject() : link).toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A new session: the login/register data the app stores whole (token and user). */
    JSONObject session(String phone) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        sessions.put(token, phone);
        return new JSONObject().put("token", token).put("user", new JSONObject(users.get(phone).toString())); // a copy, as a client holds it
    }

    /** The buy records the user's buy steps left (editBuyLog), oldest first. */
    public synchronized JSONArray buyLog(String phone) {
        return buyLogs.getOrDefault(phone, new JSONArray());
    }

    /** A short link of the stand-in's own for this long link (the same one each time). */
    String shortLink(String link) {
        if (!shortLinks.contains(link)) shortLinks.add(link);
        return baseUrl() + "/?s=" + shortLinks.indexOf(link);
    }

    static byte[] jsonp(String callback, JSONObject json) {
        return (callback + "(" + json + ")").getBytes(StandardCharsets.UTF_8);
    }

    /** The good's reviews (detail.json) with score (0 all, 3 good 4-5, 2 middling 2-3, 1 poor 1, 4 with pictures) and tag rid,
     *  the newest first for sorttype 6, else the most useful first. */
    List<JSONObject> reviews(String itemId, Map<String, String> p) {
        JSONArray all = reviews.optJSONArray(Objects.toString(itemId, ""));
        String score = p.getOrDefault("score", "0"), rid = p.getOrDefault("rid", "");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject r = all.optJSONObject(i);
            int s = r.optInt("score");
            if ((rid.isEmpty() || rid.equals(tagId(r))) && (score.equals("0") || score.equals("4") ? score.equals("0") || r.optInt("pictures") > 0
                    : score.equals(s >= 4 ? "3" : s >= 2 ? "2" : "1"))) found.add(r);
        }
        found.sort(("6".equals(p.get("sorttype")) ? Comparator.comparing((JSONObject r) -> r.optString("day"))
                : Comparator.comparingInt((JSONObject r) -> r.optInt("useful"))).reversed());
        return found;
    }

    static String tagId(JSONObject review) { return Integer.toString(review.optString("tag").hashCode() & 0x7fffffff); }

    String avatar(JSONObject review) { return imageUrl("u" + Integer.toHexString(review.optString("nick").hashCode())); }

    /** A review's pictures (imgUrl for JD, path and type for Taobao's buyer shows), a video first when it has one. */
    JSONArray reviewPictures(JSONObject r) throws JSONException {
        String name = "r" + Integer.toHexString((r.optString("nick") + r.optString("day")).hashCode());
        JSONArray pics = new JSONArray();
        if (r.optBoolean("video")) pics.put(new JSONObject().put("path", imageUrl(name + "_0")).put("type", "video").put("videoPath", baseUrl() + "/img/" + name + ".mp4"));
        for (int i = 1; i <= r.optInt("pictures"); i++) pics.put(new JSONObject().put("imgUrl", imageUrl(name + "_" + i)).put("path", imageUrl(name + "_" + i)).put("type", "pic"));
        return pics;
    }

    /** The reviews' tags with their counts and ids, the most used first. */
    static JSONArray tags(List<JSONObject> reviews) throws JSONException {
        Map<String, JSONObject> tags = new LinkedHashMap<>();
        for (JSONObject r : reviews) {
            JSONObject tag = tags.get(r.getString("tag"));
            if (tag == null) tags.put(r.getString("tag"), tag = new JSONObject().put("name", r.getString("tag")).put("word", r.getString("tag")).put("rid", tagId(r)).put("count", 0));
            tag.put("count", tag.getInt("count") + 1);
        }
        List<JSONObject> list = new ArrayList<>(tags.values());
        list.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("count")).reversed());
        return new JSONArray(list);
    }

    /** A review with pictures as Taobao's buyer-show posts read it: its text, pictures and cover, its likes (useful) and buyer. */
    JSONObject buyerShow(String itemId, JSONObject r) throws JSONException {
        JSONArray pics = reviewPictures(r);
        return new JSONObject().put("itemId", itemId).put("title", r.getString("text")).put("elements", pics).put("coverElement", pics.get(0))
                .put("coverInteract", new JSONObject().put("favourCount", r.getInt("useful")))
                .put("userInfo", new JSONObject().put("userNick", r.getString("nick")).put("userLogo", avatar(r)));
    }

    /** Publishes a release of the app of this mark (home.json's releases: bwe the app, bwe_xiazai the video tool), as its maker
     *  would: its version and log; settings (null for none) are put into the remote settings sent with it. */
    public synchronized void publish(String mark, String version, String log, JSONObject settings) throws JSONException {
        JSONObject release = home.getJSONObject("releases").getJSONObject(mark).put("version", version).put("log", log);
        for (java.util.Iterator<String> it = settings == null ? Collections.<String>emptyIterator() : settings.keys(); it.hasNext(); ) {
            String key = it.next();
            release.getJSONObject("settings").put(key, settings.get(key));
        }
    }

    /** Publishes the app's release on the app store (home.json's store): its listing then shows this version and log. */
    public synchronized void publishToStore(String version, String log) throws JSONException {
        home.getJSONObject("store").put("version", version).put("log", log);
    }

    /** The update check's answer for a mark: {"data": {version, url, log, mark, remark (the settings' JSON text)}}, RC4 with that
     *  mark's key over its GBK bytes, or null for a mark not published here. */
    byte[] release(String mark) throws JSONException {
        JSONObject r = home.getJSONObject("releases").optJSONObject(mark);
        if (r == null) return null;
        JSONObject data = new JSONObject().put("version", r.get("version")).put("url", apkUrl(mark, r.getString("version"))).put("log", r.get("log"))
                .put("mark", mark).put("remark", r.getJSONObject("settings").toString());
        return rc4(r.getString("key"), new JSONObject().put("data", data).toString().getBytes(java.nio.charset.Charset.forName("GBK")));
    }

    /** The app store's page of package pkgname, its listing in window.AppInfoData (appDetail: versionName, newFeature, apkUrl). */
    byte[] storePage(String pkgname) throws JSONException {
        JSONObject store = home.getJSONObject("store");
        if (!store.getString("pkgname").equals(pkgname)) return null;
        JSONObject detail = new JSONObject().put("versionName", store.get("version")).put("newFeature", store.get("log")).put("apkUrl", apkUrl(pkgname, store.getString("version")));
        return ("<html><head><script>window.AppInfoData=" + new JSONObject().put("appDetail", detail) + ";</script></head><body>" + pkgname + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    String apkUrl(String name, String version) { return baseUrl() + "/apk/" + name + "-" + version + ".apk"; }

    /** A published release's apk (on the update check or the store): a zip holding its name and version, or null. */
    byte[] apk(String path) throws JSONException, IOException {
        JSONObject releases = home.getJSONObject("releases"), store = home.getJSONObject("store");
        boolean published = apkUrl(store.getString("pkgname"), store.getString("version")).endsWith(path);
        for (java.util.Iterator<String> it = releases.keys(); it.hasNext(); ) {
            String mark = it.next();
            published |= apkUrl(mark, releases.getJSONObject(mark).getString("version")).endsWith(path);
        }
        if (!published) return null;
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write(path.substring(5).getBytes(StandardCharsets.UTF_8));
        }
        return apk.toByteArray();
    }

    /** RC4 with this key (GBK), as the app's AppUtils.rc4Decrypt undoes it. */
    static byte[] rc4(String key, byte[] data) {
        byte[] k = key.getBytes(java.nio.charset.Charset.forName("GBK")), s = new byte[256], out = new byte[data.length];
        for (int i = 0; i < 256; i++) s[i] = (byte) i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + (s[i] & 255) + (k[i % k.length] & 255)) & 255;
            byte t = s[i]; s[i] = s[j]; s[j] = t;
        }
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 255;
            j = (j + (s[i] & 255)) & 255;
            byte t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (s[((s[i] & 255) + (s[j] & 255)) & 255] ^ data[n]);
        }
        return out;
    }

    /** Pinduoduo's goods page (goods.html) of goods_id, as its parsers read window.rawData: the good's pictures, its shop (name and
     *  the three scores of goods.json's shop_scores, with their levels), its reviews (their number, the most useful one, their tags),
     *  and the shop's services with the good; or null. */
    byte[] pddPage(String id) throws JSONException {
        JSONObject g = good(pddGoods, id);
        if (g == null) return null;
        JSONArray top = new JSONArray(), detail = new JSONArray(), scores = g.getJSONArray("shop_scores"), levels = new JSONArray(), tags = new JSONArray();
        for (int i = 1; i <= g.getInt("images"); i++) {
            top.put(imageUrl(id + "_" + i));
            detail.put(new JSONObject().put("url", imageUrl(id + "_d" + i)));
        }
        for (int i = 0; i < 3; i++) levels.put(new JSONObject().put("mall_rating_value", new JSONObject().put("txt", level(scores.getDouble(i)))));
        List<JSONObject> rs = reviews(id, new HashMap<>());
        JSONArray first = new JSONArray(), counted = tags(rs);
        if (!rs.isEmpty()) first.put(new JSONObject().put("avatar", avatar(rs.get(0))).put("name", rs.get(0).get("nick")).put("comment", rs.get(0).get("text")));
        for (int i = 0; i < counted.length(); i++) tags.put(new JSONObject().put("text", counted.getJSONObject(i).get("name")));
        JSONObject mall = new JSONObject().put("mallName", g.get("shop_name")).put("logo", imageUrl("mall_" + Integer.toHexString(g.getString("shop_name").hashCode())))
                .put("dsr", new JSONObject().put("descScore", scores.get(0)).put("serviceScore", scores.get(1)).put("logisticsScore", scores.get(2)).put("mallRatingTextList", levels));
        JSONArray services = new JSONArray().put(new JSONObject().put("type", "全场包邮").put("desc", "所有商品包邮"))
                .put(new JSONObject().put("type", "7天无理由退货").put("desc", "满足相应条件时,消费者可申请7天无理由退货"));
        JSONObject rawData = new JSONObject().put("store", new JSONObject().put("initDataObj", new JSONObject()
                        .put("goods", new JSONObject().put("goodsID", id).put("topGallery", top).put("detailGallery", detail)
                                .put("mallService", new JSONObject().put("service", services))).put("mall", mall)
                        .put("reviews", new JSONObject().put("commentsAmount", rs.size()).put("detailList", first).put("tagList", tags))));
        return ("<html><body><script>window.rawData=" + rawData + ";</script></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A shop score's level: high from 4.8, low under 4.5. */
    static String level(double score) { return score >= 4.8 ? "高" : score >= 4.5 ? "平" : "低"; }

    /** Taobao's H5 detail as TaobaoDetailRequest reads it: the services (7-day returns; Tmall's genuine-goods promise) in apiStack,
     *  the shop with its rating, the mean review score of all its goods (high from 4.8, low under 4.5), and the good's reviews:
     *  their number, the most useful one and their tags. */
    JSONObject taobaoDetail(JSONObject g) throws JSONException {
        JSONArray services = new JSONArray().put(new JSONObject().put("title", "7天无理由退货").put("desc", "满足相应条件时,消费者可申请7天无理由退货"));
        if (g.getInt("istmall") == 1) services.put(new JSONObject().put("title", "正品保证").put("desc", "天猫商家承诺所售商品均为正品"));
        double sum = 0;
        int n = 0;
        for (JSONObject o : goods)
            for (JSONObject r : o.getString("seller_id").equals(g.getString("seller_id")) ? reviews(o.getString("item_id"), new HashMap<>()) : new ArrayList<JSONObject>()) {
                sum += r.getInt("score");
                n++;
            }
        JSONArray evaluates = new JSONArray();
        for (int i = 0; i < 3 && n > 0; i++)
            evaluates.put(new JSONObject().put("score", String.format("%.1f", sum / n)).put("levelText", level(sum / n)));
        List<JSONObject> rs = reviews(g.getString("item_id"), new HashMap<>());
        JSONObject rate = new JSONObject().put("totalCount", rs.size()).put("keywords", tags(rs)).put("rateList", new JSONArray());
        if (!rs.isEmpty()) rate.getJSONArray("rateList").put(new JSONObject().put("headPic", avatar(rs.get(0))).put("userName", rs.get(0).get("nick")).put("content", rs.get(0).get("text")));
        return new JSONObject().put("apiStack", new JSONArray().put(new JSONObject().put("value", new JSONObject().put("consumerProtection", new JSONObject().put("items", services)).toString())))
                .put("rate", rate).put("seller", new JSONObject().put("shopName", g.get("shop_name")).put("shopIcon", imageUrl("shop_" + g.get("seller_id")))
                        .put("shopTypeIcon", g.getInt("istmall") == 1 ? imageUrl("tmall") : "").put("evaluates", evaluates));
    }

    /** JD's comments of good sku as CommentLoader reads them: the counts (all, good, middling, poor, with pictures), the tags,
     *  and one page (pagesize, page) of the asked ones (score, rid, sorttype). */
    JSONObject jdComments(Map<String, String> p) throws JSONException {
        List<JSONObject> all = reviews(p.get("sku"), new HashMap<>());
        int[] counts = new int[5]; // by score filter: 0 all, 1 poor, 2 middling, 3 good, 4 with pictures
        for (JSONObject r : all) {
            int s = r.getInt("score");
            counts[0]++;
            counts[s >= 4 ? 3 : s >= 2 ? 2 : 1]++;
            if (r.optInt("pictures") > 0) counts[4]++;
        }
        JSONArray comments = new JSONArray();
        for (JSONObject r : page(reviews(p.get("sku"), p), p.getOrDefault("pagesize", "10"), p.get("page")))
            comments.put(new JSONObject().put("nickname", r.get("nick")).put("userImage", avatar(r)).put("content", r.get("text")).put("score", r.get("score"))
                    .put("creationTime", r.get("day") + " 12:00:00").put("images", reviewPictures(r)));
        return new JSONObject().put("comments", comments).put("hotCommentTagStatistics", tags(all)).put("productCommentSummary", new JSONObject()
                .put("CommentCountStr", "" + counts[0]).put("GoodCountStr", "" + counts[3]).put("GeneralCountStr", "" + counts[2])
                .put("PoorCountStr", "" + counts[1]).put("ShowCountStr", "" + counts[4]));
    }

    static JSONObject good(List<JSONObject> goods, String itemId) {
        for (JSONObject g : goods) if (g.optString("item_id").equals(itemId)) return g;
        return null;
    }

    double endPrice(JSONObject g) {
        double price = g.optDouble("price");
        return price >= g.optDouble("coupon_condition") ? Math.round((price - g.optDouble("coupon_price")) * 100) / 100.0 : price;
    }

    String imageUrl(String name) { return baseUrl() + "/img/" + name + ".png"; }

    JSONObject detail(JSONObject g) throws JSONException {
        JSONObject d = new JSONObject();
        for (String key : new String[]{"desc", "price", "coupon_price", "coupon_condition", "activityid", "item_id", "title",
                "buy_brokerage", "moth_amount", "istmall", "buy_tkl", "seller_id"}) d.put(key, g.get(key));
        d.put("buy_url", "https://uland.taobao.com/coupon/edetail?activityId=" + g.get("activityid") + "&itemId=" + g.get("item_id"));
        JSONArray small = new JSONArray();
        for (int i = 1; i <= g.getInt("images"); i++) small.put(imageUrl(g.getString("item_id") + "_" + i));
        return d.put("main_image", imageUrl(g.getString("item_id") + "_1")).put("small_images", small).put("price_last_coupon", endPrice(g))
                .put("good_hfwa", g.getString("title") + "\n原价" + g.get("price") + "元, 券后价" + endPrice(g) + "元\n领券下单: #下单链接#\n复制" + g.getString("buy_tkl") + "打开手机淘宝");
    }

    /** Keyword/category search, filtered, sorted and paged as the search screens ask (cid, keyword, limitrate, min_id = page). */
    JSONArray search(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : page(matching(goods, p), p.getOrDefault("limitrate", "20"), p.get("min_id")))
            list.put(new JSONObject().put("itemid", g.get("item_id")).put("activityId", g.get("activityid")).put("itemtitle", g.get("title"))
                    .put("itemshorttitle", g.get("short_title")).put("itemprice", g.get("price")).put("itemendprice", endPrice(g))
                    .put("itempic", imageUrl(g.getString("item_id") + "_1")).put("itempic_type", g.get("istmall"))
                    .put("shoptype", g.getInt("istmall") == 1 ? "B" : "C").put("itemsale", g.get("moth_amount"))
                    .put("couponmoney", g.get("coupon_price")).put("buy_brokerage", g.get("buy_brokerage")));
        return list;
    }

    /** The goods matching keyword, category (cid, category_id or cat_id), Tmall, coupon and end-price range, in the asked order. */
    List<JSONObject> matching(List<JSONObject> goods, Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").toLowerCase(), cid = p.getOrDefault("cid", p.getOrDefault("category_id", p.getOrDefault("cat_id", "")));
        boolean tmall = "1".equals(p.get("is_tmall")) || "1".equals(p.get("good_istmall")), coupon = "1".equals(p.get("has_coupon"));
        double low = Double.parseDouble(p.getOrDefault("price_last_coupon_start", "0")), high = Double.parseDouble(p.getOrDefault("price_last_coupon_end", "1e9"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : goods)
            if (g.optString("title").toLowerCase().contains(keyword) && (cid.isEmpty() || cid.equals("0") || cid.equals(g.optString("cid")))
                    && (!tmall || g.optInt("istmall") == 1) && (!coupon || g.optDouble("coupon_price") > 0) && endPrice(g) >= low && endPrice(g) <= high)
                found.add(g);
        String orderBy = p.getOrDefault("orderby", "");
        Comparator<JSONObject> order = Comparator.comparingDouble(g -> orderBy.equals("good_price") ? g.optDouble("price")
                : orderBy.equals("good_price_last_coupon") ? endPrice(g) : orderBy.equals("good_moth_amount") || orderBy.equals("good_actual_amount") ? g.optDouble("moth_amount")
                : orderBy.equals("buy_brokerage") ? g.optDouble("buy_brokerage")
                : orderBy.equals("good_ratio") ? g.optDouble("buy_brokerage") / g.optDouble("price") : g.optDouble("create_time"));
        if (!keyword.isEmpty() && !found.isEmpty()) searched.merge(p.get("keyword"), 1, Integer::sum);
        if (!orderBy.isEmpty()) found.sort("asc".equals(p.get("desc")) ? order : order.reversed());
        return found;
    }

    /** One page (1-based; 0 or none = the first) of limit goods. */
    static List<JSONObject> page(List<JSONObject> found, String limit, String page) {
        int size = Integer.parseInt(limit), from = (Math.max(1, Integer.parseInt(page == null ? "1" : page)) - 1) * size;
        return found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
    }

    /** "You may like": the goods of the category last viewed in this session first, best sellers first, the viewed one left out. */
    JSONArray like(String token) throws JSONException {
        JSONObject viewed = good(goods, lastViewed.get(token));
        String cid = viewed == null ? "" : viewed.getString("cid");
        List<JSONObject> ranked = new ArrayList<>(goods);
        ranked.remove(viewed);
        ranked.sort(Comparator.comparing((JSONObject g) -> !g.optString("cid").equals(cid)).thenComparing(g -> -g.optDouble("moth_amount")));
        return listItems(ranked);
    }

    /** Goods as the app's goods lists read them (ProductListAdapter4): good_* fields, coupon and shop. */
    JSONArray listItems(List<JSONObject> goods) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : goods)
            list.put(new JSONObject().put("good_id", g.get("item_id")).put("good_item_id", g.get("item_id")).put("good_title", g.get("title")).put("good_short_title", g.get("short_title"))
                    .put("good_price", g.get("price")).put("good_price_last_coupon", endPrice(g)).put("good_main_image", imageUrl(g.getString("item_id") + "_1"))
                    .put("good_moth_amount", g.get("moth_amount")).put("good_istmall", g.get("istmall")).put("coupon_price", g.get("coupon_price"))
                    .put("coupon_activity_id", g.get("activityid")).put("coupon_condition", g.get("coupon_condition"))
                    .put("buy_brokerage", g.get("buy_brokerage")).put("shop_name", g.get("shop_name")));
        return list;
    }

    /** A JD or Pinduoduo good as their lists read it (JD shows the short title, PDD the full one; "istmall" is JD's own shop),
     *  and with detail also the pictures, coupon dates, description, buy link and share text their detail pages read. */
    JSONObject mallItem(JSONObject g, boolean jd, boolean detail) throws JSONException {
        String id = g.getString("item_id");
        long start = g.getLong("create_time");
        JSONObject item = new JSONObject().put("good_id", id).put("good_item_id", id).put("good_title", g.get("title"))
                .put("good_short_title", g.get(jd ? "short_title" : "title")).put("good_main_image", imageUrl(id + "_1"))
                .put("good_price", g.get("price")).put("good_price_last_coupon", endPrice(g)).put("coupon_price", g.get("coupon_price"))
                .put("buy_brokerage", g.get("buy_brokerage")).put("good_brokerage", g.get("buy_brokerage"))
                .put("good_moth_amount", g.get("moth_amount")).put("good_isself", jd ? g.get("istmall") : 0)
                .put("coupon_url", jd ? "https://coupon.m.jd.com/coupons/show.action?key=" + g.get("activityid") : "");
        if (!detail) return item;
        JSONArray small = new JSONArray();
        for (int i = 1; i <= g.getInt("images"); i++) small.put(imageUrl(id + "_" + i));
        String buy = jd ? "https://item.jd.com/" + id + ".html" : "https://mobile.yangkeduo.com/goods.html?goods_id=" + id;
        return item.put("desc", g.get("desc")).put("good_desc", g.get("desc")).put("good_small_images", small).put("moth_amount", g.get("moth_amount"))
                .put("good_sold_num", g.get("moth_amount")).put("coupon_start", start).put("coupon_end", start + 30 * 86400)
                .put("buy_url", buy).put("url", buy).put("good_hfwa", g.getString("title") + "\n原价" + g.get("price") + "元, 券后价" + endPrice(g) + "元\n" + buy);
    }

    /** A plain square PNG whose colour comes from the image's name, for the goods' picture addresses. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 200, 200);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** The app's signature: sign = md5(sorted non-empty k=v, joined by &, blank secret), lower-case hex. */
    static boolean signed(Map<String, String> p) {
        if (!p.containsKey("sign")) return false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!e.getKey().equals("sign") && e.getValue().length() > 0) sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        try {
            return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))).equals(p.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    /** Query or form parameters, decoded; the first of a repeated name counts, as with the app's Uri. */
    static Map<String, String> params(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        if (query == null) return p;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // a stray '%' stays as it is, as the app's lenient Uri decoding leaves it
            }
            if (!name.isEmpty()) p.putIfAbsent(name, value);
        }
        return p;
    }

    static byte[] envelope(int code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("info", new JSONObject().put("ok", code == 200).put("message", message))
                    .put("data", data == null ? JSONObject.NULL : data).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
