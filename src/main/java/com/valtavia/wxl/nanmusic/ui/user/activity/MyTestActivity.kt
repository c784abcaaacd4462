/*
 * Shows a paged list of the user's tests, fetched by posting a JSON request and filled in when the
 * reply reaches the handler. initData builds the adapter and asks for page 1. The refresh and
 * load-more gestures change the shared page counter and ask again. The handler reads that same
 * counter to choose between replacing rows, appending rows or rolling back. Tapping a row opens a
 * practice screen for that row's exam.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.MyCourseInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.MyTestAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class MyTestActivity : ProActivity() {
    var keyword = ""
    /**
     * Page number sent with each request. It is 1 at start and after a refresh, and it is raised
     * by one for each load-more.
     */
    var page = 1
    /**
     * Sent unchanged as "type" in every request.
     */
    var type = 2
    /**
     * Sent unchanged as "status" in every request.
     */
    var status = 1
    var adapter: MyTestAdapter? = null
    /**
     * Handed to the adapter at creation, and read by position in the row click handler.
     */
    var collectList = ArrayList<MyCourseInfo>()

    /**
     * Every message's obj is cast to String before the what check, so any message routed here must
     * carry a String.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.MY_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            // Both are finished because either gesture may have started this request.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            if (code == 200) {
                val data = jsonObject.optJSONObject("data")
                val dataStr = data!!.optString("data")
                // A TypeToken is used so Gson builds a list of MyCourseInfo rather than of untyped
                // maps.
                val arr: ArrayList<MyCourseInfo> = getGson()!!.fromJson(dataStr, object : TypeToken<ArrayList<MyCourseInfo>>() {

                }.type)
                // Page 1 replaces all rows and later pages append. For example, after a refresh
                // page is 1, so old rows are cleared.
                if (page == 1) {
                    adapter!!.updateDataClear(arr)
                    // An empty first page shows the placeholder in place of the list.
                    if (arr.size == 0) {
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_feedback).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_feedback).visibility = View.VISIBLE
                    }
                } else {
                    adapter!!.updateData(arr)
                }

            } else if (page == 1) {
                // Any code other than 200 for page 1 shows the placeholder and hides the list.
                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler_feedback).visibility = View.GONE
            } else {
                // A failed later page keeps the loaded rows and goes back one page, so the next
                // load-more asks for it again.
                page--
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_course_list
    }

    override fun initView() {
    }

    /**
     * The adapter must exist before getInfo, since the handler dereferences it with !!.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.recycler_feedback).setBackgroundColor(resources.getColor(R.color.app_bg))
        titleBar!!.title = "我的试卷"
        titleBar!!.setRightTitle("失效试卷")
        titleBar!!.setRightColor(Color.parseColor("#999999"))
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    /**
     * The right-hand title opens InvalidTestActivity.
     */
    override fun onRightClick(v: View) {
        startActivity(Intent(this@MyTestActivity, InvalidTestActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // The page is raised before the request. If that page fails, the handler lowers it again.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            page++
            getInfo()
        }
        // Resetting to 1 makes the handler clear the rows rather than append.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout: RefreshLayout ->
            page = 1
            getInfo()
        }

    }

    /**
     * The reply comes back through handler under MY_INFO_CODE, and only that branch dismisses the
     * loading dialog shown here.
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this@MyTestActivity))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        jsonObject.put("status", status)
        jsonObject.put("pid", Share.getType(this@MyTestActivity))
        HttpUtil.getInstance().postJson(Config.MY_INFO_URL, jsonObject.toString(), Config.MY_INFO_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_feedback).layoutManager = LinearLayoutManager(this)
        adapter = MyTestAdapter(this@MyTestActivity, collectList)
        findViewById<RecyclerView>(R.id.recycler_feedback).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The row opens only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    // Opens practice with type 6 and the tapped row's title and id as exam_id. The
                    // course, catalog and unique ids are passed as 0.
                    val intent = Intent(this@MyTestActivity, FreePracticeActivity::class.java)
                    intent.putExtra("course_id", 0)
                    intent.putExtra("catalog_id", 0)
                    intent.putExtra("unique_id", 0)
                    intent.putExtra("type", 6)
                    intent.putExtra("title", collectList[position].title)
                    intent.putExtra("exam_id", collectList[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

}
