/*
 * Shows a paged list of the user's orders of the kind given by the intent's type, and lets the
 * user open an order's details or delete it after a confirm dialog. Each request is posted through
 * HttpUtil with a result code, and the reply comes back to handler, which parses the JSON and
 * updates the adapter, the empty view and the page counter. page, position and order_number are
 * shared state. clickListener sets position and order_number before the dialog or the details
 * screen reads them. handler removes deleted rows from collectList by index, and collectList is
 * the list passed to the adapter.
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
import com.valtavia.wxl.nanmusic.ui.user.adapter.CourseOrderAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_order_list.*
import org.json.JSONObject

class CourseOrderActivity : ProActivity() {
    private var adapter: CourseOrderAdapter?=null
    /**
     * Read from the intent in initData and sent as "type" with list requests and to the details
     * screen; 1 picks the course title and any other value the data title.
     */
    var type=0
    /**
     * A page number counted from 1 and sent with each list request; refresh and onResume reset it
     * to 1 and load-more raises it.
     */
    var page=1
    /**
     * Index in collectList of the last tapped row, taken from the view tag; the delete reply
     * removes the row at this index.
     */
    var position = 0
    private var dialog_tips: Dialog?=null
    var collectList: ArrayList<VipOrderInfo> = ArrayList()
    var order_number: String=""
    override fun setContentView(): Int {
        return R.layout.ui_order_list
    }
    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        // Falls back to 0 when the extra is missing, which gives the data title.
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            titleBar!!.setTitle("课程订单")
        } else {
            titleBar!!.setTitle("资料订单")
        }
        setStatusBar(R.color.white)
    }

    /**
     * Runs on every return to this screen, so the list is fetched again after the details screen
     * closes, from page 1. The adapter is rebuilt each time over the same collectList.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        initAdapter()
        getInfo()
    }

    override fun initListener() {
        // Raises page before the request; if the reply fails, handler steps it back, so 2 becomes
        // 3 and returns to 2, and the next load-more asks for page 3 again.
        refreshLayout.setOnLoadMoreListener{
            page += 1
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page=1
            getInfo()
        }
    }

    override fun handler(msg: Message) {
        // Both reply codes carry the response body as JSON text.
        val s = msg.obj as String
        when (msg.what) {
            Config.ORDER_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                val code = json.optInt("code")
                // Both indicators stop before the code is checked, so they end on success and on
                // failure alike.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (code == 200) {
                    val dataString = json.optString("data")
                    // The "data" field is parsed as a JSON array of orders.
                    val listData: ArrayList<VipOrderInfo> = gson!!.fromJson(dataString, object : TypeToken<ArrayList<VipOrderInfo>>() {
                    }.type)
                    // Type 3 orders show their image url as the icon
                    if (type == 3) {
                        for (i in listData.indices) {
                            listData[i].info.x_icon_path = listData[i].info.imgurl
                        }
                    }
                    // Page 1 replaces all rows, and an empty first page shows linear_no_order in
                    // place of the list; later pages append.
                    if (page == 1) {
                        adapter!!.updateDataClear(listData)
                        if (listData.size == 0) {
                            linear_no_order.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        } else {
                            linear_no_order.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(listData)
                    }
                } else if (page == 1) {
                    linear_no_order.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    page--
                }
            }
            Config.ORDER_DELETE_CODE->{
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                val code = json.optInt("code")
                if (code == 200) {
                    // Removes the stored index, then rebinds the rows from that index on so their
                    // tags match their new places; removing index 2 of 5 leaves rows 2 and 3 to
                    // rebind.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(position, collectList.size)
                    val msg = json.optString("msg")
                    showToastShort(msg)
                    // The dialog closes only when the delete succeeds.
                    dialog_tips!!.dismiss()
                }
            }
        }
    }
    /**
     * Builds the request from the token, page, type and pid; the reply reaches handler under
     * ORDER_LIST_CODE, which dismisses the loading dialog shown here.
     */
    private fun getInfo() {
            val json = JSONObject()
            json.put("token", (Share.getToken(this)))
            json.put("page", page)
            json.put("type", type)
            json.put("pid", (Share.getType(this)))
            HttpUtil.getInstance().postJson(Config.ORDER_LIST_URL, json.toString(), Config.ORDER_LIST_CODE, "", handler)
            loadingDialog!!.show()
    }
    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = CourseOrderAdapter(this, collectList,clickListener)
        recycler_feedback.adapter = adapter
        // Item clicks do nothing here; row actions arrive through clickListener by view id.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    /**
     * Deletes the order whose number clickListener stored for the tapped row.
     */
    private fun deleteOrder() {
        val json = JSONObject()
        json.put("token", (Share.getToken(this)))
        json.put("order_number", order_number)
        HttpUtil.getInstance().postJson(Config.ORDER_DELETE_URL, json.toString(), Config.ORDER_DELETE_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun dialogSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        // A new dialog is built on each delete tap, and dialog_tips holds the latest one.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // Width is four fifths of the display, divided first: 1080 / 5 * 4 = 864 pixels.
        params.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = params

        view.findViewById<MediumTextView>(R.id.text_comment_delete).setOnClickListener {
            deleteOrder()
        }
        view.findViewById<MediumTextView>(R.id.text_comment_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }

    }

    /**
     * Each button's tag holds its row index as text, which is parsed back to an index into
     * collectList.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.text_order_delete -> {
                position = v.tag.toString().toInt()
                order_number = collectList[position].order_number
                dialogSuccess()
            }
            R.id.text_order_detail -> {
                position = v.tag.toString().toInt()
                order_number = collectList[position].order_number
                val intent = Intent(this, CourseOrderDetailActivity::class.java)
                intent.putExtra("order_number", order_number)
                intent.putExtra("type", type)
                startActivity(intent)
            }
        }
    }
}
