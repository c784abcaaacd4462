/*
 * Runs a practice home tab: it shows today's and overall practice and exam counts, switches a
 * stored study type between "1" and "2", and opens practice screens. onResume calls loadData,
 * which calls getIndex; getIndex posts the token and type, and the reply comes back to handler
 * under PRACTICE_INDEX_CODE, which fills four counters. Tapping the switch label saves the other
 * type, then dialogChange shows an animated dialog and starts a Time that sends message 1234 to
 * handler. When that message finishes, handler refreshes the labels, stops the animation, fetches
 * again and closes the dialog.
 */
package com.valtavia.wxl.nanmusic.ui.practice.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProV4Fragment
import com.valtavia.wxl.nanmusic.ui.practice.activity.PracticeTestActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.RankingActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.TodayActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import org.json.JSONObject

class PracticeFragment1 : ProV4Fragment() {

    /**
     * Inflated once and kept, so the same view comes back each time createView runs.
     */
    var rootView: View? = null

    var mLoadAnim: AnimationDrawable? = null

    /**
     * Set only by dialogChange; handler's 1234 branch uses it with !!, so that message must come
     * after dialogChange.
     */
    private var dialog_tips: Dialog? = null

    /**
     * Set from the latest index reply by optInt, so it stays 0 until a reply arrives or when the
     * key is absent.
     */
    var todayis_end = 0

    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.PRACTICE_INDEX_CODE -> {//练习首页
                // Closes the loading dialog that getIndex opened, whatever code the reply carries.
                loadingDialog!!.dismiss()

                val jsonObject = JSONObject(json)
                // Counters change only on code 200, so other codes leave the old values. getString
                // throws if a key is missing, unlike the optInt below.
                if (jsonObject.optInt("code") == 200) {
                    val data = jsonObject.optJSONObject("data")
                    requireView().findViewById<BoldTextView>(R.id.text_today).text=data.getString("today")
                    requireView().findViewById<BoldTextView>(R.id.text_all).text=data.getString("all")
                    requireView().findViewById<BoldTextView>(R.id.text_today_test).text=data.getString("today_exam")
                    requireView().findViewById<BoldTextView>(R.id.text_all_test).text=data.getString("all_exam")
                    todayis_end=data.optInt("todayis_end")

                }
            }
            1234 -> {
                // Acts only on a 1234 message whose arg1 is zero or less; any other 1234 message
                // does nothing.
                if (msg.arg1 <= 0) {
                    if (Share.getType(activity!!) == "1") {
                        requireView().findViewById<BoldTextView>(R.id.text_type).text="艺考学习"
                        requireView().findViewById<MediumTextView>(R.id.text_study_change).text="切换兴趣版"
                    }else{
                        requireView().findViewById<BoldTextView>(R.id.text_type).text="兴趣培训"
                        requireView().findViewById<MediumTextView>(R.id.text_study_change).text="切换艺考版"
                    }
                    mLoadAnim!!.stop()

                    // Fetches again so the counters match the type the user just saved.
                    getIndex()

                    dialog_tips!!.dismiss()


                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Marks the fragment prepared, so loadData can pass its isPrepared check.
        setPrepared(true)
        // The view is reused across createView calls. It must be detached from its old parent
        // first, if it still has one, because a View can have only one parent.
        if (rootView == null) {
            //初始化UI（只会调用一次）
            rootView = inflater.inflate(R.layout.fragment_practice1, null)

        } else {
            (rootView!!.parent as ViewGroup?)?.removeView(rootView)
        }

        return rootView!!
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Sizes the title bar spacer to the phone width and the status bar height.
        requireView().findViewById<View>(R.id.view_title_bar).layoutParams=
                RelativeLayout.LayoutParams(Apps.getPhoneWidth(),ScreenUtils.getStatusBarHeight(activity))
        if (Share.getType(activity!!) == "1") {
            requireView().findViewById<BoldTextView>(R.id.text_type).text="艺考学习"
            requireView().findViewById<MediumTextView>(R.id.text_study_change).text="切换兴趣版"
        }else{
            requireView().findViewById<BoldTextView>(R.id.text_type).text="兴趣培训"
            requireView().findViewById<MediumTextView>(R.id.text_study_change).text="切换艺考版"
        }

        requireView().findViewById<MediumTextView>(R.id.text_study_change).setOnClickListener {
            // The isFastClick check ignores quick repeat taps. The toggle sends "1" to "2" and any
            // other stored value to "1".
            if (Utils.isFastClick()) {
                if (Share.getType(activity!!) == "1") {
                    Share.saveType(activity!!,"2")
                }else{
                    Share.saveType(activity!!,"1")
                }
                dialogChange()
            }
        }

        requireView().findViewById<MediumTextView>(R.id.text_practice_ranking).setOnClickListener {
            startActivity(Intent(activity!!,RankingActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.relative_practice_test).setOnClickListener {
            // Opens the test screen with type 1.
            startActivity(Intent(activity!!,PracticeTestActivity::class.java).putExtra("type",1))
        }
        requireView().findViewById<RelativeLayout>(R.id.relative_practice_today).setOnClickListener {
            startActivity(Intent(activity, TodayActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.relative_practice_error).setOnClickListener {
            // Opens free practice with zero ids and type 5; the collection entry below differs
            // only in type 7.
            startActivity(Intent(activity, FreePracticeActivity::class.java)
                    .putExtra("course_id", 0)
                    .putExtra("catalog_id", 0)
                    .putExtra("unique_id", 0)
                    .putExtra("type", 5))
        }
        requireView().findViewById<RelativeLayout>(R.id.relative_practice_collection).setOnClickListener {
            startActivity(Intent(activity, FreePracticeActivity::class.java)
                    .putExtra("course_id", 0)
                    .putExtra("catalog_id", 0)
                    .putExtra("unique_id", 0)
                    .putExtra("type", 7))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so counters and labels catch up after returning from other
        // screens.
        loadData()
    }


    override fun loadData() {
        // Returns early until createView has run and while the fragment is not visible.
        if (!isPrepared) {
            return
        }
        if (!isVisable) {
            return
        }

        if (Share.getType(activity!!) == "1") {
            requireView().findViewById<BoldTextView>(R.id.text_type).text="艺考学习"
            requireView().findViewById<MediumTextView>(R.id.text_study_change).text="切换兴趣版"
        }else{
            requireView().findViewById<BoldTextView>(R.id.text_type).text="兴趣培训"
            requireView().findViewById<MediumTextView>(R.id.text_study_change).text="切换艺考版"
        }

        getIndex()
    }


    private fun getIndex() {
        // 请求数据
        val json = JSONObject()
        // The body carries the token and pid, the current type. The reply reaches handler tagged
        // PRACTICE_INDEX_CODE.
        json.put("token", Share.getToken(activity!!))
        json.put("pid", Share.getType(activity!!))
        HttpUtil.getInstance().postJson(
                Config.PRACTICE_INDEX_URL,
                json.toString(), Config.PRACTICE_INDEX_CODE, "", handler
        )
        // Shows the loading dialog after sending; handler closes it when the reply arrives.
        loadingDialog!!.show()
    }

    private fun dialogChange() {
        val view = layoutInflater.inflate(R.layout.dialog_change, null)
        dialog_tips = AlertDialog.Builder(activity).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // Sets the content after show(), so the custom layout replaces the default AlertDialog
        // layout.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val display = activity!!.windowManager.defaultDisplay
        val lp =
                dialog_tips!!.window!!.attributes
        // Divides before multiplying: a width of 1080 gives 1080 / 3 * 2 = 720, and a height of
        // 1920 gives 1920 / 7 = 274.
        lp.width = display.width / 3 * 2
        lp.height = display.height / 7// 高度设置为屏幕的1/7
        dialog_tips!!.window!!.setAttributes(lp)
        dialog_tips!!.findViewById<ImageView>(R.id.image_change).setBackgroundResource(R.drawable.change)
        // The cast needs R.drawable.change to be an animation drawable; handler stops this
        // animation later.
        mLoadAnim = dialog_tips!!.findViewById<ImageView>(R.id.image_change).background as AnimationDrawable
        mLoadAnim!!.start()

        // 开启倒计时
        val time = Time(1, 1234, handler)
        time.start()
    }



}
