/* Part of the server stand-in (see SaplingServer): buy request, supply, shop, follow and cart actions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers handlers for buy requests, supply goods, shop pages, follows and the cart, each of
 * which reads a Request and reads or changes rows of the shared Store tables in place. Handlers
 * acting for a user resolve it from the request's uid through me. Handlers that change a row also
 * check that this uid owns it. A failed check throws Fail, which the server answers with msgcode
 * "0". Result lists come out newest first by reversing table order, with fields renamed to the
 * keys the app reads, and most are paged through Store.page. Stored prices are formatted to two
 * decimals by money.
 */
final class TradeActions {
    private static final String[] SPEC = {"sheight", "scrown", "sleft", "sbottom", "attr", "topradius", "smore", "form",
            "growth", "quality", "back1", "back2"};
    private static final String[] BUY_TEXT = {"buyName", "count", "unit", "des", "style", "adress"};
    private static final String[] GOODS_TEXT = {"goodName", "count", "unit", "des", "adress"};
    private static final String[] BUY_DETAIL = {"buyId", "buyName", "count", "unit", "time", "pname", "cname", "aname",
            "adress", "sheight", "scrown", "sleft", "sbottom", "attr", "topradius", "smore", "form", "des", "price",
            "quality", "back2", "growth", "back1", "buid", "online", "style"};
    private static final String[] GOODS_DETAIL = {"id", "display", "videoImg", "goodName", "farmerId", "saleCount",
            "price", "unit", "des", "count", "pname", "cname", "aname", "adress", "sheight", "scrown", "sleft", "sbottom",
            "attr", "topradius", "smore", "form", "growth", "quality", "back1", "back2", "line"};

    private TradeActions() {
    }

