package com.valtavia.wxl.nanmusic.info

/**
 * A row of CAPITAL_DETAIL_URL (teacher money): type 1 income, 2 outgoing; flo_type 1 a student purchase.
 */
class CapitalInfo {
    var type = 0
    var money = "0"
    var create_time = ""
    var flo_type = 0
}
