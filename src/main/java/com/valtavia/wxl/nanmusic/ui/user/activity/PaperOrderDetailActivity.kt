/*
 * Shows one paper order's details fetched from the server and lets the user delete that order
 * after confirming in a dialog. initData reads the order number from the launching intent. Each
 * onResume posts a detail request, and handler takes the reply keyed by Config.ORDER_DETAIL_CODE,
 * parses its data with gson into info and fills the text views. The delete button opens a
 * confirmation dialog whose confirm action posts a delete request. A successful delete reply hides
 * the order views, shows the empty view and closes the dialog, and both requests show
 * loadingDialog until handler receives their reply.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class PaperOrderDetailActivity : ProActivity() {
    /**
     * Set only when a detail reply has code 200, so reading it before then throws.
     */
    lateinit var info:VipOrderInfo
    /**
     * Recreated each time the confirmation dialog opens; the delete reply handler dismisses it and
     * so relies on it having been shown first.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Sent with both requests and also shown in the order-number field, since the detail reply is
     * not read for it.
     */
    var order_number=""
    override fun handler(msg: Message) {
        // Both request codes expect the reply body as a String in msg.obj.
        val data = msg.obj as String
        when (msg.what) {
            Config.ORDER_DETAIL_CODE ->{
                // Dismissed before parsing, so the spinner closes even when the code is not 200;
                // on any other code the screen keeps its previous values and shows no message.
                loadingDialog!!.dismiss()
                val jsonObject= JSONObject(data)
                val code = jsonObject.optInt("code")
                if (code == 200){
                    val vip= jsonObject.optString("data")
                    info=gson!!.fromJson(vip, VipOrderInfo::class.java)
                    findViewById<MediumTextView>(R.id.text_order_title).text=info.info.name
                    findViewById<BoldTextView>(R.id.text_vip_price).text=info.total_price
                    // A coupon_id of 0 shows a fixed label instead of an amount; otherwise, for
                    // example, a coupon_price of "10" shows "-￥10".
                    if (info.coupon_id==0){
                        findViewById<RegularTextView>(R.id.text_vip_coupon).text = "不使用优惠券"

                    }else{
                        findViewById<RegularTextView>(R.id.text_vip_coupon).text = "-￥${info.coupon_price}"

                    }
                    findViewById<RegularTextView>(R.id.text_dikou).text = "-￥${info.dikou_price}"
                    findViewById<RegularTextView>(R.id.text_vip_pay).text = "￥${info.pay_price}"
                    // Comes from the intent, not from the reply.
                    findViewById<RegularTextView>(R.id.text_order_number).text = order_number
                    findViewById<RegularTextView>(R.id.text_pay_time).text = info.create_time

                }
            }
            Config.ORDER_DELETE_CODE ->{
                loadingDialog!!.dismiss()
                val jsonObject= JSONObject(data)
                val code = jsonObject.optInt("code")
                if (code == 200){
                    // After a successful delete, the scroll content and bottom bar are hidden and
                    // the empty view is shown, leaving nothing else to act on; the server's msg
                    // text is then toasted.
                    findViewById<NestedScrollView>(R.id.scroll).visibility= View.GONE
                    findViewById<LinearLayout>(R.id.linear_no_order).visibility= View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relative_bottom).visibility= View.GONE
                    val msg= jsonObject.optString("msg")
                    showToastShort(msg)
                    dialog_tips!!.dismiss()
                }
            }
        }
    }

    override fun setContentView(): Int = R.layout.ui_paper_order_detail

    override fun initData() {
        titleBar!!.setTitle("订单详情")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        // loadOrderDetail reads this value, so it must be set before onResume sends the request.
        order_number = intent.getStringExtra("order_number").toString()
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens, so the details are
        // re-fetched and the loading dialog is shown each time.
        loadOrderDetail()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_order_delete).setOnClickListener {
            // The dialog opens only when Utils.isFastClick() returns true.
            if (Utils.isFastClick()) {
                dialogSuccess()
            }
        }
    }

    private fun loadOrderDetail(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("order_number", order_number)
        // Config.ORDER_DETAIL_CODE comes back as msg.what, which is how handler tells this reply
        // apart from the delete reply.
        HttpUtil.getInstance().postJson(
                Config.ORDER_DETAIL_URL, json.toString(), Config.ORDER_DETAIL_CODE, "", handler
        )
        // Shown after the post is queued; handler dismisses it when the reply arrives.
        loadingDialog!!.show()
    }
    private fun deleteOrder(){
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("order_number", order_number)
        // The dialog stays open during the request, and handler closes it only on code 200, so
        // after a failure the user can confirm again or cancel.
        HttpUtil.getInstance().postJson(
                Config.ORDER_DELETE_URL, json.toString(), Config.ORDER_DELETE_CODE, "", handler
        )
        loadingDialog!!.show()
    }
    private fun dialogSuccess(){
        val view= layoutInflater.inflate(R.layout.dialog_order_delete,null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent window background lets the inflated layout's own background show.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content view is set after show(), because AlertDialog builds its own content when
        // first shown and would replace a view set earlier.
        dialog_tips!!.setContentView(view)
        // Touches outside do not close the dialog, so the user must choose confirm or cancel.
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val m = windowManager
        val d = m.defaultDisplay //为获取屏幕宽、高
        val p = dialog_tips!!.window!!.attributes //获取对话框当前的参数值
        // Integer division runs first: a width of 1080 gives 1080/5=216 and then 864, and a width
        // of 1083 also gives 864 because the remainder is dropped.
        p.width = (d.width / 5 * 4) //宽度设置为屏幕的4/5
        // The attributes are assigned back so the window applies the new width.
        dialog_tips!!.window!!.attributes = p
        view.findViewById<MediumTextView>(R.id.text_comment_delete).setOnClickListener {
            deleteOrder()
        }
        view.findViewById<MediumTextView>(R.id.text_comment_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
    }
}
