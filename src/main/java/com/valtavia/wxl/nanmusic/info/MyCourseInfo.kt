package com.valtavia.wxl.nanmusic.info

/**
 * A course, paper or material of MY_INFO_URL. type is set locally by each screen (is_vip, or a buy flag).
 */
class MyCourseInfo {
    var id = 0
    var title = ""
    var icon_path = ""
    var star = 0
    var mark_number = ""
    var num_people = ""
    var price = ""
    var vip_price = ""
    var lv = 0
    var score = ""
    var type = 0
}
