package com.valtavia.wxl.nanmusic.info

/**
 * A claimable coupon of COUPON_LING_URL. The amount key is price here (coupon_price elsewhere).
 */
class CouponInfo {
    var id = 0
    var type = 0
    var is_receive = 0
    var price = ""
    var maxprice = ""
    var end_time = ""
    var typename = ""
}
