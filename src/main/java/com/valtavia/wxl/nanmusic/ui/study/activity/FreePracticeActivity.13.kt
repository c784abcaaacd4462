package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.AnswerInfo2
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.PinJianAdapter
import com.wt.weiutils.listener.ItemClickListener
import org.json.JSONArray

class FreePracticeActivity : ProActivity() {
    /**
     * jian_info and info are lateinit and must be assigned before dialogDan runs. Reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var jian_info: JIanInfo
    lateinit var info: TopicInfo
    /**
     * Reassigned on each dialogDan call. A previously shown dialog is not dismissed here.
     */
    private var dialog_tips: Dialog? = null
    lateinit var info1 : AnswerInfo1

    /**
     * Bottom keypad for entering a note into the cell at tag. Type 1 writes the single-answer
     * state (jianDan, arrayList). Any other type writes the multi-answer state (jianDuo,
     * arrayListDuo). tag_position is a local copy, so the arrows move the target without changing
     * the caller's tag.
     */
    private fun dialogDan(tag: Int, type: Int) {
        var tag_position = tag
        var answer = ""
        var answer1 = ""
        val view = layoutInflater.inflate(R.layout.dialog_dan_jian, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // show() comes before setContentView(): AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.window!!.setDimAmount(0f)
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = dialog_tips!!.window!!.attributes

        attributes.width = defaultDisplay.width
        // Shifting y by a full screen height pushes the window down until it rests on the bottom
        // edge. The width above makes it span the whole display.
        attributes.y = defaultDisplay.height
        dialog_tips!!.window!!.attributes = attributes

        val allList = jian_info.jianpan1

        // Index of the keypad page currently shown
        var postion = 4
        var offset = 0
        var limit = 0

        // Lowest and highest page reachable with the arrows, by notation type
        if (info.topic_info.puhao == 1) {
            offset = 3
            limit = 6
        } else if (info.topic_info.puhao == 2) {
            offset = 0
            limit = 4
        } else if (info.topic_info.puhao == 3) {
            offset = 2
            limit = 6
        } else if (info.topic_info.puhao == 4) {
            offset = 2
            limit = 6
        }

        // Every key on every page is stamped with the notation type as a string. The change stays
        // on jian_info's key lists after the dialog closes.
        for (i in allList.indices) {
            for (j in allList[i].indices) {
                allList[i][j].puhao = info.topic_info.puhao.toString()
            }
        }

        // The grid has seven keys per row.
        view.findViewById<RecyclerView>(R.id.recycler_jian_dan).layoutManager = GridLayoutManager(this, 7)
        val list = ArrayList<JIanInfo.Jianpan1Bean>()
        val adapter = PinJianAdapter(this, list)
        view.findViewById<RecyclerView>(R.id.recycler_jian_dan).adapter = adapter

        adapter.updateDataClear(allList[postion])

        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (type == 1) {
                    // answer is assigned before the empty-offset check. A tap on an inert key
                    // still changes what the duration buttons append later.
                    answer = allList[postion][position].id.toString()

                    if (info.topic_info.puhao == 1) {
                        // Each notation type reads its own offset field (y, y2, y3, y4). An empty
                        // value makes the key inert: nothing is stored. "0" stores a zero offset.
                        // Any other value must name an existing dimen resource, because
                        // getIdentifier returns 0 for an unknown name and getDimension rejects id
                        // 0.
                        if (allList[postion][position].y != "") {
                            if (allList[postion][position].y !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }
                            // Putting at an index overwrites the cell's previous entry, including
                            // any ",10x" suffix. An index past the end pads the JSONArray with
                            // nulls.
                            jianDan.put(tag_position, answer)
                            checkLabeel(2)
                        }
                    } else if (info.topic_info.puhao == 2) {
                        if (allList[postion][position].y2 != "") {
                            if (allList[postion][position].y2 !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y2, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }

                            jianDan.put(tag_position, answer)
                            checkLabeel(2)
                        }
                    } else if (info.topic_info.puhao == 3) {
                        if (allList[postion][position].y3 != "") {
                            if (allList[postion][position].y3 !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y3, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }
                            jianDan.put(tag_position, answer)
                            checkLabeel(2)
                        }
                    } else if (info.topic_info.puhao == 4) {
                        if (allList[postion][position].y4 != "") {
                            if (allList[postion][position].y4 !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y4, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }
                            jianDan.put(tag_position, answer)
                            checkLabeel(2)
                        }
                    }
                } else {
                    answer = allList[postion][position].id.toString()
                    if (info.topic_info.puhao == 1) {
                        if (allList[postion][position].y != "") {
                            if (allList[postion][position].y !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }

                            // Each cell in jianDuo holds at most two notes. The first two taps
                            // append, and a third replaces the second: [a] -> [a,b] -> tap c ->
                            // [a,c]. If the array already holds more than two, the tap adds
                            // nothing.
                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }

                            checkLabeel1(2, AnswerInfo2())
                        }
                    } else if (info.topic_info.puhao == 2) {
                        if (allList[postion][position].y2 != "") {
                            if (allList[postion][position].y2 !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y2, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }

                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }

                            checkLabeel1(2, AnswerInfo2())
                        }
                    } else if (info.topic_info.puhao == 3) {
                        if (allList[postion][position].y3 != "") {
                            if (allList[postion][position].y3 !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y3, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }
                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }
                            checkLabeel1(2, AnswerInfo2())
                        }
                    } else if (info.topic_info.puhao == 4) {
                        if (allList[postion][position].y4 != "") {
                            if (allList[postion][position].y4 !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion][position].y4, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }
                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }
                            checkLabeel1(2, AnswerInfo2())
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }
        })

        // The left arrow stops at cell 0.
        view.findViewById<ImageView>(R.id.image_zuo).setOnClickListener {
            if (tag_position > 0) {
                tag_position--
                if (type == 1) {
                    // Exactly one cell has linktype 1, the one now targeted. All others are set to
                    // 0. If the list is shorter than tag_position, none is marked.
                    for (i in arrayList.indices){
                        if (i==tag_position){
                            arrayList[i].linktype = 1
                        }else{
                            arrayList[i].linktype = 0
                        }
                    }
                    checkLabeel(2)
                } else {
                    for (i in arrayListDuo.indices){
                        if (i==tag_position){
                            arrayListDuo[i].linktype = 1
                        }else{
                            arrayListDuo[i].linktype = 0
                        }
                    }
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }

        view.findViewById<ImageView>(R.id.image_you).setOnClickListener {
            // The right arrow is bounded by lattice_number, not by the list size. Writes at
            // tag_position need arrayList/arrayListDuo and jianDan/jianDuo to reach index
            // lattice_number - 1.
            if (tag_position < info.topic_info.lattice_number - 1) {
                tag_position++
                if (type == 1) {
                    for (i in arrayList.indices){
                        if (i==tag_position){
                            arrayList[i].linktype = 1
                        }else{
                            arrayList[i].linktype = 0
                        }
                    }
                    checkLabeel(2)
                } else {
                    for (i in arrayListDuo.indices){
                        if (i==tag_position){
                            arrayListDuo[i].linktype = 1
                        }else{
                            arrayListDuo[i].linktype = 0
                        }
                    }
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }

        // Duration buttons 101..105 only act once the current cell holds a note. They store
        // "note,code", for example "12,101". The note part is answer, the last key tapped in this
        // dialog, not the cell's stored value. After moving with the arrows, the code is joined to
        // that key.
        view.findViewById<LinearLayout>(R.id.linear_dan_jian1).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "101"
                    // The cell's id is overwritten with the duration code, while the answer string
                    // keeps both parts.
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    checkLabeel(2)
                }
            } else {
                // Only the last note of a multi-answer cell gets the duration: [a,b] becomes
                // [a,"b,102"] when answer is b. put(index, ...) replaces rather than appends, so
                // the two-note cap still holds.
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "101"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian2).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "102"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    checkLabeel(2)
                }
            } else {
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "102"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian3).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "103"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    checkLabeel(2)
                }
            } else {
                log("jianDuo..........." + jianDuo.length())
                log("tag_position..........." + tag_position)
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "103"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian4).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "104"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    checkLabeel(2)
                }
            } else {
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "104"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian5).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "105"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    checkLabeel(2)
                }
            } else {
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "105"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    checkLabeel1(2, AnswerInfo2())
                }
            }
        }
        // Clearing resets both the cell and the pending answer. An empty string in jianDan
        // disables the duration buttons for that cell. A fresh empty array in jianDuo makes the
        // next key append as the first note. The offset y and the id on the cell item are left as
        // they were.
        view.findViewById<LinearLayout>(R.id.linear_dan_jian6).setOnClickListener {
            answer = ""
            answer1 = ""
            if (type == 1) {
                jianDan.put(tag_position, "")
                checkLabeel(2)
            } else {
                jianDuo.put(tag_position, JSONArray())
                checkLabeel1(2, AnswerInfo2())
            }
        }
        // The page arrows keep postion within offset..limit for the current notation type.
        // updateDataClear swaps the grid to that page's keys.
        view.findViewById<ImageView>(R.id.image_dan_jian).setOnClickListener {
            if (postion > offset) {
                postion--
                adapter.updateDataClear(allList[postion])
            }
        }
        view.findViewById<ImageView>(R.id.image_dan_jia).setOnClickListener {
            if (postion < limit) {
                postion++
                adapter.updateDataClear(allList[postion])
            }
        }
    }

}
