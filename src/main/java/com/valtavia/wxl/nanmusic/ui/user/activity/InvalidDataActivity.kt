/*
 * Shows a paged list of items fetched from Config.MY_INFO_URL in a RecyclerView, and opens
 * DataDetailActivity when one is tapped. getInfo posts the current page plus fixed filters, and
 * handler receives the reply tagged Config.MY_INFO_CODE. It parses the nested list, then either
 * replaces or appends the adapter's rows, and toggles the empty view. The refresh and load-more
 * listeners change page before each request. initData must call initAdapter before getInfo,
 * because handler dereferences adapter with !!.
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
import com.valtavia.wxl.nanmusic.ui.data.activity.DataDetailActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.MyDataAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_course_list.*

import org.json.JSONObject

class InvalidDataActivity : ProActivity() {
    /**
     * One-based page sent with each request; handler replaces the rows when it is 1 and appends
     * them otherwise.
     */
    var page: Int = 1
    var type: Int = 3
    var status: Int = 2
    var keyword = ""
    var adapter: MyDataAdapter? = null
    var collectList: ArrayList<MyCourseInfo> = ArrayList()


    override fun setContentView(): Int {
        return R.layout.ui_course_list
    }

    /**
     * msg.obj is cast to String before msg.what is checked, so every message reaching this handler
     * must carry a String.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.MY_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val jo = JSONObject(result)
                val code = jo.optInt("code")
                // Both calls run whichever gesture started the request, so the refresh or
                // load-more indicator stops either way, even when code is not 200.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val jsonObject = jo.optJSONObject("data")
                    // The items sit two levels deep, as a "data" field inside the top-level "data"
                    // object, and are parsed from that string.
                    val courseData = jsonObject!!.optString("data")
                    val list = gson!!.fromJson<ArrayList<MyCourseInfo>>(courseData, object : TypeToken<ArrayList<MyCourseInfo>>() {}.type)
                    // Every parsed item gets type 1 before it reaches the adapter.
                    for (a in list.indices) {
                        list[a].type = 1
                    }
                    // A first load or refresh (page 1) clears old rows; a load-more (say page 3)
                    // appends to them.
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
                        //更新分页数据
                        adapter!!.updateData(list)
                    }
                } else {
                    // A non-200 reply hides the list and shows the empty view, even if earlier
                    // pages had loaded.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }
            }
        }
    }

    override fun initData() {
        recycler_feedback.setBackgroundColor(resources.getColor(R.color.app_bg))
        titleBar!!.setTitle("缓存列表")
        titleBar!!.setRightColor(Color.parseColor("#999999"))
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    /**
     * The title bar's right button opens InvalidTestActivity.
     */
    override fun onRightClick(v: View) {
        startActivity(Intent(this, InvalidTestActivity::class.java))
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {

    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // Load-more advances the page before requesting, so page 2 becomes 3.
            page += 1
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            // Refresh restarts from page 1, which makes handler clear the adapter.
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        //获取数据
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        jsonObject.put("type", type)
        jsonObject.put("status", status)
        jsonObject.put("pid", Share.getType(this))
        // It passes handler and MY_INFO_CODE, which match the only case handler processes; the
        // dialog shown next is dismissed there.
        HttpUtil.getInstance().postJson(Config.MY_INFO_URL, jsonObject.toString(), Config.MY_INFO_CODE, "", handler)

        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = MyDataAdapter(this, collectList)
        recycler_feedback.adapter = adapter


        //点击事件
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Navigation happens only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    val intent = Intent(this@InvalidDataActivity, DataDetailActivity::class.java)
                    // The position indexes collectList, the list the adapter was built with, and
                    // the item's id is sent as "paper_id".
                    val item = collectList[position]
                    intent.putExtra("paper_id", item.id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

}
