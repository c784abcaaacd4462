package com.valtavia.wxl.nanmusic.info

/**
 * A group of COUPON_LIST_URL: the day the coupons were taken and the coupons.
 */
class CouponInfo1 {
    var get_time = ""
    var info = ArrayList<InfoBean>()

    class InfoBean {
        var type = 0
        var is_use = 0
        var coupon_price = ""
        var maxprice = ""
        var end_time = ""
        var typename = ""
    }
}
