/*
 * Shows one course's detail screen with three tabs: a description in a WebView, a paged catalog
 * list and a paged comment list, all filled from the same detail request. getInfo posts course_id
 * and the current page, and handler receives the reply under Config.COURSE_DETAIL_CODE. That reply
 * refreshes the header, the collection icon and the action button, then fills only the tab chosen
 * by is_status. Study, collect and uncollect requests return through the same handler under their
 * own codes, and every request shows loadingDialog, which the matching handler branch dismisses.
 * Tab clicks, pull-to-refresh and load-more set page before calling getInfo, and onResume rebuilds
 * the adapters and reloads from page 1.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CourseDetail
import com.valtavia.wxl.nanmusic.info.ShareContent
import com.valtavia.wxl.nanmusic.ui.study.adapter.CourseCatalogAdapter
import com.valtavia.wxl.nanmusic.ui.study.adapter.CourseCommentAdapter
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RatingBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import org.json.JSONObject

/*课程详情*/
class CourseDetailActivity :ProActivity(){

    /**
     * Read from the intent in initData and 0 when the extra is absent; sent with every request and
     * forwarded to the buy, comment and catalog screens.
     */
    var course_id = 0
    /**
     * Assigned only by a successful COURSE_DETAIL_CODE reply; the action button, catalog taps and
     * the buy dialog all read it, so using them before that reply throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info:CourseDetail
    /**
     * Given to CourseCatalogAdapter in initAdapter; clickListener reads chapters from this list
     * using the indices encoded in the tapped view's tag.
     */
    private var collectList=ArrayList<CourseDetail.CourseCatalogBean>()
    /**
     * Given to CourseCommentAdapter in initAdapter.
     */
    var collectListComment=ArrayList<CourseDetail.CourseCommentBean>()
    var adapter: CourseCatalogAdapter? = null
    var adapterComment: CourseCommentAdapter? = null
    /**
     * Chooses which tab handler fills and which of page1..page3 the refresh and load-more
     * listeners update; any value other than 0 or 1 updates page3, but handler fills a tab only
     * for 0, 1 or 2.
     */
    var is_status:Int=0; //0详情1目录2评价
    /**
     * Outer index into collectList, parsed from the first part of the tapped view's tag.
     */
    var position=0 //目录点击
    /**
     * Inner index into that entry's second list, parsed from the second part of the tag.
     */
    var position1=0 //目录点击
    /**
     * The page number actually sent by getInfo; handler replaces a list when it is 1 and appends
     * otherwise.
     */
    var page=1
    /**
     * Per-tab counters that listeners copy into page and back. Example: on the catalog tab with
     * page2 = 2, load-more sets page to 2, increments it to 3, stores page2 = 3 and requests page
     * 3.
     */
    var page1=1  //详情
    var page2=1  //目录
    var page3=1  //评价
    /**
     * Copied from the detail reply and flipped by the collect/uncollect replies; decides whether
     * tapping the icon adds or cancels.
     */
    var iscollection=0  //是否收藏 1收藏
    /**
     * Either 0 or the id of the user's comment, which is passed as comment_id to
     * CommentDetailActivity.
     */
    var isComment=0  //0未评价 非0评价id

    /**
     * The adapter receives the list only when initAdapter runs, so a replacement set here reaches
     * it on the next onResume, while clickListener indexes the new list at once.
     */
    fun setCollectList(collectList: ArrayList<CourseDetail.CourseCatalogBean>) {
        this.collectList = collectList
    }
    fun getCollectList(): ArrayList<CourseDetail.CourseCatalogBean> {
        return collectList
    }
    override fun setContentView(): Int {
        return R.layout.ui_course_detail
    }

    /**
     * Adapters are rebuilt and the detail is refetched from page 1 on every resume. This picks up
     * isStudy and isComment changes made in the buy or review screens.
     */
    override fun onResume() {
        super.onResume()
        // is_status is left as it was, so the tab that was showing is refilled from page 1.
        page = 1; page1 = 1; page2 = 1; page3 = 1
        initAdapter()
        getInfo()
    }

