// Stand-in for the app's backend: home page, search, courses, lessons, reviews, news, documents, my lists.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static standin.StandInServer.*;

class StudyApi {
    /** 课程的二级（节）与三级（小节）目录，按 id 索引 */
    static final Map<Integer, JsonObject> CATALOG = new HashMap<>();

    static void routes() {
        for (JsonElement c : list("courses")) {
            for (JsonElement ch : arr(c.getAsJsonObject(), "chapters")) {
                for (JsonElement e : arr(ch.getAsJsonObject(), "second")) {
                    JsonObject sec = e.getAsJsonObject();
                    index(sec, c.getAsJsonObject(), 0, 0);
                    int prev = 0;
                    for (JsonElement t : arr(sec, "third")) prev = index(t.getAsJsonObject(), c.getAsJsonObject(), i(sec, "id"), prev);
                }
            }
        }

        on("/index/index", b -> {
            JsonObject u = user(b);
            JsonArray free = new JsonArray(), pay = new JsonArray(), hot = new JsonArray();
            for (JsonElement e : list("courses")) {
                JsonObject c = e.getAsJsonObject(), card = card(c);
                if (!pid(c, b)) continue;
                if (s(c, "price").equals("0.00")) free.add(pick(card, "id", "title", "icon_path"));
                if (!s(c, "price").equals("0.00")) pay.add(card);
                if (i(c, "is_hot") == 1) hot.add(card);
            }
            return ok(obj("is_vip", vip(u), "is_teacher", u != null && i(u, "teacher_status") == 1 ? 1 : 0, "ad", list("ads"),
                    "course_category", list("categories"), "free", free, "pay", pay, "hot", hot));
        });
        on("/index/ad", b -> ok(db.get("popup")));
        on("/news/danye", b -> ok(pick(must("pages", b, "type_id"), "title", "content")));
        on("/search/index", b -> {
            JsonObject u = user(b);
            JsonArray mine = new JsonArray(), hot = new JsonArray();
            if (u != null) for (JsonElement e : arr(u, "search")) mine.add(obj("title", e));
            for (JsonElement e : list("hot_search")) hot.add(obj("title", e));
            return ok(obj("mysearch", mine, "hot", hot));
        });
        on("/search/del", b -> {
            me(b).add("search", new JsonArray());
            return ok("已清空", new JsonObject());
        });

        // 课程
        on("/Course/course_list_new", b -> {
            JsonObject u = user(b);
            String key = s(b, "keyword").equals("null") ? "" : s(b, "keyword").trim();
            if (u != null && !key.isEmpty()) {
                arr(u, "search").remove(json(key));
                push(arr(u, "search"), json(key));
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : list("courses")) {
                JsonObject c = e.getAsJsonObject();
                boolean free = s(c, "price").equals("0.00");
                if (pid(c, b) && s(c, "title").contains(key) && (i(b, "is_hot") == 0 || i(c, "is_hot") == 1)
                        && (i(b, "is_recommend") == 0 || i(c, "is_recommend") == 1) && (i(b, "typeid") == 0 || i(c, "typeid") == i(b, "typeid"))
                        && (!b.has("is_pay") || free == (i(b, "is_pay") == 0))) out.add(card(c));
            }
            return ok(obj("course", page(out, b), "userInfo", obj("is_vip", vip(u))));
        });
        on("/Course/course_details_new", b -> {
            JsonObject u = user(b), c = must("courses", b, "course_id");
            JsonArray chapters = new JsonArray(), comments = new JsonArray();
            for (JsonElement e : arr(c, "chapters")) {
                JsonArray second = new JsonArray();
                for (JsonElement x : arr(e.getAsJsonObject(), "second")) second.add(lesson(u, x.getAsJsonObject()));
                chapters.add(obj("title", s(e.getAsJsonObject(), "title"), "second", second));
            }
            for (int k = list("course_comments").size() - 1; k >= 0; k--) {
                JsonObject m = list("course_comments").get(k).getAsJsonObject(), w = byId("users", i(m, "user_id"));
                if (i(m, "course_id") == i(c, "id")) comments.add(obj("icon_path", url(s(w, "head")), "username", s(w, "username"),
                        "content", s(m, "content"), "create_time", s(m, "create_time")));
            }
            return ok(obj("courseInfo", pick(c, "category_name", "title", "num_people", "price", "vip_price", "star", "mark_number", "x_icon_path", "brief"),
                    "userinfo", obj("is_vip", vip(u)), "isStudy", joined(u, c), "isComment", commentOf(u, i(c, "id")),
                    "iscollection", u != null && has(arr(u, "fav_course"), i(c, "id")) ? 1 : 0,
                    "courseCatalog", page(chapters, b), "courseComment", page(comments, b)));
        });
        on("/course/add_course", b -> {
            JsonObject u = me(b), c = must("courses", b, "course_id");
            if (joined(u, c) == 0 && !s(c, vip(u) == 1 ? "vip_price" : "price").equals("0.00") && !ShopApi.bought(u, 1, i(c, "id"))) {
                throw fail("请先购买课程");
            }
            if (joined(u, c) == 0) c.addProperty("num_people", i(c, "num_people") + 1);
            add(arr(u, "courses"), i(c, "id"));
            return ok("已成功加入学习", new JsonObject());
        });
        on("/Course/add_collection", b -> {
            add(arr(me(b), "fav_course"), i(must("courses", b, "course_id"), "id"));
            return ok("收藏成功", new JsonObject());
        });
        on("/Course/del_collection", b -> {
            del(arr(me(b), "fav_course"), i(b, "course_id"));
            return ok("已取消收藏", new JsonObject());
        });
        on("/Course/course_third", b -> {
            JsonObject u = user(b), sec = CATALOG.get(i(b, "second_id"));
            if (sec == null) throw fail("章节不存在");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(sec, "third")) {
                JsonObject t = lesson(u, e.getAsJsonObject());
                t.addProperty("void_path", s(e.getAsJsonObject(), "void_path"));
                out.add(t);
            }
            return ok(obj("info", page(out, b), "course", obj("isStudy", joined(u, byId("courses", i(sec, "course_id"))))));
        });
        on("/course/add_comment", b -> {
            JsonObject u = me(b), c = must("courses", b, "course_id");
            if (commentOf(u, i(c, "id")) != 0) throw fail("您已评价过该课程");
            if (s(b, "content").trim().isEmpty()) throw fail("请输入您的评价");
            int id = ++seq;
            list("course_comments").add(obj("id", id, "course_id", i(c, "id"), "user_id", i(u, "id"), "stars", i(b, "stars"),
                    "content", s(b, "content"), "create_time", now()));
            ShopApi.gold(u, 10, "评价课程");
            return ok("评价成功，获得10金币", id);
        });
        on("/course/comment_details", b -> ok(pick(comment(b), "content", "stars")));
        on("/course/del_comment", b -> {
            list("course_comments").remove(comment(b));
            return ok("删除成功", new JsonObject());
        });

