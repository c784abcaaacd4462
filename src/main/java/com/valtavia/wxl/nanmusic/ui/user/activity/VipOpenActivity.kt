/*
 * Runs the VIP purchase screen: on every resume it requests the user's VIP info, fills the header
 * and price grid, and preselects the first price tier. Paying is a chain of two requests through
 * the shared handler: postSign creates an order from type_id and coupon_id, its reply stores
 * order_number and pay_price and calls postPay, and the pay reply branches on pay_type to ZfbPay,
 * WXPay or the wallet. Payment rows set pay_type, and the price grid and coupon dialog keep
 * type_id, price, coupon_id and coupon_price matched to the shown price, which is worked out only
 * on the client.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.VipInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.DialogCouponAdapter
import com.valtavia.wxl.nanmusic.ui.user.adapter.VipAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.wxutil.PayResult
import com.valtavia.wxl.nanmusic.wxutil.WXPay
import com.valtavia.wxl.nanmusic.wxutil.ZfbPay
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

@SuppressLint("ResourceAsColor")
class VipOpenActivity : ProActivity() {

    /**
     * Replaced by a new VipAdapter on every onResume through initAdapter.
     */
    var adapter: VipAdapter? = null
    /**
     * Id of the selected price tier, sent as type_id when the order is created; set to the first
     * tier on load and changed by grid clicks.
     */
    var type_id = 0
    /**
     * Selected coupon id, 0 meaning none; sent with the order so the server applies the discount.
     */
    var coupon_id = 0
    var price: String = ""
    var wxPay: WXPay? = null
    /**
     * Empty until a coupon is first toggled and "0" after one is deselected; the grid click skips
     * subtraction only on the empty value, so after a deselect a tier of "30" shows as "30.0".
     */
    var coupon_price: String = ""
    /**
     * Never changed here, so every order is created with type 2.
     */
    var type = 2
    /**
     * Payment method: 1 for ZfbPay, 2 for WXPay, 3 for the wallet; set by the three payment rows
     * and read when the pay reply arrives.
     */
    var pay_type = 2
    /**
     * Filled from the order-creation reply and sent by postPay.
     */
    var order_number = ""
    /**
     * Amount returned by the server at order creation; stored on Apps before the WXPay hand-off.
     */
    var pay_price = ""
    /**
     * Assigned only by a 200 VIP info reply; the coupon row and grid clicks read it.
     */
    lateinit var info: VipInfo
    /**
     * List handed to VipAdapter; grid clicks flip sort flags and read tier ids from it.
     */
    var collectList: ArrayList<VipInfo.VipPriceBean> = ArrayList()
    /**
     * Points at info.coupon once the coupon dialog opens, so the user_status flags set there live
     * on the loaded coupon objects.
     */
    var arrayList: ArrayList<VipInfo.CouponBean> = ArrayList()

    /**
     * Coupon dialog; a new one is built on every open.
     */
    var dialog_tips: Dialog? = null
    /**
     * Receives every HttpUtil reply, routed by the request code passed with each post; msg.obj is
     * cast to String before the code is checked.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.VIP_INFO_CODE1 -> {
                // Dismissed before parsing so a non-200 reply still clears the spinner shown by
                // info_2.
                loadingDialog!!.dismiss()
                val object1 = JSONObject(json)
                if (object1.optInt("code") == 200) {
                    val data = object1.optString("data")
                    info = gson!!.fromJson(data, VipInfo::class.java)
                    ImageUtil.getInstance().loadCircleImage(this@VipOpenActivity, findViewById<View>(R.id.image_user_head) as ImageView, info.userInfo.head_icon)
                    (findViewById<View>(R.id.text_user_nickname) as BoldTextView).text = info.userInfo.username
                    // A non-VIP gets a fixed promotion line; a VIP gets the content text from the
                    // server.
                    if (info.userInfo.is_vip == 0) {
                        (findViewById<View>(R.id.text_vip_content) as MediumTextView).text = "开通VIP，免费享受海量学习资料"
                    } else {
                        (findViewById<View>(R.id.text_vip_content) as MediumTextView).text = info.content
                    }
                    (findViewById<View>(R.id.text_wallet) as MediumTextView).text = "￥" + df!!.format(info.userInfo.money.toDouble())
                    (findViewById<View>(R.id.text_coupon_num) as MediumTextView).text = info.coupon.size.toString()

                    // Preselects the first tier: sort 1 marks it selected and 0 clears the rest,
                    // and its id and price become the current choice; an empty vip_price list
                    // leaves type_id and price unchanged.
                    for (a in info.vip_price.indices) {
                        if (a == 0) {
                            info.vip_price[a].sort = 1
                            (findViewById<View>(R.id.text_vip_price) as BoldTextView).text = info.vip_price[a].price
                            type_id = info.vip_price[a].id
                            price = info.vip_price[a].price
                        } else {
                            info.vip_price[a].sort = 0
                        }
                    }
                    adapter!!.updateDataClear(info.vip_price)
                }
            }
            // The loading dialog from postSign is not dismissed here; postPay shows it again and
            // the pay reply dismisses it.
            Config.ORDER_CREAT_CODE1 -> {
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    val jsonObject = obj.optJSONObject("data")
                    order_number = jsonObject.optString("order_number")
                    pay_price = jsonObject.optString("pay_price")
                    // Goes straight into the pay request, with no user step between order creation
                    // and payment.
                    postPay()
                }
            }
            Config.ORDER_PAY_CODE1 -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(json)
                if (obj.optInt("code") == 200) {
                    // A 200 reply carries method-specific data: a payment string for ZfbPay or
                    // WXPay, while for the wallet the reply itself means the charge went through.
                    if (pay_type == 1) {
                        val data = obj.optString("data")
                        // The result comes back on a main-looper Handler under what 5678, the same
                        // code passed as the last argument, which is why the check below filters
                        // on it.
                        ZfbPay.pay(this@VipOpenActivity, data, object : Handler(Looper.getMainLooper()) {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                if (msg.what == 5678) {
                                    val map = msg.obj as Map<String, String>
                                    val payResult = PayResult(map)
                                    val resultStatus = payResult.resultStatus
                                    // Only status "9000" counts as success; every other status,
                                    // failures included, is reported as a user cancel.
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        showToastShort("支付成功")

                                        val intent = Intent(this@VipOpenActivity, PaySuccessActivity::class.java)
                                        intent.putExtra("type", 1)
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        showToastShort("用户取消")
                                    }
                                }
                            }
                        }, 5678)
                    } else if (pay_type == 2) {
                        val data = obj.getString("data")
                        // The activity finishes right after handing off to WXPay, so the outcome
                        // is not seen here; pay_type, pay_price and order_type 1 are saved on Apps
                        // first so they outlive this screen.
                        wxPay!!.payByNet(data)
                        Apps.pay_type = pay_type
                        Apps.pay_price = pay_price
                        Apps.order_type = 1
                        finish()
                    } else if (pay_type == 3) {
                        // Wallet payment has no client step, so the 200 reply is taken as paid.
                        showToastShort("支付成功")
                        val intent = Intent(this@VipOpenActivity, PaySuccessActivity::class.java)
                        intent.putExtra("type", 1)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    // Non-200 replies show the server's msg; getString throws JSONException if
                    // that key is missing.
                    val msgs = obj.getString("msg")
                    showToastShort(msgs)
                }
            }
        }
    }

    override fun initView() {
        // Created once per activity, before any pay reply can use it.
        wxPay = WXPay(this@VipOpenActivity)
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("开通VIP")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        // When getTeacher returns 1 the wallet row is hidden, so pay_type 3 cannot be chosen.
        val teacher = Share.getTeacher(this)
        if (teacher == 1) {
            val relative_vip_wallet = findViewById<View>(R.id.relative_vip_wallet) as RelativeLayout
            relative_vip_wallet.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the adapter and re-requests VIP info on every resume, so coming back here resets
     * the tier to the first one while coupon_id keeps its value.
     */
    override fun onResume() {
        super.onResume()
        initAdapter()
        // Reading this property runs its getter, which posts the request; the value itself is only
        // Unit.
        info_2
    }

    override fun setContentView(): Int {
        return R.layout.ui_open_vip
    }

    /**
     * Each payment row checks its own image and clears the other two, then sets pay_type to 2, 1
     * or 3; paying and opening coupons both rely on state from the VIP info reply.
     */
    override fun initListener() {
        (findViewById<View>(R.id.relative_vip_wei) as RelativeLayout).setOnClickListener {
            (findViewById<View>(R.id.image_vip_wei) as ImageView).setImageResource(R.drawable.pay_yes)
            (findViewById<View>(R.id.image_vip_ali) as ImageView).setImageResource(R.drawable.pay_not)
            (findViewById<View>(R.id.image_vip_wallet) as ImageView).setImageResource(R.drawable.pay_not)
            pay_type = 2
        }
        (findViewById<View>(R.id.relative_vip_ali) as RelativeLayout).setOnClickListener {
            (findViewById<View>(R.id.image_vip_ali) as ImageView).setImageResource(R.drawable.pay_yes)
            (findViewById<View>(R.id.image_vip_wei) as ImageView).setImageResource(R.drawable.pay_not)
            (findViewById<View>(R.id.image_vip_wallet) as ImageView).setImageResource(R.drawable.pay_not)
            pay_type = 1
        }
        (findViewById<View>(R.id.relative_vip_wallet) as RelativeLayout).setOnClickListener {
            (findViewById<View>(R.id.image_vip_ali) as ImageView).setImageResource(R.drawable.pay_not)
            (findViewById<View>(R.id.image_vip_wei) as ImageView).setImageResource(R.drawable.pay_not)
            (findViewById<View>(R.id.image_vip_wallet) as ImageView).setImageResource(R.drawable.pay_yes)
            pay_type = 3
        }
        (findViewById<View>(R.id.text_vip_pay) as MediumTextView).setOnClickListener { postSign() }
        (findViewById<View>(R.id.relative_coupon) as RelativeLayout).setOnClickListener { if (info.coupon.size > 0) dialogCoupon() }
    }

    /**
     * Property whose getter posts token and pid to the VIP info URL; the reply arrives in handler
     * under VIP_INFO_CODE1.
     */
    private val info_2: Unit
        private get() {
            val `object` = JSONObject()
            `object`.put("token", Share.getToken(this@VipOpenActivity))
            `object`.put("pid", Share.getType(this@VipOpenActivity))
            HttpUtil.getInstance().postJson(Config.VIP_INFO_URL1, `object`.toString(), Config.VIP_INFO_CODE1, "", handler)
            // Shown after posting; the VIP_INFO_CODE1 branch dismisses it.
            loadingDialog!!.show()
        }

    /**
     * Creates the order from the current tier and coupon; the displayed price is not sent, and the
     * server returns pay_price instead.
     */
    private fun postSign() {
        val `object` = JSONObject()
        `object`.put("type", type)
        `object`.put("type_id", type_id)
        `object`.put("coupon_id", coupon_id)
        `object`.put("pid", Share.getType(this@VipOpenActivity))
        `object`.put("token", Share.getToken(this@VipOpenActivity))
        HttpUtil.getInstance().postJson(Config.ORDER_CREAT_URL1, `object`.toString(), Config.ORDER_CREAT_CODE1, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Second payment step, called only from the order-creation reply once order_number is set.
     */
    private fun postPay() {
        val `object` = JSONObject()
        `object`.put("order_number", order_number)
        `object`.put("pay_type", pay_type)
        `object`.put("pid", Share.getType(this@VipOpenActivity))
        `object`.put("token", Share.getToken(this@VipOpenActivity))
        HttpUtil.getInstance().postJson(Config.ORDER_PAY_URL1, `object`.toString(), Config.ORDER_PAY_CODE1, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        val recycler_vip = findViewById<View>(R.id.recycler_vip) as RecyclerView
        // Four tiers per row.
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 4)
        recycler_vip.layoutManager = layoutManager
        adapter = VipAdapter(this@VipOpenActivity, collectList)
        recycler_vip.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Clicking a tier sets sort 1 on it and 0 on the rest, makes its id and price
                // current, and redraws the price with any coupon subtracted: price "30" with
                // coupon_price "5" shows "25.0", the Double.toString output.
                for (a in collectList.indices) {
                    if (a == position) {
                        collectList[position].sort = 1
                        type_id = collectList[position].id
                        // Price is read from info.vip_price while sort and id come from
                        // collectList, so both lists are indexed by the same position.
                        price = info.vip_price[position].price
                        if (coupon_price == "") (findViewById<View>(R.id.text_vip_price) as BoldTextView).text = price
                        else (findViewById<View>(R.id.text_vip_price) as BoldTextView).text =
                            (price.toDouble() - coupon_price.toDouble()).toString()
                    } else {
                        collectList[a].sort = 0
                    }
                }
                adapter!!.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {}
        })
    }

    //查看优惠券
    @SuppressLint("ClickableViewAccessibility")
    private fun dialogCoupon() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.dialog_coupon, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would replace content set earlier.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Width spans the display and the y offset equals the display height, moving the window
        // downward.
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp
        // Same list object as info.coupon; the loop marks only the coupon whose id matches
        // coupon_id, so none is marked when coupon_id is 0 unless a coupon has id 0.
        arrayList = info.coupon
        for (a in arrayList.indices) {
            if (arrayList.get(a).id == coupon_id) arrayList.get(a).user_status = 1
            else arrayList.get(a).user_status = 0
        }
        val recycler_coupon = layout.findViewById<View>(R.id.recycler_coupon) as RecyclerView
        recycler_coupon.layoutManager = LinearLayoutManager(this)
        val dialogCouponAdapter = DialogCouponAdapter(this, arrayList)
        recycler_coupon.adapter = dialogCouponAdapter
        dialogCouponAdapter.getListener(object: ItemClickListener{
            override fun onItemClick(position: Int) {
                for (a in arrayList.indices) {
                    if (a == position) {
                        // Clicking the selected coupon deselects it: coupon_price becomes "0",
                        // coupon_id 0, the hint labels return and the count and undiscounted price
                        // are shown again.
                        if (arrayList.get(a).user_status == 1) {
                            arrayList.get(a).user_status = 0
                            coupon_price = "0"
                            coupon_id = 0
                            (findViewById<View>(R.id.text_coupon2) as MediumTextView).visibility = View.VISIBLE
                            (findViewById<View>(R.id.text_coupon1) as MediumTextView).visibility = View.VISIBLE
                            (findViewById<View>(R.id.text_coupon_num) as MediumTextView).text = arrayList.size.toString()
                            (findViewById<View>(R.id.text_vip_price) as BoldTextView).text = price
                        } else {
                            // Selecting a coupon hides the hints, shows its amount in place of the
                            // count and subtracts it: price "30" and coupon "5" give "25.0".
                            arrayList.get(a).user_status = 1
                            coupon_id = arrayList.get(position).id
                            (findViewById<View>(R.id.text_coupon2) as MediumTextView).visibility = View.GONE
                            (findViewById<View>(R.id.text_coupon1) as MediumTextView).visibility = View.GONE
                            coupon_price = arrayList.get(position).coupon_price
                            (findViewById<View>(R.id.text_coupon_num) as MediumTextView).text =
                                "-￥" + arrayList.get(position).coupon_price
                            (findViewById<View>(R.id.text_vip_price) as BoldTextView).text =
                                (price.toDouble() - coupon_price.toDouble()).toString()
                        }
                    } else {
                        // Clears every other coupon, so at most one stays selected.
                        arrayList.get(a).user_status = 0
                    }
                }
                // The dialog stays open after a pick; only the close image dismisses it.
                dialogCouponAdapter.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }
        })
        (layout.findViewById<View>(R.id.image_close) as ImageView).setOnClickListener { dialog_tips!!.dismiss() }
    }
}
