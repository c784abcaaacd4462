package com.valtavia.wxl.nanmusic.ui.study.activity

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
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.TopicInfo
import java.util.ArrayList
import org.json.JSONArray

class FreePracticeActivity : ProActivity() {


    /**
     * One entry per staff cell, indexed up to lattice_number, so it must be at least that long.
     * linktype 1 marks the selected cell. y is the offset used when showWu gets a type other than
     * 1 or 2.
     */
    var arrayList = ArrayList<MessageInfo>()

    lateinit var jian_info: JIanInfo

    /**
     * One string per cell: "" for an empty cell, a note id, or "noteId,accidental".
     */
    var jianDan = JSONArray()

    lateinit var info1 : AnswerInfo1

    lateinit var info: TopicInfo

    /**
     * Read as this.type inside showWu. The values 3 and 6 gate the answer colouring and the cell
     * clicks. With 1, unselected cells keep their note head as laid out.
     */
    var type = 0

    /**
     * 1 turns on right/wrong colouring for field types 3 and 6 and blocks cell selection there.
     */
    var text_tag = 0

    /**
     * Rebuilds the staff from scratch: one clef view, then one cell per lattice. The parameter
     * type shadows the field this.type, and each is read in different places. The parameter picks
     * where a note's offset comes from and which click handler is set. The field gates the answer
     * colouring and the clicks. arrayList must hold at least lattice_number entries, and info and
     * jian_info must be set before this runs.
     */
    private fun showWu(type: Int) {
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.item_puhao, null)

        // puhao 1 to 4 shows one of four clef images. Any other value shows no clef and leaves
        // every looked-up offset at 0.
        if (info.topic_info.puhao == 1) {
            view.findViewById<ImageView>(R.id.image_puhao1).visibility = View.VISIBLE
        } else if (info.topic_info.puhao == 2) {
            view.findViewById<ImageView>(R.id.image_puhao2).visibility = View.VISIBLE
        } else if (info.topic_info.puhao == 3) {
            view.findViewById<ImageView>(R.id.image_puhao3).visibility = View.VISIBLE
        } else if (info.topic_info.puhao == 4) {
            view.findViewById<ImageView>(R.id.image_puhao4).visibility = View.VISIBLE
        }
        findViewById<FlexboxLayout>(R.id.flex_puhao).addView(view)