    static void register(SaplingServer s) {
        Store st = s.store;

        s.on("buy_search", r -> {
            int flage = r.i("flage", 0);
            String who = flage == 1 ? me(st, r).get("uid").getAsString() : flage == 2 ? r.need("farmerId", "缺少店铺参数") : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : newestFirst(st.table("buys"))) {
                if ((who == null || who.equals(Store.text(b, "buid"))) && (flage == 1 || "1".equals(Store.text(b, "online")))
                        && Store.text(b, "buyName").contains(r.s("keyword"))) {
                    JsonObject u = userOrEmpty(st, Store.text(b, "buid"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.text(b, "buyId"));
                    row.addProperty("goodName", Store.text(b, "buyName"));
                    copy(b, row, "count", "unit", "adress");
                    row.addProperty("radiusx", Store.text(b, "sleft"));
                    row.addProperty("crown", Store.text(b, "scrown"));
                    row.addProperty("height", Store.text(b, "sheight"));
                    row.addProperty("price", Store.text(b, "price"));
                    row.addProperty("uimg", Store.text(u, "img"));
                    row.addProperty("flage", num(u, "flage"));
                    row.addProperty("buyId", Store.text(b, "buid"));
                    copy(u, row, "phone", "nick");
                    out.add(row);
                }
            }
            return list("buyList", Store.page(out, r));
        });

        s.on("buy_read", r -> {
            JsonObject b = buy(st, r.need("buyId", "缺少求购编号"));
            JsonObject out = new JsonObject();
            copy(b, out, BUY_DETAIL);
            copy(userOrEmpty(st, Store.text(b, "buid")), out, "phone", "nick");
            return out;
        });

        s.on("buy_add", r -> {
            JsonObject u = me(st, r);
            r.need("buyName", "请输入名称");
            r.need("count", "请输入需要的数量");
            r.need("price", "请输入价格");
            JsonObject b = new JsonObject();
            b.addProperty("buyId", st.nextId());
            b.addProperty("buid", Store.text(u, "uid"));
            fill(b, r, BUY_TEXT);
            fill(b, r, SPEC);
            b.addProperty("price", money(r.s("price")));
            merge(b, region(st, r));
            b.addProperty("online", "1");
            b.addProperty("time", Store.now());
            st.insert("buys", b);
            return new SaplingServer.Reply("发布成功", null);
        });

        s.on("buy_edit", r -> {
            JsonObject b = ownBuy(st, r, r.need("buyId", "缺少求购编号"));
            r.need("buyName", "请输入名称");
            r.need("count", "请输入需要的数量");
            r.need("price", "请输入价格");
            merge(b, r.s("pid").isEmpty() ? new JsonObject() : region(st, r));
            fill(b, r, BUY_TEXT);
            fill(b, r, SPEC);
            b.addProperty("price", money(r.s("price")));
            return new SaplingServer.Reply("修改成功", null);
        });

        s.on("buy_del", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : ids(r.need("buyIds", "请选择要删除的求购"))) {
                gone.add(ownBuy(st, r, id));
            }
            st.table("buys").removeAll(gone);
            return new SaplingServer.Reply("删除成功", null);
        });

        s.on("buy_on", r -> {
            JsonObject b = ownBuy(st, r, r.need("buyId", "缺少求购编号"));
            String online = r.s("online");
            if (!online.equals("1") && !online.equals("0")) {
                throw new SaplingServer.Fail("参数错误");
            }
            if (online.equals(Store.text(b, "online"))) {
                throw new SaplingServer.Fail(online.equals("1") ? "该求购已上架" : "该求购已下架");
            }
            b.addProperty("online", online);
            return new SaplingServer.Reply(online.equals("1") ? "上架成功" : "下架成功", null);
        });

        s.on("quality_supply", r -> {
            String farmer = r.s("farmerId");
            boolean own = !farmer.isEmpty() && farmer.equals(r.s("uid"));
            String keyword = r.s("keyword");
            if (!keyword.isEmpty() && st.find("users", "uid", r.s("uid")) != null) {
                remember(st, r.s("uid"), keyword);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : newestFirst(st.table("goods"))) {
                if ((farmer.isEmpty() || farmer.equals(Store.text(g, "farmerId")))
                        && (own || "1".equals(Store.text(g, "line"))) && Store.text(g, "goodName").contains(keyword)) {
                    JsonObject row = new JsonObject();
                    copy(g, row, "id", "display", "videoImg", "goodName", "adress");
                    row.addProperty("heigth", Store.text(g, "sheight"));
                    row.addProperty("stop", Store.text(g, "scrown"));
                    row.addProperty("radiusx", Store.text(g, "sleft"));
                    copy(g, row, "price", "unit");
                    row.addProperty("showFlage", num(g, "showFlage"));
                    copy(g, row, "des", "line");
                    out.add(row);
                }
            }
            return list("supList", Store.page(out, r));
        });

        s.on("supply_detail", r -> {
            JsonObject g = goods(st, r.need("id", "缺少苗木编号"));
            JsonObject u = userOrEmpty(st, Store.text(g, "farmerId"));
            JsonObject out = new JsonObject();
            copy(g, out, GOODS_DETAIL);
            out.addProperty("flage", Store.text(g, "line"));
            out.addProperty("contact", Store.text(u, "phone"));
            out.addProperty("nick", Store.text(u, "nick"));
            out.addProperty("showFlage", num(g, "showFlage"));
            out.add("detail", g.has("detail") && g.get("detail").isJsonArray() ? g.get("detail") : new JsonArray());
            return out;
        });

        s.on("supply_status", r -> {
            JsonObject g = ownGoods(st, r);
            String flage = r.s("flage");
            if (flage.equals("0")) {
                st.table("goods").remove(g);
                st.table("carts").removeAll(st.where("carts", "id", Store.text(g, "id")));
                return new SaplingServer.Reply("删除成功", null);
            }
            if (!flage.equals("1") && !flage.equals("2")) {
                throw new SaplingServer.Fail("参数错误");
            }
            String line = flage.equals("1") ? "1" : "0";
            if (line.equals(Store.text(g, "line"))) {
                throw new SaplingServer.Fail(line.equals("1") ? "该苗木已上架" : "该苗木已下架");
            }
            g.addProperty("line", line);
            return new SaplingServer.Reply(line.equals("1") ? "上架成功" : "下架成功", null);
        });

        s.on("add_supply", r -> {
            JsonObject u = me(st, r);
            r.need("goodName", "请输入名称");
            r.need("price", "请输入价格");
            JsonObject g = new JsonObject();
            g.addProperty("id", st.nextId());
            g.addProperty("farmerId", Store.text(u, "uid"));
            fill(g, r, GOODS_TEXT);
            fill(g, r, SPEC);
            g.addProperty("price", money(r.s("price")));
            merge(g, region(st, r));
            g.addProperty("saleCount", 0);
            g.addProperty("showFlage", 0);
            g.addProperty("display", "");
            g.addProperty("videoImg", "");
            media(g, r, new JsonArray());
            g.addProperty("line", "1");
            g.addProperty("time", Store.now());
            st.insert("goods", g);
            return new SaplingServer.Reply("发布成功", null);
        });

        s.on("edit_supply", r -> {
            JsonObject g = ownGoods(st, r);
            r.need("goodName", "请输入名称");
            r.need("price", "请输入价格");
            JsonObject place = r.s("pid").isEmpty() ? new JsonObject() : region(st, r);
            JsonArray kept = new JsonArray();
            for (String p : ids(r.s("oldImg"))) {
                kept.add(p.contains("://") ? p.substring(p.indexOf('/', p.indexOf("://") + 3)) : p);
            }
            media(g, r, kept);
            merge(g, place);
            fill(g, r, GOODS_TEXT);
            fill(g, r, SPEC);
            g.addProperty("price", money(r.s("price")));
            return new SaplingServer.Reply("修改成功", null);
        });

        s.on("person_page", r -> {
            String farmerId = r.need("farmerId", "缺少店铺参数");
            JsonObject f = st.find("users", "uid", farmerId);
            if (f == null) {
                throw new SaplingServer.Fail("用户不存在");
            }
            String uid = r.s("uid");
            if (!uid.equals(farmerId)) {
                f.addProperty("scanCount", num(f, "scanCount") + 1);
            }
            int sold = 0;
            for (JsonObject o : st.where("orders", "farmerId", farmerId)) {
                sold += "3".equals(Store.text(o, "status")) ? 1 : 0;
            }
            JsonObject out = new JsonObject();
            copy(f, out, "img", "nick");
            out.addProperty("score", f.has("score") ? f.get("score").getAsFloat() : 0f);
            out.addProperty("adress", Store.text(f, "pname") + Store.text(f, "cname") + Store.text(f, "aname")
                    + Store.text(f, "adress"));
            out.addProperty("scanCount", num(f, "scanCount"));
            out.addProperty("buyCount", sold);
            out.addProperty("dis", distance(r.s("lat"), r.s("lng"), Store.text(f, "lat"), Store.text(f, "lng")));
            out.addProperty("flagelogo", num(f, "flage"));
            out.addProperty("flage", follow(st, uid, farmerId) != null ? 1 : 0);
            out.addProperty("phone", Store.text(f, "phone"));
            return out;
        });

        s.on("care_farmer", r -> {
            String uid = Store.text(me(st, r), "uid");
            String farmerId = r.need("farmerId", "缺少店铺参数");
            if (st.find("users", "uid", farmerId) == null) {
                throw new SaplingServer.Fail("用户不存在");
            }
            if (uid.equals(farmerId)) {
                throw new SaplingServer.Fail("不能关注自己");
            }
            if (follow(st, uid, farmerId) != null) {
                throw new SaplingServer.Fail("已关注");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("farmerId", farmerId);
            st.insert("follows", row);
            return new SaplingServer.Reply("关注成功", null);
        });

        s.on("cancle_care", r -> {
            JsonObject row = follow(st, Store.text(me(st, r), "uid"), r.need("farmerId", "缺少店铺参数"));
            if (row == null) {
                throw new SaplingServer.Fail("未关注该用户");
            }
            st.table("follows").remove(row);
            return new SaplingServer.Reply("取消关注成功", null);
        });

        s.on("mycare_list", r -> {
            String uid = Store.text(me(st, r), "uid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : newestFirst(st.where("follows", "uid", uid))) {
                JsonObject f = st.find("users", "uid", Store.text(row, "farmerId"));
                if (f != null && Store.text(f, "nick").contains(r.s("key"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("farmerId", Store.text(f, "uid"));
                    copy(f, item, "img", "nick");
                    out.add(item);
                }
            }
            return list("carelist", Store.page(out, r));
        });

        s.on("right_buy", r -> {
            JsonObject g = listedGoods(st, r.need("id", "缺少苗木编号"));
            JsonObject u = userOrEmpty(st, Store.text(g, "farmerId"));
            JsonObject out = new JsonObject();
            out.addProperty("id", Integer.parseInt(Store.text(g, "id")));
            out.addProperty("count", 1);
            out.addProperty("goodImg", cover(g));
            out.addProperty("goodName", Store.text(g, "goodName"));
            out.addProperty("nick", Store.text(u, "nick"));
            out.addProperty("price", Store.text(g, "price"));
            out.addProperty("img", Store.text(u, "img"));
            out.addProperty("farmerId", Store.text(g, "farmerId"));
            out.addProperty("height", Store.text(g, "sheight"));
            out.addProperty("crown", Store.text(g, "scrown"));
            out.addProperty("breast", Store.text(g, "sleft"));
            copy(g, out, "sheight", "scrown", "sleft", "sbottom", "attr", "topradius", "smore", "form");
            return out;
        });

        s.on("mycar_add", r -> {
            String uid = Store.text(me(st, r), "uid");
            JsonObject g = listedGoods(st, r.need("id", "缺少苗木编号"));
            if (uid.equals(Store.text(g, "farmerId"))) {
                throw new SaplingServer.Fail("不能购买自己的苗木");
            }
            for (JsonObject c : st.where("carts", "uid", uid)) {
                if (Store.text(c, "id").equals(Store.text(g, "id"))) {
                    c.addProperty("count", String.valueOf(num(c, "count") + 1));
                    return new SaplingServer.Reply("加入购物车成功", null);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("carId", st.nextId());
            c.addProperty("uid", uid);
            c.addProperty("id", Store.text(g, "id"));
            c.addProperty("count", "1");
            st.insert("carts", c);
            return new SaplingServer.Reply("加入购物车成功", null);
        });

        s.on("car_list", r -> {
            String uid = Store.text(me(st, r), "uid");
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject c : newestFirst(st.where("carts", "uid", uid))) {
                JsonObject g = st.find("goods", "id", Store.text(c, "id"));
                if (g == null) {
                    continue;
                }
                String farmerId = Store.text(g, "farmerId");
                JsonObject shop = shops.get(farmerId);
                if (shop == null) {
                    JsonObject f = userOrEmpty(st, farmerId);
                    shop = new JsonObject();
                    shop.addProperty("nick", Store.text(f, "nick"));
                    shop.addProperty("farmerId", farmerId);
                    shop.addProperty("farmerSel", "0");
                    shop.addProperty("img", Store.text(f, "img"));
                    shop.add("detail", new JsonArray());
                    shops.put(farmerId, shop);
                }
                JsonObject d = new JsonObject();
                copy(c, d, "carId", "id");
                d.addProperty("price", Store.text(g, "price"));
                d.addProperty("count", Store.text(c, "count"));
                d.addProperty("goodImg", cover(g));
                d.addProperty("goodName", Store.text(g, "goodName"));
                d.addProperty("height", Store.text(g, "sheight"));
                d.addProperty("stop", Store.text(g, "scrown"));
                d.addProperty("sleft", Store.text(g, "sleft"));
                d.addProperty("sland", Store.text(g, "sbottom"));
                d.addProperty("attr", Store.text(g, "attr"));
                d.addProperty("sup", Store.text(g, "topradius"));
                d.addProperty("more", Store.text(g, "smore"));
                d.addProperty("form", Store.text(g, "form"));
                shop.getAsJsonArray("detail").add(d);
            }
            JsonArray carlist = new JsonArray();
            shops.values().forEach(carlist::add);
            return list("carlist", carlist);
        });

        s.on("car_del", r -> {
            String uid = Store.text(me(st, r), "uid");
            List<JsonObject> gone = new ArrayList<>();
            for (String carId : ids(r.need("carIds", "请选择要删除的商品"))) {
                JsonObject c = st.find("carts", "carId", carId);
                if (c != null && uid.equals(Store.text(c, "uid"))) {
                    gone.add(c);
                }
            }
            if (gone.isEmpty()) {
                throw new SaplingServer.Fail("请选择要删除的商品");
            }
            st.table("carts").removeAll(gone);
            return new SaplingServer.Reply("删除成功", null);
        });
    }

    private static JsonObject me(Store st, Request r) throws SaplingServer.Fail {
        JsonObject u = r.s("uid").isEmpty() ? null : st.find("users", "uid", r.s("uid"));
        if (u == null) {
            throw new SaplingServer.Fail("请先登录");
        }
        return u;
    }

    private static JsonObject userOrEmpty(Store st, String uid) {
        JsonObject u = st.find("users", "uid", uid);
        return u == null ? new JsonObject() : u;
    }

    private static JsonObject buy(Store st, String buyId) throws SaplingServer.Fail {
        JsonObject b = st.find("buys", "buyId", buyId);
        if (b == null) {
            throw new SaplingServer.Fail("求购信息不存在");
        }
        return b;
    }

    private static JsonObject ownBuy(Store st, Request r, String buyId) throws SaplingServer.Fail {
        String uid = Store.text(me(st, r), "uid");
        JsonObject b = buy(st, buyId);
        if (!uid.equals(Store.text(b, "buid"))) {
            throw new SaplingServer.Fail("只能操作自己发布的求购");
        }
        return b;
    }

    private static JsonObject goods(Store st, String id) throws SaplingServer.Fail {
        JsonObject g = st.find("goods", "id", id);
        if (g == null) {
            throw new SaplingServer.Fail("苗木不存在");
        }
        return g;
    }

    private static JsonObject listedGoods(Store st, String id) throws SaplingServer.Fail {
        JsonObject g = goods(st, id);
        if (!"1".equals(Store.text(g, "line"))) {
            throw new SaplingServer.Fail("该苗木已下架");
        }
        return g;
    }

    private static JsonObject ownGoods(Store st, Request r) throws SaplingServer.Fail {
        String uid = Store.text(me(st, r), "uid");
        JsonObject g = goods(st, r.need("id", "缺少苗木编号"));
        if (!uid.equals(Store.text(g, "farmerId"))) {
            throw new SaplingServer.Fail("只能操作自己发布的苗木");
        }
        return g;
    }

    private static JsonObject follow(Store st, String uid, String farmerId) {
        for (JsonObject row : st.where("follows", "uid", uid)) {
            if (farmerId.equals(Store.text(row, "farmerId"))) {
                return row;
            }
        }
        return null;
    }

    /** Newest search first, each text once per user. */
    private static void remember(Store st, String uid, String text) {
        List<JsonObject> his = st.table("searchHistory");
        for (JsonObject row : st.where("searchHistory", "uid", uid)) {
            if (text.equals(Store.text(row, "text"))) {
                his.remove(row);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("hisId", st.nextId());
        row.addProperty("uid", uid);
        row.addProperty("text", text);
        his.add(0, row);
    }

    /** pid/cid/aid of the request and their names from the regions table. */
    private static JsonObject region(Store st, Request r) throws SaplingServer.Fail {
        for (JsonObject p : st.where("regions", "pid", r.s("pid"))) {
            for (JsonElement c : p.getAsJsonArray("city")) {
                if (!r.s("cid").equals(Store.text(c.getAsJsonObject(), "cid"))) {
                    continue;
                }
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("area")) {
                    if (r.s("aid").equals(Store.text(a.getAsJsonObject(), "aid"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("pid", r.s("pid"));
                        row.addProperty("cid", r.s("cid"));
                        row.addProperty("aid", r.s("aid"));
                        row.addProperty("pname", Store.text(p, "pname"));
                        row.addProperty("cname", Store.text(c.getAsJsonObject(), "cname"));
                        row.addProperty("aname", Store.text(a.getAsJsonObject(), "aname"));
                        return row;
                    }
                }
            }
        }
        throw new SaplingServer.Fail("请选择所在地区");
    }

    /**
     * Uploaded parts: names starting with "video" are the video, except "videoImg", its cover; all other parts are
     * pictures, added to the kept ones in `detail`. A goods without a new video keeps the video it had.
     */
    private static void media(JsonObject g, Request r, JsonArray pictures) throws SaplingServer.Fail {
        String video = null;
        String cover = r.files.get("videoImg");
        for (Map.Entry<String, String> f : r.files.entrySet()) {
            if (f.getKey().equals("videoImg")) {
                continue;
            }
            if (f.getKey().startsWith("video")) {
                video = video == null ? f.getValue() : video;
            } else {
                pictures.add(f.getValue());
            }
        }
        String first = pictures.size() > 0 ? pictures.get(0).getAsString() : "";
        if (video == null && num(g, "showFlage") != 1 && first.isEmpty()) {
            throw new SaplingServer.Fail("请上传现场照片");
        }
        g.add("detail", pictures);
        if (video != null) {
            g.addProperty("showFlage", 1);
            g.addProperty("display", video);
            g.addProperty("videoImg", cover != null ? cover : first);
        } else if (num(g, "showFlage") == 1) {
            g.addProperty("videoImg", cover != null ? cover : Store.text(g, "videoImg").isEmpty() ? first
                    : Store.text(g, "videoImg"));
        } else {
            g.addProperty("display", first);
            g.addProperty("videoImg", "");
        }
    }

    /** A picture of the goods: the video cover for a video goods, else display. */
    private static String cover(JsonObject g) {
        return num(g, "showFlage") == 1 ? Store.text(g, "videoImg") : Store.text(g, "display");
    }

    private static String distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Double.parseDouble(lat1), o1 = Double.parseDouble(lng1);
            double a2 = Double.parseDouble(lat2), o2 = Double.parseDouble(lng2);
            if ((a1 == 0 && o1 == 0) || (a2 == 0 && o2 == 0)) {
                return "未知";
            }
            double dLat = Math.toRadians(a2 - a1), dLng = Math.toRadians(o2 - o1);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.pow(Math.sin(dLng / 2), 2);
            return String.format(Locale.ROOT, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(h))) + "km";
        } catch (NumberFormatException e) {
            return "未知";
        }
    }

    private static String money(String v) {
        try {
            return String.format(Locale.ROOT, "%.2f", Double.parseDouble(v));
        } catch (NumberFormatException e) {
            return v;
        }
    }

    private static int num(JsonObject row, String key) {
        try {
            return (int) Double.parseDouble(Store.text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String id : commaList.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    /** Copies fields as text ("" when absent), so the app never meets a null. */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            to.addProperty(k, Store.text(from, k));
        }
    }

    /** Sets fields from the request; a field the app left out (a null it dropped) becomes "". */
    private static void fill(JsonObject row, Request r, String[] keys) {
        for (String k : keys) {
            row.addProperty(k, r.s(k));
        }
    }

    private static void merge(JsonObject row, JsonObject fields) {
        fields.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
    }

    private static JsonObject list(String name, JsonArray rows) {
        JsonObject out = new JsonObject();
        out.add(name, rows);
        return out;
    }
}
