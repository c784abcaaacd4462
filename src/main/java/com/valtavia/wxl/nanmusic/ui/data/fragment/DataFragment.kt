/*
 * Shows a list of data items split into category tabs, for whichever of the two types ("1" or "2")
 * is stored through Share. loadData posts a category request, and handler receives the reply and
 * calls initTabLayout, which rebuilds the tabs, selects the first one and calls getInfo for page 1
 * of that category. The list reply then replaces or extends the adapter contents. The fields page
 * and type carry the paging position and category id from the refresh, load-more and tab listeners
 * into getInfo. Switching types stores the other value, shows an animated dialog and, when its
 * Time countdown ends, reloads everything for the new type.
 */
package com.valtavia.wxl.nanmusic.ui.data.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Message
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProV4Fragment
import com.valtavia.wxl.nanmusic.info.DataInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.ui.data.activity.DataBuyActivity
import com.valtavia.wxl.nanmusic.ui.data.activity.DataDetailActivity
import com.valtavia.wxl.nanmusic.ui.data.adapter.DataAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import org.json.JSONObject

/**
 * 资料
 */
class DataFragment : ProV4Fragment() {
    /**
     * Replaced by a new instance on every initAdapter call, so each tab choice starts with a fresh
     * adapter over collectList.
     */
    var adapter: DataAdapter?=null
    /**
     * Set by dialogChange and dismissed by handler when the countdown message arrives.
     */
    private var dialog_tips:Dialog?=null
    //切换版本时的动画
    var mLoadAnim: AnimationDrawable?=null
    /**
     * Kept across view recreations so createView can hand back the same inflated layout.
     */
    var rootView: View? = null
    /**
     * One-based page number sent with the list request; refresh, tab selection and initTabLayout
     * reset it to 1, and load more increments it.
     */
    var page = 1
    /**
     * Id of the selected category, taken from the category list; empty until the first category
     * reply has been handled.
     */
    var type = ""
    /**
     * Receives both the HttpUtil replies and the Time ticks, told apart by msg.what: 1234 ends a
     * type switch, GET_TYPE_CODE builds the tabs and DATA_LIST_CODE fills the list. A reply whose
     * code is not 200 only dismisses the loading dialog.
     */
    override fun handler(msg: Message) {
        val json= msg.obj as String
        if(msg.what==1234){
            // Only the tick with arg1 at zero or below finishes the switch; earlier ticks are
            // ignored, so the dialog and animation keep running until then.
            if(msg.arg1<=0){
                if(Share.getType(activity!!)=="1"){
                    requireView().findViewById<BoldTextView>(R.id.text_type).text = "艺考学习"
                    requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换兴趣版"
                }else{
                    requireView().findViewById<BoldTextView>(R.id.text_type).text = "兴趣培训"
                    requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换艺考版"
                }
                mLoadAnim!!.stop()
                // Requests categories for the newly stored type, which rebuilds the tabs and
                // reloads page 1.
                getType()
                dialog_tips!!.dismiss()
            }
        }else if(msg.what==Config.GET_TYPE_CODE){
            loadingDialog!!.dismiss()
            val data=JSONObject(json)
            val code=data.optInt("code")
            if(code==200){
                val list=data.optString("data")
                val orderList: ArrayList<MessageInfo> = gson!!.fromJson(list, object : TypeToken<ArrayList<MessageInfo>>() {}.type)
                initTabLayout(orderList)
            }
        }else if(msg.what==Config.DATA_LIST_CODE){
            loadingDialog!!.dismiss()
            val data=JSONObject(json)
            val code=data.optInt("code")
            // Both indicators are stopped before the code check, so a failed reply still ends a
            // pull or load-more gesture.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if(code==200){
                val list=data.optString("data")
                val dataInfo: DataInfo = gson!!.fromJson(list, DataInfo::class.java)
                // Each item's pid is overwritten with the list-level is_vip flag; the click
                // handler set up in initAdapter reads pid to choose between vip_price and price.
                for (i in 0 until dataInfo.list.size) {
                    dataInfo.list[i].pid=dataInfo.is_vip
                }
                // Page 1 replaces the adapter contents and switches between the list and the empty
                // view; later pages append and leave visibility unchanged, so an empty later page
                // changes nothing on screen.
                if (page == 1) {
                    if (dataInfo.list.size == 0) {
                        requireView().findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                    }
                    adapter!!.updateDataClear(dataInfo.list)
                } else {
                    adapter!!.updateData(dataInfo.list)
                }
            }
        }
    }

    /**
     * The inflated view is reused across view recreations; it must be detached from its old parent
     * first, if it still has one, because adding a view that already has a parent throws
     * IllegalStateException.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setPrepared(true)
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_data, null)
        } else {
            (rootView!!.parent as ViewGroup?)?.removeView(rootView)
        }
        return rootView!!
    }

    /**
     * Wires the type toggle and the refresh gestures; the data itself is first requested from
     * onResume through loadData.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizes the placeholder bar to the full screen width and the status bar height so the
        // title sits below the status bar.
        requireView().findViewById<View>(R.id.view_title_bar).layoutParams = LinearLayout.LayoutParams(Apps.getPhoneWidth(), ScreenUtils.getStatusBarHeight(activity))
        requireView().findViewById<MediumTextView>(R.id.text_study_change).setOnClickListener {
            // isFastClick filters repeated taps; the stored type is flipped before the dialog
            // opens, so the reload at the end of the countdown reads the new value.
            if(Utils.isFastClick()){
                if(Share.getType(activity!!)=="1"){
                    Share.saveType(activity!!,"2")
                }else{
                    Share.saveType(activity!!,"1")
                }
                dialogChange()
            }
        }
        // Load more asks for the next page of the same category, while pull to refresh restarts
        // from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { it: RefreshLayout ->
            page += 1
            getInfo()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { it: RefreshLayout ->
            page = 1
            getInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }
    /**
     * Returns early until createView has marked the fragment prepared and it is visible, so the
     * view lookups below only run once there is a view.
     */
    override fun loadData() {
        if (!isPrepared() || !isVisable()) {
            return
        }
        // Type "1" gets the exam-study title and a button offering the interest version; any other
        // stored value gets the reverse.
        if(Share.getType(activity!!)=="1"){
            requireView().findViewById<BoldTextView>(R.id.text_type).text = "艺考学习"
            requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换兴趣版"
        }else{
            requireView().findViewById<BoldTextView>(R.id.text_type).text = "兴趣培训"
            requireView().findViewById<MediumTextView>(R.id.text_study_change).text = "切换艺考版"
        }

        getType()
    }

    //获取大例表类别
    private fun getType() {
        // Sends the stored type as pid; the reply reaches handler under GET_TYPE_CODE.
        val body = JSONObject()
        body.put("pid",Share.getType(activity!!))
        HttpUtil.getInstance().postJson(Config.GET_TYPE_URL, body.toString(), Config.GET_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    //获取大例表
    private fun getInfo() {
        // Sends pid, token, page and type, so page and type must already hold the wanted values;
        // the reply reaches handler under DATA_LIST_CODE.
        val body = JSONObject()
        body.put("pid",Share.getType(activity!!))
        body.put("token",Share.getToken(activity!!))
        body.put("page",page)
        body.put("type",type)
        HttpUtil.getInstance().postJson(Config.DATA_LIST_URL, body.toString(), Config.DATA_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }
    //初始化选项卡
    var typeList= ArrayList<MessageInfo>()
    /**
     * Keeps the categories in typeList so the tab listener can map a tab position to its id. The
     * listener is removed before the tabs are cleared and tab 0 is selected, so these changes do
     * not fire onTabSelected and request the list a second time; it is added back at the end. bean
     * needs at least one entry, because tab 0 and bean[0] are read.
     */
    private fun initTabLayout(bean: ArrayList<MessageInfo>){
        typeList=ArrayList()
        typeList=bean
        requireView().findViewById<TabLayout>(R.id.order_tab_layout).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.order_tab_layout).removeOnTabSelectedListener(click)
        requireView().findViewById<TabLayout>(R.id.order_tab_layout).tabMode = TabLayout.MODE_SCROLLABLE
        for (item in bean){
            requireView().findViewById<TabLayout>(R.id.order_tab_layout).addTab(requireView().findViewById<TabLayout>(R.id.order_tab_layout)
                    .newTab().setText(item.title))
        }
        requireView().findViewById<TabLayout>(R.id.order_tab_layout).getTabAt(0)!!.select()
        type = bean[0].id
        page = 1
        initAdapter()
        getInfo()
        log("++++++++++++++++++")
        requireView().findViewById<TabLayout>(R.id.order_tab_layout).addOnTabSelectedListener(click)
    }
    private val click = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(p0: TabLayout.Tab?) {
        }
        override fun onTabUnselected(p0: TabLayout.Tab?) {
        }
        // A tab chosen by the user resets paging to page 1 of that category and gives the list a
        // new adapter before the request.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            type = typeList[tab!!.position].id
            page=1
            initAdapter()
            getInfo()
        }
    }
    var collectList: ArrayList<DataInfo.ListBean> = ArrayList()
    /**
     * The click handler looks up the tapped item in collectList by position. An item with is_buy 1
     * opens the detail screen. Otherwise the price that counts is vip_price when pid is 1 and
     * price in every other case, and only the exact text "0.00" opens the detail screen, while any
     * other text opens the buy screen. Example: is_buy 0, pid 1, vip_price "0.00", price "9.90"
     * opens the detail screen.
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(activity)
        adapter = DataAdapter(activity!!, collectList)
        requireView().findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if(collectList[position].is_buy==1){
                    val intent = Intent(activity, DataDetailActivity::class.java)
                    intent.putExtra("paper_id",collectList[position].id)
                    startActivity(intent)
                }else{
                    if(collectList[position].pid==1){
                        if(collectList[position].vip_price=="0.00"){
                            val intent = Intent(activity, DataDetailActivity::class.java)
                            intent.putExtra("paper_id",collectList[position].id)
                            startActivity(intent)
                        }else{
                            val intent = Intent(activity, DataBuyActivity::class.java)
                            intent.putExtra("paper_id",collectList[position].id)
                            startActivity(intent)
                        }
                    }else{
                        if(collectList[position].price=="0.00"){
                            val intent = Intent(activity, DataDetailActivity::class.java)
                            intent.putExtra("paper_id",collectList[position].id)
                            startActivity(intent)
                        }else{
                            val intent = Intent(activity, DataBuyActivity::class.java)
                            intent.putExtra("paper_id",collectList[position].id)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }
    //切换样式
    private fun dialogChange() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.dialog_change, null)
        dialog_tips = AlertDialog.Builder(activity).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val windowManager = activity!!.getWindowManager()
        val display: Display = windowManager.getDefaultDisplay()
        val lp = dialog_tips!!.window!!.attributes
        // The window gets two thirds of the display width and a seventh of its height, using
        // integer division: on a 1080 by 1920 display, 1080 / 3 * 2 gives 720 and 1920 / 7 gives
        // 274.
        lp.width = display.width / 3 * 2
        lp.height = display.height / 7
        dialog_tips!!.window!!.attributes = lp

        //切换动画
        dialog_tips!!.findViewById<ImageView>(R.id.image_change).setBackgroundResource(R.drawable.change)
        // The frame animation set as the image background starts here, and handler stops it when
        // the countdown ends.
        mLoadAnim =  dialog_tips!!.findViewById<ImageView>(R.id.image_change).getBackground() as AnimationDrawable
        mLoadAnim!!.start()
        // Starts the countdown that posts what 1234 to handler; its final tick stops the
        // animation, refreshes the labels, requests categories and dismisses this dialog.
        Time(1,1234,handler).start()
    }

}
