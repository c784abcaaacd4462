/*
 * Loads the whole set of claimable coupons in one token-only request (COUPON_LING_URL) and claims
 * a single coupon with a second request (COUPON_GET_URL). Both replies arrive in handler and are
 * told apart by message code. A tap on a row's claim button stores that row's index and coupon id
 * in position and coupon_id, then sends the claim. When the claim reply arrives, the handler reads
 * position back to remove the row. Refresh reloads the whole list, and load-more never fetches
 * anything.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CouponInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.GetCouponAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_feedback_list.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists claimable coupons; tapping a claim button claims one and removes its row when the claim succeeds.
 */
class GetCouponActivity : ProActivity() {
    var page=1
    var adapter: GetCouponAdapter?=null
    var collectList = arrayListOf<CouponInfo>()
    /**
     * Written by the click listener and read only when the claim reply arrives; each tap
     * overwrites it with the most recently tapped coupon's id.
     */
    var coupon_id=0
    var position=0

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        val data=msg.obj as String
        if(msg.what== Config.COUPON_GET_CODE){
            loadingDialog!!.dismiss()
            val json=JSONObject(data)
            val code=json.optInt("code")
            // A failed claim only closes the loading dialog and leaves the row in place.
            if(code==200){
                val msg = json.optString("msg")
                showToastShort(msg)
                // Example: with 5 coupons and position 2 claimed, index 2 is removed, then a range
                // starting at 2 with a count of 4 (the new size) is rebound, so the rows that
                // moved up are redrawn at their new positions.
                collectList.removeAt(position)
                adapter!!.notifyItemRemoved(position)
                adapter!!.notifyItemRangeChanged(position, collectList.size)
            }
        }else if(msg.what== Config.COUPON_LING_CODE){
            loadingDialog!!.dismiss()
            val json=JSONObject(data)
            val code=json.optInt("code")
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()

            if(code==200){
                val dataStr = json.optString("data")
                val list = gson!!.fromJson<ArrayList<CouponInfo>>(
                    dataStr,
                    object : TypeToken<ArrayList<CouponInfo>>() {}.type
                )
                // The list request sends no page, so every successful reply replaces the whole
                // list.
                adapter!!.updateDataClear(list)
                if(list.size==0){
                    linear_no_data.visibility=View.VISIBLE
                    recycler_feedback.visibility=View.GONE
                }else{
                    linear_no_data.visibility=View.GONE
                    recycler_feedback.visibility=View.VISIBLE
                }

            }else{
                linear_no_data.visibility=View.VISIBLE
                recycler_feedback.visibility=View.GONE
            }
        }
    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_feedback_list
    }

    override fun initData() {
        titleBar!!.setTitle("领券中心")
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            // The full list arrives in one request, so load-more immediately reports that there is
            // no more data.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        refreshLayout.setOnRefreshListener {
            // page is reset here, but getInfo never sends it.
            page=1
            getInfo()
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.COUPON_LING_URL,
            json.toString(),
            Config.COUPON_LING_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun getCoupon() {
        val json = JSONObject()
        json.put("coupon_id",coupon_id)
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.COUPON_GET_URL,
            json.toString(),
            Config.COUPON_GET_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager=LinearLayoutManager(this)
        adapter= GetCouponAdapter(this,collectList,clickListener)
        recycler_feedback.adapter=adapter
        adapter!!.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    // The clicked view's tag holds the item position in collectList
    private val clickListener: View.OnClickListener =
        View.OnClickListener { view ->
            val id: Int = view.id
            if (id == R.id.text_coupon_get) {
                // toString().toInt() throws NumberFormatException if the tag is not a decimal
                // integer; the parsed index is kept in position for when the claim reply arrives.
                position = view.tag.toString().toInt()
                val collectInfo=collectList[position]
                coupon_id=collectInfo.id
                getCoupon()
            }
        }
}
