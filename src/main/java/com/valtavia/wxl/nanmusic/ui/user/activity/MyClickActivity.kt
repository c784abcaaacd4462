/*
 * Lists NewsInfo rows fetched page by page from Config.MY_COLLECTION_URL, and opens
 * NewsDetailActivity for a tapped row. onResume resets page to 1 and calls getInfo, so the list is
 * fetched again on every return to the screen; refresh does the same, and load-more advances page
 * first. handler parses each reply delivered under Config.MY_COLLECTION_CODE, replacing the
 * adapter rows on page 1 and appending them otherwise. A failed page 1 shows the empty view, while
 * a failed later page steps page back.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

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
import com.valtavia.wxl.nanmusic.ui.study.activity.NewsDetailActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.MyClickAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_feedback_list.*

import org.json.JSONObject

class MyClickActivity : ProActivity() {
    /**
     * Built in initAdapter around collectList, which the click listener indexes by position.
     */
    var adapter: MyClickAdapter? = null
    var page = 1
    /**
     * Sent as "type" in every request and never reassigned.
     */
    var type = 4
    var collectList = ArrayList<NewsInfo>()
    override fun setContentView(): Int {
        return R.layout.ui_feedback_list
    }

    override fun handler(msg: Message) {
        // Every message that reaches handler must carry a String in obj.
        val response = msg.obj as String
        when (msg.what) {
            Config.MY_COLLECTION_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                val code = json.optInt("code")
                // Both indicators are stopped before the code is checked, so failures also end the
                // spinner.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val data = json.optJSONObject("data")
                    val dataString = data!!.optString("data")
                    // optString gives an empty string when the inner "data" key is absent.
                    val list = gson!!.fromJson<ArrayList<NewsInfo>>(
                        dataString,
                        object : TypeToken<ArrayList<NewsInfo>>() {

                        }.type
                    )
                    // Page 1 replaces the rows and toggles the empty view; later pages only
                    // append.
                    if (page == 1) {
                        adapter!!.updateDataClear(list)
                        if (list.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    } else adapter!!.updateData(list)
                } else if (page == 1) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    // A failed later page keeps the loaded rows and goes back one page, so the
                    // next load-more asks for it again.
                    page--
                }
            }
        }
    }

    override fun initData() {
        titleBar!!.setTitle("我的点赞")
        setStatusBar(R.color.white)
        // No request is made here; loading is left to onResume.
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every return to the screen.
        page = 1
        getInfo()
    }

    override fun initView() {
    }

    override fun initListener() {
        refreshLayout!!.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout!!.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("type", type)
        // "pid" takes Share.getType(this), not the type field.
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance()
            .postJson(Config.MY_COLLECTION_URL, json.toString(), Config.MY_COLLECTION_CODE, "", handler)
        // Shown after postJson returns; handler dismisses it on the MY_COLLECTION_CODE reply.
        loadingDialog!!.show()
    }


    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = MyClickAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Navigation happens only when Utils.isFastClick() returns true; otherwise the tap
                // does nothing.
                if (Utils.isFastClick()) {
                    val intent = Intent(this@MyClickActivity, NewsDetailActivity::class.java)
                    // The id is read from collectList at the tapped position, so the position must
                    // fall inside that list.
                    intent.putExtra("id", collectList[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
}
