package com.valtavia.wxl.nanmusic.info

/**
 * A general row: feedback and material types (id, title), recharge options (id, money, num, status),
 * purchases (icon_path, create_time, pay_price, title), exam groups (id, title, count), an uploaded
 * image (id, imgurl), or one staff cell of FreePracticeActivity (id = duration code, linktype, y).
 */
class MessageInfo {
    var id = ""
    var title = ""
    var imgurl = ""
    var money = "0"
    var num = ""
    /** 1 = the chosen recharge option. */
    var status = 0
    var icon_path = ""
    var create_time = ""
    var pay_price = ""
    var count = ""
    /** 1 = the selected staff cell. */
    var linktype = 0
    /** The note's offset on the staff, in px. */
    var y = 0
}
