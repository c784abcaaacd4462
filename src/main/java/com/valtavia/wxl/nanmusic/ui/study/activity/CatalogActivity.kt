/*
 * Shows a course's chapter catalog, fetched from the server page by page, and lets the user expand
 * unlocked chapters or act on locked ones through buy, unlock and share dialogs. onResume resets
 * page to 1, rebuilds the adapter over collectList and calls initInfo, which posts the page
 * request. The reply comes back through handler under Config.CATALOG_LIST_CODE, where it is
 * parsed, given expand levels, and either replaces or is appended to the adapter's rows.
 * Pull-to-refresh and load-more change page before calling initInfo, so page must still hold the
 * requested number when the reply arrives. The click listener reads isStudy, set by the list reply
 * or by a successful addStudy, to choose between the unlock dialog and the buy dialog.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.CatalogInfo
import com.valtavia.wxl.nanmusic.info.ShareContent
import com.valtavia.wxl.nanmusic.ui.study.adapter.CatalogAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ToastUtils

import kotlinx.android.synthetic.main.ui_catalog_list.*

import org.json.JSONObject

class CatalogActivity : ProActivity() {
    var adapter: CatalogAdapter? = null
    /**
     * Read from the intent with a default of 0, and sent with both the catalog request and
     * addStudy.
     */
    var course_id = 0
    private var dialog_comment: Dialog? = null
    private var dialog_tips: Dialog? = null
    /**
     * Becomes 1 when the list reply's course object says so or when addStudy's reply has code 200;
     * while it is 0, a tap on any locked chapter opens dialogBuy.
     */
    var isStudy = 0
    /**
     * Decides which price the buy button checks: price when 0, vip_price otherwise.
     */
    var is_vip = 0
    var position = 0
    var second_id = 0
    /**
     * Compared as text against "0.00", so only that exact string takes the free addStudy path; any
     * other text, such as "0", opens the purchase screen.
     */
    var price = ""
    var vip_price = ""
    /**
     * Starts at 1. Refresh and onResume set it back to 1, and load-more raises it before the
     * request is sent.
     */
    var page = 1
    /**
     * Handed to CatalogAdapter as its list, and the click listener reads chapters from it by row
     * position.
     */
    var collectList = ArrayList<CatalogInfo>()
    override fun setContentView(): Int {
        return R.layout.ui_catalog_list
    }

    override fun initView() {}
    override fun initData() {
        getTitleBar()!!.setBackgroundColor(Color.parseColor("#ffffff"))
        // A missing extra gives null, and Kotlin's toString on null gives the text "null", so the
        // title then reads "null".
        getTitleBar()!!.setTitle(intent.getStringExtra("title").toString() + "")
        course_id = intent.getIntExtra("course_id", 0)
        second_id = intent.getIntExtra("second_id", 0)
        is_vip = intent.getIntExtra("is_vip", 0)
        // The same applies here: a missing vip_price or price becomes "null", which never equals
        // "0.00", so the buy button opens CourseBuyActivity.
        vip_price = intent.getStringExtra("vip_price").toString()
        price = intent.getStringExtra("price").toString()
        setStatusBar(R.color.white)
    }

    /**
     * msg.obj is cast to String before msg.what is checked, so every message this activity
     * receives must carry a String body.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        if (msg.what == Config.ADD_STUDY_CODE) {
            loadingDialog!!.dismiss()
            // Only code 200 marks the course as joined. Any other code just closes the loading
            // dialog and leaves isStudy as it was.
            val `object` = JSONObject(data)
            val code = `object`.optInt("code")
            if (code == 200) {
                isStudy = 1
            }
        } else if (msg.what == Config.CATALOG_LIST_CODE) {
            loadingDialog!!.dismiss()
            val `object` = JSONObject(data)
            val code = `object`.optInt("code")
            // Both spinners are stopped on every list reply, whether it succeeded or not, so a
            // failed request does not leave the header or footer spinning.
            refreshLayout!!.finishRefresh()
            refreshLayout!!.finishLoadMore()
            if (code == 200) {
                val `object` = `object`.optJSONObject("data")
                val info = `object`.optString("info")
                val course_object = `object`.optJSONObject("course")
                // getInt and the non-null assertion throw if the data object lacks a course object
                // or its isStudy field.
                isStudy = course_object!!.getInt("isStudy")
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // CatalogInfo objects rather than plain maps.
                val list = gson!!.fromJson<ArrayList<CatalogInfo>>(
                    info,
                    object : TypeToken<ArrayList<CatalogInfo?>?>() {}.type
                )
                val size = list.size
                // The first entry of page 1 starts expanded (level 1) and the rest collapsed; an
                // appended page comes in collapsed.
                for (i in 0 until size) {
                    if (i == 0 && page == 1) {
                        list[i].level = 1
                    } else {
                        list[i].level = 0
                    }
                }
                // Page 1 replaces the rows and toggles the empty view. Later pages are appended
                // and leave the view state alone, so an empty later page changes nothing and page
                // stays raised.
                if (page == 1) {
                    adapter!!.updateDataClear(list)
                    if (list.size == 0) {
                        linear_no_data!!.visibility = View.VISIBLE
                        recycler_feedback!!.visibility = View.GONE
                    } else {
                        linear_no_data!!.visibility = View.GONE
                        recycler_feedback!!.visibility = View.VISIBLE
                    }
                } else {
                    adapter!!.updateData(list)
                }
            } else {
                // A failed first page shows the empty state. A failed later page is undone so the
                // next load-more asks for it again, and the rows already loaded stay shown.
                if (page == 1) {
                    linear_no_data!!.visibility = View.VISIBLE
                    recycler_feedback!!.visibility = View.GONE
                } else {
                    page--
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back, for example after CatalogBuyActivity closes, so
        // lock states are fetched again from page 1 into a fresh adapter.
        page = 1
        initAdapter()
        initInfo()
    }

    override fun initListener() {
        refreshLayout!!.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            page++
            initInfo()
        }
        refreshLayout!!.setOnRefreshListener { refreshLayout: RefreshLayout ->
            page = 1
            initInfo()
        }
    }

    /**
     * Sends the token, page, second_id and course_id. The loading dialog shown here is dismissed
     * in handler when the reply arrives.
     */
    private fun initInfo() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("page", page)
        `object`.put("second_id", second_id)
        `object`.put("course_id", course_id)
        HttpUtil.getInstance()
            .postJson(Config.CATALOG_LIST_URL, `object`.toString(), Config.CATALOG_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback!!.layoutManager = LinearLayoutManager(this)
        // The same clickListener instance reaches the adapter. Each tapped row's tag must hold its
        // index as text, because the listener parses v.tag.
        adapter = CatalogAdapter(this, collectList, clickListener)
        recycler_feedback!!.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                Utils.isFastClick()
            }

            override fun onLongClick(position: Int) {}
        })
    }

    private val clickListener =
        View.OnClickListener { v: View ->
            when (v.id) {
                R.id.relative_catalog_all -> {
                    // A tag of "3", for example, gives position 3, and that index selects the
                    // chapter in collectList.
                    position = Integer.valueOf(v.tag.toString())
                    val bean = collectList[position]
                    if (bean.is_lock == 0) {
                        // Toggle the tapped chapter and collapse all others
                        val size = collectList.size
                        // Example: row 0 is expanded and row 2 is tapped, so row 0 goes to 0 and
                        // row 2 to 1. Tapping row 2 again sets it back to 0, leaving every row
                        // collapsed.
                        for (i in 0 until size) {
                            if (position == i) {
                                if (collectList[i].level == 1) {
                                    collectList[i].level = 0
                                } else {
                                    collectList[i].level = 1
                                }
                            } else {
                                collectList[i].level = 0
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    } else {
                        // title and content are stored here so that the share buttons in
                        // dialogShare can read them later.
                        title = "邀请好友助力"
                        content = collectList[position].title
                        // The first chapter has no earlier chapter to check. For later ones, a
                        // joined user first needs the previous chapter unlocked: at position 3
                        // with row 2 still locked, only a toast is shown. A user who has not
                        // joined gets the buy dialog whatever the earlier rows hold.
                        if (position > 0) {
                            if (isStudy == 1) {
                                if (collectList[position - 1].is_lock == 1) {
                                    ToastUtils.showInfoToast(context, "请先解锁前面章节")
                                } else {
                                    dialog_tips(collectList[position].id, collectList[position].course_id)
                                }
                            } else {
                                dialogBuy(collectList[position].course_id, collectList[position].id)
                            }
                        } else {
                            if (isStudy == 1) {
                                dialog_tips(collectList[position].id, collectList[position].course_id)
                            } else {
                                dialogBuy(collectList[position].course_id, collectList[position].id)
                            }
                        }
                    }
                }
            }
        }

    /**
     * Builds a confirm dialog in the shared dialog_tips field. The width is computed with integer
     * division first: on a 1080-pixel-wide screen, 1080 / 5 * 4 = 864.
     */
    private fun dialogBuy(course_id: Int, catalog_id: Int) {
        val view = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        dialog_tips = AlertDialog.Builder(context, R.style.inputDialog).create()
        val window = dialog_tips!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dialog = dialog_tips!!.window
        val lp = dialog!!.attributes
        lp.width = Apps.getPhoneWidth() / 5 * 4
        dialog.attributes = lp
        (view.findViewById<View>(R.id.text_content) as MediumTextView).text = "请先购买课程"
        (view.findViewById<View>(R.id.text_comment_delete) as MediumTextView).text = "购买课程"
        (view.findViewById<View>(R.id.text_comment_delete) as MediumTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When isStudy is already 1, neither branch acts and the tap only dismisses the
                // dialog. Otherwise a free price joins the course in place, and any other price
                // opens CourseBuyActivity and closes this screen.
                if (is_vip == 0) {
                    //不是VIP
                    if (isStudy == 0) {
                        if (price == "0.00") {
                            addStudy()
                        } else {
                            val intent = Intent(this@CatalogActivity, CourseBuyActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    if (isStudy == 0) {
                        if (vip_price == "0.00") {
                            addStudy()
                        } else {
                            val intent = Intent(this@CatalogActivity, CourseBuyActivity::class.java)
                            intent.putExtra("course_id", course_id)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                dialog_tips!!.dismiss()
            }
        })
        (view.findViewById<View>(R.id.text_comment_cancel) as MediumTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
            }
        })
    }

    //加入学习
    private fun addStudy() {
        // The reply is handled in the ADD_STUDY_CODE branch of handler, which only sets isStudy.
        // The rows' lock flags stay as they are until the next refresh or onResume reloads the
        // list.
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("course_id", course_id)
        HttpUtil.getInstance().postJson(Config.ADD_STUDY_URL, `object`.toString(), Config.ADD_STUDY_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Shared between the locked-chapter tap, which fills them, and the share buttons, which read
     * them.
     */
    var title = ""
    var content = ""
    /**
     * Reuses the dialog_tips field, so its buttons dismiss whichever dialog was stored there last.
     * The window takes the full screen width, with its y offset set to the screen height.
     */
    private fun dialog_tips(catalog_id: Int, course_id: Int) {
        val view = layoutInflater.inflate(R.layout.dialog_unlock, null)
        dialog_tips = AlertDialog.Builder(this, R.style.inputDialog).create()
        val window = dialog_tips!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dialog = dialog_tips!!.window
        val lp = dialog!!.attributes
        lp.width = Apps.getPhoneWidth()
        lp.y = Apps.getPhoneHeight()
        dialog.attributes = lp
        (view.findViewById<View>(R.id.text_unlock_pay) as MediumTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog_tips!!.dismiss()
                // This screen stays open, so returning from CatalogBuyActivity passes through
                // onResume and reloads the catalog.
                val intent = Intent(this@CatalogActivity, CatalogBuyActivity::class.java)
                intent.putExtra("course_id", course_id)
                intent.putExtra("catalog_id", catalog_id)
                startActivity(intent)
            }
        })
        (view.findViewById<View>(R.id.text_unlock_share) as MediumTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The share sheet opens only when Share.getWei returns a non-empty string;
                // otherwise a short toast appears.
                if (Share.getWei(this@CatalogActivity) == "") {
                    showToastShort("请先绑定微信")
                } else {
                    dialogShare(course_id, catalog_id)
                }
            }
        })
        (view.findViewById<View>(R.id.image_unlock_close) as ImageView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog_tips!!.dismiss()
                }
            })
    }

    private fun dialogShare(course_id: Int, catalog_id: Int) {
        val view = layoutInflater.inflate(R.layout.dialog_share, null)
        val builder = AlertDialog.Builder(this, R.style.inputDialog)
        builder.setView(EditText(this))
        dialog_comment = builder.create()
        val window: Window? = dialog_comment!!.getWindow()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_comment!!.show()
        dialog_comment!!.setContentView(view)
        // Copies the layout attributes from dialog_tips's window, so this must run after
        // dialog_tips has been created, as it is when called from the unlock dialog's share
        // button.
        val lp = dialog_tips!!.window!!.attributes
        lp.width = Apps.getPhoneWidth()
        lp.y = Apps.getPhoneHeight()
        dialog_comment!!.window!!.setAttributes(lp)
        (view.findViewById<View>(R.id.image_share_close) as ImageView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog_comment!!.dismiss()
                }
            })
        /**
         * 分享给朋友  1
         */
        (view.findViewById<View>(R.id.linear_share_wei) as LinearLayout).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val shareContent = ShareContent()
                    shareContent.setTitle(title)
                    shareContent.setContent(content)
                    // The link combines Config.IP with the course id, the catalog id and the value
                    // from Share.getUid.
                    shareContent.setUrl(Config.IP + "/share/share?course_id=" + course_id +
                            "&catalog_id=" + catalog_id + "&token=" + Share.getUid(this@CatalogActivity))
                    shareContent.setType(1)
                    // The cast requires context to be this activity. The last argument selects the
                    // share target.
                    Share.shareToWeChat(context as CatalogActivity, shareContent, 1)
                    dialog_comment!!.dismiss()
                    setAlpha(1f)
                }
            })
        /**
         * 分享到朋友圈   2
         */
        (view.findViewById<View>(R.id.linear_share_pyq) as LinearLayout).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val shareContent = ShareContent()
                    shareContent.setTitle(title)
                    shareContent.setContent(content)
                    shareContent.setUrl(Config.IP + "/share/share?course_id=" + course_id +
                            "&catalog_id=" + catalog_id + "&token=" + Share.getUid(this@CatalogActivity))
                    shareContent.setType(1)
                    // Matches the friend share except that the target argument is 2. Both paths
                    // close the share dialog and call setAlpha(1f) afterwards.
                    Share.shareToWeChat(context as CatalogActivity, shareContent, 2)
                    dialog_comment!!.dismiss()
                    setAlpha(1f)
                }
            })
    }
}
