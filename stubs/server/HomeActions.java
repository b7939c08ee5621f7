/* Part of the server stand-in (see SaplingServer): home, news, advert, search, service and article actions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers SaplingServer handlers that serve Store content: banners, news filtered by keyword in
 * title or description and sorted by descending time text, news details that add one to the view
 * count on each read, link lists, search recommendations with the user's history read from the
 * last row back and kept once per text, questions, articles and version info. Store.page cuts the
 * lists for each request, and wrap puts a list under the single key its reply uses.
 */
final class HomeActions {
    private HomeActions() {
    }

    static void register(SaplingServer s) {
        Store st = s.store;

        s.on("get_banner", r -> wrap("banner", rows(st.table("banners"), "id", "img", "title")));

        s.on("adver_info", r -> {
            JsonObject b = st.find("banners", "id", r.need("id", "缺少广告编号"));
            if (b == null) {
                throw new SaplingServer.Fail("广告不存在");
            }
            return Store.pick(b, "title", "time", "content");
        });

        s.on("news_gon_head", r -> wrap("newstop", rows(st.table("newstop"), "gid", "img")));

        s.on("new_gon_center", r -> {
            String key = r.s("keyword").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject n : st.table("news")) {
                if (key.isEmpty() || Store.text(n, "title").contains(key) || Store.text(n, "des").contains(key)) {
                    hits.add(n);
                }
            }
            hits.sort((a, b) -> Store.text(b, "time").compareTo(Store.text(a, "time")));
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.page(hits, r)) {
                JsonObject n = Store.pick(e.getAsJsonObject(), "newId", "itemType", "title", "time", "scan", "des", "img",
                        "videoImg");
                n.addProperty("scan", Store.text(n, "scan"));
                list.add(n);
            }
            return wrap("newList", list);
        });

        s.on("news_detail", r -> {
            JsonObject n = st.find("news", "newId", r.need("newId", "缺少资讯编号"));
            if (n == null) {
                throw new SaplingServer.Fail("资讯不存在");
            }
            int scan = n.has("scan") ? n.get("scan").getAsInt() + 1 : 1;
            n.addProperty("scan", scan);
            JsonObject d = Store.pick(n, "title", "time", "showFlage", "content", "videoImg");
            d.addProperty("scan", String.valueOf(scan));
            JsonArray detail = new JsonArray();
            detail.add(d);
            return wrap("detail", detail);
        });

        s.on("url_list", r -> {
            List<JsonObject> hits = st.where("urls", "gid", r.need("gid", "缺少分类编号"));
            return rows(toRows(Store.page(hits, r)), "title", "image", "url");
        });

        s.on("search_key", r -> {
            JsonObject out = new JsonObject();
            out.add("recom", st.seed.getAsJsonArray("searchRecommend").deepCopy());
            JsonArray his = new JsonArray();
            Set<String> seen = new HashSet<>();
            List<JsonObject> mine = st.where("searchHistory", "uid", r.s("uid"));
            for (int i = mine.size() - 1; i >= 0 && !r.s("uid").isEmpty(); i--) {
                if (seen.add(Store.text(mine.get(i), "text"))) {
                    his.add(Store.pick(mine.get(i), "hisId", "text"));
                }
            }
            out.add("his", his);
            return out;
        });

        s.on("del_history", r -> {
            JsonObject u = AccountActions.user(st, r);
            st.table("searchHistory").removeAll(st.where("searchHistory", "uid", Store.text(u, "uid")));
            return new SaplingServer.Reply("已清空搜索历史", new JsonObject());
        });

        s.on("customer_center", r -> st.seed.getAsJsonObject("service").deepCopy());

        s.on("add_question", r -> {
            JsonObject u = AccountActions.user(st, r);
            JsonObject q = new JsonObject();
            q.addProperty("qid", st.nextId());
            q.addProperty("uid", Store.text(u, "uid"));
            q.addProperty("title", r.need("title", "请输入要提问的问题"));
            q.addProperty("time", Store.now());
            st.insert("questions", q);
            return new SaplingServer.Reply("提问成功，请等待客服回复", Store.pick(q, "qid"));
        });

        s.on("application_fee", r -> {
            JsonObject out = new JsonObject();
            out.add("feetip", st.seed.get("feetip"));
            return out;
        });

        s.on("article", r -> {
            JsonObject articles = st.seed.getAsJsonObject("articles");
            String type = r.need("arType", "缺少文章类型");
            if (!articles.has(type)) {
                throw new SaplingServer.Fail("文章不存在");
            }
            JsonObject out = new JsonObject();
            out.add("content", articles.get(type));
            return out;
        });

        s.on("getnew_version", r -> st.seed.getAsJsonObject("version").deepCopy());
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject out = new JsonObject();
        out.add(key, list);
        return out;
    }

    private static JsonArray rows(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(Store.pick(row, keys));
        }
        return out;
    }

    private static List<JsonObject> toRows(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
