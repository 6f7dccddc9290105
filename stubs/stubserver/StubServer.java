// Stands in for the app's own backend server (not to be had): a loopback HTTP server keeping its state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the endpoints of IHomeApi, IUserInfoApi, IShopApi and IVideoInfoApi that the app's jobs call, in the
 * envelope BaseObserver reads. Users are found by the "token" query parameter (or header); an unknown token answers
 * status "101", a refused request "105" with the reason in msg, an unknown path HTTP 404.
 * Depot status: 0 in the warehouse, 1 shipped or picked up, 3 recycled, 4 given up for a re-draw.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final JsonObject SEED = JsonParser.parseReader(
            new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();
    private static final JsonObject FREIGHT = SEED.getAsJsonObject("freight");
    private static String baseUrl;
    /** A route (as "GET app/v1/...") answered with a server error until reset, as in an outage; set by tests only. */
    public static volatile String failing;

    private static Random random;
    private static int seq;
    private static JsonObject version;
    private static String popUpSwitch;
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Integer> sales = new HashMap<>();
    private static final List<Item> items = new ArrayList<>();
    private static final List<Map<String, Object>> payOrders = new ArrayList<>(), feedback = new ArrayList<>(),
            pickups = new ArrayList<>();

    private static Map<String, String> q;
    private static String token;

    private static final class User {
        final String uid = String.valueOf(100001 + users.size());
        String nickname = "Guest" + uid, headImage = "", phone, device;
        double coins;
        boolean newUser = true, newUserV2 = true, popUps = true;
        final Map<String, String> accounts = new HashMap<>();
        final Map<String, Integer> draws = new HashMap<>();
        final List<Map<String, Object>> cards = new ArrayList<>(), addresses = new ArrayList<>(),
                coinLog = new ArrayList<>(), boxOrders = new ArrayList<>(), shopOrders = new ArrayList<>();
    }

    private static final class Item {
        final String id = String.valueOf(++seq), boxId, goodsId;
        final User owner;
        final double spent;
        int status;

        Item(User owner, String boxId, String goodsId, double spent) {
            this.owner = owner;
            this.boxId = boxId;
            this.goodsId = goodsId;
            this.spent = spent;
        }
    }

    private static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg, null, false, false);
            this.status = status;
        }
    }

    /** Starts the server once per JVM and points the app's base URL (system property magicbox.baseUrl) at it. */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                reset();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StubServer::handle);
                // requests are handled on the server's dispatcher thread, which takes the daemon flag of its starter
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                baseUrl = "http://apihost.example:" + server.getAddress().getPort() + "/";
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("magicbox.baseUrl", baseUrl);
        }
        return baseUrl;
    }

    /** Back to the seed: no users, sessions, goods won, orders, payments, feedback or pickups. */
    public static synchronized void reset() {
        random = new Random(SEED.get("randomSeed").getAsLong());
        seq = 0;
        failing = null;
        version = SEED.getAsJsonObject("version").deepCopy();
        popUpSwitch = SEED.get("popUpSwitch").getAsString();
        for (List<?> l : List.of(users, items, payOrders, feedback, pickups)) l.clear();
        tokens.clear();
        codes.clear();
        sales.clear();
    }

    /** Releases a new app version, as the back office would. */
    public static synchronized void publishVersion(int vc, String vn, int type, String description) {
        version.addProperty("vc", vc);
        version.addProperty("vn", vn);
        version.addProperty("type", type);
        version.addProperty("description", description);
    }

    /** Sets the pay page's face/config switch: "1" shows only the 3650-day products, as the back office would. */
    public static synchronized void setPopUpSwitch(String value) {
        popUpSwitch = value;
    }

    /** Credits coins to the user of a token, as the back office would for a top-up paid elsewhere. */
    public static synchronized void credit(String token, double coins) {
        credit(tokens.get(token), coins, "1", "Top-up", "Top-up", "");
    }

    /** The user of a token as /user answers it, plus its phone and bound accounts; null for an unknown token. */
    public static synchronized Map<String, Object> user(String token) {
        User u = tokens.get(token);
        if (u == null) return null;
        Map<String, Object> m = userInfo(u, token);
        m.put("phone", u.phone);
        m.put("accounts", u.accounts);
        return copy(m);
    }

    /** The SMS code last sent to a phone. */
    public static synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized List<Map<String, Object>> addresses(String token) {
        return copy(tokens.get(token).addresses);
    }

    /** Every good the user won, with its depot status. */
    public static synchronized List<Map<String, Object>> depot(String token) {
        User u = tokens.get(token);
        return copy(items.stream().filter(i -> i.owner == u).map(StubServer::depotEntity).collect(Collectors.toList()));
    }

    /** The user's shipping orders, or with shop set its shop orders; newest first. */
    public static synchronized List<Map<String, Object>> orders(String token, boolean shop) {
        User u = tokens.get(token);
        return copy(shop ? u.shopOrders : u.boxOrders);
    }

    /** All pay orders: outTradeNo, uid, goodsId, payType, payMode, cash, status ("0" unpaid, "1" paid), tradeNo. */
    public static synchronized List<Map<String, Object>> payOrders() {
        return copy(payOrders);
    }

    public static synchronized List<Map<String, Object>> feedback() {
        return copy(feedback);
    }

    public static synchronized List<Map<String, Object>> pickups() {
        return copy(pickups);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] bytes;
        synchronized (StubServer.class) {
            String status = "200", msg = "";
            Object data = null;
            q = query(ex.getRequestURI().getRawQuery());
            token = p("token").isEmpty() ? ex.getRequestHeaders().getFirst("token") : p("token");
            try {
                String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
                data = route(ex.getRequestMethod() + " " + path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
                if (data == null) {
                    code = 404;
                    status = "404";
                    msg = "Not found";
                }
            } catch (Fail f) {
                status = f.status;
                msg = f.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = "500";
                msg = String.valueOf(e);
            }
            Map<String, Object> reply = map("status", status, "msg", msg);
            if (status.equals("200")) reply.put("result", map("data", data));
            bytes = GSON.toJson(reply).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(String key, String body) {
        if (key.equals(failing)) throw new Fail("500", "Server error");
        switch (key) {
            case "POST app/v1/auth/tourist-login": return touristLogin();
            case "POST app/v1/auth/sendCode": return sendCode();
            case "POST app/v3/auth/phoneCodeLogin": return phoneCodeLogin();
            case "POST app/v1/auth/googleBind": return bind("google", p("userID"));
            case "POST app/v1/auth/facebookBind": return bind("facebook", p("userID"));
            case "POST app/v1/auth/wxLogin": return bind("wechat", p("openid"));
            case "GET app/v1/game/box/user": return userInfo(me(), token);
            case "GET app/v1/waimai/isWxLogin": {
                User u = me();
                return map("status", u.phone != null || !u.accounts.isEmpty() ? "1" : "0");
            }
            case "GET app/v1/app_info": return SEED.get("appInfo");
            case "GET app/v1/version": return version;
            case "GET app/v1/game/box/tab": return SEED.get("tabs");
            case "GET app/v2/game/box/boxList": return page(boxes(p("category")));
            case "GET app/v1/game/box/boxList/info": return page(boxes(null));
            case "GET app/v1/game/box/newBox":
            case "GET app/v1/game/box/newBoxV2":
            case "GET app/v1/game/box/newBoxV3": return boxEntity(box(SEED.get("newUserBox").getAsString()));
            case "GET app/v3/game/box/boxInfo": return boxInfo(box(p("boxId")));
            case "GET app/v1/game/box/boxInfo/goods": return goodsPool(box(p("boxId")));
            case "GET app/v3/game/box/boxInfo/cardList": return cardList(box(p("boxId")), me());
            case "GET app/v1/game/box/marquee": return marquee(box(p("boxId")));
            case "GET app/v1/game/box/notice": return SEED.get("notice");
            case "GET app/v1/game/box/popUps": return map("popUps", me().popUps ? "1" : "0");
            case "GET app/v1/game/box/chose": return chose();
            case "POST app/v3/game/box/lotteryCard": return draw(1, false);
            case "POST app/v3/game/box/lotteryFiveCard": return draw(5, false);
            case "POST app/v3/game/box/lotteryCardRePumping": return draw(1, true);
            case "POST app/v3/game/box/lotteryCardRePumpingFive": return draw(5, true);
            case "POST app/v1/game/box/lotteryTest": {
                JsonObject b = box(p("boxId"));
                return goodsMap(pick(b), str(b, "boxId"));
            }
            case "GET app/v1/game/box/depot": {
                User u = me();
                int status = intp("status", 0);
                return page(newestFirst(items.stream().filter(i -> i.owner == u && i.status == status)
                        .map(StubServer::depotEntity).collect(Collectors.toList())));
            }
            case "POST app/v2/game/box/recover": return recover();
            case "POST app/v1/game/box/goodsPickUp": return pickUp();
            case "GET app/v1/game/box/address": {
                User u = me();
                return p("isDefault").equals("1") ? Stream.of(defaultAddress(u)).filter(a -> a != null)
                        .collect(Collectors.toList()) : u.addresses;
            }
            case "POST app/v1/game/box/address": return saveAddress(JsonParser.parseString(body).getAsJsonObject());
            case "POST app/v1/game/box/address/del": {
                User u = me();
                Map<String, Object> a = address(u, str(JsonParser.parseString(body).getAsJsonObject(), "id"));
                u.addresses.remove(a);
                if (!u.addresses.isEmpty() && defaultAddress(u) == null) u.addresses.get(0).put("defaultAddress", "1");
                return a;
            }
            case "GET app/v5/game/box/getShipping": return shippingQuote();
            case "POST app/v1/game/box/createShippingOrder": return createShippingOrder();
            case "GET app/v1/game/box/goodsList": {
                String cat = p("category");
                return map("bannerImg", SEED.getAsJsonObject("shop").get("bannerImg"), "list", page(shopGoods().stream()
                        .filter(g -> cat.isEmpty() || cat.equals("全部") || cat.equals(str(g, "cateName")))
                        .map(StubServer::shopEntity).collect(Collectors.toList())));
            }
            case "GET app/v4/game/box/getShipping": return shopQuote();
            case "POST app/v1/game/box/shopBuyOnly": return shopBuy(me(), 0);
            case "POST app/v3/location/user/pay": return shopPay();
            case "GET app/v1/game/box/order": return page(me().boxOrders);
            case "GET app/v1/game/box/orderShop": return page(me().shopOrders);
            case "GET app/v2/game/box/cashLog": return page(me().coinLog);
            case "GET app/v2/location/user/pay-config": return map("goodsList", SEED.get("products"));
            case "GET app/v1/game/face/config": return map("popUpSwitch", popUpSwitch);
            case "POST app/v2/location/user/pay": return pay();
            case "GET app/v1/location/user/pay-order": return verifyPay();
            case "POST app/v1/user/feedback": {
                User u = me();
                if (p("content").isEmpty()) throw new Fail("105", "Please write your feedback");
                Map<String, Object> m = map("id", ++seq, "uid", u.uid, "content", p("content"), "contact", p("contact"),
                        "createdAt", now());
                feedback.add(m);
                return m;
            }
            default: return null;
        }
    }

    // ---- users

    private static Object touristLogin() {
        String device = Stream.of(p("device_uuid"), p("aid")).filter(s -> !s.isEmpty() && !s.equals("null"))
                .findFirst().orElse(null);
        User u = device == null ? null : users.stream().filter(x -> device.equals(x.device)).findFirst().orElse(null);
        if (u == null) {
            u = newUser();
            u.device = device;
        }
        return login(u);
    }

    private static Object sendCode() {
        String phone = p("phoneNo");
        if (phone.isEmpty()) throw new Fail("105", "Wrong phone number");
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return map("phoneNo", phone);
    }

    private static Object phoneCodeLogin() {
        String phone = p("phoneNo");
        if (phone.isEmpty() || !p("code").equals(codes.get(phone))) throw new Fail("105", "Wrong code");
        codes.remove(phone);
        User u = users.stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
        if (u == null) {
            User current = tokens.get(token);
            u = current != null && current.phone == null ? current : newUser();
            u.phone = phone;
        }
        return login(u);
    }

    /** Google, Facebook or WeChat sign-in: the account's user, else the signed-in user takes the account. */
    private static Object bind(String kind, String id) {
        if (id.isEmpty()) throw new Fail("105", "No account");
        User u = users.stream().filter(x -> id.equals(x.accounts.get(kind))).findFirst().orElse(null);
        if (u == null) {
            User current = tokens.get(token);
            u = current != null && !current.accounts.containsKey(kind) ? current : newUser();
            u.accounts.put(kind, id);
            if (!p("nickname").isEmpty()) u.nickname = p("nickname");
            if (!p("picture").isEmpty()) u.headImage = p("picture");
        }
        return login(u);
    }

    private static User newUser() {
        User u = new User();
        users.add(u);
        credit(u, SEED.get("startCoins").getAsDouble(), "1", "Sign-up bonus", "Welcome gift", "");
        return u;
    }

    private static Map<String, Object> login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return userInfo(u, t);
    }

    private static Map<String, Object> userInfo(User u, String t) {
        return map("token", t, "uid", u.uid, "nickname", u.nickname, "ava", num(u.coins), "avaMagic", num(u.coins),
                "headImage", u.headImage, "isNewUser", u.newUser, "isNewUserV2", u.newUserV2);
    }

    private static User me() {
        User u = tokens.get(token);
        if (u == null) throw new Fail("101", "Please log in again");
        return u;
    }

    /** Adds (or with a negative amount takes) coins and writes the coin log. */
    private static void credit(User u, double amount, String logType, String typeDesc, String title, String img) {
        u.coins = round(u.coins + amount);
        u.coinLog.add(0, map("uid", u.uid, "amount", num(Math.abs(amount)), "logType", logType, "balance",
                num(u.coins), "title", title, "img", img, "createdAt", now(), "typeDesc", typeDesc,
                "fluctuate", amount < 0 ? -1 : 1));
    }

    // ---- boxes

    private static JsonObject box(String id) {
        return stream(SEED.getAsJsonArray("boxes")).filter(b -> str(b, "boxId").equals(id)).findFirst()
                .orElseThrow(() -> new Fail("105", "No such box"));
    }

    /** The listed boxes (special ones have no category), of one category or, with null, all. */
    private static List<Map<String, Object>> boxes(String category) {
        return stream(SEED.getAsJsonArray("boxes")).filter(b -> !str(b, "category").isEmpty()
                && (category == null || category.equals(str(b, "category"))))
                .map(StubServer::boxEntity).collect(Collectors.toList());
    }

    private static double price(JsonObject b, User u) {
        return u != null && u.newUser && b.has("newUserPrice") ? dbl(b, "newUserPrice") : dbl(b, "onePrice");
    }

    private static Map<String, Object> boxEntity(JsonObject b) {
        String id = str(b, "boxId"), sold = String.valueOf(b.get("sales").getAsInt() + sales.getOrDefault(id, 0));
        double one = price(b, tokens.get(token)), regular = dbl(b, "onePrice");
        List<Map<String, Object>> goods = poolGoods(b);
        double min = goods.stream().mapToDouble(g -> Double.parseDouble((String) g.get("salePrice"))).min().orElse(0);
        double max = goods.stream().mapToDouble(g -> Double.parseDouble((String) g.get("salePrice"))).max().orElse(0);
        return map("id", id, "boxId", id, "boxName", str(b, "boxName"), "description", str(b, "description"),
                "category", str(b, "category"), "mainImage", "https://img.example/box/" + id + ".png",
                "onePrice", one, "fivePrice", dbl(b, "fivePrice"), "onePriceStr", num(one),
                "minPrice", num(min), "maxPrice", num(max), "minPriceStr", num(min), "maxPriceStr", num(max),
                "totalSalesVolume", sold, "numbersStr", sold,
                "newUserPrice", one < regular ? num(regular) : "", "discount", one < regular ? num(regular - one) : "",
                "activitiesType", b.has("activitiesType") ? b.get("activitiesType").getAsInt() : 0,
                "activitiesPrice", str(b, "activitiesPrice"), "activitiesRefreshId", str(b, "activitiesRefreshId"),
                "imageList2", goods.stream().limit(5).map(g -> g.get("mainImage")).collect(Collectors.toList()),
                "goodsList", goods);
    }

    private static Object boxInfo(JsonObject b) {
        String id = str(b, "boxId");
        Map<String, Object> m = boxEntity(b);
        double legend = poolGoods(b).stream().filter(g -> g.get("goodsLevel").equals("3"))
                .mapToDouble(g -> Double.parseDouble((String) g.get("winningProbability"))).sum();
        m.put("fiveShow", b.get("fiveShow").getAsInt());
        m.put("text", "Legend chance <font color='#FF2E31'>" + num(legend) + "%</font>");
        m.put("headImages", newestFirst(items).stream().filter(i -> i.boxId.equals(id) && !i.owner.headImage.isEmpty())
                .map(i -> i.owner.headImage).distinct().limit(5).collect(Collectors.toList()));
        m.put("otherList", boxes(str(b, "category")).stream().filter(o -> !id.equals(o.get("boxId")))
                .collect(Collectors.toList()));
        return m;
    }

    private static List<Map<String, Object>> poolGoods(JsonObject b) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : pool(b)) {
            Map<String, Object> g = goodsMap(e.getAsJsonArray().get(0).getAsString(), str(b, "boxId"));
            g.put("winningProbability", num(e.getAsJsonArray().get(1).getAsDouble()));
            out.add(g);
        }
        return out;
    }

    private static JsonArray pool(JsonObject b) {
        return SEED.getAsJsonObject("pools").getAsJsonArray(str(b, "pool"));
    }

    private static Object goodsPool(JsonObject b) {
        List<Map<String, Object>> all = poolGoods(b);
        Map<String, Object> list = new LinkedHashMap<>();
        for (int l = 0; l < 4; l++) {
            String level = String.valueOf(l);
            list.put("l" + l, all.stream().filter(g -> level.equals(g.get("goodsLevel"))).collect(Collectors.toList()));
        }
        return map("all", String.valueOf(all.size()),
                "good", String.valueOf(all.stream().filter(g -> !"0".equals(g.get("goodsLevel"))).count()), "list", list);
    }

    /** rePumpingNum: draws left on this box until the next re-draw card, -1 where the box gives none. */
    private static Object cardList(JsonObject b, User u) {
        String id = str(b, "boxId");
        int every = b.get("cardEvery").getAsInt();
        return map("show", every > 0, "rePumpingNum", every > 0 ? every - u.draws.getOrDefault(id, 0) % every : -1,
                "rePumping", u.cards.stream().filter(c -> id.equals(c.get("boxId")) && c.get("cardStatus").equals(0))
                        .collect(Collectors.toList()), "criticalHit", List.of(), "bloodReturn", List.of());
    }

    /** The latest wins from this box, then the pool's best goods, num lines in all. */
    private static Object marquee(JsonObject b) {
        int num = intp("num", 6);
        List<Map<String, Object>> out = newestFirst(items).stream().filter(i -> i.boxId.equals(str(b, "boxId")))
                .limit(num).map(i -> {
                    Map<String, Object> g = goodsMap(i.goodsId, i.boxId);
                    return map("headImage", i.owner.headImage, "text", i.owner.nickname + " won " + g.get("productName"),
                            "level", Integer.parseInt((String) g.get("goodsLevel")), "goodsImage", g.get("mainImage"));
                }).collect(Collectors.toList());
        poolGoods(b).stream().sorted((x, y) -> ((String) y.get("goodsLevel")).compareTo((String) x.get("goodsLevel")))
                .limit(Math.max(0, num - out.size())).forEach(g -> out.add(map("headImage", "",
                        "text", g.get("cateName") + ": " + g.get("productName"),
                        "level", Integer.parseInt((String) g.get("goodsLevel")), "goodsImage", g.get("mainImage"))));
        return out;
    }

    /** Closing the free-box (-2) or 9.9-box (-3) offer withdraws it. */
    private static Object chose() {
        User u = me();
        String id = p("boxId");
        if (id.equals("-2")) u.newUserV2 = false;
        if (id.equals("-3")) u.popUps = false;
        return map("boxId", id);
    }

    private static String pick(JsonObject b) {
        JsonArray pool = pool(b);
        double r = 0;
        for (JsonElement e : pool) r += e.getAsJsonArray().get(1).getAsDouble();
        r *= random.nextDouble();
        for (JsonElement e : pool) {
            r -= e.getAsJsonArray().get(1).getAsDouble();
            if (r < 0) return e.getAsJsonArray().get(0).getAsString();
        }
        return pool.get(pool.size() - 1).getAsJsonArray().get(0).getAsString();
    }

    /** One or five draws; a re-draw gives up the goods in depotIds and a re-draw card instead of coins. */
    private static Object draw(int n, boolean again) {
        User u = me();
        JsonObject b = box(p("boxId"));
        String id = str(b, "boxId");
        int every = b.get("cardEvery").getAsInt();
        Map<String, Object> card = null;
        double spent;
        if (again) {
            List<Item> old = own(u, p("depotIds"), 0);
            if (old.size() != n || old.stream().anyMatch(i -> !i.boxId.equals(id)))
                throw new Fail("105", "Pick the goods of this draw");
            Map<String, Object> used = u.cards.stream().filter(c -> id.equals(c.get("boxId"))
                    && c.get("cardStatus").equals(0)).findFirst().orElseThrow(() -> new Fail("105", "No re-draw card"));
            used.put("cardStatus", 1);
            used.put("depotIds", p("depotIds"));
            old.forEach(i -> i.status = 4);
            spent = old.get(0).spent;
        } else {
            if (n == 5 && b.get("fiveShow").getAsInt() == 1) throw new Fail("105", "This box has no five draws");
            if (id.equals("-2") && !u.newUserV2) throw new Fail("105", "The free box is for new users only");
            double price = n == 1 ? price(b, u) : dbl(b, "fivePrice");
            if (u.coins < price) throw new Fail("105", "Insufficient balance");
            if (price > 0) credit(u, -price, "-1", "Open box", str(b, "boxName"), "https://img.example/box/" + id + ".png");
            spent = price / n;
            if (id.equals("-2")) u.newUserV2 = false;
            else if (id.equals("-3")) u.popUps = false;
            else u.newUser = false;
            sales.merge(id, n, Integer::sum);
            int before = u.draws.getOrDefault(id, 0);
            u.draws.put(id, before + n);
            for (int k = every > 0 ? before / every : 0; every > 0 && k < (before + n) / every; k++) {
                card = map("id", ++seq, "cardType", 1, "cardStatus", 0, "depotIds", "", "boxId", id);
                u.cards.add(card);
            }
        }
        List<Map<String, Object>> won = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            Item i = new Item(u, id, pick(b), round(spent));
            items.add(i);
            won.add(lotteryEntity(i));
        }
        int left = every > 0 ? every - u.draws.getOrDefault(id, 0) % every : 0;
        String cardText = card != null ? "You got a re-draw card!"
                : left > 0 ? "Draw " + left + " more times to get a re-draw card" : "";
        return map("popUps", u.popUps, "text", "Congratulations! You got <font color='#FF2E31'>"
                        + won.stream().map(g -> (String) g.get("productName")).collect(Collectors.joining(", ")) + "</font>",
                "goods", n == 1 ? won.get(0) : won, "bloodReturnCardValue", 0, "card", map("text", cardText, "rePumping", card));
    }

    // ---- goods and depot

    private static Map<String, Object> goodsMap(String goodsId, String boxId) {
        JsonObject g = SEED.getAsJsonObject("goods").getAsJsonObject(goodsId);
        int level = g.get("goodsLevel").getAsInt();
        return map("id", goodsId, "productId", goodsId, "boxId", boxId, "productName", str(g, "productName"),
                "mainImage", str(g, "mainImage"), "salePrice", num(dbl(g, "salePrice")),
                "salePriceStr", num(dbl(g, "salePrice")), "cateName", SEED.getAsJsonArray("levels").get(level).getAsString(),
                "goodsLevel", String.valueOf(level), "goodsType", "1", "recoverPriceStr", num(dbl(g, "recoverPrice")));
    }

    /** LotteryEntity of a good won; amount is the owner's balance. */
    private static Map<String, Object> lotteryEntity(Item i) {
        Map<String, Object> m = goodsMap(i.goodsId, i.boxId);
        m.put("depotId", i.id);
        m.put("amountSpent", num(i.spent));
        m.put("amount", num(i.owner.coins));
        return m;
    }

    private static Map<String, Object> depotEntity(Item i) {
        Map<String, Object> products = lotteryEntity(i);
        return map("id", i.id, "boxId", i.boxId, "amountSpent", products.get("amountSpent"),
                "recoverPriceStr", products.get("recoverPriceStr"), "trackingNo", "", "status", i.status,
                "products", products);
    }

    /** The user's goods of a comma list of depot ids, all with the given status, else a refusal. */
    private static List<Item> own(User u, String ids, int status) {
        List<Item> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            out.add(items.stream().filter(i -> i.owner == u && i.status == status && i.id.equals(id.trim())).findFirst()
                    .orElseThrow(() -> new Fail("105", "These goods are not in your warehouse")));
        }
        return out;
    }

    private static Object recover() {
        User u = me();
        double sum = 0;
        for (Item i : own(u, p("depotIds"), 0)) {
            Map<String, Object> g = goodsMap(i.goodsId, i.boxId);
            double price = Double.parseDouble((String) g.get("recoverPriceStr"));
            i.status = 3;
            sum += price;
            credit(u, price, "3", "Recycle", (String) g.get("productName"), (String) g.get("mainImage"));
        }
        return map("amount", num(sum), "balance", num(u.coins));
    }

    private static Object pickUp() {
        User u = me();
        if (p("mobile").isEmpty()) throw new Fail("105", "Please enter the account");
        Item i = own(u, p("depotId"), 0).get(0);
        i.status = 1;
        Map<String, Object> m = map("uid", u.uid, "depotId", i.id, "mobile", p("mobile"),
                "productName", goodsMap(i.goodsId, i.boxId).get("productName"), "createdAt", now());
        pickups.add(m);
        return m;
    }

    // ---- addresses, shipping, shop

    private static Map<String, Object> saveAddress(JsonObject in) {
        User u = me();
        if (str(in, "username").isEmpty() || str(in, "mobile").isEmpty() || str(in, "address").isEmpty())
            throw new Fail("105", "Please fill in name, phone and address");
        String id = str(in, "id");
        Map<String, Object> a = id.isEmpty() ? map("id", String.valueOf(++seq)) : address(u, id);
        for (String k : new String[]{"username", "mobile", "address", "address2", "province", "city", "country",
                "defaultAddress"}) a.put(k, str(in, k));
        a.put("region", Stream.of("country", "province", "city").map(k -> str(in, k)).filter(s -> !s.isEmpty())
                .collect(Collectors.joining(" ")));
        if (id.isEmpty()) u.addresses.add(a);
        if ("1".equals(a.get("defaultAddress"))) u.addresses.stream().filter(x -> x != a).forEach(x -> x.put("defaultAddress", "0"));
        if (defaultAddress(u) == null) a.put("defaultAddress", "1");
        return a;
    }

    private static Map<String, Object> address(User u, String id) {
        return u.addresses.stream().filter(a -> id.equals(a.get("id"))).findFirst()
                .orElseThrow(() -> new Fail("105", "Please fill in your address"));
    }

    private static Map<String, Object> defaultAddress(User u) {
        return u.addresses.stream().filter(a -> "1".equals(a.get("defaultAddress"))).findFirst().orElse(null);
    }

    /** The address a quote is for: the one chosen, else the default one. */
    private static Map<String, Object> quoteAddress(User u) {
        return p("addressId").isEmpty() ? defaultAddress(u) : address(u, p("addressId"));
    }

    private static double freight(int count) {
        return count >= FREIGHT.get("freeFrom").getAsInt() ? 0 : dbl(FREIGHT, "cash");
    }

    private static Map<String, Object> orderGoods(Map<String, Object> goods) {
        goods.put("amount", "1");
        goods.put("trackingNo", "");
        goods.put("orderStatus", 0);
        return goods;
    }

    private static Object shippingQuote() {
        User u = me();
        List<Item> list = own(u, p("depotIds"), 0);
        double freight = freight(list.size());
        return map("goodsList", list.stream().map(i -> orderGoods(lotteryEntity(i))).collect(Collectors.toList()),
                "size", String.valueOf(list.size()), "freight", num(freight), "totalPrice", num(freight),
                "payGoodsId", freight > 0 ? str(FREIGHT, "goodsId") : "", "packingFee", 0.0, "payPackingFeeId", "",
                "text", str(FREIGHT, "text"), "defaultAddress", quoteAddress(u));
    }

    /** Ships goods from the warehouse; where freight is due, outTradeNo must name a paid, unused freight payment. */
    private static Object createShippingOrder() {
        User u = me();
        Map<String, Object> a = address(u, p("addressId"));
        List<Item> list = own(u, p("depotIds"), 0);
        double freight = freight(list.size());
        String orderNo = "SO" + (++seq);
        if (freight > 0) {
            Map<String, Object> paid = payOrders.stream().filter(o -> o.get("outTradeNo").equals(p("outTradeNo"))
                    && o.get("uid").equals(u.uid) && o.get("status").equals("1") && !o.containsKey("usedBy")
                    && o.get("goodsId").equals(str(FREIGHT, "goodsId"))).findFirst()
                    .orElseThrow(() -> new Fail("105", "The freight is not paid"));
            paid.put("usedBy", orderNo);
        }
        list.forEach(i -> i.status = 1);
        Map<String, Object> o = order(u, orderNo, a, list.stream().map(i -> orderGoods(lotteryEntity(i)))
                .collect(Collectors.toList()), p("depotIds"), freight, freight, freight, 0);
        u.boxOrders.add(0, o);
        return o;
    }

    private static Map<String, Object> order(User u, String orderNo, Map<String, Object> a, List<Map<String, Object>> goods,
                                             String goodsIds, double cash, double freight, double total, double discount) {
        return map("id", orderNo, "orderNo", orderNo, "goodsIds", goodsIds, "uid", u.uid, "trackingNo", "",
                "trackingName", "", "createdAt", now(), "payTime", now(), "orderNotes", p("orderNotes"),
                "cash", num(cash), "freight", num(freight), "totalPrice", num(total), "discount", num(discount),
                "userAddressId", a.get("id"), "orderStatus", 0, "goodsList", goods);
    }

    private static List<JsonObject> shopGoods() {
        return stream(SEED.getAsJsonObject("shop").getAsJsonArray("goods")).collect(Collectors.toList());
    }

    private static List<JsonObject> shopGoods(String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            out.add(shopGoods().stream().filter(g -> str(g, "id").equals(id.trim())).findFirst()
                    .orElseThrow(() -> new Fail("105", "No such goods")));
        }
        return out;
    }

    private static Map<String, Object> shopEntity(JsonObject g) {
        return map("id", str(g, "id"), "productName", str(g, "productName"), "mainImage", str(g, "mainImage"),
                "salePrice", dbl(g, "salePrice"), "salePriceStr", num(dbl(g, "salePrice")),
                "originalPrice", str(g, "originalPrice"), "cateName", str(g, "cateName"), "descImg", GSON.toJson(g.get("descImg")),
                "salesVolume", g.get("salesVolume").getAsInt() + sales.getOrDefault(str(g, "id"), 0));
    }

    /** Goods and freight; disCount is what the user's coins can cover, totalPrice what they leave to pay, totalPrice2 the price without them. */
    private static Object shopQuote() {
        User u = me();
        List<JsonObject> goods = shopGoods(p("goodIds"));
        double freight = freight(goods.size()), total = round(goods.stream().mapToDouble(g -> dbl(g, "salePrice")).sum() + freight);
        double discount = Math.min(total, u.coins);
        return map("goodsList", goods.stream().map(g -> orderGoods(shopEntity(g))).collect(Collectors.toList()),
                "size", String.valueOf(goods.size()), "freight", num(freight), "totalPrice", num(total - discount),
                "payGoodsId", "shop-coins", "disCount", num(discount), "totalPrice2", num(total), "payGoodsId2", "shop",
                "text", str(FREIGHT, "text"),
                "defaultAddress", quoteAddress(u));
    }

    /** Buys shop goods; coins pay what the cash paid through a pay channel leaves. */
    private static Object shopBuy(User u, double cash) {
        Map<String, Object> a = address(u, p("addressId"));
        List<JsonObject> goods = shopGoods(p("goodIds"));
        double freight = freight(goods.size()), total = round(goods.stream().mapToDouble(g -> dbl(g, "salePrice")).sum() + freight);
        double coins = round(total - cash);
        if (u.coins < coins) throw new Fail("105", "Insufficient balance");
        if (coins > 0) credit(u, -coins, "-2", "Shop", goods.stream().map(g -> str(g, "productName")).collect(Collectors.joining(", ")),
                str(goods.get(0), "mainImage"));
        goods.forEach(g -> sales.merge(str(g, "id"), 1, Integer::sum));
        Map<String, Object> o = order(u, "SH" + (++seq), a, goods.stream().map(g -> orderGoods(shopEntity(g)))
                .collect(Collectors.toList()), p("goodIds"), cash, freight, total, coins);
        u.shopOrders.add(0, o);
        return o;
    }

    /** Shop goods paid through a pay channel: a pay order for what the coins given as discount leave; paid, it buys them. */
    private static Object shopPay() {
        User u = me();
        address(u, p("addressId"));
        List<JsonObject> goods = shopGoods(p("goodIds"));
        double discount = p("discount").isEmpty() ? 0 : Double.parseDouble(p("discount"));
        if (u.coins < discount) throw new Fail("105", "Insufficient balance");
        String no = "MB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        payOrders.add(map("outTradeNo", no, "uid", u.uid, "goodsId", p("goodsId"), "payType", p("payType"),
                "payMode", p("payMode"), "cash", num(goods.stream().mapToDouble(g -> dbl(g, "salePrice")).sum()
                        + freight(goods.size()) - discount), "status", "0", "tradeNo", "", "createdAt", now(),
                "shopOrder", Map.of("addressId", p("addressId"), "goodIds", p("goodIds"), "orderNotes", p("orderNotes"))));
        return map("outTradeNo", no, "wakeup", map("prepayId", "wx" + no, "extData", no));
    }

    // ---- pay

    private static JsonObject payProduct(String goodsId) {
        return Stream.concat(stream(SEED.getAsJsonArray("products")), Stream.of(FREIGHT, SEED.getAsJsonObject("testProduct")))
                .filter(g -> str(g, "goodsId").equals(goodsId)).findFirst()
                .orElseThrow(() -> new Fail("105", "No such product"));
    }

    private static Object pay() {
        User u = me();
        JsonObject product = payProduct(p("goodsId"));
        String no = "MB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        payOrders.add(map("outTradeNo", no, "uid", u.uid, "goodsId", str(product, "goodsId"), "payType", p("payType"),
                "payMode", p("payMode"), "cash", str(product, "cash"), "status", "0", "tradeNo", "", "createdAt", now()));
        Map<String, Object> m = map("outTradeNo", no);
        if (p("payType").equals("11") || p("payType").equals("12")) m.put("wakeup", no);
        return m;
    }

    /**
     * Answers from the order's state. A check that brings the pay channel's transaction id (tradeNo) for an unpaid
     * order settles it: a top-up then credits its coins, a shop payment buys its goods.
     */
    @SuppressWarnings("unchecked")
    private static Object verifyPay() {
        User u = me();
        Map<String, Object> o = payOrders.stream().filter(x -> x.get("outTradeNo").equals(p("outTradeNo"))
                && x.get("uid").equals(u.uid)).findFirst().orElse(null);
        if (o != null && o.get("status").equals("0") && !p("tradeNo").isEmpty()) {
            o.put("status", "1");
            o.put("tradeNo", p("tradeNo"));
            if (o.containsKey("shopOrder")) {
                q = (Map<String, String>) o.get("shopOrder");
                shopBuy(u, Double.parseDouble((String) o.get("cash")));
            } else {
                JsonObject product = payProduct((String) o.get("goodsId"));
                if (dbl(product, "coins") > 0) credit(u, dbl(product, "coins"), "6", "Top-up", str(product, "title") + " coins", "");
            }
        }
        boolean paid = o != null && o.get("status").equals("1");
        return map("status", paid ? "200" : o == null ? "404" : "201", "payStatus", paid ? "1" : "0",
                "popUpSwitch", popUpSwitch);
    }

    // ---- helpers

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return m;
    }

    private static String p(String name) {
        return q.getOrDefault(name, "");
    }

    private static int intp(String name, int otherwise) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static <T> List<T> page(List<T> all) {
        int size = Math.max(1, intp("size", 10)), from = Math.max(0, (intp("page", 1) - 1) * size);
        return from >= all.size() ? List.of() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    private static Stream<JsonObject> stream(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double dbl(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsDouble() : 0;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A number as the app's numeric strings carry it: "29", "9.9", "27.8". */
    private static String num(double d) {
        return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(Object o) {
        return (T) GSON.fromJson(GSON.toJson(o), Object.class);
    }
}
