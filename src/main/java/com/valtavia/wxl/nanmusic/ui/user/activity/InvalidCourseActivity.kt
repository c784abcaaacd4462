/*
 * Lists courses from the MY_INFO_URL endpoint with type 1 and status 2 held fixed, paged by
 * pull-to-refresh and load-more. getInfo posts token, page, type, status and pid as JSON and shows
 * the loading dialog. handler receives the reply under Config.MY_INFO_CODE, copies the response's
 * is_vip flag onto each parsed course, and replaces rows on page 1 or appends them on later pages.
 * Tapping a row opens CourseDetailActivity for that course.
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
import com.valtavia.wxl.nanmusic.info.MyCourseInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseDetailActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.InvalidCourseAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_course_list.*

import org.json.JSONObject

/**
 * 失效课程
 */
class InvalidCourseActivity : ProActivity() {

    var keyword: String = ""
    var page = 1
    /**
     * Fixed request values; nothing in this class reassigns type or status.
     */
    var type = 1
    var status = 2
    var collectList: ArrayList<MyCourseInfo> = ArrayList()
    var adapter: InvalidCourseAdapter? = null
    override fun setContentView(): Int {
        return R.layout.ui_course_list
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("失效课程")
        setStatusBar(R.color.white)
        initAdapter()
        // This is the only automatic load; onResume does not refetch, so returning from a course
        // detail keeps the current rows.
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // Advances before the request so the reply is appended rather than replacing rows.
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
            Config.MY_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(content)
                val code = json.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    // Here "data" is an object that wraps the list under its own "data" key next
                    // to an is_vip flag; a code 200 reply without that object throws at the !!.
                    val dataObj = json.optJSONObject("data")
                    val dataStr = dataObj!!.optString("data")
                    val isVip = dataObj.optInt("is_vip")
                    val list = gson!!.fromJson<ArrayList<MyCourseInfo>>(dataStr, object : TypeToken<ArrayList<MyCourseInfo>>() {}.type)
                    // The response-level is_vip value is written into each course's type field, so
                    // is_vip 1 makes every row's type 1.
                    for (i in list.indices) {
                        list[i].type = isVip
                    }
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
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }
            }
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("page", page)
        json.put("type", type)
        json.put("status", status)
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(
            Config.MY_INFO_URL, json.toString(), Config.MY_INFO_CODE, "", handler
        )
        loadingDialog!!.show()
    }


    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = InvalidCourseAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        // Clicks look up collectList by adapter position; it is the same list instance that was
        // passed to the adapter.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The detail screen opens only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    val intent = Intent(this@InvalidCourseActivity, CourseDetailActivity::class.java)
                    intent.putExtra("course_id", collectList[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }
}
