package com.valtavia.wxl.nanmusic.info

/**
 * VIP_INFO_URL (userInfo, myVip, vipContent) and VIP_INFO_URL1 (userInfo, content, coupon, vip_price).
 * myVip is null for a user who never was VIP; it is read only when is_vip != 0.
 */
class VipInfo {
    var userInfo = UserInfoBean()
    var myVip = MyVipBean()
    var vipContent = ""
    var content = ""
    var coupon = ArrayList<CouponBean>()
    /** The VIP plans (a list here, not a price). */
    var vip_price = ArrayList<VipPriceBean>()

    class UserInfoBean {
        var head_icon = ""
        var username = ""
        var is_vip = 0
        var money = "0"
    }

    class MyVipBean {
        /** Seconds. */
        var end_time = 0L
    }

    /** Also the coupon type of CourseBuyInfo; user_status is the local selection mark (1 chosen). */
    class CouponBean {
        var id = 0
        var type = 0
        var coupon_price = "0"
        var maxprice = ""
        var end_time = ""
        var typename = ""
        var user_status = 0
    }

    /** sort is the local selection mark (1 chosen). */
    class VipPriceBean {
        var id = 0
        var price = ""
        var month = ""
        var sort = 0
    }
}
