/*
 * Shows the signed-in user's coupons in a list with an unused tab and a used tab, and opens
 * GetCouponActivity from the title bar's right button. A tab switch, a pull-to-refresh and every
 * onResume set the is_use filter, rebuild the adapter where needed, and call getInfo. getInfo
 * posts the token and filter as JSON. The reply comes back through handler as a Message whose what
 * is COUPON_LIST_CODE. handler closes the loading dialog, ends the refresh, fills the adapter and
 * switches between the list and the empty view.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CouponInfo1
import com.valtavia.wxl.nanmusic.ui.user.adapter.CouponAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_coupon.*

import org.json.JSONObject

class CouponActivity : ProActivity() {

    /**
     * Rebuilt by initAdapter before every getInfo call, so handler can dereference it with !!.
     */
    var adapter: CouponAdapter? = null
    var coupon_id = 0
    /**
     * 0 while the first tab is selected, 1 for the second, and sent unchanged as the request's
     * filter.
     */
    var is_use = 0
    var position = 0
    var page = 1
    var collectList = ArrayList<CouponInfo1>()

    override fun handler(msg: Message) {
        // The cast happens before msg.what is checked, so any message reaching this handler must
        // carry a String.
        val result = msg.obj as String
        when (msg.what) {
            Config.COUPON_LIST_CODE -> {
                // The dialog that getInfo shows is closed for every list reply, whether it
                // succeeded or not.
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                // Finishing both states stops the spinner, whichever gesture started the request.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // On any other code the empty view is shown, and the adapter keeps whatever rows
                // it had before.
                if (code == 200) {
                    val dataStr = json.optString("data")
                    // The TypeToken keeps the generic element type, so Gson builds CouponInfo1
                    // objects instead of plain maps.
                    val data: ArrayList<CouponInfo1> =
                        gson!!.fromJson(dataStr, object : TypeToken<ArrayList<CouponInfo1>>() {}.type)
                    adapter!!.updateDataClear(data)
                    // A reply with data "[]" parses to size 0 and shows the no-data layout.
                    if (data.size == 0) {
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


    override fun initData() {
        titleBar!!.setTitle("优惠券")
        titleBar!!.setRightTitle("领券中心")
        setStatusBar(R.color.white)
        val titles = arrayListOf("未使用", "已使用")
        initTabLayout(titles)
    }

    override fun onResume() {
        super.onResume()
        // Returning from GetCouponActivity lands here, so the list is fetched again with the
        // current is_use.
        page = 1
        initAdapter()
        getInfo()
    }

    private fun initTabLayout(titles: ArrayList<String>) {
        for (title in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(title))
        }
        // The listener is attached only afterwards, so this selection fetches nothing by itself;
        // the explicit calls below do the first load with is_use 0.
        order_tab_layout.getTabAt(0)!!.select()
        initAdapter()
        getInfo()
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 maps to 0, and any other tab maps to 1.
                is_use = if (tab.position == 0) {
                    0
                } else {
                    1
                }
                initAdapter()
                page = 1
                getInfo()
            }
        })
    }

    override fun onRightClick(v: View) {
        startActivity(Intent(this,GetCouponActivity::class.java))
    }

    override fun setContentView(): Int {
        return R.layout.ui_coupon
    }

    override fun initView() {}

    override fun initListener() {
        // The coupon list is not paged, so loading more ends right away
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }
    }

    private fun getInfo() {
        val map = JSONObject()
        // The body is {"token":…,"is_use":0} or the same with 1.
        map.put("token",Share.getToken(this))
        map.put("is_use",is_use)
        HttpUtil.getInstance().postJson(Config.COUPON_LIST_URL, map.toString(), Config.COUPON_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }


    private fun initAdapter() {
        // Both the layout manager and the adapter are replaced on each call.
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter =
            CouponAdapter(this, collectList, clickListener)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private val clickListener =  View.OnClickListener {
        when (it.id) {

        }
    }

}
