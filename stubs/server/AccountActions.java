/* Part of the server stand-in (see SaplingServer): account, profile, code and validation actions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Registers on SaplingServer the handlers for login, registration, verification codes, WeChat
 * binding, passwords, profile edits, region lists and the three validation kinds (personal,
 * company, planter), all reading and changing rows of the shared Store. Each handler takes a
 * Request, rejects it by throwing SaplingServer.Fail with the message to show, and returns either
 * a Reply or a plain JSON object. get_code prints the code to standard output and also returns it
 * in the reply, and user_register removes that code row once it is used. A submitted validation
 * replaces that kind's earlier row for the user and sets the kind's state field to 0; no handler
 * in this class sets it to any other value.
 */
final class AccountActions {
    private static final String[] PROFILE = {"uid", "token", "nick", "img", "phone", "mymoney", "aliaccount", "aliname",
            "paypwd", "flage", "farauth", "comauth", "trueauth", "pid", "cid", "aid", "pname", "cname", "aname", "adress"};
    private static final String[] VALIDATION = {"truename", "card", "place", "pname", "cname", "aname", "pid", "cid",
            "aid", "imgP", "imgS", "tFile", "comName", "unicode", "delgate", "carid", "enFile", "delegateimg"};
    /** Validation kind (1 personal, 2 company, 3 planter) to the user's state field. */
    private static final String[] STATE = {null, "trueauth", "comauth", "farauth"};
    private static final Random RANDOM = new Random();

    private AccountActions() {
    }

