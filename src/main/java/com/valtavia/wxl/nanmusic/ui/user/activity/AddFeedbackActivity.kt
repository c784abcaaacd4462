/*
 * Collects a feedback report (a description, one to three uploaded images and a chosen category)
 * and posts it to the server. Every network call goes through HttpUtil with a request code and
 * this activity's handler, and each reply comes back to handler(), which branches on msg.what.
 * Images are picked with PictureSelector from the camera or gallery, asking for permissions first
 * when needed. onActivityResult starts one upload per picked file, and each successful reply adds
 * an id/url entry to collectList and redraws the thumbnail strip. The category list is fetched on
 * first use and kept in arrayList; choosing one sets cid, and submit validates before sending.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.ui.user.adapter.ReasonAdapter
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumEditView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import org.json.JSONObject

class AddFeedbackActivity : ProActivity() {
    /**
     * Index set by the thumbnail delete and add-tile click handlers; the delete handler uses it to
     * pick which collectList entry to remove.
     */
    var position: Int = 0
    /**
     * Holds whichever dialog is current, the category list or the photo-source choice; both
     * builders overwrite it, and their click handlers dismiss through it.
     */
    var dialog_tips: Dialog? = null
    /**
     * Rebuilt from collectList ids on every submit tap, so it never carries ids of deleted images.
     */
    var images: String = ""
    var content: String = ""
    /**
     * Feedback categories from the server; while it is empty, tapping the category row fetches
     * instead of opening the picker.
     */
    val arrayList: ArrayList<MessageInfo> = ArrayList()
    /**
     * Id of the chosen category; an empty value blocks submission.
     */
    var cid: String = ""

    var list: String = ""
    /**
     * Uploaded images in display order, each holding the server id (sent on submit) and the url
     * (used for the thumbnail).
     */
    var collectList = ArrayList<MessageInfo>()
    // Uploads still waiting for their reply; the loading dialog stays up until the last one.
    var uploading = 0
    /**
     * msg.obj is taken as the reply body string for every code; a code other than 200 gives a
     * retry toast for uploads, while category and submit replies only close the loading dialog.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        if (msg.what == Config.UPLOAD_CODE) {
            // The count drops before parsing, so a failed upload still counts down; picking two
            // images sets it to 2, the first reply leaves the dialog up and the second dismisses
            // it.
            if (--uploading == 0) loadingDialog!!.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                val dataObj = json.optJSONObject("data")
                val id = dataObj.optString("id")
                val url = dataObj.optString("url")
                val messageInfo = MessageInfo()
                messageInfo.imgurl = url
                messageInfo.id = id
                collectList.add(messageInfo)
                updatePic()
            } else {
                showToastShort("请重新上传")
            }
        } else if (msg.what == Config.FEEDBACK_TYPE_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                val dataStr = json.optString("data")
                // Gson fills a list of MessageInfo from the data array; it is appended to
                // arrayList, which is only fetched while empty, and the picker opens at once so
                // the first tap fetches and shows in one step.
                val types: ArrayList<MessageInfo> =
                    gson!!.fromJson(dataStr, object : TypeToken<ArrayList<MessageInfo>?>() {}.type)
                arrayList.addAll(types)
                dialogReason()

            }
        } else if (msg.what == Config.FEEDBACK_SUBMIT_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                showToastShort(json.optString("msg"))
                // The page closes only on success; otherwise the typed text and images stay for
                // another try.
                finish()
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_feedback
    }

    override fun initView() {
        titleBar!!.setTitle("意见反馈")
        setStatusBar(R.color.white)
    }

    override fun initData() {
        // collectList starts empty, so the strip begins with just the add tile; updatePic replaces
        // it once images arrive.
        initAdapter()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_feedback_my).setOnClickListener {
            // The handler proceeds only when Utils.isFastClick() returns true.
            if (Utils.isFastClick()) {
                val intent = Intent(this, FeedbackActivity::class.java)
                startActivity(intent)
            }
        }
        findViewById<RelativeLayout>(R.id.relative_feedback_type).setOnClickListener {
            if (Utils.isFastClick()) {
                if (arrayList.size > 0) {
                    dialogReason()
                } else {
                    getInfo()

                }
            }
        }
        findViewById<MediumTextView>(R.id.text_submit).setOnClickListener {
            content = findViewById<MediumEditView>(R.id.edit_feedback_content).text.toString()
            // Images are reset first so repeated taps do not append ids twice; ids "12" and "15"
            // become "12,15".
            images = ""
            // Join the uploaded image ids as a comma-separated list
            for (i in collectList.indices) {
                if (images == "") {
                    images = collectList[i].id!!
                } else {
                    images = images + "," + collectList[i].id
                }
            }
            // Checks run in order and only the first failure is shown; a four-character
            // description fails the length check even with images and a category set.
            if (content == "") {
                showToastShort("问题描述不能为空")
            } else if (content.length < 5) {
                showToastShort("问题描述不能低于5个字")
            } else if (images == "") {
                showToastShort("请上传图片")
            } else if (cid == "") {
                showToastShort("请选择反馈事项")
            } else {
                submitInfo()
            }
        }
    }

    private fun submitInfo() {
        // The request sends the token, comma-joined image ids, description and category id; the
        // reply arrives as FEEDBACK_SUBMIT_CODE.
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("images", images)
        jsonObject.put("content", content)
        jsonObject.put("cid", cid)
        HttpUtil.getInstance()
            .postJson(Config.FEEDBACK_SUBMIT_URL, jsonObject.toString(), Config.FEEDBACK_SUBMIT_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Fetches categories; the handler fills arrayList and then opens the picker.
     */
    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.FEEDBACK_TYPE_URL, jsonObject.toString(), Config.FEEDBACK_TYPE_CODE, "", handler)
        loadingDialog!!.show()

    }

    /**
     * Builds a new dialog on each call, so the adapter is created fresh over arrayList every time.
     */
    private fun dialogReason() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_list, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The custom layout is set after show(), once AlertDialog has installed its own content,
        // so it is not replaced.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        val wm = windowManager
        val d = wm.defaultDisplay
        val params = dialog_tips!!.window!!.attributes
        // Full display width and a y offset of the display height place the dialog along the
        // bottom edge.
        params.width = d.width
        params.y = d.height
        dialog_tips!!.window!!.attributes = params

        val recycler = view.findViewById<RecyclerView>(R.id.recycler_rank)
        recycler.layoutManager = LinearLayoutManager(this)
        val adapter = ReasonAdapter(this, arrayList)
        view.findViewById<RecyclerView>(R.id.recycler_rank).adapter = adapter
        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Choosing a row stores its id for submission, shows its title on the page and
                // closes the list.
                cid = arrayList[position].id!!
                findViewById<MediumTextView>(R.id.text_after_type).text=arrayList[position].title
                adapter.notifyDataSetChanged()
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * Redraws the whole strip from collectList, one tile per image, with the add tile appended
     * after them.
     */
    private fun updatePic() {

        findViewById<FlexboxLayout>(R.id.hotSearch).removeAllViews()
        for (i in collectList.indices) {
            val inflater = LayoutInflater.from(context)
            val itemView = inflater.inflate(R.layout.item_published_grida, null)
            val imageView = itemView.findViewById<ImageView>(R.id.item_grida_image)
            val imageDelete = itemView.findViewById<ImageView>(R.id.item_grida_delete)
            ImageUtil.getInstance().loadRoundCircleImage(context, imageView, collectList[i].imgurl)
            // Each delete icon carries its list index; after a removal the strip is rebuilt, so
            // indices are reassigned. With three images, deleting index 1 removes the middle one
            // and brings the add tile back.
            imageDelete.tag = i
            imageDelete.setOnClickListener { view ->
                position = view.tag as Int
                collectList.removeAt(position)
                updatePic()
            }
            findViewById<FlexboxLayout>(R.id.hotSearch).addView(itemView)
        }
        // The counter shows the current count out of three, for example 上传图片（2/3）.
        findViewById<MediumTextView>(R.id.text_image).text = "上传图片（" + collectList.size + "/3）"
        // Append the "add image" tile while fewer than three images are attached
        if (collectList.size < 3) {
            val inflater = LayoutInflater.from(context)
            val itemView = inflater.inflate(R.layout.item_published_grida, null)
            val imageView = itemView.findViewById<ImageView>(R.id.item_grida_image)
            val imageDelete = itemView.findViewById<ImageView>(R.id.item_grida_delete)
            // This tile opens the photo-source dialog; the gallery and camera buttons there check
            // their own permissions before opening.
            itemView.tag = position
            imageView.tag = collectList.size - 1
            imageView.setOnClickListener { view ->
                position = view.tag as Int
                checkPhotoPermission()
                dialogPhoto()
            }
            imageView.setImageResource(R.drawable.add_image)
            imageDelete.visibility = View.GONE
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            findViewById<FlexboxLayout>(R.id.hotSearch).addView(itemView)
        }
    }

    /**
     * Builds the same add tile as updatePic for the initial, empty state.
     */
    private fun initAdapter() {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_published_grida, null)
        val imageView = itemView.findViewById<ImageView>(R.id.item_grida_image)
        val imageDelete = itemView.findViewById<ImageView>(R.id.item_grida_delete)
        itemView.tag = position
        imageView.tag = collectList.size - 1
        imageView.setOnClickListener { view ->
            position = view.tag as Int
            checkPhotoPermission()
            dialogPhoto()
        }
        imageView.setImageResource(R.drawable.add_image)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageDelete.visibility = View.GONE
        findViewById<FlexboxLayout>(R.id.hotSearch).addView(itemView)
    }

    /**
     * Offers camera, gallery or cancel; each button closes the dialog after acting.
     */
    private fun dialogPhoto() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_photo, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        val wm = windowManager
        val d = wm.defaultDisplay
        val params = dialog_tips!!.window!!.attributes

        params.width = d.width
        params.y = d.height
        dialog_tips!!.window!!.attributes = params

        dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo).setOnClickListener {
            // Without camera permission, camera and storage access are requested under
            // CAMERA_PERMISSION_CODE, and onRequestPermissionsResult opens the camera if all are
            // granted.
            if (checkCameraPermission()) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())

                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)

            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CustomPop.CAMERA_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img).setOnClickListener {
            if (checkPhotoPermission()) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .maxSelectNum(3 - collectList.size)
                    .previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)


            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    CustomPop.PHOTO_PERMISSION_CODE
                )
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * The pending action resumes only when every requested permission was granted, three for the
     * camera request and two for the gallery one; any denial leaves the page unchanged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The size check comes first so a short result array cannot be indexed past its end.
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
                    .maxSelectNum(3 - collectList.size)
                    .previewImage(false)
                    .selectionMode(PictureConfig.MULTIPLE)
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

    /**
     * Runs for both camera and gallery picks, since both use CHOOSE_REQUEST.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val list = PictureSelector.obtainMultipleResult(data)
            // The whole batch is added to the counter before any request is sent, so the handler
            // reaches zero only after the last reply.
            uploading += list.size
            for (i in list.indices) {
                // compressPath is uploaded because both pickers request compression; each file
                // gets its own request and reply.
                HttpUtil.getInstance().postImageOneNoProgress(
                    Config.UPLOAD_IMAGE_URL, list[i].compressPath,
                    Config.UPLOAD_CODE, handler
                )
            }
            loadingDialog!!.show()
        }
    }
}