    public override fun handler(msg: Message) {
        // Every message must carry a String; each branch parses it with JSONObject, which throws
        // on a malformed body.
        val s = msg.obj as String
        if (msg.what == Config.ADD_STUDY_CODE) {//加入学习
            loadingDialog!!.dismiss()
            val data = JSONObject(s)
            val code = data.optInt("code")
            // Both refresh layouts are finished whichever one started the request, because the
            // study request is not tied to a tab.
            findViewById<SmartRefreshLayout>(R.id.scroll_catalog).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.scroll_catalog).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.scroll_comment).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.scroll_comment).finishLoadMore()
            // On success only the local isStudy flag changes and there is no refetch; any other
            // code just closes the dialog without feedback.
            if (code == 200) {
                info.isStudy=1
                val layout=findViewById<LinearLayout>(R.id.linear_price)
                layout.visibility=View.GONE
                showToastShort("已成功加入学习")
                findViewById<MediumTextView>(R.id.text_add_study).text="写评价，得金币"

            }
        } else if (msg.what == Config.COURSE_DETAIL_CODE) {//获取详情
            loadingDialog!!.dismiss()
            val data = JSONObject(s)
            val code = data.optInt("code")
            findViewById<SmartRefreshLayout>(R.id.scroll_comment).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.scroll_comment).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.scroll_catalog).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.scroll_catalog).finishLoadMore()
            if (code == 200) {
                // The payload under "data" is parsed by Gson into a fresh CourseDetail that
                // replaces the previous info.
                val msg = data.optString("data")
                info=gson!!.fromJson(msg,CourseDetail::class.java)
                //课程信息
                findViewById<BoldTextView>(R.id.text_course_label).text=info.courseInfo.category_name
                findViewById<MediumTextView>(R.id.text_course_title).text=info.courseInfo.title
                findViewById<MediumTextView>(R.id.text_course_people).text=info.courseInfo.num_people.toString()+"人学习过"
                isComment=info.isComment
                // Non-VIP users see price, and the VIP label may advertise the member price. VIP
                // users see vip_price, and the label stays hidden.
                if (info.userinfo.is_vip==0){
                    findViewById<BoldTextView>(R.id.text_course_price).text="￥"+info.courseInfo.price
                    //虚拟价格
                    findViewById<BoldTextView>(R.id.text_course_vip).visibility=View.GONE
                    if (info.isStudy==0){
                        findViewById<MediumTextView>(R.id.text_add_study).text="加入学习"
                        //非免费
                        if (info.courseInfo.vip_price!="0.00"&&info.courseInfo.vip_price!="0.0"&&info.courseInfo.vip_price!="0"){
                            findViewById<BoldTextView>(R.id.text_course_vip).visibility=View.VISIBLE
                            findViewById<BoldTextView>(R.id.text_course_vip).text="VIP：￥"+info.courseInfo.vip_price
                        }else if (info.courseInfo.price!="0.00"&&info.courseInfo.price!="0.0"&&info.courseInfo.price!="0"){
                            findViewById<BoldTextView>(R.id.text_course_vip).visibility=View.VISIBLE
                            findViewById<BoldTextView>(R.id.text_course_vip).text="VIP免费"
                        }
                    }else{
                        // Once the course is studied, the price row is hidden. The button then
                        // offers a new review when isComment is 0, or viewing the existing review
                        // otherwise.
                        val layout=findViewById<LinearLayout>(R.id.linear_price)
                        layout.visibility=View.GONE
                        if (isComment==0){
                            findViewById<MediumTextView>(R.id.text_add_study).text="写评价，得金币"
                        }else{
                            findViewById<MediumTextView>(R.id.text_add_study).text="查看评价"
                        }

                    }
                }else{
                    findViewById<BoldTextView>(R.id.text_course_price).text="￥"+info.courseInfo.vip_price

                    if (info.isStudy==0){
                        findViewById<MediumTextView>(R.id.text_add_study).text="加入学习"
                    }else{
                        val layout=findViewById<LinearLayout>(R.id.linear_price)
                        layout.visibility=View.GONE
                        if (isComment==0){
                            findViewById<MediumTextView>(R.id.text_add_study).text="写评价，得金币"
                        }else{
                            findViewById<MediumTextView>(R.id.text_add_study).text="查看评价"
                        }
                    }
                    findViewById<BoldTextView>(R.id.text_course_vip).visibility=View.GONE
                }
                iscollection=info.iscollection
                if (iscollection==0){
                    findViewById<ImageView>(R.id.image_course_collection).setImageResource(R.drawable.collection_not)
                }else{
                    findViewById<ImageView>(R.id.image_course_collection).setImageResource(R.drawable.collection_yes)
                }
                findViewById<RatingBar>(R.id.rb).setSelectedNumber(info.courseInfo.star)
                findViewById<BoldTextView>(R.id.text_course_score).text=info.courseInfo.mark_number
                ImageUtil.getInstance().loadRoundCircleImage(this,findViewById(R.id.image_course_icon),info.courseInfo.x_icon_path)

                if (is_status==0){
                    // The brief HTML goes through changeImageWidth before loading, with no base
                    // URL, so relative links in it have nothing to resolve against.
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, changeImageWidth(info.courseInfo.brief), "text/html", "utf-8", null)
                }else if (is_status==1){
                    // Copies the course-wide isStudy into each catalog entry's level field, so the
                    // adapter has the purchase state on every row.
                    for (i in info.courseCatalog.indices) {
                        info.courseCatalog[i].level = info.isStudy
                    }
                    // Page 1 replaces the list and switches the empty placeholder. Later pages
                    // only append, so an empty page 2 adds nothing and leaves the placeholder as
                    // it was.
                    if (page==1){
                        adapter!!.updateDataClear(info.courseCatalog)
                        if (info.courseCatalog.size==0){
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_feedback).visibility=View.GONE
                        }else{
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.GONE
                            findViewById<RecyclerView>(R.id.recycler_feedback).visibility=View.VISIBLE
                        }

                    }else{
                        adapter!!.updateData(info.courseCatalog)
                    }
                }else if (is_status==2){
                    // Same replace-or-append rule as the catalog, applied to the comment list and
                    // its own placeholder.
                    if (page==1){
                        adapterComment!!.updateDataClear(info.courseComment)
                        if (info.courseComment.size==0){
                            findViewById<LinearLayout>(R.id.linear_no_data1).visibility=View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_comment).visibility=View.GONE
                        }else{
                            findViewById<LinearLayout>(R.id.linear_no_data1).visibility=View.GONE
                            findViewById<RecyclerView>(R.id.recycler_comment).visibility=View.VISIBLE
                        }
                    }else{
                        adapterComment!!.updateData(info.courseComment)
                    }
                }


            }
        }else if (msg.what == Config.COURSE_CANCEL_CODE) {//取消收藏
            loadingDialog!!.dismiss()
            val data = JSONObject(s)
            val code = data.optInt("code")
            // On success the flag and icon are reset and the server's msg is shown; on failure the
            // icon keeps its state.
            if (code == 200) {
                iscollection=0
                findViewById<ImageView>(R.id.image_course_collection).setImageResource(R.drawable.collection_not)
                val msg = data.optString("msg")
                showToastShort(msg)
            }
        }else if (msg.what == Config.COURSE_COLLECTION_CODE) {//收藏课程
            loadingDialog!!.dismiss()
            val data = JSONObject(s)
            val code = data.optInt("code")
            // Mirror of the cancel branch: the flag becomes 1 and the filled icon is shown only
            // after the server confirms.
            if (code == 200) {
                iscollection=1
                findViewById<ImageView>(R.id.image_course_collection).setImageResource(R.drawable.collection_yes)
                val msg = data.optString("msg")
                showToastShort(msg)
            }
        }

    }
    override fun initView() {
    }

    override fun initData() {
        setStatusBar(R.color.white)
        // Must run before any request, because getInfo sends course_id.
        course_id=intent.getIntExtra("course_id",0)
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled=true
        findViewById<WebView>(R.id.webView).settings.cacheMode=1
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_course_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.image_course_collection).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The request is chosen from the cached flag, and the flag changes only when the
                // reply succeeds, so a second tap before the reply sends the same request again.
                if (iscollection==0){
                    addCollection()
                }else{
                    cancelCollection()
                }
            }
        })
        // Both refresh layouts use the same logic, keyed on is_status rather than on which layout
        // fired.
        findViewById<SmartRefreshLayout>(R.id.scroll_comment).setOnLoadMoreListener {
            page = when (is_status) {
                0 -> page1
                1 -> page2
                else -> page3
            }
            page++
            when (is_status) {
                0 -> page1 = page
                1 -> page2 = page
                else -> page3 = page
            }
            getInfo()
        }
        // Pull-to-refresh resets only the current tab's counter to 1 and refetches.
        findViewById<SmartRefreshLayout>(R.id.scroll_comment).setOnRefreshListener {
            page = 1
            when (is_status) {
                0 -> page1 = page
                1 -> page2 = page
                else -> page3 = page
            }
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.scroll_catalog).setOnLoadMoreListener {
            page = when (is_status) {
                0 -> page1
                1 -> page2
                else -> page3
            }
            page++
            when (is_status) {
                0 -> page1 = page
                1 -> page2 = page
                else -> page3 = page
            }
            getInfo()
        }
        findViewById<SmartRefreshLayout>(R.id.scroll_catalog).setOnRefreshListener {
            page = 1
            when (is_status) {
                0 -> page1 = page
                1 -> page2 = page
                else -> page3 = page
            }
            getInfo()
        }
        // Shows the description pane, hides both lists and moves the tab underline. Because
        // is_status was just set to 0, the when block always resets page1.
        findViewById<RelativeLayout>(R.id.relative_course_detail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                is_status=0
                findViewById<NestedScrollView>(R.id.linear_course_detail).visibility=View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.scroll_comment).visibility=View.GONE
                findViewById<SmartRefreshLayout>(R.id.scroll_catalog).visibility=View.GONE
                findViewById<View>(R.id.view_detail).visibility=View.VISIBLE
                findViewById<View>(R.id.view_catalog).visibility=View.GONE
                findViewById<View>(R.id.view_comment).visibility=View.GONE
                page = 1
                when (is_status) {
                    0 -> page1 = page
                    1 -> page2 = page
                    else -> page3 = page
                }
                getInfo()
            }
        })
        // Catalog tab: same pattern with is_status 1, so page2 is reset and the reply fills the
        // catalog list from page 1.
        findViewById<RelativeLayout>(R.id.relative_course_mulu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                is_status=1
                findViewById<NestedScrollView>(R.id.linear_course_detail).visibility=View.GONE
                findViewById<SmartRefreshLayout>(R.id.scroll_catalog).visibility=View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.scroll_comment).visibility=View.GONE
                findViewById<View>(R.id.view_detail).visibility=View.GONE
                findViewById<View>(R.id.view_catalog).visibility=View.VISIBLE
                findViewById<View>(R.id.view_comment).visibility=View.GONE
                page = 1
                when (is_status) {
                    0 -> page1 = page
                    1 -> page2 = page
                    else -> page3 = page
                }
                getInfo()
            }
        })
        // Comment tab: same pattern with is_status 2, resetting page3 and refilling the comment
        // list.
        findViewById<RelativeLayout>(R.id.relative_course_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                is_status=2
                findViewById<NestedScrollView>(R.id.linear_course_detail).visibility=View.GONE
                findViewById<SmartRefreshLayout>(R.id.scroll_catalog).visibility=View.GONE
                findViewById<View>(R.id.view_detail).visibility=View.GONE
                findViewById<View>(R.id.view_catalog).visibility=View.GONE
                findViewById<View>(R.id.view_comment).visibility=View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.scroll_comment).visibility=View.VISIBLE
                page = 1
                when (is_status) {
                    0 -> page1 = page
                    1 -> page2 = page
                    else -> page3 = page
                }
                getInfo()
            }
        })
        // Chooses among four actions using is_vip, isStudy and isComment. Here only the exact
        // string "0.00" counts as free, so a price of "0" or "0.0" opens CourseBuyActivity rather
        // than calling addStudy.
        findViewById<MediumTextView>(R.id.text_add_study).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (info.userinfo.is_vip==0){
                    if (info.isStudy==0){
                        if (info.courseInfo.price=="0.00"){
                            addStudy()
                        }else{
                            val intent = Intent(this@CourseDetailActivity, CourseBuyActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                        }
                    }else{
                        if (isComment==0){
                            val intent = Intent(this@CourseDetailActivity, AddCommentActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                        }else{
                            val intent = Intent(this@CourseDetailActivity, CommentDetailActivity::class.java)
                            // The review id held in isComment is passed as comment_id.
                            intent.putExtra("comment_id", isComment)
                            startActivity(intent)
                        }
                    }
                }else{
                    if (info.isStudy==0){
                        if (info.courseInfo.vip_price=="0.00"){
                            addStudy()
                        }else{
                            val intent = Intent(this@CourseDetailActivity, CourseBuyActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                        }
                    }else{
                        if (isComment==0){
                            val intent = Intent(this@CourseDetailActivity, AddCommentActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                        }else{
                            val intent = Intent(this@CourseDetailActivity, CommentDetailActivity::class.java)
                            intent.putExtra("comment_id", isComment)
                            startActivity(intent)
                        }
                    }

                }
            }
        })

    }
    /**
     * Runs on every resume and builds new layout managers and adapters over the same two lists;
     * catalog taps go through clickListener rather than the item listeners.
     */
    private fun initAdapter() {//初始化适配器
        findViewById<RecyclerView>(R.id.recycler_feedback).layoutManager = LinearLayoutManager(this)
        adapter = CourseCatalogAdapter(this,collectList,clickListener)
        findViewById<RecyclerView>(R.id.recycler_feedback).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }
            override fun onLongClick(position: Int) {

            }
        })
        findViewById<RecyclerView>(R.id.recycler_comment).layoutManager = LinearLayoutManager(this)
        adapterComment = CourseCommentAdapter(this,collectListComment)
        findViewById<RecyclerView>(R.id.recycler_comment).adapter = adapterComment
        adapterComment!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }
            override fun onLongClick(position: Int) {

            }
        })
    }
    /**
     * Handles only linear_second_all. Its tag must be "outer/inner", so "2/0" gives position 2 and
     * position1 0; a tag that is not a String, or lacks a numeric part, throws.
     */
    private val clickListener=View.OnClickListener {
        when (it.id) {
            R.id.linear_second_all -> {
                val tag=it.tag as String
                val ss=tag.split("/")
                position= ss[0].toInt()
                position1= ss[1].toInt()
                // An unlocked chapter opens CatalogActivity with its ids and the course pricing. A
                // locked one shows the buy prompt if the course isn't studied, or the unlock
                // prompt if it is.
                if (collectList[position].second[position1].is_lock==0){
                    val intent = Intent(context, CatalogActivity::class.java)
                    intent.putExtra("title", collectList[position].second[position1].title)
                    intent.putExtra("course_id", collectList[position].second[position1].course_id)
                    intent.putExtra("second_id", collectList[position].second[position1].id)
                    intent.putExtra("isStudy", info.isStudy)
                    intent.putExtra("is_vip", info.userinfo.is_vip)
                    intent.putExtra("price", info.courseInfo.price)
                    intent.putExtra("vip_price", info.courseInfo.vip_price)
                    startActivity(intent)
                }else{
                    if (info.isStudy==0){
                        dialogBuy(collectList[position].second[position1].course_id, collectList[position].second[position1].id)
                    }else{
                        // title and content are stored so the share buttons in dialogShare can
                        // read them later.
                        title="邀请好友助力"
                        content=collectList[position].second[position1].title
                        dialog_tips(collectList[position].second[position1].course_id, collectList[position].second[position1].id)
                    }

                }

            }
        }

    }
    /**
     * Posts token, course_id and the current page; the reply returns to handler under
     * COURSE_DETAIL_CODE, which also dismisses the loading dialog shown here.
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("course_id", course_id)
        jsonObject.put("page", page)
        HttpUtil.getInstance().postJson(Config.COURSE_DETAIL_URL, jsonObject.toString(), Config.COURSE_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * The reply comes back under ADD_STUDY_CODE, where success marks the course as studied.
     */
    private fun addStudy() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("course_id", course_id)
        HttpUtil.getInstance().postJson(Config.ADD_STUDY_URL, jsonObject.toString(), Config.ADD_STUDY_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Only the reply flips iscollection to 1.
     */
    private fun addCollection() {//收藏
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("course_id", course_id)//收藏id
        HttpUtil.getInstance().postJson(Config.COURSE_COLLECTION_URL, jsonObject.toString(), Config.COURSE_COLLECTION_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Only the reply flips iscollection back to 0.
     */
    private fun cancelCollection() {//取消收藏
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("course_id", course_id)//收藏id
        HttpUtil.getInstance().postJson(Config.COURSE_CANCEL_URL, jsonObject.toString(), Config.COURSE_CANCEL_CODE, "", handler)
        loadingDialog!!.show()
    }
    /**
     * Shared by dialog_tips() and dialogBuy(); each call creates a new dialog and overwrites this
     * reference.
     */
    private var dialog_tips: Dialog? = null
    /**
     * The inflated layout is set after show(), replacing the AlertDialog's content. The window is
     * made full width and offset vertically by the screen height.
     */
    private fun dialog_tips(course_id:Int,catalog_id:Int) {//解锁提示
        val tipsView = layoutInflater.inflate(R.layout.dialog_unlock, null)
        val builder = AlertDialog.Builder(context, R.style.inputDialog).create()
        dialog_tips = builder
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(tipsView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dialogWindow = dialog_tips!!.window
        val lp = dialogWindow!!.attributes
        lp.width = Apps.getPhoneWidth()
        lp.y = Apps.getPhoneHeight()
        dialogWindow.attributes = lp
        tipsView.findViewById<MediumTextView>(R.id.text_unlock_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
                val intent = Intent(context, CatalogBuyActivity::class.java)
                intent.putExtra("course_id", course_id)
                intent.putExtra("catalog_id", catalog_id)
                startActivity(intent)
            }
        })
        tipsView.findViewById<MediumTextView>(R.id.text_unlock_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sharing requires a value from Share.getWei; an empty one shows a toast instead
                // of opening dialogShare.
                if (Share.getWei(this@CourseDetailActivity) == "") {
                    showToastShort("请先绑定微信")
                } else {
                    dialogShare(course_id,catalog_id)
                }
            }
        })
        tipsView.findViewById<ImageView>(R.id.image_unlock_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
            }
        })
    }
    /**
     * Reuses the dialog_order_delete layout with relabelled texts. The width is computed with
     * integer division first: 1080 / 5 * 4 = 864, and 1081 also gives 864.
     */
    private fun dialogBuy(course_id:Int,catalog_id:Int) {//购买提示
        val tipsView = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        val builder = AlertDialog.Builder(context, R.style.inputDialog).create()
        dialog_tips = builder
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(tipsView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dialogWindow = dialog_tips!!.window
        val lp = dialogWindow!!.attributes
        lp.width = Apps.getPhoneWidth()/5*4
        dialogWindow.attributes = lp
        (tipsView.findViewById(R.id.text_content) as MediumTextView).setText("请先购买课程")
        (tipsView.findViewById(R.id.text_comment_delete) as MediumTextView).setText("购买课程")
        // Same free-or-buy decision as the action button. If the course is already studied,
        // nothing is launched and the dialog just closes.
        tipsView.findViewById<MediumTextView>(R.id.text_comment_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (info.userinfo.is_vip==0){
                    if (info.isStudy==0){
                        if (info.courseInfo.price=="0.00"){
                            addStudy()
                        }else{
                            val intent = Intent(this@CourseDetailActivity, CourseBuyActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                        }
                    }
                }else{
                    if (info.isStudy==0){
                        if (info.courseInfo.vip_price=="0.00"){
                            addStudy()
                        }else{
                            val intent = Intent(this@CourseDetailActivity, CourseBuyActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                        }
                    }
                }
                dialog_tips!!.dismiss()
            }
        })
        tipsView.findViewById<MediumTextView>(R.id.text_comment_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
            }
        })
    }
    /**
     * Holds the most recent share dialog, so the share and close buttons can dismiss it.
     */
    private var dialog_comment: Dialog? = null
    /**
     * Set by clickListener before the unlock prompt opens, and used as the share title.
     */
    var title: String="" // 标题
    /**
     * Set to the locked chapter's title, and used as the share description.
     */
    var content: String="" // 内容简介
    private fun dialogShare(course_id:Int,catalog_id:Int) {//课程分享
        val tipsView = layoutInflater.inflate(R.layout.dialog_share, null)
        val builder = AlertDialog.Builder(context, R.style.inputDialog)
        builder.setView(EditText(context))
        dialog_comment = builder.create()
        dialog_comment!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_comment!!.show()
        dialog_comment!!.setContentView(tipsView)
        val dialogWindow = dialog_comment!!.window
        val lp = dialogWindow!!.attributes
        lp.width = Apps.getPhoneWidth()
        lp.y = Apps.getPhoneHeight()
        dialogWindow.attributes = lp
        tipsView.findViewById<ImageView>(R.id.image_share_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_comment!!.dismiss()
            }
        })
        log("share========" + Config.IP + "/share/share?course_id=" + course_id+"&catalog_id="+catalog_id+"&token=" + Share
            .getUid(this))
        tipsView.findViewById<LinearLayout>(R.id.linear_share_wei).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {//分享给朋友
                val shareContent = ShareContent()
                shareContent.setTitle(title)
                shareContent.setContent(content)
                // The share link joins Config.IP with the share path, course_id, catalog_id and
                // the value of Share.getUid under the token parameter.
                shareContent.setUrl(Config.IP + "/share/share?course_id=" + course_id+"&catalog_id="+catalog_id+"&token=" + Share.getUid(this@CourseDetailActivity))
                shareContent.setType(1)
                Share.shareToWeChat(this@CourseDetailActivity, shareContent, 1)
                dialog_comment!!.dismiss()
                setAlpha(1f)
            }
        })
        tipsView.findViewById<LinearLayout>(R.id.linear_share_pyq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val shareContent = ShareContent()
                shareContent.setTitle(title)
                shareContent.setContent(content)
                shareContent.setUrl(Config.IP + "/share/share?course_id=" + course_id+"&catalog_id="+catalog_id+"&token=" + Share.getUid(this@CourseDetailActivity))
                shareContent.setType(1)
                // Same content as the previous button; only the last argument to shareToWeChat
                // differs.
                Share.shareToWeChat(this@CourseDetailActivity, shareContent, 2)//分享给朋友圈
                dialog_comment!!.dismiss()
                setAlpha(1f)
            }
        })
    }

}
