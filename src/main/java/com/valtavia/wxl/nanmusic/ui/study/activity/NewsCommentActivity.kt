/*
 * Shows the paged comments on one news item and lets the user post a comment or delete a listed
 * one. Each action builds a JSON body with the stored token and posts it through HttpUtil along
 * with a request code. The reply comes back to handler, which branches on msg.what by that code.
 * The page, position and id fields are shared between the click handlers and those reply branches:
 * page decides whether rows are replaced or appended, and position and id carry the chosen row
 * from the delete button through the confirm dialog to its removal.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.NewsInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.NewsCommentAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_news_comment.*

import org.json.JSONObject

class NewsCommentActivity : ProActivity() {

    var adapter: NewsCommentAdapter? = null
    private var dialog_tips: Dialog? = null
    /**
     * Set by the delete button's click together with position: id is the comment id of the chosen
     * row and is what postDelete sends.
     */
    var id= 0
    /**
     * Read from the launching intent (0 when the extra is missing) and sent with every list and
     * add request.
     */
    var news_id= 0
    var position = 0
    /**
     * Mirrors the edit box on each text change; postComment sends this value.
     */
    var content= ""
    /**
     * 1-based page of the comment list; 1 means the reply replaces the rows, anything higher means
     * it is appended.
     */
    var page= 1
    /**
     * Handed to the adapter at construction; the delete branch indexes and removes from it by
     * position.
     */
    var collectList: ArrayList<NewsInfo> = ArrayList()

    override fun setContentView(): Int {
        return R.layout.ui_news_comment
    }

    override fun initView() {

    }

    override fun initData() {
        getTitleBar()!!.setTitle("评论列表")
        news_id=intent.getIntExtra("news_id",0)
        setStatusBar(R.color.white)
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, starting again at page 1.
        page = 1
        getInfo()
    }

    override fun initListener() {
        // Load-more raises page before fetching, and refresh resets it to 1 so the reply replaces
        // all rows; both replies land in the NEWS_COMMENT_LIST_CODE branch.
        refreshLayout.setOnLoadMoreListener { page+=1;getInfo() }
        refreshLayout.setOnRefreshListener { page=1;getInfo() }

        // Send starts disabled, as in the news detail's box (an ImageView ignores android:enabled).
        image_send.isEnabled = false
        image_send.setOnClickListener {
            postComment()
        }

        edit_news_comment.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                content= edit_news_comment.text.toString()

                // Only the exactly empty string disables send; a box holding only spaces still
                // enables it.
                if (content==""){
                    image_send.setImageResource(R.drawable.send_grey)
                    image_send.isEnabled=false
                }else{
                    image_send.setImageResource(R.drawable.send_green)
                    image_send.isEnabled=true
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 添加消息评论
     */
    private fun postComment() {
        // The reply arrives in handler under NEWS_COMMENT_ADD_CODE, which dismisses the loading
        // dialog shown below.
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("news_id",news_id)
        json.put("content",content)

        HttpUtil.getInstance().postJson(Config.NEWS_COMMENT_ADD_URL, json.toString(), Config.NEWS_COMMENT_ADD_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        // page is sent as it stands, so callers set or bump it before calling.
        json.put("page",page)
        json.put("news_id",news_id)

        HttpUtil.getInstance().postJson(Config.NEWS_COMMENT_LIST_URL, json.toString(), Config.NEWS_COMMENT_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when(msg.what){

            Config.NEWS_COMMENT_LIST_CODE ->{
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                // Both spinners stop on every list reply, successful or not, so a failed request
                // leaves neither running.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val data = json.optString("data")
                    val list = gson!!.fromJson<ArrayList<NewsInfo>>(data,
                            object : TypeToken<ArrayList<NewsInfo>>() {

                            }.type)
                    // Example: after load-more reaches page 3, a pull-to-refresh sets page to 1,
                    // so this reply clears rows instead of appending.
                    if (page==1){
                        adapter!!.updateDataClear(list)
                        if (list.size==0){
                            linear_no_data.visibility=View.VISIBLE
                            recycler_feedback.visibility=View.GONE
                        }else{
                            linear_no_data.visibility=View.GONE
                            recycler_feedback.visibility=View.VISIBLE
                        }
                    }else{
                        // An empty later page appends nothing and page keeps its raised value.
                        adapter!!.updateData(list)
                    }
                } else {
                    // A failed first page hides the list. A failed later page is undone so the
                    // next load-more asks for it again, and the rows already shown stay.
                    if (page==1){
                        linear_no_data.visibility=View.VISIBLE
                        recycler_feedback.visibility=View.GONE
                    }else{
                        page--
                    }
                }
            }

            Config.NEWS_COMMENT_ADD_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                // On success the list reloads from page 1 so the new comment shows, and the box is
                // cleared; a non-200 reply leaves the typed text in place.
                if (code == 200) {
                    val msg = json.optString("msg")
                    showToastShort(msg)
                    page=1
                    getInfo()

                    image_send.setImageResource(R.drawable.send_grey)
                    image_send.isEnabled=false
                    // Setting empty text also fires afterTextChanged, which sets content to "".
                    edit_news_comment.setText("")
                }
            }

            Config.NEWS_COMMENT_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                if (code == 200) {
                    // The dialog closes only here, so a failed delete leaves it open for another
                    // try.
                    dialog_tips!!.dismiss()

                    // The row is removed locally, with no reload. Example: deleting row 2 of 5
                    // leaves 4, and the former row 3 becomes row 2, so the rows from position on
                    // are rebound.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size)

                    val msg = json.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = NewsCommentAdapter(this, collectList, clickListener)
        recycler_feedback.adapter = adapter

        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.image_comment_delete -> {
                    // The button's tag holds the row index; it is read as text and parsed to an
                    // Int, then used to look up the comment id.
                    position = v.tag.toString().toInt()
                    id=collectList.get(position).id
                    dialogSuccess()
                }
            }
        }
    }

    /**
     * Sends the id stored by the most recent delete-button click; the reply is handled under
     * NEWS_COMMENT_DELETE_CODE.
     */
    private fun postDelete() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id",id)

        HttpUtil.getInstance().postJson(Config.NEWS_COMMENT_DELETE_URL, json.toString(), Config.NEWS_COMMENT_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Builds a new confirm dialog on each delete tap and replaces the dialog_tips reference.
     */
    private fun dialogSuccess() {
        val inflate = layoutInflater.inflate(R.layout.dialog_comment_delete, null)

        dialog_tips=AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips?.show()
        // The custom view is set after show, since an AlertDialog installs its own layout when
        // first shown and that layout would replace a view set earlier.
        dialog_tips?.setContentView(inflate)
        dialog_tips?.setCanceledOnTouchOutside(false)

        val dm = this.windowManager.defaultDisplay
        val params = dialog_tips?.window!!.attributes
        // Integer division runs first: a 1000-pixel-wide display gives 1000 / 3 * 2 = 666.
        params.width = dm.width / 3 * 2
        dialog_tips!!.window!!.attributes = params

        // Confirm does not close the dialog itself; the delete reply's success branch does.
        inflate.findViewById<MediumTextView>(R.id.text_comment_delete).setOnClickListener {
            postDelete()
        }
        inflate.findViewById<MediumTextView>(R.id.text_comment_cancel).setOnClickListener {
            dialog_tips?.dismiss()
        }


    }

}
