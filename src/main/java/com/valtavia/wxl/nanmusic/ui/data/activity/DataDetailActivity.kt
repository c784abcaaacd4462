/*
 * Shows one paper as a PDF and lets the user save it for offline use. On start it posts paper_id
 * and the stored token to the detail endpoint, and the reply, routed back through handler,
 * supplies pdf_path and title. That path then feeds two flows. RemotePDFViewPager fetches it for
 * viewing and calls back onProgressUpdate, onSuccess or onFailure. DownloadLimitManager saves it
 * under Constant.FILE_PATH when the button is pressed, and reports progress over EventBus to
 * update. The button's label and enabled state come from comparing the local file's length with
 * the length the manager reports for that URL.
 */
package com.valtavia.wxl.nanmusic.ui.data.activity

import android.content.pm.PackageManager
import android.os.Message
import android.os.StrictMode
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.download.Constant
import com.valtavia.wxl.nanmusic.download.DownloadInfo
import com.valtavia.wxl.nanmusic.download.limit.DownloadLimitManager
import com.wt.weiutils.utils.HttpUtil

import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

import java.io.File

import kotlinx.android.synthetic.main.ui_data_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class DataDetailActivity : ProActivity(), DownloadFile.Listener {
    /**
     * Last DownloadInfo event whose URL matched pdf_path.
     */
    var downloadInfo: DownloadInfo? = null
    override fun setContentView(): Int {
        return R.layout.ui_data_detail
    }

    override fun handler(msg: Message) {
        // Each message's obj is taken as the raw reply body.
        val data = msg.obj as String
        when (msg.what) {
            Config.DATA_DETAIL_CODE -> {
                loadingDialog!!.dismiss()

                val obj = JSONObject(data)
                // Only code 200 goes on; any other code just leaves the dialog dismissed.
                if (obj.optInt("code") == 200) {
                    val obj1 = obj.optJSONObject("data")

                    // Must be set before setDownloadListener and the file check below, since both
                    // read pdf_path.
                    pdf_path = obj1!!.optString("pdf_path")
                    title = obj1.optString("title")

                    setDownloadListener()


                    val dir= File(Constant.FILE_PATH);
                    if(!dir.exists())
                    {
                        // mkdir makes only the last directory level.
                        dir.mkdir()
                    }
                    //判断一下资料是否已下载，已下载的话下载资料按钮不可点击
                    val url=pdf_path;
                    val index = url.lastIndexOf("/");
                    val fileName = url.substring(index);
                    val file1 = File(Constant.FILE_PATH, fileName);
                    // With no local file the button keeps its layout state.
                    if (file1.exists()){
                        // A shorter file counts as partial. For example, 500 of 1000 bytes leaves
                        // "下载资料" enabled, while 1000 or more marks it done.
                        if (file1.length()<DownloadLimitManager.getInstance().getContentLength(pdf_path)){
                            text_download.setText("下载资料")
                            text_download.isEnabled=true
                        }else{
                            text_download.setText("已下载")
                            text_download.isEnabled=false
                        }
                    }





                }
            }
        }
    }

    override fun initView() {
        // Lifts StrictMode checks for the main thread, so disk or network calls made there are not
        // flagged.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }


    override fun initData() {
        titleBar!!.setTitle("资料详情")
        setStatusBar(R.color.white)
        // A missing extra gives 0, which is still sent in the request.
        paper_id = intent.getIntExtra("paper_id", 0)
        getInfo()

        // Result arrives in onRequestPermissionsResult under code 2345.
        if (ActivityCompat.checkSelfPermission(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            checkPhoto(2345)
        }
    }

    override fun initListener() {
        text_download.setOnClickListener {
            // No path is known until the detail reply has set it.
            if (pdf_path == "") return@setOnClickListener
            //文件不存在或未下载完整时开始下载
            val url=pdf_path;
            val index = url.lastIndexOf("/");
            val fileName = url.substring(index);

            val dir= File(Constant.FILE_PATH);
            if(!dir.exists())
            {
                dir.mkdir()
            }
            val file1 = File(Constant.FILE_PATH, fileName);
            // A complete file starts nothing.
            if (file1.exists()){
                if (file1.length()<DownloadLimitManager.getInstance().getContentLength(pdf_path)){
                    DownloadLimitManager.getInstance().download(pdf_path)
                    // Dismissed later by update on over, cancel or error.
                    loadingDialog!!.show()
                }
            }else{
                DownloadLimitManager.getInstance().download(pdf_path)
                loadingDialog!!.show()
            }

        }


    }


    var pdf_path = ""
    var title = ""
    var paper_id = 0
    private var adapter: PDFPagerAdapter? = null


    private fun getInfo() {

        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("paper_id", paper_id)

        // The reply comes back as a Message with DATA_DETAIL_CODE to handler().
        HttpUtil.getInstance()
            .postJson(Config.DATA_DETAIL_URL, obj.toString(), Config.DATA_DETAIL_CODE, "", handler)

        loadingDialog!!.show()

    }

    private fun addDown() {

        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("paper_id", paper_id)


        // HUAN_DATA_CODE has no branch in handler, so this reply is not acted on.
        HttpUtil.getInstance()
            .postJson(Config.HUAN_DATA_URL, obj.toString(), Config.HUAN_DATA_CODE, "", handler)


    }

    private var remotePDFViewPager: RemotePDFViewPager? = null;

    protected fun setDownloadListener() {
        //this是caller，第二个参数是http地址
        loadingDialog!!.show()
        // The pager starts fetching at once with this activity as listener. It stays off-screen
        // until updateLayout adds it.
        remotePDFViewPager = RemotePDFViewPager(this, pdf_path, this)
        remotePDFViewPager!!.id = R.id.pdfViewPager
    }


    override fun onSuccess(url: String?, destinationPath: String?) {
        loadingDialog!!.dismiss()
        // The adapter is given only the file name taken from url.
        adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager!!.setAdapter(adapter)
        updateLayout()
    }


    private fun updateLayout() {
        val root: RelativeLayout = findViewById<RelativeLayout>(R.id.pdf_root)

        // Clears earlier children so the pager is the only one.
        root.removeAllViewsInLayout()
        root.addView(
            remotePDFViewPager,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Hides the bar that onProgressUpdate made visible.
        progressBar.setVisibility(View.GONE)

    }

    override fun onFailure(e: Exception?) {
        showToastShort("加载失败")
        loadingDialog!!.dismiss()
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // Max is reset each call because total comes with every update.
        progressBar.setMax(total);
        progressBar.setVisibility(View.VISIBLE)
        progressBar.setProgress(progress)
    }

    var type = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(info: DownloadInfo) {
        // The bus carries the events of every download; only this paper's file concerns this screen.
        if (info.getUrl() != pdf_path) return

        this.downloadInfo = info
        log("info.downloadStatus==============>" + info.getDownloadStatus());

        // The "download", "pause" and "wait" states change nothing on screen.
        if ("download" == info.getDownloadStatus()) {

        } else if ("over" == info.getDownloadStatus()) {

            // While type is 0, each "over" event of this paper's file shows success, marks the
            // button done and reports the download via addDown.
            if (type == 0) {
                showToastShort("下载成功")
                text_download.setText("已下载")
                text_download.setEnabled(false)
                addDown()
                loadingDialog!!.dismiss()
            } else {
                type = 1
            }
            //显示已下载
        } else if ("pause" == info.getDownloadStatus()) {

        } else if ("cancel" == info.getDownloadStatus()) {

            // A cancel only closes the dialog and leaves the button as it was.
            loadingDialog!!.dismiss()
        } else if ("wait" == info.getDownloadStatus()) {
        } else if ("error" == info.getDownloadStatus()) {
            showToastShort("下载失败")
            loadingDialog!!.dismiss()
            // On error the manager is told to drop this download.
            DownloadLimitManager.getInstance().cancelDownload(info)
        }
    }

    fun checkPhoto(code: Int) {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ), code
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // If either permission is denied, nothing happens here.
        if (requestCode == 2345) {
            if (grantResults.size > 1 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {

            }
        } else if (requestCode == 200) {
            // Code 200 asks again when write access is still missing, and that answer returns
            // under 2345.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                checkPhoto(2345)
            }
        }
    }

}
