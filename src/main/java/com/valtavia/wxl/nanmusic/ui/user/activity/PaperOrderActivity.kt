/*
 * Shows a paged list of the user's orders from the server and lets the user open an order's detail
 * page or delete it after confirming in a dialog. getInfo and deleteOrder post JSON through
 * HttpUtil, and each reply comes back to handler under its request code. collectList is handed to
 * the adapter, and the delete reply removes rows from it directly. position and order_number carry
 * the tapped row from the click listener to the delete request and its reply. page is shared by
 * the refresh listeners, getInfo and handler, which moves it back when a later page fails.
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
import com.valtavia.wxl.nanmusic.ui.user.adapter.PaperOrderAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_order_list.*
import org.json.JSONObject

/**
 * 试题订单页面
 */
class PaperOrderActivity:ProActivity() {
    var adapter: PaperOrderAdapter? = null
    /**
     * Set from the tapped view's tag and read again when the delete reply arrives, so it assumes
     * the list has not changed in between.
     */
    var position: Int = 0
    /**
     * Page numbers start at 1. Refresh resets it, load-more raises it first, and a failed later
     * page lowers it again.
     */
    var page = 1
    var type = 5
    var collectList: ArrayList<VipOrderInfo> =  ArrayList<VipOrderInfo>()
    var order_number: String = ""

    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_order_list
    }

    override fun handler(msg: Message) {
        // Every reply is cast to String, so a non-String obj would throw here.
        var result = (msg.obj as String)
        when (msg.what) {
            Config.ORDER_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                // Both are finished on every list reply, whether it came from a pull-to-refresh or
                // a load-more.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val dataStr= json.optString("data")
                    val listType=object : TypeToken<ArrayList<VipOrderInfo>>() {}.type
                    val data: ArrayList<VipOrderInfo> = gson!!.fromJson<ArrayList<VipOrderInfo>>(dataStr,listType)
                    // Page 1 replaces the list and switches between the empty view and the list.
                    // For example, a 200 reply with an empty array shows linear_no_order.
                    if (page == 1) {
                        adapter!!.updateDataClear(data)
                        if (data.size == 0) {
                            linear_no_order.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        } else {
                            linear_no_order.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(data)
                    }
                } else if (page == 1) {
                    linear_no_order.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE

                } else {
                    page--
                }
            }
            Config.ORDER_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    // notifyItemRangeChanged after the removal rebinds the rows that moved up into
                    // the removed row's place.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size)
                    var msg = json.optString("msg")
                    showToastShort(msg)
                    // The confirmation dialog is closed only on a 200 reply, so after a failure it
                    // stays open.
                    dialog_tips!!.dismiss()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt and the list refetched from page 1 every time the screen resumes,
        // including on return from the detail page.
        page = 1
        initAdapter()
        getInfo()
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener { page++;getInfo() }
        refreshLayout.setOnRefreshListener { page = 1;getInfo() }
    }

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        titleBar!!.setTitle("试题订单")
        setStatusBar(R.color.white)
    }
    
    private fun getInfo() {
        val p = JSONObject()
        p.put("token", Share.getToken(this))
        p.put("page", page)
        p.put("type", type)
        p.put("pid", Share.getType(this))
        // The reply reaches handler tagged with ORDER_LIST_CODE.
        HttpUtil.getInstance().postJson(Config.ORDER_LIST_URL, p.toString(), Config.ORDER_LIST_CODE, "", handler)
        loadingDialog!!.show()

    }

    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = PaperOrderAdapter(this, collectList, clickListener)
        recycler_feedback.adapter = adapter
        // Both callbacks are empty. Row actions are handled through clickListener instead.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })

    }

    private var dialog_tips: Dialog? = null


    private val clickListener= object : View.OnClickListener {
        override fun onClick(v: View?) {
            when(v!!.id){
                R.id.text_order_delete->{
                    // The tag must convert to an Int row index, or toInt throws.
                    position = v.tag.toString().toInt()
                    order_number = collectList[position].order_number
                    dialogSuccess()

                }
                R.id.text_order_detail->{
                    position = v.tag.toString().toInt()
                    order_number = collectList[position].order_number
                    val intent = Intent(this@PaperOrderActivity, PaperOrderDetailActivity::class.java)
                    intent.putExtra("order_number",order_number)
                    startActivity(intent)
                }
            }
        }

    }

    private fun deleteOrder() {
        val p = JSONObject()
        p.put("token", Share.getToken(this))
        p.put("order_number", order_number)
        HttpUtil.getInstance().postJson(Config.ORDER_DELETE_URL,p.toString(), Config.ORDER_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Builds the delete confirmation. Its confirm button only sends the request, and handler
     * dismisses the dialog when the reply succeeds.
     */
    private fun dialogSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        //加载弹窗布局文件
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is shown before its content and size are set, so its window already exists
        // when they are applied.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val windowm = this.windowManager
        val d = windowm.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // Integer division runs first, so a 1080 px wide display gives 1080 / 5 * 4 = 864 px.
        params.width = d.width / 5 * 4
        dialog_tips!!.window!!.attributes = params
        val text_comment_delete = view.findViewById(R.id.text_comment_delete) as MediumTextView
        val text_comment_cancel = view.findViewById(R.id.text_comment_cancel) as MediumTextView
        //删除
        text_comment_delete.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               deleteOrder()
            }

        })
        //取消
        text_comment_cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog_tips!!.dismiss()
            }

        })
    }
}
