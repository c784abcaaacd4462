package com.valtavia.wxl.nanmusic.ui.study.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.QuestionXuanAdapter
import com.wt.weiutils.listener.ItemClickListener
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Practice screen for one topic. Taps on options build the answer and send it to the server, and
 * replies arrive through getHandler() under the request code passed to postJson.
 */
class FreePracticeActivity : ProActivity() {

    var type = 0
    var wen_tag = 0
    var tian_count = 0
    lateinit var info: TopicInfo
    lateinit var info1: AnswerInfo1
    private var topic_id = 0
    private var unique_id = 0
    private var day_id = 0
    var answer = ""
    var collectListXuan: ArrayList<TopicInfo.OptionBean> = ArrayList()
    private var jianDan = JSONArray()
    private var jianDuo = JSONArray()
    private var jian_answer = JSONArray()
    private var exam_id = 0
    var adapterXuan:QuestionXuanAdapter? = null

    private fun submitAnswer() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))
        // The answer's shape depends on topic_type_id: 3 and 12 send the jian_answer array, 1, 2
        // and 13 send the answer string, 6 sends jianDan and 8 sends jianDuo. Any other id sends
        // no answer field.
        if (info.topic_info.topic_type_id == 3 || info.topic_info.topic_type_id == 12) {
            obj.put("answer", jian_answer)
        } else if (info.topic_info.topic_type_id == 2 || info.topic_info.topic_type_id == 13 || info.topic_info.topic_type_id == 1) {
            obj.put("answer", answer)
        } else if (info.topic_info.topic_type_id == 6) {
            obj.put("answer", jianDan)
        } else if (info.topic_info.topic_type_id == 8) {
            obj.put("answer", jianDuo)
        }

        obj.put("topic_id", topic_id)
        obj.put("unique_id", unique_id)
        obj.put("type", type)
        // day_id is sent only when it is nonzero, so 0 means the request has no day.
        if (day_id != 0) {
            obj.put("day_id", day_id)
        }

        HttpUtil.getInstance()
                .postJson(Config.SUBMIT_ANSWER_URL, obj.toString(), Config.SUBMIT_ANSWER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun addCollection() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))
        obj.put("topic_id", topic_id)
        HttpUtil.getInstance()
                .postJson(Config.TOPIC_COLLECTION_URL, obj.toString(), Config.TOPIC_COLLECTION_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun cancelCollection(pos: Int) {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))

        obj.put("topic_id", topic_id)
        obj.put("type", pos)
        HttpUtil.getInstance()
                .postJson(Config.TOPIC_CANCEL_URL, obj.toString(), Config.TOPIC_COLLECTION_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun postAnswer() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))

        if (info.topic_info.topic_type_id == 3 || info.topic_info.topic_type_id == 12) {
            obj.put("answer", jian_answer)
        } else if (info.topic_info.topic_type_id == 2 || info.topic_info.topic_type_id == 13 || info.topic_info.topic_type_id == 1) {
            obj.put("answer", answer)
        } else if (info.topic_info.topic_type_id == 6) {
            obj.put("answer", jianDan)
        } else if (info.topic_info.topic_type_id == 8) {
            obj.put("answer", jianDuo)
        }

        obj.put("topic_id", topic_id)
        // Unlike submitAnswer, this sends exam_id and no type. type 6 routes here and the other
        // types route to submitAnswer.
        obj.put("exam_id", exam_id)
        obj.put("unique_id", unique_id)
        if (day_id != 0) {
            obj.put("day_id", day_id)
        }

        HttpUtil.getInstance()
                .postJson(Config.POST_ANSWER_URL, obj.toString(), Config.POST_ANSWER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    /**
     * Sends only exam_id and unique_id, with no answer.
     */
    private fun postJiao() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))
        obj.put("exam_id", exam_id)
        obj.put("unique_id", unique_id)
        HttpUtil.getInstance()
                .postJson(Config.POST_PAPER_URL, obj.toString(), Config.POST_PAPER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        // The adapter keeps this same list, so it is cleared before binding rather than replaced.
        collectListXuan.clear()
        findViewById<RecyclerView>(R.id.recycler_xuan).layoutManager = LinearLayoutManager(this)
        adapterXuan= QuestionXuanAdapter(this, collectListXuan)
        findViewById<RecyclerView>(R.id.recycler_xuan).adapter = adapterXuan
        adapterXuan!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Option taps are acted on only while text_tag is 0.
                if (text_tag == 0) {
                    if (answer_tag == "1") {
                        // When answer_tag is "1", only types 3, 5, 6 and 7 react to taps. Other
                        // types ignore them.
                        if (type == 3 || type == 6 || type == 5 || type == 7) {
                                // For choice_type 2 (several choices), each tap appends the label
                                // comma-separated, so tapping B and then D gives "B,D". Nothing is
                                // sent from here.
                                if (info.topic_info.choice_type == 2) {
                                    answer =if (answer == "") {
                                        (collectListXuan[position] as TopicInfo.OptionBean).label
                                    } else {
                                        answer+ "," + (collectListXuan[position] as TopicInfo.OptionBean).label
                                    }
                                    // An option's topic_id marks whether it is selected: 3 is
                                    // selected and 0 is not. Tapping toggles it.
                                    if ((collectListXuan[position] as TopicInfo.OptionBean).topic_id == 3) {
                                        (collectListXuan[position] as TopicInfo.OptionBean).topic_id = 0
                                    } else {
                                        (collectListXuan[position] as TopicInfo.OptionBean).topic_id = 3
                                    }
                                    // The "11" payload lets the adapter do a partial rebind of
                                    // just this row.
                                    adapterXuan!!.notifyItemChanged(position, "11")
                                } else {
                                    (collectListXuan[position] as TopicInfo.OptionBean).topic_id = 3
                                    adapterXuan!!.notifyItemChanged(position, "11")
                                    // Types 3 and 6 overwrite the answer and send it on every tap.
                                    if (type == 3 || type == 6) {
                                        answer = (collectListXuan[position] as TopicInfo.OptionBean).label
                                        if (type == 6) {
                                            postAnswer()
                                        } else {
                                            submitAnswer()
                                        }
                                    } else {
                                        // Types 5 and 7 send only the first pick. Later taps still
                                        // mark the option, but answer is no longer empty, so
                                        // nothing is sent.
                                        if (answer == "") {
                                            answer = (collectListXuan[position] as TopicInfo.OptionBean).label
                                            if (type == 6) {
                                                postAnswer()
                                            } else {
                                                submitAnswer()
                                            }
                                        }
                                    }
                                }

                        }
                    } else {
                        // Without answer_tag "1", the same selection and submit rules apply to
                        // every type.
                        if (info.topic_info.choice_type == 2) {
                            answer =if (answer == "") {
                                (collectListXuan[position] as TopicInfo.OptionBean).label
                            } else {
                                answer+ "," + (collectListXuan[position] as TopicInfo.OptionBean).label
                            }
                            if ((collectListXuan[position] as TopicInfo.OptionBean).topic_id == 3) {
                                (collectListXuan[position] as TopicInfo.OptionBean).topic_id = 0
                            } else {
                                (collectListXuan[position] as TopicInfo.OptionBean).topic_id = 3
                            }
                            adapterXuan!!.notifyItemChanged(position, "11")
                        } else {
                            (collectListXuan[position] as TopicInfo.OptionBean).topic_id = 3
                            adapterXuan!!.notifyItemChanged(position, "11")
                            if (type == 3 || type == 6) {
                                answer = (collectListXuan[position] as TopicInfo.OptionBean).label
                                if (type == 6) {
                                    postAnswer()
                                } else {
                                    submitAnswer()
                                }
                            } else {
                                if (answer == "") {
                                    answer = (collectListXuan[position] as TopicInfo.OptionBean).label
                                    if (type == 6) {
                                        postAnswer()
                                    } else {
                                        submitAnswer()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }
}
