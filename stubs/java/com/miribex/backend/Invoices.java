// Stand-in for the app's backend server (not available): the invoice and lottery commands.
// Invoice states as the app reads them: 2/6 未开票, 5 不能开票, 7 待商户确认, 8 待开票, 0 开票中,
// 3 开票异常, 1 已开票, 9 待红冲, a 红冲中, 4 已红冲 (the red invoice itself).
package com.miribex.backend;

import com.miribex.backend.Backend.Bin;
import com.miribex.backend.Backend.Cmd;
import com.miribex.backend.Backend.Invalid;
import com.miribex.backend.Backend.Invoice;
import com.miribex.backend.Backend.Lottery;
import com.miribex.backend.Backend.Refuse;
import com.miribex.backend.Backend.Session;
import com.miribex.backend.Backend.SelfInvoice;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.miribex.backend.Backend.map;
import static com.miribex.backend.Backend.now;
import static com.miribex.backend.Backend.ok;
import static com.miribex.backend.Backend.query;
import static com.miribex.backend.Backend.toInt;

final class Invoices {
    private static final List<String> INFO = Arrays.asList("title", "invoicename", "specifications",
            "commodityUnit", "bankInfo", "address", "commodityId", "count", "remark");
    private final Backend b;

    private Invoices(Backend b) { this.b = b; }

