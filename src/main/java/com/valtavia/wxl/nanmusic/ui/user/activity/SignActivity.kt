/*
 * Shows the user's sign-in page, with a grid of daily sign-in rewards and a list of recommended
 * courses, both filled from one server reply. initData sets up the title bar and both adapters,
 * then loadInfo posts the token and pid. The reply comes back through handler under SIGN_INFO_CODE
 * and is parsed into info, which drives the counters, the grid ticks, the course list and the
 * button's look. Tapping the button calls postSign unless it already reads "已签到". A 200 reply
 * under SIGN_POST_CODE restyles the button and reloads the info. Each request shows the loading
 * dialog, and a reply under either code dismisses it.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.SignInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseDetailActivity
import com.valtavia.wxl.nanmusic.ui.user.adapter.SignFenAdapter
import com.valtavia.wxl.nanmusic.ui.user.adapter.SignTuiAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_sign.*
import org.json.JSONObject

/**
 * 签到
 */
class SignActivity : ProActivity() {
    /**
     * Course list adapter; the tap handler in initAdapter looks up the tapped course in
     * collectList by its position.
     */
    var adapter: SignTuiAdapter?=null
    /**
     * Set only when a SIGN_INFO_CODE reply has code 200; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: SignInfo
    var collectList: ArrayList<SignInfo.HotCourseBean> = ArrayList()

    /**
     * Adapter for the seven-column grid of daily sign-in rewards.
     */
    var adapter1: SignFenAdapter?=null
    var collectList1: ArrayList<SignInfo.SignConfigBean> = ArrayList()
    override fun handler(msg: Message) {
        // The cast runs before the code is checked, so every message reaching this handler must
        // carry a String body or it throws ClassCastException.
        val obj = msg.obj as String
        if (msg.what == Config.SIGN_POST_CODE) {
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(obj)
            // Any other code only closes the dialog, so the button keeps its old text and the user
            // can tap again.
            if (json.optInt("code") == 200) {
                text_sign.text="已签到"
                text_sign.setTextColor(Color.parseColor("#70CAA3"))
                text_sign.setBackgroundResource(R.drawable.btn_sign_white)
                // Reloads so that gold, streak, total and grid reflect the new sign-in.
                loadInfo()
            }
        } else if (msg.what == Config.SIGN_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(obj)
            if (json.optInt("code") == 200) {
                val result = json.optString("data")
                info = getGson()!!.fromJson(result, SignInfo::class.java)
                text_gold.text = info.gold.toString()
                text_sign_num.text = info.follow_sign_day.toString()
                text_total_num.text = info.total_sign_day.toString()
                text_today_content.text = info.sign_str
                // A streak of 1 or more needs a non-empty sign_config, because its size is the
                // divisor below and 0 would throw ArithmeticException.
                if (info.follow_sign_day >= 1) {
                    for (i in 0 until (info.follow_sign_day - 1) % info.sign_config.size + 1) {
                        // Ticks the streak's days in the current round of the grid as signed. A
                        // streak of 3 marks entries 0 to 2, and so does 10 on a 7-day grid.
                        info.sign_config[i].is_sign=1
                    }
                }
                // Runs after the ticks are set, so the grid shows them.
                adapter1!!.updateDataClear(info.sign_config)
                // Runs before updateDataClear, so the list gets items that already carry the flag.
                for (i in 0 until info.hot_course.size) {
                    info.hot_course[i].admin_id=info.is_vip //设置是否vip
                }
                adapter!!.updateDataClear(info.hot_course)
                // 0 gives the yellow "立即签到" button, and any other value gives the signed look; the
                // click listener decides by this text.
                if (info.is_today_sign==0){
                    text_sign.text="立即签到"
                    text_sign.setTextColor(Color.parseColor("#ffffff"))
                    text_sign.setBackgroundResource(R.drawable.btn_sign_yellow)
                }else{
                    text_sign.text="已签到"
                    text_sign.setTextColor(Color.parseColor("#70CAA3"))
                    text_sign.setBackgroundResource(R.drawable.btn_sign_white)
                }
            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.green)
        titleBar!!.setTitle("签到")
        titleBar!!.setTitleColor(Color.parseColor("#ffffff"))
        titleBar!!.setLeftIcon(R.drawable.ic_white)
        titleBar!!.setLineVisible(false)
        initAdapter()
        loadInfo()
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setContentView(): Int {
        return R.layout.ui_sign
    }

    override fun initListener() {
        text_sign.setOnClickListener {
            // The button text is the only sign-in state checked here. Before the first reply
            // arrives, the text is whatever the layout sets.
            if (text_sign.text.toString() == "已签到") {
                showToastShort("今日已成功签到，明日再来吧！")
            } else {
                postSign()
            }
        }

        // Tapping the gold count opens the gold detail page.
        text_gold.setOnClickListener {
            val intent = Intent(this, GoldDetailActivity::class.java)
            startActivity(intent)
        }

    }
    /**
     * Called from initData and after a successful sign-in; the reply reaches handler as
     * SIGN_INFO_CODE.
     */
    private fun loadInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(Config.SIGN_INFO_URL, json.toString(), Config.SIGN_INFO_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Sends only the token; the reply reaches handler as SIGN_POST_CODE.
     */
    private fun postSign() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SIGN_POST_URL, json.toString(), Config.SIGN_POST_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    private fun initAdapter() {
        // Seven columns, so each row holds seven config entries.
        recycler_sign.layoutManager = GridLayoutManager(this,7)
        adapter1 = SignFenAdapter(this, collectList1)
        recycler_sign.adapter = adapter1
        // Taps on grid items do nothing.
        adapter1!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }

        })

        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = SignTuiAdapter(this, collectList)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            // Opens the course page, passing the course id under "course_id".
            override fun onItemClick(position: Int) {
                val intent = Intent(this@SignActivity, CourseDetailActivity::class.java)
                val course = collectList[position]
                intent.putExtra("course_id", course.id)
                startActivity(intent)
            }
            override fun onLongClick(position: Int) {

            }
        })
    }

}
