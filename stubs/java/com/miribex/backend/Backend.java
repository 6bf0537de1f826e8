// Stand-in for the app's backend server (not available): its state (users, codes, shops, purchases,
// invoices, lotteries, notices) kept in memory, the commands of the app's socket protocol, and the
// merchant's and the operator's side (public methods that change the state, push to the user, post notices).
package com.miribex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public abstract class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final BigDecimal TEN = BigDecimal.TEN;
    private static final List<String> OPEN = Arrays.asList("login", "send_identifying_code",
            "query_user_by_mobile", "register", "forget_password");

    /** a connection's login */
    static class Session { volatile User user; }

    static class User {
        String mobilenum, name, password, token;
        final List<Map<String, Object>> notices = new ArrayList<>();
        final List<Map<String, Object>> buyers = new ArrayList<>();
    }

    static class Shop {
        final int id, flag;
        final String name, taxcode, scan, ver, kind;
        final BigDecimal invoicelmt;
        final double lon, lat;
        final JsonObject j;

        Shop(JsonObject j) {
            this.j = j;
            id = j.get("id").getAsInt();
            flag = j.get("flag").getAsInt();
            name = j.get("name").getAsString();
            taxcode = j.get("taxcode").getAsString();
            scan = j.get("scan").getAsString();
            ver = j.get("ver").getAsString();
            kind = j.get("kind").getAsString();
            invoicelmt = j.get("invoicelmt").isJsonNull() ? null : j.get("invoicelmt").getAsBigDecimal();
            lon = j.get("lon").getAsDouble();
            lat = j.get("lat").getAsDouble();
        }

        Map<String, Object> row() {
            return map("id", id, "name", name, "taxcode", taxcode, "flag", flag, "invoicelmt", invoicelmt);
        }

        JsonObject commodity(String id) {
            for (JsonElement e : j.getAsJsonArray("commodities"))
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            return null;
        }
    }

    static class Purchase {
        int id;
        User user;
        Shop shop;
        BigDecimal price, paid;
        String payType, lookupMethod, state = "PI", time, tn;
        Invoice invoice;
        /** the user's notices to the merchant to set the goods type */
        int typeNotices;
    }

    static class Invoice {
        int id, redid, of;
        User user;
        Purchase p;
        BigDecimal price;
        String state, time, kprq = "", failMsg;
        Map<String, Object> info;
        boolean ready, red;
        byte[] pdf;
        Lottery lottery;
        Invalid invalid;
    }

    static class Lottery { int id; Invoice inv; BigDecimal amount; String date; }

    /** red-flush request: status 1 waiting, 5 accepted (bonus to pay back), 9 refused, 21 bonus paid back */
    static class Invalid { int id; Invoice inv; String status, time; }

    static class SelfInvoice { int id; User user; Shop shop; BigDecimal price; String state, time, title; }

    /** format 3 reply item */
    static class Bin {
        final String name;
        final byte[] data;
        Bin(String name, byte[] data) { this.name = name; this.data = data; }
    }

    /** format 4 reply */
    static class BinList {
        final String url;
        final List<Bin> items;
        BinList(String url, List<Bin> items) { this.url = url; this.items = items; }
    }

    static class Refuse extends RuntimeException {
        Refuse(String msg) { super(msg); }
    }

    interface Cmd { Object run(Session s, Map<String, String> q, byte[] data); }

    private final Map<String, Cmd> cmds = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Shop> shops = new ArrayList<>();
    private final JsonObject refund;
    private final Map<Integer, Purchase> purchases = new LinkedHashMap<>();
    final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    final List<Lottery> lotteries = new ArrayList<>();
    final List<Invalid> invalids = new ArrayList<>();
    final List<SelfInvoice> selfInvoices = new ArrayList<>();
    final Random rnd = new Random();
    private int seq = 1;
    int httpPort;

    protected Backend() {
        JsonObject root = new JsonParser().parse(new InputStreamReader(
                Backend.class.getResourceAsStream("/backend/shops.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        refund = root.getAsJsonObject("refund");
        for (JsonElement e : root.getAsJsonArray("shops")) shops.add(new Shop(e.getAsJsonObject()));
        // 账户
        cmds.put("login", this::login);
        cmds.put("send_identifying_code", (s, q, d) -> {
            String m = req(q, "mobilenum", "手机号码不能为空");
            if (!m.matches("1\\d{10}")) throw new Refuse("手机号码格式不正确");
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(m, code);   // 短信发到手机 (inbox), 回复里不带验证码
            return ok(null);
        });
        cmds.put("query_user_by_mobile", (s, q, d) -> {
            String m = checkCode(q);
            User u = users.get(m);
            return ok(u == null ? null : map("mobilenum", m, "userName", u.name));
        });
        cmds.put("register", this::register);
        cmds.put("forget_password", (s, q, d) -> {
            String m = checkCode(q);
            User u = users.get(m);
            if (u == null) throw new Refuse("该手机号未注册");
            u.password = req(q, "newpassword", "密码不能为空");
            u.token = null;
            codes.remove(m);
            return ok(null);
        });
        cmds.put("modify_userName", (s, q, d) -> {
            s.user.name = req(q, "name", "请输入昵称");
            return ok(null);
        });
        cmds.put("modify_password", (s, q, d) -> {
            if (!s.user.password.equals(q.get("oldPassword"))) throw new Refuse("原密码错误");
            s.user.password = req(q, "newPassword", "请输入新密码");
            s.user.token = null;
            return ok(null);
        });
        cmds.put("modify_mobilenum", (s, q, d) -> {
            String m = checkCode(q);
            if (!s.user.password.equals(q.get("oldPassword"))) throw new Refuse("原密码错误");
            User other = users.get(m);
            if (other != null && other != s.user) throw new Refuse("该手机号已注册");
            users.remove(s.user.mobilenum);
            s.user.mobilenum = m;
            users.put(m, s.user);
            codes.remove(m);
            return ok(null);
        });
        cmds.put("query_by_user", (s, q, d) -> ok(s.user.notices));
        // 商户
        cmds.put("get_shop_by_scan", (s, q, d) -> {
            for (Shop sh : shops)
                if (sh.scan.equals(q.get("scan")) && sh.ver.equals(q.get("ver"))) return ok(sh.row());
            return ok(null);
        });
        cmds.put("get_shop_by_taxcode", (s, q, d) -> {
            for (Shop sh : shops) if (sh.taxcode.equalsIgnoreCase(q.get("taxcode"))) return ok(sh.row());
            return ok(null);
        });
        cmds.put("query_shop_by_point", this::shopsByPoint);
        cmds.put("query_shop_list_by_name", (s, q, d) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shop sh : shops) rows.add(sh.row());
            return ok(query(rows, q.get("criteria")));
        });
        cmds.put("query_shop_small_image", (s, q, d) -> {
            Shop sh = shop(q.get("sid"));
            List<Bin> items = new ArrayList<>();
            for (JsonElement e : sh.j.getAsJsonArray("images")) {
                JsonObject i = e.getAsJsonObject();
                items.add(new Bin("image?id=" + i.get("id").getAsString() + "&lable=" + i.get("label").getAsString(),
                        png(24, 24, i.get("color").getAsString())));
            }
            return new BinList("query_shop_small_image?sid=" + sh.id, items);
        });
        cmds.put("get_shop_image_by_id", (s, q, d) -> {
            for (Shop sh : shops)
                for (JsonElement e : sh.j.getAsJsonArray("images")) {
                    JsonObject i = e.getAsJsonObject();
                    if (i.get("id").getAsString().equals(q.get("id")))
                        return new Bin(sh.name + " " + i.get("label").getAsString(), png(160, 120, i.get("color").getAsString()));
                }
            throw new Refuse("图片不存在");
        });
        cmds.put("get_pay_channel_list", (s, q, d) -> {
            if ("0".equals(q.get("sid"))) {
                JsonArray bank = new JsonArray();
                bank.add(refund);
                return ok(map("customized", new JsonArray(), "bankcode", bank));
            }
            Shop sh = shop(q.get("sid"));
            return ok(map("customized", sh.j.get("customized"), "bankcode", sh.j.get("bankcode")));
        });
        cmds.put("get_commodity_list", (s, q, d) -> ok(shop(q.get("sid")).j.get("commodities")));
        // 支付
        cmds.put("get_orderid", (s, q, d) -> {
            Purchase p = newPurchase(s, q, "CCB");
            return ok(map("id", p.id, "orderId", "P" + p.id));
        });
        cmds.put("get_up_orderid", (s, q, d) -> {
            Purchase p = newPurchase(s, q, "UP");
            p.tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", p.id);
            return ok(map("id", p.id, "orderId", "P" + p.id, "tn", p.tn));
        });
        cmds.put("start_cash_pay", (s, q, d) -> {
            for (Purchase p : purchases.values())   // 再次通知商家: 同一笔待确认的现金单
                if (p.user == s.user && "CASH".equals(p.payType) && "PI".equals(p.state)
                        && String.valueOf(p.shop.id).equals(q.get("sid")) && p.price.compareTo(money(q.get("price"))) == 0)
                    return ok(map("id", p.id));
            return ok(map("id", newPurchase(s, q, "CASH").id));
        });
        cmds.put("send_ccb_purchase_token", (s, q, d) -> payByToken(s, q, "CCB", q.get("strCCB")));
        cmds.put("send_up_purchase_token", (s, q, d) -> payByToken(s, q, "UP", q.get("strUp")));
        cmds.put("send_ccb_refund_token", (s, q, d) -> {
            checkBankReply(q.get("strCCB"));
            for (Invalid v : invalids)
                if (v.inv.user == s.user && v.inv.lottery != null && String.valueOf(v.inv.lottery.id).equals(q.get("lid"))) {
                    if (!"5".equals(v.status)) throw new Refuse("该奖金无需退还");
                    v.status = "21";
                    return ok(null);
                }
            throw new Refuse("摇奖记录不存在");
        });
        Cmd refresh = (s, q, d) -> {
            Purchase p = purchase(s, q.get("pid"));
            return ok("PD".equals(p.state) ? map("status", "1", "msg", "支付成功")
                    : map("status", "0", "msg", "未查询到支付结果，请稍后再试"));
        };
        cmds.put("refresh_ccb_payinfo", refresh);
        cmds.put("refresh_up_pay_info", refresh);
        cmds.put("query_customer_purchase", (s, q, d) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Purchase p : purchases.values())
                if (p.user == s.user)
                    rows.add(map("id", p.id, "shopName", p.shop.name, "price", p.paid != null ? p.paid : p.price,
                            "time", p.time, "payType", p.payType, "payFlag", "PD".equals(p.state) ? 1 : 0, "state", p.state));
            return ok(query(rows, q.get("criteria")));
        });
        cmds.put("notify_shop_select_commodity", (s, q, d) -> {
            Purchase p = purchase(s, q.get("pid"));
            if (!"PD".equals(p.state)) throw new Refuse("该订单未支付");
            p.typeNotices++;
            return ok(null);
        });
        cmds.put("get_customer_purchase_channel", (s, q, d) -> ok(map("payType", purchase(s, q.get("pid")).payType)));
        Invoices.register(this, cmds);
    }

    // ---------- 账户 ----------

    private Object login(Session s, Map<String, String> q, byte[] d) {
        User u;
        if (q.get("mobilenum") == null) {
            String token = q.get("token");
            u = null;
            for (User x : users.values()) if (x.token != null && x.token.equals(token)) u = x;
            if (u == null) throw new Refuse("登录已失效，请重新登录");
        } else {
            u = users.get(q.get("mobilenum"));
            if (u == null || !u.password.equals(q.get("password"))) throw new Refuse("用户名或密码错误");
            u.token = UUID.randomUUID().toString().replace("-", "");
        }
        s.user = u;
        return ok(map("token", u.token, "userName", u.name, "mobilenum", u.mobilenum));
    }

    private Object register(Session s, Map<String, String> q, byte[] d) {
        String m = checkCode(q);
        User u = users.get(m);
        if ("addRole".equals(q.get("type"))) {
            if (u == null) throw new Refuse("该手机号未注册");
        } else if ("create".equals(q.get("type"))) {
            if (u != null) throw new Refuse("该手机号已注册");
            u = new User();
            u.mobilenum = m;
            u.name = req(q, "name", "请输入昵称");
            u.password = req(q, "password", "请输入密码");
            users.put(m, u);
            seed(u);
        } else throw new Refuse("参数错误");
        codes.remove(m);
        return ok(null);
    }

    /** 新用户: 每个商户三张商户代开的发票 (共 15 张, 超过一页; id 越大越新) */
    private void seed(User u) {
        long day = 24L * 3600 * 1000;
        int n = 3 * shops.size();
        for (Shop sh : shops)
            for (int k = 0; k < 3; k++) {
                SelfInvoice si = new SelfInvoice();
                si.id = seq++;
                si.user = u;
                si.shop = sh;
                si.price = new BigDecimal(18 + 23 * sh.id + 41 * k).add(new BigDecimal("0.5")).setScale(2, RoundingMode.HALF_UP);
                si.state = sh.id == 1 && k == 1 ? "4" : "1";
                si.time = time(new Date(System.currentTimeMillis() - n-- * day));
                si.title = u.name;
                selfInvoices.add(si);
            }
    }

    private String checkCode(Map<String, String> q) {
        String m = req(q, "mobilenum", "手机号码不能为空");
        String code = codes.get(m);
        if (code == null) throw new Refuse("请先获取验证码");
        if (!code.equals(q.get("inputIdentCode"))) throw new Refuse("验证码错误");
        return m;
    }

    // ---------- 商户 ----------

    private Object shopsByPoint(Session s, Map<String, String> q, byte[] d) {
        String[] gps = req(q, "gps", "缺少位置").replaceAll("[()\\s]", "").split(",");
        double lon = Double.parseDouble(gps[0]), lat = Double.parseDouble(gps[1]);
        double max = Double.parseDouble(req(q, "distance", "缺少距离"));
        return ok(shops.stream().filter(sh -> metres(lon, lat, sh.lon, sh.lat) <= max)
                .sorted(Comparator.comparingDouble(sh -> metres(lon, lat, sh.lon, sh.lat)))
                .map(Shop::row).collect(Collectors.toList()));
    }

    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    Shop shop(String sid) {
        for (Shop sh : shops) if (String.valueOf(sh.id).equals(sid)) return sh;
        throw new Refuse("商户不存在");
    }

    // ---------- 支付 ----------

    private Purchase newPurchase(Session s, Map<String, String> q, String payType) {
        Shop sh = shop(q.get("sid"));
        if (sh.flag == 2) throw new Refuse("该商户已停止运营！");
        BigDecimal price = money(q.get("price"));
        if (price.signum() <= 0) throw new Refuse("请输入正确的支付金额！");
        Purchase p = new Purchase();
        p.id = seq++;
        p.user = s.user;
        p.shop = sh;
        p.price = price;
        p.payType = payType;
        p.lookupMethod = q.containsKey("lookupMethod") ? q.get("lookupMethod") : "SCAN";
        p.time = now();
        purchases.put(p.id, p);
        return p;
    }

    private Object payByToken(Session s, Map<String, String> q, String payType, String bankReply) {
        Purchase p = purchase(s, q.get("pid"));
        if (!payType.equals(p.payType)) throw new Refuse("订单支付方式不符");
        if ("PI".equals(p.state)) {
            Map<String, String> r = checkBankReply(bankReply);
            markPaid(p, r.containsKey("DISCOUNT") ? money(r.get("DISCOUNT")) : p.price);
        } else if (!"PD".equals(p.state)) throw new Refuse("订单已取消");
        return ok(map("price", p.paid, "lookupMethod", p.lookupMethod, "discount", p.paid, "sid", String.valueOf(p.shop.id)));
    }

    private static Map<String, String> checkBankReply(String reply) {
        if (reply == null || reply.isEmpty()) throw new Refuse("验证签名失败");
        Map<String, String> r = params(reply);
        if (r.containsKey("SUCCESS") && !"Y".equals(r.get("SUCCESS"))) throw new Refuse("支付未成功");
        return r;
    }

    /** 支付完成: 订单 PD, 并生成该订单的发票记录 (未开票 "2", 金额不能开票 "5") */
    void markPaid(Purchase p, BigDecimal paid) {
        p.state = "PD";
        p.paid = paid;
        Invoice inv = new Invoice();
        inv.id = seq++;
        inv.user = p.user;
        inv.p = p;
        inv.price = paid;
        inv.time = now();
        if ("SEL".equals(p.lookupMethod) && paid.compareTo(TEN) <= 0) inv.failMsg = "低于开票金额不能开票！";
        else if (p.shop.invoicelmt != null && paid.compareTo(p.shop.invoicelmt) >= 0)
            inv.failMsg = "该商户支付金额大于等于" + p.shop.invoicelmt + "元不能开票";
        inv.state = inv.failMsg == null ? "2" : "5";
        p.invoice = inv;
        invoices.put(inv.id, inv);
    }

    Purchase purchase(Session s, String pid) {
        Purchase p = purchases.get(toInt(pid));
        if (p == null || p.user != s.user) throw new Refuse("订单不存在");
        return p;
    }

    // ---------- 商户端 (测试或启动时调用) ----------

    public synchronized void confirmCashPay(int pid) {
        Purchase p = merchantPurchase(pid, "PI");
        if (!"CASH".equals(p.payType)) throw new IllegalArgumentException("not a cash purchase: " + pid);
        markPaid(p, p.price);
        push(p, "CustomerReceive_ConfirmCashPay", null, null);
    }

    public synchronized void cancelCashPay(int pid) {
        Purchase p = merchantPurchase(pid, "PI");
        p.state = "PC";
        push(p, "CustomerReceive_CancelCashPay", null, null);
    }

    /** 商户设置商品类型: 商户没有商品时加一个 */
    public synchronized void setInvoiceType(int pid) {
        Purchase p = merchantPurchase(pid, "PD");
        JsonArray list = p.shop.j.getAsJsonArray("commodities");
        if (list.size() == 0) {
            JsonObject c = new JsonObject();
            c.addProperty("id", p.shop.id * 100 + 1);
            c.addProperty("name", "服务费");
            c.addProperty("flag", 1);
            list.add(c);
        }
        push(p, "CustomerReceive_SetInvoiceTypeOk", null, null);
    }

    /** how many times the user has asked the merchant to set the purchase's goods type */
    public synchronized int typeNotices(int pid) {
        return merchantPurchase(pid, "PD").typeNotices;
    }

    public synchronized void confirmInvoice(int pid, String count, int commodityId) {
        Invoice inv = merchantInvoice(merchantPurchase(pid, "PD").invoice, "7");
        if (inv.p.shop.commodity(String.valueOf(commodityId)) == null)
            throw new IllegalArgumentException("no commodity " + commodityId);
        inv.info.put("commodityId", String.valueOf(commodityId));
        inv.info.put("count", count);
        inv.state = "8";
        push(inv.p, "CustomerReceive_ConfirmInvoice_Suesses", count, String.valueOf(commodityId));
    }

    public synchronized void refuseInvoice(int pid) {
        Invoice inv = merchantInvoice(merchantPurchase(pid, "PD").invoice, "7");
        inv.state = "6";
        push(inv.p, "CustomerReceive_ConfirmInvoice_Refuse", null, null);
    }

    /** 商户同意红冲: 中过奖的先等用户退还奖金 ("a"), 否则直接红冲 */
    public synchronized void acceptInvalid(int iid) {
        Invoice inv = merchantInvoice(invoices.get(iid), "9");
        if (inv.lottery != null && inv.lottery.amount.signum() > 0) {
            inv.state = "a";
            inv.invalid.status = "5";
        } else redFlush(inv);
        push(inv.p, "CustomerReceive_Invoice_Invalid_Success", null, null);
    }

    public synchronized void refuseInvalid(int iid) {
        Invoice inv = merchantInvoice(invoices.get(iid), "9");
        inv.state = "1";
        inv.invalid.status = "9";
        push(inv.p, "CustomerReceive_Invoice_Invalid_Refuse", null, null);
    }

    /** 商户确认收到退还的奖金: 完成红冲 */
    public synchronized void confirmRefund(int iid) {
        Invoice inv = merchantInvoice(invoices.get(iid), "a");
        if (!"21".equals(inv.invalid.status)) throw new IllegalArgumentException("bonus not paid back: " + iid);
        redFlush(inv);
        push(inv.p, "CustomerReceive_Invalid_Success", null, null);
    }

    public synchronized void refuseRefund(int iid) {
        Invoice inv = merchantInvoice(invoices.get(iid), "a");
        if (!"21".equals(inv.invalid.status)) throw new IllegalArgumentException("bonus not paid back: " + iid);
        inv.invalid.status = "5";
        push(inv.p, "CustomerReceive_Invalid_Refuse", null, null);
    }

    /** 手机收件箱: 最近发到该号码且还没用过的验证码, 没有时 null */
    public synchronized String inbox(String mobilenum) {
        return codes.get(mobilenum);
    }

    /** 运营方给该用户发一条通知 (query_by_user 返回) */
    public synchronized void notice(String mobilenum, String content) {
        User u = users.get(mobilenum);
        if (u == null) throw new IllegalArgumentException("no user " + mobilenum);
        u.notices.add(map("content", content, "startTime", now()));
    }

    /** 商户看到的该用户最新一笔订单, 没有时 -1 */
    public synchronized int lastPurchaseId(String mobilenum) {
        int id = -1;
        for (Purchase p : purchases.values()) if (p.user.mobilenum.equals(mobilenum)) id = p.id;
        return id;
    }

    /** 订单的发票 iid, 未支付时 -1 */
    public synchronized int invoiceOf(int pid) {
        Purchase p = purchases.get(pid);
        return p == null || p.invoice == null ? -1 : p.invoice.id;
    }

    /** 向以该手机号登录的所有连接推送 (type 2) */
    public synchronized void push(String mobilenum, Map<String, ?> fields) {
        User u = users.get(mobilenum);
        if (u == null) throw new IllegalArgumentException("no user " + mobilenum);
        send(u, GSON.toJson(fields));
    }

    private void push(Purchase p, String type, String count, String commodityId) {
        send(p.user, GSON.toJson(map("msgType", type, "pid", String.valueOf(p.id),
                "price", p.paid != null ? p.paid : p.price, "count", count, "commodityId", commodityId)));
    }

    private Purchase merchantPurchase(int pid, String state) {
        Purchase p = purchases.get(pid);
        if (p == null || !state.equals(p.state)) throw new IllegalArgumentException("no purchase " + pid + " in state " + state);
        return p;
    }

    private static Invoice merchantInvoice(Invoice inv, String state) {
        if (inv == null || !state.equals(inv.state)) throw new IllegalArgumentException("no invoice in state " + state);
        return inv;
    }

    /** 红冲: 开一张负数发票 (状态 "4"), 原发票记下 redid */
    private void redFlush(Invoice inv) {
        Invoice red = new Invoice();
        red.id = seq++;
        red.of = inv.id;
        red.red = true;
        red.user = inv.user;
        red.p = inv.p;
        red.price = inv.price.negate();
        red.info = inv.info;
        red.state = "4";
        red.ready = true;
        red.time = red.kprq = now();
        invoices.put(red.id, red);
        inv.redid = red.id;
        inv.state = "1";
        invalids.remove(inv.invalid);
        inv.invalid = null;
    }

    /** 发给该用户的所有连接 */
    abstract void send(User u, String json);

    // ---------- 请求 ----------

    synchronized Object handle(Session s, String request, byte[] data) {
        int qm = request.indexOf('?');
        String name = qm < 0 ? request : request.substring(0, qm);
        try {
            Cmd c = cmds.get(name);
            if (c == null) throw new Refuse("未知请求");
            if (s.user == null && !OPEN.contains(name)) throw new Refuse("请先登录");
            return c.run(s, params(qm < 0 ? "" : request.substring(qm + 1)), data);
        } catch (Refuse e) {
            return GSON.toJson(map("state", 5, "msg", e.getMessage()));
        } catch (RuntimeException e) {
            System.err.println("backend: " + request + ": " + e);
            return GSON.toJson(map("state", 5, "msg", "参数错误"));
        }
    }

    /** k=v&k=v, 值 URL 解码; criteria= 之后原样取到末尾 */
    static Map<String, String> params(String qs) {
        Map<String, String> m = new HashMap<>();
        int i = 0;
        while (i < qs.length()) {
            if (qs.startsWith("criteria=", i)) {
                m.put("criteria", qs.substring(i + 9));
                break;
            }
            int amp = qs.indexOf('&', i);
            if (amp < 0) amp = qs.length();
            String kv = qs.substring(i, amp);
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(kv.substring(0, eq), decode(kv.substring(eq + 1)));
            else if (!kv.isEmpty()) m.put(kv, "");
            i = amp + 1;
        }
        return m;
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return v;
        }
    }

    /** criteria JSON: 过滤 (= < > like in between), orderBy/isDesc 排序 (次序按 id), limit */
    static List<Map<String, Object>> query(List<Map<String, Object>> rows, String criteria) {
        JsonObject c = criteria == null || criteria.isEmpty() ? new JsonObject()
                : new JsonParser().parse(criteria).getAsJsonObject();
        List<Map<String, Object>> out = new ArrayList<>();
        JsonArray cs = c.has("criteria") ? c.getAsJsonArray("criteria") : new JsonArray();
        for (Map<String, Object> r : rows) {
            boolean ok = true;
            for (JsonElement e : cs) {
                JsonObject o = e.getAsJsonObject();
                List<String> vals = new ArrayList<>();
                for (JsonElement v : o.getAsJsonArray("values")) vals.add(v.getAsString());
                if (vals.stream().allMatch(String::isEmpty)) continue;   // 空值 (如状态 "全部") 不过滤
                ok &= match(String.valueOf(r.get(field(o.get("field").getAsString()))), o.get("op").getAsString(), vals);
            }
            if (ok) out.add(r);
        }
        String ob = c.has("orderBy") && !c.get("orderBy").isJsonNull() ? field(c.get("orderBy").getAsString()) : "id";
        Comparator<Map<String, Object>> cmp = (a, b) -> {
            int k = compare(String.valueOf(a.get(ob)), String.valueOf(b.get(ob)));
            return k != 0 ? k : compare(String.valueOf(a.get("id")), String.valueOf(b.get("id")));
        };
        out.sort(c.has("isDesc") && c.get("isDesc").getAsBoolean() ? cmp.reversed() : cmp);
        if (c.has("limit") && !c.get("limit").isJsonNull() && out.size() > c.get("limit").getAsInt())
            out = new ArrayList<>(out.subList(0, c.get("limit").getAsInt()));
        return out;
    }

    private static String field(String f) {
        if (f.equals("s.name")) return "shopName";
        return f.substring(f.lastIndexOf('.') + 1);
    }

    private static boolean match(String a, String op, List<String> vals) {
        switch (op) {
            case "=": return compare(a, vals.get(0)) == 0;
            case "<": return compare(a, vals.get(0)) < 0;
            case ">": return compare(a, vals.get(0)) > 0;
            case "like":
                String re = Arrays.stream(vals.get(0).split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
                return Pattern.compile(re, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(a).matches();
            case "in":
                for (String v : vals) if (compare(a, v) == 0) return true;
                return false;
            case "between": return compare(a, vals.get(0)) >= 0 && compare(a, vals.get(1)) <= 0;
            default: throw new Refuse("不支持的查询条件：" + op);
        }
    }

    /** 数字按数值比, 日期补齐到毫秒再比, 其余按字符串 */
    private static int compare(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return fullTime(a).compareTo(fullTime(b));
        }
    }

    private static String fullTime(String s) {
        String t = "0000-00-00 00:00:00.000";
        return s.length() < t.length() && s.matches("\\d{4}-\\d\\d-\\d\\d.*") ? s + t.substring(s.length()) : s;
    }

    // ---------- 工具 ----------

    static String ok(Object data) { return GSON.toJson(map("state", 200, "data", data)); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String req(Map<String, String> q, String k, String msg) {
        String v = q.get(k);
        if (v == null || v.trim().isEmpty()) throw new Refuse(msg);
        return v.trim();
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw new Refuse("参数错误");
        }
    }

    static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new Refuse("请输入正确的支付金额！");
        }
    }

    static String now() { return time(new Date()); }

    static String time(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d); }

    String url(String path) {
        return "http://" + System.getProperty("miribex.host", "127.0.0.1") + ":" + httpPort + path;
    }

    /** 纯色 PNG */
    static byte[] png(int w, int h, String color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, Integer.parseInt(color.substring(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    int nextId() { return seq++; }
}
