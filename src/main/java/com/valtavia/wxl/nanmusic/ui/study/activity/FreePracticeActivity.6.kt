package com.valtavia.wxl.nanmusic.ui.study.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.ImageUtil
import org.json.JSONArray

class FreePracticeActivity : ProActivity() {

    ////一些初始化变量
    private var wen_tag = 0 //控制填空的tag
    private var tian_count = 0 //填空的个数（用于计算每空的分数）
    private var text_tag = 0 //控制显示答案的tag
    private var score = 0//题目总分

    lateinit var info: TopicInfo//题目数据
    lateinit var info1: AnswerInfo1//答案数据

    var type = 0//页面类型

    ////小题answer
    private var answer = ""
    private var jian_answer = JSONArray()
    var wen_answer = JSONArray()

    /**
     * 显示全部数据
     */
    private fun showAllData(type1:Int) {
        // Both counters restart at zero on every redraw, so blank tags again count from 0 and line
        // up with indexes in jian_answer, wen_answer and info1.true_answer.
        wen_tag = 0
        tian_count = 0
        findViewById<FlexboxLayout>(R.id.flex_title).removeAllViews()

        //画题目
        val topic = info.topic_title
        val v = LayoutInflater.from(this).inflate(R.layout.item_title_type, null)
        val title_text1:TextView=v.findViewById(R.id.text_type)
        val title_score1:TextView=v.findViewById(R.id.text_score)
        // The score label is shown only when type is 3 or 6. Its text is still set below for every
        // question kind.
        if (type==3||type==6){
            title_score1.visibility=View.VISIBLE
        }else{
            title_score1.visibility=View.GONE
        }
        // tian_count counts the type-2 entries. Fill-in questions need at least one, because the
        // per-blank score divides by this count.
        topic.forEach {
            if (it.type == 2) {
                tian_count++
            }
        }
        if(info.topic_info.topic_type_id==2){
            //选择
            if(info.topic_info.choice_type==2){
                title_text1.text="多选"
            }else{
                title_text1.text="单选"
            }
            title_text1.setBackgroundResource(R.drawable.btn_green4)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.VISIBLE
            //设置成绩
            title_score1.text="（"+score+"分）"
        }else if(info.topic_info.topic_type_id==1||info.topic_info.topic_type_id==3||info.topic_info.topic_type_id==12){
            //填空
            title_text1.text="填空"
            // The per-blank score uses integer division, so it rounds down. For example, score 10
            // with 3 blanks shows 3 per blank with a total of 10.
            title_text1.setBackgroundResource(R.drawable.btn_yellow5)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.GONE
            //设置成绩
            title_score1.text="（每空"+score/tian_count+"分，共"+score+"分）"
        }else if(info.topic_info.topic_type_id==6||info.topic_info.topic_type_id==8){
            //听写
            title_text1.text="听写"
            // lattice_number must be non-zero here. For example, score 8 with 3 cells shows 2 per
            // cell.
            title_text1.setBackgroundResource(R.drawable.btn_blue5)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.GONE
            //设置成绩
            title_score1.text="（每格"+score/info.topic_info.lattice_number+"分，共"+score+"分）"
        }else if(info.topic_info.topic_type_id==13){
            //判断
            title_text1.text="判断"
            title_text1.setBackgroundResource(R.drawable.btn_orange5)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.VISIBLE
            //设置成绩
            title_score1.text="（"+score+"分）"
        }
        //添加题目
        findViewById<FlexboxLayout>(R.id.flex_title).addView(v)


        // type1 0 is practice and adds an empty answer slot for each blank. Any other value
        // redraws with the answers already stored.
        if (type1 == 1) {

            // The submit button starts hidden. It is shown again only for multi-choice, fill-in
            // and dictation questions, and only when the result is not being shown (text_tag is
            // not 1).
            findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
            if (type==3||type==6){
                if(text_tag==1){
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                }else{
                    if(info.topic_info.topic_type_id==2){
                        //选择
                        if(info.topic_info.choice_type==2){
                            findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                        }else{
                            findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                        }
                    }else if(info.topic_info.topic_type_id==3||info.topic_info.topic_type_id==12||info.topic_info.topic_type_id==1){
                        //填空
                        findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                    }else if(info.topic_info.topic_type_id==6||info.topic_info.topic_type_id==8){
                        //听写
                        findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                    }else if(info.topic_info.topic_type_id==13){
                        //判断
                        findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                    }
                }
            }

        } else {
            if(info.topic_info.topic_type_id==2){
                //选择
                if(info.topic_info.choice_type==2){
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                }else{
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                }
            }else if(info.topic_info.topic_type_id==3||info.topic_info.topic_type_id==12||info.topic_info.topic_type_id==1){
                //填空
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
            }else if(info.topic_info.topic_type_id==6||info.topic_info.topic_type_id==8){
                //听写
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
            }else if(info.topic_info.topic_type_id==13){
                //判断
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
            }
        }


        //逐项画题目内容（含填空）
        topic.forEachIndexed { i, topicTitle ->
            if (topicTitle.type == 1) {
                //普通文字描述
                for (i in 0 until topicTitle.content.length) { //循环每个字创建TextView
                    // Each character gets its own TextView, so the FlexboxLayout can wrap the line
                    // at any character and put blanks inline with the text.
                    val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title, null)
                    val addValue_text: TextView = row_addValue.findViewById(R.id.text_text_title)
                    addValue_text.text = topicTitle.content[i].toString() //为这个TextView设置文本
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
                }
            } else if (topicTitle.type == 2) {//填空

                if (info.topic_info.topic_type_id==3) {//小标准填空
                    val v = LayoutInflater.from(this).inflate(R.layout.item_title_small, null)
                    val image_small_icon: ImageView = v.findViewById(R.id.image_small_icon)
                    val image_small_icon1: ImageView = v.findViewById(R.id.image_small_icon1)
                    val linear_small: LinearLayout = v.findViewById(R.id.linear_small)

                    // The blank's index is stored on the view. The click listener reads it back
                    // when clicked, so each blank keeps its own index after wen_tag has moved on.
                    image_small_icon1.tag = wen_tag
                    wen_tag++
                    image_small_icon.setColorFilter(Color.parseColor("#000000"))
                    image_small_icon1.setColorFilter(Color.parseColor("#000000"))
                    linear_small.setBackgroundResource(R.drawable.btn_greye5_line5)

                    // In practice mode, one "" slot is appended for each blank. The slot's
                    // position matches the tag set just above.
                    if (type1 == 0) {
                        //练习时空的处理
                        jian_answer.put("")

                        //添加监听处理
                        v.setOnClickListener {
                            dialogSmall(image_small_icon,
                                    image_small_icon1,
                                    Integer.parseInt(image_small_icon1.tag.toString()),
                                    linear_small)
                        }
                    } else {
                        //考试时空的处理
                        if (type==3||type==6)
                        // The unbraced if (type==3||type==6) takes the whole following if/else as
                        // its body. The else further down belongs to it, so other types always
                        // show the red or green result.
                        if (text_tag == 1) {
                            // Green means the stored answer text equals the true answer at the
                            // same index. Red means any difference.
                            if (jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon1.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                                image_small_icon1.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                                image_small_icon1.setColorFilter(Color.parseColor("#EE3D3D"))
                            }
                        } else {
                            v.setOnClickListener {//添加答案
                                dialogSmall(image_small_icon,
                                        image_small_icon1,
                                        Integer.parseInt(image_small_icon1.tag.toString()),
                                        linear_small)
                            }
                        }else{
                            if (jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon1.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                                image_small_icon1.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                                image_small_icon1.setColorFilter(Color.parseColor("#EE3D3D"))
                            }
                        }


                        ////显示数据
                        var do_icon = ""
                        var do_icon1 = ""
                        // A stored answer of the form "a,b" names two asset images. The first part
                        // goes to image_small_icon1 and the second to image_small_icon. An answer
                        // without a comma fills only do_icon.
                        if (jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString().contains(
                                        ","))
                            jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString().split(",").toTypedArray().let {
                                // Only the first two comma-separated parts are used. Any further
                                // parts are ignored.
                                do_icon = it[0]
                                do_icon1 = it[1]
                            } else {
                            do_icon = jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString()
                        }
                        Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/$do_icon.png"))
                                .into(image_small_icon1)
                        //显示data
                        Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/$do_icon1.png"))
                                .into(image_small_icon)

                    }
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(v)
                } else if (info.topic_info.topic_type_id==12) {//大标准填空
                    val v = LayoutInflater.from(this).inflate(R.layout.item_title_big, null)
                    val image_small_icon: ImageView = v.findViewById(R.id.image_small_icon)
                    val linear_big: LinearLayout = v.findViewById(R.id.linear_big)

                    // The big blank keeps its index on image_small_icon, the same view that
                    // receives the click and the answer image.
                    image_small_icon.tag = wen_tag
                    wen_tag++
                    image_small_icon.setColorFilter(Color.parseColor("#000000"))
                    linear_big.setBackgroundResource(R.drawable.btn_greye5_line5)

                    if (type1 == 0) {
                        //练习时空的处理
                        jian_answer.put("")

                        //添加监听处理
                        image_small_icon.setOnClickListener {
                            dialogBig(image_small_icon, Integer.parseInt(image_small_icon.tag.toString()), linear_big)
                        }
                    } else {
                        //考试时空的处理
                        if (type==3||type==6)
                        // Same dangling-else layout as the small blank: the else further down runs
                        // when type is neither 3 nor 6.
                        if (text_tag == 1) {
                            if (jian_answer.get(Integer.parseInt(image_small_icon.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                            }

                        } else {

                            //添加答案
                            image_small_icon.setOnClickListener {
                                dialogBig(image_small_icon,
                                        Integer.parseInt(image_small_icon.tag.toString()),
                                        linear_big)
                            }

                        }else{
                            if (jian_answer.get(Integer.parseInt(image_small_icon.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                            }
                        }

                        // answer is a field and is overwritten by each big blank. After drawing,
                        // it holds the last blank's value.
                        answer=jian_answer.get(Integer.parseInt(image_small_icon.tag.toString())).toString()
                        //显示答案
                        Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/$answer.png"))
                                .into(image_small_icon)
                    }
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(v)

                } else  if (info.topic_info.topic_type_id==1) {//普通填空
                    val v = LayoutInflater.from(this).inflate(R.layout.item_title_edit, null)
                    val edit_title_answer: EditText = v.findViewById(R.id.edit_title_answer)

                    // Plain fill-in blanks use wen_answer, not jian_answer. Both arrays are
                    // indexed by the same running wen_tag.
                    edit_title_answer.tag = wen_tag
                    wen_tag++
                    edit_title_answer.hint = i.toString()
                    edit_title_answer.setTextColor(Color.parseColor("#000000"))
                    if (type1 == 0) {
                        //练习时处理

                        wen_answer.put("")
                        // Practice blanks stay editable. In the other mode, blanks become
                        // read-only except while type is 3 or 6 and the result is not shown.
                        edit_title_answer.isEnabled = true
                    } else {
                        //考试时处理
                        if (type==3||type==6) {
                            if (text_tag == 1) {
                                if (wen_answer.get(Integer.parseInt(edit_title_answer.tag.toString())).toString() == info1.true_answer.get(
                                                Integer.parseInt(edit_title_answer.tag.toString())).toString()) {
                                    v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#5BBF94"))
                                } else {
                                    v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#EE3D3D"))
                                }
                                edit_title_answer.isEnabled = false
                            } else {
                                edit_title_answer.isEnabled = true
                            }
                        }else{
                            edit_title_answer.isEnabled = false
                            if (wen_answer.get(Integer.parseInt(edit_title_answer.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(edit_title_answer.tag.toString())).toString()) {
                                v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#5BBF94"))
                            } else {
                                v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#EE3D3D"))
                            }
                        }

                        //显示data
                        v.findViewById<EditText>(R.id.edit_title_answer).setText(wen_answer.get(Integer.parseInt(edit_title_answer.tag.toString())).toString())
                    }

                    //添加监听处理
                    edit_title_answer.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            //更新传递值内容
                            val tag = Integer.parseInt(edit_title_answer.tag.toString())
                            // put(index, value) replaces the slot at the blank's tag instead of
                            // appending. wen_answer keeps one entry per blank.
                            wen_answer.put(tag, edit_title_answer.text.toString())
                        }
                    })
                    //添加
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(v)
                }

            } else if (topicTitle.type == 3) {
                // A type-3 entry is either text split into single characters (stype 1) or an image
                // loaded from content (stype 2).
                if (topicTitle.stype == 1) {
                    //普通文字描述
                    for (i in 0 until topicTitle.content.length) { //循环每个字创建TextView
                        val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title, null)
                        val addValue_text: TextView = row_addValue.findViewById(R.id.text_text_title)
                        addValue_text.text = topicTitle.content[i].toString() //为这个TextView设置文本
                        findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
                    }

                } else if (topicTitle.stype == 2) {
                    val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title_image, null)
                    val image_icon: ImageView = row_addValue.findViewById(R.id.image_icon)

                    // Glide.with on a destroyed activity throws IllegalArgumentException, so
                    // loading is skipped once the screen is gone. The row is still added.
                    if (!isDestroyed) {
                        Glide.with(this)
                                .asBitmap()
                                .load(topicTitle.content)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                        val bitmap_width = bitmap.width
                                        val bitmap_high = bitmap.height

                                        // Bitmaps at least 75% of the phone width are scaled down
                                        // to that width with the aspect ratio kept. For example, a
                                        // 1080 width gives 810, and a 1000×500 bitmap becomes
                                        // 810×405.
                                        if (bitmap_width >= (Apps.getPhoneWidth() * 0.75).toInt()) {
                                            val layoutParams = image_icon.layoutParams
                                            // The cast assumes image_icon sits directly in a
                                            // LinearLayout in item_title_image.
                                            val params = layoutParams as LinearLayout.LayoutParams
                                            params.width = (Apps.getPhoneWidth() * 0.75).toInt()
                                            params.height = (bitmap_high * Apps.getPhoneWidth() * 0.75 / bitmap_width).toInt()
                                            image_icon.layoutParams = params
                                        }

                                        // The callback can arrive after the activity is destroyed,
                                        // so isDestroyed is checked again before the second load.
                                        if (!isDestroyed) {
                                            ImageUtil.getInstance().loadRoundCircleImage(context, image_icon, topicTitle.content)
                                        }
                                    }

                                })
                    }
                    //添加
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
                }
            } else if (topicTitle.type == 6) {
                val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title_tesu, null)

                // Ids above 200 load one fixed-width asset stretched with FIT_XY. Ids 101–200 show
                // the asset in image_title_icon2. Ids up to 100 use a 60-dimension square with
                // offset margins.
                if (topicTitle.id > 200) {

                    //调整
                    val layoutParams = row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams = params
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).scaleType = ImageView.ScaleType.FIT_XY
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon2).visibility=View.GONE
                    Glide.with(this)
                            .load(Uri.parse("file:///android_asset/img/${topicTitle.id}.png"))
                            .into(row_addValue.findViewById(R.id.image_title_icon1))
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)

                } else if (topicTitle.id > 100) {
                    log("qb_px_20================>")
                    //调整
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon2).visibility=View.VISIBLE
                    Glide.with(this)
                            .load(Uri.parse("file:///android_asset/img/${topicTitle.id}.png"))
                            .into(row_addValue.findViewById(R.id.image_title_icon2))
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)

                } else {

                    log("qb_px_40================>")
                    //调整
                    val layoutParams = row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams
                    val params = layoutParams as LinearLayout.LayoutParams
                    // The negative left and positive top margins are raw pixels, not dimension
                    // resources. They do not scale with screen density.
                    params.leftMargin = -15
                    params.topMargin = 30
                    params.width =resources.getDimension(R.dimen.qb_px_60).toInt()
                    params.height =resources.getDimension(R.dimen.qb_px_60).toInt()
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams = params
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).scaleType = ImageView.ScaleType.CENTER_CROP
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon2).visibility=View.GONE
                    Glide.with(this)
                            .load(Uri.parse("file:///android_asset/img/${topicTitle.id}.png"))
                            .into(row_addValue.findViewById(R.id.image_title_icon1))
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)

                }
            } else if (topicTitle.type == 4) {
                // A type-4 entry is an image loaded from path. It is sized and rounded the same
                // way as the stype-2 image above.
                val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title_image, null)
                val image_icon: ImageView = row_addValue.findViewById(R.id.image_icon)
                if (!isDestroyed) {
                    Glide.with(this)
                            .asBitmap()
                            .load(topicTitle.path)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                    val bitmap_width = bitmap.width
                                    val bitmap_high = bitmap.height

                                    if (bitmap_width >= (Apps.getPhoneWidth() * 0.75).toInt()) {
                                        val layoutParams = image_icon.layoutParams
                                        val params = layoutParams as LinearLayout.LayoutParams
                                        params.width = (Apps.getPhoneWidth() * 0.75).toInt()
                                        params.height = (bitmap_high * Apps.getPhoneWidth() * 0.75 / bitmap_width).toInt()
                                        image_icon.layoutParams = params
                                    }

                                    if (!isDestroyed) {
                                        ImageUtil.getInstance().loadRoundCircleImage(context, image_icon, topicTitle.path)
                                    }
                                }
                            })
                }
                //添加
                findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
            }
        }
    }
}
