package com.valtavia.wxl.nanmusic.info

/**
 * An order of ORDER_LIST_URL / ORDER_DETAIL_URL (VIP, course, data or paper). coupon_id 0 = no coupon.
 */
class VipOrderInfo {
    var order_number = ""
    var create_time = ""
    /** The VIP plan's title. */
    var desc = ""
    var total_price = ""
    var pay_price = ""
    var coupon_id = 0
    var coupon_price = ""
    var dikou_price = ""
    var info = InfoBean()

    /** title of a course, name of a paper. is_comment is 0 or the id of the user's comment. */
    class InfoBean {
        var id = 0
        var title = ""
        var name = ""
        var is_comment = 0
        var imgurl = ""
        var x_icon_path = ""
    }
}
