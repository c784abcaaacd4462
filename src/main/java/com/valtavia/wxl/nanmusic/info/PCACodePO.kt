/*
 * Top-level picker entry holding its CCodePO children, making a three-level tree.
 */
package com.valtavia.wxl.nanmusic.info

data class PCACodePO(
    val id: String,
    val title:String,
    val two_list:List<CCodePO>
)
