/*
 * Data item for a picker wheel that shows its title as the entry text.
 */
package com.valtavia.wxl.nanmusic.info

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData

data class AddressInfoPO(
    val id: String,
    val title:String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return title
    }
}
