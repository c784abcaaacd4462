/*
 * Shows the user's collected items in three tabs (course, news and paper), each filled by a paged
 * collection request whose type field follows the selected tab. Selecting a tab sets type, builds
 * that tab's adapter on the shared RecyclerView and reloads page 1. Pull-to-refresh, load-more and
 * onResume also go through getInfo. Replies reach handler on the main looper, which parses the row
 * list into the adapter for the current type, replacing rows on page 1 and appending on later
 * pages. Paper rows also carry a cancel button: its click posts a cancel request and, on a 200
 * reply, removes that row.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CollectionInfo
import com.valtavia.wxl.nanmusic.info.NewsInfo
import com.valtavia.wxl.nanmusic.ui.practice.activity.TestBuyActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.NewsDetailActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.CollectionCourseAdapter
import com.valtavia.wxl.nanmusic.ui.user.adapter.CollectionDataAdapter
import com.valtavia.wxl.nanmusic.ui.user.adapter.MyClickAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_collection.*

import org.json.JSONObject

class MyCollectionActivity:ProActivity(){
    var adapter: CollectionCourseAdapter?=null
    var adapter_news: MyClickAdapter?=null
    var adapter_test:CollectionDataAdapter?=null
    /**
     * exam_id and position are written together by clickListener. exam_id goes into the cancel
     * request, and position is the row removed from collectList_test when that request's 200 reply
     * arrives.
     */
    var exam_id: Int = 0
    var position=0
    /**
     * Page sent with each request. Refresh, a tab change and onResume reset it to 1, load-more
     * raises it, and a failed later page lowers it again.
     */
    var page=1
    /**
     * Also the type field sent to the server, and the value handler uses to pick which list and
     * adapter a reply fills.
     */
    var type=1//1课程2资讯3试卷
    /**
     * Backing lists for the three adapters. They live as long as the activity, so each tab switch
     * builds a fresh adapter over the same list object.
     */
    var collectList_news=ArrayList<NewsInfo>()
    var collectList=ArrayList<CollectionInfo>()
    var collectList_test=ArrayList<CollectionInfo>()

    override fun setContentView(): Int {
        return R.layout.ui_collection
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.title ="我的收藏"
        setStatusBar(R.color.white)
        // The course adapter must exist before the first reply, because handler dereferences
        // adapter with !! while type is 1.
        initAdapter()
        var list=ArrayList<String>()
        list.add("课程")
        list.add("资讯")
        list.add("试卷")
        // Tab order here matches the type values 1, 2 and 3 that onTabSelected assigns by tab
        // position.
        initTabLayout(list)
    }

    /**
     * Reloads the current tab from page 1 each time the screen returns, for example after leaving
     * a detail or buy screen.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getInfo()
    }

    override fun initListener() {
        // Both indicators are stopped in handler, which calls finishRefresh and finishLoadMore on
        // every collection reply.
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener { refreshLayout ->
            page=1
            getInfo()
        }
    }

    private fun initTabLayout(titles:ArrayList<String>){
        for (it in titles){
            order_tab_layout.addTab(order_tab_layout.newTab().setText(it))
        }
        // The listener is added only after the first tab is selected, so that selection fires no
        // callback. The course adapter and the first request are therefore set up here directly.
        val tab = order_tab_layout.getTabAt(0)
        tab!!.select()
        initAdapter()
        getInfo()
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to type 1 and position 1 to type 2; any other position maps to
                // type 3.
                if (tab.position == 0) {
                    type=1
                    initAdapter()
                    recycler_feedback.setBackgroundColor(Color.parseColor("#ffffff"))
                } else if(tab.position == 1) {
                    type=2
                    initAdapterNews()
                    recycler_feedback.setBackgroundColor(Color.parseColor("#ffffff"))
                }else{
                    type=3
                    initAdapterTest()
                    recycler_feedback.setBackgroundColor(Color.parseColor("#F7F7F7"))
                }
                // Each tab switch starts again at page 1, so handler replaces the new adapter's
                // rows instead of appending to them.
                page=1
                getInfo()

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Tapping the tab that is already selected does not reload.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }


    private fun getInfo(){
        // The body carries token, page, type and pid. Only page and type change between calls.
        var json=JSONObject()
        json.put("token",Share.getToken(this))
        json.put("page",page)
        json.put("type",type)
        json.put("pid",Share.getType(this))
        // A reply that comes after the tab has changed again is dropped.
        val asked=type
        HttpUtil.getInstance().postJson(Config.MY_COLLECTION_URL,json.toString(),
            Config.MY_COLLECTION_CODE,"",Handler(Looper.getMainLooper()) { if (asked==type) handler(it); true })
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        // Both reply codes are cast to String, so obj must hold the response body as text.
        var str=msg.obj as String

        when(msg.what){
            Config.MY_COLLECTION_CODE->{
                loadingDialog!!.dismiss()
                // JSONObject throws JSONException if the body is not a JSON object.
                val json=JSONObject(str)
                val code=json.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code==200) {
                    val data=json.optJSONObject("data")
                    // data!! throws when the reply has no data object. optString returns the
                    // nested list as text, and gson parses that text into the row type for the
                    // current tab.
                    val dataStr=data!!.optString("data")
                    // optInt yields 0 when is_vip is missing.
                    val is_vip=data.optInt("is_vip")
                    // getInfo passes on only a reply asked for with the current type.
                    if (type==1) {
                        val list =
                            gson!!.fromJson<ArrayList<CollectionInfo>>(
                                dataStr,
                                object : TypeToken<ArrayList<CollectionInfo?>?>() {}.type
                            )
                        // is_vip is copied into admin_id on every row.
                        for (i in 0 until list.size) {
                            list[i].admin_id = is_vip
                        }
                        // Page 1 replaces all rows and switches between the empty view and the
                        // list. Later pages only append and leave visibility unchanged.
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
                    }else if (type==2){
                        // News rows get no is_vip copy.
                        val list =
                            gson!!.fromJson<ArrayList<NewsInfo>>(
                                dataStr,
                                object : TypeToken<ArrayList<NewsInfo?>?>() {}.type
                            )
                        if (page == 1) {
                            adapter_news!!.updateDataClear(list)
                            if (list.size == 0) {
                                linear_no_data.visibility = View.VISIBLE
                                recycler_feedback.visibility = View.GONE
                            } else {
                                linear_no_data.visibility = View.GONE
                                recycler_feedback.visibility = View.VISIBLE
                            }
                        } else {
                            adapter_news!!.updateData(list)
                        }
                    }else if (type==3){
                        val list =
                            gson!!.fromJson<ArrayList<CollectionInfo>>(
                                dataStr,
                                object : TypeToken<ArrayList<CollectionInfo?>?>() {}.type
                            )
                        // The paper click handler in initAdapterTest reads admin_id from each row
                        // to choose between vip_price and price.
                        for (i in 0 until list.size) {
                            list[i].admin_id = is_vip
                        }
                        if (page == 1) {
                            adapter_test!!.updateDataClear(list)
                            if (list.size == 0) {
                                linear_no_data.visibility = View.VISIBLE
                                recycler_feedback.visibility = View.GONE
                            } else {
                                linear_no_data.visibility = View.GONE
                                recycler_feedback.visibility = View.VISIBLE
                            }
                        } else {
                            adapter_test!!.updateData(list)
                        }
                    }

                }else if (page == 1){
                    // On a non-200 reply for page 1 the empty view is shown, but the adapter keeps
                    // its rows.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }else{
                    // A failed later page keeps the loaded rows and goes back one page, so the
                    // next load-more asks for it again.
                    page--
                }
            }
            // Reply to the cancel request sent by cancelCollection.
            Config.PAPER_COLLECTION_CODE->{
                loadingDialog!!.dismiss()
                val json=JSONObject(str)
                val code=json.optInt("code")
                if (code==200){
                    // position was set by clickListener before the request. The row is removed
                    // from the list, then adapter_test is told about the removed row and the rows
                    // that shifted after it. A non-200 reply leaves the row in place and shows no
                    // message.
                    collectList_test.removeAt(position)
                    adapter_test!!.notifyItemRemoved(position)
                    adapter_test!!.notifyItemRangeChanged(position,collectList_test.size)
                    // The toast shows the server's own msg text.
                    val msg=json.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    private fun initAdapterNews(){
        // Each rebuild sets a new LinearLayoutManager, so the list starts again at the top.
        recycler_feedback.layoutManager= LinearLayoutManager(this)
        adapter_news= MyClickAdapter(this,collectList_news)
        recycler_feedback.adapter=adapter_news
        adapter_news!!.getListener( object : ItemClickListener{
            override fun onItemClick(position: Int) {
                // Navigation happens only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    val intent =
                        Intent(this@MyCollectionActivity, NewsDetailActivity::class.java)
                    intent.putExtra("id", collectList_news[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    private fun initAdapter(){
        // Same pattern as initAdapterNews. Course rows open CourseDetailActivity with their id as
        // course_id.
        recycler_feedback.layoutManager= LinearLayoutManager(this)
        adapter= CollectionCourseAdapter(this,collectList)
        recycler_feedback.adapter=adapter
        adapter!!.getListener( object : ItemClickListener{
            override fun onItemClick(position: Int) {
                if (Utils.isFastClick()) {
                    val intent =
                        Intent(this@MyCollectionActivity, CourseDetailActivity::class.java)
                    intent.putExtra("course_id", collectList[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    private fun initAdapterTest(){
        recycler_feedback.layoutManager= LinearLayoutManager(this)
        adapter_test= CollectionDataAdapter(this,collectList_test,clickListener)
        recycler_feedback.adapter=adapter_test
        adapter_test!!.getListener( object : ItemClickListener{
            override fun onItemClick(position: Int) {
                // Bought papers open the practice screen directly. The free branches below send
                // the same extras: zero ids, type 6, the title and the paper id as exam_id.
                if (collectList_test[position].is_buy==1){
                    val intent=Intent(this@MyCollectionActivity,FreePracticeActivity::class.java)
                    intent.putExtra("course_id",0)
                    intent.putExtra("catalog_id",0)
                    intent.putExtra("unique_id",0)
                    intent.putExtra("type",6)
                    intent.putExtra("title",collectList_test[position].title)
                    intent.putExtra("exam_id",collectList_test[position].id)
                    startActivity(intent)
                }else{
                    // With admin_id 1, vip_price decides; otherwise price decides. Only the exact
                    // string "0.00" counts as free. Example: admin_id 1 with vip_price "0.00"
                    // opens FreePracticeActivity, while a vip_price of "9.90" opens
                    // TestBuyActivity.
                    if (collectList_test[position].admin_id == 1) {
                        if (collectList_test[position].vip_price == "0.00") {
                            val intent=Intent(this@MyCollectionActivity,FreePracticeActivity::class.java)
                            intent.putExtra("course_id",0)
                            intent.putExtra("catalog_id",0)
                            intent.putExtra("unique_id",0)
                            intent.putExtra("type",6)
                            intent.putExtra("title",collectList_test[position].title)
                            intent.putExtra("exam_id",collectList_test[position].id)
                            startActivity(intent)
                        } else {
                            val intent=Intent(this@MyCollectionActivity,TestBuyActivity::class.java)
                            intent.putExtra("exam_id",collectList_test[position].id)
                            startActivity(intent)
                        }

                    } else {
                        if (collectList_test[position].price == "0.00") {
                            val intent=Intent(this@MyCollectionActivity,FreePracticeActivity::class.java)
                            intent.putExtra("course_id",0)
                            intent.putExtra("catalog_id",0)
                            intent.putExtra("unique_id",0)
                            intent.putExtra("type",6)
                            intent.putExtra("title",collectList_test[position].title)
                            intent.putExtra("exam_id",collectList_test[position].id)
                            startActivity(intent)
                        } else {
                            val intent=Intent(this@MyCollectionActivity,TestBuyActivity::class.java)
                            intent.putExtra("exam_id",collectList_test[position].id)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Sends type 2 with the exam_id set by clickListener. The request is tagged
     * PAPER_COLLECTION_CODE, the handler case that removes the row.
     */
    private fun cancelCollection() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", 2)
        json.put("exam_id", exam_id)
        HttpUtil.getInstance()
            .postJson(Config.PAPER_COLLECTION_URL, json.toString(), Config.PAPER_COLLECTION_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Passed to CollectionDataAdapter in initAdapterTest. As a property initializer, it exists
     * before initAdapterTest can run. It reacts only to image_collection views, whose tag must
     * hold the row index as an integer string; any other tag makes parseInt throw
     * NumberFormatException.
     */
    private val clickListener =View.OnClickListener { v->
        when(v!!.id){
            R.id.image_collection->{
                position=Integer.parseInt(v.tag.toString())
                exam_id=collectList_test[position].id
                cancelCollection()
            }
        }
    }
}
