/*
 * Shows a search screen with two keyword clouds, the user's past searches and popular searches,
 * reloaded from the server every time the screen resumes. getInfo posts the token and shows the
 * loading dialog. handler then matches the reply on the same code constant that was passed to
 * postJson, dismisses the dialog and rebuilds both FlexboxLayouts from the "title" of each entry.
 * Clearing history posts to a separate endpoint and, on a 200 reply, empties only the history
 * cloud. Pressing the keyboard's search action, or tapping any chip, opens CourseActivity with
 * that keyword.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class SearchActivity : ProActivity() {
    var position = 0

    override fun setContentView(): Int {
        return R.layout.ui_search
    }

    override fun initView() {
        setStatusBar(R.color.white)
    }

    /**
     * Fetching in onResume rather than initData means the clouds are reloaded each time the user
     * comes back from CourseActivity, not just on first open.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
    }

    override fun handler(msg: Message) {
        // The cast happens before the branch, so every message routed here must carry the response
        // body as a String.
        val s = msg.obj as String
        when (msg.what) {
            Config.SEARCH_INDEX_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                // Any code other than 200 leaves both clouds as they were; only the loading dialog
                // is dismissed.
                if (json.optInt("code") == 200) {
                    val data = json.optJSONObject("data")
                    val mysearch = data.optJSONArray("mysearch")
                    val hotList = data.optJSONArray("hot")
                    val list = ArrayList<String>()
                    // Entries are read in array order, so chip order follows server order; an
                    // entry without "title" makes getString throw.
                    for (i in 0 until mysearch.length()) {
                        val bean = mysearch.getJSONObject(i)
                        list.add(bean.getString("title"))
                    }
                    showAllData(list)
                    val listHot = ArrayList<String>()
                    for (i in 0 until hotList.length()) {
                        val bean = hotList.getJSONObject(i)
                        listHot.add(bean.getString("title"))
                    }
                    showHot(listHot)

                }
            }
            Config.SEARCH_CLEAR_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    // An empty list makes showAllData remove every history chip and add none; the
                    // hot cloud is left untouched.
                    showAllData(ArrayList())
                }
            }

        }
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_search_clear).setOnClickListener {
            postDelete()
        }
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        // Returning true consumes the search action; other IME actions return false so the
        // editor's default handling still runs.
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // The text is trimmed, so "  piano " searches for "piano"; an empty field
                    // still launches a search with an empty keyword.
                    val text = v!!.text.toString().trim()
                    search(text)
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    private fun postDelete() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SEARCH_CLEAR_URL,json.toString(),Config.SEARCH_CLEAR_CODE,"",handler)
        // The dialog is shown right after posting; the matching handler branch dismisses it when
        // the reply arrives.
        loadingDialog!!.show()
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SEARCH_INDEX_URL,json.toString(),Config.SEARCH_INDEX_CODE,"",handler)
        loadingDialog!!.show()
    }

    private fun search(keywords: String) {
        val intent = Intent(this, CourseActivity::class.java)
        intent.putExtra("keywords", keywords)
        // is_pay is fixed at -1 for every search started from this screen.
        intent.putExtra("is_pay",-1)
        startActivity(intent)
    }

    /**
     * Clears the history cloud before adding chips, so repeated calls never duplicate them. Each
     * chip's click reads the chip's own displayed text, so the keyword searched is exactly what
     * the user sees.
     */
    private fun showAllData(hot: ArrayList<String>) {
        findViewById<FlexboxLayout>(R.id.historySearch).removeAllViews()
        for (i in hot.indices) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_keywords, null)
            val textType = itemView.findViewById<TextView>(R.id.text_keywords)
            textType.text = hot[i]
            textType.tag = i
            textType.setOnClickListener {
                search(textType.text.toString())
            }
            findViewById<FlexboxLayout>(R.id.historySearch).addView(itemView)
        }
    }

    override fun initData() {

    }

    /**
     * Same rebuild as showAllData, but it targets the hotSearch layout.
     */
    private fun showHot(hot: ArrayList<String>) {
        findViewById<FlexboxLayout>(R.id.hotSearch).removeAllViews()
        for (i in hot.indices) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_keywords, null)
            val textType = itemView.findViewById<TextView>(R.id.text_keywords)
            textType.text = hot[i]
            textType.tag = i
            textType.setOnClickListener {
                search(textType.text.toString())
            }
            findViewById<FlexboxLayout>(R.id.hotSearch).addView(itemView)
        }
    }
}
