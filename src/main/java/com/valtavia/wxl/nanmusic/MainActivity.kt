/*
 * Hosts the app's main tabbed screen and runs an update check before the tabs are built. On start
 * it checks storage write permission and requests it if missing. Once the permission is granted,
 * it posts a version query, and handler compares the reply with the installed versionCode. If the
 * server version is newer, the update dialog opens, and cancelling it builds the pager. Otherwise
 * the pager is built directly. The bottom radio group drives the ViewPager, and two back presses
 * within two seconds end the whole process.
 */
package com.valtavia.wxl.nanmusic

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Message
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.app.ActivityCompat

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.MainPagerAdapter
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.ui.login.LoginActivity
import com.valtavia.wxl.nanmusic.weight.NoScrollViewPager
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils
import com.wt.weiutils.version.callback.OnCancelListener
import com.wt.weiutils.version.v2.AllenVersionChecker
import com.wt.weiutils.version.v2.builder.DownloadBuilder
import com.wt.weiutils.version.v2.builder.UIData
import com.wt.weiutils.version.v2.callback.RequestVersionListener

import org.json.JSONException
import org.json.JSONObject

class MainActivity : ProActivity() {
    //判断退出时间
    private var exitTime: Long = 0
    private var adapter: MainPagerAdapter? = null
    private var builder: DownloadBuilder? = null
    /**
     * Relative file path from the version reply; createUIData appends it to Config.IP to form the
     * download URL.
     */
    var filePath: String? = null
    /**
     * Server version read from "vsersion_code" and compared against packageCode in handler.
     */
    var versionCode: Int = 0
    /**
     * Update description from the version reply, shown in the update dialog.
     */
    var content: String = ""
    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // Only write permission is tested here, but checkPhoto asks for read and write together
        // under code 2345, and the answer arrives in onRequestPermissionsResult.
        val write = ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (write == PackageManager.PERMISSION_GRANTED) checkNew() else checkPhoto(2345)
    }

    override fun initListener() {

    }

    /**
     * 检查更新
     */
    private fun checkNew() {
        // Posts {"platform":"1"}; the reply comes back through handler tagged Config.VERSION_CODE,
        // which also dismisses the loading dialog shown here.
        var map = JSONObject()
        try {
            map.put("platform", "1")
            HttpUtil.getInstance().postJson(Config.VERSION_URL, map.toString(), Config.VERSION_CODE, "", getHandler())
            loadingDialog!! .show()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun checkPhoto(code: Int){
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE), code)
    }


    /**
     * Returns the installed versionCode, or 0 when the package lookup fails, so any positive
     * server version then counts as newer.
     */
    private fun packageCode(context: Context): Int {
        val packageManager = context.packageManager
        var packInfo: PackageInfo? = null
        var versionCode = 0
        try {
            packInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packInfo.versionCode
            return versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    private fun check() {
        // The success callback ignores its result string and builds the dialog from content and
        // filePath, which handler stored before calling check.
        builder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(Config.VERSION_URL)
                .request(object : RequestVersionListener {
                    override fun onRequestVersionSuccess(result: String): UIData? {
                        return createUIData()
                    }

                    override fun onRequestVersionFailure(message: String) {
                        log("message------------>$message")
                    }
                })
        // The APK is saved under the public Pictures directory in ALLEN/HiParty/, which is why
        // write permission is secured before the update check.
        builder!! .setDownloadAPKPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/ALLEN/HiParty/")
        // Cancelling the update leads to the same pager setup as the no-update path.
        builder!! .setOnCancelListener(object : OnCancelListener{
            override fun onCancel() {
                initPager()
            }
        })
        builder!! .executeMission(this)
        builder!! .setCustomVersionDialogListener(Apps.createCustomDialogTwo())
    }

    private fun createUIData(): UIData? {
        val uiData = UIData.create()
        uiData.setTitle("版本更新")
        // For example, a file value of "apk/app.apk" yields Config.IP immediately followed by
        // "apk/app.apk", with no separator added.
        uiData.setDownloadUrl(Config.IP + filePath)
        uiData.setContent(content)
        return uiData
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2345){
            // The size check guards the index-1 read; if either permission is denied, no update
            // check is made.
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                checkNew()
            }
        }else if(requestCode == 200){
            // For code 200, write permission is re-read, and the code either starts the check or
            // requests both permissions again under 2345.
            val write = ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (write == PackageManager.PERMISSION_GRANTED){
                checkNew()
            }else{
                checkPhoto(2345)
            }
        }
    }

    override fun initData() {
        initPager()
    }

    private fun initPager() {
        // The "position" extra picks the starting tab, defaulting to 0; values outside 0–3 check
        // no radio button but are still passed to currentItem.
        val position = intent.getIntExtra("position", 0)
        // initPager can run more than once (from initData and again from handler or the cancel
        // listener), so old views are cleared before a fresh adapter is attached.
        findViewById<NoScrollViewPager>(R.id.viewpager).removeAllViews()
        findViewById<NoScrollViewPager>(R.id.viewpager).removeAllViewsInLayout()
        log("ssssssssssssssssssssssss")
        adapter = MainPagerAdapter(supportFragmentManager, "")
        findViewById<NoScrollViewPager>(R.id.viewpager).adapter = adapter
        // With the four tab positions used here, a limit of 4 keeps every other tab page retained
        // while one is shown.
        findViewById<NoScrollViewPager>(R.id.viewpager).offscreenPageLimit = 4
        if (position == 0){
            (findViewById(R.id.bottom_main) as RadioButton).isChecked = true
        }else if (position == 3){
            (findViewById(R.id.bottom_person) as RadioButton).isChecked = true
        }else if (position == 1){
            (findViewById(R.id.bottom_practice) as RadioButton).isChecked = true
        }else if (position == 2){
            (findViewById(R.id.bottom_data) as RadioButton).isChecked = true
        }
        findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = position
        // Each button maps to a fixed page index, and each calls Apps.refresh; only the practice
        // tab switches with animation.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.bottom_practice -> {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(1, true)
                    Apps.refresh()
                }
                R.id.bottom_main -> {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(0, false)
                    Apps.refresh()
                }
                R.id.bottom_data -> {
                    Apps.refresh()
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(2, false)
                }
                R.id.bottom_person -> {
                    // An empty token opens LoginActivity, but the pager still moves to page 3
                    // underneath it.
                    if (Share.getToken(this) == ""){
                        val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                    }
                    Apps.refresh()
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(3, false)
                }
            }
        }
    }

    override fun handler(msg: Message) {
        // msg.obj is cast to String with no check, so the handler expects every message to carry a
        // String.
        var result = msg.obj as String
        if (msg.what == Config.VERSION_CODE){
            loadingDialog!! .dismiss()
            try {
                val json = JSONObject(result)
                // Only code 200 with data that is neither empty nor the text "null" reaches the
                // version comparison; every other reply builds the pager at once.
                if (json.optInt("code") == 200){
                    val data: String = json.optString("data")
                    if ("" != data && "null" != data){
                        val datas: JSONObject? = json.optJSONObject("data")
                        versionCode = datas!! .optInt("vsersion_code")
                        content = datas.optString("content")
                        filePath = datas.optString("file")
                        // For example, a server value of 5 against installed 4 opens the update
                        // flow, while 4 against 4 builds the pager.
                        if (versionCode > packageCode(this)){
                            check()
                        }else{
                            initPager()
                        }
                    } else {
                        initPager()
                    }
                } else {
                    initPager()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.action == KeyEvent.ACTION_DOWN) {
            // The first press shows the exit text plus the app label and stamps exitTime; a second
            // press within 2000 ms finishes all activities and kills the process.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort(ValuesUtils.getString(this@MainActivity, R.string.exit) + "" + applicationInfo.loadLabel(packageManager))
                exitTime = System.currentTimeMillis()
            } else {
                this.finish()
                AppManager.getInstance().finishAllActivity()
                Apps.getApps().onTerminate()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
            // Returning true consumes the back key, so the default back handling never finishes
            // this activity on the first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
