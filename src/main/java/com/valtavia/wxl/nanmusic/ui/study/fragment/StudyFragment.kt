/*
 * Shows a study home screen whose contents come from POST requests made through HttpUtil, with
 * each reply delivered to handler and routed by its message code. On resume, loadData sets the
 * header labels for the saved type, rebuilds the four course lists with initAdapter, and asks for
 * the index data and, until one has succeeded, the popup ad. The index reply fills the banner
 * pages, their dot indicators and the lists, and may trigger a request for text shown in an
 * explanation dialog. The stored type in Share is sent as "pid" with every index, ad and sign
 * request, and the switch button toggles it. The adapters are used with !! when a reply arrives,
 * so initAdapter must run before any index reply is handled.
 */
package com.valtavia.wxl.nanmusic.ui.study.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProV4Fragment
import com.valtavia.wxl.nanmusic.info.IndexInfo
import com.valtavia.wxl.nanmusic.info.SignInfo
import com.valtavia.wxl.nanmusic.ui.data.activity.DataDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.NewsActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.NewsDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.SearchActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.WebViewDanActivity
import com.valtavia.wxl.nanmusic.ui.study.adapter.StudyClassAdapter
import com.valtavia.wxl.nanmusic.ui.study.adapter.StudyHotAdapter
import com.valtavia.wxl.nanmusic.ui.study.adapter.StudyHotAdapter1
import com.valtavia.wxl.nanmusic.ui.study.adapter.StudySignAdapter
import com.valtavia.wxl.nanmusic.ui.study.adapter.StudyTuiAdapter
import com.valtavia.wxl.nanmusic.ui.user.activity.SignActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.banner.CustomBanner
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.Time
import com.wt.weiutils.utils.TimeUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONObject

class StudyFragment : ProV4Fragment() {
    /**
     * Filled only by a successful index reply, and read only inside that same branch.
     */
    lateinit var info: IndexInfo
    /**
     * Stays 0 until an ad reply with code 200 arrives, so loadData requests the ad again on every
     * resume until one succeeds.
     */
    var is_ad = 0
    var is_sign = 0
    /**
     * Each dialog field is overwritten by a new dialog every time its builder method runs, and the
     * handler and click listeners reach the dialog through these fields.
     */
    private var dialog_teacher:Dialog? = null
    private var dialog_tips:Dialog? = null
    private var dialog_tips1:Dialog? = null
    private var dialog_tips2:Dialog? = null

