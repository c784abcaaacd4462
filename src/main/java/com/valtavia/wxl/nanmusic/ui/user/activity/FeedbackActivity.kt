/*
 * Fetches the signed-in user's feedback entries from the server one page at a time and shows them
 * in a pull-to-refresh list. initData builds the adapter around collectList, then getInfo posts
 * the token and current page. The reply comes back through handler under FEEDBACK_MY_CODE. That
 * method either replaces or appends the list and switches between the empty view and the list.
 * Pull-to-refresh and load-more only change page before calling getInfo again, so page is the
 * state shared between the listeners and the reply handling.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.FeedbackInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.FeedbackAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_feedback_list.*
import org.json.JSONException
import org.json.JSONObject

class FeedbackActivity : ProActivity() {
    /**
     * Page number sent with each request; load-more increments it and pull-to-refresh resets it to
     * 1, which the handler treats as a fresh list.
     */
    var page=1
    var adapter: FeedbackAdapter?=null
    var collectList = arrayListOf<FeedbackInfo>()

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        val data=msg.obj as String
        if(msg.what== Config.FEEDBACK_MY_CODE){
            loadingDialog!!.dismiss()
            val json=JSONObject(data)
            val code=json.optInt("code")
            // Both indicators are stopped before the status check, so they end on any reply with
            // this code, successful or not.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            if(code==200){
                val dataStr = json.optString("data")
                val list = gson!!.fromJson<ArrayList<FeedbackInfo>>(
                    dataStr,
                    object : TypeToken<ArrayList<FeedbackInfo>>() {}.type
                )
                // Page 1 goes through updateDataClear and decides between the empty view and the
                // list; later pages go through updateData and leave visibility unchanged.
                if(page==1){
                    adapter!!.updateDataClear(list)
                    if(list.size==0){
                        linear_no_data.visibility=View.VISIBLE
                        recycler_feedback.visibility=View.GONE
                    }else{
                        linear_no_data.visibility=View.GONE
                        recycler_feedback.visibility=View.VISIBLE
                    }
                }else{
                    adapter!!.updateData(list)
                }

            }else{
                // A non-200 reply shows the empty view whatever page was requested.
                linear_no_data.visibility=View.VISIBLE
                recycler_feedback.visibility=View.GONE
            }
        }
    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_feedback_list
    }

    override fun initData() {
        titleBar!!.setTitle("我的反馈")
        setStatusBar(R.color.white)
        // The adapter must exist before getInfo runs, because the reply handling dereferences
        // adapter with !!.
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page=1
            getInfo()
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page",page)
        HttpUtil.getInstance().postJson(
            Config.FEEDBACK_MY_URL,
            json.toString(),
            Config.FEEDBACK_MY_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager=LinearLayoutManager(this)
        adapter= FeedbackAdapter(this,collectList)
        recycler_feedback.adapter=adapter
        adapter!!.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }

        })
    }
}
