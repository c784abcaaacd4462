/*
 * Runs the checkout for one paper item: it loads the item's price, lets the buyer apply a coupon
 * and gold, then creates an order and pays it by one of three methods. Every server call goes
 * through HttpUtil with a request code, and every reply comes back to handler, which branches on
 * msg.what and often starts the next call. On load the chain is info, then getGold; on paying it
 * is postSign, then postPay, then the branch for the chosen method. The fields price, coupon_price
 * and dikou_price are shared by handler and both dialogs, and each of them recomputes the shown
 * total from these fields.
 */
package com.valtavia.wxl.nanmusic.ui.data.activity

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

import java.util.ArrayList

import org.json.JSONObject

class DataBuyActivity : ProActivity() {
    var type_id = 0 // id
    /**
     * Order type sent as "type" by postSign; getGold sends the literal 3 rather than reading this
     * field.
     */
    var type = 3 // 类型
    /**
     * Selected payment method, 1, 2 or 3 as listed in postPay. It stays 2 until the buyer taps
     * another payment row, and the pay reply branches on it.
     */
    var pay_type = 2 // 支付类型
    /**
     * Amount before gold: price minus coupon_price, formatted through df. getGold posts it, and
     * once an order is created it is replaced by the server's pay_price.
     */
    var pay_price = "" // 支付金额
    /**
     * Filled from the order-creation reply and sent by postPay, so postPay must only run after
     * that reply.
     */
    var order_number = "" //订单
    /**
     * Read from the launching intent in initData, and 0 when the extra is missing. It is sent with
     * both the detail request and the order request.
     */
    var paper_id = 0//id

    /**
     * Once the coupon dialog opens, this holds the same list object as info.coupon, so user_status
     * flags set here stay on info between openings.
     */
    var arrayList: ArrayList<VipInfo.CouponBean> = ArrayList()
    /**
     * 0 means no coupon; in that case postSign leaves coupon_id out of the order.
     */
    var coupon_id = 0 //选中优惠券id
    var coupon_price = 0.0 //选中优惠券的钱

    lateinit var info: CourseBuyInfo //课程信息

    var price = "" // 付款价格
    /**
     * Gold deduction now applied; postSign sends it only when it is non-zero. It is set by the
     * detail reply, by the gold reply while gold is on, and by the gold dialog.
     */
    var dikou_price = 0.0 //抵扣价格(金币抵扣的价格)
    /**
     * Kept as text from the gold reply so the gold dialog can both show it and parse it when gold
     * is chosen.
     */
    var dk_gold = "" //可抵扣的金币金额
    var my_gold = "" //我的金币
    /**
     * 1 means use gold and 2 means do not. Only the gold dialog reads or writes it, and it starts
     * at 1 to match the deduction applied on load.
     */
    var is_gold = 1 //是否使用金币
    /**
     * Shared by the coupon and gold dialogs; each opening replaces it with a new dialog.
     */
    var dialog_tips: Dialog? = null
    var wxPay: WXPay? = null
    override fun setContentView(): Int {
        return R.layout.ui_course_pay
    }

    override fun initView() {
        // Created once and reused by every pay reply where pay_type is 2.
        wxPay = WXPay(this)
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("购买资料")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        paper_id = intent.getIntExtra("paper_id", 0)
        //判断老师
        val teacher = Share.getTeacher(this)
        // A value of 1 hides the wallet row, so those users can only tap pay_type 1 or 2.
        if (teacher == 1) {
            findViewById<RelativeLayout>(R.id.relative_vip_wallet).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes prices and the wallet balance each time the screen returns, for
        // example from the VIP screen. coupon_id, coupon_price and is_gold are not reset by the
        // reload.
        info()
    }

    override fun initListener() {
        // The three payment rows act as one radio group: each marks its own icon, clears the other
        // two, then sets pay_type.
        findViewById<RelativeLayout>(R.id.relative_vip_wei).setOnClickListener {
            findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_yes)
            findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_not)
            pay_type = 2
        }

