/*
 * Shows a ranking list fetched from Config.RANK_LIST_URL in a pull-to-refresh RecyclerView,
 * together with the user's own rank. initData builds the adapter and sends the first request, and
 * pull-to-refresh sends it again. The reply is parsed in handler into a RankInfo whose list fills
 * the adapter and whose my_num fills text_my_rank.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.RankInfo
import com.valtavia.wxl.nanmusic.ui.practice.adapter.RankingAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_ranking.*

import org.json.JSONObject

class RankingActivity : ProActivity() {
    var page = 1
    var adapter: RankingAdapter? = null
    var collectList: ArrayList<RankInfo.ListBean> = ArrayList()
    override fun setContentView(): Int {
        return R.layout.ui_ranking
    }

    override fun initView() {

    }

    override fun initData() {

        getTitleBar()!!.setTitle("刷题排行")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // The whole ranking arrives in one reply, so load-more finishes straight away with no more
        // data.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getInfo()
            }

        })
    }


    private fun getInfo() {
        val jsonObject = JSONObject()
        // The request body holds only token and pid, so every call asks for the same ranking.
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))

        HttpUtil.getInstance().postJson(Config.RANK_LIST_URL, jsonObject.toString(), Config.RANK_LIST_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    /**
     * Only the Config.RANK_LIST_CODE branch does any work, but msg.obj is cast to String for every
     * message first.
     */
    override fun handler(msg: Message) {
        val body = msg.obj as String
        when (msg.what) {
            Config.RANK_LIST_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject= JSONObject(body)
                val code = jsonObject.optInt("code")
                // Refresh and load-more are finished before the code check, so a failed reply also
                // stops the spinner.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    var data = jsonObject.optString("data")

                    // Unlike the exam list, data here is a single object rather than an array, and
                    // the rows come from its list field.
                    var rankInfo : RankInfo =
                            getGson()!!.fromJson(data, RankInfo::class.java)
                    var list=rankInfo.list

                    adapter!!.updateDataClear(list)
                    // An empty list shows the no-data view, but my_num is still written to
                    // text_my_rank below.
                    if (rankInfo.list.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_rank.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_rank.visibility = View.VISIBLE
                    }

                    text_my_rank.text=rankInfo.my_num.toString()
                } else {
                    // On a non-200 code the list is hidden and text_my_rank keeps its previous
                    // text.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_rank.visibility = View.GONE
                }
            }
        }
    }


    private fun initAdapter() {
        recycler_rank.layoutManager = LinearLayoutManager(this)
        adapter = RankingAdapter(this, collectList)
        recycler_rank!!.adapter = adapter

        // Rows have no click action, since both callbacks are empty.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }

        })
    }
}
