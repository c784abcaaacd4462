/*
 * Collects a teacher application made of a name, a mobile number, three uploaded pictures and an
 * agreement toggle, then posts it to the server. Tapping a picture slot records which slot is
 * active in image_type and opens a bottom dialog. That dialog starts the PictureSelector camera or
 * gallery, asking for permissions first when they are missing. onActivityResult uploads the
 * compressed file, and handler stores the returned id in the icon field that matches image_type
 * and shows the picture. The submit button checks every field and calls postApply, and the
 * activity finishes when the server replies with code 200.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Message
import android.util.Log

import androidx.core.app.ActivityCompat

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.ui.login.WebViewActivity
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import kotlinx.android.synthetic.main.ui_teacher_apply.*

import org.json.JSONObject

class TeacherApplyActivity : ProActivity(){
    /**
     * Slot that the next uploaded picture fills: 1 is image_ren/icon1, 2 is image_guo/icon2, and
     * any other value is image_zi/icon3. A slot click sets it, and handler reads it when the
     * upload reply arrives.
     */
    private var image_type = 0
    /**
     * Server ids of the uploaded pictures. A value of 0 means nothing has been uploaded yet, and
     * submit is refused while any of the three is 0.
     */
    private var icon1 = 0
    private var icon2 = 0
    private var icon3 = 0
    /*** 申请相关参数 */
    private var xieyi_status = 0

    /**
     * Read from the input fields only when submit is tapped, then sent by postApply.
     */
    var name = ""
    var mobile = ""

    /**
     * Replaced by a new dialog each time dialogPhoto runs, and the dialog's own listeners dismiss
     * it through this field.
     */
    private var dialog_tips: Dialog? = null

    override fun initData() {
        titleBar!!.setTitle("提交申请")
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        image_ren.setOnClickListener{
            setImage_type(1)
            dialogPhoto()
        }
        image_guo.setOnClickListener{
            setImage_type(2)
            dialogPhoto()
        }
        image_zi.setOnClickListener{
            setImage_type(3)
            dialogPhoto()
        }

        // Any value other than 1 counts as unchecked, so a tap from 0 sets it to 1 with the
        // pay_yes icon.
        image_xieyi.setOnClickListener{
            if (getXieyi_status() == 1){
                setXieyi_status(0)
                image_xieyi.setImageResource(R.drawable.pay_not)
            }else{
                setXieyi_status(1)
                image_xieyi.setImageResource(R.drawable.pay_yes)
            }

        }

        text_xieyi.setOnClickListener{
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type","3")
            startActivity(intent)
        }

        // Checks run in order: name, mobile, icon1, icon2, icon3, then agreement. The first
        // failure shows a toast and returns, so postApply runs only when all six pass.
        text_teacher_apply.setOnClickListener{
            name = text_apply_name.text.toString()
            mobile = text_apply_mobile.text.toString()
            // Only an exact empty string is rejected, so input made only of spaces passes.
            if (name == ""){
                showToastShort("请输入真实姓名")
                return@setOnClickListener
            }
            if (mobile == ""){
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            if (getIcon1() == 0){
                showToastShort("请上传人像面")
                return@setOnClickListener
            }
            if (getIcon2() == 0){
                showToastShort("请上传国徽面")
                return@setOnClickListener
            }
            if (getIcon3() == 0){
                showToastShort("请上传教师资格证")
                return@setOnClickListener
            }
            if (getXieyi_status() == 0){
                showToastShort("请同意教师申请协议")
                return@setOnClickListener
            }
            postApply()

        }
    }

    /**
     * Sends token and pid as JSON, and the reply comes back to handler tagged USER_INFO_CODE.
     */
    private fun getInfo() {
        val `object` = JSONObject()
        `object`.put("token", Share.getToken(this))
        `object`.put("pid",Share.getType(this))
        HttpUtil.getInstance().postJson(Config.USER_INFO_URL, `object`.toString(), Config.USER_INFO_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_teacher_apply
    }

    /**
     * Every HttpUtil request in this screen replies here, with msg.obj cast to a String holding
     * JSON and msg.what holding the request code passed to postJson or postImageOneNoProgress.
     */
    override fun handler(msg: Message) {
        val  data = msg.obj as String
        when(msg.what){
            Config.UPLOAD_CODE->{
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(data)
                if (jsonObject.optInt("code")==200){
                    // optInt gives 0 when "id" is missing, so a reply without an id leaves the
                    // slot still counted as empty by the submit check.
                    val json = jsonObject.optJSONObject("data")!!
                    val url = json.optString("url")
                    // The slot is taken from image_type when the reply arrives, not when the
                    // upload starts.
                    when(image_type){
                        1 ->{
                            setIcon1(json.optInt("id"))
                            ImageUtil.getInstance().loadRoundCircleImage(this,image_ren,url)
                        }
                        2 ->{
                            setIcon2(json.optInt("id"))
                            ImageUtil.getInstance().loadRoundCircleImage(this,image_guo,url)
                        }
                        else ->{
                            setIcon3(json.optInt("id"))
                            ImageUtil.getInstance().loadRoundCircleImage(this,image_zi,url)
                        }
                    }
                }else{
                    // The slot keeps any id it held before, and the user must pick a picture
                    // again.
                    showToastShort("请重新上传")
                }
            }
            Config.ADD_TEACHER_CODE->{
                loadingDialog!!.dismiss()
                val  jsonObject = JSONObject(data)
                // On any code other than 200 the loading dialog is closed and the form stays open
                // with no message.
                if (jsonObject.optInt("code") == 200){
                    finish()
                }
            }
        }
    }

    /**
     * Sends the three picture ids together with the token, name and mobile. The loading dialog
     * shown here is dismissed in the ADD_TEACHER_CODE branch of handler.
     */
    private fun postApply() {
        val  `object` = JSONObject()
        `object`.put("token",Share.getToken(this))
        `object`.put("name",name)
        `object`.put("mobile",mobile)
        `object`.put("icon3",icon3)
        `object`.put("icon2",icon2)
        `object`.put("icon1",icon1)
        HttpUtil.getInstance().postJson(Config.ADD_TEACHER_URL,`object`.toString(),Config.ADD_TEACHER_CODE,"",handler)
        loadingDialog!!.show()
    }

    fun getXieyi_status(): Int {
        return xieyi_status
    }

    fun setXieyi_status(xieyi_status: Int) {
        this.xieyi_status = xieyi_status
    }

    fun getImage_type(): Int {
        return image_type
    }

    fun setImage_type(image_type: Int) {
        this.image_type = image_type
    }

    fun getIcon1(): Int {
        return icon1
    }

    fun setIcon1(icon1: Int) {
        this.icon1 = icon1
    }

    fun getIcon2(): Int {
        return icon2
    }

    fun setIcon2(icon2: Int) {
        this.icon2 = icon2
    }

    fun getIcon3(): Int {
        return icon3
    }

    fun setIcon3(icon3: Int) {
        this.icon3 = icon3
    }

    /**
     * Builds a full-width dialog with three actions: camera, gallery and cancel. Both picker
     * actions end in onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    private fun dialogPhoto() {
        val v = layoutInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // show() runs before setContentView because an AlertDialog sets up its own content when
        // first shown, which would replace a view set earlier.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(v)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val manager = getWindowManager()
        val defaultDisplay = manager.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        params.width = defaultDisplay.width
        // Shifting the window down by the full display height pushes it to the lower edge of the
        // screen.
        params.y = defaultDisplay.height//距离顶部高度
        dialog_tips!!.window!!.attributes = params

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // The camera needs CAMERA plus both storage permissions. If any is missing, all three
            // are requested and onRequestPermissionsResult opens the camera once they are granted.
            if (checkCameraPermission()) {
                PictureSelector.create(this )
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE),CustomPop.CAMERA_PERMISSION_CODE)
            }
            // The dialog closes in both branches, even when only a permission request was started.
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            // Gallery picks use single selection with compression on, so onActivityResult can read
            // compressPath from the first result.
            if (checkPhotoPermission()) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .previewImage(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)// 是否裁剪
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE),CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Relaunches the picker that was blocked, with the same settings as dialogPhoto. The size
     * checks guard against a short or empty grantResults array, which Android returns when the
     * request is interrupted, and any denial leaves the screen as it was.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .previewImage(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)// 是否裁剪
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    /**
     * A cancelled pick returns a result code other than RESULT_OK and uploads nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            Log.i("dev", "path---------->" + selectList.size)
            // Uploads the first selected file by its compressed path, which exists because
            // compress(true) is set. The reply reaches handler as UPLOAD_CODE.
            HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL,
                    selectList[0].compressPath,
                    Config.UPLOAD_CODE, handler)
            loadingDialog!!.show()
        }
    }

}
