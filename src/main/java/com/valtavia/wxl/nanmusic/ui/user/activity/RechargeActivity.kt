/*
 * Shows the recharge packages fetched from the server in a four-column grid and runs a two-step
 * purchase for the selected one. At startup getInfo is called, and its reply lands in handler and
 * preselects the first package. Tapping the pay button calls postSign to create an order. That
 * reply stores order_number and pay_price and calls postPay, whose reply hands the payment data to
 * ZfbPay or WXPay depending on pay_type. All three requests share handler and are told apart by
 * msg.what, while type_id, order_number and pay_type carry state from one step to the next.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.SignInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.RechargeAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.wxutil.PayResult
import com.valtavia.wxl.nanmusic.wxutil.WXPay
import com.valtavia.wxl.nanmusic.wxutil.ZfbPay
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_recharge.*

import org.json.JSONObject

class RechargeActivity : ProActivity() {
    var adapter1: RechargeAdapter? = null
    lateinit var info: SignInfo
    override fun setContentView(): Int {
        return R.layout.ui_recharge
    }

    /**
     * Filled from the order-creation reply and copied to Apps when paying through WXPay; empty
     * until an order has been created.
     */
    var pay_price: String = ""
    /**
     * Id of the currently selected package, sent as type_id by postSign; stays 0 if the package
     * list is empty or never arrives.
     */
    var type_id = 0
    /**
     * Fixed order type sent by postSign; nothing in this class changes it.
     */
    var type: Int = 6
    var pay_type: Int = 2//1支付宝2微信
    var order_number: String = ""
    /**
     * Receives the HttpUtil replies; msg.obj is cast to String, so every message routed here must
     * carry the response body as a string. Replies whose code is not 200 are ignored, except in
     * the pay step, which shows the server's msg.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.RECHARGE_INFO_CODE -> {
                loadingDialog!!.dismiss()
                var obj = JSONObject(result)
                if (obj.optInt("code") == 200) {
                    var dt = obj.optString("data")
                    var collectList = gson!!.fromJson<ArrayList<MessageInfo>>(
                        dt,
                        object : TypeToken<ArrayList<MessageInfo?>?>() {}.type
                    )
                    // Marks only index 0 as selected and mirrors its money and num into the price
                    // labels, e.g. a first package with money 30 and num 5 shows 30元, 5元 and 30;
                    // an empty list leaves the labels and type_id unchanged.
                    for (i in 0 until collectList.size) {
                        if (i == 0) {
                            collectList.get(i).status = 1
                            this.findViewById<BoldTextView>(R.id.text_price).text =
                                collectList.get(i).money + "元"
                            this.findViewById<BoldTextView>(R.id.text_zeng).text =
                                collectList.get(i).num + "元"
                            this.findViewById<BoldTextView>(R.id.text_pay_price).text =
                                collectList.get(i).money
                            type_id = collectList.get(i).id.toInt()
                        } else {
                            collectList.get(i).status = 0
                        }
                    }
                    adapter1!!.updateDataClear(collectList)
                }
            }

            // The loading dialog shown by postSign stays open here because postPay shows it again
            // and the pay reply dismisses it.
            Config.ORDER_CREAT_CODE1 -> {

                var obj = JSONObject(result)
                if (obj.optInt("code") == 200) {
                    var dt = obj.optJSONObject("data")!!
                    order_number = dt.optString("order_number")
                    pay_price = dt.optString("pay_price")
                    // Must run after order_number is set, since postPay sends it.
                    postPay()
                }

            }

            Config.ORDER_PAY_CODE1 -> {
                loadingDialog!!.dismiss()
                var obj = JSONObject(result)
                if (obj.optInt("code") == 200) {
                    if (pay_type == 1) {
                        var dt = obj.optString("data")
                        // The Handler runs on the main looper so the toast and activity start
                        // happen on the UI thread; 5678 is passed to ZfbPay and is the only what
                        // value this handler reacts to.
                        ZfbPay.pay(this, dt, object : Handler(Looper.getMainLooper()) {
                            override fun handleMessage(msg: Message) {
                                super.handleMessage(msg)
                                when (msg.what) {
                                    5678 -> {
                                        var map = msg.obj as Map<String, String>
                                        var re = PayResult(map)
                                        //判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(re.resultStatus, "9000")) {
                                            showToastShort("支付成功")
                                            var intent = Intent(
                                                this@RechargeActivity,
                                                RechargeSuccessActivity::class.java
                                            )
                                            // Opens the success screen with type 7, then finishes
                                            // this screen so Back does not return to the recharge
                                            // form.
                                            intent!!.putExtra("type", 7)
                                            startActivity(intent)
                                            finish()
                                        } else {
                                            showToastShort("用户取消")
                                        }
                                    }
                                }
                            }
                        }, 5678)
                    } else if (pay_type == 2) {

                        var dt = obj.getString("data");
                        // Unlike the ZfbPay branch, no result is handled here; instead the pay
                        // type, price and order type 7 are recorded on Apps.
                        wxPay!!.payByNet(dt)
                        Apps.pay_type = pay_type
                        Apps.pay_price = pay_price
                        Apps.order_type = 7
                    }

                } else {
                    // Any non-200 pay reply shows the server's msg text; getString throws
                    // JSONException if msg is absent.
                    var msg = obj.getString("msg")
                    showToastShort(msg)
                }
            }
        }

    }


    var wxPay: WXPay? = null
    /**
     * Creates the WXPay helper before any payment can start, then builds the grid and requests the
     * package list.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.title = "充值"
        wxPay = WXPay(this)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {

    }

    override fun initListener() {
        // The two rows work as a radio pair: each click swaps the check images and sets pay_type,
        // 2 for this row and 1 for the next; pay_type starts at 2 to match this row.
        relative_vip_wei.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                image_vip_wei.setImageResource(R.drawable.pay_yes)
                image_vip_ali.setImageResource(R.drawable.pay_not)
                pay_type = 2
            }
        })


        relative_vip_ali.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                image_vip_ali.setImageResource(R.drawable.pay_yes)
                image_vip_wei.setImageResource(R.drawable.pay_not)
                pay_type = 1
            }
        })

        text_vip_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts order creation with whichever package and pay type are selected at the
                // moment of the tap.
                postSign()
            }
        })

    }


    /**
     * Requests the package list with the stored token; the reply comes back through handler under
     * RECHARGE_INFO_CODE.
     */
    private fun getInfo() {
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.RECHARGE_INFO_URL,
            jsonObject.toString(),
            Config.RECHARGE_INFO_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }


    /**
     * Creates an order for the selected package, with pid and token read from Share.
     */
    private fun postSign() {
        var jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("type_id", type_id)
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.ORDER_CREAT_URL1,
            jsonObject.toString(),
            Config.ORDER_CREAT_CODE1,
            "",
            handler
        )
        loadingDialog!!.show()
    }


    /**
     * Requests payment data for the order created by postSign, tagged with the chosen pay_type.
     */
    private fun postPay() {
        var jsonObject = JSONObject()
        jsonObject.put("order_number", order_number)
        jsonObject.put("pay_type", pay_type)
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.ORDER_PAY_URL1,
            jsonObject.toString(),
            Config.ORDER_PAY_CODE1,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    /**
     * The list handed to RechargeAdapter at construction and read by the item click listener.
     */
    var collectList1 = ArrayList<MessageInfo>()
    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.recycler_recharge).layoutManager =
            GridLayoutManager(this, 4)
        adapter1 = com.valtavia.wxl.nanmusic.ui.user.adapter.RechargeAdapter(this, collectList1)
        findViewById<RecyclerView>(R.id.recycler_recharge).setAdapter(adapter1)
        adapter1!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Single-selection pass: only the tapped position gets status 1, e.g. tapping
                // position 2 of three items gives statuses 0, 0, 1, and its money, num and id
                // update the labels and type_id; notifyDataSetChanged then redraws every cell.
                for (i in 0 until collectList1.size) {
                    if (position == i) {
                        collectList1.get(i).status = 1
                        this@RechargeActivity.findViewById<BoldTextView>(R.id.text_price).text =
                            collectList1.get(i).money + "元"
                        this@RechargeActivity.findViewById<BoldTextView>(R.id.text_zeng).text =
                            collectList1.get(i).num + "元"
                        this@RechargeActivity.findViewById<BoldTextView>(R.id.text_pay_price).text =
                            collectList1.get(i).money
                        type_id = collectList1.get(i).id.toInt()
                    } else {
                        collectList1.get(i).status = 0
                    }
                }
                adapter1!!.notifyDataSetChanged()
            }

            // Long presses do nothing.
            override fun onLongClick(position: Int) {
            }
        })
    }

}
