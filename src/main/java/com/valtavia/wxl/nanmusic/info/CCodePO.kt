/*
 * Middle-level picker entry holding its own child AddressInfoPO entries.
 */
package com.valtavia.wxl.nanmusic.info

data class CCodePO(
    val id: String,
    val title:String,
    val three_list:List<AddressInfoPO>
)