        findViewById<RelativeLayout>(R.id.relative_vip_ali).setOnClickListener {
            findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_yes)
            findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_not)
            pay_type = 1
        }

        findViewById<RelativeLayout>(R.id.relative_vip_wallet).setOnClickListener {
            findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_yes)
            pay_type = 3
        }

        findViewById<MediumTextView>(R.id.text_vip_pay).setOnClickListener {
            if (price == "") return@setOnClickListener
            // Non-VIP buyers always create an order. For a VIP whose vip_price is exactly the
            // string "0.00", the tap opens DataDetailActivity for this paper instead of paying;
            // any other VIP price goes through postSign.
            if (info.is_vip == 0) {
                postSign()
            } else {
                if (info.paper.vip_price == "0.00"){
                    val intent = Intent(this, DataDetailActivity::class.java)
                    intent.putExtra("paper_id",info.paper.id)
                    startActivity(intent)
                }else {
                    postSign()
                }
            }
        }

        findViewById<RelativeLayout>(R.id.relative_coupon).setOnClickListener {
            if (price == "") return@setOnClickListener
            if (info.coupon.size != 0) {
                dialogCoupon()
            } else {
                showToastShort("暂无可用优惠券")
            }
        }

        findViewById<RelativeLayout>(R.id.relative_gold).setOnClickListener {
            if (price == "") return@setOnClickListener
            // Compared as text, so only the exact string "0" counts as having no gold.
            if (info.gold.my_gold == "0") {
                showToastShort("暂无可用金币")
            } else {
                //金币弹框
                dialogGold()
            }
        }

        findViewById<MediumTextView>(R.id.text_open_vip).setOnClickListener {
            val intent = Intent(this, VipOpenActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * 资料详情
     */
    private fun info() {
        // Detail request. Its reply arrives in handler under DATA_INFO_CODE, which fills info and
        // price and then calls getGold.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("paper_id", paper_id)
        HttpUtil.getInstance().postJson(Config.DATA_INFO_URL, jsonObject.toString(), Config.DATA_INFO_CODE, "", handler)
        // Dismissed by the matching branch in handler.
        loadingDialog!!.show()
    }

    /**
     * 资料购买
     */
    private fun postSign() {
        // Creates the order. Example: with no coupon and gold switched off, only type, type_id,
        // pid and token are sent; with coupon id 12 and 3.5 of gold, coupon_id 12 and dikou_price
        // 3.5 are added.
        val jsonObject = JSONObject()
        jsonObject.put("type", type) //类型
        jsonObject.put("type_id", paper_id) //对应id
        if (coupon_id != 0) {
            jsonObject.put("coupon_id", coupon_id) //优惠券的id
        }
        if (dikou_price != 0.0) {
            jsonObject.put("dikou_price", dikou_price)   //抵扣的价格,没有不传
        }
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_CREAT_URL1, jsonObject.toString(), Config.ORDER_CREAT_CODE1, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 支付
     */
    private fun postPay() {
        // Needs order_number from the order-creation reply, and handler calls this right after
        // storing it.
        val jsonObject = JSONObject()
        jsonObject.put("order_number", order_number) //订单
        jsonObject.put("pay_type", pay_type)  //1支付宝 2微信 3 余额
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_PAY_URL1, jsonObject.toString(), Config.ORDER_PAY_CODE1, "", handler)
        loadingDialog!!.show()
    }


    override fun handler(msg: Message) {
        // Every branch treats obj as the response body string and parses it as JSON; request codes
        // not listed below are ignored.
        val str = msg.obj as String
        val what = msg.what
        if (what == Config.DATA_INFO_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(str)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                val data = jsonObject.optString("data")
                // info is assigned only here, together with price below. The pay, coupon and gold
                // taps read this lateinit field, so they do nothing while price is still empty.
                info = gson!!.fromJson(data, CourseBuyInfo::class.java)
                findViewById<BoldTextView>(R.id.text_course_title).text = info.paper.titleX
                findViewById<MediumTextView>(R.id.text_wallet).text = "￥" + df!!.format(info.gold.my_money.toDouble())
                ImageUtil.getInstance().loadRoundCircleImage(this, findViewById<ImageView>(R.id.image_course_icon), info.paper.x_icon_path)
                // Starts with the full gold deduction applied, matching is_gold's default of 1.
                dikou_price = info.gold.dk_gold //默认全部使用积分(在使用和不使用之前)
                if (dikou_price != 0.0) {
                    findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥" + dikou_price
                } else {
                    findViewById<MediumTextView>(R.id.text_gold_num).text = ""
                }
                //判断是否vip
                if (info.is_vip == 0) {
                    findViewById<RelativeLayout>(R.id.relative_course_vip).visibility = View.VISIBLE
                    findViewById<BoldTextView>(R.id.text_course_price).text = "￥" + info.paper.priceX
                } else {
                    findViewById<RelativeLayout>(R.id.relative_course_vip).visibility = View.GONE
                    findViewById<BoldTextView>(R.id.text_course_price).text = "￥" + info.paper.vip_price
                }
                price = info.price //付款
                // Example: price "20.00" with dikou_price 20.0 gives exactly 0.0 and shows "0.00";
                // with dikou_price 5.0 it shows 15.0 formatted through df.
                if (price.toDouble() - dikou_price == 0.0) {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                } else {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = df!!.format(price.toDouble() - dikou_price)
                }
                // Example: price 30 with no coupon yet gives pay_price 30 through df, which
                // getGold then posts.
                pay_price = df!!.format(price.toDouble() - coupon_price)//金币抵扣前的支付金额
                //获取金币信息
                getGold()
            }
        } else if (what == Config.GET_GOLD_CODE) { //选择金币 获取金币信息
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(str)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                val data = jsonObject.optJSONObject("data")
                // A 200 reply must carry a data object, because the non-null assertion throws
                // without one.
                my_gold = data!!.optString("my_gold") //我的金币
                dk_gold = data.optString("dk_gold") //可抵扣的钱
                // The gold label doubles as the "gold in use" flag. Non-empty text means gold is
                // applied, and the dialog empties it when gold is switched off. Only then does
                // dikou_price take the server's figure.
                if (findViewById<MediumTextView>(R.id.text_gold_num).text.toString() != "") { //使用金币
                    dikou_price = data.optDouble("dk_gold")
                    findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥" + df!!.format(dikou_price) //需抵扣的钱
                    //除去优惠券 金币 抵扣剩下的钱
                    if (price.toDouble() - coupon_price - dikou_price == 0.0) {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                    } else {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = df!!.format(price.toDouble() - coupon_price - dikou_price)
                    }
                } else {
                    // Gold off: only the coupon is taken off the price.
                    if (price.toDouble() - coupon_price == 0.0) {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                    } else {
                        findViewById<BoldTextView>(R.id.text_vip_price).text = df!!.format(price.toDouble() - coupon_price)
                    }
                }
            }
        } else if (what == Config.ORDER_CREAT_CODE1) { //购买
            // On success the loading dialog stays up here because postPay shows it again and the pay
            // response dismisses it. A refused order closes it and shows the server's msg.
            val jsonObject: JSONObject
            jsonObject = JSONObject(str)
            val code: Int
            code = jsonObject.optInt("code")
            if (code == 200) {
                val data = jsonObject.optJSONObject("data")
                order_number = data!!.optString("order_number") //订单号
                // Replaces the locally computed pay_price with the server's amount, which the
                // pay_type 2 branch later copies into Apps.
                pay_price = data.optString("pay_price") //支付金额
                //支付接口调用
                postPay()
            } else {
                loadingDialog!!.dismiss()
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (what == Config.ORDER_PAY_CODE1) { //支付
            // Dismissed for every pay reply, which closes the loading dialog that postSign opened.
            loadingDialog!!.dismiss()
            val jsonObject: JSONObject
            var str1: String? = null
            jsonObject = JSONObject(str)
            val code: Int
            code = jsonObject.optInt("code")
            if (code == 200) {
                if (pay_type == 1) {
                    str1 = jsonObject.optString("data")
                    // The ZfbPay result comes back on a main-looper Handler. Only messages whose
                    // what equals the 5678 passed as the last argument are handled.
                    ZfbPay.pay(this, str1, object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            if (msg.what == 5678) {
                                val result = msg.obj as Map<String, String>
                                //获取订单支付结果
                                val payResult = PayResult(result)
                                val resultStatus = payResult.resultStatus
                                // Only resultStatus "9000" is treated as paid and opens
                                // PaySuccessActivity. Every other status shows the cancel toast
                                // and leaves the screen open, so the buyer can try again.
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    showToastShort("支付成功")
                                    val intent = Intent(this@DataBuyActivity, PaySuccessActivity::class.java)
                                    // Every success path in this class passes type 5, the same
                                    // value stored in Apps.order_type by the pay_type 2 branch.
                                    intent.putExtra("type", 5)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    showToastShort("用户取消")
                                }
                            }
                        }
                    }, 5678)
                } else if (pay_type == 2) {
                    str1 = jsonObject.getString("data")
                    // This branch only starts WXPay and copies pay_type, pay_price and order type
                    // 5 into Apps. No success screen is opened from this class for it.
                    wxPay!!.payByNet(str1)
                    Apps.pay_type = pay_type
                    Apps.pay_price = pay_price
                    Apps.order_type = 5
                } else if (pay_type == 3) {
                    // Wallet payment has no client step, so a 200 reply is treated as paid at
                    // once.
                    showToastShort("支付成功")
                    val intent = Intent(this, PaySuccessActivity::class.java)
                    intent.putExtra("type", 5)
                    startActivity(intent)
                    finish()
                }
            } else {
                val msg4 = jsonObject.getString("msg")
                showToastShort(msg4)
            }
        }
    }

    /**
     * 优惠券使用
     */
    private fun dialogCoupon() {
        val layoutInflater = this.layoutInflater
        val layout_type = layoutInflater.inflate(R.layout.dialog_coupon, null)
        // The dialog is shown before its content is set and before its window attributes change.
        // Width is set to the full display width and y to the display height.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout_type)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp
        //优惠卷数据处理
        arrayList = info.coupon
        for (i in arrayList.indices) {
            if (arrayList[i].id == coupon_id) { //选中重新选择
                arrayList[i].user_status = 1
            } else {
                arrayList[i].user_status = 0 //默认板式
            }
        }
        val recycler_coupon = layout_type.findViewById<RecyclerView>(R.id.recycler_coupon)
        recycler_coupon.layoutManager = LinearLayoutManager(this)
        val adapter = DialogCouponAdapter(this, arrayList)
        layout_type.findViewById<RecyclerView>(R.id.recycler_coupon).adapter = adapter
        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Walks the whole list so the tapped coupon toggles and every other coupon is
                // cleared, which keeps at most one selected.
                for (i in arrayList.indices) {
                    if (i == position) { //选中
                        if (arrayList[position].user_status == 1) { //选中重新选择
                            arrayList[position].user_status = 0
                            coupon_id = 0 //默认0为没有使用优惠卷
                            coupon_price = 0.0 //默认优惠卷的钱
                            findViewById<MediumTextView>(R.id.text_coupon_num).text = ""
                            // pay_price here is price minus coupon only. getGold sends it as
                            // "price", and while gold is applied the response resets dikou_price
                            // against it. For example, price 30 with coupon 5 sends 25.
                            pay_price = df!!.format(price.toDouble() - coupon_price.toDouble()) //默认无优惠卷价格
                            //重新调用金币在选中状态
                            getGold()
                        } else {
                            // Selecting a new coupon replaces any earlier one. Example: price 30
                            // and a coupon_price of "8" give coupon_price 8.0 and pay_price 22
                            // through df.
                            arrayList[position].user_status = 1
                            coupon_id = arrayList[position].id
                            coupon_price = arrayList[position].coupon_price.toDouble() //优惠卷的钱
                            findViewById<MediumTextView>(R.id.text_coupon_num).text = "-￥" + arrayList[position].coupon_price
                            pay_price = df!!.format(price.toDouble() - coupon_price.toDouble()) //减去优惠卷后的价格
                            //重新调用金币在选中状态
                            getGold()
                        }
                    } else {
                        arrayList[i].user_status = 0 //默认板式
                    }
                }
                // Redraws every row, since any of them may have changed status.
                adapter.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {}
        })
        // Closing keeps the choice already made, because each tap has already applied it and
        // started getGold.
        layout_type.findViewById<ImageView>(R.id.image_close).setOnClickListener { dialog_tips!!.dismiss() }
    }

    /**
     * 获取金币
     */
    private fun getGold() {
        // Asks for the gold deduction allowed on pay_price, and the reply is handled under
        // GET_GOLD_CODE. It is called after the detail reply and after each coupon change.
        val jsonObject = JSONObject()
        jsonObject.put("price", pay_price)
        jsonObject.put("type", 3) //类型
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_GOLD_URL, jsonObject.toString(), Config.GET_GOLD_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 是否使用金币弹框
     */
    private fun dialogGold() {
        val layoutInflater = this.layoutInflater
        val layout_type = layoutInflater.inflate(R.layout.dialog_gold, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout_type)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp
        // Shows the values from the latest gold reply; before that reply they are empty strings.
        layout_type.findViewById<MediumTextView>(R.id.text_gold_num).text = my_gold //我的金币
        layout_type.findViewById<MediumTextView>(R.id.text_gold_price).text = "￥$dk_gold" //可抵扣的钱
        layout_type.findViewById<ImageView>(R.id.image_gold_close).setOnClickListener { dialog_tips!!.dismiss() }
        if (is_gold == 1) {
            layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
            layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
        } else {
            layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
            layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
        }
        // The two choice rows only change is_gold and the icons. Nothing is applied until the
        // dialog body is tapped, and the close icon dismisses without applying.
        layout_type.findViewById<RelativeLayout>(R.id.relative_use_gold).setOnClickListener {
            is_gold = 1
            layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
            layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
        }
        layout_type.findViewById<RelativeLayout>(R.id.relative_no_use).setOnClickListener {
            is_gold = 2
            layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
            layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
        }
        // Tapping the dialog body applies is_gold. Example: price 30, coupon 5 and dk_gold "10"
        // with gold on set dikou_price 10.0 and show 15 through df. With gold off the label is
        // cleared, which also makes later gold replies skip the deduction.
        layout_type.setOnClickListener {
            if (is_gold == 1) { //使用金币
                dikou_price = dk_gold.toDouble()
                findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥" + df!!.format(dikou_price) //需抵扣的钱
                //除去优惠券 金币 抵扣剩下的钱
                if (price.toDouble() - coupon_price - dikou_price == 0.0) {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                } else {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = df!!.format(price.toDouble() - coupon_price - dikou_price)
                }
            } else {
                dikou_price = 0.0
                findViewById<MediumTextView>(R.id.text_gold_num).text = ""
                if (price.toDouble() - coupon_price - dikou_price == 0.0) {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = "0.00"
                } else {
                    findViewById<BoldTextView>(R.id.text_vip_price).text = df!!.format(price.toDouble() - coupon_price - dikou_price)
                }
            }
            // Dismissed after either choice, so the new total is already shown when the dialog
            // closes.
            dialog_tips!!.dismiss()
        }
    }

}
