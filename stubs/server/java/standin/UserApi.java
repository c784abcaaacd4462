// Stand-in for the app's backend: accounts, sign-in, profile, feedback, check-in, classes and teachers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static standin.StandInServer.*;

class UserApi {
    static final Map<String, String> CODES = new HashMap<>();
    static final Set<String> VERIFIED = new HashSet<>();

    static void routes() {
        // 登录、验证码、绑定
        on("/login/login", b -> {
            JsonObject u = byMobile(s(b, "mobile"));
            if (u == null || !s(u, "password").equals(s(b, "password"))) throw fail("账号或密码错误");
            return ok("登录成功", login(u));
        });
        on("/login/yzm", b -> {
            String m = s(b, "mobile");
            int type = i(b, "type");
            if (!m.matches("1\\d{10}")) throw fail("手机号格式不正确");
            if ((type == 3 || type == 8) && byMobile(m) == null) throw fail("该手机号未注册");
            if (type == 9 && byMobile(m) != null) throw fail("该手机号已被使用");
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            CODES.put(m, code);
            System.out.println("[standin] SMS code for " + m + ": " + code);
            return ok("验证码已发送", new JsonObject());
        });
        on("/login/yzm_login", b -> ok("登录成功", login(account(checked(b)))));
        on("/account/register", b -> {
            String m = checked(b);
            if (byMobile(m) != null) throw fail("该手机号已注册");
            JsonObject u = account(m);
            u.addProperty("password", s(b, "password"));
            return ok("注册成功", login(u));
        });
        on("/login/three_login", b -> {
            JsonObject u = byOpenid(s(b, "sftype").equals("1") ? "wx_openid" : "qq_openid", s(b, "openid"));
            if (u == null) throw new Fail(202, "请先绑定手机号");
            JsonObject d = login(u);
            d.addProperty("mobile", s(u, "mobile"));
            d.addProperty("kefu", s(db, "kf_mobile"));
            return ok("登录成功", d);
        });
        on("/login/bang_mobile", b -> {
            JsonObject u = account(checked(b));
            bind(u, s(b, "type").equals("1") ? "wx_openid" : "qq_openid", b);
            return ok("绑定成功", login(u));
        });
        on("/login/token_bang_openid", b -> {
            bind(me(b), i(b, "type") == 1 ? "wx_openid" : "qq_openid", b);
            return ok("绑定成功", new JsonObject());
        });
        on("/login/relieve", b -> {
            me(b).addProperty(i(b, "type") == 1 ? "wx_openid" : "qq_openid", "");
            return ok("解绑成功", new JsonObject());
        });
        on("/login/logout", b -> {
            arr(me(b), "tokens").remove(b.get("token"));
            return ok("退出成功", new JsonObject());
        });
        on("/login/change_pwd_yzb", b -> {
            VERIFIED.add(checked(b));
            return ok("验证成功", new JsonObject());
        });
        on("/login/change_pwd", b -> {
            String m = s(b, "mobile");
            if (!VERIFIED.remove(m) || byMobile(m) == null) throw fail("请先验证手机号");
            return password(byMobile(m), s(b, "password"), s(b, "confirm"));
        });
        on("/usermember/change_pwd", b -> password(me(b), s(b, "password"), s(b, "re_password")));
        on("/usermember/change_mobile", b -> {
            JsonObject u = me(b);
            String m = checked(b);
            if (byMobile(m) != null) throw fail("该手机号已被使用");
            u.addProperty("mobile", m);
            return ok("修改成功", new JsonObject());
        });
        on("/settings/xieyi", b -> ok(obj("value", s(db.getAsJsonObject("agreements"), s(b, "type")))));
        on("/appindex/check_version", b -> ok(db.get("version")));

        // 个人资料
        on("/Usermember/center", b -> ok(center(me(b))));
        on("/Usermember/edit_info", b -> {
            JsonObject u = me(b);
            for (String k : new String[]{"username", "sex", "birthday", "address"}) {
                String v = s(b, k);
                if (!v.isEmpty()) u.addProperty(k, v);   // "" 表示不修改
            }
            int icon = i(b, "head_icon");
            if (UPLOADS.containsKey(icon)) {
                u.addProperty("head_icon", icon);
                u.addProperty("head", "/uploads/" + icon + ".png");
            }
            return ok("保存成功", new JsonObject());
        });
        on("/Usermember/getalladdress", b -> ok(db.get("areas")));
        on("/upload/upload", b -> {
            int id = i(b, "file");
            if (id == 0) throw fail("请重新上传");
            return ok("上传成功", obj("id", id, "url", url("/uploads/" + id + ".png")));
        });

        // 意见反馈
        on("/usermember/fk_category", b -> ok(db.get("feedback_types")));
        on("/usermember/add_feedback", b -> {
            JsonObject u = me(b);
            String cat = "";
            for (JsonElement e : list("feedback_types")) {
                if (s(e.getAsJsonObject(), "id").equals(s(b, "cid"))) cat = s(e.getAsJsonObject(), "title");
            }
            JsonArray imgs = new JsonArray();
            for (String id : s(b, "images").split(",")) if (!id.trim().isEmpty()) imgs.add("/uploads/" + id.trim() + ".png");
            push(arr(u, "feedbacks"), obj("status", 1, "return", "", "returnX", "", "create_time", now(),
                    "category", cat, "content", s(b, "content"), "imgurl", imgs));
            return ok("提交成功", new JsonObject());
        });
        on("/usermember/my_feedback", b -> ok(page(arr(me(b), "feedbacks"), b)));

        // 签到、金币
        on("/usermember/sign_info", b -> {
            JsonObject u = me(b);
            int f = signDay(u);
            JsonArray cfg = new JsonArray();
            for (JsonElement e : list("sign_config")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("is_sign", cfg.size() < f ? 1 : 0);
                cfg.add(c);
            }
            JsonArray hot = new JsonArray();
            for (JsonElement e : list("courses")) {
                if (i(e.getAsJsonObject(), "is_hot") == 1) hot.add(StudyApi.card(e.getAsJsonObject()));
            }
            boolean signed = today().equals(s(u, "last_sign"));
            return ok(obj("gold", s(u, "gold"), "follow_sign_day", streak(u), "total_sign_day", i(u, "sign_total"),
                    "sign_str", signed ? "今日已签到，已连续签到" + streak(u) + "天" : "今日还未签到",
                    "is_today_sign", signed ? 1 : 0, "is_vip", vip(u), "sign_config", cfg, "hot_course", hot));
        });
        on("/usermember/sign", b -> {
            JsonObject u = me(b);
            if (today().equals(s(u, "last_sign"))) throw fail("今日已成功签到，明日再来吧！");
            u.addProperty("sign_streak", streak(u) + 1);
            u.addProperty("last_sign", today());
            u.addProperty("sign_total", i(u, "sign_total") + 1);
            int point = i(list("sign_config").get(signDay(u) - 1).getAsJsonObject(), "point");
            ShopApi.gold(u, point, "每日签到");
            return ok("签到成功，获得" + point + "金币", new JsonObject());
        });
        on("/usermember/gold_water", b -> {
            int type = i(b, "type");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(me(b), "gold_log")) if (type == 0 || i(e.getAsJsonObject(), "type") == type) out.add(e);
            return ok(page(out, b));
        });

