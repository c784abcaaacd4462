/*
 * Loads one of the user's comments by the id passed in the Intent, shows its stars and text, and
 * lets the user delete it after confirming in a dialog. initData fetches the detail at once. The
 * detail and delete requests both post the token and comment_id. Their replies reach handler,
 * which tells them apart by COMMENT_DETAIL_CODE and COMMENT_DELETE_CODE and dismisses the loading
 * dialog in either branch.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class CommentDetailActivity: ProActivity() {
    var comment_id:Int=0
    private var dialog_tips:Dialog?=null
    override fun handler(msg: Message) {
        var result=msg.obj as String
        if(msg.what==Config.COMMENT_DETAIL_CODE)
        {
            loadingDialog!!.dismiss()
            var json=JSONObject(result)
            if(json.optInt("code")==200)
            {
                var data=json.optJSONObject("data")
                var content=data!!.optString("content")
                var stars=data!!.optInt("stars")
                var rb=findViewById<RatingBar>(R.id.rb)
                rb.setSelectedNumber(stars)
                var text_comment_score=findViewById<BoldTextView>(R.id.text_comment_score)
                // Uses the same score format as the add screen, so 5 stars shows "5.0".
                text_comment_score.setText(stars.toString()+".0")
                var  text_comment_content=findViewById<MediumTextView>(R.id.text_comment_content)
                text_comment_content.setText(content)
            }else{
                //报错
                var msg=json.optString("msg")
                showToastShort(msg)
            }
        }else if(msg.what==Config.COMMENT_DELETE_CODE)
        {
            loadingDialog!!.dismiss()
            var json=JSONObject(result)
            if(json.optInt("code")==200)
            {
                // The confirmation dialog closes only on success. After a failed delete it stays
                // open behind the toast, so the user can retry or cancel.
                dialog_tips!!.dismiss()
                var linear_delete=findViewById<LinearLayout>(R.id.linear_delete)
                var linear_all=findViewById<LinearLayout>(R.id.linear_all)
                // Swaps the page to its deleted state, showing linear_delete and hiding
                // linear_all, instead of closing the activity.
                linear_delete.visibility=View.VISIBLE
                linear_all.visibility=View.GONE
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
        titleBar!!.setTitle("我的评价")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"));
        setStatusBar(R.color.white)
        // Defaults to 0 when no comment_id extra is present, and getInfo still sends that value.
        comment_id=intent.getIntExtra("comment_id",0)
        getInfo()
    }

    override fun setContentView(): Int {

        return R.layout.ui_comment_detail
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initListener() {
        var text_comment_delete=findViewById<MediumTextView>(R.id.text_comment_delete)
        text_comment_delete.setOnClickListener {
            dialogSuccess()
        }
    }
    private fun getInfo() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("comment_id", comment_id)
        HttpUtil.getInstance().postJson(
            Config.COMMENT_DETAIL_URL,
            json.toString(),
            Config.COMMENT_DETAIL_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }
    private fun deleteComment() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("comment_id", comment_id)
        HttpUtil.getInstance().postJson(
            Config.COMMENT_DELETE_URL,
            json.toString(),
            Config.COMMENT_DELETE_CODE,
            "",
            handler
        )
        // Appears over the confirmation dialog, which stays open while the request runs.
        loadingDialog!!.show()
    }
    // Shows the confirmation dialog for deleting the comment
    private fun dialogSuccess() {
        var view= layoutInflater.inflate(R.layout.dialog_comment_delete,null)
        // Each tap on the page's delete text builds a new dialog and reassigns dialog_tips, so
        // handler dismisses whichever dialog was created last.
        dialog_tips = AlertDialog.Builder(this).create()
        var window= dialog_tips!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        // Outside taps no longer close the dialog, but Back can still cancel it, since only the
        // touch-outside flag is changed.
        dialog_tips!!.setCanceledOnTouchOutside(false)
        var wmManager = windowManager
        var d = wmManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Gives four fifths of the display width after integer division, so 720 / 5 * 4 = 576
        // pixels.
        lp.width = d.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        // Looked up on the inflated dialog view, so this finds the dialog's button even though the
        // page layout uses the same id for its own delete text.
        var text_comment_delete=view.findViewById<MediumTextView>(R.id.text_comment_delete)
        text_comment_delete.setOnClickListener {
            //提交删除
            deleteComment()
        }

        var text_comment_cancel=view.findViewById<MediumTextView>(R.id.text_comment_cancel)
        text_comment_cancel.setOnClickListener {
            dialog_tips!!.dismiss()
        }

    }

}
