/*
 * Shows one student's purchase records in a single list, fetched in one request. initView reads
 * stu_id from the launching intent, and initData builds the adapter and calls getInfo. getInfo
 * posts the token and stu_id and shows the loading dialog. The reply reaches handler, which hides
 * the dialog, stops the refresh indicators and either fills the list or shows the no-data view.
 * Pull-to-refresh repeats the same request.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.BuyCourseAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_apply_list.*

import org.json.JSONObject

class BuyCourseActivity : ProActivity() {

    /**
     * Student whose records are requested; it is 0 when the intent carries no stu_id extra.
     */
    var stu_id:Int = 0

    var page: Int = 1

    var collectList: ArrayList<MessageInfo> = ArrayList()

    var adapter: BuyCourseAdapter? = null

    /**
     * Acts only on replies tagged BUY_COURSE_CODE. It stops both the refresh and load-more
     * indicators whatever the result, so a failed reply does not leave a spinner running.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        if(msg.what == Config.BUY_COURSE_CODE){
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                // The data field is read back as text and parsed by Gson into MessageInfo rows.
                // For example, {"code":200,"data":[]} gives an empty list, which hides the
                // recycler and shows linear_no_data.
                val data = json.optString("data")
                val fromJson: ArrayList<MessageInfo> =
                    gson!!.fromJson(data, object : TypeToken<ArrayList<MessageInfo>>() {}.type)
                // The whole reply goes to updateDataClear, because this screen has no later pages
                // to append.
                adapter!!.updateDataClear(fromJson)
                if (fromJson.isEmpty()) {
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    recycler_feedback.visibility = View.VISIBLE
                }
            } else {
                // Any code other than 200 is shown the same way as having no records.
                findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun initView() {
        stu_id = intent.getIntExtra("stu_id",0)
        text_clear.visibility = View.GONE
        text_title.text = "购课记录"
    }
    override fun setContentView(): Int {
        return R.layout.ui_apply_list
    }
    override fun onResume() {
        super.onResume()
    }
    override fun initListener() {
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Every load-more ends at once with no more data, because one request returns the
                // full record list.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // page is reset here, but getInfo does not send it, so each refresh asks for the
                // same full list.
                page = 1
                getInfo()
            }
        })
        image_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
    }
    private fun getInfo(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("stu_id", stu_id)
        // The reply comes back to handler under BUY_COURSE_CODE, and the dialog shown next is
        // dismissed there.
        HttpUtil.getInstance().postJson(Config.BUY_COURSE_URL, json.toString(),
            Config.BUY_COURSE_CODE,"", handler)
        loadingDialog!!.show()
    }
    private fun initAdapter(){
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = BuyCourseAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener{
            override fun onItemClick(i: Int) {
            }
            override fun onLongClick(i: Int) {
            }
        })
    }
}
