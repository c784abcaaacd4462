/*
 * Shows one VIP order and lets the user delete it. initData reads order_number from the launching
 * Intent, and each onResume posts it with the token to fetch the order details. handler fills the
 * title, price, coupon, paid amount and time under ORDER_DETAIL_CODE. A delete tap that passes
 * Utils.isFastClick opens a confirm dialog, and its confirm button calls deleteOrder. A 200 reply
 * under ORDER_DELETE_CODE replaces the content with the empty-order view and closes that dialog.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Message
import android.view.View
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_vip_detail.*
import org.json.JSONObject

class VipDetailActivity : ProActivity() {
    /**
     * Assigned only when a detail reply with code 200 is parsed, so it is unset until then.
     */
    lateinit var info: VipOrderInfo
    /**
     * Sent in both the detail and delete requests and also shown as the order number, since the
     * response's own order number is never read.
     */
    var order_number: String = ""

    /**
     * Holds the most recent confirm dialog; each accepted tap replaces it, and the delete reply
     * dismisses it through this reference.
     */
    private var dialog_tips: Dialog? = null

    override fun setContentView(): Int {
        return R.layout.ui_vip_detail
    }

    override fun initData() {
        titleBar!!.setTitle("订单详情")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        order_number = intent.getStringExtra("order_number").toString()
    }

    override fun onResume() {
        super.onResume()
        loadInfo()
    }

    override fun initView() {
    }

    override fun initListener() {
        text_order_delete.setOnClickListener {
            // Ignores taps that isFastClick rejects, so quick repeated taps do not stack several
            // confirm dialogs.
            if (Utils.isFastClick()) {
                dialogSuccess()
            }
        }
    }


    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when (msg.what) {
            Config.ORDER_DETAIL_CODE -> {
                // Dismissed before the code check, so a failed reply still clears the loading
                // dialog without touching the fields.
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(obj)
                if (jsonObject.optInt("code") == 200) {
                    val jsonString = jsonObject.optString("data")
                    info = gson!!.fromJson(jsonString, VipOrderInfo::class.java)

                    text_vip_title.text = info.desc
                    // Shown as returned, with no currency sign, unlike the coupon and paid
                    // amounts.
                    text_vip_price.text = info.total_price

                    // A coupon_id of 0 means no coupon; otherwise coupon_price is shown as a
                    // deduction, for example 5 becomes "-￥5".
                    if (info.coupon_id == 0) {
                        text_vip_coupon.text = "不使用优惠券"
                    } else {
                        text_vip_coupon.text = "-￥${info.coupon_price}"
                    }
                    text_vip_pay.text = "￥${info.pay_price}"
                    text_order_number.text = order_number
                    text_pay_time.text = info.create_time
                }
            }

            Config.ORDER_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(obj)
                if (jsonObject.optInt("code") == 200) {
                    // On success the order content and bottom bar are hidden and linear_no_order
                    // is shown in their place. A reply that is not 200 leaves the confirm dialog
                    // open.
                    scroll.visibility = View.GONE
                    linear_no_order.visibility = View.VISIBLE
                    relative_bottom.visibility = View.GONE
                    val msg1 = jsonObject.optString("msg")
                    showToastShort(msg1)
                    dialog_tips!!.dismiss()
                }
            }

        }
    }

    private fun loadInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("order_number", order_number)

        HttpUtil.getInstance().postJson(
            Config.ORDER_DETAIL_URL,
            jsonObject.toString(), Config.ORDER_DETAIL_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    /**
     * Builds the same body as loadInfo, but the reply is routed by ORDER_DELETE_CODE.
     */
    private fun deleteOrder() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("order_number", order_number)
        HttpUtil.getInstance().postJson(
            Config.ORDER_DELETE_URL,
            jsonObject.toString(), Config.ORDER_DELETE_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private fun dialogSuccess() {
        val view: View = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // Called after show(), so the custom view replaces the content that AlertDialog sets up
        // when it is first shown.
        dialog_tips!!.setContentView(view)
        // Outside taps do not close it; only the cancel button or a successful delete does.
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val defaultDisplay = this.windowManager.defaultDisplay
        val attributes = dialog_tips!!.window!!.attributes
        // Integer arithmetic divides first: a width of 1080 gives 216 × 4 = 864 px, and 1081 also
        // gives 864.
        attributes.width = defaultDisplay.width / 5 * 4
        dialog_tips!!.window!!.attributes = attributes
        view.findViewById<MediumTextView>(R.id.text_comment_delete).setOnClickListener {
            // Confirm does not close the dialog itself; it stays open until a delete reply with
            // code 200 arrives.
            deleteOrder()
        }
        view.findViewById<MediumTextView>(R.id.text_comment_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
    }


}
