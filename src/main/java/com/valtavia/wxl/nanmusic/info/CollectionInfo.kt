package com.valtavia.wxl.nanmusic.info

/**
 * A collected course (type 1) or paper (type 3) of MY_COLLECTION_URL. admin_id is set locally to the reply's is_vip.
 */
class CollectionInfo {
    var id = 0
    var title = ""
    var star = 0
    var price = ""
    var vip_price = ""
    var mark_number = ""
    var icon_path = ""
    var lv = 0
    var is_buy = 0
    var admin_id = 0
}
