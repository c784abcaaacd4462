/*
 * Loads the signed-in user's profile from the server, shows it, and lets the user change the
 * nickname, sex, avatar, birthday and address. Each change is sent back at once. Every request
 * goes through HttpUtil with a request code and this activity's handler, and handler() dispatches
 * on msg.what to fill views, store results or start a further request. The fields head_icon,
 * nickname, sex, birthday and address are shared state: the USER_INFO_CODE reply fills them, each
 * editor overwrites one, and editInfo() posts all five. The address tree is fetched on the first
 * address tap and reused while provinceItems is non-empty.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Message
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AddressInfoPO
import com.valtavia.wxl.nanmusic.info.PCACodePO
import com.valtavia.wxl.nanmusic.info.UserInfo
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.datatime.DatePickerDialog
import com.valtavia.wxl.nanmusic.weight.datatime.DateUtil
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.TimeUtils
import com.wt.weiutils.weight.CustomPop

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

class EditInfoActivity : ProActivity() {
    /**
     * Assigned only when the ALL_ADDRESS_CODE reply succeeds. showAddressPicker reads it to decide
     * whether the chosen city has a third level.
     */
    lateinit var pcaCodeList: List<PCACodePO>
    /**
     * Assigned from the USER_INFO_CODE reply.
     */
    lateinit var info: UserInfo
    /**
     * Shared by the sex, nickname and photo dialogs. Each opener replaces it, and the listeners
     * read the field rather than a local, so they act on whichever of these dialogs was created
     * last.
     */
    private var dialog_tips: Dialog? = null
    var dateDialog: Dialog? = null
    /**
     * Set when an address tap has to fetch the tree first, so that the ALL_ADDRESS_CODE reply
     * opens the picker as soon as the lists are built.
     */
    var flag=false
    override fun setContentView() = R.layout.ui_edit
    /**
     * These three lists run in parallel with pcaCodeList: provinceItems[i] is province i,
     * cityItems[i][j] is city j of that province, and areaItems[i][j][k] is area k of that city.
     * The picker's option indexes depend on this alignment.
     */
    var provinceItems = mutableListOf<AddressInfoPO>()
    var cityItems = mutableListOf<MutableList<AddressInfoPO>>()
    var areaItems = mutableListOf<MutableList<MutableList<AddressInfoPO>>>()
    override fun initView() {
    }
    /**
     * Current profile values. editInfo() always sends all five, so a single edit also resends
     * whatever the other four hold at that moment.
     */
    var head_icon=""
    var nickname=""
    var sex=""
    var birthday=""
    var address=""
    var status="0"
    /**
     * Sets the title and status bar, then requests the profile. The views are filled only when the
     * USER_INFO_CODE reply arrives.
     */
    override fun initData() {
        getTitleBar()!!.title="个人信息"
        setStatusBar(R.color.white)
        loadInfo()
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initListener() {
        findViewById<MediumTextView>(R.id.edit_info_name).setOnClickListener {
            dialogNick()
        }
        findViewById<RelativeLayout>(R.id.relative_edit_sex).setOnClickListener {
            dialogSex()
        }
        findViewById<RelativeLayout>(R.id.relative_edit_head).setOnClickListener {
            dialogPhoto()
        }
        findViewById<RelativeLayout>(R.id.relative_edit_address).setOnClickListener {
           // The address tap is passed through Utils.isFastClick. If the cached tree is non-empty,
           // the picker opens directly.
           if (Utils.isFastClick()){
               if (provinceItems.size>0){
                   showAddressPicker(provinceItems,cityItems, areaItems)
               }else{
                   // The flag must be set before the request, so the reply handler knows to open
                   // the picker once the lists are built.
                   flag=true
                   getCity()
               }
           }
        }
        findViewById<RelativeLayout>(R.id.relative_edit_birthday).setOnClickListener {
            // The date picker always starts from the fixed date 1990-01-01, not the stored
            // birthday. showDateDialog reads elements 0, 1 and 2 of the list as year, month and
            // day.
            showDateDialog(DateUtil.getDateForString("1990-01-01"))
        }
    }

    /**
     * Posts only the token. The reply comes back under ALL_ADDRESS_CODE, whose handler dismisses
     * the loading dialog shown here and builds the three picker lists.
     */
    private fun getCity() {
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ALL_ADDRESS_URL, jsonObject.toString(), Config.ALL_ADDRESS_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Posts the token and the value from Share.getType as pid. The reply under USER_INFO_CODE
     * fills the views and seeds the five profile fields.
     */
    private fun loadInfo() {
        var jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid",Share.getType(this))
        HttpUtil.getInstance().postJson(Config.USER_INFO_URL, jsonObject.toString(), Config.USER_INFO_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    /**
     * Sends the complete profile with the token. Callers must set their own field before calling,
     * because this method reads the fields at call time. The reply under USER_EDIT_CODE dismisses
     * the loading dialog.
     */
    private fun editInfo() {
        var jsonObject = JSONObject()
        jsonObject.put("head_icon",head_icon)
        jsonObject.put("sex",sex)
        jsonObject.put("username",nickname)
        jsonObject.put("birthday",birthday)
        jsonObject.put("address",address)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.USER_EDIT_URL, jsonObject.toString(), Config.USER_EDIT_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    /**
     * 性别
     */
    private fun dialogSex() {
        val layout = layoutInflater.inflate(R.layout.dialog_edit_sex, null)
        // show() runs before setContentView, so the inflated layout replaces the content the
        // AlertDialog builds when first shown.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dm = windowManager.defaultDisplay // 为获取屏幕宽、高
        val p = dialog_tips!!.window!!.attributes // 获取对话框当前的参数值
        // The division comes first in integer arithmetic. For example, a 1080-pixel width gives
        // 1080 / 5 = 216, then 216 * 4 = 864, which is 80%.
        p.width = dm.width / 5 * 4 // 宽度为屏幕80%
        dialog_tips!!.window!!.attributes = p // 设置生效
        // The check marks mirror the current sex. When it is empty, neither image is changed and
        // both keep the layout's defaults.
        if (sex=="男"){
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_man).setImageResource(R.drawable.choose_yes)
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_woman).setImageResource(R.drawable.choose_not)
        }else if (sex=="女"){
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_man).setImageResource(R.drawable.choose_not)
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_woman).setImageResource(R.drawable.choose_yes)
        }
        dialog_tips!!.findViewById<LinearLayout>(R.id.linear_edit_man).setOnClickListener {
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_man).setImageResource(R.drawable.choose_yes)
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_woman).setImageResource(R.drawable.choose_not)
            // Choosing an option updates the field and the on-screen label right away, but nothing
            // is sent until save is tapped. The field keeps the new value even if the dialog is
            // closed without saving.
            sex="男"
            findViewById<MediumTextView>(R.id.text_info_sex).setText(sex)
        }
        dialog_tips!!.findViewById<LinearLayout>(R.id.linear_edit_woman).setOnClickListener {
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_man).setImageResource(R.drawable.choose_not)
            dialog_tips!!.findViewById<ImageView>(R.id.image_edit_woman).setImageResource(R.drawable.choose_yes)
            sex="女"
            findViewById<MediumTextView>(R.id.text_info_sex).setText(sex)
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_sex_save).setOnClickListener {
            // An empty value blocks saving. When the value passes, the save goes through
            // Utils.isFastClick before the dialog is dismissed and the profile is posted.
            if (sex==""){
                showToastShort("请选择性别")
                return@setOnClickListener
            }
            if (Utils.isFastClick()){
                dialog_tips!!.dismiss()
                editInfo()
            }
        }
    }

    /**
     * 编辑昵称
     */
    private fun dialogNick() {
        val layout = layoutInflater.inflate(R.layout.dialog_nickname, null)
        val builder = android.app.AlertDialog.Builder(this)
        builder.setView(EditText(this))
        dialog_tips = builder.create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Follows the same show-then-setContentView order as the sex dialog.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dm = windowManager.defaultDisplay
        val p = dialog_tips!!.window!!.attributes
        p.width = dm.width / 5 * 4
        dialog_tips!!.window!!.attributes = p
        //修改用户信息
        layout.findViewById<EditText>(R.id.edit_user_name).setText(nickname)
        layout.findViewById<MediumTextView>(R.id.text_username_save).setOnClickListener {
            // Reads the typed text into the field first. An empty result is rejected with a toast,
            // and the dialog stays open.
            nickname = layout.findViewById<EditText>(R.id.edit_user_name).text.toString()
            if (nickname==""){
                showToastShort("用户昵称不能为空")
                return@setOnClickListener
            }
            if (Utils.isFastClick()) {
                // The screen label is updated before the request is sent, so it shows the new name
                // whatever the server reply.
                findViewById<MediumTextView>(R.id.edit_info_name).setText(nickname)
                dialog_tips!!.dismiss()
                editInfo()
            }
        }
        // Any touch on the dialog's decor view hides the soft keyboard and closes the dialog.
        // Returning true consumes the event.
        dialog_tips!!.window!!.decorView.setOnTouchListener { v, event ->
            val imm = dialog_tips!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(dialog_tips!!.window!!.decorView.windowToken, 0)
            dialog_tips!!.dismiss()
            true
        }
    }


    /**
     * 调用照相机或相册
     */
    private fun dialogPhoto() {
        status="0"
        val layout = layoutInflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layout)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dm = windowManager.defaultDisplay // 为获取屏幕宽、高
        val p = dialog_tips!!.window!!.attributes // 获取对话框当前的参数值
        // The photo sheet spans the full screen width, with its y offset set to the screen height.
        p.width = dm.width // 宽度为屏幕宽
        p.y = dm.height
        dialog_tips!!.window!!.attributes = p // 设置生效
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // The camera needs a permission check. Without permission, three permissions are
            // requested and onRequestPermissionsResult opens the camera if all are granted. The
            // dialog is dismissed in both cases.
            if (checkCameraPermission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            // The gallery follows the same pattern with two permissions and the same request code,
            // so onActivityResult handles a camera or a gallery result alike.
            if (checkPhotoPermission()) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .previewImage(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * 地址选择弹窗
     */
    private fun showAddressPicker(provinceItems: MutableList<AddressInfoPO>, cityItems: MutableList<MutableList<AddressInfoPO>>, areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>>) {
        // The listener receives one index per picker column. Those indexes are used below to build
        // the address string, which is saved at once.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            log("options1====================>$options1")
            log("options2====================>$options2")
            log("pcaCodeList====================>" +pcaCodeList.size)
            // These lines only log the chosen indexes and list sizes.
            log("two_list====================>" +pcaCodeList.get(options1).two_list.size)
            // pcaCodeList decides whether the chosen city has a third level. If three_list is
            // empty, the address is just province plus city and options3 is never read.
            if (pcaCodeList.get(options1).two_list.get(options2).three_list.size>0){
                // options1/options2/options3 index provinceItems, cityItems and areaItems directly.
                // This works because those lists were built in the same order as pcaCodeList.
                address=provinceItems.get(options1).pickerViewText+cityItems.get(options1).get(options2).pickerViewText+areaItems.get(options1).get(options2).get(options3).pickerViewText
            }else{
                // The names are joined with no separator. For example, province "A" and city "B"
                // give "AB", and with area "C" the other branch gives "ABC".
                address=provinceItems.get(options1).pickerViewText+cityItems.get(options1).get(options2).pickerViewText
            }
            findViewById<MediumTextView>(R.id.text_edit_address).setText(address)
            // The address is shown and sent immediately, with no separate save step.
            editInfo()
        }).setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.parseColor("#70CAA3")) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<Any>()
        // The typed lists are cast to the Any-typed lists that build<Any>() expects. The three
        // levels must stay aligned, as the handler builds them.
        pvOptions.setPicker(provinceItems as MutableList<Any>?, cityItems as MutableList<MutableList<Any>>?, areaItems as MutableList<MutableList<MutableList<Any>>>?)//三级选择器
        if (!pvOptions.isShowing) {
            pvOptions.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The camera route needs all three grants. The size check stops the indexing from
            // going out of range, and if any permission is denied nothing happens.
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // The gallery route needs the two storage grants and uses the same picker options as
            // dialogPhoto.
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .previewImage(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful CHOOSE_REQUEST result is handled. The first selected item's
        // compressPath is uploaded, since both launches set compress(true). The reply comes back
        // under UPLOAD_CODE.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            Log.i("picker", "path---------->" + selectList.size)
            HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[0].compressPath, Config.UPLOAD_CODE, getHandler())

            getLoadingDialog()!!.show()
        }
    }

    private fun showDateDialog(date: List<Int>) {
        val builder = DatePickerDialog.Builder(this)
        builder.setOnDateSelectedListener(object : DatePickerDialog.OnDateSelectedListener {
            override fun onDateSelected(date: IntArray) {
                // Builds a zero-padded yyyy-MM-dd string. For example, [1995, 3, 7] gives
                // "1995-03-07", while a month of 12 is left as "12".
                val s = date[0].toString() + "-" + (if (date[1] > 9) date[1].toString() else "0" + date[1]) + "-" + if (date[2] > 9) date[2].toString() else "0" + date[2]
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                try {
                    val date: Date = sdf.parse(s)
                    // Today is formatted and parsed again, which drops the time of day so the
                    // comparison is by date only.
                    val currTime = sdf.parse(TimeUtils.longTimeToString(System.currentTimeMillis() / 1000, "yyyy-MM-dd"))
                    // The check is strictly greater, so today's date is rejected with the toast
                    // and only past dates are saved.
                    if (currTime.getTime() > date.getTime()) {
                        findViewById<MediumTextView>(R.id.text_edit_birthday).setText(s)
                        birthday=s
                        editInfo()
                    } else {
                        showToastShort("生日不能大于当前时间")
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }

            override fun onCancel() {}
        }).setSelectYear(date[0] - 1).setSelectMonth(date[1] - 1).setSelectDay(date[2] - 1)
        // The upper bounds come from today's year, month and day.
        builder.setMaxYear(DateUtil.getYear()) //设置日期最大范围
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1)) //设置月份最大范围
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2)) //设置天最大范围
        dateDialog = builder.create()
        dateDialog!!.show()
    }
    override fun handler(msg: Message) {
        // Every reply is cast to String before dispatch, so each branch parses the same text as
        // JSON.
        var data=msg.obj as String
        when (msg.what) {
            Config.UPLOAD_CODE -> {
                getLoadingDialog()!!.dismiss()
                var jsonObject=JSONObject(data)
                // A code of 200 takes the success branch. The returned id becomes head_icon, the
                // url is shown as a circle image, and editInfo() then saves the profile with the
                // new id.
                if (jsonObject.optInt("code")==200){
                    val image=jsonObject.optJSONObject("data")!!
                    head_icon=image.optString("id")
                    var url=image.optString("url")
                    ImageUtil.getInstance().loadCircleImage(this,findViewById<ImageView>(R.id.image_head),url)
                    editInfo()
                }else{
                    showToastShort("请重新上传")
                }
            }
            Config.USER_INFO_CODE -> {
                getLoadingDialog()!!.dismiss()
                var jsonObject=JSONObject(data)
                if (jsonObject.optInt("code")==200){
                    var data=jsonObject.optString("data")
                    // An empty-string myclass is rewritten to JSON null before Gson parses the
                    // data. The match needs the preceding comma, so it applies only when myclass
                    // is not the first key.
                    if (data.contains(",\"myclass\":\"\"")){
                        data=data.replace("\"myclass\":\"\"","\"myclass\":null")
                    }
                    info=gson!!.fromJson(data,UserInfo::class.java)
                    if (info.username==""){
                        findViewById<MediumTextView>(R.id.edit_info_name).setHint("输入昵称")
                    }else{
                        findViewById<MediumTextView>(R.id.edit_info_name).setText(info.username)
                    }
                    ImageUtil.getInstance().loadCircleImage(getContext(),findViewById<ImageView>(R.id.image_head), info.head_icon_path)
                    if (info.sex==""){
                        findViewById<MediumTextView>(R.id.text_info_sex).setText("请选择")
                    }else{
                        findViewById<MediumTextView>(R.id.text_info_sex).setText(info.sex)
                    }
                    // A birthday containing "0000" is treated as unset and shows the hint instead.
                    if (info.birthday.contains("0000")){
                        findViewById<MediumTextView>(R.id.text_edit_birthday).hint="请选择出生日期"
                    }else{
                        findViewById<MediumTextView>(R.id.text_edit_birthday).setText(info.birthday)
                    }
                    if (info.address==""){
                        findViewById<MediumTextView>(R.id.text_edit_address).setText("选择所在城市")
                    }else{
                        findViewById<MediumTextView>(R.id.text_edit_address).setText(info.address)
                    }
                    // Seeds the shared fields so that later edits resend the loaded values.
                    // head_icon comes from info.head_icon, not from the path used for display.
                    head_icon= info.head_icon.toString()
                    nickname=info.username
                    birthday=info.birthday
                    sex=info.sex
                    address=info.address
                }
            }
            Config.USER_EDIT_CODE -> {
                getLoadingDialog()!!.dismiss()
                var jsonObject=JSONObject(data)
                // Only success shows a toast. Any other code just closes the loading dialog.
                if (jsonObject.optInt("code")==200){
                    showToastShort("保存成功")
                }
            }
            Config.ALL_ADDRESS_CODE -> {
                var jsonObject=JSONObject(data)
                val code=jsonObject.optInt("code")
                getLoadingDialog()!!.dismiss()
                if (code==200){
                    data=jsonObject.optString("data")
                    // A TypeToken is needed because Gson cannot infer the element type of a
                    // generic List from a plain class.
                    pcaCodeList = Gson().fromJson(data, object : TypeToken<List<PCACodePO>?>() {}.type)
                    // Walks the tree once and appends to the cached lists. For example, a province
                    // P with city C0 (areas a and b) and city C1 (no areas) adds P, then [C0, C1],
                    // then [[a, b], []].
                    for (index in 0 until pcaCodeList.size) {
                        var options2Items: MutableList<AddressInfoPO> = ArrayList()
                        var options3Items: MutableList<MutableList<AddressInfoPO>> = java.util.ArrayList()
                        for (j in 0 until pcaCodeList[index].two_list.size) {
                            options2Items.add(AddressInfoPO(pcaCodeList[index].two_list[j].id, pcaCodeList[index].two_list[j].title))
                            val areaList: MutableList<AddressInfoPO> = java.util.ArrayList()
                            for (c in 0 until pcaCodeList[index].two_list[j].three_list.size) {
                                areaList.add(pcaCodeList[index].two_list[j].three_list[c])
                            }
                            options3Items.add(areaList)
                        }
                        // The province is added after its cities and areas are built, so index i
                        // is the same in all three lists.
                        provinceItems.add(AddressInfoPO(pcaCodeList[index].id, pcaCodeList[index].title))
                        cityItems.add(options2Items)
                        areaItems.add(options3Items)
                    }
                    // Opens the picker only when an address tap started this fetch.
                    if (flag){
                        showAddressPicker(provinceItems,cityItems,areaItems)
                    }
                }
            }
        }
    }
}
