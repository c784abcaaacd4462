package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.view.Display
import android.view.View
import android.view.View.OnClickListener
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.SmallJianAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import java.util.ArrayList

class FreePracticeActivity : ProActivity() {

    lateinit var jian_info: JIanInfo
    var dialog_tips: Dialog? = null

    // Bottom dialog for picking a jian piece; the choice is stored in jian_answer at index tag.
    private fun dialogSmall(image_icon: ImageView, image_icon1: ImageView, tag: Int, linear_all: LinearLayout) {
        // Page index into jianpan1 shown first; jianpan1 must hold at least five rows, or
        // allList[4] below throws.
        var postion = 4
        var answer1 = ""
        var answer = ""
        val view = layoutInflater.inflate(R.layout.dialog_small_jian, null)
        dialog_tips = AlertDialog.Builder(this@FreePracticeActivity, R.style.Theme_AppCompat_Light_Dialog).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // setContentView follows show(), because AlertDialog builds its own layout when first
        // shown and would replace a view set before it.
        dialog_tips!!.show()
        //设置不遮挡后面内容
        dialog_tips!!.window!!.setDimAmount(0f)
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val d1: Display = windowManager.defaultDisplay // 获取屏幕宽、高用
        val p1: WindowManager.LayoutParams =dialog_tips!!.window!!.attributes // 获取对话框当前的参数值
        p1.width = d1.width // 设置宽度
        // y is set to the full display height to place the dialog at the bottom edge.
        p1.y = d1.height //设置位置
        dialog_tips!!.window!!.attributes = p1



        // Green outline marks the row being edited while the dialog is open; it goes back to grey
        // on every dismiss.
        linear_all.setBackgroundResource(R.drawable.btn_green5_line5)

        val allList: ArrayList<ArrayList<JIanInfo.Jianpan1Bean>> = jian_info.jianpan1
        val recycler_jian_small = view.findViewById<RecyclerView>(R.id.recycler_jian_small)
        recycler_jian_small.layoutManager = GridLayoutManager(this@FreePracticeActivity, 7)

        // 创建数据列表
        var list: ArrayList<JIanInfo.Jianpan1Bean> = java.util.ArrayList<JIanInfo.Jianpan1Bean>()


        // 创建适配器对象
        val itemAdapter = SmallJianAdapter(this@FreePracticeActivity, list)


        // 设置RecyclerView的适配器
        val recycler_jian_small1 = view.findViewById<RecyclerView>(R.id.recycler_jian_small)
        recycler_jian_small1.adapter = itemAdapter

        // 更新数据并通知适配器
        itemAdapter.updateDataClear(allList[postion])


        itemAdapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The grid item's id becomes the main answer; if a jian piece was picked earlier,
                // the stored value is "answer,answer1", for example id 7 after jian2 gives
                // "7,102".
                answer = allList[postion][position].id.toString()
                Glide.with(this@FreePracticeActivity)
                    .load(Uri.parse(allList[postion][position].url))
                    .into(image_icon1)
                if (answer1 != ""){
                    val asnwer_string = "$answer,$answer1"
                    jian_answer.put(tag, asnwer_string)
                }else{
                    jian_answer.put(tag, answer)
                }

            }
            override fun onLongClick(position: Int) {

            }
        })

        val text_small_shou = view.findViewById<MediumTextView>(R.id.text_small_shou)
        text_small_shou.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
                dialog_tips!!.dismiss()
            }
        })
        // Also covers a tap outside, which cancels the dialog without passing through
        // text_small_shou.
        dialog_tips!!.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
            }
        })

        val linear_jian1 = view.findViewById<LinearLayout>(R.id.linear_jian1)
        linear_jian1.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // The jian buttons act only while no grid item is picked, so the stored value has
                // an empty part before the comma, for example ",103".
                if (answer == ""){
                    answer1 = "101"
                    val asnwer_string = "$answer,$answer1"
                    jian_answer.put(tag, asnwer_string)
                    // Only one icon shows at a time, so picking a jian piece blanks the grid
                    // item's image.
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian1)
                }
            }
        })


        val linear_jian2 = view.findViewById<LinearLayout>(R.id.linear_jian2)
        linear_jian2.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "102"
                    val asnwer_string = "$answer,$answer1"
                    jian_answer.put(tag, asnwer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian2)
                }
            }
        })

        val linear_jian3 = view.findViewById<LinearLayout>(R.id.linear_jian3)
        linear_jian3.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "103"
                    val asnwer_string = "$answer,$answer1"
                    jian_answer.put(tag, asnwer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian3)
                }

            }
        })

        val linear_jian4 = view.findViewById<LinearLayout>(R.id.linear_jian4)
        linear_jian4.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "104"
                    val asnwer_string = "$answer,$answer1"
                    jian_answer.put(tag, asnwer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian4)
                }


            }
        })

        val linear_jian5 = view.findViewById<LinearLayout>(R.id.linear_jian5)
        linear_jian5.setOnClickListener(object  : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "105"
                    val asnwer_string = "$answer,$answer1"
                    jian_answer.put(tag, asnwer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian5)
                }

            }
        })

        val linear_jian6 = view.findViewById<LinearLayout>(R.id.linear_jian6)
        linear_jian6.setOnClickListener(object  : OnClickListener{
            override fun onClick(v: View?) {
                // This button clears both picks and both icons, and stores an empty string for
                // tag, which lets the jian buttons work again.
                answer = ""
                answer1 = ""
                jian_answer.put(tag, "")
                image_icon.setImageResource(0)
                image_icon1.setImageResource(0)



            }
        })

        val image_jian_jian = view.findViewById<ImageView>(R.id.image_jian_jian)
        image_jian_jian.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Paging is kept within 0 and allList.size - 1, and each step swaps the whole grid
                // to that row.
                if (postion > 0){
                    postion--
                    itemAdapter.updateDataClear(allList[postion])
                }
            }
        })

        val image_jian_jia = view.findViewById<ImageView>(R.id.image_jian_jia)
        image_jian_jia.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (postion < allList.size - 1){
                    postion++
                    itemAdapter.updateDataClear(allList[postion])
                }
            }
        })
    }

}