    static void register(SaplingServer s) {
        Store st = s.store;

        s.on("user_login", r -> {
            if (r.i("loginType", 0) == 1) {
                String wx = r.need("wxcode", "微信授权失败");
                JsonObject u = st.find("users", "wx", wx);
                if (u == null) {
                    u = newUser(st, "", "", r.s("nick").isEmpty() ? "微信用户" : r.s("nick"));
                    u.addProperty("wx", wx);
                    u.addProperty("img", r.s("img"));
                }
                return profile(u);
            }
            JsonObject u = st.find("users", "phone", r.need("phone", "请输入手机号"));
            if (u == null) {
                throw new SaplingServer.Fail("用户不存在");
            }
            if (!Store.text(u, "pwd").equals(r.need("pwd", "请输入密码"))) {
                throw new SaplingServer.Fail("密码错误");
            }
            return profile(u);
        });

        s.on("user_register", r -> {
            String nick = r.need("nick", "请输入昵称");
            String phone = phone(r);
            String code = r.need("code", "请输入验证码");
            String pwd = r.need("loginpwd", "请输入密码");
            if (!pwd.equals(r.s("loginagain"))) {
                throw new SaplingServer.Fail("两次输入的密码不一致");
            }
            if (!"1".equals(r.s("agree"))) {
                throw new SaplingServer.Fail("请阅读并同意用户协议");
            }
            if (st.find("users", "phone", phone) != null) {
                throw new SaplingServer.Fail("该手机号已注册");
            }
            JsonObject sent = st.find("codes", "phone", phone);
            if (sent == null || !code.equals(Store.text(sent, "code"))) {
                throw new SaplingServer.Fail("验证码错误");
            }
            String invite = r.s("invitecode");
            if (!invite.isEmpty() && st.find("users", "phone", invite) == null) {
                throw new SaplingServer.Fail("邀请人不存在");
            }
            st.table("codes").remove(sent);
            JsonObject u = newUser(st, phone, pwd, nick);
            u.addProperty("invite", invite);
            JsonObject out = new JsonObject();
            out.addProperty("uid", Store.text(u, "uid"));
            return new SaplingServer.Reply("注册成功", out);
        });

        s.on("get_code", r -> {
            String phone = phone(r);
            int flage = r.i("flage", -1);
            boolean known = st.find("users", "phone", phone) != null;
            if (flage == 0 && known) {
                throw new SaplingServer.Fail("该手机号已注册");
            }
            if (flage == 5 && !known) {
                throw new SaplingServer.Fail("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject row = st.find("codes", "phone", phone);
            if (row == null) {
                row = st.insert("codes", new JsonObject());
                row.addProperty("phone", phone);
            }
            row.addProperty("code", code);
            row.addProperty("flage", flage);
            row.addProperty("time", Store.now());
            System.out.println("[server] code for " + phone + ": " + code);
            JsonObject out = new JsonObject();
            out.addProperty("code", code);
            return new SaplingServer.Reply("验证码已发送", out);
        });

        s.on("wx_bind", r -> {
            JsonObject u = user(st, r);
            String phone = phone(r);
            JsonObject owner = st.find("users", "phone", phone);
            String newUid = Store.text(u, "uid");
            if (!Store.text(u, "phone").isEmpty() && !phone.equals(Store.text(u, "phone"))) {
                throw new SaplingServer.Fail("该账号已绑定手机号");
            }
            if (owner == null) {
                u.addProperty("phone", phone);
            } else if (owner != u) {
                // The phone's account takes over this WeChat id; the phoneless WeChat account is dropped.
                if (Store.text(u, "wx").isEmpty()) {
                    throw new SaplingServer.Fail("该手机号已注册");
                }
                if (!Store.text(owner, "wx").isEmpty()) {
                    throw new SaplingServer.Fail("该手机号已绑定其他微信");
                }
                owner.add("wx", u.get("wx"));
                if (Store.text(owner, "img").isEmpty()) {
                    owner.add("img", u.get("img"));
                }
                st.table("users").remove(u);
                newUid = Store.text(owner, "uid");
            }
            JsonObject out = new JsonObject();
            out.addProperty("newUid", newUid);
            return new SaplingServer.Reply("绑定成功", out);
        });

        s.on("forget_loginpwd", r -> {
            JsonObject u = st.find("users", "phone", r.need("phone", "请输入手机号"));
            if (u == null) {
                throw new SaplingServer.Fail("用户不存在");
            }
            u.addProperty("pwd", newPwd(r, "pwd", "againpwd"));
            return new SaplingServer.Reply("密码已重置", new JsonObject());
        });

        s.on("edit_loginpwd", r -> {
            JsonObject u = user(st, r);
            if (!Store.text(u, "pwd").equals(r.need("oldpwd", "请输入原密码"))) {
                throw new SaplingServer.Fail("原密码错误");
            }
            u.addProperty("pwd", newPwd(r, "newpwd", "againpwd"));
            return new SaplingServer.Reply("密码修改成功", new JsonObject());
        });

        s.on("person_center", r -> profile(user(st, r)));

        s.on("edit_person", r -> {
            JsonObject u = user(st, r);
            String phone = r.s("phone");
            if (!phone.isEmpty() && !phone.equals(Store.text(u, "phone"))) {
                JsonObject other = st.find("users", "phone", phone);
                if (other != null) {
                    throw new SaplingServer.Fail("该手机号已注册");
                }
                u.addProperty("phone", phone);
            }
            if (!r.s("nick").isEmpty()) {
                u.addProperty("nick", r.s("nick"));
            }
            setRegion(st, u, r);
            if (r.has("address")) {
                u.addProperty("adress", r.s("address"));
            }
            if (r.files.containsKey("img")) {
                u.addProperty("img", r.files.get("img"));
            }
            return new SaplingServer.Reply("修改成功", new JsonObject());
        });

        s.on("auth_info", r -> {
            JsonObject u = user(st, r);
            int kind = r.i("flage", 0);
            if (kind < 1 || kind > 3) {
                throw new SaplingServer.Fail("认证类型有误");
            }
            JsonObject v = validation(st, Store.text(u, "uid"), kind);
            JsonObject out = new JsonObject();
            for (String k : VALIDATION) {
                out.addProperty(k, v == null ? "" : Store.text(v, k));
            }
            return out;
        });

        s.on("true_name", r -> submit(st, r, 1, false));
        s.on("true_edit", r -> submit(st, r, 1, true));
        s.on("ente_auth", r -> submit(st, r, 2, false));
        s.on("company_edit", r -> submit(st, r, 2, true));
        s.on("farmer_auth", r -> submit(st, r, 3, false));
        s.on("farmer_edit", r -> submit(st, r, 3, true));

        s.on("pro_city_area", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : st.table("regions")) {
                out.add(p.deepCopy());
            }
            return out;
        });
    }

