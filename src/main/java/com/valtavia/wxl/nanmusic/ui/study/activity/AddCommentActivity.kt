/*
 * Collects a star rating and comment text for the course whose id comes from the launching Intent,
 * posts them with the user token, and on success shows a dialog that leads to the saved comment.
 * The submit button checks stars and content before getInfo sends the request. The reply returns
 * to handler under ADD_COMMENT_CODE, which stores the returned id in comment_id for dialogSuccess
 * to pass on to CommentDetailActivity.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.widget.EditText
import android.widget.RatingBar

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class AddCommentActivity : ProActivity() {
    /**
     * Starts at 1. The rating bar listener overwrites it with the truncated rating, so 3.5 stars
     * becomes 3 and 0.5 becomes 0.
     */
    var stars=1
    var content=""
    var course_id:Int=0
    var comment_id:Int=0
    private var dialog_tips:Dialog?=null
    override fun handler(msg: Message) {
        var result=msg.obj as String
        if(msg.what== Config.ADD_COMMENT_CODE)
        {
            loadingDialog!!.dismiss()
            var json=JSONObject(result)
            if(json.optInt("code")==200)
            {
                var data=json.optInt("data")
                // optInt yields 0 when data is missing or not a number, and that 0 is what the
                // detail screen would then receive.
                comment_id=data
                //跳转
                var msg=json.optString("msg")
                dialogSuccess(msg)
            }else{
                //报错
                var msg=json.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        titleBar!!.setTitle("评价课程")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"));
        setStatusBar(R.color.white)
        course_id=intent.getIntExtra("course_id",0)
    }

    override fun setContentView(): Int {

        return R.layout.ui_add_comment
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initListener() {
        var text =findViewById<MediumTextView>(R.id.text_comment_add)
        text.setOnClickListener {
            content=findViewById<EditText>(R.id.edit_comment).text.toString()
            // Zero can only appear after the user lowers the bar below 1, because the field starts
            // at 1.
            if(stars==0)
            {
                showToastShort("请为课程评分")
                return@setOnClickListener
            }
            // Only the exact empty string is rejected, so text made only of spaces is still
            // submitted.
            if(this.content=="")
            {
                showToastShort("请输入您的评价")
                return@setOnClickListener
            }
            getInfo()
        }
        var rb=findViewById<RatingBar>(R.id.rb)
        rb.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            this.stars=rating.toInt()
            var text_comment_score=findViewById<BoldTextView>(R.id.text_comment_score)
            // Shows the whole-number rating with a fixed decimal, so 4 becomes "4.0".
            text_comment_score.setText(stars.toString()+".0")
        }
    }
    private fun getInfo() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("stars", stars)
        json.put("content", content)
        json.put("course_id", course_id)
        HttpUtil.getInstance().postJson(
            Config.ADD_COMMENT_URL,
            json.toString(),
            Config.ADD_COMMENT_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }


    private fun dialogSuccess(content:String) {
        var view= layoutInflater.inflate(R.layout.dialog_comment_success,null)
        dialog_tips = AlertDialog.Builder(this).create()
        var window= dialog_tips!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // Content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        var wmManager = windowManager
        var d = wmManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Integer division runs first, so a 1080-pixel display gives 1080 / 5 = 216, times 4 = 864
        // pixels, four fifths of the width.
        lp.width = d.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        var text_comment_content=view.findViewById<BoldTextView>(R.id.text_comment_content)
        text_comment_content.setText(content)
        var text_comment_see=view.findViewById<MediumTextView>(R.id.text_comment_see)
        text_comment_see.setOnClickListener {
            var intent= Intent(this, CommentDetailActivity::class.java)
            intent.putExtra("comment_id",comment_id)
            startActivity(intent)
            dialog_tips!!.dismiss()
            // Finishing removes the form from the back stack, so Back from the detail screen does
            // not return to a form that was already submitted.
            finish()
        }
    }


}
