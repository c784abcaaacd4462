/*
 * Shows the user's VIP orders as a paged list fetched from the server, and lets the user open an
 * order's details or delete it. getInfo posts the token, page, type and pid. The reply comes back
 * through handler under ORDER_LIST_CODE: page 1 replaces the rows and switches between the list
 * and the empty view, and later pages are appended. Pull-to-refresh resets page to 1 and load-more
 * increments it, while onResume rebuilds the adapter and reloads page 1. Row buttons reach
 * clickListener, which reads the row index from the view tag. The delete button opens a confirm
 * dialog whose confirm button posts order_number, and a 200 reply removes that row from
 * collectList, the list handed to the adapter.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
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
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.VipOrderAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_order_list.*

import org.json.JSONObject

class VipOrderActivity : ProActivity() {
    var adapter: VipOrderAdapter? = null
    /**
     * The delete confirmation built by dialogSuccess; a successful delete reply dismisses it.
     */
    private var dialog_tips:Dialog?=null
    /**
     * Index of the row whose button was last tapped; the delete reply removes the row at this
     * index.
     */
    var position: Int = 0
    /**
     * Page number sent with each list request, starting at 1; page 1 replaces the rows and any
     * other page appends to them.
     */
    var page: Int = 1
    var type: Int = 2
    var collectList:ArrayList<VipOrderInfo> = ArrayList()
    /**
     * Order number of the last tapped row, sent by deleteOrder or passed to the detail screen.
     */
    var order_number:String = ""
    /**
     * msg.what tells list replies from delete replies; msg.obj is read as the JSON reply text.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String

        if (msg.what == Config.ORDER_LIST_CODE) {
            //关闭加载
            loadingDialog!!.dismiss()
            val obj = JSONObject(json)
            val code = obj.optInt("code")

            // Both the refresh and the load-more indicators are stopped whichever one started the
            // request and whatever the reply code.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (code == 200) {
                val data = obj.optString("data")
                // The TypeToken keeps the element type so Gson builds VipOrderInfo objects for the
                // ArrayList.
                val arrayListType = object : TypeToken<ArrayList<VipOrderInfo>>() {}.type
                val list: ArrayList<VipOrderInfo> = gson!!.fromJson(data, arrayListType)

                // For example, page 1 with 0 items shows linear_no_order, while page 3 with 5
                // items just appends those 5 rows.
                if (page == 1) {
                    adapter!!.updateDataClear(list)

                    if (list.size == 0) {
                        linear_no_order.visibility = View.VISIBLE
                        recycler_feedback.visibility = View.GONE
                    } else {
                        linear_no_order.visibility = View.GONE
                        recycler_feedback.visibility = View.VISIBLE
                    }
                } else
                    adapter!!.updateData(list)
            } else if (page == 1) {
                // A failed first page is shown as the empty state.
                linear_no_order.visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            } else {
                // A load-more page that failed keeps the rows shown and is asked for again.
                page--
            }
        }
        else if(msg.what == Config.ORDER_DELETE_CODE) {
            //关闭加载
            loadingDialog!!.dismiss()
            val obj = JSONObject(json)
            val code = obj.optInt("code")

            if (code == 200) {
                // Uses the index captured when delete was tapped; the range change then rebinds
                // every row from that index on so they reflect their shifted positions.
                collectList.removeAt(position)
                adapter!!.notifyItemRemoved(position)
                adapter!!.notifyItemRangeChanged(position, collectList.size)

                val msg = obj.optString("msg")
                showToastShort(msg)
                // The dialog is closed only on a 200 reply; otherwise it stays open.
                dialog_tips!!.dismiss()
            }
        }

    }

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        titleBar!!.title = "VIP订单"

        setStatusBar(R.color.white)
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so the reply handler sees the page it
                // asked for.
                page++
                getInfo()
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getInfo()
            }
        })
    }

    /**
     * The loading dialog shown here is dismissed in handler when the ORDER_LIST_CODE reply
     * arrives; token and pid come from Share.
     */
    private fun getInfo() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("page", page)
        obj.put("type", type)
        obj.put("pid",Share.getType(this))
        //传参获取订单列表
        HttpUtil.getInstance().postJson(
            Config.ORDER_LIST_URL,
            obj.toString(),
            Config.ORDER_LIST_CODE,
            "",
            handler
        )
        loadingDialog!!.show()

    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt and the list re-requested from page 1 on every resume.
        page = 1
        // A new adapter is built over the same collectList each time the screen resumes.
        initAdapter()
        getInfo()
    }
    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = VipOrderAdapter(this,collectList, clickListener)
        recycler_feedback.adapter = adapter
        //注册监听
        adapter!!.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }
    /**
     * Sends the order_number set by clickListener; the reply is handled under ORDER_DELETE_CODE.
     */
    private fun deleteOrder() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("order_number", order_number)
        //传参数删除订单
        HttpUtil.getInstance().postJson(
            Config.ORDER_DELETE_URL,
            obj.toString(),
            Config.ORDER_DELETE_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun dialogSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_order_delete,null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // setContentView comes after show because AlertDialog sets up its own content when first
        // shown, which would replace a view set earlier.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)

        val dm = windowManager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // The dialog is four fifths of the display width with division first, e.g. 1080 / 5 * 4 =
        // 216 * 4 = 864 pixels.
        params.width = dm.width / 5 * 4
        dialog_tips!!.window!!.attributes = params

        val text_comment_delete = view.findViewById<MediumTextView>(R.id.text_comment_delete)
        text_comment_delete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                deleteOrder()
            }
        })
        val text_comment_cancel = view.findViewById<MediumTextView>(R.id.text_comment_cancel)
        text_comment_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog_tips!!.dismiss()
            }
        })


    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Both buttons carry their row index in the view tag as text.
            when (v!!.id) {
                R.id.text_order_delete -> {
                    position = v.tag.toString().toInt()
                    order_number = collectList.get(position).order_number
                    dialogSuccess()
                }
                R.id.text_order_detail -> {
                    position = v.tag.toString().toInt()
                    order_number = collectList.get(position).order_number
                    val intent = Intent(this@VipOrderActivity,VipDetailActivity::class.java)
                    intent.putExtra("order_number",order_number)
                    startActivity(intent)
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_order_list
    }
    override fun initView(){
    }
}
