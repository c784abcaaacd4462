/*
 * Runs the purchase screen for one course: it loads the course's price details, lets the user pick
 * a payment channel, a coupon and a gold deduction, then places and pays an order, or adds the
 * course to study when a member's price is "0.00". Each request posts JSON through HttpUtil with a
 * Config request code, and handler(msg) dispatches each reply on msg.what. onResume calls getInfo,
 * whose reply fills the layout and chains getGold. A purchase calls postSign, whose reply chains
 * postPay. The dialogs and replies share and rewrite price, coupon_price, dikou_price and
 * pay_price to recompute the shown total.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Display
import android.view.View
import android.view.View.OnClickListener
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CourseBuyInfo
import com.valtavia.wxl.nanmusic.info.VipInfo
import com.valtavia.wxl.nanmusic.ui.user.activity.PaySuccessActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.VipOpenActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.DialogCouponAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.wxutil.PayResult
import com.valtavia.wxl.nanmusic.wxutil.WXPay
import com.valtavia.wxl.nanmusic.wxutil.ZfbPay
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

/**
 * 课程购买页面
 */
class CourseBuyActivity : ProActivity() {
    /**
     * Assigned only by a successful COURSE_BUY_INFO_CODE reply. The pay, coupon and gold click
     * handlers read it, so a tap before that reply throws UninitializedPropertyAccessException.
     */
    lateinit var info: CourseBuyInfo

    /**
     * Read from the "course_id" intent extra, defaulting to 0. It is sent as course_id by getInfo
     * and addStudy, and as type_id by postSign.
     */
    var course_id = 0

    //购买
    var type_id = 0
    /**
     * Sent as the order "type" in postSign; nothing here changes it.
     */
    var type = 1
    var price = ""
    /**
     * Set by the three channel rows and sent by postPay. The pay reply branches on it, and a value
     * outside 1 to 3 does nothing on success.
     */
    var pay_type = 2//1 支付宝 2 微信 3 余额
    /**
     * Filled from the order-create reply; postPay depends on it, so it must run after that reply.
     */
    var order_number = ""
    /**
     * Formatted amount string. getGold sends it as "price", the order-create reply overwrites it,
     * and the channel-2 path copies it into Apps.pay_price.
     */
    var pay_price = ""
    /**
     * 0 means no coupon. postSign then omits coupon_id, and dialogCoupon marks as selected only
     * the coupon whose id matches.
     */
    var coupon_id = 0
    /**
     * Subtracted from price in the totals; reset to 0.0 when the selected coupon is tapped again.
     */
    var coupon_price = 0.0
    /**
     * List shown in the coupon dialog. It is reassigned from info.coupon on each open, and its
     * user_status flags are rebuilt from coupon_id.
     */
    var arrayList = ArrayList<VipInfo.CouponBean>()

    /**
     * Takes 1 (use) or 2 (don't use). The radio rows in the gold dialog set it, and confirming the
     * dialog reads it.
     */
    var is_gold = 1//是否使用金币
    /**
     * Gold deduction as an amount; 0.0 means none, and postSign then omits dikou_price.
     */
    var dikou_price = 0.0

    var dk_gold = ""
    /**
     * String from the gold reply, shown as the gold count in the gold dialog.
     */
    var my_gold = ""

    //弹窗
    var dialog_tips: Dialog? = null

    /**
     * Created in initView and used only for pay_type 2.
     */
    var wxPay: WXPay? = null

    override fun setContentView(): Int {
        return R.layout.ui_course_pay
    }

    override fun initView() {
        wxPay = WXPay(this)
    }

