/*
 * Shows the user's withdrawal history as a paged list that supports pull-to-refresh and load-more.
 * initData sets up the adapter and asks for page 1. The refresh and load-more listeners reset or
 * advance the shared page counter and then call getInfo, whose reply handler picks up under
 * CASH_RECORD_CODE. handler writes the totals into the header text, then either replaces the
 * adapter's rows (page 1) or appends to them (later pages). The page field is the only state that
 * links a request to how its reply is applied.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CashRecordInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.CashRecordAdapter
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_cash_record.*
import org.json.JSONObject

class CashRecordActivity : ProActivity() {

    var keyword = ""
    /**
     * A 1-based page number that is sent with each request and read again when the reply arrives,
     * to choose between replace and append.
     */
    var page = 1
    /**
     * An empty list handed to the adapter once in initAdapter; after that, rows arrive only
     * through updateDataClear and updateData.
     */
    var collectList: ArrayList<CashRecordInfo.ListBean> = ArrayList()

    var adapter: CashRecordAdapter? = null


    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.CASH_RECORD_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                // Both the refresh and load-more animations are stopped on every reply, before the
                // code is checked, so a failed request does not leave a spinner running.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                if (code == 200) {
                    var data = json.optString("data")

                    // treat a null list as an empty one
                    if (data.contains("\"list\":null")) {
                        data = data.replace("\"list\":null", "\"list\":[]")
                    }

                    // Expects data to be an object with total, money and list. Because of the
                    // null-to-empty rewrite above, a list:null reply still parses to an empty
                    // list, so the size check below can run.
                    val info = gson!!.fromJson(data, CashRecordInfo::class.java)

                    text_content.text = "待提现 ￥" + info.total + "   已提现 ￥" + info.money

                    // Page 1 replaces all rows so that a refresh does not duplicate them. For
                    // example, after pages 1 to 3 are loaded, a pull-to-refresh sets page to 1 and
                    // its reply clears those rows first.
                    if (page == 1) {
                        adapter!!.updateDataClear(info.list)
                        if (info.list.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(info.list)
                    }

                } else if (page == 1) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    // A later page that failed keeps the rows shown and is asked for again.
                    page--
                }


            }


        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_cash_record
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("提现记录")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // The page advances before the request is sent; a non-200 reply takes it back.
            page += 1
            getInfo()
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }

    }

    /**
     * Sends the token and the current page. The loading dialog shown here is dismissed in handler
     * when the reply comes back.
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("page", page)
        HttpUtil.getInstance().postJson(Config.CASH_RECORD_URL, jsonObject.toString(), Config.CASH_RECORD_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Must run before getInfo, because handler dereferences adapter with !!.
     */
    private fun initAdapter() {
        recycler_feedback!!.layoutManager = LinearLayoutManager(this)
        adapter = CashRecordAdapter(this, collectList)
        recycler_feedback!!.adapter = adapter
    }
}
