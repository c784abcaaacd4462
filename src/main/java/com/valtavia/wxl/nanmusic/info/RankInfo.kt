package com.valtavia.wxl.nanmusic.info

/**
 * RANK_LIST_URL: the user's rank and the ranking.
 */
class RankInfo {
    var my_num = ""
    var list = ArrayList<ListBean>()

    class ListBean {
        var username = ""
        var number = ""
    }
}
