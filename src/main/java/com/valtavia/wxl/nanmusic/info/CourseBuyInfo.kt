package com.valtavia.wxl.nanmusic.info

import com.google.gson.annotations.SerializedName

/**
 * Checkout data of COURSE_BUY_INFO_URL (course), CATALOG_BUY_URL (course, title), DATA_INFO_URL (paper)
 * and PAPER_BUY_URL (exam). price is the amount to pay before coupon and gold.
 */
class CourseBuyInfo {
    var is_vip = 0
    var price = "0"
    var title = ""
    var coupon = ArrayList<VipInfo.CouponBean>()
    var gold = GoldBean()
    var course = CourseBean()
    var paper = PaperBean()
    var exam = ExamBean()

    class GoldBean {
        var my_money = "0"
        /** Money the gold can take off. */
        var dk_gold = 0.0
        /** "0" = no gold. */
        var my_gold = "0"
    }

    class CourseBean {
        var title = ""
        var x_icon_path = ""
        var price = ""
        var vip_price = ""
    }

    class PaperBean {
        var id = 0
        @SerializedName("title")
        var titleX = ""
        @SerializedName("price")
        var priceX = ""
        var vip_price = ""
        var x_icon_path = ""
    }

    class ExamBean {
        var id = 0
        var name = ""
        @SerializedName("price")
        var priceX = ""
        var vip_price = ""
    }
}
