package com.valtavia.wxl.nanmusic.ui.study.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo2
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import org.json.JSONArray

class FreePracticeActivity : ProActivity() {
    /**
     * Only values 3 and 6 are checked here, when deciding whether to show the submit button.
     */
    private var type = 0
    lateinit var jian_info: JIanInfo
    lateinit var info: TopicInfo
    /**
     * A value of 1 keeps the submit button hidden, even for type 3 or 6.
     */
    private var text_tag : Int = 0

    /**
     * Holds one JSONArray per cell and is rebuilt on every showDuo1 call.
     */
    private var jianDuo = JSONArray()

    /**
     * Holds one MessageInfo per cell, each starting with linktype 0.
     */
    private var arrayListDuo = ArrayList<MessageInfo>()
    private var jianDan = JSONArray()

    /**
     * Resets the per-cell answer state to info.topic_info.lattice_number empty slots and passes it
     * to showDuo. When type1 is 1, it then draws info1.true_answer on a staff inside
     * flex_jian_answer. Each true_answer entry is one cell, and each string in an entry is one
     * note. A note string is either a key id or "id,code", where code picks the accidental image.
     * info and jian_info must be set before this runs, or the lateinit access throws. The item
     * layouts must hold image_yuan_yuan, image_jian_yuan and view_xian in RelativeLayouts, because
     * their layout params are cast to RelativeLayout.LayoutParams.
     */
    @SuppressLint("ResourceType")
    private fun showDuo1(type1: Int, info1: AnswerInfo2) {
        // The containers are replaced rather than cleared, so showDuo always sees exactly
        // lattice_number fresh slots. jianDan is left empty here.
        arrayListDuo = ArrayList<MessageInfo>()
        jianDan = JSONArray()
        jianDuo = JSONArray()
        //初始化每一格的答案结构
        for (i in 0 until info.topic_info.lattice_number) {
            val jsonObject = MessageInfo()
            jsonObject.linktype = 0
            arrayListDuo.add(jsonObject)
        }
        // This adds one empty inner array per cell, index-aligned with arrayListDuo. A
        // lattice_number of 0 leaves both empty.
        for (i in 0 until info.topic_info.lattice_number) {
            jianDuo.put(JSONArray())
        }
        // showDuo runs after both containers are rebuilt and before any answer is drawn.
        showDuo(type1, info1)
        // Only type1 == 1 draws the answer. Any other value returns after showDuo.
        if (type1 == 1) {
            // The row is cleared first, so calling again does not stack a second clef and answer
            // row.
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
            // The submit button is hidden by default. It is shown again only for type 3 or 6, and
            // only when text_tag is not 1.
            findViewById<MediumTextView>(R.id.text_answer_submit).visibility = View.GONE
            if (type == 3 || type == 6) {
                if (text_tag == 1) {
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility = View.GONE
                } else {
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility = View.VISIBLE
                }
            }
            // The clef view is always the first child of the row. puhao 1–4 reveals one of four
            // images, and any other value shows none.
            val inflate = LayoutInflater.from(this).inflate(R.layout.item_puhao1, null)
            if (info.topic_info.puhao == 1) {
                inflate.findViewById<ImageView>(R.id.image_puhao11).visibility = View.VISIBLE
            } else if (info.topic_info.puhao == 2) {
                inflate.findViewById<ImageView>(R.id.image_puhao21).visibility = View.VISIBLE
            } else if (info.topic_info.puhao == 3) {
                inflate.findViewById<ImageView>(R.id.image_puhao31).visibility = View.VISIBLE
            } else if (info.topic_info.puhao == 4) {
                inflate.findViewById<ImageView>(R.id.image_puhao41).visibility = View.VISIBLE
            }
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(inflate)
            for (j in 0 until info1.true_answer.size) {
                // These three values reset per cell, not per note. cha and cha2 are found while
                // note 0 is drawn and are still set when note 1 is drawn. If note 1's id has no
                // match in jianpan1, hDistance keeps note 0's offset.
                var hDistance = 0
                var cha = 0
                var cha2 = 0
                val inflate1 = LayoutInflater.from(this).inflate(R.layout.item_wuxianpu1, null)
                // The bar line shows on cells j = 3, 7, 11 and so on, where (j + 1) % 4 == 0. It
                // is hidden on every other cell.
                if (j != 0) {
                    if ((j + 1) % 4 == 0) {
                        inflate1.findViewById<View>(R.id.view_line1).visibility = View.VISIBLE
                    } else {
                        inflate1.findViewById<View>(R.id.view_line1).visibility = View.GONE
                    }
                } else {
                    inflate1.findViewById<View>(R.id.view_line1).visibility = View.GONE
                }
                inflate1.findViewById<RelativeLayout>(R.id.forecast_layout_yuan1).removeAllViews()
                val true_answer = info1.true_answer.get(j)
                // Each note gets its own item_yuan view inside the cell, positioned only by
                // margins, in true_answer order.
                for (k in 0 until true_answer.size) {
                    val inflate2 = LayoutInflater.from(this).inflate(R.layout.item_yuan, null)
                    // s1 is set only for note 0 of a two-note cell. It then holds the other note's
                    // id, without any ",code" part, so that note's offset (cha2) is found in the
                    // same scan.
                    var s1 = ""
                    if (k == 0) {
                        if (true_answer.size == 2) {
                            var s = true_answer.get(k + 1)
                            if (s.contains(",")) {
                                val split = s.split(",")
                                s = split[0]
                            }
                            s1 = s
                        }
                    }
                    // Only the key id before the comma is matched against jianpan1. The accidental
                    // code after it is used later for the image.
                    var s = true_answer.get(k)
                    if (s.contains(",")) {
                        val split = s.split(",")
                        s = split[0]
                    }
                    // This scans all of jianpan1 with no early exit, so if an id occurs more than
                    // once, the last match wins. For a match, the field picked by puhao (y, y2, y3
                    // or y4) names a dimen resource. The literal "0" means no offset and skips the
                    // lookup. Any other value must name an existing dimen: getIdentifier returns 0
                    // for an unknown name, and getDimension then throws
                    // Resources.NotFoundException. A puhao outside 1–4 leaves every offset at 0.
                    for (l in 0 until jian_info.jianpan1.size) {
                        for (m in 0 until jian_info.jianpan1.get(l).size) {
                            if (s == jian_info.jianpan1.get(l).get(m).id.toString()) {
                                if (info.topic_info.puhao == 1) {
                                    if (jian_info.jianpan1.get(l).get(m).y == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 2) {
                                    if (jian_info.jianpan1.get(l).get(m).y2 == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y2,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 3) {
                                    if (jian_info.jianpan1.get(l).get(m).y3 == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y3,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 4) {
                                    if (jian_info.jianpan1.get(l).get(m).y4 == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y4,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                }
                            }
                            // cha keeps note 0's own offset; note 1 of the cell is compared
                            // against it.
                            if (k == 0) {
                                if (s == jian_info.jianpan1.get(l).get(m).id.toString()) {
                                    if (info.topic_info.puhao == 1) {
                                        if (jian_info.jianpan1.get(l).get(m).y == "0") {
                                            cha = 0;
                                        } else {
                                            cha = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    } else if (info.topic_info.puhao == 2) {
                                        if (jian_info.jianpan1.get(l).get(m).y2 == "0") {
                                            cha = 0;
                                        } else {
                                            cha = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y2,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    } else if (info.topic_info.puhao == 3) {
                                        if (jian_info.jianpan1.get(l).get(m).y3 == "0") {
                                            cha = 0;
                                        } else {
                                            cha = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y3,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    } else if (info.topic_info.puhao == 4) {
                                        if (jian_info.jianpan1.get(l).get(m).y4 == "0") {
                                            cha = 0;
                                        } else {
                                            cha = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y4,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    }
                                }
                            }
                            // cha2 is the offset of the cell's second note, read while note 0 is
                            // drawn.
                            if (s1 == jian_info.jianpan1.get(l).get(m).id.toString()) {
                                if (info.topic_info.puhao == 1) {
                                    if (jian_info.jianpan1.get(l).get(m).y == "0") {
                                        cha2 = 0;
                                    } else {
                                        cha2 = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 2) {
                                    if (jian_info.jianpan1.get(l).get(m).y2 == "0") {
                                        cha2 = 0;
                                    } else {
                                        cha2 = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y2,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 3) {
                                    if (jian_info.jianpan1.get(l).get(m).y3 == "0") {
                                        cha2 = 0;
                                    } else {
                                        cha2 = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y3,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 4) {
                                    if (jian_info.jianpan1.get(l).get(m).y4 == "0") {
                                        cha2 = 0;
                                    } else {
                                        cha2 = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y4,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                }
                            }
                        }
                    }
                    // Answer note heads and accidentals are tinted black.
                    inflate2.findViewById<ImageView>(R.id.image_yuan_yuan)
                        .setColorFilter(Color.parseColor("#000000"));
                    inflate2.findViewById<ImageView>(R.id.image_jian_yuan)
                        .setColorFilter(Color.parseColor("#000000"));
                    inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).visibility = View.VISIBLE
                    //如果此处以答案的音符为基准
                    val layoutParams =
                        inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams as RelativeLayout.LayoutParams
                    // Every note head gets topMargin hDistance + qb_px_10; only leftMargin varies.
                    // A head moves right to qb_px_100 instead of qb_px_70 when it is the higher of
                    // two adjacent notes in a two-note cell. "Higher" means its offset equals the
                    // other's minus qb_px_10, with ±1 px slack for rounding from
                    // getDimension().toInt(). For example, with cha2 = 80 and qb_px_10 = 10, note
                    // 0 at hDistance 69, 70 or 71 moves right. A cha2 of 0 (a single note, or a
                    // second note whose own offset is 0) always gives qb_px_70.
                    if (cha2 != 0) {
                        if (k == 0) {
                            if (hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() || hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() - 1 || hDistance == cha2 - resources.getDimension(
                                    R.dimen.qb_px_10
                                ).toInt() + 1
                            ) {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_100).toInt()
                                //左右距离
                                inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            } else {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_70).toInt()
                                //左右距离
                                inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            }
                        } else {
                            // cha2 is non-zero only in two-note cells, so this branch runs only
                            // for note 1. It compares against note 0's offset cha.
                            if (hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() || hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() - 1 || hDistance == cha - resources.getDimension(
                                    R.dimen.qb_px_10
                                ).toInt() + 1
                            ) {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_100).toInt()
                                //左右距离
                                inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            } else {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_70).toInt()
                                //左右距离
                                inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            }
                        }
                    } else {
                        layoutParams.topMargin =
                            hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                        layoutParams.leftMargin =
                            resources.getDimension(R.dimen.qb_px_70).toInt()
                        //左右距离
                        inflate2.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                            layoutParams
                    }
                    // Places the accidental. It is shown only when this note's own string carries
                    // ",code". Its top is hDistance minus qb_px_6 for codes 101, 102 and 105, or
                    // minus qb_px_13 for 103 and 104. Its default left is qb_px_32, qb_px_34 or
                    // qb_px_29. The neighbour is checked only in a two-note cell where both notes
                    // carry an accidental. There, the lower note's accidental moves left to
                    // qb_px_8, qb_px_10 or qb_px_5 so the two accidentals sit apart. A code
                    // outside 101–105 still makes the view visible and loads its image, but the
                    // margins stay as the layout set them.
                    if (true_answer.size == 2) {
                        if (true_answer.get(1).toString().contains(",")) {
                            if (k == 0) {
                                // Note 0 reaches this point only when note 1 also has an
                                // accidental. Here it adds its own.
                                if (true_answer.get(k).toString().contains(",")) {
                                    val split = true_answer.get(k).toString().split(",")
                                    var image_jian_yuanLayoutParams =
                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                    var image_jian_yuanLp =
                                        image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                    inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                        View.VISIBLE
                                    val s = split.get(1).toString()

                                    // Note 0 is one or two steps (qb_px_10 or qb_px_20, ±1) above
                                    // note 1. This window keeps the same offsets as the default
                                    // case below.
                                    if (hDistance == cha2 - resources.getDimension(R.dimen.qb_px_20)
                                            .toInt()
                                        || hDistance == cha2 - resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() - 1
                                        || hDistance == cha2 - resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + 1
                                        || hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                            .toInt()
                                        || hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() - 1
                                        || hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + 1
                                    ) {
                                        log("111111111111111111111")
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_34)
                                                        .toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_29)
                                                        .toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                        }
                                    } else if (hDistance == resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + cha2
                                        || hDistance == resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + cha2 - 1
                                        || hDistance == resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + cha2 + 1
                                        || hDistance == resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + cha2
                                        || hDistance == resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + cha2 - 1
                                        || hDistance == resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + cha2 + 1
                                    ) {
                                        // Note 0 is one or two steps (qb_px_10 or qb_px_20, ±1)
                                        // below note 1, so its accidental moves to the smaller
                                        // left margins.
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_8).toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_8).toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_10)
                                                        .toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_5).toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_8).toInt()
                                            }
                                        }
                                    } else {
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_34)
                                                        .toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_29)
                                                        .toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                        }
                                    }
                                    inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                        image_jian_yuanLp
                                    // The image is read from assets as img/<code>.png, using the
                                    // code text unchanged. Every code that appears in true_answer
                                    // needs a matching asset file.
                                    Glide.with(this)
                                        .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                        .into(inflate2.findViewById<ImageView>(R.id.image_jian_yuan));
                                } else {
                                    inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                        View.GONE
                                }
                            } else {
                                // Note 1 gets the neighbour check only when note 0 also has an
                                // accidental.
                                if (true_answer.get(0).toString().contains(",")) {
                                    if (true_answer.get(k).toString().contains(",")) {
                                        val split = true_answer.get(k).toString().split(",")
                                        var image_jian_yuanLayoutParams =
                                            inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                        var image_jian_yuanLp =
                                            image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.VISIBLE
                                        val s = split.get(1).toString()
                                        // Note 1 is one or two steps above note 0, so it keeps the
                                        // default offsets.
                                        if (hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                                .toInt()
                                            || hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() - 1
                                            || hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() + 1
                                            || hDistance == cha - resources.getDimension(R.dimen.qb_px_20)
                                                .toInt()
                                            || hDistance == cha - resources.getDimension(R.dimen.qb_px_20)
                                                .toInt() - 1
                                            || hDistance == cha - resources.getDimension(R.dimen.qb_px_20)
                                                .toInt() + 1
                                        ) {
                                            when (s) {
                                                "101" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "102" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "103" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_34)
                                                            .toInt()
                                                }
                                                "104" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_29)
                                                            .toInt()
                                                }
                                                "105" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                            }
                                        } else if (hDistance == cha + resources.getDimension(R.dimen.qb_px_10)
                                                .toInt()
                                            || hDistance == cha + resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() - 1
                                            || hDistance == cha + resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() + 1
                                        ) {
                                            // Note 1 is exactly one step (qb_px_10, ±1) below note
                                            // 0, so its accidental moves to the smaller left
                                            // margins. Unlike note 0, a two-step gap does not move
                                            // it.
                                            when (s) {
                                                "101" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_8)
                                                            .toInt()
                                                }
                                                "102" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_8)
                                                            .toInt()
                                                }
                                                "103" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_10)
                                                            .toInt()
                                                }
                                                "104" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_5)
                                                            .toInt()
                                                }
                                                "105" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_8)
                                                            .toInt()
                                                }
                                            }
                                        } else {
                                            when (s) {
                                                "101" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "102" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "103" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_34)
                                                            .toInt()
                                                }
                                                "104" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_29)
                                                            .toInt()
                                                }
                                                "105" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                            }
                                        }

                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                            image_jian_yuanLp
                                        Glide.with(this)
                                            .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                            .into(inflate2.findViewById<ImageView>(R.id.image_jian_yuan));
                                    } else {
                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.GONE
                                    }
                                } else {
                                    // Note 0 has no accidental, so note 1's accidental uses the
                                    // default offsets.
                                    if (true_answer.get(k).toString().contains(",")) {
                                        val split = true_answer.get(k).toString().split(",")
                                        var image_jian_yuanLayoutParams =
                                            inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                        var image_jian_yuanLp =
                                            image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.VISIBLE
                                        val s = split.get(1).toString()
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32).toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32).toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_34).toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_29).toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32).toInt()
                                            }
                                        }
                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                            image_jian_yuanLp
                                        Glide.with(this)
                                            .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                            .into(inflate2.findViewById<ImageView>(R.id.image_jian_yuan));
                                    } else {
                                        inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.GONE
                                    }
                                }
                            }
                        } else {
                            // The second note of the cell has no accidental, so neither note is
                            // adjusted against its neighbour.
                            if (true_answer.get(k).toString().contains(",")) {
                                val split = true_answer.get(k).toString().split(",")
                                var image_jian_yuanLayoutParams =
                                    inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                var image_jian_yuanLp =
                                    image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                    View.VISIBLE
                                val s = split.get(1).toString()
                                when (s) {
                                    "101" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_6)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_32).toInt()
                                    }
                                    "102" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_6)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_32).toInt()
                                    }
                                    "103" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_13)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_34).toInt()
                                    }
                                    "104" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_13)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_29).toInt()
                                    }
                                    "105" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_6)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_32).toInt()
                                    }
                                }
                                inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                    image_jian_yuanLp
                                Glide.with(this)
                                    .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                    .into(inflate2.findViewById<ImageView>(R.id.image_jian_yuan));
                            } else {
                                inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                    View.GONE
                            }
                        }
                    } else {
                        // Cells with one note, or more than two, place any accidental at the
                        // default offsets.
                        if (true_answer.get(k).toString().contains(",")) {
                            val split = true_answer.get(k).toString().split(",")
                            var image_jian_yuanLayoutParams =
                                inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                            var image_jian_yuanLp =
                                image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                            inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                View.VISIBLE
                            val s = split.get(1).toString()
                            when (s) {
                                "101" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_6).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_32).toInt()
                                }
                                "102" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_6).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_32).toInt()
                                }
                                "103" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_13).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_34).toInt()
                                }
                                "104" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_13).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_29).toInt()
                                }
                                "105" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_6).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_32).toInt()
                                }
                            }
                            inflate2.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                image_jian_yuanLp
                            Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                .into(inflate2.findViewById<ImageView>(R.id.image_jian_yuan));
                        } else {
                            inflate2.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                View.GONE
                        }
                    }
                    //画加线
                    if (hDistance + resources.getDimension(R.dimen.qb_px_10)
                            .toInt() < resources.getDimension(R.dimen.qb_px_130).toInt()
                    ) {
                        // This branch covers a note whose top (hDistance + qb_px_10) is above
                        // qb_px_130; it gets ledger lines above the staff. content is an
                        // integer-divided upper bound on how many lines are tried. For example, if
                        // qb_px_N resolves to N px, hDistance 60 gives (130 − 60) / 10 = 7
                        // candidates.
                        val content =
                            (resources.getDimension(R.dimen.qb_px_130)
                                .toInt() - hDistance) / resources.getDimension(
                                R.dimen.qb_px_10
                            ).toInt()
                        // The line container starts empty before this note's ledger lines are
                        // added.
                        inflate2.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                            .removeAllViews()
                        var qb_px_21 = resources.getDimension(R.dimen.qb_px_21).toInt()
                        for (l in 0 until content) {
                            val inflate3 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                            val viewLayoutParams = inflate3.findViewById<View>(R.id.view_xian).layoutParams
                            val viewLayoutParams2 =
                                viewLayoutParams as RelativeLayout.LayoutParams

                            var qb_px_3 = resources.getDimension(R.dimen.qb_px_140).toInt()

                            var qb_px_pai = resources.getDimension(R.dimen.qb_px_20).toInt()

                            if (qb_px_3 - qb_px_pai * (l + 1) < resources.getDimension(R.dimen.qb_px_140)
                                    .toInt()
                            ) {
                                // Candidate l sits at qb_px_140 − qb_px_21 × (l + 1), so
                                // candidates step upward by qb_px_21. A line is kept only while
                                // qb_px_150 − qb_px_21 × (l + 1) > qb_px_20 + hDistance, which
                                // keeps it at or below the note. With hDistance 60, l = 0, 1, 2
                                // sit at 119, 98 and 77 and pass (129, 108 and 87 are all > 80). l
                                // = 3 gives 66 and fails, so 3 of the 7 candidates are drawn.
                                if (resources.getDimension(R.dimen.qb_px_150)
                                        .toInt() - qb_px_21 * (l + 1) > resources.getDimension(R.dimen.qb_px_20)
                                        .toInt() + hDistance
                                ) {
                                    viewLayoutParams2.topMargin =
                                        resources.getDimension(R.dimen.qb_px_140)
                                            .toInt() - qb_px_21 * (l + 1)
                                    viewLayoutParams2.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_65).toInt()
                                    inflate3.findViewById<View>(R.id.view_xian)
                                        .setLayoutParams(viewLayoutParams2);
                                    //相邻音符错开时加宽线
                                    if (cha2 != 0) {
                                        // This uses the same adjacency test as the note head, so a
                                        // ledger line widens to qb_px_100 exactly when its note
                                        // was moved to qb_px_100.
                                        if (k == 0) {

                                            if (hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == cha2 - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == cha2 - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                viewLayoutParams2.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        } else {
                                            if (hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == cha - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == cha - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                viewLayoutParams2.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        }
                                    }
                                    inflate2.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                                        .addView(inflate3);
                                }

                            }

                        }

                    } else if (hDistance + resources.getDimension(R.dimen.qb_px_10)
                            .toInt() > resources.getDimension(R.dimen.qb_px_220).toInt()
                    ) {
                        // This branch covers a note whose top (hDistance + qb_px_10) is below
                        // qb_px_220; it gets ledger lines under the staff. For example, hDistance
                        // 260 gives (260 − 210) / 10 = 5 candidates. Notes with hDistance +
                        // qb_px_10 from qb_px_130 to qb_px_220 inclusive get no ledger lines.
                        val content =
                            (hDistance - resources.getDimension(R.dimen.qb_px_210)
                                .toInt()) / resources.getDimension(
                                R.dimen.qb_px_10
                            ).toInt()
                        inflate2.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                            .removeAllViews()
                        var qb_px_21 = resources.getDimension(R.dimen.qb_px_21).toInt()
                        for (l in 0 until content) {
                            val inflate3 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                            val viewLayoutParams = inflate3.findViewById<View>(R.id.view_xian).layoutParams
                            val viewLayoutParams2 =
                                viewLayoutParams as RelativeLayout.LayoutParams
                            var qb_px_3 = resources.getDimension(R.dimen.qb_px_230).toInt()

                            var qb_px_pai = resources.getDimension(R.dimen.qb_px_20).toInt()
                            if (qb_px_3 - qb_px_pai * (l + 1) < resources.getDimension(R.dimen.qb_px_220)
                                    .toInt()
                            ) {
                                // Candidate l sits at qb_px_220 + qb_px_21 × (l + 1), so
                                // candidates step downward. A line is kept while that position is
                                // < qb_px_30 + hDistance. With hDistance 260 the limit is 290:
                                // 241, 262 and 283 pass and 304 fails, so 3 of the 5 are drawn.
                                if (resources.getDimension(R.dimen.qb_px_220)
                                        .toInt() + qb_px_21 * (l + 1) < resources.getDimension(R.dimen.qb_px_30)
                                        .toInt() + hDistance
                                ) {
                                    viewLayoutParams2.topMargin =
                                        resources.getDimension(R.dimen.qb_px_220)
                                            .toInt() + qb_px_21 * (l + 1)
                                    viewLayoutParams2.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_65).toInt()
                                    inflate3.findViewById<View>(R.id.view_xian)
                                        .setLayoutParams(viewLayoutParams2);
                                    //相邻音符错开时加宽线
                                    if (cha2 != 0) {
                                        // The same adjacency test as the note head widens the line
                                        // to match a note moved to qb_px_100.
                                        if (k == 0) {
                                            if (hDistance == cha2 - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == cha2 - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == cha2 - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                viewLayoutParams2.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        } else {
                                            if (hDistance == cha - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == cha - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == cha - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                viewLayoutParams2.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        }
                                    }
                                    inflate2.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                                        .addView(inflate3);
                                }
                            }

                        }

                    }
                    // A note view joins its cell only after its margins and ledger lines are set.
                    inflate1.findViewById<RelativeLayout>(R.id.forecast_layout_yuan1).addView(inflate2)
                }
                // Cells follow the clef in true_answer order.
                findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(inflate1)
            }
        }
    }
}
