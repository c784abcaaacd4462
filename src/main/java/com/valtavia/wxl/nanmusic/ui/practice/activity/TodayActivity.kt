/*
 * Shows the daily practice screen: it fetches the current user's daily topics and routes four
 * tiles either to a result screen or to a practice screen. Each onResume calls loadInfo, which
 * posts the token and pid as JSON and shows the loading dialog. The TODAY_INFO_CODE branch of
 * handler then dismisses the dialog and, on code 200, parses the data into info. Each tile's
 * listener reads one of day_topic1 to day_topic4 from info and starts DaySuccessActivity when that
 * topic is present, or FreePracticeActivity when it is null.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.widget.LinearLayout

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.TodayInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class TodayActivity : ProActivity() {
    override fun handler(msg: Message) {
        // The cast runs before the what check, so every message that reaches this handler must
        // carry a String in obj.
        var str=msg.obj as String
        var jsonObject:JSONObject
        when(msg.what){
            Config.TODAY_INFO_CODE->{
                // The dialog is dismissed before the code check, so a failed reply closes it but
                // leaves info as it was; if no earlier load succeeded, the taps stay inert.
                getLoadingDialog()!!.dismiss()
                jsonObject=JSONObject(str)
                // optInt yields 0 when "code" is missing, so such a reply is treated as a failure.
                if(jsonObject.optInt("code")==200){
                    var dataStr=jsonObject.optString("data")
                    // empty topic arrays become null so Gson can map them to the topic beans
                    if (dataStr.contains("\"day_topic1\":[]")){
                        dataStr=dataStr.replace("\"day_topic1\":[]","\"day_topic1\":null")
                    }
                    if (dataStr.contains("\"day_topic2\":[]")){
                        dataStr=dataStr.replace("\"day_topic2\":[]","\"day_topic2\":null")
                    }
                    if (dataStr.contains("\"day_topic3\":[]")){
                        dataStr=dataStr.replace("\"day_topic3\":[]","\"day_topic3\":null")
                    }
                    if (dataStr.contains("\"day_topic4\":[]")){
                        dataStr=dataStr.replace("\"day_topic4\":[]","\"day_topic4\":null")
                    }
                    // The click listeners do nothing until this assignment has run once.
                    info=getGson()!!.fromJson(dataStr,TodayInfo::class.java)
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_today
    }
    /**
     * Assigned only in handler after a 200 reply; every listener checks isInitialized before
     * reading it.
     */
    lateinit var info:TodayInfo
    /**
     * Only styles the title bar and status bar; the data load is left to onResume.
     */
    override fun initData() {
        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))
        getTitleBar()!!.setTitle("每日一练")
        setStatusBar(R.color.white)
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume refetches the topics after the user comes back from
        // DaySuccessActivity or FreePracticeActivity, so the tiles act on fresh data.
        loadInfo()
    }



    /**
     * Both token and pid come from Share for this context; the request is answered through
     * getHandler() under TODAY_INFO_CODE.
     */
    private fun loadInfo() {
        var jsonObj= JSONObject()
        jsonObj.put("token",Share.getToken(this))
        jsonObj.put("pid",Share.getType(this))
        HttpUtil.getInstance().postJson(
            Config.TODAY_INFO_URL,
            jsonObj.toString(),
            Config.TODAY_INFO_CODE,
            "",
            getHandler()
        )
        getLoadingDialog()!!.show()
    }

    /**
     * All four tiles follow one pattern; only the topic field read and the day_id sent differ,
     * with day_id 1 to 4 matching day_topic1 to day_topic4.
     */
    override fun initListener() {
        findViewById<LinearLayout>(R.id.linear_yueli).setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            val day_topic=info.day_topic1
            if(day_topic!=null){
                // A present topic opens the result screen with that topic's unique_id; type is 4
                // on both paths.
                val intent=Intent(this@TodayActivity,DaySuccessActivity::class.java)
                intent.putExtra("unique_id",day_topic.unique_id)
                intent.putExtra("type",4)
                startActivity(intent)
            }else{
                // With no topic, practice starts with course, catalog and unique ids all 0, and
                // only day_id tells the target which tile was chosen.
                val intent=Intent(this@TodayActivity,FreePracticeActivity::class.java)
                intent.putExtra("course_id",0)
                intent.putExtra("catalog_id",0)
                intent.putExtra("unique_id",0)
                intent.putExtra("day_id",1)
                intent.putExtra("type",4)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.linear_jian).setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            val day_topic=info.day_topic2
            if(day_topic!=null){
                val intent=Intent(this@TodayActivity,DaySuccessActivity::class.java)
                intent.putExtra("unique_id",day_topic.unique_id)
                intent.putExtra("type",4)
                startActivity(intent)
            }else{
                val intent=Intent(this@TodayActivity,FreePracticeActivity::class.java)
                intent.putExtra("course_id",0)
                intent.putExtra("catalog_id",0)
                intent.putExtra("unique_id",0)
                intent.putExtra("day_id",2)
                intent.putExtra("type",4)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.linear_shi).setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            var day_topic=info.day_topic3
            if(day_topic!=null){
                val intent=Intent(this@TodayActivity,DaySuccessActivity::class.java)
                intent.putExtra("unique_id",day_topic.unique_id)
                intent.putExtra("type",4)
                startActivity(intent)
            }else{
                val intent=Intent(this@TodayActivity,FreePracticeActivity::class.java)
                intent.putExtra("course_id",0)
                intent.putExtra("catalog_id",0)
                intent.putExtra("unique_id",0)
                intent.putExtra("day_id",3)
                intent.putExtra("type",4)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.linear_ting).setOnClickListener {
            if (!::info.isInitialized) return@setOnClickListener
            val day_topic=info.day_topic4
            if(day_topic!=null){
                val intent=Intent(this@TodayActivity,DaySuccessActivity::class.java)
                intent.putExtra("unique_id",day_topic.unique_id)
                intent.putExtra("type",4)
                startActivity(intent)
            }else{
                val intent=Intent(this@TodayActivity,FreePracticeActivity::class.java)
                intent.putExtra("course_id",0)
                intent.putExtra("catalog_id",0)
                intent.putExtra("unique_id",0)
                intent.putExtra("day_id",4)
                intent.putExtra("type",4)
                startActivity(intent)
            }
        }
    }

    /**
     * Left empty because the views are looked up in initListener instead.
     */
    override fun initView() {

    }


}
