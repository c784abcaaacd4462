package com.valtavia.wxl.nanmusic.ui.user.activity

import android.app.AlertDialog
import android.app.Dialog
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.ApplyInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.ApplyAdapter
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_apply_list.*
import org.json.JSONObject

/**
 * The review buttons set position, position1, id and status just before each review request. The
 * response handler reads them back to find the row, so they hold the values from the latest click.
 */
class ApplyActivity : ProActivity() {
    var position = 0
    var position1 = 0
    var status = 0
    var collectList = ArrayList<ApplyInfo>()

    var id = 0
    override fun setContentView(): Int {
        return R.layout.ui_apply_list
    }

    override fun initView() {
    }

    override fun initData() {
        setStatusBar(R.color.white)
        initAdapter()
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        // page grows on each load-more, but getInfo sends only the token. Each list response
        // replaces the whole list.
        refreshLayout.setOnLoadMoreListener {
            page = page + 1
            getInfo()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getInfo()
        }

        //返回
        image_back.setOnClickListener {
            finish()
        }

        //清空
        text_clear.setOnClickListener {
            dialogSuccess()
        }

    }

    var adapter: ApplyAdapter? = null
    var page = 1

    /*
     * 获取数据
     * */
    private fun getInfo() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.APPLY_LIST_URL, json.toString(), Config.APPLY_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun postClear() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.APPLY_CLEAR_URL, json.toString(), Config.APPLY_CLEAR_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun postStatus() {
        var json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("status", status)
        json.put("id", id)
        HttpUtil.getInstance().postJson(Config.EXAMINE_URL, json.toString(), Config.EXAMINE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /*
     * 初始化
     * */
    private fun initAdapter() {
        recycler_feedback.layoutManager = LinearLayoutManager(this)
        adapter = ApplyAdapter(this, collectList,clickListener)
        recycler_feedback.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {}
            override fun onLongClick(position: Int) {}
        })
    }
    private var dialog_tips: Dialog? = null

    private fun dialogSuccess() {
        val inflate = layoutInflater.inflate(R.layout.dialog_order_delete, null)
        // dialog_tips keeps this dialog so the cancel button and the clear response can dismiss
        // it.
        val window = AlertDialog.Builder(this).create()
        dialog_tips = window
        window.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window.show()
        // The layout is set after show(), because AlertDialog builds its own content when first
        // shown and would replace a layout set earlier.
        window.setContentView(inflate) //设置窗体布局


        window.setCanceledOnTouchOutside(false) //点击外部是否可以取消

        val m = windowManager
        val d = m.defaultDisplay // 获取屏幕、宽、高
        val p = window.window!!.attributes // 获取对话框当前的参数值
        // Integer division runs first, so 1080 gives 1080 / 5 * 4 = 864, and 1079 gives 215 * 4 =
        // 860.
        p.width = (d.width / 5 * 4) // 宽度设置为屏幕的0.8
        window.window!!.attributes = p // 设置生效
        var text_content = inflate.findViewById<MediumTextView>(R.id.text_content)
        text_content.text = "确认要清空申请信息吗？"

        //删除
        inflate.findViewById<MediumTextView>(R.id.text_comment_delete).setOnClickListener {
            postClear()
        }
        //取消
        inflate.findViewById<MediumTextView>(R.id.text_comment_cancel).setOnClickListener { dialog_tips!!.dismiss() }
    }


    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.text_refuse -> {
                // The tag is "outer/inner". For example, "2/0" points to item 0 of info in list
                // entry 2.
                val tag = v.tag as String
                val split = tag.split("/")
                position = split[0].toInt()
                position1 = split[1].toInt()
                id = collectList[position].info[position1].id
                // Status 3 is sent for reject, and 2 for pass, as the list shows them.
                status = 3
                postStatus()
            }
            R.id.text_apply -> {
                val tag = v.tag as String
                val split = tag.split("/")
                position = split[0].toInt()
                position1 = split[1].toInt()
                id = collectList[position].info[position1].id
                status = 2
                postStatus()
            }else->{}
        }
    }

    override fun handler(msg: Message) {
        // Every message is read as a String before its code is checked.
        val obj = msg.obj as String
        if (msg.what == Config.APPLY_LIST_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(obj)
            val optInt = jsonObject.optInt("code")
            // Both refresh and load-more are finished whatever the response code, so the spinner
            // never stays on.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (optInt == 200) {
                val optString = jsonObject.optString("data")
                val data = gson!!.fromJson<ArrayList<ApplyInfo>>(optString, object : TypeToken<ArrayList<ApplyInfo>>() {}.type)
                adapter!!.updateDataClear(data)
                if (data.size == 0) {
                    linear_no_data.visibility = View.VISIBLE
                    recycler_feedback.visibility = View.GONE
                } else {
                    linear_no_data.visibility = View.GONE
                    recycler_feedback.visibility = View.VISIBLE
                }
            } else {
                linear_no_data.visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            }
        } else if (msg.what == Config.APPLY_CLEAR_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(obj)
            val optInt = jsonObject.optInt("code")
            if (optInt == 200) {
                dialog_tips!!.dismiss()
                linear_no_data.visibility = View.VISIBLE
                recycler_feedback.visibility = View.GONE
            }
        } else if (msg.what == Config.EXAMINE_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(obj)
            val optInt = jsonObject.optInt("code")
            if (optInt == 200) {
                // The row is changed locally only when the server returns 200, then the outer item
                // at position is redrawn.
                collectList[position].info[position1].status = status
                adapter!!.notifyItemChanged(position)
            }
        }
    }
}
