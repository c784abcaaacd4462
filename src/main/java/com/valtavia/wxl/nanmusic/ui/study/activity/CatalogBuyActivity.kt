/*
 * Runs the paid-unlock screen for one catalog entry of a course. It loads the price, gold and
 * coupons, lets the user pick a coupon, a gold deduction and a pay method, then creates and pays
 * an order. Every request goes through HttpUtil with a request code and getHandler(), and
 * handler() gets every reply, branching on msg.what. The chain has a fixed order: onResume loads
 * the details, and that reply calls getGold; the pay button calls postSign, whose reply calls
 * postPay, whose reply starts Alipay, WeChat or wallet payment. Price, coupon_price and
 * dikou_price are shared fields that each step combines again into the shown total.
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
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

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
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.wxutil.PayResult
import com.valtavia.wxl.nanmusic.wxutil.WXPay
import com.valtavia.wxl.nanmusic.wxutil.ZfbPay
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import kotlinx.android.synthetic.main.dialog_coupon.view.*
import kotlinx.android.synthetic.main.ui_catalog_pay.*

import org.json.JSONObject

class CatalogBuyActivity :ProActivity(){
    /**
     * Both ids come from the launching Intent in initData and are 0 when the extra is missing.
     * catalog_id is also sent as type_id when the order is created.
     */
    var course_id=0
    var catalog_id=0
    /**
     * 0 means no coupon is chosen, and postSign then leaves coupon_id out. coupon_price is the
     * matching amount taken off the total, 0.0 when there is none.
     */
    var coupon_id=0
    var coupon_price=0.0
    /**
     * Only the CATALOG_BUY reply sets this. The pay, coupon and gold click handlers read it, so
     * they rely on that reply having arrived first.
     */
    lateinit var info: CourseBuyInfo
    var dialog_tips: Dialog? =null
    /**
     * Sent with the order only when it is non-zero. It is also zero when the user declines gold in
     * the gold dialog.
     */
    var dikou_price=0.0//抵扣金币金额
    /**
     * Holds the amount sent to getGold. After the order is created it holds the server's
     * pay_price, which the WeChat branch copies into Apps.
     */
    var pay_price=""//支付金额
    var price=""//原价
    /**
     * Always 4 in the order request. getGold sends a literal 4 of its own.
     */
    var type=4
    var type_id=0
    /**
     * 1 is Alipay, 2 is WeChat and 3 is the wallet, matching the branches in handler(). WeChat is
     * selected by default.
     */
    var pay_type=2
    /**
     * Filled from the order-creation reply and then sent by postPay.
     */
    var order_number=""
    var wxPay: WXPay? =null//支付类
    /**
     * Points at info.coupon once the coupon dialog opens, so the user_status flags set there live
     * on info's own coupon objects.
     */
    var arrayList=ArrayList<VipInfo.CouponBean>()

    override fun initView() {
        wxPay= WXPay(this)
    }



    /**
     * Every reply arrives with its response body as a String in msg.obj; the cast throws for any
     * other object type.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        if (msg.what==Config.CATALOG_BUY_CODE){//获取课程详情
            loadingDialog!!.dismiss()
            val json=JSONObject(str)
            if (json.optInt("code")==200){
                val data = json.optString("data")
                // Any code other than 200 leaves the screen unfilled and info unset.
                info=gson!!.fromJson(data, CourseBuyInfo::class.java)
                //课程信息
                text_course_title.text=info.course.title
                text_wallet.text="￥"+df!!.format(info.gold.my_money.toDouble())
                ImageUtil.getInstance().loadRoundCircleImage(this,image_course_icon,info.course.x_icon_path)
                //单课信息
                text_catalog_title.text=info.title
                // The server's proposed gold deduction. A non-blank gold line set here is what the
                // GET_GOLD branch later reads as "deduction applied".
                dikou_price=info.gold.dk_gold//抵扣的金币数量
                if (dikou_price!=0.0){
                    text_gold_num.text="-￥"+df!!.format(dikou_price)
                }else{
                    text_gold_num.text=""
                }
                // The row for opening VIP shows only when is_vip is 0.
                if (info.is_vip==0){//是否VIP
                    relative_course_vip.visibility= View.VISIBLE
                }else{
                    relative_course_vip.visibility= View.GONE
                }
                text_course_price.text = "￥"+info.price
                price=info.price
                // An exact zero shows the literal "0.00", and any other difference goes through
                // df. Example: price "30" with dk_gold 30.0 gives 0.0 and so "0.00".
                if (price.toDouble()-dikou_price==0.0){
                    text_vip_price.text="0.00"
                }else{
                    text_vip_price.text=df!!.format(price.toDouble()-dikou_price)
                }
                // This first total leaves out any coupon still held from an earlier resume. The
                // getGold reply recomputes the total with coupon_price included.
                pay_price=df!!.format(price.toDouble()-dikou_price)
                getGold()
            }

        }else if (msg.what == Config.GET_GOLD_CODE){//获取抵扣资产
            // The coupon dialog can also reach getGold, so the dialog is dismissed only when it is
            // showing.
            if (loadingDialog!!.isShowing){
                loadingDialog!!.dismiss()
            }
            val json = JSONObject(str)
            if (json.optInt("code")==200){
                val data = json.optJSONObject("data")
                // Kept as strings for the gold dialog, which shows them as they are and parses
                // dk_gold when the choice is confirmed.
                my_gold=data!!.optString("my_gold")
                dk_gold=data.optString("dk_gold")
                // The gold line's text works as the "deduction applied" flag. It is blank when
                // dk_gold is zero or the user chose not to use gold, and then the total only takes
                // off the coupon. Only an applied deduction takes the server's figure for the
                // current pay_price, so it can change whenever a coupon is picked or dropped.
                if (text_gold_num.text.toString()!=""){
                    dikou_price=data.optDouble("dk_gold")
                    text_gold_num.text="-￥"+df!!.format(dikou_price)
                    if (price.toDouble() - coupon_price - dikou_price ==0.0){
                        text_vip_price.text="0.00"
                    }else{
                        text_vip_price.text=df!!.format(price.toDouble() - coupon_price - dikou_price)
                    }
                }else{
                    // Example: price 99 with coupon_price 10 gives 89.0 before df formats it. With
                    // no coupon the full price shows.
                    if (price.toDouble() - coupon_price ==0.0){
                        text_vip_price.text="0.00"
                    }else{
                        text_vip_price.text=df!!.format(price.toDouble() - coupon_price)
                    }
                }

            }
        }else if (msg.what == Config.ORDER_CREAT_CODE1){//订单创建
            val json = JSONObject(str)
            if (json.optInt("code")==200){
               val  data = json.optJSONObject("data")
                order_number=data!!.optString("order_number")
                // The server's pay_price replaces the one worked out here, so the WeChat branch
                // records the amount the server returned.
                pay_price=data.optString("pay_price")
                // postPay reads order_number and pay_type when it sends, so the method selected at
                // the moment of tapping pay is used.
                postPay()//支付
            }
        }else if (msg.what == Config.ORDER_PAY_CODE1){//订单支付
            loadingDialog!!.dismiss()
            val json = JSONObject(str)
            val optInt = json.optInt("code")
            if (optInt==200){
                if (pay_type==1){//支付宝
                    val data = json.optString("data")
                    // The Alipay result comes back on a main-looper Handler with what 5678, the
                    // same code passed as the last argument. Other what values are ignored.
                    ZfbPay.pay(this,data,object : Handler(Looper.getMainLooper()){
                        override fun handleMessage(msg: Message) {
                            super.handleMessage(msg)
                            if (msg.what==5678){
                                val payResult = msg.obj as Map<String, String>
                                val pay_result = PayResult(payResult)
                                val resultStatus = pay_result.getResultStatus()
                                // Only status "9000" counts as success. Every other status is
                                // shown as a user cancel.
                                if (TextUtils.equals(resultStatus,"9000")){//支付成功
                                    showToastShort("支付成功")
                                    val intent = Intent(this@CatalogBuyActivity, PaySuccessActivity::class.java)
                                    // The Alipay and wallet success paths both pass type 2 to the
                                    // success screen.
                                    intent.putExtra("type",2)
                                    startActivity(intent)
                                    finish()
                                }else{//支付失败
                                    showToastShort("用户取消")
                                }
                            }
                        }
                    },5678)

                }else if(pay_type==2){//微信
                    val data=json.getString("data")
                    // Unlike the other two methods, this branch shows no success and does not
                    // finish. It only starts the payment and stores the method, the amount and
                    // order type 2 in Apps.
                    wxPay!!.payByNet(data)
                    Apps.pay_type=pay_type
                    Apps.pay_price=pay_price
                    Apps.order_type=2
                }else if (pay_type==3){//余额支付
                    showToastShort("支付成功")
                    val intent = Intent(this, PaySuccessActivity::class.java)
                    intent.putExtra("type",2)
                    startActivity(intent)
                    finish()
                }
            }else if (optInt==202){
                finish()
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("付费解锁")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        course_id=intent.getIntExtra("course_id",0)
        catalog_id=intent.getIntExtra("catalog_id",0)
        // When Share.getTeacher returns 1 the wallet row is hidden. pay_type is left as it is, so
        // WeChat stays selected unless Alipay is tapped.
        if (Share.getTeacher(this)==1){
            relative_vip_wallet.visibility= View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The details reload on every resume, for example on return from the VIP screen. coupon_id
        // and coupon_price survive the reload.
        getInfo()
    }
    override fun initListener() {
        // The three pay rows act as one radio group. Each one sets its own icon to pay_yes, sets
        // the other two to pay_not and stores its pay_type.
        relative_vip_wei.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                image_vip_wei.setImageResource(R.drawable.pay_yes)
                image_vip_ali.setImageResource(R.drawable.pay_not)
                image_vip_wallet.setImageResource(R.drawable.pay_not)
                pay_type=2
            }
        })
        relative_vip_ali.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                image_vip_ali.setImageResource(R.drawable.pay_yes)
                image_vip_wei.setImageResource(R.drawable.pay_not)
                image_vip_wallet.setImageResource(R.drawable.pay_not)
                pay_type=1
            }
        })
        relative_vip_wallet.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                image_vip_ali.setImageResource(R.drawable.pay_not)
                image_vip_wei.setImageResource(R.drawable.pay_not)
                image_vip_wallet.setImageResource(R.drawable.pay_yes)
                pay_type=3
            }
        })
        text_vip_pay.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Non-VIP users always create an order. For a VIP, a course vip_price of exactly
                // the string "0.00" just closes the screen, and any other vip_price creates an
                // order.
                if (info.is_vip==0){
                     postSign()
                }else{
                    if (info.course.vip_price=="0.00"){//VIP价格为0
                        finish()
                    }else{
                        postSign()
                    }
                }
            }
        })
        relative_coupon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty coupon list shows a toast instead of opening an empty dialog.
                if (info.coupon.size!=0){
                    dialogCoupon()//优惠券
                }else{
                    showToastShort("暂无可用优惠券")
                }

            }
        })
        relative_gold.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The value is compared as a string, so only the exact text "0" blocks the dialog.
                if (info.gold.my_gold=="0"){
                    showToastShort("暂无可用金币")
                }else{
                    dialogGold()//金币
                }
            }

        })
        text_open_vip.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //开通VIP
                val intent = Intent(this@CatalogBuyActivity, VipOpenActivity::class.java)
                startActivity(intent)
            }
        })
    }
    /////发送网络请求
    private fun getInfo(){
        // Asks for the buy details of course_id and catalog_id. The CATALOG_BUY_CODE branch
        // handles the reply and then calls getGold.
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("pid",Share.getType(this))
        json.put("course_id",course_id)
        json.put("catalog_id",catalog_id)
        HttpUtil.getInstance().postJson(Config.CATALOG_BUY_URL,json.toString(),Config.CATALOG_BUY_CODE,"",getHandler())
        getLoadingDialog()!!.show()
    }
    /////提交订单
    private fun postSign(){
        val json = JSONObject()
        json.put("type",type)
        json.put("type_id",catalog_id)
        // The optional fields are added only when set, so "no coupon" and "no gold" are left out
        // rather than sent as 0.
        if (coupon_id!=0){
            json.put("coupon_id",coupon_id)
        }
        if (dikou_price!=0.0){
            json.put("dikou_price",dikou_price)
        }
        json.put("pid",Share.getType(this))
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_CREAT_URL1,json.toString(),Config.ORDER_CREAT_CODE1,"",getHandler())
        getLoadingDialog()!!.show()
    }
    //订单支付
    private fun postPay(){
        // Only the order-creation reply calls this, once order_number is known.
        val json=JSONObject()
        json.put("order_number",order_number)
        json.put("pay_type",pay_type)
        json.put("pid",Share.getType(this))
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_PAY_URL1,json.toString(),Config.ORDER_PAY_CODE1,"",getHandler())
        getLoadingDialog()!!.show()
    }
    //获取可使用话费金币
    private fun getGold(){
        val json = JSONObject()
        // Asks how much gold can be taken off pay_price, which each caller sets just before. The
        // reply changes dikou_price only when the deduction is currently applied.
        json.put("price",pay_price)
        json.put("type",4)
        json.put("pid",Share.getType(this))
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_GOLD_URL,json.toString(),Config.GET_GOLD_CODE,"",getHandler())
        getLoadingDialog()!!.show()
    }
    //优惠券
    private fun dialogCoupon(){
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_coupon, null)
        // Both dialogs share dialog_tips. The content view is set after show(), then the window is
        // made as wide as the screen and moved down by the screen height.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        /**
         * 这里是调节弹框大小
         */
        val m = windowManager
        val d = m.defaultDisplay // 获取屏幕宽、高
        val p = dialog_tips!!.window!!.attributes // 获取对话框当前的参数值
        p.width = d.width//宽度为屏幕的宽
        p.y = d.height // 纵向偏移为屏幕的高
        dialog_tips!!.window!!.attributes = p //设置生效
        //可用优惠券列表初始化
        arrayList=info.coupon
        for (i in 0 until  arrayList.size){
            if (arrayList.get(i).id==coupon_id){
                arrayList.get(i).user_status=1
            }else{
                arrayList.get(i).user_status=0
            }
        }
        view.recycler_coupon.layoutManager = LinearLayoutManager(this)
        val adapter = DialogCouponAdapter(this, arrayList)
        view.recycler_coupon.adapter = adapter
        adapter.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {
                // Single-choice toggle: tapping the selected coupon clears it, and tapping another
                // coupon selects it and clears the rest. Example: price 99 with a coupon of 10
                // sets pay_price to df's format of 89.0, then getGold refreshes the deduction.
                for (i in 0 until arrayList.size){
                    if (i==position){
                        if (arrayList.get(position).user_status==1){//选中---->取消
                            arrayList.get(position).user_status=0
                            coupon_id=0
                            coupon_price=0.0
                            text_coupon_num.text=""
                            pay_price=df!!.format(price.toDouble() - coupon_price)
                            getGold()
                        }else{//取消---->选中
                            arrayList.get(position).user_status=1
                            coupon_id=arrayList.get(position).id
                            coupon_price=arrayList.get(position).coupon_price.toDouble()
                            text_coupon_num.text="-￥"+arrayList.get(position).coupon_price
                            pay_price=df!!.format(price.toDouble() - coupon_price)
                            ////发送网络请求  获取抵扣的金币数量信息
                            getGold()
                        }
                    }else{
                        arrayList.get(i).user_status=0
                    }
                }
                // The adapter holds the same list, so redrawing it shows the new marks.
                adapter.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }
        })
        view.image_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog_tips!!.dismiss()
            }
        })

    }
    //金币dialog
    var  my_gold=""
    var  dk_gold=""
    /**
     * 1 means use gold and 2 means don't. The value outlives each dialog, so reopening it shows
     * the last choice.
     */
    private var is_gold=1//默认选中
    private fun dialogGold(){
        val layoutInflater = layoutInflater
        val layout_type = layoutInflater.inflate(R.layout.dialog_gold, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout_type)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        /**
         * 这里是调节弹框大小
         */
        val m = windowManager
        val d = m.defaultDisplay // 获取屏幕宽、高
        val p = dialog_tips!!.window!!.attributes // 获取对话框当前的参数值
        p.width = d.width//宽度为屏幕的宽
        p.y = d.height // 纵向偏移为屏幕的高
        dialog_tips!!.window!!.attributes = p //设置生效
        layout_type.findViewById<MediumTextView>(R.id.text_gold_num).text = my_gold
        layout_type.findViewById<MediumTextView>(R.id.text_gold_price).text = "￥"+dk_gold
        layout_type.findViewById<ImageView>(R.id.image_gold_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog_tips!!.dismiss()
            }
        })
        if (is_gold==1){
            layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
            layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
        }else{
            layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
            layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
        }
        // Picking an option only updates is_gold and the icons. Nothing changes in the total until
        // the confirm tap below.
        layout_type.findViewById<RelativeLayout>(R.id.relative_use_gold).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {//使用金币
                set_gold(1)
                layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_yes)
                layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_not)
            }
        })
        layout_type.findViewById<RelativeLayout>(R.id.relative_no_use).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {//不使用金币
                set_gold(2)
                layout_type.findViewById<ImageView>(R.id.image_no_use).setImageResource(R.drawable.pay_yes)
                layout_type.findViewById<ImageView>(R.id.image_use_gold).setImageResource(R.drawable.pay_not)
            }
        })
        // A tap anywhere else on the layout confirms. "Use" applies dk_gold as dikou_price. "Don't
        // use" sets it to zero and blanks the gold line, which the getGold reply then reads as not
        // applied. Example: price 50, coupon 10 and dk_gold 5 give 35.0 before df formats it.
        layout_type.setOnClickListener(object :View.OnClickListener{//确认选择
            override fun onClick(v: View?) {
                if (is_gold()==1){//使用后
                    dikou_price=dk_gold.toDouble()
                    text_gold_num.text="-￥"+df!!.format(dikou_price)
                    if (price.toDouble() - coupon_price - dikou_price==0.0){
                        text_vip_price.text="0.00"
                    }else{
                        text_vip_price.text=df!!.format(price.toDouble() - coupon_price - dikou_price)
                    }
                }else{//不使用后
                    dikou_price=0.0
                    text_gold_num.text=""
                    if (price.toDouble() - coupon_price - dikou_price==0.0){
                        text_vip_price.text="0.00"
                    }else{
                        text_vip_price.text=df!!.format(price.toDouble() - coupon_price - dikou_price)
                    }
                }
                dialog_tips!!.dismiss()
            }
        })
    }

    /**
     * The confirm handler reads is_gold through this method, and the option rows write it through
     * set_gold.
     */
    fun is_gold():Int{
        return is_gold
    }
    fun set_gold(is_gold: Int){
         this.is_gold=is_gold
    }

    override fun setContentView(): Int {
        // The synthetic view fields used in this class come from this layout.
        return R.layout.ui_catalog_pay
    }


}
