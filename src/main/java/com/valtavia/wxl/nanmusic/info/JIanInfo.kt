package com.valtavia.wxl.nanmusic.info

/**
 * The notation keypads, read from assets/keymap.json. jianpan1 (small keypad and staff notes) is a
 * list of pages; jianpan2 (big keypad) a list of groups, group 4 being the fixed linked-notes row.
 */
class JIanInfo {
    var jianpan1 = ArrayList<ArrayList<Jianpan1Bean>>()
    var jianpan2 = ArrayList<ArrayList<Jianpan2Bean>>()

    /**
     * y..y4: the note's offset on the staff for clef 1..4, as a dimen name or "0"; "" = not in that clef.
     * puhao is set by the screen to the current clef.
     */
    class Jianpan1Bean {
        var id = 0
        var y = ""
        var y2 = ""
        var y3 = ""
        var y4 = ""
        var url = ""
        var title = ""
        var puhao = ""
    }

    class Jianpan2Bean {
        var id = 0
        var url = ""
    }
}
