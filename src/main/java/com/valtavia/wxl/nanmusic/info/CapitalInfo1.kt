package com.valtavia.wxl.nanmusic.info

/**
 * A row of CAPITAL_DETAIL_URL1 (user money): use 1 income, 2 outgoing.
 */
class CapitalInfo1 {
    var use = 0
    var money = "0"
    var create_time = ""
    var type_name = ""
}