    /**
     * Stores a validation of this kind as pending; an edit changes the stored one and keeps its images. A user with
     * no validation kind yet (flage 0) takes this one: the app's publish gate reads farauth only once flage is set.
     */
    private static Object submit(Store st, Request r, int kind, boolean edit) throws SaplingServer.Fail {
        JsonObject u = user(st, r);
        String uid = Store.text(u, "uid");
        int state = num(u, STATE[kind]);
        if (state != -1 && state != 2) {
            throw new SaplingServer.Fail("认证信息已提交，请勿重复提交");
        }
        JsonObject v = validation(st, uid, kind);
        if (edit && v == null) {
            throw new SaplingServer.Fail("尚未提交认证信息");
        }
        JsonObject row = v == null ? new JsonObject() : v.deepCopy();
        String[] texts;
        String[] files;
        if (kind == 1) {
            texts = new String[]{"truename", "请输入真实姓名", "card", "请输入身份证号"};
            files = new String[]{"imgP", "请上传身份证正面照", "imgS", "请上传身份证反面照"};
        } else if (kind == 2) {
            texts = new String[]{"comName", "请输入企业名称", "unicode", "请输入社会统一信用代码", "delgate", "请输入法人/委托人",
                    "carid", "请输入法人/委托人身份证号码", "place", null};
            files = new String[]{"imgP", "请上传身份证正面照", "imgS", "请上传身份证反面照", "enFile", "请上传营业执照",
                    "delegateimg", null, "tFile", null};
        } else {
            texts = new String[]{"truename", "请输入您的真实姓名", "card", "请输入您的身份证号码", "place", null};
            files = new String[]{"imgP", "请上传身份证正面照", "imgS", "请上传身份证反面照", "tFile", null};
        }
        for (int i = 0; i < texts.length; i += 2) {
            String value = texts[i + 1] == null ? r.s(texts[i]) : r.need(texts[i], texts[i + 1]);
            row.addProperty(texts[i], value);
        }
        for (int i = 0; i < files.length; i += 2) {
            if (r.files.containsKey(files[i])) {
                row.addProperty(files[i], r.files.get(files[i]));
            } else if (files[i + 1] != null && Store.text(row, files[i]).isEmpty()) {
                throw new SaplingServer.Fail(files[i + 1]);
            }
        }
        if (kind != 1) {
            setRegion(st, row, r);
        }
        row.addProperty("uid", uid);
        row.addProperty("kind", kind);
        row.addProperty("time", Store.now());
        if (v != null) {
            st.table("validations").remove(v);
        }
        st.insert("validations", row);
        u.addProperty(STATE[kind], 0);
        if (num(u, "flage") == 0) {
            u.addProperty("flage", kind);
        }
        return new SaplingServer.Reply(edit ? "修改成功，请等待审核" : "提交成功，请等待审核", new JsonObject());
    }

    private static JsonObject validation(Store st, String uid, int kind) {
        for (JsonObject v : st.where("validations", "uid", uid)) {
            if (num(v, "kind") == kind) {
                return v;
            }
        }
        return null;
    }

    /** Sets pid/cid/aid with their names from the regions table; empty ids keep the stored region. */
    private static void setRegion(Store st, JsonObject row, Request r) throws SaplingServer.Fail {
        String pid = r.s("pid");
        String cid = r.s("cid");
        String aid = r.s("aid");
        if (pid.isEmpty() && cid.isEmpty() && aid.isEmpty()) {
            return;
        }
        JsonObject p = st.find("regions", "pid", pid);
        JsonObject c = p == null ? null : child(p, "city", "cid", cid);
        JsonObject a = c == null ? null : child(c, "area", "aid", aid);
        if (a == null) {
            throw new SaplingServer.Fail("所选地区不存在");
        }
        row.addProperty("pid", pid);
        row.addProperty("cid", cid);
        row.addProperty("aid", aid);
        row.addProperty("pname", Store.text(p, "pname"));
        row.addProperty("cname", Store.text(c, "cname"));
        row.addProperty("aname", Store.text(a, "aname"));
    }

    private static JsonObject child(JsonObject parent, String list, String key, String id) {
        for (JsonElement e : parent.getAsJsonArray(list)) {
            if (id.equals(Store.text(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newUser(Store st, String phone, String pwd, String nick) {
        String uid = st.nextId();
        JsonObject u = new JsonObject();
        for (String k : PROFILE) {
            u.addProperty(k, "");
        }
        u.addProperty("uid", uid);
        u.addProperty("token", "token-" + uid);
        u.addProperty("nick", nick);
        u.addProperty("phone", phone);
        u.addProperty("pwd", pwd);
        u.addProperty("mymoney", "0.00");
        u.addProperty("flage", 0);
        u.addProperty("farauth", -1);
        u.addProperty("comauth", -1);
        u.addProperty("trueauth", -1);
        u.addProperty("wx", "");
        u.addProperty("invite", "");
        u.addProperty("score", 5.0);
        u.addProperty("scanCount", 0);
        return st.insert("users", u);
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String k : PROFILE) {
            if (u.has(k) && !u.get(k).isJsonNull()) {
                out.add(k, u.get(k));
            } else {
                out.addProperty(k, "");
            }
        }
        return out;
    }

    static JsonObject user(Store st, Request r) throws SaplingServer.Fail {
        String uid = r.s("uid");
        JsonObject u = uid.isEmpty() ? null : st.find("users", "uid", uid);
        if (u == null) {
            throw new SaplingServer.Fail("请先登录");
        }
        return u;
    }

    private static String phone(Request r) throws SaplingServer.Fail {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new SaplingServer.Fail("请输入正确的手机号");
        }
        return phone;
    }

    private static String newPwd(Request r, String key, String again) throws SaplingServer.Fail {
        String pwd = r.need(key, "请输入新密码");
        if (!pwd.equals(r.s(again))) {
            throw new SaplingServer.Fail("两次输入的密码不一致");
        }
        return pwd;
    }

    private static int num(JsonObject row, String key) {
        try {
            return Integer.parseInt(Store.text(row, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
