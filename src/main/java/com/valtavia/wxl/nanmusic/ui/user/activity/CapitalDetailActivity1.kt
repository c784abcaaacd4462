/*
 * Shows a paged list of capital records that a tab filters into one of three kinds. getInfo posts
 * the token, page, type (as "use") and pid, and the reply comes back to handler under
 * CAPITAL_DETAIL_CODE. handler parses the reply into CapitalInfo1 rows. Page 1 replaces the
 * adapter's rows and later pages append to them. The page and type fields are shared state: tab
 * selection, pull-to-refresh and onResume reset page to 1, and load-more increments it.
 * initAdapter must have run before any reply arrives, because handler dereferences adapter with
 * !!.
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
import com.valtavia.wxl.nanmusic.info.CapitalInfo1
import com.valtavia.wxl.nanmusic.ui.user.adapter.CapitalAdapter1
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_collection.*

import org.json.JSONObject

class CapitalDetailActivity1 : ProActivity() {
    var adapter: CapitalAdapter1? = null
    /**
     * Filter sent as "use"; tab positions 0, 1 and 2 map to the same numbers.
     */
    var type = 0
    /**
     * One-based page number; handler replaces the rows when it is 1 and appends to them otherwise.
     */
    var page = 1
    var collectList = ArrayList<CapitalInfo1>()

    @Override
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what == Config.CAPITAL_DETAIL_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(str)
            val code = jsonObject.optInt("code")
            // Both refresh and load-more are finished on every reply with this code, success or
            // not, so the indicator stops whichever gesture started the request.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if(code ==200){
                val data = jsonObject.optString("data")
                // The TypeToken keeps the element type, so Gson builds CapitalInfo1 objects from
                // the "data" array string rather than untyped maps.
                val list  =gson!!.fromJson(data,object :TypeToken<ArrayList<CapitalInfo1>>(){}.type) as ArrayList<CapitalInfo1>
                    // Only a first page decides the empty view: an empty page 1 shows
                    // linear_no_data, while an empty later page just appends nothing.
                    if (page == 1){
                        adapter!!.updateDataClear(list)
                    if (list.size == 0){
                    linear_no_data.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    }else{
                    linear_no_data.visibility = View.GONE
                    recycler_feedback.visibility = View.VISIBLE
                }
                }else{
                    adapter!!.updateData(list)

                }


            }else if (page == 1){
                linear_no_data.visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            }else{
                // A later page that failed keeps the rows already loaded and is asked for again.
                page--
            }
        }

    }

    @Override
    override fun initData() {
        titleBar!!.setTitle("资金明细")
        setStatusBar(R.color.white)
        initAdapter()
        initTabLayout(arrayListOf("全部", "收入", "支出"))

    }

    @Override
    override fun onResume() {
        super.onResume()
        // Every return to the screen reloads from page 1 with the current tab's type.
        page = 1
        getInfo()
    }

    @Override
    override fun initListener() {

        refreshLayout.setOnLoadMoreListener {
            // The page is raised before the request; handler lowers it again if the reply code is
            // not 200.
            page++

            getInfo()
        }

        refreshLayout.setOnRefreshListener{
            page = 1
            getInfo()

        }
    }


    private fun initTabLayout(arr: ArrayList<String>) {

        for (i in 0 until arr.size) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(arr[i]))
        }

        // The first tab is selected before the listener is attached, so no callback fires for it
        // and type keeps its initial 0.
        order_tab_layout.getTabAt(0)!!.select()
        initAdapter()
        getInfo()
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab switch attaches a fresh adapter over collectList before the new page 1
                // arrives.
                initAdapter()
                // Any position past 1 maps to 2, so the third tab sends use = 2.
                type = if(tab.position == 0){
                    0
                }else if (tab.position == 1){
                    1
                }else{
                    2
                }
                page = 1

                getInfo()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("use", type)
        jsonObject.put("pid", Share.getType(this))
        // The reply reaches this activity's handler tagged CAPITAL_DETAIL_CODE, which is where the
        // loading dialog is dismissed.
        HttpUtil.getInstance().postJson(Config.CAPITAL_DETAIL_URL1,jsonObject.toString(),Config.CAPITAL_DETAIL_CODE,"",getHandler())
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        // Each call sets a new layout manager and adapter on the same RecyclerView.
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = CapitalAdapter1(this,collectList)
        recycler_feedback.adapter = adapter



    }

    @Override
    override fun setContentView(): Int = R.layout.ui_collection

    @Override
    override fun initView() {

    }
}