        for (i in 0 until info.topic_info.lattice_number) {
            val flexView = LayoutInflater.from(this).inflate(R.layout.item_wuxianpu, null)

            // Bar line on cells 3, 7, 11 and so on, which is after every fourth cell counting from
            // zero. Cell 0 never has one.
            if (i != 0) {
                if ((i + 1) % 4 == 0) {
                    flexView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                } else {
                    flexView.findViewById<View>(R.id.view_line).visibility = View.GONE
                }
            } else {
                flexView.findViewById<View>(R.id.view_line).visibility = View.GONE
            }


            // linktype 1 marks the selected cell. A cell that is unselected while the field type
            // is not 1 also hides its note head here. For a non-empty cell the note head is turned
            // back on further down.
            if (arrayList[i].linktype == 1 || this.type == 1) {
                if (arrayList[i].linktype == 1) {
                    flexView.findViewById<View>(R.id.view_choose).visibility = View.VISIBLE
                } else {
                    flexView.findViewById<View>(R.id.view_choose).visibility = View.GONE
                }
            } else {
                flexView.findViewById<View>(R.id.view_choose).visibility = View.GONE
                flexView.findViewById<ImageView>(R.id.image_yuan).visibility = View.GONE
            }


            var y = 0

            // optString returns "" both for an empty entry and for an index past the end of
            // jianDan, so a short jianDan leaves the remaining cells empty. A non-empty entry is a
            // note id, or "noteId,accidental" with the accidental code after the comma.
            if (jianDan.optString(i) != "") {
                if (type == 1 || type == 2) {
                    // Vertical offset of the note, taken from the dimen named for the current clef
                    if (jianDan.optString(i).contains(",")) {
                        val list = jianDan.optString(i).split(",")

                        // Searches every row of jianpan1 for the note id without stopping, so the
                        // last match wins and no match leaves y at 0. The value "0" means no
                        // offset; any other value must name an existing dimen. getIdentifier
                        // returns 0 for an unknown name, and getDimension then throws
                        // Resources.NotFoundException.
                        for (j in 0 until jian_info.jianpan1.size) {
                            for (k in 0 until jian_info.jianpan1[j].size) {
                                if (list[0] == jian_info.jianpan1[j][k].id.toString()) {
                                    if (info.topic_info.puhao == 1) {
                                        if (jian_info.jianpan1[j][k].y != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 2) {
                                        if (jian_info.jianpan1[j][k].y2 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y2,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 3) {
                                        if (jian_info.jianpan1[j][k].y3 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y3,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 4) {
                                        if (jian_info.jianpan1[j][k].y4 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y4,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same lookup for an entry without an accidental, where the whole entry is
                        // the note id.
                        for (j in 0 until jian_info.jianpan1.size) {
                            for (k in 0 until jian_info.jianpan1[j].size) {
                                if (jianDan.optString(i) == jian_info.jianpan1[j][k].id.toString()) {
                                    if (info.topic_info.puhao == 1) {
                                        if (jian_info.jianpan1[j][k].y != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 2) {
                                        if (jian_info.jianpan1[j][k].y2 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y2,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 3) {
                                        if (jian_info.jianpan1[j][k].y3 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y3,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 4) {
                                        if (jian_info.jianpan1[j][k].y4 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y4,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Colouring for field type 3 or 6 happens only once text_tag is 1. The note is
                    // black when the entry equals true_answer[i] and red otherwise. The comparison
                    // covers the whole entry, accidental included, so the right note with the
                    // wrong accidental turns red. true_answer[i] must be a String or the cast
                    // throws.
                    if (this.type == 3 || this.type == 6) {
                        if (text_tag == 1) {
                            if (jianDan.optString(i) == info1.true_answer[i] as String) {
                                flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                    Color.parseColor("#000000")
                                )
                                flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                    Color.parseColor("#000000")
                                )
                            } else {
                                flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                    Color.parseColor("#EE3D3D")
                                )
                                flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                    Color.parseColor("#EE3D3D")
                                )
                            }
                        }
                    } else if (type == 1) {
                        if (jianDan.optString(i) == info1.true_answer[i] as String) {
                            flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                Color.parseColor("#000000")
                            )
                            flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                Color.parseColor("#000000")
                            )
                        } else {
                            flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                Color.parseColor("#EE3D3D")
                            )
                            flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                Color.parseColor("#EE3D3D")
                            )
                        }
                    }
                } else {
                    // Parameter types other than 1 and 2 skip the lookup. They take the offset
                    // stored on the cell itself and always draw black.
                    y = arrayList[i].y
                    flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                        Color.parseColor("#000000")
                    )
                    flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                        Color.parseColor("#000000")
                    )
                }

                // Shown for every non-empty cell, overriding the GONE set above for unselected
                // cells.
                flexView.findViewById<ImageView>(R.id.image_yuan).visibility = View.VISIBLE

                val params =
                    flexView.findViewById<ImageView>(R.id.image_yuan).layoutParams as RelativeLayout.LayoutParams
                // The note head sits qb_px_10 below the raw offset. The ledger line tests below
                // add the same qb_px_10.
                params.topMargin =
                    y + resources.getDimension(R.dimen.qb_px_10).toInt()
                params.leftMargin = resources.getDimension(R.dimen.qb_px_40).toInt()
                flexView.findViewById<ImageView>(R.id.image_yuan).layoutParams = params

                if (jianDan.optString(i).contains(",")) {
                    val list = jianDan.optString(i).split(",")
                    flexView.findViewById<ImageView>(R.id.image_jian).visibility = View.VISIBLE
                    val params1 =
                        flexView.findViewById<ImageView>(R.id.image_jian).layoutParams as RelativeLayout.LayoutParams
                    // Accidental codes 101 to 105 each get their own position relative to the
                    // note. Any other code keeps the margins from the layout but still loads
                    // img/<code>.png from assets.
                    when (list[1]) {
                        "101" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_6)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_8).toInt()
                        }
                        "102" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_6)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_8).toInt()
                        }
                        "103" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_13)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_10).toInt()
                        }
                        "104" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_13)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_5).toInt()
                        }
                        "105" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_6)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_8).toInt()
                        }
                    }
                    flexView.findViewById<ImageView>(R.id.image_jian).layoutParams = params1

                    Glide.with(this)
                        .load(Uri.parse("file:///android_asset/img/" + list[1] + ".png"))
                        .into(flexView.findViewById(R.id.image_jian))
                } else {
                    flexView.findViewById<ImageView>(R.id.image_jian).visibility = View.GONE
                }

                // Extra lines for notes placed above or below the staff
                if (resources.getDimension(R.dimen.qb_px_10).toInt() + y < resources.getDimension(R.dimen.qb_px_130).toInt()) {
                    // Ledger lines above the staff. Example, if each qb_px_N dimen is N of one
                    // unit: y = 90 gives number = (130 - 90) / 10 = 4 candidates, but only l = 0
                    // passes 150 - 21 > 20 + 90, so one line is drawn at 140 - 21 = 119. The first
                    // half of the test holds for every l as long as qb_px_20 is positive. Each
                    // dimen is truncated to Int on its own before the arithmetic.
                    val number =
                        (resources.getDimension(R.dimen.qb_px_130).toInt() - y) / resources.getDimension(
                            R.dimen.qb_px_10
                        ).toInt()
                    flexView.findViewById<RelativeLayout>(R.id.forecast_layout).removeAllViews()
                    for (l in 0 until number) {
                        val view2 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                        val params2 =
                            view2.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                        if (resources.getDimension(R.dimen.qb_px_140).toInt() - resources.getDimension(
                                R.dimen.qb_px_20
                            ).toInt() * (l + 1) < resources.getDimension(R.dimen.qb_px_140)
                                .toInt() && resources.getDimension(R.dimen.qb_px_150)
                                .toInt() - resources.getDimension(R.dimen.qb_px_21)
                                .toInt() * (l + 1) > resources.getDimension(
                                R.dimen.qb_px_20
                            ).toInt() + y
                        ) {
                            params2.topMargin =
                                resources.getDimension(R.dimen.qb_px_140).toInt() - resources.getDimension(
                                    R.dimen.qb_px_21
                                ).toInt() * (l + 1)
                            params2.leftMargin =
                                resources.getDimension(R.dimen.qb_px_35).toInt()
                            view2.findViewById<View>(R.id.view_xian).layoutParams = params2
                            flexView.findViewById<RelativeLayout>(R.id.forecast_layout)
                                .addView(view2)
                        }
                    }
                } else if (resources.getDimension(R.dimen.qb_px_10).toInt() + y > resources.getDimension(
                        R.dimen.qb_px_220
                    ).toInt()
                ) {
                    // Ledger lines below the staff. Example at the same scale: y = 260 gives
                    // number = (260 - 210) / 10 = 5 candidates. The test 220 + 21 * (l + 1) < 290
                    // keeps l = 0..2, so lines are drawn at 241, 262 and 283. A note whose y + 10
                    // lies between 130 and 220 gets no ledger lines.
                    val number =
                        (y - resources.getDimension(R.dimen.qb_px_210)
                            .toInt()) / resources.getDimension(R.dimen.qb_px_10).toInt()
                    flexView.findViewById<RelativeLayout>(R.id.forecast_layout).removeAllViews()
                    for (l in 0 until number) {
                        val view2 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                        val params2 =
                            view2.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                        if (resources.getDimension(R.dimen.qb_px_230).toInt() - resources.getDimension(
                                R.dimen.qb_px_20
                            ).toInt() * (l + 1) < resources.getDimension(R.dimen.qb_px_220)
                                .toInt() && resources.getDimension(R.dimen.qb_px_220).toInt() + resources.getDimension(
                                R.dimen.qb_px_21
                            ).toInt() * (l + 1) < resources.getDimension(
                                R.dimen.qb_px_30
                            ).toInt() + y
                        ) {
                            params2.topMargin =
                                resources.getDimension(R.dimen.qb_px_220).toInt() + resources.getDimension(
                                    R.dimen.qb_px_21
                                ).toInt() * (l + 1)
                            params2.leftMargin =
                                resources.getDimension(R.dimen.qb_px_35).toInt()
                            view2.findViewById<View>(R.id.view_xian).layoutParams = params2
                            flexView.findViewById<RelativeLayout>(R.id.forecast_layout)
                                .addView(view2)
                        }
                    }
                }
            } else {
                // An empty cell gets no ledger lines.
                flexView.findViewById<RelativeLayout>(R.id.forecast_layout).removeAllViews()
            }


            // The click handlers read the cell index back from this tag.
            flexView.tag = i
            // When the parameter is 1, a click selects a cell only if the field type is 3 or 6 and
            // text_tag is not 1. Otherwise the click does nothing.
            if (type == 1) {
                flexView.setOnClickListener {
                    if (this.type == 3 || this.type == 6) {
                        if (text_tag != 1) {
                            for (i in 0 until arrayList.size) {
                                if (i == flexView.tag.toString().toInt()) {
                                    // Only one cell stays selected: the clicked one gets linktype
                                    // 1 and every other cell 0. The staff is then redrawn so the
                                    // highlight moves.
                                    arrayList[i].linktype = 1
                                } else {
                                    arrayList[i].linktype = 0
                                }
                            }

                            dialogDan(flexView.tag.toString().toInt(), 1)
                            // Passes on the type this showWu call received, so the mode survives
                            // the redraw.
                            checkLabeel(type)
                        }
                    }
                }
            } else {
                flexView.setOnClickListener {
                    for (i in 0 until arrayList.size) {
                        if (i == flexView.tag.toString().toInt()) {
                            arrayList[i].linktype = 1
                        } else {
                            arrayList[i].linktype = 0
                        }
                    }

                    dialogDan(flexView.tag.toString().toInt(), 1)
                    checkLabeel(type)
                }
            }

            findViewById<FlexboxLayout>(R.id.flex_puhao).addView(flexView)
        }
    }

    /**
     * Redraws the whole staff from arrayList and jianDan, so changes made to them before the call
     * become visible.
     */
    fun checkLabeel(type: Int) {
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()
        showWu(type)
    }
}
