/*
 * Shows a list of exams fetched from Config.EXAM_LIST_URL in a pull-to-refresh RecyclerView, with
 * two tabs that switch the type value sent to the server. initData reads the starting type from
 * the intent, builds the adapter and sends the first request. Each tab click or pull-to-refresh
 * calls getInfo again. The reply comes back through handler, which either fills the adapter or
 * shows the empty view, and tapping a row opens TestNextActivity with that row's id.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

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
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.ui.practice.adapter.PracticeTestAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_practice.*

import org.json.JSONObject

class PracticeTestActivity : ProActivity() {


    /**
     * Exam category sent in every request; tab clicks set it to 2 or 1.
     */
    var type = 1
    var adapter: PracticeTestAdapter? = null
    var collectList: ArrayList<MessageInfo> = ArrayList()

    override fun setContentView(): Int {
        return R.layout.ui_practice
    }

    override fun initView() {

    }

    override fun initData() {
        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))
        getTitleBar()!!.setTitle("模拟测试")
        // Replaces the field default: a caller that passes no type extra yields 0, a value neither
        // tab sets.
        type = intent.getIntExtra("type",0)
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // Paging is not supported: a load-more gesture ends at once and marks the list as
        // complete, so only refresh reloads data.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getInfo()
            }

        })
        // Tab for type 2: highlights its own label and indicator and dims the other tab, then
        // rebuilds the adapter before reloading so the list is replaced for the new type.
        relative_linian.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                text_linian.setTextColor(Color.parseColor("#70CAA3"))
                text_moni.setTextColor(Color.parseColor("#000000"))
                image_linian.visibility= View.VISIBLE
                image_moni.visibility=View.INVISIBLE
                type=2
                initAdapter()
                getInfo()
            }

        })
        // Mirror of the other tab, selecting type 1.
        relative_moni.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                text_moni.setTextColor(Color.parseColor("#70CAA3"))
                text_linian.setTextColor(Color.parseColor("#000000"))
                image_linian.visibility= View.INVISIBLE
                image_moni.visibility=View.VISIBLE
                type=1
                initAdapter()
                getInfo()
            }

        })
    }


    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("type",type)
        // The reply is matched in handler by Config.EXAM_LIST_CODE, and the loading dialog shown
        // next is dismissed only in that branch.
        HttpUtil.getInstance().postJson(Config.EXAM_LIST_URL, jsonObject.toString(), Config.EXAM_LIST_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    /**
     * Every message's obj is cast to String before msg.what is checked. A non-200 code leaves the
     * adapter as it was and only swaps the list for the no-data view.
     */
    override fun handler(msg: Message) {
        val body = msg.obj as String
        when (msg.what) {
            Config.EXAM_LIST_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject= JSONObject(body)
                val code = jsonObject.optInt("code")
                // Refresh and load-more are both ended whatever the code, so the pull-to-refresh
                // spinner stops after any reply to this request.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    var data = jsonObject.optString("data")
                    var list: ArrayList<MessageInfo> =
                        getGson()!!.fromJson(data, object : TypeToken<ArrayList<MessageInfo>?>() {}.type)
                    // updateDataClear receives the parsed list, and whether that list is empty
                    // then picks between the no-data view and the RecyclerView.
                    adapter!!.updateDataClear(list)
                    if (list.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_feedback.visibility = View.VISIBLE
                    }
                } else {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Called from initData and from each tab click, so every call creates a new adapter over
     * collectList and attaches a fresh click listener.
     */
    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = PracticeTestAdapter(this, collectList)
        recycler_feedback!!.adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Navigation happens only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    val intent= Intent(this@PracticeTestActivity,TestNextActivity::class.java)
                    // The row is read from collectList, the list given to the adapter constructor,
                    // and its id is passed on as type_id.
                    var info=collectList[position]
                    intent.putExtra("type_id",info.id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {
            }

        })
    }
}
