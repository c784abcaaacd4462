package com.valtavia.wxl.nanmusic.info

/**
 * A row of GOLD_DETAIL_URL: type 1 gold added, 2 gold spent.
 */
class GoldDetail {
    var type = 0
    var gold = ""
    var create_time = ""
    var remark_title = ""
}
