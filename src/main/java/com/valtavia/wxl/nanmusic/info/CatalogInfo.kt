package com.valtavia.wxl.nanmusic.info

/**
 * A chapter of CATALOG_LIST_URL. void_path is the video URL ("" = none); level is local: 1 expanded, 0 collapsed.
 */
class CatalogInfo {
    var id = 0
    var course_id = 0
    var title = ""
    var is_lock = 0
    var void_path = ""
    var level = 0
}
