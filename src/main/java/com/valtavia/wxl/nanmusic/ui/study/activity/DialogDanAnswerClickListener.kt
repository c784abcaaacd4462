/*
 * Marks the entry at tag_position with the code "101", but only when that slot already holds an
 * answer. Type 1 uses jianDan and arrayList. Every other type uses the last element of the array
 * in jianDuo and arrayListDuo. The stored text is answer, a comma, then answer1.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.view.View

import com.valtavia.wxl.nanmusic.info.AnswerInfo2

import kotlin.jvm.internal.Ref

class DialogDanAnswerClickListener(
    private val activity: FreePracticeActivity,
    private val type: Int,
    private val tag_position: Ref.IntRef,
    private val answer1: Ref.ObjectRef<Any?>,
    private val answer: Ref.ObjectRef<Any?>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (type == 1) {
            if (activity.jianDan.optString(tag_position.element) != "") {
                // answer1 must be set before the put below, because its value is joined into the
                // stored text. If optString returns an empty string, nothing changes.
                answer1.element = "101"
                activity.arrayList.get(tag_position.element).id = "101"
                activity.jianDan.put(
                    tag_position.element,
                    answer.element as String? + "," + answer1.element as String?
                )
                activity.redrawWu(2)
            }
        } else {
            // Both checks guard the read of the last index: an empty array or an empty last string
            // skips the update. put at length-1 overwrites that last element instead of adding
            // one.
            if (activity.jianDuo.getJSONArray(tag_position.element).length() > 0) {
                if (activity.jianDuo.getJSONArray(tag_position.element).getString(
                        activity.jianDuo.getJSONArray(tag_position.element).length() - 1
                    ) != ""
                ) {
                    answer1.element = "101"
                    activity.arrayListDuo.get(tag_position.element).id = "101"
                    //多选时记录答案
                    activity.jianDuo.getJSONArray(tag_position.element).put(
                        activity.jianDuo.getJSONArray(tag_position.element).length() - 1,
                        answer.element as String? + "," + answer1.element as String?
                    )
                    activity.redrawDuo(2, AnswerInfo2())
                }
            }
        }
    }
}
