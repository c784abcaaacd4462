/*
 * Shows one course order's details, fetched by its order number, and lets the user delete the
 * order or add or view a comment on it. initData reads order_number and type from the Intent.
 * onResume then posts the detail request, and handler receives the reply under ORDER_DETAIL_CODE,
 * fills the views and sets info. Deleting goes through a confirmation dialog that posts the delete
 * request; the ORDER_DELETE_CODE reply swaps the content for the empty-order view. Each request
 * shows loadingDialog, and handler dismisses it when the reply arrives.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.VipOrderInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.AddCommentActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CommentDetailActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import kotlinx.android.synthetic.main.ui_course_order_detail.*

import org.json.JSONObject

class CourseOrderDetailActivity : ProActivity() {
    override fun initView() {
       
    }

    /**
     * Created anew by each dialogSuccess call; the delete success branch dismisses whichever
     * dialog was created last.
     */
    private var dialog_tips: Dialog? = null
    var order_number: String = ""

    lateinit var info: VipOrderInfo
    /**
     * A type of 3 hides the comment button and loads imgurl as the icon; any other value loads
     * x_icon_path.
     */
    var type: Int = 0

    override fun handler(msg: Message) {
        // Every reply is cast to String and parsed as JSON in both branches.
        val result: String = msg.obj as String
        when (msg.what) {
            Config.ORDER_DETAIL_CODE -> {
                // The spinner is dismissed before the code check, so a reply with a code other
                // than 200 closes it but leaves the views unchanged.
                loadingDialog!!.dismiss()
                val `object` = JSONObject(result)
                if (`object`.optInt("code") == 200) {
                    val obj = `object`.optString("data")
                    info = gson!!.fromJson(obj, VipOrderInfo::class.java)
                    text_order_title.text = info.info.title
                    text_vip_price.text = info.total_price
                    // A coupon_id of 0 shows the no-coupon text; otherwise, for example, a
                    // coupon_price of "10" shows "-￥10".
                    if (info.coupon_id == 0) {
                        text_vip_coupon.text = "不使用优惠券"
                    } else {
                        text_vip_coupon.text = "-￥" + info.coupon_price
                    }
                    text_dikou.text = "-￥" + info.dikou_price
                    text_vip_pay.text = "￥" + info.pay_price
                    text_order_number.text = order_number
                    text_pay_time.text = info.create_time
                    // is_comment works as a flag and as an id: 0 offers adding a comment, while a
                    // nonzero value is later passed as comment_id.
                    if (info.info.is_comment == 0) {
                        text_order_comment.text = "评价"
                    } else {
                        text_order_comment.text = "查看评价"
                    }
                    if (type == 3) {
                        text_order_comment.visibility = View.GONE
                        ImageUtil.getInstance()
                            .loadRoundCircleImage(this, image_icon, info.info.imgurl)
                    } else {
                        ImageUtil.getInstance()
                            .loadRoundCircleImage(this, image_icon, info.info.x_icon_path)
                    }

                }
            }
            Config.ORDER_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val `object` = JSONObject(result)
                if (`object`.optInt("code") == 200) {
                    // On success the order details and bottom bar are hidden and the empty-order
                    // view is shown in their place.
                    scroll.visibility = View.GONE
                    linear_no_order.visibility = View.VISIBLE
                    relative_bottom.visibility = View.GONE
                    val meg = `object`.optString("msg")
                    showToastShort(meg)
                    // The dialog is closed only after a successful delete, so on a failed delete
                    // it stays open and can be retried.
                    dialog_tips!!.dismiss()
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_course_order_detail
    }

    override fun initData() {
        titleBar!!.title = "订单详情"
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        order_number = intent.getStringExtra("order_number").toString()
        type = intent.getIntExtra("type", 0)

    }

    /**
     * The detail is reloaded on every resume, so returning from the comment screens refreshes the
     * comment label.
     */
    override fun onResume() {
        super.onResume()
        loadOrderDetail()
    }

    override fun initListener() {
        text_order_delete.setOnClickListener {
            // The confirmation dialog opens only when Utils.isFastClick returns true.
            if (Utils.isFastClick()) {
                dialogSuccess()
            }
        }
        text_order_comment.setOnClickListener {
            // info is lateinit and set only by an ORDER_DETAIL_CODE success; until then the tap
            // does nothing.
            if (!::info.isInitialized) return@setOnClickListener
            if (info.info.is_comment == 0) {
                val intent = Intent(
                    this,
                    AddCommentActivity::class.java
                )
                intent.putExtra("course_id", info.info.id)
                startActivity(intent)
            } else {
                val intent = Intent(
                    this,
                    CommentDetailActivity::class.java
                )
                // The nonzero is_comment value is the id that CommentDetailActivity receives.
                intent.putExtra("comment_id", info.info.is_comment)
                startActivity(intent)
            }
        }
    }

    private fun loadOrderDetail() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("order_number", order_number)
        // The body carries the token and order_number, and the reply reaches handler tagged with
        // ORDER_DETAIL_CODE.
        HttpUtil.getInstance().postJson(
            Config.ORDER_DETAIL_URL, `object`.toString(), Config.ORDER_DETAIL_CODE,
            "", handler
        )
        loadingDialog!!.show()
    }

    private fun deleteOrder() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("order_number", order_number)
        HttpUtil.getInstance().postJson(
            Config.ORDER_DELETE_URL,
            `object`.toString(), Config.ORDER_DELETE_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private fun dialogSuccess() {
        val viewVipSuccess = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(viewVipSuccess)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Dividing before multiplying truncates first: a 1080-pixel width gives 1080 / 5 = 216,
        // then 216 × 4 = 864.
        lp.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        viewVipSuccess.findViewById<MediumTextView>(R.id.text_comment_delete)
            .setOnClickListener {
                // The delete button does not close the dialog itself; the success branch in
                // handler closes it.
                deleteOrder()
            }
        viewVipSuccess.findViewById<MediumTextView>(R.id.text_comment_cancel)
            .setOnClickListener {
                dialog_tips!!.dismiss()
            }
    }
}