        // 加入班级（学员）
        on("/usermember/addClass", b -> {
            JsonObject u = me(b);
            String no = s(b, "class_number");
            if (teacherOf(no) == null) throw fail("班级不存在");
            if (i(u, "teacher_status") != 0) throw fail("教师不能加入班级");
            u.add("myclass", obj("class_number", no, "status", 1, "statusX", 1));
            list("class_apply").add(obj("id", ++seq, "user_id", i(u, "id"), "class_number", no, "status", 1, "get_time", today()));
            return ok("申请已提交，请等待老师审核", new JsonObject());
        });
        on("/usermember/myClass", b -> {
            JsonElement c = me(b).get("myclass");
            if (c == null || c.isJsonNull()) throw fail("暂无班级");
            return ok(c);
        });
        on("/usermember/cancelClass", b -> {
            JsonObject u = me(b);
            u.add("myclass", null);
            for (JsonElement e : list("class_apply").deepCopy()) {
                JsonObject a = e.getAsJsonObject();
                if (i(a, "user_id") == i(u, "id") && i(a, "status") == 1) list("class_apply").remove(e);
            }
            return ok("已取消", new JsonObject());
        });

        // 教师
        on("/teacher/add_teacher", b -> {
            JsonObject u = me(b);
            JsonElement c = u.get("myclass");
            if (c != null && c.isJsonObject()) throw fail("你已申请学员，无法再申请教师");
            if (i(u, "teacher_status") == 1 || i(u, "teacher_status") == 2) throw fail("已提交过申请");
            JsonObject a = obj("status", 2, "name", s(b, "name"), "mobile", s(b, "mobile"), "content", "");
            for (int k = 1; k <= 3; k++) a.addProperty("icon" + k + "_path", url("/uploads/" + i(b, "icon" + k) + ".png"));
            u.add("teacher_apply", a);
            u.addProperty("teacher_status", 2);
            return ok("提交成功，请等待审核", new JsonObject());
        });
        on("/teacher/my_teacher", b -> {
            JsonObject u = me(b);
            JsonElement a = u.get("teacher_apply");
            if (a == null || !a.isJsonObject()) throw fail("暂无申请");
            if (i(b, "type") != 2) return ok(a);
            if (i(a.getAsJsonObject(), "status") == 1) throw fail("已通过审核，无法撤销");
            u.add("teacher_apply", null);
            u.addProperty("teacher_status", 0);
            return ok("已撤销申请", new JsonObject());
        });
        on("/teacher/teacher_info", b -> {
            JsonObject t = teacher(b);
            String key = s(b, "keyword"), no = s(t, "class_number");
            JsonArray stu = new JsonArray();
            for (JsonElement e : list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (inClass(u, no, 2) && (s(u, "username").contains(key) || s(u, "mobile").contains(key))) {
                    stu.add(obj("id", i(u, "id"), "icon_path", url(s(u, "head")), "mobile", s(u, "mobile"), "username", s(u, "username")));
                }
            }
            int pending = 0;
            for (JsonElement e : applies(no)) if (i(e.getAsJsonObject(), "status") == 1) pending++;
            return ok(obj("class_number", no, "class_nnumber", no, "new_msg", pending, "stuList", page(stu, b)));
        });
        on("/teacher/del_stu", b -> {
            JsonObject u = byId("users", i(b, "stu_id"));
            if (u == null || !inClass(u, s(teacher(b), "class_number"), 2)) throw fail("学员不存在");
            u.add("myclass", null);
            return ok("已删除学员", new JsonObject());
        });
        on("/teacher/apply", b -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : applies(s(teacher(b), "class_number"))) {
                JsonObject a = e.getAsJsonObject(), u = byId("users", i(a, "user_id"));
                group(out, s(a, "get_time")).add(obj("id", i(a, "id"), "icon_path", url(s(u, "head")), "username", s(u, "username"), "status", i(a, "status")));
            }
            return ok(out);
        });
        on("/teacher/examine", b -> {
            JsonObject t = teacher(b), a = byId("class_apply", i(b, "id"));
            if (a == null || !s(a, "class_number").equals(s(t, "class_number"))) throw fail("申请不存在");
            // 2=通过、3=拒绝，与列表、学员端一致
            int status = i(b, "status") == 2 ? 2 : 3;
            a.addProperty("status", status);
            JsonObject u = byId("users", i(a, "user_id"));
            if (inClass(u, s(a, "class_number"), 1)) u.add("myclass", obj("class_number", s(a, "class_number"), "status", status, "statusX", status));
            return ok(status == 2 ? "已同意" : "已拒绝", new JsonObject());
        });
        on("/teacher/clean", b -> {
            for (JsonElement e : applies(s(teacher(b), "class_number"))) {
                if (i(e.getAsJsonObject(), "status") != 1) list("class_apply").remove(e);
            }
            return ok("已清空", new JsonObject());
        });
        on("/teacher/buy_list", b -> {
            teacher(b);
            JsonArray out = new JsonArray();
            for (JsonElement e : list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (i(o, "user_id") == i(b, "stu_id") && i(o, "status") == 1 && i(o, "type") == 1) {
                    JsonObject c = byId("courses", i(o, "type_id"));
                    out.add(obj("icon_path", s(c, "x_icon_path"), "create_time", s(o, "create_time"), "pay_price", s(o, "pay_price"), "title", s(c, "title")));
                }
            }
            return ok(out);
        });
    }

    static JsonObject center(JsonObject u) {
        JsonObject d = pick(u, "username", "head_icon", "sex", "birthday", "address", "mobile", "teacher_status",
                "qq_openid", "wx_openid", "wb_openid");
        d.addProperty("head_icon_path", url(s(u, "head")));
        d.addProperty("kf_mobile", s(db, "kf_mobile"));
        d.addProperty("is_vip", vip(u));
        d.addProperty("is_checkin", today().equals(s(u, "last_sign")) ? 1 : 0);
        d.addProperty("check_total", i(u, "sign_total"));
        d.add("myclass", u.has("myclass") ? u.get("myclass") : null);
        return d;
    }

    static JsonObject login(JsonObject u) {
        String token = "t" + i(u, "id") + "-" + (++seq) + "-" + new Random().nextInt(100000);
        arr(u, "tokens").add(token);
        return obj("token", token, "id", i(u, "id"), "is_teacher", i(u, "teacher_status") == 1 ? 1 : 0, "wx_openid", s(u, "wx_openid"));
    }

    /** 校验短信验证码，返回手机号 */
    static String checked(JsonObject b) {
        String m = s(b, "mobile");
        if (s(b, "yzm").isEmpty() || !s(b, "yzm").equals(CODES.get(m))) throw fail("验证码错误");
        return m;
    }

    static JsonObject byMobile(String m) { return byOpenid("mobile", m); }

    static JsonObject byOpenid(String key, String v) {
        if (v.isEmpty()) return null;
        for (JsonElement e : list("users")) if (v.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** 按手机号找账号，没有则注册一个 */
    static JsonObject account(String m) {
        JsonObject u = byMobile(m);
        if (u == null) {
            u = obj("id", ++seq, "mobile", m, "password", "", "username", "用户" + m.substring(m.length() - 4),
                    "head", "/media/avatar.png", "head_icon", 0, "sex", "", "birthday", "0000-00-00", "address", "",
                    "gold", 0, "money", "0.00", "teacher_status", 0, "wx_openid", "", "qq_openid", "", "wb_openid", "");
            list("users").add(u);
        }
        return u;
    }

    static void bind(JsonObject u, String key, JsonObject b) {
        JsonObject other = byOpenid(key, s(b, "openid"));
        if (other != null && other != u) throw fail("该账号已绑定其他用户");
        u.addProperty(key, s(b, "openid"));
        if (s(u, "username").startsWith("用户") && !s(b, "nickname").equals("null") && !s(b, "nickname").isEmpty()) {
            u.addProperty("username", s(b, "nickname"));
        }
    }

    static JsonObject password(JsonObject u, String p, String again) {
        if (p.isEmpty() || !p.equals(again)) throw fail("两次密码输入不一致");
        u.addProperty("password", p);
        return ok("密码修改成功", new JsonObject());
    }

    /** 连续签到天数（昨天或今天签过才算连续） */
    static int streak(JsonObject u) {
        String last = s(u, "last_sign");
        return last.equals(today()) || last.equals(day(System.currentTimeMillis() - 86400000L)) ? i(u, "sign_streak") : 0;
    }

    /** 七天一轮中已签到的天数 */
    static int signDay(JsonObject u) {
        int n = streak(u);
        return n == 0 ? 0 : (n - 1) % list("sign_config").size() + 1;
    }

    static JsonObject teacherOf(String no) {
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!no.isEmpty() && no.equals(s(u, "class_number")) && i(u, "teacher_status") == 1) return u;
        }
        return null;
    }

    static JsonObject teacher(JsonObject b) {
        JsonObject t = me(b);
        if (i(t, "teacher_status") != 1) throw fail("您还不是教师");
        return t;
    }

    static boolean inClass(JsonObject u, String no, int status) {
        JsonElement c = u == null ? null : u.get("myclass");
        return c != null && c.isJsonObject() && s(c.getAsJsonObject(), "class_number").equals(no) && i(c.getAsJsonObject(), "status") == status;
    }

    static JsonArray applies(String no) {
        JsonArray out = new JsonArray();
        for (int k = list("class_apply").size() - 1; k >= 0; k--) {
            JsonObject a = list("class_apply").get(k).getAsJsonObject();
            if (s(a, "class_number").equals(no)) out.add(a);
        }
        return out;
    }
}
