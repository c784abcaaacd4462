package com.valtavia.wxl.nanmusic.info

/**
 * PAPER_LIST_URL: a page of exam papers. pid is overwritten locally with is_vip; is_collection is kept in step locally.
 */
class PaperInfo {
    var is_vip = 0
    var examInfo = ArrayList<ExamInfoBean>()

    class ExamInfoBean {
        var id = 0
        var name = ""
        var lv = 0
        var score = ""
        var is_collection = 0
        var is_buy = 0
        var is_free = 0
        var price = ""
        var vip_price = ""
        var pid = 0
    }
}
