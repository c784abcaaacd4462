package com.valtavia.wxl.nanmusic.info

import com.google.gson.annotations.SerializedName

/**
 * A feedback of FEEDBACK_MY_URL: status 1 pending, 2 in hand, 3 answered (returnX is the answer).
 * imgurl holds paths below Config.IP_IMG.
 */
class FeedbackInfo {
    var status = 0
    @SerializedName("return")
    var returnX = ""
    var create_time = ""
    var category = ""
    var content = ""
    var imgurl = ArrayList<String>()
}
