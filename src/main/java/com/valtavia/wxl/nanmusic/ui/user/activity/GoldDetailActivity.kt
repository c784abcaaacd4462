/*
 * Shows a paged list of gold records filtered by the selected tab. Every load goes through
 * getInfo, which posts token, page, type and pid as JSON and shows the loading dialog. The reply
 * reaches handler tagged with Config.CAPITAL_DETAIL_CODE, which dismisses the dialog, stops both
 * spinners, and either replaces the adapter's rows on page 1 or appends them on later pages. Tab
 * changes, pull-to-refresh and onResume all reset page to 1 before loading, while load-more
 * increments it.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.GoldDetail
import com.valtavia.wxl.nanmusic.ui.user.adapter.GoldDetailAdapter
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_collection.*

import org.json.JSONObject

/**
 * 金币明细
 */
class GoldDetailActivity : ProActivity() {

    /**
     * Filter value sent as "type" in each request; set from the selected tab position to 0, 1 or
     * 2.
     */
    var type: Int = 0
    /**
     * One-based page sent with each request; handler checks page == 1 to choose between replacing
     * rows and appending them.
     */
    var page = 1

    /**
     * Backing list handed to each GoldDetailAdapter that initAdapter creates.
     */
    var collectList: ArrayList<GoldDetail> = ArrayList()
    var adapter: GoldDetailAdapter? = null
    override fun setContentView(): Int {
        return R.layout.ui_collection
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("金币详情")
        setStatusBar(R.color.white)
        initAdapter()
        initTabLayout(arrayListOf<String>("全部", "获取", "使用"))
    }

    /**
     * Reloads page 1 of the current type every time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // Increments before the request so the reply is appended; handler steps it back if
            // that page fails.
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    override fun handler(msg: Message) {
        // Assumes every message carries a String body; the cast throws for anything else.
        val content = msg.obj as String
        when (msg.what) {
            Config.CAPITAL_DETAIL_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(content)
                val code = json.optInt("code")
                // Both spinners stop for every reply with this code, success or not, so a failed
                // request does not leave the layout stuck refreshing.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val dataStr = json.optString("data")
                    // The "data" field is a JSON array string, parsed into GoldDetail rows through
                    // a TypeToken so Gson keeps the element type.
                    val list = gson!!.fromJson<ArrayList<GoldDetail>>(
                        dataStr,
                        object : TypeToken<ArrayList<GoldDetail>>() {}.type
                    )
                    if (page == 1) {
                        adapter!!.updateDataClear(list)
                        // An empty first page swaps the list for the no-data view, for example a
                        // tab with zero records.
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
                } else if (page == 1) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    // A later page that failed keeps the rows shown and is asked for again.
                    page--
                }
            }
        }
    }

    /**
     * 切换列表
     */
    private fun initTabLayout(titles: ArrayList<String>) {
        for (title in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(title));//添加tab选项卡
        }
        // Tab 0 is selected before the listener is attached, so no onTabSelected fires for it; the
        // explicit getInfo below does that first load with type 0.
        order_tab_layout.getTabAt(0)!!.select()
        initAdapter()
        getInfo()
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // A fresh adapter is bound before the new type is requested.
                initAdapter()
                // Position maps to type in the order the titles were added: 0 gives 0, 1 gives 1,
                // and any other position gives 2.
                type = if (tab.position == 0) {
                    0
                } else if (tab.position == 1) {
                    1
                } else {
                    2
                }
                page = 1
                getInfo()
            }

        })
    }


    /**
     * 获取明细用来切换
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("type", type)
        // pid comes from Share.getType and is read again on each request.
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(
            Config.GOLD_DETAIL_URL, json.toString(), Config.CAPITAL_DETAIL_CODE, "", handler
        )
        // Shown after the post is queued; only handler, on a CAPITAL_DETAIL_CODE reply, dismisses
        // it.
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = GoldDetailAdapter(this, collectList)
        recycler_feedback.adapter = adapter
    }
}
