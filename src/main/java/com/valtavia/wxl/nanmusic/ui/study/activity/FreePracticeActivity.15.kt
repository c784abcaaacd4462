package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.DatikaInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.DatikaAdapter
import com.wt.weiutils.listener.ItemClickListener
import kotlinx.android.synthetic.main.dialog_datika.view.*

class FreePracticeActivity : ProActivity() {
    private var dialog_tips: Dialog? = null

    override fun setContentView() = R.layout.ui_test_question

    // Opens a dialog listing topics grouped into four sections; tapping a topic loads it and
    // closes the dialog.
    private fun dialogDatika(info: DatikaInfo) {
        val tipsView = layoutInflater.inflate(R.layout.dialog_datika, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent window background lets the inflated layout's own shape show.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // AlertDialog installs its own layout when first shown, so the custom view is set after
        // show() to replace it.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(tipsView)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        //固定对话框的大小
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.y = display.height//设置Dialog距离底部的距离
        lp.width = display.width//设置宽度
        dialog_tips!!.window!!.attributes = lp//将属性设置给窗体

        // Sections are only ever made visible here, so an empty type keeps the layout's default
        // visibility.
        if (info.topic_info.type1.size > 0) {
            tipsView.linear_pan.visibility = View.VISIBLE
        }
        if (info.topic_info.type2.size > 0) {
            tipsView.linear_dan.visibility = View.VISIBLE
        }
        if (info.topic_info.type3.size > 0) {
            tipsView.linear_tian.visibility = View.VISIBLE
        }
        if (info.topic_info.type4.size > 0) {
            tipsView.linear_ting.visibility = View.VISIBLE
        }

        val list1 = info.topic_info.type1
        // Six topics per row, so 14 topics fill 3 rows.
        tipsView.recycler_pan.layoutManager = GridLayoutManager(this, 6)
        val adapterItem1 = DatikaAdapter(this, list1)
        tipsView.recycler_pan.adapter = adapterItem1
        adapterItem1.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // A non-zero text_tag sets make_id and fetches via getReview(); zero sets topic_id
                // and fetches via getInfo_2(). initAdapter() runs before either fetch.
                if (text_tag != 0) {
                    // position indexes the same list handed to this adapter, and its elements are
                    // read as Type1Bean in all four sections.
                    make_id = (list1[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = (list1[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getInfo_2()
                }
                // Dismissed only after the fetch has started, so the dialog never stays open over
                // the newly selected topic.
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val list2 = info.topic_info.type2
        tipsView.recycler_dan.layoutManager = GridLayoutManager(this, 6)
        val adapterItem2 = DatikaAdapter(this, list2)
        tipsView.recycler_dan.adapter = adapterItem2
        adapterItem2.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (text_tag != 0) {
                    make_id = (list2[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = (list2[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getInfo_2()
                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val list3 = info.topic_info.type3
        tipsView.recycler_tian.layoutManager = GridLayoutManager(this, 6)
        val adapterItem3 = DatikaAdapter(this, list3)
        tipsView.recycler_tian.adapter = adapterItem3
        adapterItem3.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (text_tag != 0) {
                    make_id = (list3[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = (list3[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getInfo_2()
                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val list4 = info.topic_info.type4
        tipsView.recycler_ting.layoutManager = GridLayoutManager(this, 6)
        val adapterItem4 = DatikaAdapter(this, list4)
        tipsView.recycler_ting.adapter = adapterItem4
        adapterItem4.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (text_tag != 0) {
                    make_id = (list4[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = (list4[position] as DatikaInfo.TopicInfoBean.Type1Bean).topic_id
                    initAdapter()
                    getInfo_2()
                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        // Prints the total topic count and score, e.g. count 20 and score 100 give "共 20 题，100分".
        tipsView.text_datika_content.text = "共 ${info.count} 题，${info.score}分"
        tipsView.text_shou_datika.setOnClickListener {
            dialog_tips!!.dismiss()
        }
    }
}
