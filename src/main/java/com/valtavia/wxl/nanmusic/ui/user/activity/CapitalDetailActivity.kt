/*
 * Shows a paged list of capital entries, filtered by the selected tab. Tab selection,
 * pull-to-refresh and every resume set page to 1 and call getInfo, while load-more advances page
 * first. getInfo posts the token, page, type and pid and shows the loading dialog. handler then
 * replaces the rows for page 1 or appends them for later pages, and toggles the no-data view only
 * for page 1. The listeners and handler share page and type, so each reply is read against the
 * page value current when it arrives.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CapitalInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.CapitalAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_collection.*

import org.json.JSONObject

class CapitalDetailActivity : ProActivity() {

    /**
     * Page requested next: 1 means the list is rebuilt, and higher values append to it.
     */
    var page: Int = 1
    var collectList: ArrayList<CapitalInfo> = ArrayList()
    var adapter: CapitalAdapter? = null
    var type: Int = 0  //0全部 1收入 2：支出

    /**
     * Acts only on CAPITAL_DETAIL_CODE replies, and stops both the refresh and load-more
     * indicators on every such reply, success or not.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        if(msg.what == Config.CAPITAL_DETAIL_CODE){
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if(code == 200){
                val data = json.optString("data")
                val list: ArrayList<CapitalInfo> =
                    gson!!.fromJson(data, object : TypeToken<ArrayList<CapitalInfo>>() {}.type)
                if(page == 1){
                    adapter!!.updateDataClear(list)
                    if (list.isEmpty()) {
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                        recycler_feedback.visibility = View.VISIBLE
                    }
                }else{
                    // Later pages are added through updateData, and the empty-view state stays as
                    // page 1 left it.
                    adapter!!.updateData(list)
                }
            }else if(page == 1){
                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            }else{
                // A later page that failed keeps the rows shown and is asked for again next time.
                page--
            }
        }
    }

    override fun initData() {
        titleBar!!.title = "资金明细"
        setStatusBar(R.color.white)
        initAdapter()
        initTabLayout(arrayListOf("全部","收入","支出"))
    }

    override fun initView() {
    }
    override fun setContentView(): Int {
        return R.layout.ui_collection
    }
    override fun onResume() {
        super.onResume()
        // Fetches page 1 on every resume, on top of the getInfo call made in initTabLayout on
        // first start.
        page = 1
        getInfo()
    }
    override fun initListener() {
        // Example: after pages 1 and 2 have loaded, load-more asks for page 3. A non-200 reply
        // sets page back to 2, so the next load-more asks for 3 again.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // page advances before the request is sent; a non-200 reply takes it back.
                page++
                getInfo()
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getInfo()
            }
        })
    }
    private fun initTabLayout(datas: ArrayList<String>){
        for (item in datas) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(item))
        }
        // Tab 0 is selected before the listener is attached, so no callback fires for it, and the
        // getInfo call below makes the first request with type 0.
        order_tab_layout.getTabAt(0)!!.select()
        // initAdapter runs here, in initData and on every tab change, and each time it builds a
        // new CapitalAdapter over the same collectList.
        initAdapter()
        getInfo()
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                initAdapter()
                // Position 0 gives type 0, position 1 gives 1, and any other position gives 2,
                // which matches the three tabs added above.
                type = if(tab.position == 0){
                    0
                }else if(tab.position == 1){
                    1
                }else{
                    2
                }
                page = 1
                getInfo()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
    private fun getInfo(){
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("page", page)
        json.put("type",type)
        // pid is filled from Share.getType, not from an intent extra.
        json.put("pid",Share.getType(this))
        HttpUtil.getInstance().postJson(Config.CAPITAL_DETAIL_URL, json.toString(),
            Config.CAPITAL_DETAIL_CODE,"", handler)
        loadingDialog!!.show()
    }
    private fun initAdapter(){
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = CapitalAdapter(this, collectList)
        recycler_feedback.adapter = adapter
    }
}
