package com.valtavia.wxl.nanmusic.info

/**
 * INDEX_URL (study home): banners, course categories, the free and paid rows and the hot courses.
 */
class IndexInfo {
    var is_teacher = 0
    var is_vip = 0
    var ad = ArrayList<AdBean>()
    var course_category = ArrayList<CourseCategoryBean>()
    var free = ArrayList<RecommendBean>()
    var hot = ArrayList<HotBean>()
    var pay = ArrayList<HotBean>()

    /** type: 1 course, 2 news, 3 data paper, 4 web page; type_id is the id opened. */
    class AdBean {
        var imgurl = ""
        var type = 0
        var type_id = 0
        var url = ""
    }

    class CourseCategoryBean {
        var id = 0
        var title = ""
        var icon_url = ""
    }

    class RecommendBean {
        var id = 0
        var title = ""
        var icon_path = ""
    }

    /** hot rows show x_icon_path, pay rows icon_path. admin_id is set locally to is_vip. */
    class HotBean {
        var id = 0
        var title = ""
        var x_icon_path = ""
        var icon_path = ""
        var mark_number = ""
        var star = 0
        var price = ""
        var vip_price = ""
        var admin_id = 0
    }
}
