// Stand-in for the app's backend: questions, practice sessions, answer checking, daily sets, exams, ranking.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static standin.StandInServer.*;

/**
 * 练习类型 type：2 自由练习 3 闯关 4 每日一练 5 错题集 6 试卷 7 我的收藏。
 * 每次作答记在 sessions 里（unique_id），以用户、type 与范围（小节、天、试卷）区分。
 */
class PracticeApi {
    static void routes() {
        on("/Topic/getTopicInfo", b -> {
            JsonObject u = me(b), cat = section(u, i(b, "catalog_id"));
            int type = i(b, "type") == 3 ? 3 : 2;
            JsonArray ids = arr(cat, type == 3 ? "chuang" : "ziyou");
            int total = 0;
            for (JsonElement e : ids) total += type == 3 ? i(byId("topics", e.getAsInt()), "score") : 1;
            JsonObject last = latest(u, type, i(cat, "id"), false), open = latest(u, type, i(cat, "id"), true);
            return ok(obj("mySuccess", String.valueOf(last == null ? 0 : type == 3 ? score(last) : correct(last)),
                    "levelScore", s(cat, type == 3 ? "chuang_pass" : "ziyou_pass"), "topicCount", String.valueOf(total),
                    "topic_info", obj("is_finish", open != null && answers(open).size() > 0 ? 1 : 0, "unique_id", open == null ? 0 : i(open, "id"))));
        });
        on("/topic/topic_end", b -> {
            JsonObject s = byId("sessions", i(b, "unique_id"));
            if (s != null && i(s, "user_id") == i(me(b), "id")) end(s);
            return ok("已重新开始", new JsonObject());
        });
        on("/topic/new_get_topic", b -> {
            JsonObject u = me(b);
            int type = i(b, "type");
            int scope = type == 2 || type == 3 ? i(b, "catalog_id") : type == 4 ? i(b, "day_id") : type == 6 ? i(b, "exam_id") : 0;
            JsonArray ids = topics(u, type, scope);
            if (ids.size() == 0) throw fail(type == 5 ? "错题集已无题" : type == 7 ? "暂无收藏记录" : "暂无题目");
            JsonObject s = type == 5 || type == 7 ? null : latest(u, type, scope, true);
            if (s == null && type != 5 && type != 7) {
                int limit = type == 6 ? i(byId("exams", scope), "time") : type == 3 ? i(StudyApi.CATALOG.get(scope), "chuang_time") : 0;
                s = obj("id", ++seq, "user_id", i(u, "id"), "type", type, "scope", scope, "date", today(), "topics", ids.deepCopy(),
                        "answers", new JsonObject(), "ended", 0, "start_ms", System.currentTimeMillis(), "limit", limit);
                list("sessions").add(s);
            }
            int tid = i(b, "topic_id");
            if (!has(ids, tid)) {   // 0：从第一道未答的题开始
                tid = ids.get(0).getAsInt();
                for (JsonElement e : ids) {
                    if (s != null && !answers(s).has(e.getAsString())) {
                        tid = e.getAsInt();
                        break;
                    }
                }
            }
            u.addProperty("current_topic", tid);
            JsonObject d = topic(u, s, ids, tid);
            JsonObject a = s == null ? null : answers(s).getAsJsonObject(String.valueOf(tid));
            d.add("answer_data", a == null ? new JsonArray() : result(byId("topics", tid), a.get("answer")));
            return ok(d);
        });
        on("/topic/topic_sub", PracticeApi::answer);
        on("/topic/answer_exam", PracticeApi::answer);
        on("/topic/is_finish", b -> {
            JsonObject s = session(b);
            return ok(obj("total", arr(s, "topics").size(), "end_count", answers(s).size(), "status", 0));
        });
        on("/topic/sub_exam_end", b -> {
            JsonObject s = session(b);
            if (i(s, "ended") == 0) end(s);
            return ok("交卷成功", new JsonObject());
        });
        on("/topic/answer_card", b -> {
            JsonObject s = session(b), card = obj("type1", new JsonArray(), "type2", new JsonArray(), "type3", new JsonArray(), "type4", new JsonArray());
            int total = 0, n = 0;
            for (JsonElement e : arr(s, "topics")) {
                JsonObject t = byId("topics", e.getAsInt());
                int tt = i(t, "topic_type_id");
                total += i(t, "score");
                // 判断、单选/多选、填空、听写
                arr(card, tt == 13 ? "type1" : tt == 2 ? "type2" : tt == 6 || tt == 8 ? "type4" : "type3")
                        .add(obj("topic_id", e.getAsInt(), "number", ++n, "status", answers(s).has(e.getAsString()) ? 1 : 0));
            }
            return ok(obj("count", n, "score", total, "topic_info", card));
        });
        on("/topic/today_topic", b -> {
            JsonObject s = session(b);
            long sec = ((i(s, "ended") == 1 ? (long) d(s, "end_ms") : System.currentTimeMillis()) - (long) d(s, "start_ms")) / 1000;
            return ok(obj("unique_id", i(s, "id"), "count", answers(s).size(), "error_count", answers(s).size() - correct(s),
                    "isend_id", i(s, "ended"), "score", score(s), "time", String.format("%02d:%02d", sec / 60, sec % 60)));
        });
        on("/topic/topic_back", b -> {
            JsonObject u = me(b), s = session(b);
            JsonArray ids = new JsonArray();
            for (JsonElement e : arr(s, "topics")) {
                JsonObject a = answers(s).getAsJsonObject(e.getAsString());
                if (a != null && (i(b, "is_error") == 0 || i(a, "is_true") == 0)) ids.add(e);
            }
            if (ids.size() == 0) throw fail("暂无答题记录");
            int tid = has(ids, i(b, "make_id")) ? i(b, "make_id") : ids.get(0).getAsInt();
            JsonObject d = topic(u, s, ids, tid), a = result(byId("topics", tid), answers(s).getAsJsonObject(String.valueOf(tid)).get("answer"));
            a.add("jump", d.get("jump"));
            return ok(obj("score", d.get("score"), "is_collection", d.get("is_collection"), "num", d.get("num"), "answer_data", a, "topic_data", d));
        });
        on("/topic/get_today_topic", b -> {
            JsonObject u = me(b), d = new JsonObject();
            for (int n = 1; n <= 4; n++) {
                JsonObject s = latest(u, 4, n, false);
                boolean done = s != null && answers(s).size() >= arr(s, "topics").size();
                d.add("day_topic" + n, done ? obj("unique_id", i(s, "id"), "is_end", 1) : null);
            }
            return ok(d);
        });
        on("/topic/add_collection", b -> {
            JsonObject u = me(b);
            add(arr(u, "fav_topic"), topicId(u, b));
            return ok("收藏成功", new JsonObject());
        });
        on("/topic/del_collection", b -> {
            JsonObject u = me(b);
            del(arr(u, i(b, "type") == 1 ? "wrong" : "fav_topic"), topicId(u, b));
            return ok(i(b, "type") == 1 ? "移除成功" : "取消收藏成功", new JsonObject());
        });
        on("/topic/getInfo", b -> {
            JsonObject u = user(b);
            return ok(obj("today", count(u, "answered_log", true), "all", count(u, "answered_log", false),
                    "today_exam", count(u, "exam_log", true), "all_exam", count(u, "exam_log", false), "todayis_end", 0));
        });
        on("/topic/user_topic", b -> {
            JsonObject u = user(b);
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement e : list("users")) if (arr(e.getAsJsonObject(), "answered_log").size() > 0) users.add(e.getAsJsonObject());
            users.sort((x, y) -> arr(y, "answered_log").size() - arr(x, "answered_log").size());
            JsonArray out = new JsonArray();
            for (JsonObject x : users) out.add(obj("username", s(x, "username"), "number", arr(x, "answered_log").size()));
            return ok(obj("list", out, "my_num", users.contains(u) ? String.valueOf(users.indexOf(u) + 1) : "未上榜"));
        });