    static void register(Backend b, Map<String, Cmd> cmds) {
        Invoices v = new Invoices(b);
        cmds.put("set_invoice_message", v::setMessage);
        cmds.put("create_invoice", v::create);
        cmds.put("refresh_invoice_state", (s, q, d) -> ok(v.state(v.inv(s, q.get("iid")))));
        cmds.put("upload_invoice", (s, q, d) -> {
            Invoice inv = v.inv(s, q.get("iid"));
            if (d == null || d.length == 0) throw new Refuse("发票文件为空");
            inv.pdf = d;
            if (Arrays.asList("0", "3", "7", "8").contains(inv.state)) inv.state = "1";
            if (inv.kprq.isEmpty()) inv.kprq = now();
            return ok(null);
        });
        cmds.put("set_invoice_state", (s, q, d) -> {
            Invoice inv = q.containsKey("iid") ? v.inv(s, q.get("iid")) : v.ofPid(s, q.get("pid"));
            if ("1".equals(q.get("type"))) {
                inv.failMsg = q.get("msg");
                if (Arrays.asList("0", "7", "8").contains(inv.state)) inv.state = "3";
            }
            return ok(null);
        });
        cmds.put("query_customer_invoice", (s, q, d) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Invoice i : b.invoices.values())
                if (i.user == s.user)
                    rows.add(map("id", i.id, "pid", String.valueOf(i.p.id), "sid", String.valueOf(i.p.shop.id),
                            "shopName", i.p.shop.name, "price", i.price, "time", i.time, "kprq", i.kprq,
                            "state", i.state, "redid", i.redid));
            return ok(query(rows, q.get("criteria")));
        });
        cmds.put("download_invoice_file", (s, q, d) -> {
            Invoice inv = v.inv(s, q.get("iid"));
            if (!"1".equals(inv.state) && !"4".equals(inv.state) && !"9".equals(inv.state) && !"a".equals(inv.state))
                throw new Refuse("发票未开具");
            return new Bin("iid=" + inv.id, inv.pdf != null ? inv.pdf : InvoiceWeb.pdf(lines(inv)));
        });
        cmds.put("send_invoice_invalid", (s, q, d) -> {
            Invoice inv = v.inv(s, q.get("iid"));
            if (!"1".equals(inv.state) || inv.red || inv.redid != 0) throw new Refuse("该发票当前不能红冲");
            if (inv.invalid == null) {
                inv.invalid = new Invalid();
                inv.invalid.id = b.nextId();
                inv.invalid.inv = inv;
                b.invalids.add(inv.invalid);
            }
            inv.invalid.status = "1";
            inv.invalid.time = now();
            inv.state = "9";
            return ok("红冲申请已提交，等待商户处理");
        });
        cmds.put("get_invoice_message", (s, q, d) -> {
            Invoice inv = v.inv(s, q.get("iid"));
            if (inv.info == null) throw new Refuse("未找到开票信息");
            return ok(inv.info);
        });
        cmds.put("query_invoice_buyer_information", (s, q, d) -> ok(query(s.user.buyers, q.get("criteria"))));
        cmds.put("query_customer_self_invoice", (s, q, d) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (SelfInvoice si : b.selfInvoices)
                if (si.user == s.user)
                    rows.add(map("id", si.id, "price", si.price, "time", si.time, "kprq", si.time, "state", si.state, "title", si.title,
                            "shopName", si.shop.name));
            return ok(query(rows, q.get("criteria")));
        });
        cmds.put("download_shop_invoice", (s, q, d) -> {
            for (SelfInvoice si : b.selfInvoices)
                if (si.user == s.user && String.valueOf(si.id).equals(q.get("siid")))
                    return new Bin("iid=" + si.id, InvoiceWeb.pdf(lines(si)));
            throw new Refuse("发票不存在");
        });
        cmds.put("query_customer_eprocessing_invalid", (s, q, d) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Invalid x : b.invalids)
                if (x.inv.user == s.user)
                    rows.add(0, map("id", x.id, "title", x.inv.p.shop.name, "price", x.inv.price, "time", x.time,
                            "invoiceStatus", x.status, "lid", x.inv.lottery == null ? "0" : String.valueOf(x.inv.lottery.id),
                            "lotteryPrice", x.inv.lottery == null ? BigDecimal.ZERO : x.inv.lottery.amount,
                            "orderid", String.valueOf(x.id)));
            return ok(rows);
        });
        cmds.put("get_lottery_by_iid", (s, q, d) -> {
            Lottery l = v.inv(s, q.get("iid")).lottery;
            return ok(l == null ? null : map("amount", l.amount));
        });
        cmds.put("make_lottery", v::draw);
        cmds.put("query_customer_lottery", (s, q, d) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Lottery l : b.lotteries)
                if (l.inv.user == s.user)
                    rows.add(map("id", l.id, "shopName", l.inv.p.shop.name, "amount", l.amount, "date", l.date));
            return ok(query(rows, q.get("criteria")));
        });
    }

    Invoice inv(Session s, String iid) {
        Invoice inv = b.invoices.get(toInt(iid));
        if (inv == null || inv.user != s.user) throw new Refuse("发票不存在");
        return inv;
    }

    private Invoice ofPid(Session s, String pid) {
        Invoice inv = b.purchase(s, pid).invoice;
        if (inv == null) throw new Refuse("该订单未支付");
        return inv;
    }

    /** 开票申请: 商户有所选商品时可直接开票 (msgType 1, 状态 8), 否则等商户确认 (0, 状态 7) */
    private Object setMessage(Session s, Map<String, String> q, byte[] d) {
        Invoice inv = ofPid(s, q.get("pid"));
        if ("5".equals(inv.state)) throw new Refuse(inv.failMsg);
        if (Arrays.asList("0", "1", "4", "9", "a").contains(inv.state)) throw new Refuse("该订单已开票");
        String title = Backend.req(q, "title", "请输入发票抬头");
        Map<String, Object> info = map("pid", String.valueOf(inv.p.id), "customercode", val(q, "customerCode"));
        for (String k : INFO) info.put(k, val(q, k));
        inv.info = info;
        int msgType = inv.p.shop.commodity(val(q, "commodityId")) != null ? 1 : 0;
        String state = msgType == 1 ? "8" : "7";
        if (!state.equals(inv.state)) inv.time = now();
        inv.state = state;
        s.user.buyers.removeIf(r -> title.equals(r.get("title")));
        s.user.buyers.add(map("id", inv.id, "title", title, "customercode", info.get("customercode"),
                "address", info.get("address"), "bankinfo", info.get("bankInfo")));
        return ok(map("msgType", msgType));
    }

    private static String val(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || "null".equals(v) ? "" : v;
    }

    /** 发起开票: BW 轮询 refresh_invoice_state, HX 问本服务的开票接口, NN 直接给 PDF 地址 */
    private Object create(Session s, Map<String, String> q, byte[] d) {
        Invoice inv = ofPid(s, q.get("pid"));
        if ("5".equals(inv.state)) throw new Refuse(inv.failMsg);
        if (Arrays.asList("1", "4", "9", "a").contains(inv.state)) throw new Refuse("该订单已开票");
        if (q.containsKey("title")) {   // 带抬头的开票请求
            if (inv.info == null) inv.info = map("pid", String.valueOf(inv.p.id));
            inv.info.put("title", q.get("title"));
            inv.info.put("customercode", val(q, "customerCode"));
            inv.info.put("address", val(q, "address"));
            inv.info.put("bankInfo", val(q, "bankInfo"));
        }
        if (inv.info == null) throw new Refuse("请先填写开票信息");
        String kind = inv.p.shop.kind;
        inv.state = "0";
        inv.failMsg = null;
        inv.ready = "NN".equals(kind);
        JsonObject c = inv.p.shop.commodity(String.valueOf(inv.info.get("commodityId")));
        String msg = "BW".equals(kind) ? "" : "HX".equals(kind) ? b.url("/einvoice?iid=" + inv.id) : pdfUrl(inv);
        return ok(map("shopType", kind, "type", "0", "iid", inv.id, "msg", msg,
                "invoiceType", c == null ? "" : c.get("name").getAsString()));
    }

    /** 开票服务的状态: 第一次问 "2" 开票中, 之后 "0" + PDF 地址 */
    Map<String, Object> state(Invoice inv) {
        if (Arrays.asList("1", "4", "9", "a").contains(inv.state)) return map("type", "0", "msg", pdfUrl(inv));
        if (!"0".equals(inv.state) && !"3".equals(inv.state)) return map("type", "1", "msg", "该发票未发起开票");
        if (!inv.ready) {
            inv.ready = true;
            return map("type", "2", "msg", "开票中");
        }
        return map("type", "0", "msg", pdfUrl(inv));
    }

    /** POST /einvoice (HX 开票服务) */
    static String einvoice(Backend b, Map<String, String> form) {
        synchronized (b) {
            Invoice inv;
            try {
                inv = b.invoices.get(Integer.parseInt(form.get("iid")));
            } catch (RuntimeException e) {
                inv = null;
            }
            if (inv == null || inv.red) return Backend.GSON.toJson(map("status", "1", "msg", "发票不存在"));
            Map<String, Object> st = new Invoices(b).state(inv);
            String type = (String) st.get("type");
            return Backend.GSON.toJson("0".equals(type) ? map("status", "0", "pdfUrl", st.get("msg"))
                    : map("status", type, "msg", st.get("msg")));
        }
    }

    /** GET /pdf/<name>.pdf: 已开出的发票 (<iid>) 或商户代开的发票 (shop<id>) */
    static byte[] pdfFile(Backend b, String name) {
        synchronized (b) {
            if (name.startsWith("shop")) {
                for (SelfInvoice si : b.selfInvoices)
                    if (name.equals("shop" + si.id)) return InvoiceWeb.pdf(lines(si));
                return null;
            }
            Invoice inv = name.matches("\\d{1,9}") ? b.invoices.get(Integer.parseInt(name)) : null;
            if (inv == null || !inv.ready || !Arrays.asList("0", "3", "1", "4", "9", "a").contains(inv.state)) return null;
            return inv.pdf != null ? inv.pdf : InvoiceWeb.pdf(lines(inv));
        }
    }

    private String pdfUrl(Invoice inv) { return b.url("/pdf/" + inv.id + ".pdf"); }

    private static List<String> lines(Invoice inv) {
        List<String> l = new ArrayList<>(Arrays.asList(inv.red ? "Red-flush invoice (of invoice " + inv.of + ")" : "Electronic invoice",
                "Invoice no: " + inv.id, "Seller tax code: " + inv.p.shop.taxcode, "Order: P" + inv.p.id,
                "Amount: " + inv.price + " CNY", "Date: " + (inv.kprq.isEmpty() ? now() : inv.kprq)));
        Object code = inv.info == null ? null : inv.info.get("customercode");
        l.add("Buyer tax code: " + (code == null || code.toString().isEmpty() ? "-" : code));
        return l;
    }

    private static List<String> lines(SelfInvoice si) {
        return Arrays.asList("Electronic invoice (issued by the shop)", "Invoice no: shop" + si.id,
                "Seller tax code: " + si.shop.taxcode, "Amount: " + si.price + " CNY", "Date: " + si.time,
                "State: " + ("4".equals(si.state) ? "red-flushed" : "issued"));
    }

    /** 摇奖: 每张建行支付的已开发票一次 */
    private Object draw(Session s, Map<String, String> q, byte[] d) {
        Invoice inv = inv(s, q.get("iid"));
        if (inv.lottery != null) return ok(map("money", inv.lottery.amount, "flag", 1));
        if (inv.red || !"1".equals(inv.state)) throw new Refuse("发票未开具，不能摇奖");
        if (!"CCB".equals(inv.p.payType)) throw new Refuse("该支付方式不能参与抽奖");
        if (inv.price.compareTo(BigDecimal.TEN) <= 0) throw new Refuse("您的金额数目太小，不能参与摇奖");
        Lottery l = new Lottery();
        l.id = b.nextId();
        l.inv = inv;
        l.amount = new BigDecimal(1 + b.rnd.nextInt(Math.max(1, Math.min(50, inv.price.intValue() / 10)))).setScale(2);
        l.date = now();
        inv.lottery = l;
        b.lotteries.add(l);
        return ok(map("money", l.amount, "flag", 0));
    }
}
