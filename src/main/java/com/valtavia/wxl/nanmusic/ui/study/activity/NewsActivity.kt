/*
 * Shows a paged news list from NEWS_LIST_URL with pull-to-refresh and load-more. Each request
 * posts the token and page number and shows the loading dialog. The reply comes back through
 * handler with NEWS_LIST_CODE, where page 1 replaces the list and later pages append to it. page
 * is the state shared by onResume, both refresh gestures and the reply, and it is stepped back
 * when a later page fails. Tapping an item opens NewsDetailActivity with that item's id.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.NewsInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.NewsAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_feedback_list.*

import org.json.JSONObject

class NewsActivity : ProActivity() {
    override fun initView() {

    }

    override fun handler(msg: Message) {
        // msg.obj is cast to String before what is checked, so every message sent to this handler
        // must carry a String.
        val data = msg.obj as String
        if (msg.what == Config.NEWS_LIST_CODE) {
            loadingDialog!!.dismiss()
            val obj = JSONObject(data)
            val code = obj.optInt("code")
            // Both the refresh and the load-more animations are stopped whatever the code is,
            // since either gesture may have started the request.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                val data2 = obj.optString("data")
                val listType = object : TypeToken<ArrayList<NewsInfo>>() {}.type
                val list: ArrayList<NewsInfo> = gson!!.fromJson(data2, listType)
                // Page 1 replaces the adapter data and switches linear_no_data against
                // recycler_feedback. An empty later page appends nothing and leaves the views as
                // they are.
                if (page == 1) {
                    adapter!!.updateDataClear(list)
                    if (list.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_feedback.visibility = View.VISIBLE
                    }
                } else {
                    adapter!!.updateData(list)
                }

            } else {
                // A failed first page hides the list. A failed later page is undone so the next
                // load-more asks for it again, and the items already loaded stay shown.
                if (page == 1) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    page--
                }
            }
        }

    }

    override fun initData() {
        titleBar!!.setTitle("最新资讯")
        setStatusBar(R.color.white)
        initAdapter()
    }

    var adapter: NewsAdapter? = null
    /**
     * One-based page number, sent as "page" with each request.
     */
    var page = 1
    /**
     * Requests page 1 on every resume, including the first display.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }


    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        HttpUtil.getInstance().postJson(
            Config.NEWS_LIST_URL,
            json.toString(),
            Config.NEWS_LIST_CODE,
            "",
            handler
        )
        // The dialog is dismissed only in handler, when a NEWS_LIST_CODE reply arrives.
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback!!.layoutManager = LinearLayoutManager(this)
        adapter = NewsAdapter(this, collectList)
        recycler_feedback!!.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen opens only when Utils.isFastClick returns true for this tap.
                if (Utils.isFastClick()) {
                    val intent = Intent(
                        this@NewsActivity,
                        NewsDetailActivity::class.java
                    )
                    // The id comes from collectList at the clicked position and reaches
                    // NewsDetailActivity as the extra "id".
                    intent.putExtra("id", collectList.get(position).id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    var collectList =
        ArrayList<NewsInfo>()

    override fun setContentView(): Int = R.layout.ui_feedback_list
}