    override fun handler(msg: Message) {
        val s = msg.obj as String
        when(msg.what){
            1234->{
                // The handler acts on code 1234 only when arg1 is zero or below. This is the same
                // code that dialogChange hands to Time. By then the type has already been toggled,
                // so the labels show the new mode.
                if (msg.arg1 <= 0) {
                    if (Share.getType(activity!!) == "1") {
                        requireView().findViewById<BoldTextView>(R.id.text_type).text = "艺考学习"
                        requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换兴趣版"
                    } else {
                        requireView().findViewById<BoldTextView>(R.id.text_type).text = "兴趣培训"
                        requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换艺考版"
                    }
                    // Both the animation and the dialog are set by dialogChange before it starts
                    // Time, so this branch assumes that dialogChange ran first.
                    mLoadAnim!!.stop()
                    dialog_tips!!.dismiss()
                }
            }
            Config.INDEX_CODE->{
                // Each request method shows the loading dialog after posting, and each reply
                // branch hides it again.
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(s)
                val optInt = json.optInt("code")
                // The pull-to-refresh spinner is stopped for any reply code, not only on success.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (optInt == 200) {
                    // Rebuilt from scratch on each successful load, together with the banner pages,
                    // so it never keeps entries from an earlier load; a failed load leaves both.
                    banner_id = ArrayList()
                    val dataText = json.optString("data")
                    val gson = getGson()!!
                    info = gson.fromJson<IndexInfo>(dataText, IndexInfo::class.java)
                    val list = ArrayList<String>()
                    // Each ad gives one banner URL, prefixed with Config.IP_IMG, and one copy of
                    // its type, url and type_id. Because the indexes match, banner_id[position] in
                    // the page click listener belongs to the page that was tapped.
                    for (i in 0 until info.ad.size) {
                        list.add(Config.IP_IMG + info.ad[i].imgurl)
                        val bean = IndexInfo.AdBean()
                        bean.type = info.ad[i].type
                        bean.url = info.ad[i].url
                        bean.type_id = info.ad[i].type_id
                        banner_id.add(bean)
                    }
                    // The dot indicators are rebuilt as well. The old views are removed and one
                    // ImageView is added per banner page, so the number of tips always equals the
                    // number of pages.
                    tips = ArrayList()
                    requireView().findViewById<LinearLayout>(R.id.viewGroup).removeAllViews()
                    Share.saveTeacher(activity!!,info.is_teacher)
                    // The explanation text is fetched only when a token is saved, the server marks
                    // the user as a teacher, and the stored teacher flag is still 0. Confirming in
                    // dialog_Explain sets the flag to 1, which stops later loads from asking
                    // again.
                    if (Share.getToken(activity!!) != ""){
                        if (info.is_teacher==1){
                            if (Share.getTeacherFlag(activity!!) == 0){
                                sendLogin()
                            }
                        }
                    }
                    for (i in list.indices) {
                        val view = ImageView(activity)
                        tips.add(view)
                        val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.rightMargin = 3
                        params.leftMargin = 3
                        view.setBackgroundResource(R.drawable.shape_point_unselect)
                        requireView().findViewById<LinearLayout>(R.id.viewGroup).addView(view, params)
                    }
                    // findViewById returns null if the id is not in the inflated layout, so the
                    // banner setup is skipped in that case.
                    if (requireView().findViewById<CustomBanner>(R.id.bannerViewPager) != null) {
                        requireView().findViewById<CustomBanner>(R.id.bannerViewPager).setPageString(list)
                        requireView().findViewById<CustomBanner>(R.id.bannerViewPager).setIndicatorInterval(8)
                        requireView().findViewById<CustomBanner>(R.id.bannerViewPager).startTurning(10000)
                    }
                    adapterClass!!.updateDataClear(info.course_category)
                    adapterTui!!.updateDataClear(info.free)
                    // The VIP status is copied into the admin_id field of each hot item before
                    // adapterHot receives the list.
                    for (i in 0 until info.hot.size){
                        info.hot[i].admin_id = info.is_vip
                    }
                    adapterHot!!.updateDataClear(info.hot)
                    // The "pay" list goes to adapterHot1 and the "hot" list to adapterHot. These
                    // match the recycler_study_hot1 and recycler_study_hot views.
                    adapterHot1!!.updateDataClear(info.pay)
                } else {
                    showToastShort(activity!!, json.optString("msg"))
                }
            }
            Config.INDEX_AD_CODE->{
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(s)
                if (json.optInt("code")==200){
                    is_ad = 1
                    val dataObj = json.optJSONObject("data")
                    val dataText = json.optString("data")
                    val imageUrl = dataObj!!.optString("imgurl")
                    // The raw data text is checked for the substring "type_id". If it is present,
                    // getInt throws unless the value is numeric. If it is absent, an empty type
                    // and 0 are passed, so no branch in dialogGuang's click handler matches and a
                    // tap only closes the dialog.
                    if (dataText.contains("type_id")){
                        val type_id =dataObj.getInt("type_id")
                        val type = dataObj.optString("type")
                        dialogGuang(imageUrl,type,type_id)
                    }else{
                        dialogGuang(imageUrl,"",0)
                    }
                }
            }
            Config.SIGN_INFO_CODE->{
                getLoadingDialog()!!.dismiss()
                val json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    val dataText = json.optString("data")
                    val gson = getGson()!!
                    // This local value shadows the info field, so a sign reply never touches the
                    // index data.
                    val info = gson.fromJson<SignInfo>(dataText, SignInfo::class.java)
                    // Marks the streak's days in the current round of the grid as signed; for
                    // example, 3 marks indexes 0, 1 and 2, and so does 10 on a 7-day grid.
                    if (info.follow_sign_day>=1){
                        for (i in 0 until (info.follow_sign_day - 1) % info.sign_config.size + 1){
                            info.sign_config[i].is_sign = 1
                        }
                    }
                    // Not signed today shows "+0"; otherwise it shows the points of the latest
                    // signed day of the round (index 2 for a streak of 3).
                    if (info.is_today_sign == 0){
                       dialogSign(info.sign_config,"0")
                    }else{
                        dialogSign(info.sign_config,info.sign_config[(info.follow_sign_day - 1) % info.sign_config.size].point.toString())
                    }
                }
            }
            Config.GET_DATE_CODE->{
                getLoadingDialog()!!.dismiss()
                val js = JSONObject(s)
                if(js.optInt("code")==200){
                    val jso = js.optJSONObject("data")
                    // jso!! throws if "data" is missing or not a JSON object. The script string is
                    // placed in front of the server's "value" HTML before the page is loaded.
                    dialog_Explain("<script type='text/javascript'> window.onload = function(){var \$img = document.getElementsByTagName('img');for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}</script>" + jso!!.optString("value"))
                }
            }
        }
    }

    var rootView:View? = null
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // loadData does nothing until this flag is set, so any load that starts before the view
        // exists is ignored.
        isPrepared = true
        // The layout is inflated with a null root, so the layout params declared on its root
        // element are not applied.
        val view = inflater.inflate(R.layout.fragmen_study,null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title bar spacer is sized to the full phone width and the status bar height, which
        // keeps the header content below the status bar.
        requireView().findViewById<View>(R.id.view_title_bar).layoutParams = LinearLayout.LayoutParams(Apps.getPhoneWidth(), ScreenUtils.getStatusBarHeight(activity)
        )

        requireView().findViewById<MediumTextView>(R.id.text_study_change).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (Utils.isFastClick()){
                    // The type toggles between "1" and "2", and any other stored value becomes
                    // "2". The lists are then rebuilt and reloaded with the new pid. The labels
                    // are updated later by the 1234 branch, once the animation dialog times out.
                    if (Share.getType(activity!!) == "1") {
                        Share.saveType(activity!!, "2")
                    } else {
                        Share.saveType(activity!!, "1")
                    }
                    initAdapter()
                    getIndex()
                    dialogChange()
                }
            }
        })

        // A pull refresh rebuilds the adapters and reloads the index. It does not request the ad
        // again.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initAdapter()
            getIndex()
        }

        // Load-more finishes at once and reports no more data, because this screen has no paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }

        requireView().findViewById<RelativeLayout>(R.id.relative_study_search).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(activity, SearchActivity::class.java)
                startActivity(intent)
            }
        })

        // The three "more" links open CourseActivity with different extras. The recommended link
        // sends is_recommend 0 and is_pay 0. The hot link sends is_hot 1 and is_pay -1. The paid
        // link sends is_hot 0 and is_pay 1.
        requireView().findViewById<TextView>(R.id.text_more_tui).setOnClickListener{
            if (Utils.isFastClick()){
                val intent = Intent(activity, CourseActivity::class.java)
                intent.putExtra("keywords","")
                intent.putExtra("is_recommend",0)
                intent.putExtra("is_pay",0)
                startActivity(intent)
            }
        }

        requireView().findViewById<TextView>(R.id.text_more_hot).setOnClickListener{
            if (Utils.isFastClick()){
                val intent = Intent(activity, CourseActivity::class.java)
                intent.putExtra("keywords","")
                intent.putExtra("is_hot",1)
                intent.putExtra("is_pay",-1)
                startActivity(intent)
            }
        }

        requireView().findViewById<TextView>(R.id.text_more_pay).setOnClickListener{
            if (Utils.isFastClick()){
                val intent = Intent(activity, CourseActivity::class.java)
                intent.putExtra("keywords","")
                intent.putExtra("is_hot",0)
                intent.putExtra("is_pay",1)
                startActivity(intent)
            }
        }


        requireView().findViewById<MediumTextView>(R.id.text_study_news).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (Utils.isFastClick()){
                    val intent = Intent(activity!!, NewsActivity::class.java)
                    startActivity(intent)
                }
            }
        })

        requireView().findViewById<CustomBanner>(R.id.bannerViewPager).setOnPageClickListener(object :CustomBanner.OnPageClickListener<Any>{
            override fun onPageClick(position: Int, o: Any?) {
                val ad = banner_id[position]
                // Ad types 1 to 4 open a course, news item, data paper or web page, each with
                // type_id under the extra key that activity reads. Any other type does nothing
                // when tapped.
                if (ad.type == 1){
                    val intent = Intent(activity!!, CourseDetailActivity::class.java)
                    intent.putExtra("course_id",ad.type_id)
                    startActivity(intent)
                }else if (ad.type == 2){
                    val intent = Intent(activity!!, NewsDetailActivity::class.java)
                    intent.putExtra("id",ad.type_id)
                    startActivity(intent)
                }else if (ad.type == 3){
                    val intent = Intent(activity, DataDetailActivity::class.java)
                    intent.putExtra("paper_id",ad.type_id)
                    startActivity(intent)
                }else if (ad.type == 4){
                    val intent = Intent(activity, WebViewDanActivity::class.java)
                    intent.putExtra("type_id",ad.type_id)
                    startActivity(intent)
                }
            }
        })
        requireView().findViewById<CustomBanner>(R.id.bannerViewPager).setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The dot for the selected page is highlighted and all other dots are cleared.
                setImageBackground(position)
            }

        })
        // The tips list is empty until the first index reply arrives, so this call changes nothing
        // at that point.
        setImageBackground(0)
        if (Share.getToken(activity!!) != ""){
            // The sign dialog is requested only when a token exists and the saved sign time is at
            // or before now minus 86400 seconds. dialogSign saves that time from today's date, so
            // the popup shows again only after a day has passed since that saved value.
            val time = System.currentTimeMillis()/1000 - 24*60*60
            if (time>=Share.getSign(activity!!)){
                getSign()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // The index is reloaded every time the fragment resumes, and the adapters are recreated
        // each time as well.
        loadData()
    }

    override fun loadData() {
        if(isPrepared){
            // isVisable comes from the base class. When it is false the load is skipped, so a
            // hidden fragment makes no requests.
            if (!isVisable){
                return
            }else{
                if (Share.getType(activity!!) == "1") {
                    requireView().findViewById<BoldTextView>(R.id.text_type).text = "艺考学习"
                    requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换兴趣版"
                } else {
                    requireView().findViewById<BoldTextView>(R.id.text_type).text = "兴趣培训"
                    requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换艺考版"
                }
                initAdapter()
                getIndex()
                if (is_ad == 0){
                    getIndexAd()
                }
            }
        }
    }
    private fun getSign() {
        val json = JSONObject()
        json.put("token", Share.getToken(activity!!))
        json.put("pid", Share.getType(activity!!))
        // The reply arrives as SIGN_INFO_CODE, and that branch builds and shows the sign dialog.
        HttpUtil.getInstance().postJson(Config.SIGN_INFO_URL, json.toString(), Config.SIGN_INFO_CODE, "", handler)
        getLoadingDialog()!!.show()
    }
    private fun getIndex(){
        val json = JSONObject()
        json.put("token", Share.getToken(activity!!))
        json.put("pid", Share.getType(activity!!))
        HttpUtil.getInstance().postJson(Config.INDEX_URL, json.toString(), Config.INDEX_CODE, "", handler)
        getLoadingDialog()!!.show()
    }
    private fun getIndexAd(){
        val json = JSONObject()
        // The ad request sends only the pid, not the token.
        json.put("pid", Share.getType(activity!!))
        HttpUtil.getInstance().postJson(Config.INDEX_AD_URL, json.toString(), Config.INDEX_AD_CODE, "", handler)
        getLoadingDialog()!!.show()
    }

    /**
     * Set by dialogChange and stopped by the 1234 branch of handler. Both of them work on the
     * animation of the current dialog.
     */
    var mLoadAnim: AnimationDrawable? =null
    private fun dialogChange(){
        val view = layoutInflater.inflate(R.layout.dialog_change,null)
        dialog_tips = AlertDialog.Builder(activity).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // setContentView runs after show so that the inflated layout replaces the content
        // AlertDialog installs when it is first shown. The findViewById calls that follow depend
        // on this order.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val wm = activity!!.windowManager
        val d = wm.defaultDisplay
        val p = dialog_tips!!.window!!.attributes
        // Integer division runs before the multiply. On a 1080 by 1920 display this gives 1080/3*2
        // = 720 wide and 1920/7 = 274 high.
        p.width = d.width/3*2
        p.height = d.height/7
        dialog_tips!!.window!!.attributes = p
        dialog_tips!!.findViewById<ImageView>(R.id.image_change).setBackgroundResource(R.drawable.change)
        // The cast requires R.drawable.change to be an animation drawable. Any other drawable type
        // throws ClassCastException here.
        mLoadAnim = dialog_tips!!.findViewById<ImageView>(R.id.image_change).background as AnimationDrawable
        mLoadAnim!!.start()
        // The timer posts code 1234 to handler, and that branch stops the animation and closes
        // this dialog.
        Time(1,1234,handler).start()
    }
    private fun dialogGuang(imageUrl:String,type:String,type_id:Int){
        val view = layoutInflater.inflate(R.layout.dialog_guang,null)
        dialog_tips1 = AlertDialog.Builder(activity).create()
        dialog_tips1!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips1!!.show()
        dialog_tips1!!.setContentView(view)
        dialog_tips1!!.setCanceledOnTouchOutside(true)
        val wm = activity!!.windowManager
        val d = wm.defaultDisplay
        val p = dialog_tips1!!.window!!.attributes
        // The width is three quarters of the display width, for example 1080/4*3 = 810. The height
        // keeps its default.
        p.width = d.width/4*3
        dialog_tips1!!.window!!.attributes = p
        dialog_tips1!!.findViewById<ImageView>(R.id.image_guang_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog_tips1!!.dismiss()
            }
        })
        ImageUtil.getInstance().loadRoundCircleImage(activity!!,dialog_tips1!!.findViewById(R.id.image_guang_icon),imageUrl)
        dialog_tips1!!.findViewById<ImageView>(R.id.image_guang_icon).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The type arrives here as a String, so the checks compare against "1" to "4".
                // They map to the same screens as the banner click. After any tap the dialog
                // closes, whether or not a type matched.
                if (type == "1"){
                    val intent =  Intent(activity!!, CourseDetailActivity::class.java)
                    intent.putExtra("course_id",type_id)
                    startActivity(intent)
                }else if (type == "2"){
                    val intent = Intent(activity!!, NewsDetailActivity::class.java)
                    intent.putExtra("id",type_id)
                    startActivity(intent)
                }else if (type == "3"){
                    val intent = Intent(activity, DataDetailActivity::class.java)
                    intent.putExtra("paper_id",type_id)
                    startActivity(intent)
                }else if (type == "4"){
                    val intent = Intent(activity, WebViewDanActivity::class.java)
                    intent.putExtra("type_id",type_id)
                    startActivity(intent)
                }
                dialog_tips1!!.dismiss()
            }
        })
    }

    private fun dialogSign(arrayList: ArrayList<SignInfo.SignConfigBean>,sign:String){
       val view =  layoutInflater.inflate(R.layout.dialog_sign,null)
        dialog_tips2 = AlertDialog.Builder(activity).create()
        dialog_tips2!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips2!!.show()
        dialog_tips2!!.setContentView(view)
        dialog_tips2!!.setCanceledOnTouchOutside(true)
        val wm = activity!!.windowManager
        val d = wm.defaultDisplay
        val p = dialog_tips2!!.window!!.attributes
        p.width = d.width/4*3
        // On a 1080 by 1920 display this gives 810 by 1440.
        p.height = d.height/4*3
        dialog_tips2!!.window!!.attributes = p
        // sign is "0" when the user has not signed today, and otherwise the points of the latest
        // signed day.
        dialog_tips2!!.findViewById<BoldTextView>(R.id.text_sign_num).text = "+"+sign
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.format(Date(System.currentTimeMillis()))
        // Today's date is saved as the last sign time whenever this dialog opens, whether or not
        // the user has signed today. The check in onActivityCreated compares against this value.
        Share.saveSign(activity!!, TimeUtils.getStringToDate(date, "yyyy-MM-dd"))
        dialog_tips2!!.findViewById<BoldTextView>(R.id.text_sign).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(activity!!, SignActivity::class.java)
                startActivity(intent)
                dialog_tips2!!.dismiss()
            }
        })

        dialog_tips2!!.findViewById<RecyclerView>(R.id.recycler_sign).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        // A new adapter over collectListSign is made for each dialog, then given the marked
        // sign_config list.
        adapterSign = StudySignAdapter(activity!!,collectListSign)
        dialog_tips2!!.findViewById<RecyclerView>(R.id.recycler_sign).adapter = adapterSign
        adapterSign!!.updateDataClear(arrayList)
    }


    /**
     * Holds the type and target of each banner page, in page order, for the page click listener.
     */
    var banner_id = ArrayList<IndexInfo.AdBean>()
    /**
     * Holds one dot view per banner page, in page order.
     */
    private var tips = ArrayList<ImageView>()
    var collectListSign = ArrayList<SignInfo.SignConfigBean>()
    var adapterSign:StudySignAdapter? = null
    /**
     * 设置选中的tip的背景
     */
    private fun setImageBackground(selectItems: Int) {
        // An index outside the list leaves every dot unselected.
        for (i in tips.indices) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.shape_point_select)
            } else {
                tips[i].setBackgroundResource(R.drawable.shape_point_unselect)
            }
        }
    }
    //课程分类
    var adapterClass: StudyClassAdapter? = null
    /**
     * The click listeners read items from these lists by position, so they rely on each adapter
     * keeping its current items in the list it was built with.
     */
    var collectListClass = ArrayList<IndexInfo.CourseCategoryBean>()
    //推荐课程
    var adapterTui: StudyTuiAdapter? = null
    var collectListTui = ArrayList<IndexInfo.RecommendBean>()
    //付费课程
    var adapterHot1: StudyHotAdapter1? = null
    var collectListHot1= ArrayList<IndexInfo.HotBean>()
    //热门课程
    var adapterHot: StudyHotAdapter? = null
    var collectListHot = ArrayList<IndexInfo.HotBean>()
    /**
     * Each call creates new adapters and listeners for all four RecyclerViews and replaces the
     * ones installed before. Because the index reply writes through these fields, it always fills
     * the adapters created most recently.
     */
    private fun initAdapter() {
        // The class, recommended and paid rows scroll horizontally, while the hot list below uses
        // the default vertical layout.
        requireView().findViewById<RecyclerView>(R.id.recycler_study_class).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        adapterClass = StudyClassAdapter(activity!!,collectListClass)
        requireView().findViewById<RecyclerView>(R.id.recycler_study_class).adapter = adapterClass
        adapterClass!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                if (Utils.isFastClick()){
                    val intent = Intent(activity!!, CourseActivity::class.java)
                    intent.putExtra("keywords","")
                    intent.putExtra("is_pay",-1)
                    // Opens the course list filtered by the tapped category's id, with is_pay -1
                    // and empty keywords.
                    intent.putExtra("typeid",collectListClass[position].id)
                    startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {
            }

        })

        requireView().findViewById<RecyclerView>(R.id.recycler_study_tui).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        adapterTui = StudyTuiAdapter(activity!!,collectListTui)
        requireView().findViewById<RecyclerView>(R.id.recycler_study_tui).adapter = adapterTui
        adapterTui!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(activity!!, CourseDetailActivity::class.java)
                intent.putExtra("course_id",collectListTui[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recycler_study_hot1).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        adapterHot1 = StudyHotAdapter1(activity!!,collectListHot1)
        requireView().findViewById<RecyclerView>(R.id.recycler_study_hot1).adapter = adapterHot1
        adapterHot1!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(activity!!, CourseDetailActivity::class.java)
                intent.putExtra("course_id",collectListHot1[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_study_hot).layoutManager = LinearLayoutManager(activity!!)
        adapterHot = StudyHotAdapter(activity!!,collectListHot)
        requireView().findViewById<RecyclerView>(R.id.recycler_study_hot).adapter = adapterHot
        adapterHot!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(activity!!, CourseDetailActivity::class.java)
                intent.putExtra("course_id",collectListHot[position].id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })
    }
    private fun sendLogin() {
        val json = JSONObject()
        // Posts type 3 to GET_DATE_URL. The reply arrives as GET_DATE_CODE and is shown by
        // dialog_Explain.
        json.put("type",3)
        HttpUtil.getInstance().postJson(Config.GET_DATE_URL, json.toString(), Config.GET_DATE_CODE, "", handler)
        getLoadingDialog()!!.show()
    }
    private fun dialog_Explain(c:String){
        val view_dialog = layoutInflater.inflate(R.layout.dialog_xieyi2,null)
        dialog_teacher = AlertDialog.Builder(activity).create()
        dialog_teacher!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_teacher!!.show()
        dialog_teacher!!.setContentView(view_dialog)
        // Outside touches do not close this dialog, so the user has to choose one of its two
        // buttons.
        dialog_teacher!!.setCanceledOnTouchOutside(false)
        val wm = activity!!.windowManager
        val d = wm.defaultDisplay
        val p = dialog_teacher!!.window!!.attributes
        // The width is four fifths of the display width, for example 1080/5*4 = 864.
        p.width = d.width/5*4
        dialog_teacher!!.window!!.attributes = p
        // The HTML carries a script that fits its images to the dialog width.
        dialog_teacher!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        dialog_teacher!!.findViewById<WebView>(R.id.webView).loadDataWithBaseURL("http://webhost.net", c, "text/html", "UTF-8", null)
        dialog_teacher!!.findViewById<MediumTextView>(R.id.text_xieyi_sure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog_teacher!!.dismiss()
                // Setting the teacher flag to 1 means later index loads no longer fetch this
                // explanation.
                Share.saveTeacherFlag(activity!!,1)
            }
        })
        dialog_teacher!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Declining closes every activity that AppManager tracks, then the host activity,
                // which leaves the app.
                AppManager.getInstance().finishAllActivity()
                activity!!.finish()
                dialog_teacher!!.dismiss()
            }
        })
    }
}
