/*
 * Shows a paged list of the user's courses. getInfo posts the token, page, type, status and pid to
 * Config.MY_INFO_URL, and handler reads the reply, which arrives as a Message tagged
 * Config.MY_INFO_CODE. The page field is shared by both: refresh resets it to 1, load-more raises
 * it before each request, and handler uses it to decide between replacing and appending rows.
 * initAdapter must run before getInfo, because handler dereferences adapter with !!.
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
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseDetailActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.MyCourseAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_course_list.*

import org.json.JSONObject

class MyCourseActivity : ProActivity() {
    var keyword: String = ""
    var page = 1
    var type = 1
    var status = 1

    var adapter: MyCourseAdapter? = null

    var collectList = ArrayList<MyCourseInfo>()
    /**
     * msg.obj is cast to String before the what check, so any message routed here must carry a
     * String.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        if (msg.what == Config.MY_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(s)
            val code = json.optInt("code")
            // Both refresh and load-more are stopped on every reply, whichever gesture started it,
            // and before the code is checked, so a failed reply also ends the spinner.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                // The rows sit under data.data as a JSON string that Gson parses into MyCourseInfo
                // items; a code-200 reply with no data object throws here.
                val data = json.optJSONObject("data")!!
                val dataStr = data.optString("data")

                val collList: ArrayList<MyCourseInfo> = getGson()!!.fromJson(
                    dataStr,
                    object : TypeToken<ArrayList<MyCourseInfo>?>() {}.type
                )
                // Page 1 replaces all rows and toggles the empty view; for example, a refresh
                // returning zero rows hides the list. Later pages only append, so an empty later
                // page leaves the rows and views unchanged.
                if (page == 1) {
                    adapter!!.updateDataClear(collList)

                    if (collList.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_feedback.visibility = View.VISIBLE
                    }
                } else {
                    adapter!!.updateData(collList)
                }


            } else if (page == 1) {
                // A non-200 reply for page 1 shows the empty view.
                linear_no_data.visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            } else {
                // A failed later page keeps the loaded rows and goes back one page, so the next
                // load-more asks for it again.
                page--
            }
        }
    }

    override fun initData() {

        titleBar!!.setTitle("课程列表")
        titleBar!!.setRightTitle("失效课程")
        titleBar!!.setRightColor(Color.parseColor("#999999"))
        setStatusBar(R.color.white)
        initAdapter()

        getInfo()

    }

    override fun onRightClick(v: View) {
        startActivity(Intent(this, InvalidCourseActivity::class.java))
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {

        refreshLayout.setOnLoadMoreListener {
            // page is raised before the request, so with two pages loaded the next call asks for
            // page 3.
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
        json.put("type", type)
        json.put("status", status)
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(Config.MY_INFO_URL, json.toString(), Config.MY_INFO_CODE, "", handler)
        // The dialog shown here is dismissed in handler when the reply arrives.
        getLoadingDialog()!!.show()
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        // The click handler below reads the row id from collectList by position, the same list
        // handed to the adapter here.
        adapter = MyCourseAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen opens only when Utils.isFastClick() returns true; otherwise
                // the tap is dropped.
                if (Utils.isFastClick()) {

                    val intent = Intent(this@MyCourseActivity, CourseDetailActivity::class.java)
                    intent.putExtra("course_id", collectList[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_course_list
    }
}
