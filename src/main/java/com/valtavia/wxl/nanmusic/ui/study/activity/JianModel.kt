package com.valtavia.wxl.nanmusic.ui.study.activity

import com.valtavia.wxl.nanmusic.info.JIanInfo

// One key of the big keypad (jian_info.jianpan2), as the DialogBig* listeners name it.
typealias JianModel = JIanInfo.Jianpan2Bean
