/*
 * Shows a paged list of courses fetched from a server, filtered by values passed in the launching
 * Intent. initData reads the filters, builds the adapter and asks for page 1. getInfo posts the
 * filters and page number, and handler takes the reply, replacing the list on page 1 or appending
 * to it on later pages. page is shared by the refresh listeners, the request and the reply.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CourseInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.CourseAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_course_list.*

import org.json.JSONObject

class CourseActivity : ProActivity() {


    /**
     * Filter flags from the Intent. A zero value leaves the filter out of the request, except
     * is_pay, which is left out only when it is -1.
     */
    var is_hot = 0

    var is_pay = 0
    var is_recommend = 0
    var is_vip = 0
    var typeid = 0

    var keyword = ""

    /**
     * Page to request next. On page 1 the list is replaced rather than appended to.
     */
    var page = 1
    var collectList = ArrayList<CourseInfo.CourseBean>()

    var adapter: CourseAdapter?=null

    override fun handler(msg: Message) {
        val json = msg.obj as String
        if (msg.what == Config.COURSE_LIST_CODE) {
            getLoadingDialog()!!.dismiss()
            val jsonObject = JSONObject(json)
            val code = jsonObject.optInt("code")
            // Both indicators are stopped before the code is checked, so a failed reply also ends
            // the spinner.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                val jsonGet = jsonObject.optString("data")
                val info = gson!!.fromJson(jsonGet,CourseInfo::class.java)

                // Each course carries the user's VIP flag in its admin_id field
                for (i in 0 until info.course.size) {
                    val get = info.course[i]
                    get.setAdmin_id(info.userInfo.is_vip)
                }
                is_vip = info.userInfo.is_vip
                // Only the first page clears the adapter and toggles the empty view. A later page
                // that comes back empty leaves the shown list as it is.
                if (page == 1) {
                    adapter!!.updateDataClear(info.course)
                if (info.course.size==0){

                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }else {

                    linear_no_data.visibility = View.GONE
                    recycler_feedback.visibility = View.VISIBLE
                }
                } else {
                    adapter!!.updateData(info.course)

                }

            } else {

                // Any non-200 code shows the empty view, even when earlier pages are loaded.
                linear_no_data.visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            }

        }
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar.setTitle("课程列表")

        keyword= java.lang.String.valueOf(intent.getStringExtra("keywords"))

        is_hot=intent.getIntExtra("is_hot",0)
        is_recommend=intent.getIntExtra("is_recommend",0)
        typeid=intent.getIntExtra("typeid",0)
        is_pay=intent.getIntExtra("is_pay",0)

        setStatusBar(R.color.white)

        // The adapter must exist before the first request, because handler dereferences it with
        // !!.
        initAdapter()
        getInfo()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            page++
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }



    }

    override fun setContentView(): Int {
        return R.layout.ui_course_list
    }


    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("keyword", keyword)
        jsonObject.put("pid", Share.getType(this))


        if (is_hot!=0){
            jsonObject.put("is_hot", is_hot)
        }
        if (is_recommend!=0){
            jsonObject.put("is_recommend", is_recommend)
        }

        if (typeid!=0){
            jsonObject.put("typeid", typeid)
        }


        // is_pay defaults to 0 when the extra is missing, so 0 is still sent. For example,
        // is_hot=1 with typeid=0 sends is_hot but no typeid.
        if (is_pay!=-1){
            jsonObject.put("is_pay", is_pay)
        }

        HttpUtil.getInstance().postJson(Config.COURSE_LIST_URL, jsonObject.toString(), Config.COURSE_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }







    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = CourseAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // A tap opens the detail screen only when Utils.isFastClick() returns true. The
                // course is read from collectList at the tapped position and its id is passed as
                // "course_id".
                if (Utils.isFastClick()) {

                    val intent = Intent(this@CourseActivity, CourseDetailActivity::class.java)
                    val get = collectList[position]
                    intent.putExtra("course_id",get.id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }
}
