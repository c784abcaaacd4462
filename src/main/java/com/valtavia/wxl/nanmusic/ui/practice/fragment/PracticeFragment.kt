/*
 * Shows the practice tab: a title-bar spacer sized to the status bar, screen labels chosen from
 * the stored type, and taps that open the ranking or practice-test screens. The switch button
 * flips the stored type, then calls dialogChange, which shows an animated dialog and starts a Time
 * object given code 1234 and this fragment's handler. When handler gets a 1234 message with arg1
 * at or below zero, it relabels the views, restarts MainActivity on position 1, and stops the
 * animation and dialog. handler relies on dialogChange having run first, because it uses the
 * dialog and animation that dialogChange stores.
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
import android.widget.LinearLayout

import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProV4Fragment
import com.valtavia.wxl.nanmusic.ui.practice.activity.PracticeTestActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.RankingActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.fragment_practice.*

class PracticeFragment:ProV4Fragment() {
    // Kept across createView calls so the same inflated layout is reused.
    var rootView: View? = null
    // Set only in dialogChange; handler dereferences it with !!, so a 1234 message must not arrive
    // before a switch tap.
    private var dialog_tips: Dialog? = null
    override fun handler(msg: Message) {
        // obj is cast to String before the code is checked, so every message sent here must carry
        // a String.
        val json=msg.obj as String
        when(msg.what){
            1234->{
                // Only a count at or below zero acts; positive arg1 values on code 1234 are
                // ignored.
                if(msg.arg1<=0){
                    // Reads the type the click listener already saved, so the labels show the
                    // newly chosen mode.
                    if(Share.getType(activity!!)=="1"){
                        text_type.setText("艺考学习")
                        text_study_change.setText("切换兴趣版")
                    }else{
                        text_type.setText("兴趣培训")
                        text_study_change.setText("切换艺考版")
                    }
                    // The host activity is finished and a fresh MainActivity is started with extra
                    // position 1, so the main screen is rebuilt under the new type.
                    activity!!.finish()
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("position",1)//主页加载第几个
                    startActivity(intent)

                    mLoadAnim!!.stop()
                    dialog_tips!!.dismiss()
                }
            }
        }
    }
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setPrepared(true)
        // A cached view may still belong to an old container; a view can have only one parent, so
        // it is detached first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_practice, null)
        } else {
            (rootView!!.parent as ViewGroup?)?.removeView(rootView)
        }

        return rootView!!
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full phone width and exactly the status-bar height.
        view_title_bar.layoutParams = LinearLayout.LayoutParams(Apps.getPhoneWidth(),ScreenUtils.getStatusBarHeight(activity))
        if(Share.getType(activity!!)=="1"){
            text_type.setText("艺考学习")
            text_study_change.setText("切换兴趣版")
        }else{
            text_type.setText("兴趣培训")
            text_study_change.setText("切换艺考版")
        }
        text_study_change.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(Utils.isFastClick()){
                    // The toggle writes "2" when the stored type is "1" and "1" for any other
                    // value.
                    if(Share.getType(activity!!)=="1"){
                        Share.saveType(activity!!,"2")
                    }else{
                        Share.saveType(activity!!,"1")
                    }
                    // The type is saved before the dialog starts, so handler sees the new value
                    // later.
                    dialogChange()
                }
            }
        })
        text_practice_ranking.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(activity!!,RankingActivity::class.java)
                startActivity(intent)
            }
        })
        relative_practice_test.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(activity!!,PracticeTestActivity::class.java)
                startActivity(intent)
            }
        })
        relative_practice_old.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(activity!!,PracticeTestActivity::class.java)
                startActivity(intent)
            }
        })
    }
    override fun onResume() {
        super.onResume()
        loadData()
    }
    override fun loadData() {
        if(isPrepared() && !isVisable()){

        }
    }
    var mLoadAnim: AnimationDrawable? = null
    private fun dialogChange(){
        val view: View = layoutInflater.inflate(R.layout.dialog_change,null)
        dialog_tips = AlertDialog.Builder(activity).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is shown before its content view and size are set.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)


        val windowManager = activity!!.windowManager

        val display = windowManager.defaultDisplay

        val p = dialog_tips!!.window!!.attributes

        // For example, a 1080 by 1920 display gives a 720 by 274 dialog.
        p.width = (display.width / 3) * 2

        p.height = display.height / 7

        dialog_tips!!.window!!.attributes = p

        var iv: ImageView = dialog_tips!!.findViewById(R.id.image_change)
        // The background is set to the animation resource, then read back as an AnimationDrawable
        // so it can be started and later stopped in handler.
        iv.setBackgroundResource(R.drawable.change)
        mLoadAnim =
            dialog_tips!!.findViewById<ImageView>(R.id.image_change).background as AnimationDrawable
        mLoadAnim!!.start()

        // Given 1, the what-code 1234 that handler matches, and the fragment's handler.
        val timeDown = Time(1,1234, handler)
        timeDown.start()
    }
}
