package com.valtavia.wxl.nanmusic.info

/**
 * CASH_RECORD_URL: totals and the withdrawals (status 0 pending, 1 done, 2 failed with content as the reason).
 */
class CashRecordInfo {
    var total = ""
    var money = ""
    var list = ArrayList<ListBean>()

    class ListBean {
        var status = 0
        var content = ""
        var money = ""
        var create_time = ""
    }
}
