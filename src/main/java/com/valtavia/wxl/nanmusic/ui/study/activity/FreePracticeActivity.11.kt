package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo2
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.BigJianAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class FreePracticeActivity: ProActivity() {

    var arrayListDuo = ArrayList<MessageInfo>()

    var jian_answer = JSONArray()
    var wen_answer = JSONArray()

    internal fun checkLabeel1(type: Int, info1: AnswerInfo2) {
        // Old views are removed first so repeated calls don't stack duplicates.
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()
        showDuo(type, info1)
    }

    lateinit var jian_info: JIanInfo
    var dialog_tips: Dialog? = null
    private fun dialogBig(image_icon: ImageView, tag: Int, linear_all: LinearLayout) {
        // Index of the key group currently shown, shared with the tab listeners
        val postion = Ref.IntRef()
        postion.element = 0
        var view = layoutInflater.inflate(R.layout.dialog_big_jian, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is shown before setContentView because an AlertDialog builds its own layout
        // on show, which would otherwise replace the custom view.
        dialog_tips!!.show()

        var defaultDisplay = windowManager.defaultDisplay
        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        dialog_tips!!.window!!.setDimAmount(0f)

        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)//此处随便对话框的关闭，true为点击后关闭，false为不自动关闭
        var set = dialog_tips!!.window!!.attributes
        set.width = defaultDisplay.width
        set.y = defaultDisplay.height

        dialog_tips!!.window!!.attributes = set


        // The row turns green while its keyboard is open; closing with text_big_shou sets it back
        // to grey.
        linear_all.setBackgroundResource(R.drawable.btn_green5_line5)

        var allList = jian_info.jianpan2

        var view1 = view.findViewById<RecyclerView>(R.id.recycler_jian_big)
        view1.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this,7)

        var newList = ArrayList<JIanInfo.Jianpan2Bean>()
        // The list starts empty, and updateDataClear fills it with the first group.
        var setAdapter = BigJianAdapter(this ,newList)
        var view2 = view.findViewById<RecyclerView>(R.id.recycler_jian_big)
        view2.adapter = setAdapter


        var scroll = view.findViewById<NestedScrollView>(R.id.scroll)
        scroll.visibility = View.GONE

        setAdapter.updateDataClear(allList[postion.element])

        setAdapter.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {
            }

            override fun onItemClick(position: Int) {
                // Reads postion.element at tap time so the pick comes from the group shown then,
                // not the one shown when the dialog opened.
                answer = allList[postion.element][position].id.toString()
                Glide.with(this@FreePracticeActivity).load(Uri.parse(allList[postion.element][position].url)).into(image_icon)
                // JSONArray.put(index, value) pads any gap before tag with nulls, so each answer
                // stays at its own slot.
                jian_answer.put(tag, answer)
            }
        })

        dialog_tips!!.setOnDismissListener(DialogBig2(linear_all))
        var view5 = view.findViewById<FlexboxLayout>(R.id.flex_jian_answer)
        view5.removeAllViews()
        // Index 4 is fixed, so this row always shows the fifth key group whatever tab is selected,
        // and jianpan2 must hold at least five groups.
        for (i in 0 until allList[4].size) {
            var view = LayoutInflater.from(this!!).inflate(R.layout.item_big, null)
            Glide.with(this@FreePracticeActivity).asBitmap().load(Uri.parse(allList[4][i].url)).into(DialogBig3(view))
            Glide.with(this@FreePracticeActivity).load(Uri.parse(allList[4][i].url)).into(view.findViewById<ImageView>(R.id.image_big_icon))
            // The tag keeps this icon's index in the row so the click handler can read it back.
            view.findViewById<ImageView>(R.id.image_big_icon).tag = i
            view.findViewById<ImageView>(R.id.image_big_icon).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    var view1 = view.findViewById<ImageView>(R.id.image_big_icon)
                    var tags = view1.tag.toString().toInt()
                    answer = allList[postion.element][tags].id.toString()
                    Glide.with(this@FreePracticeActivity).load(Uri.parse(allList[postion.element][tags].url)).into(image_icon)
                    jian_answer.put(tag, answer)
                }
            })
            view5.addView(view)
        }
        view.findViewById<MediumTextView>(R.id.text_jiben).setOnClickListener(DialogBig5(postion, setAdapter, allList, view))
        view.findViewById<MediumTextView>(R.id.text_yipai).setOnClickListener(DialogBig6(postion, setAdapter, allList, view))
        view.findViewById<MediumTextView>(R.id.text_liang).setOnClickListener(DialogBig7(postion, setAdapter, allList, view))
        view.findViewById<MediumTextView>(R.id.text_xiu).setOnClickListener(DialogBig8(postion, setAdapter, allList, view))
        view.findViewById<MediumTextView>(R.id.text_change).setOnClickListener(DialogBig9(postion, view, setAdapter, allList))
        //        text_big_shou关闭
        view.findViewById<MediumTextView>(R.id.text_big_shou).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
                dialog_tips!!.dismiss()
            }
        })
        view.findViewById<LinearLayout>(R.id.linear_big_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                answer = ""
                // Deleting writes an empty string instead of removing the entry, so later answers
                // keep their slots.
                jian_answer.put(tag, answer)
                image_icon.setImageResource(0)
            }
        })
        view.findViewById<LinearLayout>(R.id.linear_big_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Dismissing first runs the DialogBig2 dismiss listener before the answers are
                // reset.
                dialog_tips!!.dismiss()
                answer = ""
                // Clearing drops every stored answer, and showAllData(0) then rebuilds the screen
                // from them.
                jian_answer = JSONArray()
                showAllData(0)
            }
        })
    }

    var jianDuo = JSONArray()

}
