package com.valtavia.wxl.nanmusic.info

/**
 * DATA_LIST_URL: a page of study materials. pid is overwritten locally with is_vip.
 */
class DataInfo {
    var is_vip = 0
    var list = ArrayList<ListBean>()

    class ListBean {
        var id = 0
        var title = ""
        var icon_path = ""
        var is_buy = 0
        var price = ""
        var vip_price = ""
        var pid = 0
    }
}