    override fun initData() {
        //状态栏
        setStatusBar(R.color.white)
        titleBar!!.setTitle("购买课程")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        course_id = intent.getIntExtra("course_id", 0)
        // When the user is a teacher, the balance row is hidden, so pay_type 3 cannot be picked
        // from the screen.
        if (Share.getTeacher(this) == 1) {
            findViewById<RelativeLayout>(R.id.relative_vip_wallet).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from VipOpenActivity picks up a new is_vip and
        // prices. It also resets dikou_price to the server's value.
        getInfo()
    }

    override fun initListener() {
        //微信支付
        findViewById<RelativeLayout>(R.id.relative_vip_wei).setOnClickListener(object : OnClickListener {
            // Each channel row sets its own check image and clears the other two, so exactly one
            // channel shows as selected.
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_yes)
                findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_not)
                findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_not)
                pay_type = 2
            }
        })
        //支付宝支付
        findViewById<RelativeLayout>(R.id.relative_vip_ali).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_yes)
                findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_not)
                findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_not)
                pay_type = 1
            }
        })
        //余额支付
        findViewById<RelativeLayout>(R.id.relative_vip_wallet).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_not)
                findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_not)
                findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_yes)
                pay_type = 3
            }
        })
        findViewById<MediumTextView>(R.id.text_vip_pay).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // Non-members always order. A member orders unless vip_price is exactly the string
                // "0.00", which takes the free addStudy path; "0" still goes to postSign.
                if (info.is_vip == 0) {
                    postSign()
                } else {
                    //判断会员价是否免费
                    if (info.course.vip_price == "0.00") {
                        //免费
                        addStudy()
                    } else {
                        //非免费
                        postSign()
                    }
                }

            }
        })
        //优惠券
        findViewById<RelativeLayout>(R.id.relative_coupon).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog opens only when the loaded info has at least one coupon.
                if (info.coupon.isNotEmpty()) {
                    dialogCoupon()
                } else {
                    showToastShort("暂无可用优惠券")
                }
            }
        })
        //金币
        findViewById<RelativeLayout>(R.id.relative_gold).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // Compares info.gold.my_gold to the exact string "0". The dialog itself shows the
                // my_gold field from the latest gold reply.
                if (info.gold.my_gold == "0") {
                    showToastShort("暂无可用金币")
                } else {
                    dialogGold()
                }

            }
        })
        //购买VIP
        findViewById<MediumTextView>(R.id.text_open_vip).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // After the VIP screen returns, onResume reloads this page with the new membership
                // state.
                val intent = Intent(this@CourseBuyActivity, VipOpenActivity::class.java)
                startActivity(intent)
            }
        })
    }

    //网络请求
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("course_id", course_id)
        // The reply comes back to handler under COURSE_BUY_INFO_CODE, and that branch dismisses
        // the loading dialog.
        HttpUtil.getInstance().postJson(Config.COURSE_BUY_INFO_URL, jsonObject.toString(), Config.COURSE_BUY_INFO_CODE, "", handler)
        loadingDialog.show()
    }

    //添加学习
    private fun addStudy() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("course_id", course_id)
        // Only members with a "0.00" vip_price reach this. Its reply finishes the screen with no
        // payment.
        HttpUtil.getInstance().postJson(Config.ADD_STUDY_URL, json.toString(), Config.ADD_STUDY_CODE, "", handler)
        loadingDialog.show()
    }

    //下订单
    private fun postSign() {
        val json = JSONObject()
        json.put("type", type)
        json.put("type_id", course_id)
        // coupon_id and dikou_price are sent only when they are non-zero, so "none" reaches the
        // server as a missing key.
        if (coupon_id != 0) {
            //优惠券
            json.put("coupon_id", coupon_id)
        }
        //抵扣金额
        if (dikou_price != 0.0) {
            json.put("dikou_price", dikou_price)
        }
        json.put("pid", Share.getType(this))
        json.put("token", Share.getToken(this))
        // The reply under ORDER_CREAT_CODE1 does not dismiss the loading dialog. It chains
        // postPay, and the pay reply dismisses the dialog.
        HttpUtil.getInstance().postJson(Config.ORDER_CREAT_URL1, json.toString(), Config.ORDER_CREAT_CODE1, "", handler)
        loadingDialog.show()
    }

    private fun postPay() {
        val json = JSONObject()
        json.put("order_number", order_number)
        // pay_type tells the server which channel to prepare; the reply's data is handed to that
        // channel.
        json.put("pay_type", pay_type)
        json.put("pid", Share.getType(this))
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_PAY_URL1, json.toString(), Config.ORDER_PAY_CODE1, "", handler)
        loadingDialog.show()
    }

    override fun handler(msg: Message) {
        // Every request code expects msg.obj to be the response body as a String.
        val data = msg.obj as String
        if (msg.what == Config.COURSE_BUY_INFO_CODE) {
            loadingDialog.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                val data = json.optString("data")
                info = gson!!.fromJson(data, CourseBuyInfo::class.java)
                findViewById<BoldTextView>(R.id.text_course_title).text = info.course.title
                findViewById<MediumTextView>(R.id.text_wallet).text = "￥" + df.format(info.gold.my_money.toDouble())
                ImageUtil.getInstance().loadRoundCircleImage(this, findViewById<ImageView>(R.id.image_course_icon), info.course.x_icon_path)
                // Gold starts out applied with the server's dk_gold on every load. A non-empty
                // text_gold_num is what the gold reply later treats as "applied".
                dikou_price = info.gold.dk_gold
                if (dikou_price != 0.0) {
                    findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥" + dikou_price
                } else {
                    findViewById<MediumTextView>(R.id.text_gold_num).text = ""
                }
                //是否为会员
                if (info.is_vip == 0) {
                    //不是会员
                    findViewById<RelativeLayout>(R.id.relative_course_vip).visibility = View.VISIBLE
                    // Non-members see the full price plus the VIP upsell row; members see
                    // vip_price with the row hidden.
                    findViewById<BoldTextView>(R.id.text_course_price).text = "￥" + info.course.price
                } else {
                    //是会员
                    findViewById<RelativeLayout>(R.id.relative_course_vip).visibility = View.GONE
                    findViewById<BoldTextView>(R.id.text_course_price).text = "￥" + info.course.vip_price
                }
                price = info.price
                // The total is price minus gold, and an exact zero shows "0.00". For example,
                // price "30" and dk_gold 5.0 give df.format(25.0), which is both shown and stored
                // as pay_price. coupon_price is not in this sum; the gold reply recomputes the
                // total with it.
                if (price.toDouble() - dikou_price == 0.0) {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                } else {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = df.format(price.toDouble() - dikou_price)
                }
                pay_price = df.format(price.toDouble() - dikou_price)
                // Asks for the gold deduction on pay_price, and the GET_GOLD_CODE branch then
                // redraws the total.
                getGold()
            }
        } else if (msg.what == Config.GET_GOLD_CODE) {
            loadingDialog.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                val data = json.optJSONObject("data")
                my_gold = data.optString("my_gold")
                // Both are kept as strings for the gold dialog; dk_gold is parsed again only if
                // the user confirms use.
                dk_gold = data.optString("dk_gold")
                // A non-empty text_gold_num is the flag for "gold is applied"; it is cleared when
                // the user opts out in the gold dialog or when dk_gold is 0. Only then does
                // dikou_price take the server's latest value.
                if (findViewById<MediumTextView>(R.id.text_gold_num).text.toString() != "") {
                    dikou_price = data.optDouble("dk_gold")
                    findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥" + df.format(dikou_price)
                    // The total subtracts coupon and gold. With price 30, coupon 10 and dk_gold 5,
                    // it shows df.format(15.0); an exact 0.0 shows "0.00".
                    if (price.toDouble() - coupon_price - dikou_price == 0.0) {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                    } else {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = df.format(price.toDouble() - coupon_price - dikou_price)
                    }
                } else {
                    // Gold is not applied, so only the coupon is subtracted: price 30 with coupon
                    // 10 shows df.format(20.0).
                    if (price.toDouble() - coupon_price == 0.0) {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                    } else {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = df.format(price.toDouble() - coupon_price)
                    }
                }

            }
        } else if (msg.what == Config.ORDER_CREAT_CODE1) {
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                val data = json.optJSONObject("data")
                order_number = data.optString("order_number")
                // The server's order_number and pay_price replace the local values before postPay
                // sends the order number.
                pay_price = data.optString("pay_price")
                //拉起支付
                postPay()
            }
        } else if (msg.what == Config.ORDER_PAY_CODE1) {
            loadingDialog.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                // Each channel handles the server's "data" differently. ZfbPay receives it as a
                // string with its own result handler, WXPay receives it via payByNet, and the
                // balance channel treats a 200 as already paid.
                if (pay_type == 1) {
                    //支付宝
                    ZfbPay.pay(this, json.optString("data"), object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            // Only messages whose what equals the code passed as ZfbPay.pay's last
                            // argument are handled, and their obj is cast unchecked to Map<String,
                            // String>.
                            if (msg.what == 5678) {
                                val payResult = PayResult(msg.obj as Map<String, String>)
                                val resultStatus = payResult.resultStatus
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    showToastShort("支付成功")
                                    val intent = Intent(this@CourseBuyActivity, PaySuccessActivity::class.java)
                                    // PaySuccessActivity gets type 2, and finish removes this
                                    // screen from the back stack.
                                    intent.putExtra("type", 2)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    // 判断resultStatus 为非9000则代表可能支付失败
                                    showToastShort("用户取消")
                                }
                            }
                        }
                    }, 5678)
                } else if (pay_type == 2) {
                    //微信
                    val data = json.getString("data")
                    // This channel neither shows success nor finishes the screen. It launches
                    // payByNet and records pay_type, pay_price and order_type 2 in Apps.
                    wxPay!!.payByNet(data)
                    Apps.pay_type = pay_type
                    Apps.pay_price = pay_price
                    Apps.order_type = 2
                } else if (pay_type == 3) {
                    //余额
                    showToastShort("支付成功")
                    val intent = Intent(this, PaySuccessActivity::class.java)
                    intent.putExtra("type", 2)
                    startActivity(intent)
                    finish()
                }
            } else {
                // getString throws JSONException if the reply has no "msg" key.
                val msg = json.getString("msg")
                showToastShort(msg)
            }
        } else if (msg.what == Config.ADD_STUDY_CODE) {
            //添加学习
            loadingDialog.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                // Success closes the screen; a non-200 reply leaves it open with no message.
                finish()
            }
        }
    }

    //优惠券
    private fun dialogCoupon() {
        val inflater = layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_coupon, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // The dialog is shown before setContentView, and its window attributes are replaced
        // afterwards to span the display width.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val manager: WindowManager = windowManager
        val display: Display = manager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = display.width
        params.y = display.height
        dialog_tips!!.window!!.attributes = params
        arrayList = info.coupon
        // The selection is rebuilt from coupon_id on each open, so the dialog reflects the coupon
        // currently applied.
        for (i in 0 until arrayList.size) {
            if (arrayList[i].id == coupon_id) {
                arrayList[i].user_status = 1
            } else {
                arrayList[i].user_status = 0
            }
        }
        view.findViewById<RecyclerView>(R.id.recycler_coupon).layoutManager = LinearLayoutManager(this)
        val adapter = DialogCouponAdapter(this, arrayList)
        view.findViewById<RecyclerView>(R.id.recycler_coupon).adapter = adapter
        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Single-select toggle: tapping the selected coupon clears it, tapping another
                // selects it, and all others are cleared. Either way, pay_price becomes price
                // minus coupon without gold, and getGold's reply redraws the total; for example,
                // price 30 and coupon "10" send df.format(20.0).
                for (i in 0 until arrayList.size) {
                    if (i == position) {
                        if (arrayList[position].user_status == 1) {
                            arrayList[position].user_status = 0
                            coupon_id = 0
                            coupon_price = 0.0
                            findViewById<MediumTextView>(R.id.text_coupon_num).text = ""
                            pay_price = df.format(price.toDouble() - coupon_price)
                            getGold()
                        } else {
                            arrayList[position].user_status = 1
                            coupon_id = arrayList[position].id
                            // coupon_price is parsed from the coupon's string, so it must be
                            // numeric.
                            coupon_price = arrayList[position].coupon_price.toDouble()
                            findViewById<MediumTextView>(R.id.text_coupon_num).text = "-￥" + arrayList[position].coupon_price
                            pay_price = df.format(price.toDouble() - coupon_price)
                            getGold()
                        }
                    } else {
                        arrayList[i].user_status = 0
                    }
                }
                // Redraws every row, because the loop may have cleared the previous selection.
                adapter.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {
            }

        })
        view.findViewById<ImageView>(R.id.image_close).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // Closing keeps whatever coupon was tapped, because each tap applies at once.
                dialog_tips!!.dismiss()
            }
        })
    }

    private fun getGold() {
        val json = JSONObject()
        json.put("price", pay_price)
        // type is fixed at 1, and the reply arrives under GET_GOLD_CODE.
        json.put("type", 1)
        json.put("pid", Share.getType(this))
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_GOLD_URL, json.toString(), Config.GET_GOLD_CODE, "", handler)
        loadingDialog.show()
    }

    private fun dialogGold() {
        val inflater = layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_gold, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val manager: WindowManager = windowManager
        val display: Display = manager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = display.width
        params.y = display.height
        dialog_tips!!.window!!.attributes = params
        // This text_gold_num belongs to the dialog's view and shows the gold count. The activity's
        // text_gold_num, found with findViewById, is the deduction label.
        view.findViewById<MediumTextView>(R.id.text_gold_num).text = my_gold
        view.findViewById<MediumTextView>(R.id.text_gold_price).text = "￥$dk_gold"
        view.findViewById<ImageView>(R.id.image_gold_close).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                dialog_tips!!.dismiss()
            }
        })
        // The radio images start from is_gold, so the dialog reopens with the last choice.
        if (is_gold == 1) {
            view.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
            view.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
        } else {
            view.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
            view.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
        }
        view.findViewById<RelativeLayout>(R.id.relative_use_gold).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // The rows change only is_gold and the images; totals stay as they are until the
                // dialog's root view is clicked.
                is_gold = 1
                view.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
                view.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
            }
        })
        view.findViewById<RelativeLayout>(R.id.relative_no_use).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                is_gold = 2
                view.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
                view.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
            }
        })
        // Clicking the root view commits the choice. Use sets dikou_price from dk_gold and writes
        // the label; no use sets it to 0.0 and clears the label, so later gold replies skip the
        // deduction. With price 30, coupon 10 and dk_gold "5", the total is df.format(15.0).
        view.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                if (is_gold == 1) {
                    dikou_price = dk_gold.toDouble()
                    findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥" + df.format(dikou_price)
                    if (price.toDouble() - coupon_price - dikou_price == 0.0) {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                    } else {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = df.format(price.toDouble() - coupon_price - dikou_price)
                    }
                } else {
                    dikou_price = 0.0
                    findViewById<MediumTextView>(R.id.text_gold_num).text = ""
                    if (price.toDouble() - coupon_price - dikou_price == 0.0) {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                    } else {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = df.format(price.toDouble() - coupon_price - dikou_price)
                    }
                }
                // Only this path applies the choice. The close icon and an outside touch dismiss
                // without recomputing, though is_gold keeps the last radio tapped.
                dialog_tips!!.dismiss()
            }
        })
    }
}
