/*
 * Lists MyCourseInfo exam papers fetched page by page from Config.MY_INFO_URL, and opens either a
 * free practice screen or a purchase screen when a row is tapped. getInfo posts the token, page,
 * type and status, and HttpUtil delivers the reply to handler under Config.MY_INFO_CODE. handler
 * parses the rows, stamps each one with the account-wide is_vip value, and then either replaces
 * the adapter data on page 1 or appends it on later pages. The refresh and load-more listeners
 * only change page before calling getInfo, so page is the state that ties each request to how its
 * reply is merged.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.MyCourseInfo
import com.valtavia.wxl.nanmusic.ui.practice.activity.TestBuyActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.InvalidTestAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_course_list.*

import org.json.JSONObject

/**
 * 失效试卷
 */
class InvalidTestActivity : ProActivity() {
    /**
     * Built in initAdapter around collectList; the click listener reads rows by position from that
     * same list.
     */
    var adapter: InvalidTestAdapter? = null
    var keyword = ""
    /**
     * Refresh sets this to 1 and load-more increases it; a failed reply leaves it where it is.
     */
    var page = 1
    /**
     * Sent unchanged as "type" in every request; this is separate from the per-row
     * MyCourseInfo.type that handler overwrites.
     */
    var type = 2
    var status = 2
    var collectList = ArrayList<MyCourseInfo>()
    override fun setContentView(): Int {
        return R.layout.ui_course_list
    }

    override fun handler(msg: Message) {
        // Every message that reaches handler must carry a String in obj, even though only
        // MY_INFO_CODE is acted on.
        val response = msg.obj as String
        when (msg.what) {
            Config.MY_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                val code = json.optInt("code")
                // Both indicators are stopped whichever gesture started the request, and before
                // the code is checked, so a failed reply still ends the spinner.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val data = json.optJSONObject("data")
                    val dataString = data!!.optString("data")
                    // optInt gives 0 when is_vip is absent, which the click listener then treats
                    // like any other value that is not 1.
                    val isVip = data.optInt("is_vip")
                    val list = gson!!.fromJson<ArrayList<MyCourseInfo>>(
                        dataString,
                        object : TypeToken<ArrayList<MyCourseInfo>>() {

                        }.type
                    )
                    // The click listener later reads this stamped value to decide whether to
                    // compare vip_price or price.
                    for(i in 0 until list.size){
                        list[i].type = isVip
                    }
                    // Only page 1 toggles the empty view, so an empty later page simply appends
                    // nothing and leaves the list showing.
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
                } else {
                    // Any non-200 code hides the list and shows the empty view, on later pages as
                    // well, while page stays advanced.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }
            }
        }
    }

    override fun initData() {
        titleBar!!.setTitle("失效试卷")
        recycler_feedback.setBackgroundColor(resources.getColor(R.color.app_bg))
        titleBar!!.setRightColor(Color.parseColor("#999999"))
        setStatusBar(R.color.white)
        initAdapter()
        // The list is loaded once here; onResume does not reload it.
        getInfo()
    }

    /**
     * The right title-bar action opens InvalidCourseActivity.
     */
    override fun onRightClick(v: View) {
        startActivity(Intent(this, InvalidCourseActivity::class.java))
    }

    override fun onResume() {
        super.onResume()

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
        json.put("status", status)
        // "pid" takes Share.getType(this), not the type field.
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance()
            .postJson(Config.MY_INFO_URL, json.toString(), Config.MY_INFO_CODE, "", handler)
        // Shown after postJson returns; handler dismisses it when the MY_INFO_CODE reply arrives.
        loadingDialog!!.show()
    }


    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = InvalidTestAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // A type of 1 compares vip_price, and any other value compares price. For example,
                // a row with type 1, vip_price "0.00" and price "9.90" opens FreePracticeActivity.
                if (collectList[position].type == 1) {
                    // This is a string comparison, so only exactly "0.00" counts as free; "0" or
                    // "0.0" goes to TestBuyActivity.
                    if (collectList[position].vip_price == "0.00") {
                        val intent =
                            Intent(this@InvalidTestActivity, FreePracticeActivity::class.java)
                        // The free path passes zero for the course, catalog and unique ids and a
                        // fixed type of 6, so the paper is identified only by exam_id and title.
                        intent.putExtra("course_id", 0)
                        intent.putExtra("catalog_id", 0)
                        intent.putExtra("unique_id", 0)
                        intent.putExtra("type", 6)
                        intent.putExtra("title", collectList[position].title)
                        intent.putExtra("exam_id", collectList[position].id)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@InvalidTestActivity, TestBuyActivity::class.java)
                        intent.putExtra("exam_id", collectList[position].id)
                        startActivity(intent)
                    }
                } else {
                    if (collectList[position].price == "0.00") {
                        val intent =
                            Intent(this@InvalidTestActivity, FreePracticeActivity::class.java)
                        intent.putExtra("course_id", 0)
                        intent.putExtra("catalog_id", 0)
                        intent.putExtra("unique_id", 0)
                        intent.putExtra("type", 6)
                        intent.putExtra("title", collectList[position].title)
                        intent.putExtra("exam_id", collectList[position].id)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@InvalidTestActivity, TestBuyActivity::class.java)
                        intent.putExtra("exam_id", collectList[position].id)
                        startActivity(intent)
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
}
