/*
 * Shows one news item chosen by id and lets the user like, collect, comment on and share it. Each
 * request in getInfo, postComment, postClick and cancelClick is posted through HttpUtil.postJson
 * with a request code. The reply comes back to handler, which switches on that code, parses the
 * JSON and updates the views and the local counters. The item is fetched again on every onResume,
 * while like and collect toggles are applied locally once the server answers 200. The like and
 * collect buttons set type before posting, and handler reads type to know which counter the shared
 * click reply belongs to.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.NewsInfo
import com.valtavia.wxl.nanmusic.info.ShareContent
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.RegularEditView
import com.wt.weiutils.banner.DensityUtils
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import kotlinx.android.synthetic.main.ui_news_detail.*

import org.json.JSONObject

/**
 * The counters and flags below start from the server's detail reply and are then adjusted locally
 * after each successful toggle or comment.
 */
class NewsDetailActivity : ProActivity() {
    /**
     * Defaults to 0 when the launching intent has no id extra; it is sent as id or news_id in
     * every request.
     */
    var id:Int=0
    /**
     * Holds whichever dialog dialogComment or dialogShare created last; dismiss and the dialog
     * listeners act on that one.
     */
    private var dialog_comment: Dialog? = null
    /**
     * Set by dialogComment from the inflated layout; it is null until the comment dialog has been
     * opened once, so dismiss must not run before that.
     */
    var edit_replay_content: EditText? = null
    /**
     * Latest comment text, refreshed on each edit and on send, and posted by postComment.
     */
    var content:String=""
    var type:Int=0    //1:点赞  2：收藏

