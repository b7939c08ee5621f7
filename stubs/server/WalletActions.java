/* Part of the server stand-in (see SaplingServer): wallet, pay password, invoice, address, invite and message actions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class WalletActions {
    private static final String[] INVOICE = {"comname", "code", "phone", "regist", "bank", "bankNumber", "name", "retel", "adress"};
    private static final String[] ADDRESS = {"adressId", "name", "phone", "pname", "cname", "aname", "adress", "pid", "cid", "aid", "flage"};
    private static final String[] CHANNELS = {"微信", "支付宝", "银行卡"};

    private WalletActions() {
    }

    static void register(SaplingServer s) {
        Store st = s.store;

        s.on("money_list", r -> {
            String uid = uid(st, r);
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(newest(st.where("money", "uid", uid)), r)) {
                list.add(Store.pick(e.getAsJsonObject(), "des", "time", "flage", "money"));
            }
            JsonObject out = new JsonObject();
            out.add("moneylist", list);
            return out;
        });

        s.on("mywallet_status", r -> {
            JsonObject u = OrderActions.user(st, r);
            JsonObject out = new JsonObject();
            out.addProperty("zfb", bound(st, u, 1) ? 1 : 0);
            out.addProperty("wx", bound(st, u, 0) ? 1 : 0);
            out.addProperty("bank", bound(st, u, 2) ? 1 : 0);
            return out;
        });

        s.on("mywallet_apply", r -> {
            JsonObject u = OrderActions.user(st, r);
            int flage = r.i("flage", -1);
            OrderActions.need(flage >= 0 && flage <= 2, "请选择提现方式");
            OrderActions.need(bound(st, u, flage), "请先绑定" + CHANNELS[flage]);
            long amount;
            try {
                amount = OrderActions.cents(r.s("money"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            OrderActions.need(amount > 0, "请输入正确的提现金额");
            OrderActions.need(amount <= OrderActions.cents(Store.text(u, "mymoney")), "余额不足");
            OrderActions.record(st, u, "提现到" + CHANNELS[flage], "0", amount);
            JsonObject w = new JsonObject();
            w.addProperty("refId", st.nextId());
            w.addProperty("uid", Store.text(u, "uid"));
            w.addProperty("flage", String.valueOf(flage));
            w.addProperty("money", OrderActions.money(amount));
            w.addProperty("time", Store.now());
            w.addProperty("status", "0");
            st.insert("withdrawals", w);
            return new SaplingServer.Reply("提现申请已提交", Store.pick(w, "refId"));
        });

        s.on("mywallet_bind", r -> {
            JsonObject u = OrderActions.user(st, r);
            u.addProperty("aliaccount", r.need("alipay", "请输入支付宝账号"));
            u.addProperty("aliname", r.need("truename", "请输入真实姓名"));
            return new SaplingServer.Reply("绑定成功", new JsonObject());
        });

        s.on("bind_wx", r -> {
            JsonObject u = OrderActions.user(st, r);
            u.addProperty("wx", r.need("wxcode", "微信授权失败"));
            return new SaplingServer.Reply("绑定成功", null);
        });

        s.on("bank_info", r -> {
            JsonObject bank = st.find("banks", "uid", uid(st, r));
            JsonObject out = new JsonObject();
            for (String k : new String[]{"name", "bankId", "bankName", "phone"}) {
                out.addProperty(k, bank == null ? "" : Store.text(bank, k));
            }
            return out;
        });

        s.on("mywallet_bank", r -> {
            String uid = uid(st, r);
            JsonObject bank = st.find("banks", "uid", uid);
            if (bank == null) {
                bank = st.insert("banks", new JsonObject());
                bank.addProperty("uid", uid);
            }
            bank.addProperty("name", r.need("name", "请输入持卡人姓名"));
            bank.addProperty("bankId", r.need("bankId", "请输入银行卡号"));
            bank.addProperty("bankName", r.need("bankName", "请输入开户行"));
            bank.addProperty("phone", r.need("phone", "请输入预留手机号"));
            return new SaplingServer.Reply("绑定成功", null);
        });

        s.on("forget_pwd", r -> {
            JsonObject u = OrderActions.user(st, r);
            u.addProperty("paypwd", newPayPwd(r));
            return new SaplingServer.Reply("支付密码设置成功", null);
        });

        s.on("update_payword", r -> {
            JsonObject u = OrderActions.user(st, r);
            OrderActions.need(!Store.text(u, "paypwd").isEmpty(), "请先设置支付密码");
            OrderActions.need(Store.text(u, "paypwd").equals(r.s("oldpwd")), "原支付密码错误");
            u.addProperty("paypwd", newPayPwd(r));
            return new SaplingServer.Reply("支付密码修改成功", null);
        });

        s.on("invoice_add", r -> {
            String uid = uid(st, r);
            OrderActions.need(st.find("invoices", "uid", uid) == null, "已有发票信息，请修改");
            JsonObject inv = new JsonObject();
            inv.addProperty("iniceId", st.nextId());
            inv.addProperty("uid", uid);
            fillInvoice(inv, r);
            st.insert("invoices", inv);
            return new SaplingServer.Reply("添加成功", Store.pick(inv, "iniceId"));
        });

        s.on("invoice_edit", r -> {
            JsonObject inv = st.find("invoices", "iniceId", r.need("iniceId", "发票信息不存在"));
            OrderActions.need(inv != null, "发票信息不存在");
            fillInvoice(inv, r);
            return new SaplingServer.Reply("修改成功", null);
        });

        s.on("myadress_list", r -> {
            List<JsonObject> rows = new ArrayList<>(st.where("addresses", "uid", uid(st, r)));
            rows.sort((a, b) -> Store.text(b, "flage").compareTo(Store.text(a, "flage")));
            JsonArray list = new JsonArray();
            for (JsonObject a : rows) {
                list.add(Store.pick(a, ADDRESS));
            }
            JsonObject out = new JsonObject();
            out.add("adressList", list);
            return out;
        });

        s.on("myadress_add", r -> {
            String uid = uid(st, r);
            JsonObject a = new JsonObject();
            a.addProperty("adressId", st.nextId());
            a.addProperty("uid", uid);
            fillAddress(st, a, r);
            a.addProperty("flage", st.where("addresses", "uid", uid).isEmpty() ? "1" : "0");
            st.insert("addresses", a);
            return new SaplingServer.Reply("添加成功", null);
        });

        s.on("myadress_edit", r -> {
            fillAddress(st, ownAddress(st, r), r);
            return new SaplingServer.Reply("修改成功", null);
        });

        s.on("madress_flage", r -> {
            JsonObject a = ownAddress(st, r);
            List<JsonObject> mine = st.where("addresses", "uid", Store.text(a, "uid"));
            if ("0".equals(r.s("flage"))) {
                st.table("addresses").remove(a);
                mine.remove(a);
                if ("1".equals(Store.text(a, "flage")) && !mine.isEmpty()) {
                    mine.get(0).addProperty("flage", "1");
                }
                return new SaplingServer.Reply("删除成功", null);
            }
            OrderActions.need("1".equals(r.s("flage")), "未知的操作");
            for (JsonObject x : mine) {
                x.addProperty("flage", x == a ? "1" : "0");
            }
            return new SaplingServer.Reply("已设为默认地址", null);
        });

        s.on("invite_list", r -> {
            JsonObject u = OrderActions.user(st, r);
            List<JsonObject> rows = newest(st.where("users", "invite", Store.text(u, "phone")));
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(rows, r)) {
                JsonObject f = e.getAsJsonObject();
                JsonObject item = Store.pick(f, "img", "nick", "phone");
                item.addProperty("flage", OrderActions.intOf(Store.text(f, "flage")));
                list.add(item);
            }
            return list;
        });

        s.on("share_page", r -> {
            String uid = uid(st, r);
            JsonObject out = new JsonObject();
            out.addProperty("shareUrl", st.seed.get("shareUrl").getAsString() + uid);
            return out;
        });

        s.on("message_index", r -> {
            String uid = uid(st, r);
            JsonObject out = new JsonObject();
            out.add("order", summary(messages(st, uid, "0")));
            out.add("system", summary(messages(st, uid, "2")));
            return out;
        });

        s.on("read_count", r -> {
            int n = 0;
            for (JsonObject m : st.where("messages", "uid", uid(st, r))) {
                n += "0".equals(Store.text(m, "read")) ? 1 : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("noread", n);
            return out;
        });

        s.on("order_message", r -> {
            String flage = "2".equals(r.s("flage")) ? "2" : "0";
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(messages(st, uid(st, r), flage), r)) {
                list.add(Store.pick(e.getAsJsonObject(), "oid", "time", "des", "read", "identityflage", "messageId"));
            }
            JsonObject out = new JsonObject();
            out.add("messageList", list);
            return out;
        });

        s.on("system_message_detail", r -> {
            String uid = uid(st, r);
            JsonObject m = st.find("messages", "messageId", r.s("messageId"));
            OrderActions.need(m != null && uid.equals(Store.text(m, "uid")), "消息不存在");
            m.addProperty("read", "1");
            return Store.pick(m, "messageId", "title", "des", "time");
        });
    }

    private static String uid(Store st, Request r) throws SaplingServer.Fail {
        return Store.text(OrderActions.user(st, r), "uid");
    }

    /** Payout channel bound: 0 WeChat, 1 Alipay, 2 bank card. */
    private static boolean bound(Store st, JsonObject u, int channel) {
        switch (channel) {
            case 0:
                return !Store.text(u, "wx").isEmpty();
            case 1:
                return !Store.text(u, "aliaccount").isEmpty();
            default:
                return st.find("banks", "uid", Store.text(u, "uid")) != null;
        }
    }

    private static String newPayPwd(Request r) throws SaplingServer.Fail {
        String pwd = r.s("newpwd");
        OrderActions.need(pwd.matches("\\d{6}"), "支付密码为6位数字");
        OrderActions.need(pwd.equals(r.s("again")), "两次输入的密码不一致");
        return pwd;
    }

    private static void fillInvoice(JsonObject inv, Request r) throws SaplingServer.Fail {
        r.need("comname", "请输入公司名称");
        r.need("code", "请输入税号");
        for (String k : INVOICE) {
            inv.addProperty(k, r.s(k));
        }
    }

    private static JsonObject ownAddress(Store st, Request r) throws SaplingServer.Fail {
        String uid = uid(st, r);
        JsonObject a = st.find("addresses", "adressId", r.s("adressId"));
        OrderActions.need(a != null && uid.equals(Store.text(a, "uid")), "地址不存在");
        return a;
    }

    /** Name, phone, region (names looked up in the regions table) and street from the request. */
    private static void fillAddress(Store st, JsonObject a, Request r) throws SaplingServer.Fail {
        String name = r.need("receName", "请输入收货人");
        String phone = r.need("recePhone", "请输入联系电话");
        JsonObject p = st.find("regions", "pid", r.s("pid"));
        JsonObject c = p == null ? null : child(p, "city", "cid", r.s("cid"));
        JsonObject area = c == null ? null : child(c, "area", "aid", r.s("aid"));
        OrderActions.need(area != null, "请选择所在地区");
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("pid", r.s("pid"));
        a.addProperty("cid", r.s("cid"));
        a.addProperty("aid", r.s("aid"));
        a.addProperty("pname", Store.text(p, "pname"));
        a.addProperty("cname", Store.text(c, "cname"));
        a.addProperty("aname", Store.text(area, "aname"));
        a.addProperty("adress", r.need("adress", "请输入详细地址"));
    }

    private static JsonObject child(JsonObject parent, String list, String key, String value) {
        for (JsonElement e : parent.getAsJsonArray(list)) {
            if (value.equals(Store.text(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** uid's messages of one kind (flage "0" order / "2" system), newest first. */
    private static List<JsonObject> messages(Store st, String uid, String flage) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.where("messages", "uid", uid)) {
            if (flage.equals(Store.text(m, "flage"))) {
                out.add(m);
            }
        }
        Collections.reverse(out);
        out.sort((a, b) -> Store.text(b, "time").compareTo(Store.text(a, "time")));
        return out;
    }

    private static JsonObject summary(List<JsonObject> msgs) {
        JsonObject out = new JsonObject();
        int n = 0;
        for (JsonObject m : msgs) {
            n += "0".equals(Store.text(m, "read")) ? 1 : 0;
        }
        out.addProperty("noread", n);
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }
}
