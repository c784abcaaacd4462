/*
 * Shows a paged, searchable list of the students in a teacher's class, and lets the user remove a
 * student after a confirmation or open a course purchase for one. onResume resets to page 1,
 * rebuilds the adapter over collectList and requests data. Refresh, load-more and search also call
 * getInfo, and handler applies each reply by its request code. Deletion passes through several
 * steps: a row's delete icon stores position and stu_id, dialogSuccess confirms, postClear sends
 * the request, and handler removes the row at the stored position.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.TeacherInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.TeacherAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_teacher_list.*

import org.json.JSONObject

/**
 * 老师列表
 */
class TeacherListActivity : ProActivity() {

    var adapter: TeacherAdapter? = null
    private var dialog_tips: Dialog? = null

    var position = 0
    var stu_id = 0
    var keyword = ""
    var page = 1
    /**
     * Row data backing the adapter. Loads go through the adapter's update methods, while a
     * successful delete removes from this list directly.
     */
    var collectList = ArrayList<TeacherInfo.StuListBean>()

    /**
     * Rows carry their list index in the view tag, and both branches parse it back to index
     * collectList.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.image_delete -> {
                //删除
                position = v.tag.toString().toInt()
                stu_id = collectList[position].id
                dialogSuccess()
            }

            R.id.text_course -> {
                position = v.tag.toString().toInt()
                stu_id = collectList[position].id
                val intent = Intent(this@TeacherListActivity,BuyCourseActivity::class.java)
                intent.putExtra("stu_id",stu_id)
                startActivity(intent)
            }

        }
    }

    /**
     * Every reply is cast to String, and loadingDialog is dismissed for both request codes,
     * balancing the show() in getInfo and postClear.
     */
    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
            Config.TEACHER_INFO_CODE -> {

                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(content)
                val code = jsonObject.optInt("code")
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Only code 200 counts as success; the list, empty state and message dot are
                // updated only then.
                if (code == 200) {
                    val data = jsonObject.optString("data")
                    val bean = gson!!.fromJson(data, TeacherInfo::class.java)
                    text_class_number.text = "班级码：" + bean.class_nnumber
                    image_status.setImageResource(R.drawable.no_user)
                    text_status.text = "暂无用户"
                    // Page 1 replaces the rows and decides the empty view; later pages only
                    // append, so an empty later page leaves the visible list unchanged.
                    if (page == 1) {
                        adapter!!.updateDataClear(bean.stuList)
                        if (bean.stuList.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_feedback.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_feedback.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(bean.stuList)
                    }
                    // new_msg of 0 hides the view_msg indicator, and any other value shows it.
                    if (bean.new_msg == 0) {
                        view_msg.visibility = View.GONE
                    } else {
                        view_msg.visibility = View.VISIBLE
                    }
                } else if (page == 1) {
                    // A failed first page shows the empty view even if rows were loaded before.
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    // A failed later page keeps the loaded rows and goes back one page, so the
                    // next load-more asks for it again.
                    page--
                }

            }

            Config.STUDENT_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(content)
                val code = jsonObject.optInt("code")
                // On any other code the confirm dialog stays open and the list is untouched, so
                // the user can retry or cancel.
                if (code == 200) {
                    dialog_tips!!.dismiss()
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    // Rows from the removed index onward are rebound, so their tags match their
                    // new indices. For example, after removing index 2 of 5, the former rows 3 and
                    // 4 become 2 and 3.
                    adapter!!.notifyItemRangeChanged(position, collectList.size)
                    val msg = jsonObject.optString("msg")
                    showToastShort(msg)
                }

            }
        }
    }

    override fun initData() {
        setStatusBar(R.color.white)
    }

    override fun initView() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, such as back from ApplyActivity or
        // BuyCourseActivity, so the list restarts from page 1 with the current keyword.
        page = 1
        initAdapter()
        getInfo()
    }

    override fun setContentView(): Int {
        return R.layout.ui_teacher_list
    }

    override fun initListener() {

        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request. A failed reply steps it back in handler.
            page++
            getInfo()
        }

        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }

        relative_apply.setOnClickListener {
            //申请
            val intent = Intent(this@TeacherListActivity, ApplyActivity::class.java)
            startActivity(intent)
        }

        image_back.setOnClickListener {
            //返回
            finish()
        }

        text_search.setOnClickListener {
            //搜索
            keyword = edit_keywords.text.toString()
            // A search starts again at page 1, so its results replace the current rows instead of
            // being appended.
            page = 1
            getInfo()
        }

        edit_keywords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // The keyword follows every edit, so refresh and load-more use the typed text even
                // if search was never pressed.
                keyword = edit_keywords.text.toString()
                if (keyword == "") {
                    image_clear.visibility = View.GONE
                } else {
                    image_clear.visibility = View.VISIBLE
                }
            }
        })

        image_clear.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides image_clear again.
            edit_keywords.setText("")
            keyword = ""
        }

    }

    /**
     * 获取信息
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        // page and keyword come from the shared fields, so callers must set them before calling.
        jsonObject.put("page", page)
        jsonObject.put("keyword", keyword)
        HttpUtil.getInstance().postJson(
            Config.TEACHER_INFO_URL,
            jsonObject.toString(),
            Config.TEACHER_INFO_CODE,
            "", handler
        )
        loadingDialog!!.show()
    }

    /**
     * 删除用户
     */
    private fun postClear() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        // stu_id was set by the row click before the dialog opened.
        jsonObject.put("stu_id", stu_id)
        HttpUtil.getInstance().postJson(
            Config.STUDENT_DELETE_URL,
            jsonObject.toString(),
            Config.STUDENT_DELETE_CODE,
            "", handler
        )
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = TeacherAdapter(this, collectList, clickListener)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * 删除弹窗
     */
    private fun dialogSuccess() {
        val view = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content view is set after show(), so the inflated layout replaces the empty
        // AlertDialog content.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val metrics = windowManager.defaultDisplay
        val p = dialog_tips!!.window!!.attributes
        // The width is 4/5 of the display, with integer division first. A 1080-pixel display gives
        // 1080 / 5 = 216, and 216 × 4 = 864.
        p.width = (metrics.width / 5 * 4)
        dialog_tips!!.window!!.attributes = p

        val textContent = view.findViewById(R.id.text_content) as MediumTextView

        textContent.text = "将学员移出班级后，学员购课您将不会\n有提成奖励。确定移除学员吗？"

        val textDelete = view.findViewById(R.id.text_comment_delete) as MediumTextView

        // Confirming only sends the request; the dialog is closed by handler on a 200 reply.
        textDelete.setOnClickListener {
            //删除
            postClear()
        }

        val textCancel = view.findViewById(R.id.text_comment_cancel) as MediumTextView
        textCancel.setOnClickListener {
            //取消
            dialog_tips!!.dismiss()
        }
    }

}
