package com.valtavia.wxl.nanmusic.info

/**
 * GET_DATIKA_URL (answer card): the questions of the set in four sections, all of one cell type.
 */
class DatikaInfo {
    var count = ""
    var score = ""
    var topic_info = TopicInfoBean()

    class TopicInfoBean {
        var type1 = ArrayList<Type1Bean>()
        var type2 = ArrayList<Type1Bean>()
        var type3 = ArrayList<Type1Bean>()
        var type4 = ArrayList<Type1Bean>()

        /** status 1 = answered. */
        class Type1Bean {
            var topic_id = 0
            var number = ""
            var status = 0
        }
    }
}