        // 试卷
        on("/exam/type_list", b -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list("exam_types")) {
                JsonObject t = e.getAsJsonObject();
                int n = 0;
                for (JsonElement x : list("exams")) if (s(x.getAsJsonObject(), "type_id").equals(s(t, "id"))) n++;
                if (i(t, "type") == i(b, "type")) out.add(obj("id", s(t, "id"), "title", s(t, "title"), "count", n));
            }
            return ok(out);
        });
        on("/exam/exam_list", b -> {
            JsonObject u = user(b);
            JsonArray out = new JsonArray();
            for (JsonElement e : list("exams")) if (s(e.getAsJsonObject(), "type_id").equals(s(b, "type_id"))) out.add(exam(u, e.getAsJsonObject()));
            return ok(obj("is_vip", vip(u), "examInfo", page(out, b)));
        });
        on("/exam/collection", b -> {
            JsonObject u = me(b), e = must("exams", b, "exam_id");
            if (i(b, "type") == 1) add(arr(u, "fav_exam"), i(e, "id"));
            else del(arr(u, "fav_exam"), i(e, "id"));
            return ok(i(b, "type") == 1 ? "收藏成功" : "取消收藏成功", new JsonObject());
        });
    }

    /** 某类练习要做的题 */
    static JsonArray topics(JsonObject u, int type, int scope) {
        if (type == 2 || type == 3) return arr(section(u, scope), type == 3 ? "chuang" : "ziyou");
        if (type == 4) return scope >= 1 && scope <= list("daily").size() ? list("daily").get(scope - 1).getAsJsonArray() : new JsonArray();
        if (type == 5 || type == 7) return arr(u, type == 5 ? "wrong" : "fav_topic");
        JsonObject e = byId("exams", scope);
        if (e == null) throw fail("试卷不存在");
        if (i(e, "is_free") == 0 && !s(e, vip(u) == 1 ? "vip_price" : "price").equals("0.00") && !ShopApi.bought(u, 5, scope)) throw fail("请先购买试卷");
        return arr(e, "topics");
    }

    static JsonObject section(JsonObject u, int id) {
        JsonObject cat = StudyApi.CATALOG.get(id);
        if (cat == null) throw fail("章节不存在");
        if (i(StudyApi.lesson(u, cat), "is_lock") == 1) throw fail("请先解锁本节");
        return cat;
    }

    /** TopicInfo：题目本身、序号、前后跳转、计时 */
    static JsonObject topic(JsonObject u, JsonObject s, JsonArray ids, int tid) {
        JsonObject t = byId("topics", tid);
        int k = ids.asList().indexOf(json(tid)), n = ids.size();
        int left = s == null || i(s, "limit") == 0 ? 0 : Math.max(1, i(s, "limit") - (int) ((System.currentTimeMillis() - (long) d(s, "start_ms")) / 1000));
        return obj("unique_id", s == null ? 0 : i(s, "id"), "score", i(t, "score"), "time", left,
                "is_collection", has(arr(u, "fav_topic"), tid) ? 1 : 0, "num", obj("now", k + 1, "total", n),
                "jump", obj("next_id", k + 1 < n ? ids.get(k + 1).getAsString() : "0", "last_id", k > 0 ? ids.get(k - 1).getAsString() : "0"),
                "is_music", t.get("music"), "topic_info", pick(t, "id", "topic_type_id", "choice_type", "lattice_number", "puhao", "analysis"),
                "topic_title", arr(t, "topic_title"), "option", arr(t, "option"));
    }

    /** 提交一题：判分、记入本次练习、答错进错题集 */
    static JsonObject answer(JsonObject b) {
        JsonObject u = me(b), s = byId("sessions", i(b, "unique_id"));
        int tid = i(b, "topic_id") == 0 ? i(u, "current_topic") : i(b, "topic_id");
        JsonObject t = byId("topics", tid);
        if (t == null) throw fail("题目不存在");
        JsonObject r = result(t, b.get("answer"));
        boolean right = i(r, "is_true") == 1;
        boolean fresh = s == null || i(s, "user_id") != i(u, "id") || !answers(s).has(String.valueOf(tid));
        if (s != null && i(s, "user_id") == i(u, "id") && i(s, "ended") == 0) {
            answers(s).add(String.valueOf(tid), obj("answer", b.get("answer"), "is_true", right ? 1 : 0));
            int type = i(s, "type");
            JsonObject cat = StudyApi.CATALOG.get(i(s, "scope"));
            if ((type == 2 || type == 3) && i(cat, type == 2 ? "ziyou_pass" : "chuang_pass") > 0
                    && (type == 2 ? correct(s) : score(s)) >= i(cat, type == 2 ? "ziyou_pass" : "chuang_pass")) add(arr(u, "passed"), i(cat, "id"));
        }
        if (!right) add(arr(u, "wrong"), tid);
        if (fresh) arr(u, "answered_log").add(today());
        return ok(right ? "回答正确" : "回答错误", r);
    }

    /** AnswerInfo1/2/3：对错、正确答案、我的答案 */
    static JsonObject result(JsonObject t, JsonElement raw) {
        int type = i(t, "topic_type_id");
        boolean choice = type == 2 || type == 13;
        JsonArray want = arr(t, "answer"), my = new JsonArray();
        if (raw != null && raw.isJsonPrimitive() && raw.getAsString().trim().startsWith("[")) raw = JsonParser.parseString(raw.getAsString());
        if (raw != null && raw.isJsonArray()) my = raw.getAsJsonArray().deepCopy();
        else for (String p : (raw == null || raw.isJsonNull() ? "" : raw.getAsString()).split(",", -1)) if (!choice || !p.trim().isEmpty()) my.add(p.trim());
        while (!choice && my.size() < want.size()) my.add(want.get(my.size()).isJsonArray() ? new JsonArray() : json(""));
        boolean right = !choice || sorted(my).equals(sorted(want));
        for (int k = 0; !choice && k < want.size(); k++) right &= sorted(want.get(k)).equals(sorted(my.get(k)));
        return obj("is_true", right ? 1 : 0, "true_answer", want, "my_answer", wrap(my), "topicInfo", pick(t, "topic_type_id", "analysis"));
    }

    static List<String> sorted(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString().trim() : "");
        else out.add(e.isJsonPrimitive() ? e.getAsString().trim() : "");
        Collections.sort(out);
        return out;
    }

    static JsonArray wrap(JsonArray my) {
        JsonArray out = new JsonArray();
        for (JsonElement e : my) out.add(e.isJsonArray() ? wrap(e.getAsJsonArray()) : obj("answer", e.isJsonPrimitive() ? e.getAsString() : "", "status", 1));
        return out;
    }

    static JsonObject answers(JsonObject s) {
        return s.getAsJsonObject("answers");
    }

    static int correct(JsonObject s) {
        int n = 0;
        for (String k : answers(s).keySet()) n += i(answers(s).getAsJsonObject(k), "is_true");
        return n;
    }

    static int score(JsonObject s) {
        int n = 0;
        for (String k : answers(s).keySet()) n += i(answers(s).getAsJsonObject(k), "is_true") * i(byId("topics", Integer.parseInt(k)), "score");
        return n;
    }

    /** 最近一次练习；每日一练只看今天 */
    static JsonObject latest(JsonObject u, int type, int scope, boolean open) {
        for (int k = list("sessions").size() - 1; k >= 0; k--) {
            JsonObject s = list("sessions").get(k).getAsJsonObject();
            if (i(s, "user_id") == i(u, "id") && i(s, "type") == type && i(s, "scope") == scope && (type != 4 || today().equals(s(s, "date")))
                    && (!open || i(s, "ended") == 0)) return s;
        }
        return null;
    }

    static JsonObject session(JsonObject b) {
        JsonObject s = byId("sessions", i(b, "unique_id"));
        if (s == null || i(s, "user_id") != i(me(b), "id")) throw fail("答题记录不存在");
        return s;
    }

    static void end(JsonObject s) {
        s.addProperty("ended", 1);
        s.addProperty("end_ms", System.currentTimeMillis());
        if (i(s, "type") == 6) arr(byId("users", i(s, "user_id")), "exam_log").add(today());
    }

    static int topicId(JsonObject u, JsonObject b) { return i(b, "topic_id") == 0 ? i(u, "current_topic") : i(b, "topic_id"); }

    static String count(JsonObject u, String log, boolean today) {
        int n = 0;
        if (u != null) for (JsonElement e : arr(u, log)) if (!today || today().equals(e.getAsString())) n++;
        return String.valueOf(n);
    }

    /** 试卷条目（列表、我的试卷、收藏共用） */
    static JsonObject exam(JsonObject u, JsonObject e) {
        JsonObject o = pick(e, "id", "name", "lv", "is_free", "price", "vip_price");
        int best = 0;
        for (JsonElement x : list("sessions")) {
            JsonObject s = x.getAsJsonObject();
            if (u != null && i(s, "user_id") == i(u, "id") && i(s, "type") == 6 && i(s, "scope") == i(e, "id") && i(s, "ended") == 1) best = Math.max(best, score(s));
        }
        o.addProperty("title", s(e, "name"));
        o.addProperty("priceX", s(e, "price"));
        o.addProperty("score", best);
        o.addProperty("is_collection", u != null && has(arr(u, "fav_exam"), i(e, "id")) ? 1 : 0);
        o.addProperty("is_buy", u != null && ShopApi.bought(u, 5, i(e, "id")) ? 1 : 0);
        return o;
    }

    /** 买过或做过的试卷 */
    static boolean taken(JsonObject u, JsonObject e) {
        if (ShopApi.bought(u, 5, i(e, "id"))) return true;
        for (JsonElement x : list("sessions")) {
            JsonObject s = x.getAsJsonObject();
            if (i(s, "user_id") == i(u, "id") && i(s, "type") == 6 && i(s, "scope") == i(e, "id")) return true;
        }
        return false;
    }
}
