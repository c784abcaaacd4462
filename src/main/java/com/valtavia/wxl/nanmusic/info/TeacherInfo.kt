package com.valtavia.wxl.nanmusic.info

/**
 * TEACHER_INFO_URL: the teacher's class code, whether new applications wait (new_msg != 0) and the students.
 */
class TeacherInfo {
    var class_nnumber = ""
    var new_msg = 0
    var stuList = ArrayList<StuListBean>()

    class StuListBean {
        var id = 0
        var icon_path = ""
        var mobile = ""
        var username = ""
    }
}
