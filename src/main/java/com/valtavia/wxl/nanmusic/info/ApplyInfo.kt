package com.valtavia.wxl.nanmusic.info

/**
 * One group of APPLY_LIST_URL: the day and the student applications of that day.
 */
class ApplyInfo {
    var get_time = ""
    var info = ArrayList<InfoBean>()

    class InfoBean {
        var id = 0
        var icon_path = ""
        var username = ""
        /** 1 pending; ApplyActivity writes the reviewed status back here. */
        var status = 0
    }
}
