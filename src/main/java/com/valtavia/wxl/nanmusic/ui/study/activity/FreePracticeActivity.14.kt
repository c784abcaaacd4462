package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class FreePracticeActivity : ProActivity() {
    lateinit var info1: AnswerInfo1

    var dialog_tips: Dialog? = null

    //显示答案图片（大）
    private fun showAnswerJian1(info: ArrayList<String>) {
        // Old rows are cleared first, so calling this again replaces the list instead of adding to
        // it.
        findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
        for (i in info.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_answer_big, null)
            val imgCon = "file:///android_asset/img/${info[i]}.png"
            Glide.with(this)
                .load(Uri.parse(imgCon))
                .into(view.findViewById<ImageView>(R.id.image_answer_big1))
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(view)
        }
    }

    //显示答案图片（小），条目里用逗号隔开两张图片
    private fun showAnswerJian(info: ArrayList<String>) {
        findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
        for (i in info.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_answer_small, null)
            // An entry such as "a,b" fills both images. Only the first two comma-separated names
            // are used.
            val index = info[i].split(",").toTypedArray()
            val image0: String
            var image1 = ""
            if (info[i].contains(",")) {
                image0 = index[0]
                image1 = index[1]
            } else {
                image0 = info[i]
            }
            val imgCon = "file:///android_asset/img/$image0.png"
            Glide.with(this)
                .load(Uri.parse(imgCon))
                .into(view.findViewById<ImageView>(R.id.image_answer_icon1))
            val imgCon1 = "file:///android_asset/img/$image1.png"
            Glide.with(this)
                .load(Uri.parse(imgCon1))
                .into(view.findViewById<ImageView>(R.id.image_answer_icon))
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(view)
        }
    }

    //把秒数格式化为 时:分:秒
    fun cal(second: Long): String {
        var second = second
        var hour = 0
        var minute = 0
        var second1 = 0
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
        if (second >= 60 * 60) {
            hour = (second / 3600).toInt() //如果超过一小时
            second = second % 3600 //重新计算剩余时间
            if (second != 0L) {
                if (second >= 60) {
                    minute = (second / 60).toInt()
                    if (second % 60 != 0L) {
                        second = second % 60
                        second1 = second.toInt()
                    }
                } else {
                    second1 = second.toInt()
                }
            }
        } else {
            // Under an hour, 125 seconds gives 2 minutes and 5 seconds, shown as "00:02:05".
            minute = (second / 60).toInt() //如果少于1小时
            if (second % 60 != 0L) {
                second = second % 60
                second1 = second.toInt()
            }
        }
        // Each field is zero-padded only below 10. Hours have no upper limit, so 36000 seconds
        // shows as "10:00:00".
        val time = (if (hour < 10) "0$hour" else hour.toString()) + ":" +
                (if (minute < 10) "0$minute" else minute.toString()) + ":" +
                (if (second1 < 10) "0$second1" else second1.toString())
        return time
    }

    private fun dialogJiao(type: Int) {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_order_delete, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is shown before setContentView. On an AlertDialog, content set before show()
        // is replaced by its own layout.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Integer division is done first. A 1080-pixel display gives 1080 / 5 * 4 = 864.
        lp.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        if (type == 1) {
            view.findViewById<MediumTextView>(R.id.text_content).text = "还有题目未完成，\n点击答题卡看看吧"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "答题卡"
        } else if (type == 2) {
            view.findViewById<MediumTextView>(R.id.text_content).text =
                "当前所有题目已经完成，\n是否确认交卷？"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "确认交卷"
        } else if (type == 3) {
            view.findViewById<MediumTextView>(R.id.text_content).text =
                "当前还有未完成的试题，\n确认现在交卷吗？"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "确认交卷"
        }else if (type == 4) {
            view.findViewById<MediumTextView>(R.id.text_content).text =
                "确认提交试卷吗？"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "确认交卷"
        }
        //确认
        view.findViewById<MediumTextView>(R.id.text_comment_delete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only type 1 opens the answer sheet. Any other type, including values outside
                    // 1 to 4 that keep the layout's default text, submits the paper.
                    if (type == 1) {
                        getDatika()
                    } else {
                        postJiao()
                    }
                    // The dialog closes after the action starts, whichever action it is.
                    dialog_tips!!.dismiss()
                }
            })
        //取消
        view.findViewById<MediumTextView>(R.id.text_comment_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog_tips!!.dismiss()
                }
            })
    }
}
