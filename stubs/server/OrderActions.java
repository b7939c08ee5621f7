/* Part of the server stand-in (see SaplingServer): order writing, payment and after-sale actions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class OrderActions {
    private static final String[] SPECS = {"sheight", "scrown", "sleft", "sbottom", "attr", "topradius", "smore", "form"};
    private static final String[] ORDER_SPECS = {"oheight", "ocrown", "oleft", "obottom", "omj", "otop", "omore", "ofrom"};
    private static final String SIGN_KEY = "sapling-stand-in-key";

    private OrderActions() {
    }

    static void register(SaplingServer s) {
        Store st = s.store;

        s.on("order_adress", r -> {
            JsonObject u = user(st, r);
            List<JsonObject> rows = st.where("addresses", "uid", Store.text(u, "uid"));
            if (rows.isEmpty()) {
                throw new SaplingServer.Fail("请添加收货地址");
            }
            JsonObject a = rows.stream().filter(x -> "1".equals(Store.text(x, "flage"))).findFirst().orElse(rows.get(0));
            return Store.pick(a, "adressId", "name", "phone", "pname", "pid", "cname", "cid", "aname", "aid", "adress");
        });

        s.on("fill_order", r -> {
            long goods = 0;
            for (Object[] line : lines(st, r)) {
                goods += cents(Store.text((JsonObject) line[0], "price")) * (Integer) line[1];
            }
            long fee = fee(goods, "1".equals(r.s("invoice")));
            JsonObject out = new JsonObject();
            out.addProperty("goodMoney", money(goods));
            out.addProperty("fapiao", money(fee));
            out.addProperty("summoney", money(goods + fee));
            out.addProperty("showinsure", "0");
            out.addProperty("insureMoney", "0.00");
            return out;
        });

        s.on("invoice_info", r -> {
            JsonObject u = user(st, r);
            JsonObject inv = st.find("invoices", "uid", Store.text(u, "uid"));
            String[] keys = {"iniceId", "comname", "code", "regist", "bank", "bankNumber", "phone", "name", "retel", "adress"};
            JsonObject out = new JsonObject();
            for (String k : keys) {
                out.addProperty(k, inv == null ? "" : Store.text(inv, k));
            }
            return out;
        });

        s.on("down_order", r -> {
            JsonObject u = user(st, r);
            String uid = Store.text(u, "uid");
            JsonObject addr = st.find("addresses", "adressId", r.s("adressId"));
            if (addr == null || !uid.equals(Store.text(addr, "uid"))) {
                throw new SaplingServer.Fail("请选择收货地址");
            }
            boolean invoice = "1".equals(r.s("invoice"));
            JsonObject inv = st.find("invoices", "uid", uid);
            if (invoice && inv == null) {
                throw new SaplingServer.Fail("请先添加发票信息");
            }
            int payway = r.i("payway", 0);
            if (payway < 0 || payway > 2) {
                throw new SaplingServer.Fail("请选择支付方式");
            }
            Map<String, List<Object[]>> bySeller = new LinkedHashMap<>();
            for (Object[] line : lines(st, r)) {
                JsonObject g = (JsonObject) line[0];
                int num = (Integer) line[1];
                if (!"1".equals(Store.text(g, "line"))) {
                    throw new SaplingServer.Fail(Store.text(g, "goodName") + "已下架");
                }
                if (uid.equals(Store.text(g, "farmerId"))) {
                    throw new SaplingServer.Fail("不能购买自己的商品");
                }
                if (num > intOf(Store.text(g, "count"))) {
                    throw new SaplingServer.Fail(Store.text(g, "goodName") + "库存不足");
                }
                bySeller.computeIfAbsent(Store.text(g, "farmerId"), k -> new ArrayList<>()).add(line);
            }
            String now = Store.now();
            String payId = bySeller.size() > 1 ? st.nextId() : "";
            List<String> oids = new ArrayList<>();
            long total = 0;
            for (Map.Entry<String, List<Object[]>> e : bySeller.entrySet()) {
                JsonObject o = new JsonObject();
                String oid = st.nextId();
                JsonArray goods = new JsonArray();
                long sum = 0;
                for (Object[] line : e.getValue()) {
                    JsonObject g = (JsonObject) line[0];
                    int num = (Integer) line[1];
                    g.addProperty("count", String.valueOf(intOf(Store.text(g, "count")) - num));
                    g.addProperty("saleCount", intOf(Store.text(g, "saleCount")) + num);
                    JsonObject item = Store.pick(g, "id", "goodName", "price");
                    item.addProperty("buycount", num);
                    item.addProperty("img", Store.text(g, "display"));
                    for (String k : SPECS) {
                        item.addProperty(k, Store.text(g, k));
                    }
                    goods.add(item);
                    sum += cents(Store.text(g, "price")) * num;
                }
                long fee = fee(sum, invoice);
                o.addProperty("oid", oid);
                o.addProperty("payId", payId);
                o.addProperty("buyuserid", uid);
                o.addProperty("farmerId", e.getKey());
                o.addProperty("status", payway == 0 ? "0" : "1");
                o.addProperty("backStatus", "");
                o.addProperty("backup", "");
                o.addProperty("orderType", "1".equals(r.s("send")) ? "1" : "0");
                o.addProperty("payway", String.valueOf(payway));
                o.addProperty("payWay", payway == 0 ? "2" : payway == 1 ? "4" : "5");
                o.addProperty("escrow", "0");
                o.addProperty("source", r.s("source"));
                o.addProperty("send", r.s("send"));
                o.addProperty("report", "1".equals(r.s("report")) ? "1" : "0");
                o.addProperty("resport", "");
                o.addProperty("fapiao", invoice ? r.s("fapiao") : "2");
                o.addProperty("invoice", invoice ? Store.text(inv, "iniceId") : "");
                o.addProperty("head", !invoice ? "不开发票" : Store.text(inv, "comname"));
                o.addProperty("recName", Store.text(addr, "name"));
                o.addProperty("recPhone", Store.text(addr, "phone"));
                o.addProperty("adress", Store.text(addr, "pname") + Store.text(addr, "cname") + Store.text(addr, "aname")
                        + Store.text(addr, "adress"));
                o.add("goods", goods);
                o.addProperty("goodMoney", money(sum));
                o.addProperty("fapiaoMoney", money(fee));
                o.addProperty("sumMoney", money(sum + fee));
                o.addProperty("downTime", now);
                o.addProperty("payTime", "");
                o.addProperty("sendTime", "");
                o.addProperty("finishTime", "");
                o.addProperty("endtime", plusMinutes(now, 30));
                for (String k : ORDER_SPECS) {
                    o.addProperty(k, r.s(k));
                }
                o.addProperty("soil", r.s("soil"));
                o.addProperty("pack", r.s("pack"));
                o.addProperty("leaveMessage", r.s("backup"));
                for (String k : new String[]{"carid", "phone", "start", "center", "end", "timeS", "timeE"}) {
                    o.addProperty(k, "");
                }
                o.addProperty("remarked", "0");
                o.add("hidden", new JsonArray());
                st.insert("orders", o);
                message(st, uid, oid, "0", "您已提交订单" + oid + (payway == 0 ? "，请在30分钟内付款" : ""));
                message(st, e.getKey(), oid, "1", "您有新的订单" + oid + "，买家：" + Store.text(u, "nick"));
                oids.add(oid);
                total += sum + fee;
            }
            if ("1".equals(r.s("source"))) {
                st.table("carts").removeIf(c -> uid.equals(Store.text(c, "uid")) && bySeller.values().stream()
                        .flatMap(List::stream).anyMatch(l -> Store.text((JsonObject) l[0], "id").equals(Store.text(c, "id"))));
            }
            JsonObject out = new JsonObject();
            out.addProperty("oid", payId.isEmpty() ? oids.get(0) : payId);
            out.addProperty("oids", String.join(",", oids));
            out.addProperty("paymoney", money(total));
            return out;
        });

        s.on("right_pay", r -> {
            expire(st);
            JsonObject o = order(st, r.s("oid"));
            if (!"0".equals(Store.text(o, "status"))) {
                throw new SaplingServer.Fail("4".equals(Store.text(o, "status")) ? "订单已取消" : "订单已支付");
            }
            JsonObject out = new JsonObject();
            out.addProperty("oid", Store.text(o, "oid"));
            return out;
        });

        s.on("ali_pay", r -> {
            List<JsonObject> batch = payable(st, r);
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", r.s("oid"));
            biz.addProperty("total_amount", money(total(batch)));
            biz.addProperty("subject", "苗木订单" + r.s("oid"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> p = new TreeMap<>();
            p.put("app_id", "2021000000000000");
            p.put("biz_content", biz.toString());
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("notify_url", "/InterfaceDoc/alipay_notify.ashx");
            p.put("sign_type", "RSA2");
            p.put("timestamp", Store.now());
            p.put("version", "1.0");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
            }
            // The sign appended here is an HMAC-SHA256 of the sorted, unencoded parameters under
            // this class's fixed key, although sign_type says RSA2. Alipay expects RSA2 to be an
            // RSA signature with SHA-256, made with the merchant's private key. A string built
            // here therefore only looks like an Alipay order string.
            sb.append("sign=").append(enc(hmac(join(p))));
            JsonObject out = new JsonObject();
            out.addProperty("mySign", sb.toString());
            return out;
        });

        s.on("wx_pay", r -> {
            payable(st, r);
            Map<String, String> p = new TreeMap<>();
            p.put("appid", "wx0000000000000000");
            p.put("partnerid", "1900000000");
            p.put("prepayid", "wx" + compact(Store.now()) + r.s("oid"));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", md5(r.s("oid") + System.nanoTime()).substring(0, 16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("sign", md5(join(p) + "&key=" + SIGN_KEY).toUpperCase(Locale.ROOT));
            JsonObject out = new JsonObject();
            p.forEach(out::addProperty);
            return out;
        });

        s.on("phone_valbedor", r -> {
            List<JsonObject> batch = payable(st, r);
            String now = compact(Store.now());
            Map<String, String> p = new LinkedHashMap<>();
            p.put("MerId", "000091509990001");
            p.put("MerOrderNo", r.s("oid"));
            p.put("TranDate", now.substring(0, 8));
            p.put("TranTime", now.substring(8));
            p.put("OrderAmt", String.valueOf(total(batch)));
            p.put("TranType", "0001");
            p.put("BankInstNo", "700000000000017");
            p.put("RiskData", "");
            p.put("CardTranData", "");
            p.put("BusiType", "0001");
            p.put("AccessType", "0");
            p.put("MerBgUrl", "/InterfaceDoc/valbedor_notify.ashx");
            p.put("CurryNo", "CNY");
            p.put("PayTimeOut", String.valueOf(Math.max(1, minutesLeft(Store.text(batch.get(0), "endtime")))));
            p.put("Version", "20150922");
            p.put("CommodityMsg", "苗木订单" + r.s("oid"));
            p.put("MerResv", "");
            p.put("TimeStamp", now);
            p.put("RemoteAddr", "127.0.0.1");
            p.put("Signature", hmac(join(new TreeMap<>(p))));
            JsonObject out = new JsonObject();
            p.forEach(out::addProperty);
            return out;
        });

        s.on("money_pay", r -> {
            JsonObject u = user(st, r);
            String pwd = Store.text(u, "paypwd");
            if (pwd.isEmpty()) {
                throw new SaplingServer.Fail("请先设置支付密码");
            }
            if (!pwd.equals(r.s("paypwd"))) {
                throw new SaplingServer.Fail("支付密码错误");
            }
            List<JsonObject> batch = payable(st, r);
            long amount = total(batch);
            if (cents(Store.text(u, "mymoney")) < amount) {
                throw new SaplingServer.Fail("余额不足");
            }
            String now = Store.now();
            for (JsonObject o : batch) {
                String oid = Store.text(o, "oid");
                record(st, u, "支付订单" + oid, "0", cents(Store.text(o, "sumMoney")));
                o.addProperty("status", "1");
                o.addProperty("payTime", now);
                o.addProperty("payWay", "3");
                o.addProperty("escrow", "1");
                message(st, Store.text(o, "farmerId"), oid, "1", "订单" + oid + "买家已付款，请尽快发货");
            }
            return new SaplingServer.Reply("支付成功", null);
        });

        s.on("order_timeout", r -> {
            JsonObject o = order(st, r.s("oid"));
            String status = Store.text(o, "status");
            if ("0".equals(status) && Store.text(o, "endtime").compareTo(Store.now()) <= 0) {
                cancel(st, o);
            } else if (!"4".equals(status)) {
                throw new SaplingServer.Fail("0".equals(status) ? "订单未超时" : "订单状态已变更");
            }
            return new SaplingServer.Reply("订单已超时取消", null);
        });

        s.on("myorder_list", r -> {
            expire(st);
            String uid = Store.text(user(st, r), "uid");
            boolean buyer = "1".equals(r.s("orderType"));
            String flage = r.s("flage");
            List<String> wanted = buyer
                    ? ("1".equals(flage) ? list("0") : "3".equals(flage) ? list("1", "2") : "4".equals(flage) ? list("3") : null)
                    : ("1".equals(flage) ? list("0") : "2".equals(flage) ? list("1") : "3".equals(flage) ? list("3") : null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newest(st.where("orders", buyer ? "buyuserid" : "farmerId", uid))) {
                if (!hidden(o, uid) && (wanted == null || wanted.contains(Store.text(o, "status")))) {
                    rows.add(o);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                list.add(listItem(st, e.getAsJsonObject(), uid));
            }
            JsonObject out = new JsonObject();
            out.add("orderlist", list);
            return out;
        });

        s.on("order_count", r -> {
            expire(st);
            String uid = Store.text(user(st, r), "uid");
            boolean sales = "0".equals(r.s("type"));
            int[] n = new int[4];
            for (JsonObject o : st.where("orders", sales ? "farmerId" : "buyuserid", uid)) {
                if (hidden(o, uid)) {
                    continue;
                }
                int status = intOf(Store.text(o, "status"));
                if (status <= 3) {
                    n[status]++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("needpay", n[0]);
            out.addProperty("needsend", n[1]);
            out.addProperty("receive", n[1] + n[2]);
            out.addProperty("finish", n[3]);
            out.addProperty("all", sales ? n[0] + n[1] : n[0] + n[1] + n[2]);
            return out;
        });

        s.on("order_msg_detail", r -> {
            expire(st);
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("oid"), uid);
            JsonObject m = st.find("messages", "messageId", r.s("messageId"));
            if (m != null && uid.equals(Store.text(m, "uid"))) {
                m.addProperty("read", "1");
            }
            JsonObject d = Store.pick(o, "oid", "recName", "recPhone", "adress", "downTime", "endtime", "payWay", "payTime",
                    "sendTime", "finishTime", "pack", "soil", "leaveMessage", "sumMoney", "fapiaoMoney", "head", "buyuserid",
                    "orderType", "carid", "center", "start", "end", "phone", "timeS", "timeE", "status", "backStatus");
            for (String k : ORDER_SPECS) {
                d.addProperty(k, Store.text(o, k));
            }
            d.addProperty("formoid", compact(Store.text(o, "downTime")).substring(0, 8) + Store.text(o, "oid"));
            d.addProperty("sure", "3".equals(Store.text(o, "status")) ? 1 : 0);
            d.addProperty("sureMoney", Store.text(o, "sumMoney"));
            d.addProperty("inMoney", Store.text(o, "sumMoney"));
            d.addProperty("buyusernick", nick(st, Store.text(o, "buyuserid")));
            d.addProperty("sellid", Store.text(o, "farmerId"));
            d.addProperty("sellnick", nick(st, Store.text(o, "farmerId")));
            JsonArray goods = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject item = Store.pick(g, "id", "goodName", "price", "buycount", "img", "attr", "sleft", "form");
                item.addProperty("height", Store.text(g, "sheight"));
                item.addProperty("stop", Store.text(g, "scrown"));
                item.addProperty("sland", Store.text(g, "sbottom"));
                item.addProperty("sup", Store.text(g, "topradius"));
                item.addProperty("more", Store.text(g, "smore"));
                goods.add(item);
            }
            d.add("goodDetail", goods);
            JsonArray arr = new JsonArray();
            arr.add(d);
            JsonObject out = new JsonObject();
            out.add("mesDetail", arr);
            return out;
        });

        s.on("order_status", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("oid"), uid);
            String oid = Store.text(o, "oid");
            String status = Store.text(o, "status");
            boolean buyer = uid.equals(Store.text(o, "buyuserid"));
            boolean refunding = "0".equals(Store.text(o, "backStatus"));
            switch (r.s("flage")) {
                case "1":
                    need(buyer && ("0".equals(status) || "4".equals(status)), "只能取消待付款的订单");
                    if ("0".equals(status)) {
                        cancel(st, o);
                    }
                    return new SaplingServer.Reply("订单已取消", null);
                case "2":
                    need(Arrays.asList("3", "4", "5").contains(status), "只能删除已结束的订单");
                    o.getAsJsonArray("hidden").add(uid);
                    return new SaplingServer.Reply("订单已删除", null);
                case "3":
                    need(buyer && "1".equals(status) && !refunding, "该订单不能申请退款");
                    refund(st, o, "");
                    return new SaplingServer.Reply("退款申请已提交", null);
                case "0":
                    need(buyer && "2".equals(status), "订单尚未发货");
                    need(!refunding, "订单退款处理中");
                    o.addProperty("status", "3");
                    o.addProperty("finishTime", Store.now());
                    if ("1".equals(Store.text(o, "escrow"))) {
                        JsonObject seller = st.find("users", "uid", Store.text(o, "farmerId"));
                        if (seller != null) {
                            record(st, seller, "订单收入" + oid, "1", cents(Store.text(o, "sumMoney")));
                        }
                        o.addProperty("escrow", "0");
                    }
                    message(st, Store.text(o, "farmerId"), oid, "1", "订单" + oid + "买家已确认收货");
                    return new SaplingServer.Reply("已确认收货", null);
                case "5":
                    need(buyer && refunding, "订单没有待处理的退款");
                    o.addProperty("backStatus", "");
                    return new SaplingServer.Reply("已取消退款", null);
                default:
                    throw new SaplingServer.Fail("未知的操作");
            }
        });

        s.on("cancel_back_money", r -> {
            JsonObject o = order(st, r.s("oid"));
            need("0".equals(Store.text(o, "backStatus")), "订单没有待处理的退款");
            o.addProperty("backStatus", "");
            return new SaplingServer.Reply("已取消退款", null);
        });

        s.on("back_money_order", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("oid"), uid);
            String status = Store.text(o, "status");
            need(uid.equals(Store.text(o, "buyuserid")) && ("1".equals(status) || "2".equals(status)), "该订单不能申请退款");
            need(!"0".equals(Store.text(o, "backStatus")), "已申请退款，请等待处理");
            refund(st, o, r.need("backup", "请填写退款原因"));
            return new SaplingServer.Reply("退款申请已提交", null);
        });

        s.on("edit_sumtotal", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("orderId"), uid);
            need(uid.equals(Store.text(o, "farmerId")), "只有卖家可以修改价格");
            need("0".equals(Store.text(o, "status")), "只能修改待付款订单的价格");
            long price;
            try {
                price = cents(r.s("ipay"));
            } catch (NumberFormatException e) {
                price = 0;
            }
            need(price > 0, "请输入正确的价格");
            o.addProperty("sumMoney", money(price));
            message(st, Store.text(o, "buyuserid"), Store.text(o, "oid"), "0",
                    "订单" + Store.text(o, "oid") + "的金额已改为" + money(price) + "元");
            return new SaplingServer.Reply("修改成功", null);
        });

        s.on("send_order", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("oid"), uid);
            need(uid.equals(Store.text(o, "farmerId")), "只有卖家可以发货");
            need("1".equals(Store.text(o, "status")), "订单不是待发货状态");
            need(!"0".equals(Store.text(o, "backStatus")), "订单退款处理中");
            for (String k : new String[]{"carid", "phone", "start", "center", "end", "timeS", "timeE"}) {
                o.addProperty(k, r.s(k));
            }
            o.addProperty("status", "2");
            o.addProperty("sendTime", Store.now());
            message(st, Store.text(o, "buyuserid"), Store.text(o, "oid"), "0", "订单" + Store.text(o, "oid") + "卖家已发货");
            return new SaplingServer.Reply("发货成功", null);
        });

        s.on("check_report", r -> {
            String uid = Store.text(user(st, r), "uid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newest(st.table("orders"))) {
                if ("1".equals(Store.text(o, "report"))
                        && (uid.equals(Store.text(o, "buyuserid")) || uid.equals(Store.text(o, "farmerId")))) {
                    rows.add(o);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                JsonObject o = e.getAsJsonObject();
                boolean seller = uid.equals(Store.text(o, "farmerId"));
                JsonObject other = st.find("users", "uid", Store.text(o, seller ? "buyuserid" : "farmerId"));
                JsonObject item = new JsonObject();
                item.addProperty("oid", Store.text(o, "oid"));
                item.addProperty("buyerImg", other == null ? "" : Store.text(other, "img"));
                item.addProperty("nickName", other == null ? "" : Store.text(other, "nick"));
                item.addProperty("resport", Store.text(o, "resport"));
                item.addProperty("identityflage", seller ? "1" : "0");
                item.addProperty("sureMoney", Store.text(o, "sumMoney"));
                item.addProperty("userFlage", other == null ? 0 : intOf(Store.text(other, "flage")));
                JsonArray goods = new JsonArray();
                for (JsonElement g : o.getAsJsonArray("goods")) {
                    goods.add(Store.pick(g.getAsJsonObject(), "img", "goodName", "price", "buycount"));
                }
                item.add("goodDetail", goods);
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("reportList", list);
            return out;
        });

        s.on("upload_report", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("oid"), uid);
            need(uid.equals(Store.text(o, "farmerId")), "只有卖家可以上传检疫报告");
            String path = r.files.get("img");
            need(path != null, "请选择检疫报告图片");
            o.addProperty("resport", path);
            o.addProperty("report", "1");
            JsonObject out = new JsonObject();
            out.addProperty("resport", path);
            return new SaplingServer.Reply("上传成功", out);
        });

        s.on("order_remark", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject o = party(st, r.s("oid"), uid);
            need(uid.equals(Store.text(o, "buyuserid")), "只有买家可以评价");
            need("3".equals(Store.text(o, "status")), "订单完成后才能评价");
            need(!"1".equals(Store.text(o, "remarked")), "该订单已评价");
            int score = r.i("score", 0);
            need(score >= 1 && score <= 5, "请选择评分");
            JsonObject rm = new JsonObject();
            rm.addProperty("oid", Store.text(o, "oid"));
            rm.addProperty("farmerId", Store.text(o, "farmerId"));
            rm.addProperty("uid", uid);
            rm.addProperty("score", String.valueOf(score));
            rm.addProperty("content", r.need("remark", "请输入评价内容"));
            rm.addProperty("reply", "");
            rm.addProperty("time", Store.now());
            st.insert("remarks", rm);
            o.addProperty("remarked", "1");
            JsonObject seller = st.find("users", "uid", Store.text(o, "farmerId"));
            if (seller != null) {
                seller.addProperty("score", average(st.where("remarks", "farmerId", Store.text(o, "farmerId"))));
            }
            return new SaplingServer.Reply("评价成功", null);
        });

        s.on("remark_count", r -> {
            List<JsonObject> rows = st.where("remarks", "farmerId", r.need("farmerId", "缺少参数farmerId"));
            int[] n = new int[3];
            for (JsonObject rm : rows) {
                n[band(rm) - 1]++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", rows.size());
            out.addProperty("good", n[0]);
            out.addProperty("center", n[1]);
            out.addProperty("bad", n[2]);
            out.addProperty("totalscore", average(rows));
            return out;
        });

        s.on("remark_list", r -> {
            int flage = r.i("flage", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rm : newest(st.where("remarks", "farmerId", r.need("farmerId", "缺少参数farmerId")))) {
                if (flage == 0 || band(rm) == flage) {
                    rows.add(rm);
                }
            }
            rows.sort((a, b) -> Store.text(b, "time").compareTo(Store.text(a, "time")));
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                JsonObject rm = e.getAsJsonObject();
                JsonObject item = Store.pick(rm, "time", "score", "content", "reply", "oid");
                JsonObject who = st.find("users", "uid", Store.text(rm, "uid"));
                item.addProperty("img", who == null ? "" : Store.text(who, "img"));
                item.addProperty("nick", who == null ? "" : Store.text(who, "nick"));
                list.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("remark", list);
            return out;
        });

        s.on("order_reply", r -> {
            String uid = Store.text(user(st, r), "uid");
            JsonObject rm = st.find("remarks", "oid", r.s("oid"));
            need(rm != null, "评价不存在");
            need(uid.equals(Store.text(rm, "farmerId")), "只能回复自己订单的评价");
            need(Store.text(rm, "reply").isEmpty(), "已回复过该评价");
            rm.addProperty("reply", r.need("content", "请输入回复内容"));
            return new SaplingServer.Reply("回复成功", null);
        });
    }

    /** The logged-in user (param uid). */
    static JsonObject user(Store st, Request r) throws SaplingServer.Fail {
        JsonObject u = r.s("uid").isEmpty() ? null : st.find("users", "uid", r.s("uid"));
        if (u == null) {
            throw new SaplingServer.Fail("请先登录");
        }
        return u;
    }

    private static JsonObject order(Store st, String oid) throws SaplingServer.Fail {
        JsonObject o = oid.isEmpty() ? null : st.find("orders", "oid", oid);
        if (o == null) {
            throw new SaplingServer.Fail("订单不存在");
        }
        return o;
    }

    /** An order uid takes part in, as buyer or seller. */
    private static JsonObject party(Store st, String oid, String uid) throws SaplingServer.Fail {
        JsonObject o = order(st, oid);
        if (!uid.equals(Store.text(o, "buyuserid")) && !uid.equals(Store.text(o, "farmerId"))) {
            throw new SaplingServer.Fail("无权查看该订单");
        }
        return o;
    }

    /** The unpaid orders of uid behind a pay id: one order, or several placed together (payId). */
    private static List<JsonObject> payable(Store st, Request r) throws SaplingServer.Fail {
        expire(st);
        String uid = Store.text(user(st, r), "uid");
        String id = r.s("oid");
        List<JsonObject> batch = id.isEmpty() ? new ArrayList<>() : st.where("orders", "oid", id);
        if (batch.isEmpty() && !id.isEmpty()) {
            batch = st.where("orders", "payId", id);
        }
        if (batch.isEmpty()) {
            throw new SaplingServer.Fail("订单不存在");
        }
        for (JsonObject o : batch) {
            need(uid.equals(Store.text(o, "buyuserid")), "无权支付该订单");
            String status = Store.text(o, "status");
            need(!"4".equals(status), "订单已取消");
            need("0".equals(status), "订单已支付");
        }
        return batch;
    }

    /** The goods lines of param rep ([{id, num}]): {goods row, count}. */
    private static List<Object[]> lines(Store st, Request r) throws SaplingServer.Fail {
        JsonElement rep = r.params.get("rep");
        if (rep != null && rep.isJsonPrimitive()) {
            rep = new JsonParser().parse(rep.getAsString());
        }
        if (rep == null || !rep.isJsonArray() || rep.getAsJsonArray().size() == 0) {
            throw new SaplingServer.Fail("请选择商品");
        }
        List<Object[]> out = new ArrayList<>();
        for (JsonElement e : rep.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.find("goods", "id", Store.text(line, "id"));
            if (g == null) {
                throw new SaplingServer.Fail("商品不存在");
            }
            int num = intOf(Store.text(line, "num"));
            if (num < 1) {
                throw new SaplingServer.Fail("购买数量至少为1");
            }
            out.add(new Object[]{g, num});
        }
        return out;
    }

    private static JsonObject listItem(Store st, JsonObject o, String uid) {
        boolean buyer = uid.equals(Store.text(o, "buyuserid"));
        JsonObject other = st.find("users", "uid", Store.text(o, buyer ? "farmerId" : "buyuserid"));
        JsonObject item = Store.pick(o, "oid", "status", "backStatus", "farmerId", "buyuserid", "resport", "orderType");
        item.addProperty("img", other == null ? "" : Store.text(other, "img"));
        item.addProperty("nick", other == null ? "" : Store.text(other, "nick"));
        item.addProperty("auth", other == null ? "0" : Store.text(other, "flage"));
        item.addProperty("phone", other == null ? "" : Store.text(other, "phone"));
        item.addProperty("summoney", Store.text(o, "sumMoney"));
        item.addProperty("load", Store.text(o, "report"));
        int count = 0;
        JsonArray detail = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject d = Store.pick(g, "id", "goodName", "price");
            d.addProperty("count", Store.text(g, "buycount"));
            d.addProperty("goodImg", Store.text(g, "img"));
            for (String k : SPECS) {
                d.addProperty(k, Store.text(g, k));
            }
            detail.add(d);
            count += intOf(Store.text(g, "buycount"));
        }
        item.addProperty("goodCount", count);
        item.add("detail", detail);
        return item;
    }

    /** Unpaid orders past their endtime are cancelled. */
    private static void expire(Store st) {
        String now = Store.now();
        for (JsonObject o : st.table("orders")) {
            if ("0".equals(Store.text(o, "status")) && Store.text(o, "endtime").compareTo(now) <= 0) {
                cancel(st, o);
            }
        }
    }

    /** Buyer cancels (or time runs out): status 4, stock back. */
    private static void cancel(Store st, JsonObject o) {
        o.addProperty("status", "4");
        o.addProperty("finishTime", Store.now());
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.find("goods", "id", Store.text(line, "id"));
            if (g != null) {
                int num = intOf(Store.text(line, "buycount"));
                g.addProperty("count", String.valueOf(intOf(Store.text(g, "count")) + num));
                g.addProperty("saleCount", Math.max(0, intOf(Store.text(g, "saleCount")) - num));
            }
        }
    }

    private static void refund(Store st, JsonObject o, String reason) {
        o.addProperty("backStatus", "0");
        o.addProperty("backup", reason);
        String oid = Store.text(o, "oid");
        message(st, Store.text(o, "farmerId"), oid, "1", "订单" + oid + "买家申请退款" + (reason.isEmpty() ? "" : "：" + reason));
    }

    /** An order message (flage "0") for uid; identityflage "0" buyer / "1" seller. */
    static void message(Store st, String uid, String oid, String identity, String des) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", st.nextId());
        m.addProperty("uid", uid);
        m.addProperty("flage", "0");
        m.addProperty("oid", oid);
        m.addProperty("identityflage", identity);
        m.addProperty("read", "0");
        m.addProperty("time", Store.now());
        m.addProperty("title", "订单消息");
        m.addProperty("des", des);
        st.insert("messages", m);
    }

    /** Moves money on a user's balance and keeps the record (flage "0" expense / "1" income). */
    static void record(Store st, JsonObject u, String des, String flage, long amount) {
        long balance = cents(Store.text(u, "mymoney")) + ("1".equals(flage) ? amount : -amount);
        u.addProperty("mymoney", money(balance));
        JsonObject m = new JsonObject();
        m.addProperty("uid", Store.text(u, "uid"));
        m.addProperty("des", des);
        m.addProperty("time", Store.now());
        m.addProperty("flage", flage);
        m.addProperty("money", money(amount));
        st.insert("money", m);
    }

    private static boolean hidden(JsonObject o, String uid) {
        for (JsonElement e : o.getAsJsonArray("hidden")) {
            if (uid.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String nick(Store st, String uid) {
        JsonObject u = st.find("users", "uid", uid);
        return u == null ? "" : Store.text(u, "nick");
    }

    /** 1 good (score 4-5), 2 middle (3), 3 bad (1-2). */
    private static int band(JsonObject remark) {
        int score = intOf(Store.text(remark, "score"));
        return score >= 4 ? 1 : score == 3 ? 2 : 3;
    }

    private static float average(List<JsonObject> remarks) {
        if (remarks.isEmpty()) {
            return 0f;
        }
        float sum = 0;
        for (JsonObject rm : remarks) {
            sum += intOf(Store.text(rm, "score"));
        }
        return Math.round(sum / remarks.size() * 10) / 10f;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static long total(List<JsonObject> batch) {
        long sum = 0;
        for (JsonObject o : batch) {
            sum += cents(Store.text(o, "sumMoney"));
        }
        return sum;
    }

    private static long fee(long goods, boolean invoice) {
        return invoice ? Math.round(goods * 0.06) : 0;
    }

    static long cents(String amount) {
        return amount.isEmpty() ? 0 : Math.round(Double.parseDouble(amount) * 100);
    }

    static String money(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    static int intOf(String v) {
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void need(boolean ok, String msg) throws SaplingServer.Fail {
        if (!ok) {
            throw new SaplingServer.Fail(msg);
        }
    }

    private static List<String> list(String... values) {
        return Arrays.asList(values);
    }

    private static String plusMinutes(String time, int minutes) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return f.format(new Date(f.parse(time).getTime() + minutes * 60000L));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long minutesLeft(String endtime) {
        try {
            return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endtime).getTime() - System.currentTimeMillis()) / 60000;
        } catch (ParseException e) {
            return 30;
        }
    }

    /** "2026-11-15 08:00:00" → "20261115080000". */
    private static String compact(String time) {
        return time.replaceAll("[^0-9]", "");
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
