package com.valtavia.wxl.nanmusic.info

/**
 * SIGN_INFO_URL: the user's check-in streak, the points per day and a few courses to recommend.
 */
class SignInfo {
    var gold = ""
    var follow_sign_day = 0
    var total_sign_day = ""
    var sign_str = ""
    var is_vip = 0
    var is_today_sign = 0
    var sign_config = ArrayList<SignConfigBean>()
    var hot_course = ArrayList<HotCourseBean>()

    /** is_sign is set locally for the first follow_sign_day days. */
    class SignConfigBean {
        var day = ""
        var point = ""
        var is_sign = 0
    }

    /** admin_id is set locally to is_vip. */
    class HotCourseBean {
        var id = 0
        var title = ""
        var x_icon_path = ""
        var mark_number = ""
        var star = 0
        var num_people = ""
        var price = ""
        var vip_price = ""
        var admin_id = 0
    }
}
