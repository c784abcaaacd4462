package com.valtavia.wxl.nanmusic.info

/**
 * A news item (NEWS_LIST_URL, NEWS_DETAIL_URL, MY_COLLECTION_URL types 2 and 4) or a news comment
 * (NEWS_COMMENT_LIST_URL). The icon comes as iconurl, icon_path or icon_url depending on the reply.
 */
class NewsInfo {
    var id = 0
    var title = ""
    var create_time = ""
    /** HTML in the detail, the text in a comment. */
    var content = ""
    var iconurl = ""
    var icon_path = ""
    var icon_url = ""
    var iszan = 0
    var iscollection = 0
    var collection = 0
    var zan = 0
    var comment = 0
    var username = ""
    /** 1 = the user may delete this comment. */
    var iscandel = 0
}
