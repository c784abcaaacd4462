/*
 * Shows a paged list of mock-test papers for the type_id passed in the launching intent, lets the
 * user collect or uncollect each paper, and opens either the practice screen or a purchase screen
 * when a row is tapped. Both network calls post JSON through HttpUtil with a result code, and the
 * replies come back through handler, which picks the branch by msg.what. The adapter is built over
 * collectList, and the click handlers index that list by row position. The clickListener stores
 * the pending collection request in position, exam_id and type, and handler reads them when the
 * reply arrives.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.PaperInfo
import com.valtavia.wxl.nanmusic.ui.practice.adapter.TestNextAdapter
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_catalog_list.*

import org.json.JSONObject

/**
 * 模拟测试试卷列表
 */

class TestNextActivity : ProActivity() {

    /**
     * Replaced with a new instance on every onResume.
     */
    var adapter: TestNextAdapter? = null
    var exam_id :Int = 0
    /**
     * Row and action of the latest collection request; handler applies the server reply to this
     * row.
     */
    var position:Int = 0
    var type:Int = 0
    /**
     * One-based page number: 1 replaces the list, anything higher appends to it.
     */
    var page = 1
    var type_id = ""
    /**
     * Backing list handed to the adapter, so row positions index into it.
     */
    var collectList = ArrayList<PaperInfo.ExamInfoBean>()
    override fun handler(msg: Message) {
        // Every reply is cast to String, whichever code it carries.
        val str = msg.obj as String
        when (msg.what) {
            Config.PAPER_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(str)
                val code = obj.optInt("code")
                // Both spinners are stopped on every list reply, so whichever gesture started the
                // request ends.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val data = obj.optString("data")
                    val paperInfo = gson!!.fromJson(data, PaperInfo::class.java)
                    // Copies the paper-level is_vip flag into each exam's pid; onItemClick later
                    // reads pid to choose vip_price over price.
                    for (i in paperInfo.examInfo.indices){
                        paperInfo.examInfo[i].pid = paperInfo.is_vip
                    }
                    // Only the first page decides the empty view; later pages append without
                    // changing visibility.
                    if (page == 1){
                        adapter!!.updateDataClear(paperInfo.examInfo)
                        if (paperInfo.examInfo.size == 0){
                            linear_no_data.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        }else{
                            linear_no_data.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    }else{
                        adapter!!.updateData(paperInfo.examInfo)
                    }
                }else{
                    // Any non-200 code, on any page, hides the list and shows the empty view.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }
            }
            Config.PAPER_COLLECTION_CODE->{
                loadingDialog!!.dismiss()
                val obj = JSONObject(str)
                val code = obj.optInt("code")
                if (code == 200){
                    // Type 1 meant the paper was not yet collected, so success marks it collected;
                    // type 2 marks it uncollected.
                    if (type == 1){
                        collectList[position].is_collection = 1
                        showToastShort("收藏成功")
                    }else{
                        collectList[position].is_collection = 0
                        showToastShort("取消收藏成功")
                    }
                    // Redraws only the toggled row, passing a payload, instead of rebinding the
                    // whole list.
                    adapter!!.notifyItemChanged(position,"1")
                }
            }
        }
    }

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        titleBar!!.setTitle("模拟测试")
        // The string template turns a missing extra into the text "null" instead of a null value.
        type_id = "${intent.getStringExtra("type_id")}"
        setStatusBar(R.color.white)
    }

    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_catalog_list
    }

    /**
     * Resets to page 1, rebuilds the adapter and reloads each time the screen returns, so flags
     * such as is_buy are refreshed after a purchase or practice screen closes.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        initAdapter()
        getInfo()
    }


    override fun initListener() {
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            page += 1
            getInfo()
        }

        refreshLayout.setOnRefreshListener { refreshLayout ->
            page = 1
            getInfo()
        }
    }


    /**
     * 模拟练习列表
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("type_id", type_id)
        // pid is sent from the stored user type alongside the token and page.
        jsonObject.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(Config.PAPER_LIST_URL, jsonObject.toString(), Config.PAPER_LIST_CODE, "", handler)
        // The dialog stays up until handler dismisses it on the matching reply.
        loadingDialog!!.show()
    }




    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        // The adapter receives clickListener, which handles the collection toggle on each row.
        adapter = TestNextAdapter(this, collectList, clickListener)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                // Chooses the screen: is_free 1 or is_buy 1 opens practice; otherwise pid 1 checks
                // vip_price and other pids check price. For example, pid 0 with price "19.90"
                // opens TestBuyActivity, while pid 1 with vip_price "0.00" opens practice.
                if (collectList[position].is_free == 1){
                    val intent: Intent?
                    intent = Intent(this@TestNextActivity, FreePracticeActivity::class.java)
                    intent.putExtra("course_id", 0)
                    intent.putExtra("catalog_id", 0)
                    intent.putExtra("unique_id", 0)
                    // The practice screen gets type 6 and zero course, catalog and unique ids, so
                    // only exam_id and title identify the paper.
                    intent.putExtra("type", 6)
                    intent.putExtra("title", collectList[position].name)
                    intent.putExtra("exam_id", collectList[position].id)
                    startActivity(intent)
                }else{
                    if (collectList[position].is_buy == 1){
                        val intent: Intent?
                        intent = Intent(this@TestNextActivity, FreePracticeActivity::class.java)
                        intent.putExtra("course_id", 0)
                        intent.putExtra("catalog_id", 0)
                        intent.putExtra("unique_id", 0)
                        intent.putExtra("type", 6)
                        intent.putExtra("title", collectList[position].name)
                        intent.putExtra("exam_id", collectList[position].id)
                        startActivity(intent)
                    }else{
                        if (collectList[position].pid == 1){
                            // The price check compares exact text, so "0" or "0.0" would not count
                            // as free.
                            if (collectList[position].vip_price == "0.00"){
                                val intent: Intent?
                                intent = Intent(this@TestNextActivity, FreePracticeActivity::class.java)
                                intent.putExtra("course_id", 0)
                                intent.putExtra("catalog_id", 0)
                                intent.putExtra("unique_id", 0)
                                intent.putExtra("type", 6)
                                intent.putExtra("title", collectList[position].name)
                                intent.putExtra("exam_id", collectList[position].id)
                                startActivity(intent)
                            }else{
                                // The purchase screen receives only the exam id.
                                val intent = Intent(this@TestNextActivity, TestBuyActivity::class.java)
                                intent.putExtra("exam_id", collectList[position].id)
                                startActivity(intent)
                            }
                        }else{
                            if (collectList[position].price == "0.00"){
                                val intent: Intent?
                                intent = Intent(this@TestNextActivity, FreePracticeActivity::class.java)
                                intent.putExtra("course_id", 0)
                                intent.putExtra("catalog_id", 0)
                                intent.putExtra("unique_id", 0)
                                intent.putExtra("type", 6)
                                intent.putExtra("title", collectList[position].name)
                                intent.putExtra("exam_id", collectList[position].id)
                                startActivity(intent)
                            }else{
                                val intent = Intent(this@TestNextActivity, TestBuyActivity::class.java)
                                intent.putExtra("exam_id", collectList[position].id)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {
            }

        })
    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.liner_paper_collection -> {
                    // The row index comes from the view tag, so the adapter must tag
                    // liner_paper_collection with its position as an integer string.
                    position = v.tag.toString().toInt()
                    exam_id = collectList[position].id
                    // Already collected papers send type 2 to remove the collection; others send
                    // type 1 to add it.
                    type = if (collectList[position].is_collection == 1) 2 else 1
                    addCollection()
                }

            }
        }
    }


    /**
     * 收藏
     */
    private fun addCollection() {
        // Reads exam_id and type as clickListener set them just before this call.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("type", type)
        jsonObject.put("exam_id", exam_id)
        // The reply is handled under PAPER_COLLECTION_CODE, using position and type as they stand
        // when it arrives.
        HttpUtil.getInstance().postJson(Config.PAPER_COLLECTION_URL, jsonObject.toString(), Config.PAPER_COLLECTION_CODE, "", handler)
        loadingDialog!!.show()
    }

}