    var iszan:Int=0    //是否点赞 0 否1是
    var iscollection:Int=0//是否收藏 0 否 1是
    /**
     * Counts shown under the collect, like and comment buttons; handler sets them from the detail
     * reply and changes them by one after a successful toggle or comment.
     */
    var collection:Int=0
    var zan:Int=0
    var comment:Int=0
    /**
     * Receives the reply to each request; msg.obj is cast to String, so every response must arrive
     * as text, and msg.what is the request code that was passed to postJson.
     */
    override fun handler(msg: Message) {
        val string:String=msg.obj as String
        when(msg.what){
            Config.NEWS_DETAIL_CODE->{
                // Dismissed before parsing so the loading dialog closes even when the code is not
                // 200; a non-200 detail reply leaves the views unchanged.
                loadingDialog!!.dismiss()
                var jobj:JSONObject= JSONObject(string)
                if(jobj.optInt("code")==200){
                    var data:String=jobj.optString("data")
                    // Gson fills NewsInfo from the data object; its iszan and iscollection flags
                    // choose the icons below.
                    var info:NewsInfo=gson!!.fromJson(data,NewsInfo::class.java)
                    ImageUtil.getInstance().loadRoundCircleImage(this,image_news_icon,info.iconurl)
                    text_news_title.text=info.title
                    text_news_time.text=info.create_time
                    iszan=info.iszan
                    // The HTML body goes through changeImageWidth and is then loaded with a fixed
                    // base URL, so relative links in the content resolve against that host.
                    webView.loadDataWithBaseURL("http://webhost.net",changeImageWidth(info.content),"text/html","UTF-8",null)
                    iscollection=info.iscollection
                    if(iszan==0){
                        image_like.setImageResource(R.drawable.like_not)
                    }else{
                        image_like.setImageResource(R.drawable.like_yes)
                    }
                    if(iscollection==0){
                        image_collection.setImageResource(R.drawable.collection_not)
                    }else{
                        image_collection.setImageResource(R.drawable.collection_yes)
                    }
                    collection=info.collection
                    zan=info.zan
                    comment=info.comment
                    text_collection_num.text=collection.toString()
                    text_like_num.text=zan.toString()
                    text_comment_num.text=comment.toString()
                }
            }
            Config.NEWS_COMMENT_ADD_CODE->{
                loadingDialog!!.dismiss()
                var jobj: JSONObject = JSONObject(string)
                if(jobj.optInt("code")==200){
                    var msg:String=jobj.optString("msg")
                    showToastShort(msg)
                    // The count is raised locally rather than fetched again; the next onResume
                    // replaces it with the server value.
                    comment++
                    text_comment_num.text=comment.toString()
                    // Closes the comment dialog through dismiss, which needs edit_replay_content
                    // to have been set by dialogComment.
                    dismiss()
                }
            }
            // postClick and cancelClick both reply with this code, so type (1 for like, anything
            // else for collect) picks the counter and the current flag picks the direction.
            // Example: iszan 1 with zan 5 becomes iszan 0 with zan 4 and the like_not icon.
            Config.NEWS_CLICK_CODE->{
                loadingDialog!!.dismiss()
                var jobj: JSONObject = JSONObject(string)
                if(jobj.optInt("code")==200){
                    if(type==1){
                        if(iszan==1){
                            iszan=0
                            zan--
                            image_like.setImageResource(R.drawable.like_not)
                        }else{
                            iszan=1
                            zan++
                            image_like.setImageResource(R.drawable.like_yes)
                        }
                        text_like_num.text=zan.toString()
                    }else{
                        if(iscollection==1){
                            iscollection=0
                            collection--
                            showToastShort("取消收藏成功")
                            image_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            iscollection=1
                            collection++
                            showToastShort("收藏成功")
                            image_collection.setImageResource(R.drawable.collection_yes)
                        }
                        text_collection_num.text=collection.toString()
                    }
                }else{
                    // A non-200 reply to a toggle shows the server msg and leaves the flags and
                    // counts unchanged.
                    var msg:String=jobj.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun initView() {
        // Only reads the id here; the detail request itself is made in onResume.
        id=intent.getIntExtra("id",0)
    }

    override fun initData() {
        // JavaScript is enabled for the news HTML, and LOAD_CACHE_ELSE_NETWORK serves cached
        // resources even when they are stale, using the network only when nothing is cached.
        var settings:WebSettings=webView.getSettings()
        settings.javaScriptEnabled=true
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so counts changed in NewsCommentActivity show up on
        // return; each call also shows the loading dialog again.
        getInfo()
    }

    override fun initListener() {
        image_news_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The action runs only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    finish()
                }
            }
        })
        linear_collection.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (Utils.isFastClick()) {
                    // type must be set before the request so handler can match the shared
                    // NEWS_CLICK_CODE reply to the collect counter; the current flag chooses
                    // between adding and cancelling.
                    type=2
                    if(iscollection==0){
                        postClick()
                    }else{
                        cancelClick()
                    }
                }
            }
        })

        linear_news_like.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (Utils.isFastClick()) {
                    // Same flow as collect, with type 1 for likes.
                    type=1
                    if(iszan==0){
                        postClick()
                    }else{
                        cancelClick()
                    }
                }
            }
        })

        linear_comment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (Utils.isFastClick()) {
                    // The comment list screen receives the id under the extra name news_id.
                    var intent:Intent=Intent(this@NewsDetailActivity,NewsCommentActivity::class.java)
                    intent.putExtra("news_id",id)
                    startActivity(intent)
                }
            }
        })

        edit_news_comment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (Utils.isFastClick()) {
                    dialogComment()
                }
            }
        })

        image_share.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Unlike the other buttons, sharing does not go through Utils.isFastClick.
                dialogShare()
            }
        })

        scroll.setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The top bar fades in over the first 170dp of scrolling. Alpha is min(distance,
                // scrollY) scaled to 0..255 and shifted into the top byte of the green colour,
                // whose own alpha byte is masked off. Example: with distance 340 px and scrollY
                // 170, 170*255/340 = 127, giving 0x7F in the alpha byte; from 340 px on the bar is
                // fully opaque.
                val distance: Int = DensityUtils.dp2px(this@NewsDetailActivity, 170f)
                val color = ContextCompat.getColor(applicationContext, com.valtavia.wxl.nanmusic.R.color.green) and 0x00ffffff
                if (distance > 0) {
                    var alpha: Int = Math.min(distance, scrollY)
                    if (alpha > distance) {
                        alpha = distance
                    }
                    // shl binds more loosely than * and /, so the quotient is computed first and
                    // then shifted.
                    relative_top.setBackgroundColor((alpha *255 / distance shl 24) or color)
                }
            }
        })

    }
    /**
     * Builds an input dialog from dialog_comment, enables the send icon only while the text is
     * non-empty, and focuses the input so the keyboard opens.
     */
    private fun dialogComment() {
        val inflater = layoutInflater
        @SuppressLint("InflateParams") val layout: View = inflater.inflate(R.layout.dialog_comment, null)
        val builder = AlertDialog.Builder(this, R.style.inputDialog)
        val editText = EditText(this) //直接创建一个输入框对象
        // The EditText is only a placeholder for the builder; AlertDialog lets its window take the
        // soft keyboard only when its view holds an editable field, and the real content replaces
        // it below.
        builder.setView(editText)
        dialog_comment = builder.create()
        dialog_comment!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_comment!!.show()
        // Calling setContentView after show swaps the inflated layout in for the content the
        // dialog installs when it is shown, so the builder's EditText never appears.
        dialog_comment!!.setContentView(layout)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val params: WindowManager.LayoutParams = dialog_comment!!.getWindow()!!.getAttributes()
        // Full screen width; y moves the window down by half the screen height from its default
        // position.
        params.width = display.width
        params.y = display.height / 2 //设置y坐标
        dialog_comment!!.getWindow()!!.setAttributes(params)
        edit_replay_content = layout.findViewById<View>(R.id.edit_replay_content) as EditText

        dialog_comment!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override  fun onCancel(dialog: DialogInterface) {
                dismiss()
            }
        })
        val send: ImageView = layout.findViewById<View>(R.id.text_send_replay) as ImageView
        // Stays disabled until the watcher sees text.
        send.isEnabled = false
        //回复内容的输入框
        edit_replay_content!!.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                content = edit_replay_content!!.text.toString()
                // Empty text greys out and disables the icon; any character, including a lone
                // space, enables it.
                if (content == "") {
                    layout.findViewById<ImageView>(R.id.text_send_replay).setImageResource(R.drawable.send_grey)
                    layout.findViewById<ImageView>(R.id.text_send_replay).isEnabled =false
                } else {
                    layout.findViewById<ImageView>(R.id.text_send_replay).setImageResource(R.drawable.send_green)
                    layout.findViewById<ImageView>(R.id.text_send_replay).isEnabled = true
                }
            }

        })
        layout.findViewById<ImageView>(R.id.text_send_replay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                content = edit_replay_content!!.text.toString()
                // Checked again on click, because the icon state depends only on the watcher.
                if (content == "") {
                    showToastShort("内容不能为空")
                } else {
                    postComment()
                }
            }
        })

        //触摸对话框空白处时隐藏软键盘并关闭对话框
        dialog_comment!!.getWindow()!!.getDecorView().setOnTouchListener(object : View.OnTouchListener {
            // Touches that reach the decor view without being taken by its children hide the
            // keyboard and close the dialog directly, leaving the input's focusability as it was;
            // returning true consumes the event.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val imm: InputMethodManager? = dialog_comment!!.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm!!.hideSoftInputFromWindow(dialog_comment!!.getWindow()!!.getDecorView().getWindowToken(), 0)
                dialog_comment!!.dismiss()
                return true
            }

        })
        // The same view is looked up again as RegularEditView so setfocus can focus it and request
        // the keyboard.
        val comment: RegularEditView = layout.findViewById(R.id.edit_replay_content) as RegularEditView
        setfocus(comment)
    }

    /**
     * Turns off focusability of the input before closing, so it no longer takes focus; called on
     * cancel and after a successful comment.
     */
    fun dismiss() {
        edit_replay_content!!.isFocusable = false
        edit_replay_content!!.isFocusableInTouchMode = false
        dialog_comment!!.dismiss()
    }
    private fun setfocus(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode= true
        view.requestFocus()
        // SOFT_INPUT_STATE_VISIBLE is set on the activity's own window, asking for the keyboard
        // when that window has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) //显示软键盘

    }

    /**
     * Shows the share sheet through the same dialog_comment field, replacing any comment dialog
     * held there, with y pushed down by the full screen height.
     */
    private fun dialogShare() {
        val inflater = layoutInflater
        val layout: View = inflater.inflate(R.layout.dialog_share, null)
        val builder = AlertDialog.Builder(this, R.style.inputDialog)
        dialog_comment = builder.create()
        dialog_comment!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_comment!!.show()
        dialog_comment!!.setContentView(layout)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val params: WindowManager.LayoutParams = dialog_comment!!.getWindow()!!.getAttributes()
        params.width = display.width
        params.y = display.height //设置y坐标
        dialog_comment!!.getWindow()!!.setAttributes(params)
        layout.findViewById<ImageView>(R.id.image_share_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog_comment!!.dismiss()
            }
        })

        layout.findViewById<LinearLayout>(R.id.linear_share_wei).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                var share = ShareContent()
                share.title = "示例应用"
                share.content =""
                share.url = "http://app.example/api/download"
                share.type = 1
                var context = context as NewsDetailActivity
                // Target 1 here and 2 in the next handler are the only difference between the two
                // share options; both use the same fixed title, empty content and download link.
                Share.shareToWeChat(context, share, 1)
                dialog_comment!!.dismiss()
                setAlpha(1.0f)

            }

        })

        layout.findViewById<LinearLayout>(R.id.linear_share_pyq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var share = ShareContent()

                share.title = "示例应用"
                share.content = ""
                share.url = "http://app.example/api/download"
                share.type = 1
                var context = context as NewsDetailActivity
                Share.shareToWeChat(context, share, 2)
                dialog_comment!!.dismiss()
                setAlpha(1.0f)
            }

        })


    }

    /**
     * Sends token and id; the reply returns to handler under NEWS_DETAIL_CODE, which dismisses the
     * loading dialog shown here.
     */
    private fun getInfo(){
        val jobj:JSONObject= JSONObject()
        jobj.put("token",Share.getToken(this))
        jobj.put("id",id)
        HttpUtil.getInstance().postJson(Config.NEWS_DETAIL_URL,jobj.toString(),Config.NEWS_DETAIL_CODE,"",handler)
        loadingDialog!!.show()
    }


    /**
     * Posts the current content; on a 200 reply handler raises the comment count and closes the
     * dialog.
     */
    private fun postComment(){
        val jobj:JSONObject= JSONObject()
        jobj.put("token",Share.getToken(this))
        jobj.put("news_id",id)
        jobj.put("content",content)

        HttpUtil.getInstance().postJson(Config.NEWS_COMMENT_ADD_URL,jobj.toString(),Config.NEWS_COMMENT_ADD_CODE,"",handler)
        loadingDialog!!.show()
    }


    /**
     * postClick and cancelClick send the same token, news_id and type body to different URLs but
     * with the same reply code, so on success handler flips whichever flag type selects.
     */
    private fun postClick(){
        val jobj:JSONObject= JSONObject()
        jobj.put("token",Share.getToken(this))
        jobj.put("news_id",id)
        jobj.put("type",type)
        HttpUtil.getInstance().postJson(Config.NEWS_CLICK_URL,jobj.toString(),Config.NEWS_CLICK_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * Called when the selected flag is already 1, which routes the request to the cancel URL.
     */
    private fun cancelClick(){
        val jobj:JSONObject= JSONObject()
        jobj.put("token",Share.getToken(this))
        jobj.put("news_id",id)
        jobj.put("type",type)
        HttpUtil.getInstance().postJson(Config.NEWS_CANCEL_URL,jobj.toString(),Config.NEWS_CLICK_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_news_detail
    }

}
