// Stand-in replacement for com.contrarywind.interfaces.IPickerViewData (as bundled in com.wt.weiutils): only the members this app calls.
package com.wt.weiutils.contrarywind.interfaces;

/** 选择器里显示的文字 */
public interface IPickerViewData {
    String getPickerViewText();
}
