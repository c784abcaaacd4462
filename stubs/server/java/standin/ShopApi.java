// Stand-in for the app's backend: VIP, coupons, checkout, orders, payment, wallet and withdrawals.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.StandInServer.*;

class ShopApi {
    static void routes() {
        on("/vip/vip", b -> {
            JsonObject u = me(b);
            return ok(obj("userInfo", pick(who(u), "head_icon", "username", "is_vip"),
                    "myVip", vip(u) == 1 ? obj("end_time", (long) d(u, "vip_end")) : null, "vipContent", s(db, "vip_content")));
        });
        on("/vip/vipinfo", b -> {
            JsonObject u = me(b);
            return ok(obj("userInfo", who(u), "content", vip(u) == 1 ? "VIP会员至" + day((long) d(u, "vip_end") * 1000) + "到期，续费时间顺延" : "",
                    "coupon", coupons(u, Double.MAX_VALUE), "vip_price", list("vip_plans")));
        });
        on("/usermember/chongzhi", b -> ok(list("recharge")));

        // 优惠券
        on("/coupon/coupon", b -> {
            JsonObject u = me(b);
            JsonArray out = new JsonArray();
            for (JsonElement e : list("coupons")) {
                JsonObject t = e.getAsJsonObject(), c = pick(t, "id", "type", "price", "maxprice", "end_time", "typename");
                c.addProperty("is_receive", mine(u, i(t, "id")) == null ? 0 : 1);
                out.add(c);
            }
            return ok(out);
        });
        on("/coupon/add_coupon", b -> {
            JsonObject u = me(b), t = must("coupons", b, "coupon_id");
            if (mine(u, i(t, "id")) != null) throw fail("已领取过该优惠券");
            push(arr(u, "coupons"), obj("id", i(t, "id"), "is_use", 0, "get_time", today()));
            return ok("领取成功", new JsonObject());
        });
        on("/coupon/my_coupon", b -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(me(b), "coupons")) {
                JsonObject c = e.getAsJsonObject(), t = byId("coupons", i(c, "id"));
                if (i(c, "is_use") == i(b, "is_use")) group(out, s(c, "get_time")).add(obj("type", i(t, "type"), "is_use", i(c, "is_use"), "coupon_price", s(t, "price"),
                        "maxprice", s(t, "maxprice"), "end_time", s(t, "end_time"), "typename", s(t, "typename")));
            }
            return ok(out);
        });

        // 结算页
        on("/course/course_buy", b -> {
            JsonObject u = me(b), c = must("courses", b, "course_id");
            return ok(buy(u, price(u, 1, c), "course", pick(c, "title", "x_icon_path", "price", "vip_price")));
        });
        on("/course/catalog_buy", b -> {
            JsonObject u = me(b), c = must("courses", b, "course_id"), cat = StudyApi.CATALOG.get(i(b, "catalog_id"));
            if (cat == null) throw fail("章节不存在");
            JsonObject d = buy(u, price(u, 4, cat), "course", pick(c, "title", "x_icon_path", "price", "vip_price"));
            d.addProperty("title", s(cat, "title"));
            return ok(d);
        });
        on("/exam/exam_order", b -> {
            JsonObject u = me(b), e = must("exams", b, "exam_id"), x = pick(e, "id", "name", "price", "vip_price");
            x.addProperty("priceX", s(e, "price"));
            return ok(buy(u, price(u, 5, e), "exam", x));
        });
        on("/paper/paper_buy", b -> {
            JsonObject u = me(b), p = must("papers", b, "paper_id"), x = pick(p, "id", "title", "price", "vip_price");
            x.addProperty("titleX", s(p, "title"));
            x.addProperty("priceX", s(p, "price"));
            x.addProperty("x_icon_path", s(p, "icon_path"));
            return ok(buy(u, price(u, 3, p), "paper", x));
        });
        on("/order/get_gold", b -> {
            JsonObject u = me(b);
            return ok(obj("dk_gold", dk(u, d(b, "price")), "my_gold", String.valueOf(i(u, "gold"))));
        });

        // 下单、支付、订单
        on("/order/create_order", b -> {
            JsonObject u = me(b);
            int type = i(b, "type"), cid = i(b, "coupon_id");
            JsonObject it = item(type, i(b, "type_id"));
            if (it == null) throw fail("商品不存在");
            double total = price(u, type, it), cp = 0;
            if (cid != 0) {
                JsonObject c = mine(u, cid), t = byId("coupons", cid);
                if (c == null || i(c, "is_use") != 0) throw fail("优惠券不可用");
                if (total < d(t, "maxprice")) throw fail("未满足优惠券使用条件");
                cp = d(t, "price");
            }
            double dk = Math.min(d(b, "dikou_price"), Math.min(i(u, "gold") / 100.0, Math.max(0, total - cp)));
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
            String desc = type == 2 ? "VIP会员" + s(it, "month") + "个月" : type == 6 ? "余额充值" : title(it);
            list("orders").add(obj("order_number", no, "user_id", i(u, "id"), "type", type, "type_id", i(it, "id"),
                    "total_price", money(total), "coupon_id", cid, "coupon_price", money(cp), "dikou_price", money(dk),
                    "pay_price", money(Math.max(0, total - cp - dk)), "status", 0, "create_time", now(), "desc", desc));
            return ok("下单成功", obj("order_number", no, "pay_price", money(Math.max(0, total - cp - dk))));
        });
        on("/pay/pay", b -> {
            JsonObject u = me(b), o = order(u, s(b, "order_number"));
            if (i(o, "status") == 1) throw fail("订单已支付");
            int type = i(b, "pay_type");
            double pay = d(o, "pay_price");
            if (type == 3 && pay > d(u, "money") + 1e-9) throw fail("余额不足");
            // 微信、支付宝是计费服务，订单不到账；余额与 0 元订单当场完成
            boolean done = type == 3 || pay < 0.005;
            if (done) {
                if (type == 3 && pay > 0) flow(u, -pay, 2, "余额支付");
                finish(u, o);
            }
            String no = s(o, "order_number");
            // Alipay and WeChat Pay both check the sign field of app payment parameters, so the
            // fixed sign text here cannot start a real payment. A backend that signs these
            // parameters with its merchant key would produce parameters those services accept. The
            // client gets data shaped like a payment request, but no money moves.
            Object data = type == 1 ? "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + s(o, "pay_price") + "&sign=standin"
                    : type == 2 ? obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + no, "package", "Sign=WXPay",
                    "noncestr", "n" + seq, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "standin")
                    : new JsonObject();
            return ok(done ? "支付成功" : "请在支付应用中完成支付", data);
        });
        on("/order/order_list", b -> {
            JsonObject u = me(b);
            JsonArray out = new JsonArray();
            for (int k = list("orders").size() - 1; k >= 0; k--) {
                JsonObject o = list("orders").get(k).getAsJsonObject();
                if (i(o, "user_id") == i(u, "id") && i(o, "status") == 1 && i(o, "type") == i(b, "type") && i(o, "is_del") == 0) out.add(view(u, o));
            }
            return ok(page(out, b));
        });
        on("/order/order_details", b -> {
            JsonObject u = me(b);
            return ok(view(u, order(u, s(b, "order_number"))));
        });
        on("/order/del_order", b -> {
            // 删除只把订单从列表里隐藏，买过的仍算买过
            order(me(b), s(b, "order_number")).addProperty("is_del", 1);
            return ok("删除成功", new JsonObject());
        });

        // 钱包、提现
        on("/teacher/my_wallet", b -> {
            JsonObject u = me(b);
            return ok(obj("money", money(d(u, "money")), "is_teacher", i(u, "teacher_status") == 1 ? 1 : 0));
        });
        on("/teacher/money_list", b -> ok(flows(b, "type")));
        on("/usermember/my_money_list", b -> ok(flows(b, "use")));
        on("/teacher/get_cash", b -> {
            JsonObject u = me(b);
            return ok(obj("is_wx_openid", s(u, "wx_openid").isEmpty() ? 0 : 1, "text", s(db, "cash_text"), "money", money(d(u, "money")),
                    "t_money", s(db, "t_money"), "wx_name", s(u, "wx_name").isEmpty() ? s(u, "username") : s(u, "wx_name")));
        });
        on("/teacher/sub_cash", b -> {
            JsonObject u = me(b);
            double m = d(b, "money");
            if (m < d(db, "t_money")) throw fail("最低提现" + s(db, "t_money") + "元");
            if (m > d(u, "money") + 1e-9) throw fail("提现金额不足");
            if (s(u, "wx_openid").isEmpty()) throw fail("请先绑定微信");
            flow(u, -m, 2, "提现");
            push(arr(u, "cash"), obj("status", 0, "content", "审核中", "money", money(m), "create_time", now()));
            return ok("提现申请已提交", new JsonObject());
        });
        on("/teacher/cash_list", b -> {
            JsonObject u = me(b);
            double wait = 0, done = 0;
            for (JsonElement e : arr(u, "cash")) {
                int st = i(e.getAsJsonObject(), "status");
                if (st == 0) wait += d(e.getAsJsonObject(), "money");
                if (st == 1) done += d(e.getAsJsonObject(), "money");
            }
            return ok(obj("total", money(wait), "money", money(done), "list", page(arr(u, "cash"), b)));
        });
    }

    static JsonObject who(JsonObject u) {
        return obj("head_icon", url(s(u, "head")), "username", s(u, "username"), "is_vip", vip(u), "money", money(d(u, "money")));
    }

    /** 四个结算页共用的回复 */
    static JsonObject buy(JsonObject u, double total, String key, JsonObject thing) {
        return obj("is_vip", vip(u), "price", money(total), key, thing, "coupon", coupons(u, total),
                "gold", obj("my_money", money(d(u, "money")), "dk_gold", dk(u, total), "my_gold", String.valueOf(i(u, "gold"))));
    }

    /** 金币抵扣：1 金币 = 0.01 元，最多抵到 0 元 */
    static double dk(JsonObject u, double price) {
        return Math.floor(Math.min(i(u, "gold") / 100.0, Math.max(0, price)) * 100) / 100;
    }

    /** 可用优惠券（满 maxprice 才可用） */
    static JsonArray coupons(JsonObject u, double price) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(u, "coupons")) {
            JsonObject t = byId("coupons", i(e.getAsJsonObject(), "id"));
            if (i(e.getAsJsonObject(), "is_use") == 0 && d(t, "maxprice") <= price) {
                JsonObject c = pick(t, "id", "type", "maxprice", "end_time", "typename");
                c.addProperty("coupon_price", s(t, "price"));
                out.add(c);
            }
        }
        return out;
    }

    static JsonObject mine(JsonObject u, int couponId) {
        for (JsonElement e : arr(u, "coupons")) if (i(e.getAsJsonObject(), "id") == couponId) return e.getAsJsonObject();
        return null;
    }

    /** 订单类型：1 课程 2 VIP 3 资料 4 章节 5 试卷 6 充值 */
    static JsonObject item(int type, int id) {
        String[] lists = {"", "courses", "vip_plans", "papers", "", "exams", "recharge"};
        if (type == 4) return StudyApi.CATALOG.get(id);
        return type > 0 && type < lists.length ? byId(lists[type], id) : null;
    }

    static double price(JsonObject u, int type, JsonObject it) {
        if (type == 1 || type == 3 || type == 5) return d(it, vip(u) == 1 ? "vip_price" : "price");
        return d(it, type == 6 ? "money" : "price");
    }

    static String title(JsonObject it) { return it.has("name") ? s(it, "name") : s(it, "title"); }

    static JsonObject order(JsonObject u, String no) {
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "order_number").equals(no) && i(o, "user_id") == i(u, "id")) return o;
        }
        throw fail("订单不存在");
    }

    static JsonObject view(JsonObject u, JsonObject o) {
        JsonObject v = pick(o, "order_number", "create_time", "total_price", "pay_price", "desc", "coupon_id", "coupon_price", "dikou_price");
        int type = i(o, "type");
        JsonObject it = item(type, i(o, "type_id"));
        String icon = s(it, "x_icon_path") + s(it, "icon_path");
        v.add("info", obj("id", i(o, "type_id"), "title", title(it), "name", title(it), "x_icon_path", icon, "imgurl", icon,
                "is_comment", type == 1 ? StudyApi.commentOf(u, i(o, "type_id")) : 0));
        return v;
    }

    static boolean bought(JsonObject u, int type, int id) {
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "user_id") == i(u, "id") && i(o, "status") == 1 && i(o, "type") == type && i(o, "type_id") == id) return true;
        }
        return false;
    }

    /** 订单到账后的效果 */
    static void finish(JsonObject u, JsonObject o) {
        o.addProperty("status", 1);
        if (i(o, "coupon_id") != 0) mine(u, i(o, "coupon_id")).addProperty("is_use", 1);
        int g = (int) Math.round(d(o, "dikou_price") * 100);
        if (g > 0) gold(u, -g, "购买抵扣");
        int type = i(o, "type");
        JsonObject it = item(type, i(o, "type_id"));
        if (type == 1) add(arr(u, "courses"), i(it, "id"));
        if (type == 2) {
            double from = Math.max(System.currentTimeMillis() / 1000.0, d(u, "vip_end"));
            u.addProperty("vip_end", (long) from + i(it, "month") * 30L * 86400);
        }
        if (type == 6) flow(u, d(it, "money") + d(it, "num"), 0, "余额充值");
        System.out.println("[standin] order paid: " + s(o, "order_number"));
    }

    static void gold(JsonObject u, int n, String title) {
        u.addProperty("gold", i(u, "gold") + n);
        push(arr(u, "gold_log"), obj("type", n > 0 ? 1 : 2, "gold", Math.abs(n), "create_time", now(), "remark_title", title));
    }

    /** 资金流水：use/type 1 收入 2 支出；flo_type 1 学员购课 2 提现 */
    static void flow(JsonObject u, double m, int flo, String name) {
        u.addProperty("money", money(d(u, "money") + m));
        int t = m > 0 ? 1 : 2;
        push(arr(u, "money_log"), obj("use", t, "type", t, "money", money(Math.abs(m)), "create_time", now(), "flo_type", flo, "type_name", name));
    }

    static JsonArray flows(JsonObject b, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(me(b), "money_log")) if (i(b, key) == 0 || i(e.getAsJsonObject(), key) == i(b, key)) out.add(e);
        return page(out, b);
    }
}
