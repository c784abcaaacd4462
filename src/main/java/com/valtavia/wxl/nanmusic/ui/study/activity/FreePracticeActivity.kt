package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.Dialog
import android.media.MediaPlayer
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.QuestionXuanAdapter
import java.util.ArrayList
import java.util.Timer
import org.json.JSONArray

class FreePracticeActivity : ProActivity() {//自由练习

    private var page = 1
    /**
     * Reading any of these three lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: TopicInfo
    lateinit var info1: AnswerInfo1
    lateinit var jian_info: JIanInfo
    private var adapterXuan: QuestionXuanAdapter? = null

    var score = 0// 得分
    private var unique_id = 0//题目序号
    private var catalog_id = 0//分类编号
    private var topic_id = 0//题目编号
    private var day_id = 0//日历编号
    private var exam_id = 0//模拟或练习或考试编号
    private var make_id = 0//中间表的答题记录id
    private var type = 0//题目类型
    /*
    type=1 单选题
    type=2 多选题
    type=3 判断题
    type=4 问答题
    type=5 简答题
    type=6 填空题
    type=7 图片题
    type=8 音频题
    type=9 视频题
    type=10 题目材料--废弃
     */
    private var is_error = 0// 是否为错题 1为错题 2为不是错题
    /**
     * This flag uses 0 for "not collected", while is_error uses 2 for "not an error", so a 0 means
     * different things in the two fields.
     */
    var is_collection = 0// 是否为收藏 1为收藏 0为未收藏
    private var loop_number = 0// 是否轮训
    private var course_id = 0//范围
    private var tian_count = 0// 填空题空格数
    private var title = ""// 标题
    private var number = 0// 每日留存时随机数
    var time_number = 0// 时间
    private var click_type = 0//0 按题号随机 1为按顺序
    private var answer = ""// 答案
    private var answer_tag = ""// 答案标签 填空题中使用
    private var text_tag = 0// 当前填空标号
    private var wen_tag = 0// 当前问答题标号
    private var dialog_tips: Dialog? = null// 提示dialog
    /**
     * java.util.Timer starts its worker thread as soon as it is constructed, so this thread exists
     * from the moment the activity object is created.
     */
    var timer = Timer()// 计时器

    private var collectListXuan = ArrayList<TopicInfo.OptionBean>()// 选择题选项

    private val arrayList = ArrayList<MessageInfo>()// 单未收藏简单类
    private var jianDan = JSONArray()// 单已收藏简单类
    private val arrayListDuo = ArrayList<MessageInfo>()// 多未收藏简单类
    private var jianDuo = JSONArray()// 多已收藏简单类

    private var jian_answer = JSONArray()// 问答题和简单类答案

    private var wen_answer = JSONArray()// 问答类答案

    /**
     * The player is built with the activity and is never null, so one MediaPlayer instance exists
     * per activity from the start.
     */
    private var mMediaPlayer: MediaPlayer = MediaPlayer()// 播放器

}