        // 资讯
        on("/news/index", b -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list("news")) out.add(news(e.getAsJsonObject()));
            return ok(page(out, b));
        });
        on("/news/news_details", b -> {
            JsonObject u = user(b), n = must("news", b, "id"), d = news(n);
            int comments = 0;
            for (JsonElement e : list("news_comments")) if (i(e.getAsJsonObject(), "news_id") == i(n, "id")) comments++;
            d.add("content", n.get("content"));
            d.addProperty("iszan", u != null && has(arr(u, "likes"), i(n, "id")) ? 1 : 0);
            d.addProperty("iscollection", u != null && has(arr(u, "fav_news"), i(n, "id")) ? 1 : 0);
            d.addProperty("zan", i(n, "zan"));
            d.addProperty("collection", i(n, "collection"));
            d.addProperty("comment", comments);
            return ok(d);
        });
        on("/news/news_tag", b -> tag(b, true));
        on("/news/cancel_tag", b -> tag(b, false));
        on("/news/add_comment", b -> {
            JsonObject u = me(b), n = must("news", b, "news_id");
            if (s(b, "content").trim().isEmpty()) throw fail("内容不能为空");
            list("news_comments").add(obj("id", ++seq, "news_id", i(n, "id"), "user_id", i(u, "id"), "content", s(b, "content"), "create_time", now()));
            return ok("评论成功", new JsonObject());
        });
        on("/news/news_comment", b -> {
            JsonObject u = user(b);
            JsonArray out = new JsonArray();
            for (int k = list("news_comments").size() - 1; k >= 0; k--) {
                JsonObject m = list("news_comments").get(k).getAsJsonObject(), w = byId("users", i(m, "user_id"));
                if (i(m, "news_id") != i(b, "news_id")) continue;
                out.add(obj("id", i(m, "id"), "icon_url", s(w, "head"), "username", s(w, "username"), "content", s(m, "content"),
                        "create_time", s(m, "create_time"), "iscandel", u != null && i(u, "id") == i(w, "id") ? 1 : 0));
            }
            return ok(page(out, b));
        });
        on("/news/del_comment", b -> {
            JsonObject u = me(b), m = must("news_comments", b, "id");
            if (i(m, "user_id") != i(u, "id")) throw fail("只能删除自己的评论");
            list("news_comments").remove(m);
            return ok("删除成功", new JsonObject());
        });

        // 文库
        on("/index/getType", b -> ok(list("doc_types")));
        on("/paper/paper_list", b -> {
            JsonObject u = user(b);
            JsonArray out = new JsonArray();
            for (JsonElement e : list("papers")) if (s(e.getAsJsonObject(), "type").equals(s(b, "type"))) out.add(paper(u, e.getAsJsonObject()));
            return ok(obj("is_vip", vip(u), "list", page(out, b)));
        });
        on("/paper/paper_details", b -> {
            JsonObject u = user(b), p = must("papers", b, "paper_id");
            if (i(paper(u, p), "is_buy") == 0 && !s(p, vip(u) == 1 ? "vip_price" : "price").equals("0.00")) throw fail("请先购买资料");
            return ok(pick(p, "pdf_path", "title"));
        });
        on("/paper/download", b -> {
            add(arr(me(b), "downloads"), i(must("papers", b, "paper_id"), "id"));
            return ok("已缓存", new JsonObject());
        });

        // 我的课程/试卷/资料、我的收藏与点赞
        on("/usermember/my_info", b -> {
            JsonObject u = me(b);
            int type = i(b, "type"), valid = i(b, "status") == 1 ? 1 : 0;
            JsonArray out = new JsonArray();
            String[] lists = {"", "courses", "exams", "papers"};
            String[] expired = {"", "expired_course", "expired_exam", "downloads"};
            for (JsonElement e : list(lists[Math.max(0, Math.min(3, type))])) {
                JsonObject x = e.getAsJsonObject();
                int id = i(x, "id");
                boolean mine = valid == 1 ? (type == 1 ? has(arr(u, "courses"), id) : type == 2 ? PracticeApi.taken(u, x) : ShopApi.bought(u, 3, id))
                        : has(arr(u, expired[type]), id);
                if (mine) out.add(type == 1 ? card(x) : type == 2 ? PracticeApi.exam(u, x) : paper(u, x));
            }
            return ok(obj("data", page(out, b), "is_vip", vip(u)));
        });
        on("/usermember/my_collection", b -> {
            JsonObject u = me(b);
            int type = i(b, "type");
            String[] keys = {"", "fav_course", "fav_news", "fav_exam", "likes"};
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(u, keys[Math.max(0, Math.min(4, type))])) {
                int id = e.getAsInt();
                out.add(type == 1 ? card(byId("courses", id)) : type == 3 ? PracticeApi.exam(u, byId("exams", id)) : news(byId("news", id)));
            }
            return ok(obj("data", page(out, b), "is_vip", vip(u)));
        });
    }

    static int index(JsonObject cat, JsonObject c, int parent, int prev) {
        cat.addProperty("course_id", i(c, "id"));
        cat.addProperty("x_icon_path", s(c, "x_icon_path"));
        cat.addProperty("parent", parent);
        cat.addProperty("prev", prev);
        CATALOG.put(i(cat, "id"), cat);
        return i(cat, "id");
    }

    /** 版本：1 艺考，其余（新装时为 ""）都是界面上显示的兴趣版 2 */
    static boolean pid(JsonObject c, JsonObject b) { return (s(b, "pid").equals("1") ? "1" : "2").equals(s(c, "pid")); }

    static JsonObject card(JsonObject c) {
        JsonObject o = pick(c, "id", "title", "x_icon_path", "price", "vip_price", "mark_number", "star", "num_people");
        o.addProperty("icon_path", s(c, "x_icon_path"));
        return o;
    }

    static int joined(JsonObject u, JsonObject c) { return u != null && has(arr(u, "courses"), i(c, "id")) ? 1 : 0; }

    /** 目录条目：买了课程、买了本节或上一级、VIP 免费课、或通过了上一小节，即解锁 */
    static JsonObject lesson(JsonObject u, JsonObject cat) {
        JsonObject c = byId("courses", i(cat, "course_id"));
        boolean open = i(cat, "is_lock") == 0 || u != null && (ShopApi.bought(u, 1, i(c, "id")) || ShopApi.bought(u, 4, i(cat, "id"))
                || ShopApi.bought(u, 4, i(cat, "parent")) || vip(u) == 1 && s(c, "vip_price").equals("0.00") || has(arr(u, "passed"), i(cat, "prev")));
        return obj("id", i(cat, "id"), "course_id", i(c, "id"), "title", s(cat, "title"), "is_lock", open ? 0 : 1);
    }

    static int commentOf(JsonObject u, int courseId) {
        for (JsonElement e : list("course_comments")) {
            JsonObject m = e.getAsJsonObject();
            if (u != null && i(m, "course_id") == courseId && i(m, "user_id") == i(u, "id")) return i(m, "id");
        }
        return 0;
    }

    static JsonObject comment(JsonObject b) {
        JsonObject m = byId("course_comments", i(b, "comment_id"));
        if (m == null || i(m, "user_id") != i(me(b), "id")) throw fail("评价不存在或已删除");
        return m;
    }

    static JsonObject news(JsonObject n) {
        JsonObject o = pick(n, "id", "title", "iconurl", "create_time");
        o.addProperty("icon_path", s(n, "iconurl"));
        return o;
    }

    /** 点赞（type 1）或收藏（type 2）资讯，on=false 为取消 */
    static JsonObject tag(JsonObject b, boolean on) {
        JsonObject u = me(b), n = must("news", b, "news_id");
        boolean like = i(b, "type") == 1;
        JsonArray a = arr(u, like ? "likes" : "fav_news");
        String count = like ? "zan" : "collection";
        if (has(a, i(n, "id")) != on) n.addProperty(count, Math.max(0, i(n, count) + (on ? 1 : -1)));
        if (on) add(a, i(n, "id"));
        else del(a, i(n, "id"));
        return ok(on ? (like ? "点赞成功" : "收藏成功") : (like ? "已取消点赞" : "取消收藏成功"), new JsonObject());
    }

    static JsonObject paper(JsonObject u, JsonObject p) {
        JsonObject o = pick(p, "id", "title", "icon_path", "price", "vip_price");
        o.addProperty("is_buy", u != null && ShopApi.bought(u, 3, i(p, "id")) ? 1 : 0);
        return o;
    }
}
