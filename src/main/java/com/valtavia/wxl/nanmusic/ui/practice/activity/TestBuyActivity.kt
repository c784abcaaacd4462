/*
 * Runs the purchase screen for one exam paper, from price lookup through order creation to
 * payment. Each request goes out through HttpUtil with a Config code, and the handler dispatches
 * on that code when the reply arrives. The chain runs getInfo, then getGold to fill in prices; on
 * pay it runs postSign, then postPay. Shared fields carry state between steps: price,
 * coupon_price, dikou_price, pay_price, order_number and pay_type. The coupon and gold dialogs
 * change these fields and recompute the displayed total as base price minus coupon minus gold
 * deduction.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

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
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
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

import org.json.JSONObject

class TestBuyActivity : ProActivity() {

    /**
     * Holds whichever coupon or gold dialog was opened last. Each open replaces the reference, so
     * the close handlers always dismiss the current one.
     */
    var dialog_tips: Dialog? = null

    /**
     * The codes passed to HttpUtil postJson come back as msg.what, and msg.obj is cast to the JSON
     * reply string. Each branch acts only when the reply's code is 200.
     */
    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when (msg.what) {
            Config.PAPER_BUY_CODE -> {
                loadingDialog!!.dismiss()
                val mObject = JSONObject(obj)
                if (mObject.optInt("code") == 200) {
                    val strData = mObject.optString("data")
                    // Replaces info on every load, including each onResume, so the click listeners
                    // always read the latest server state.
                    info = gson!!.fromJson(strData, CourseBuyInfo::class.java)

                    findViewById<BoldTextView>(R.id.text_course_title).text = info.exam!!.name
                    findViewById<MediumTextView>(R.id.text_wallet).text = "￥${df.format(info.gold!!.my_money.toDouble())}"
                    findViewById<MediumTextView>(R.id.text_coupon_num).text = info.coupon!!.size.toString()
                    // This seeds the gold deduction from the paper response. A non-zero dk_gold
                    // shows "-￥value", while an empty text marks the deduction as off for the
                    // GET_GOLD_CODE branch.
                    dikou_price = info.gold!!.dk_gold
                    if (dikou_price!=0.0) {
                        findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥$dikou_price"
                    }else{
                        findViewById<MediumTextView>(R.id.text_gold_num).text = ""
                    }
                    // A non-VIP user sees the VIP upsell row and the normal price, while a VIP
                    // sees vip_price. The payable total still comes from info.price below.
                    if (info.is_vip == 0) {
                        findViewById<RelativeLayout>(R.id.relative_course_vip).visibility =
                            View.VISIBLE
                        findViewById<BoldTextView>(R.id.text_course_price).text =
                            "￥" + info.exam!!.priceX
                    } else {
                        findViewById<RelativeLayout>(R.id.relative_course_vip).visibility =
                            View.GONE
                        findViewById<BoldTextView>(R.id.text_course_price).text =
                            "￥" + info.exam!!.vip_price
                    }
                    price=info.price
                     // An exact zero shows the literal "0.00" and anything else goes through df.
                     // For example, price "30" with dikou_price 5.0 shows df.format(25.0).
                     if ( price.toDouble()-dikou_price==0.0){
                      findViewById<BoldTextView>(R.id.text_vip_price).text="0.00"
                      }else{
                        findViewById<BoldTextView>(R.id.text_vip_price).text="${df.format(price.toDouble()-dikou_price)}"
                    }
                    // pay_price is passed to getGold as its price, so the gold deduction is
                    // computed from the amount left after this first deduction.
                    pay_price = "${df.format(price.toDouble()-dikou_price)}"
                   // This chains the gold lookup, so GET_GOLD_CODE always arrives after the paper
                   // data and can overwrite dikou_price.
                   getGold()
                }
            }
            Config.GET_GOLD_CODE -> {
                loadingDialog!!.dismiss()
                val mObject=JSONObject(obj)
                if (mObject.optInt("code")==200) {
                    val objectX=mObject.optJSONObject("data")!!
                     dikou_price=objectX.optDouble("dk_gold")
                     my_gold=objectX.optString("my_gold")
                     dk_gold=objectX.optString("dk_gold")
                    // A non-empty gold text means the deduction is applied, so the total subtracts
                    // both coupon and gold. Otherwise only the coupon is subtracted. Example:
                    // price 100, coupon 10, gold 5 gives df.format(85.0).
                    if (findViewById<MediumTextView>(R.id.text_gold_num).text.toString() !=""){
                        findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥${df.format(dikou_price)}"
                        if (price.toDouble()-coupon_price-dikou_price==0.0){
                            findViewById<BoldTextView>(R.id.text_vip_price).text="0.00"
                        }else{
                            findViewById<BoldTextView>(R.id.text_vip_price).text="${df.format(price.toDouble()-coupon_price-dikou_price)}"
                        }
                    }else{
                        if (price.toDouble()-coupon_price==0.0){
                            findViewById<BoldTextView>(R.id.text_vip_price).text="0.00"
                        }else{
                            findViewById<BoldTextView>(R.id.text_vip_price).text="${df.format(price.toDouble()-coupon_price)}"
                        }
                    }
                }
            }
            // This branch does not dismiss the loading dialog. postPay shows it again, and
            // ORDER_PAY_CODE1 dismisses it.
            Config.ORDER_CREAT_CODE1 -> {
                val mObjectX=JSONObject(obj)
                if (mObjectX.optInt("code")==200) {
                    val objectT=mObjectX.optJSONObject("data")!!
                    // The server's order_number and pay_price replace the local values, so postPay
                    // pays for exactly the order the server created.
                    order_number=objectT.optString("order_number")
                    pay_price=objectT.optString("pay_price")
                    postPay()
                }
            }
            // The reply is handled according to pay_type, which was chosen before the order was
            // placed.
            Config.ORDER_PAY_CODE1 -> {
                loadingDialog!!.dismiss()
                val mObject=JSONObject(obj)
                if (mObject.optInt("code")==200){
                    when (pay_type) {
                        1 -> {
                            val strData=mObject.optString("data")
                            // ZfbPay gets the server's data string plus a main-looper Handler. The
                            // 5678 passed last is the same what value this handler checks.
                            ZfbPay.pay(this, strData, object : Handler(Looper.getMainLooper()){
                                override fun handleMessage(msg: Message) {
                                    super.handleMessage(msg)
                                    when(msg.what){
                                        5678->{
                                            val payResult: PayResult = PayResult(msg.obj as Map<String, String>)
                                            val resultStatus: String = payResult.getResultStatus()
                                            // 判断resultStatus 为9000则代表支付成功
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                showToastShort("支付成功")
                                                // type 3 is passed to PaySuccessActivity, and finish
                                                // removes the purchase screen from the back stack.
                                                val intentP= Intent(this@TestBuyActivity,PaySuccessActivity::class.java)
                                                intentP.putExtra("type",3)
                                                startActivity(intentP)
                                                finish()

                                            } else {
                                                // Every status other than "9000" is reported as a
                                                // cancel.
                                                showToastShort("用户取消")
                                            }
                                        }
                                    }
                                }
                            },5678)
                        }
                        2 -> {
                            val strData=mObject.getString("data")
                            // The outcome is not handled in this class. The pay type, the price
                            // and order_type 3 are left in Apps statics before the payment starts.
                            wxPay!!.payByNet(strData)
                            Apps.pay_type=pay_type
                            Apps.pay_price=pay_price
                            Apps.order_type=3
                        }
                        // Wallet payment completes on the server, so a 200 reply is treated as
                        // success right away.
                        3 -> {
                            showToastShort("支付成功")
                            val intentP= Intent(this@TestBuyActivity,PaySuccessActivity::class.java)
                            intentP.putExtra("type",3)
                            startActivity(intentP)
                            finish()
                        }
                    }
                }else{
                    // When the code is not 200, the server's msg text is shown as a toast.
                    val msgX=mObject.getString("msg")
                    showToastShort(msgX)
                }
            }
        }
    }

    /**
     * This must be set by the first PAPER_BUY_CODE reply before the pay, coupon or gold buttons
     * are used; reading it earlier throws.
     */
    lateinit var info : CourseBuyInfo
    var wxPay: WXPay? = null

    var exam_id=0

    override fun initView() {
        // Created once per activity and reused by every WeChat-branch payment.
        wxPay = WXPay(this@TestBuyActivity)
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.title="购买试题"
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        // Defaults to 0 when the extra is missing. The id is also stored in Apps.exam_id.
        exam_id=intent.getIntExtra("exam_id",0)
        Apps.exam_id=exam_id
        // When the teacher flag is 1, the wallet row is hidden. pay_type starts at 2, so the
        // wallet is never preselected.
        if (Share.getTeacher(this@TestBuyActivity)==1){
            findViewById<RelativeLayout>(R.id.relative_vip_wallet).visibility=View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads the price data each time the screen comes back, for example after
        // VipOpenActivity, so the VIP state and prices refresh. Coupon and gold choices kept in
        // fields are not reset.
        getInfo()
    }

    override fun initListener() {
        // The three payment rows work as one radio group. Each click sets its own icon on, turns
        // the other two off and sets pay_type to 1, 2 or 3.
        findViewById<RelativeLayout>(R.id.relative_vip_wei).setOnClickListener {
            findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_yes)
            findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_not)
            pay_type=2
        }
        findViewById<RelativeLayout>(R.id.relative_vip_ali).setOnClickListener {
            findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_yes)
            findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_not)
            pay_type=1
        }
        findViewById<RelativeLayout>(R.id.relative_vip_wallet).setOnClickListener {
            findViewById<ImageView>(R.id.image_vip_ali).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wei).setImageResource(R.drawable.pay_not)
            findViewById<ImageView>(R.id.image_vip_wallet).setImageResource(R.drawable.pay_yes)
            pay_type=3
        }

        findViewById<MediumTextView>(R.id.text_vip_pay).setOnClickListener {
            // Non-VIP users always place an order. A VIP whose vip_price string is exactly "0.00"
            // skips ordering and goes straight to FreePracticeActivity with type 6 and this exam's
            // id.
            if ( info.is_vip == 0){
                postSign()
            }else{
                if (info.exam!!.vip_price=="0.00"){
                    val intentPrac=Intent(this@TestBuyActivity,FreePracticeActivity::class.java)
                    intentPrac.putExtra("course_id",0)
                    intentPrac.putExtra("catalog_id",0)
                    intentPrac.putExtra("unique_id",0)
                    intentPrac.putExtra("type",6)
                    intentPrac.putExtra("title",info.exam!!.name)
                    intentPrac.putExtra("exam_id",info.exam!!.id)
                    startActivity(intentPrac)
                }else {
                    postSign()
                }
            }
        }

        findViewById<RelativeLayout>(R.id.relative_coupon).setOnClickListener {
            // The coupon dialog opens only when info.coupon has entries; otherwise a toast is
            // shown.
            if (info.coupon!!.size != 0) {
               dialogCoupon()
            }else{
                showToastShort("暂无可用优惠券")
            }
        }

        findViewById<RelativeLayout>(R.id.relative_gold).setOnClickListener {
            // my_gold is compared as a string, so only the exact text "0" blocks the dialog.
            if (info.gold!!.my_gold == "0"){
                showToastShort("暂无可用金币")
            }else{
               dialogGold()
            }
        }

        findViewById<MediumTextView>(R.id.text_open_vip).setOnClickListener {
            val intent = Intent(this@TestBuyActivity, VipOpenActivity::class.java)
            startActivity(intent)
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_test_pay
    }

    /**
     * Sent as the order type in postSign. getGold sends its own literal 5.
     */
    var type=5

    //支付方式（1支付宝2微信3钱包）
    var pay_type=2

    /**
     * Starts empty. It is set from the paper reply, then from coupon changes, and finally from the
     * order-creation reply.
     */
    var pay_price=""

    var price=""

    /**
     * Filled only by the order-creation reply, and then read by postPay.
     */
    var order_number=""

    //优惠券
    var coupon_id=0

    /**
     * After the coupon dialog opens, this refers to the same list object as info.coupon, so
     * user_status changes also show up in info.
     */
    var arrayList= arrayListOf<VipInfo.CouponBean>()
    //优惠券金额
    var coupon_price=0.0

    //抵扣金额
    var dk_gold=""

    var type_id = 0
    /**
     * The gold deduction currently in effect. Zero means none, and it is then left out of the
     * order request.
     */
    var dikou_price=0.0

    private fun getInfo(){
        val jsObject= JSONObject()
        // The reply arrives as PAPER_BUY_CODE, and that handler then starts getGold.
        jsObject.put("token",Share.getToken(this@TestBuyActivity))
        jsObject.put("exam_id",exam_id)
        HttpUtil.getInstance().postJson(
            Config.PAPER_BUY_URL, jsObject.toString(), Config.PAPER_BUY_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun postSign(){
        val jsObjectX=JSONObject()
        jsObjectX.put("type",type)
        jsObjectX.put("type_id",exam_id)
        // A coupon_id of 0 means no coupon, so the key is omitted rather than sent as 0.
        if (coupon_id!=0)
            jsObjectX.put("coupon_id",coupon_id)
        if (dikou_price!=0.0)
            jsObjectX.put("dikou_price",dikou_price)
        jsObjectX.put("pid", Share.getType(this@TestBuyActivity))
        jsObjectX.put("token", Share.getToken(this))
        // The reply, ORDER_CREAT_CODE1, leads to postPay.
        HttpUtil.getInstance().postJson(
            Config.ORDER_CREAT_URL1, jsObjectX.toString(), Config.ORDER_CREAT_CODE1, "", handler)
        loadingDialog!!.show()
    }
    private fun postPay(){
        val jsObjectXX=JSONObject()
        jsObjectXX.put("order_number",order_number)
        // The server chooses its payment data format from this pay_type. The handler branches on
        // the same value.
        jsObjectXX.put("pay_type",pay_type)
        jsObjectXX.put("pid", Share.getType(this@TestBuyActivity))
        jsObjectXX.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.ORDER_PAY_URL1, jsObjectXX.toString(), Config.ORDER_PAY_CODE1, "", handler)
        loadingDialog!!.show()
    }

    //是否使用金币（1使用2不使用）
    var is_gold = 1

    /**
     * The gold balance text from the last GET_GOLD_CODE reply, shown in the gold dialog.
     */
    var my_gold = ""

    //加载金币
    private fun getGold() {
        // The request is priced with the current pay_price, so the gold amount is recalculated
        // after each coupon change.
        val jsObject2 = JSONObject()
        jsObject2.put("type", 5)
        jsObject2.put("price", pay_price)
        jsObject2.put("pid", Share.getType(this@TestBuyActivity))
        jsObject2.put("token", Share.getToken(this@TestBuyActivity))
        HttpUtil.getInstance().postJson(
            Config.GET_GOLD_URL, jsObject2.toString(), Config.GET_GOLD_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private fun dialogCoupon(){
        val linear= layoutInflater.inflate(R.layout.dialog_coupon, null)
        // show() runs before setContentView, so the inflated layout replaces the AlertDialog's
        // default content, and the transparent background lets that layout's own shape show.
        dialog_tips= AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(linear)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        //获取屏幕宽高
        val display: Display = windowManager.getDefaultDisplay()

        //获取对话框当前的参数值
        val p: WindowManager.LayoutParams = dialog_tips!!.window!!.attributes

        //宽度为屏幕宽度
        p.width = display.getWidth()
        // Setting the width to the screen width and the y offset to the screen height pushes the
        // dialog toward the bottom.
        p.y = display.getHeight()

        dialog_tips!!.window!!.attributes = p

        arrayList = info.coupon!!
        // Marks the coupon matching coupon_id as selected and clears all the others, so reopening
        // the dialog shows the current choice.
        for (i in 0 until arrayList.size) {
            if (arrayList[i].id == coupon_id) {
                arrayList[i].user_status = 1
            } else {
                arrayList[i].user_status = 0
            }
        }

        linear.findViewById<RecyclerView>(R.id.recycler_coupon).layoutManager=
            LinearLayoutManager(this@TestBuyActivity)
        val couponAdapter= DialogCouponAdapter(this@TestBuyActivity,arrayList)
        linear.findViewById<RecyclerView>(R.id.recycler_coupon).adapter=couponAdapter
        couponAdapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Single selection: tapping the selected coupon clears it, and tapping another
                // selects it while clearing the rest. Both paths recompute pay_price without gold
                // and call getGold again. Example: price 100 with a coupon of 10 sends
                // df.format(90.0).
                for (i in 0 until arrayList.size) {
                    if (i == position) {
                        if (arrayList[position].user_status == 1) {
                            arrayList[position].user_status = 0
                            coupon_id=0
                            coupon_price=0.0
                            // Clearing restores the count text and hint labels; selecting replaces
                            // the count with "-￥amount" and hides the hints.
                            findViewById<MediumTextView>(R.id.text_coupon_num).text=arrayList.size.toString()
                            findViewById<MediumTextView>(R.id.text_coupon1).visibility=View.VISIBLE
                            findViewById<MediumTextView>(R.id.text_coupon2).visibility=View.VISIBLE
                            pay_price=df.format(price.toDouble()-coupon_price)
                            getGold()
                        } else {
                            arrayList[position].user_status = 1
                            coupon_id=arrayList[position].id
                            coupon_price= arrayList[position].coupon_price.toDouble()
                            findViewById<MediumTextView>(R.id.text_coupon_num).text="-￥${arrayList[position].coupon_price}"
                            findViewById<MediumTextView>(R.id.text_coupon1).visibility=View.GONE
                            findViewById<MediumTextView>(R.id.text_coupon2).visibility=View.GONE
                            pay_price=df.format(price.toDouble()-coupon_price)
                            getGold()
                        }
                    } else {
                        arrayList[i].user_status = 0
                    }
                }
                couponAdapter.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }
        })
        linear.findViewById<ImageView>(R.id.image_close).setOnClickListener{
            dialog_tips!!.dismiss()
        }
    }

    private fun dialogGold(){
        val linear= layoutInflater.inflate(R.layout.dialog_gold, null)
        dialog_tips= AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(linear)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        //获取屏幕宽高
        val display: Display = windowManager.getDefaultDisplay()

        //获取对话框当前的参数值
        val p: WindowManager.LayoutParams = dialog_tips!!.window!!.attributes

        //宽度为屏幕宽度
        p.width = display.getWidth()
        p.y = display.getHeight()

        dialog_tips!!.window!!.attributes = p

        // Shows the balance and deduction from the last GET_GOLD_CODE reply.
        linear.findViewById<MediumTextView>(R.id.text_gold_num).text = my_gold
        linear.findViewById<MediumTextView>(R.id.text_gold_price).text = "￥$dk_gold"
        linear.findViewById<ImageView>(R.id.image_gold_close).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        // The icons start from the is_gold value saved last time.
        if (is_gold == 1) {
            linear.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
            linear.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
        } else {
            linear.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
            linear.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)

        }
        // These two rows change only is_gold and the icons. Nothing is applied until the dialog
        // body is tapped.
        linear.findViewById<RelativeLayout>(R.id.relative_use_gold).setOnClickListener {
            is_gold = 1
            linear.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
            linear.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
        }
        linear.findViewById<RelativeLayout>(R.id.relative_no_use).setOnClickListener {
            is_gold = 2
             linear.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
             linear.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
        }
        // Tapping the dialog body applies the choice. With is_gold 1, dikou_price becomes dk_gold
        // and the total subtracts coupon and gold; with 2, the deduction is cleared. The dialog
        // then closes. The close icon dismisses without applying.
        linear.setOnClickListener {
            if (is_gold == 1 ){
                dikou_price = dk_gold.toDouble()
                findViewById<MediumTextView>(R.id.text_gold_num).text = "-￥${df.format(dikou_price)}"
                if ( price.toDouble()-coupon_price-dikou_price==0.0){
                    findViewById<BoldTextView>(R.id.text_vip_price).text="0.00"
                }else{
                    findViewById<BoldTextView>(R.id.text_vip_price).text="${df.format(price.toDouble()-coupon_price-dikou_price)}"
                }
            }else{
                dikou_price=0.0
                findViewById<MediumTextView>(R.id.text_gold_num).text = ""
                if ( price.toDouble()-coupon_price-dikou_price==0.0){
                    findViewById<BoldTextView>(R.id.text_vip_price).text="0.00"
                }else{
                    findViewById<BoldTextView>(R.id.text_vip_price).text="${df.format(price.toDouble()-coupon_price-dikou_price)}"
                }
            }

            dialog_tips!!.dismiss()
        }
    }

}
