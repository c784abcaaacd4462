package com.valtavia.wxl.nanmusic.ui.study.activity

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
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import org.json.JSONArray

/**
 * Practice screen that draws the correct answer as notes on a staff.
 */
class FreePracticeActivity : ProActivity() {
    private var type = 0
    private var arrayList: ArrayList<MessageInfo> = ArrayList()
    private var jianDan: JSONArray = JSONArray()
    lateinit var info: TopicInfo
    private var text_tag=0
    lateinit var jian_info: JIanInfo

    lateinit var info1: AnswerInfo1
   /**
    * Builds empty slots for the lattice, then for type1 == 1 draws the row from info1.true_answer,
    * using positions from jian_info.jianpan1 for the current puhao. info, info1 and jian_info must
    * be set before this runs, or lateinit access throws.
    */
   private fun showWu1(
        type1: Int) {
        arrayList = ArrayList()
        // Each lattice cell gets one empty slot with linktype 0 and a matching "" in jianDan.
        for (i in 0 until info.topic_info.lattice_number) {
            val messageInfo = MessageInfo()
            messageInfo.linktype = 0
            arrayList.add(messageInfo)
            jianDan.put("")
        }

        log("type1==============>$type1")

        showWu(type1)

        // Only type1 == 1 renders the answer row; other values stop after showWu.
        when(type1){
            1->{

                // The row is cleared first so that repeated calls do not stack a second row.
                findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE

                // Submit stays hidden except for type 3 or 6 with text_tag other than 1.
                when(type) {
              3,6->{
                  if (text_tag==1){
                      findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                  }else{
                      findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                  }
              }
                }
                // This is the header for the row. puhao 1 to 4 each show one image, and any other
                // value shows none.
                val ark3_w1 = LayoutInflater.from(this).inflate(R.layout.item_puhao1, null)
                if (info.topic_info.puhao == 1) {
                    ark3_w1.findViewById<ImageView>(R.id.image_puhao11).visibility = View.VISIBLE
                } else if (info.topic_info.puhao == 2) {
                    ark3_w1.findViewById<ImageView>(R.id.image_puhao21).visibility = View.VISIBLE
                } else if (info.topic_info.puhao == 3) {
                    ark3_w1.findViewById<ImageView>(R.id.image_puhao31).visibility = View.VISIBLE
                } else if (info.topic_info.puhao == 4) {
                    ark3_w1.findViewById<ImageView>(R.id.image_puhao41).visibility = View.VISIBLE
                }
                findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(ark3_w1)
                for (i in 0 until info1.true_answer.size) {
                    val ark3_item1 = LayoutInflater.from(this).inflate(R.layout.item_wuxianpu1, null)
                    // The bar line shows only on items i = 3, 7, 11 and so on, where (i + 1) % 4
                    // == 0.
                    if (i != 0) {
                        if ((i+1) % 4 == 0) {
                            ark3_item1.findViewById<View>(R.id.view_line1).visibility = View.VISIBLE
                        } else {
                            ark3_item1.findViewById<View>(R.id.view_line1).visibility = View.GONE
                        }
                    } else {
                        ark3_item1.findViewById<View>(R.id.view_line1).visibility = View.GONE
                    }
                        // An empty answer slot still takes a cell, but its note area is removed,
                        // leaving a gap in the row.
                        if(info1.true_answer[i]=="") {
                            val forecastLayout: RelativeLayout =
                                ark3_item1.findViewById(R.id.forecast_layout1)
                            forecastLayout.removeAllViews()
                        }else{
                            ark3_item1.findViewById<ImageView>(R.id.image_yuan1).visibility = View.VISIBLE
                            // vertical offset of the note, looked up by its id for the current puhao
                            var topMargin1 = 0
                            // An answer entry is either a key id or "id,code". The id picks the
                            // vertical offset, and the code names the image drawn beside the note.
                            if(info1.true_answer[i].contains(",")){

                                val s = info1.true_answer[i].split(",")[0]


                              // Every row is scanned without breaking out, so if an id appears
                              // twice the last match sets the offset. If nothing matches,
                              // topMargin1 stays 0.
                              for(j in 0 until jian_info.jianpan1.size) {
                                  for(p in 0 until jian_info.jianpan1[j].size) {

                                      if (s == jian_info.jianpan1[j][p].id.toString() ) {

                                          if (info.topic_info.puhao == 1) {
                                              if (jian_info.jianpan1[j][p].y != "0") {

                                                  log("================>${jian_info.jianpan1[j][p].y}")

                                                  // The y value is a dimen resource name resolved at
                                                  // runtime, and "0" means no offset. A name with no
                                                  // matching dimen gives identifier 0, and
                                                  // getDimension then throws
                                                  // Resources.NotFoundException.
                                                  topMargin1=resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y,"dimen",packageName)).toInt()
                                              }else{
                                                  topMargin1=0
                                              }
                                          } else if (info.topic_info.puhao == 2) {
                                              if (jian_info.jianpan1[j][p].y2 != "0") {
                                                  topMargin1=resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y2,"dimen",packageName)).toInt()
                                              }else{
                                                  topMargin1=0
                                              }
                                          } else if (info.topic_info.puhao == 3) {
                                              if (jian_info.jianpan1[j][p].y3 != "0") {
                                                  topMargin1 =resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y3,"dimen",packageName)).toInt()


                                              }else{
                                                  topMargin1=0
                                              }
                                          } else if (info.topic_info.puhao == 4) {
                                              if (jian_info.jianpan1[j][p].y4 != "0") {

                                                  topMargin1 = resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y4,"dimen",packageName)).toInt()
                                              }else{
                                                  topMargin1=0
                                              }
                                          }

                                      }
                                  }}

                            }else{
                                val s=info1.true_answer[i]

                                for(j in 0 until jian_info.jianpan1.size) {
                                    for(p in 0 until jian_info.jianpan1[j].size) {

                                        if (s == jian_info.jianpan1[j][p].id.toString() ) {

                                            if (info.topic_info.puhao == 1) {
                                                if (jian_info.jianpan1[j][p].y != "0") {


                                                    topMargin1= resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y,"dimen",packageName)).toInt()

                                                }else{
                                                    topMargin1=0
                                                }
                                            } else if (info.topic_info.puhao == 2) {
                                                if (jian_info.jianpan1[j][p].y2 != "0") {
                                                    topMargin1=resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y2,"dimen",packageName)).toInt()
                                                }else{
                                                    topMargin1=0
                                                }
                                            } else if (info.topic_info.puhao == 3) {
                                                if (jian_info.jianpan1[j][p].y3 != "0") {
                                                    topMargin1 =resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y3,"dimen",packageName)).toInt()


                                                }else{
                                                    topMargin1=0
                                                }
                                            } else if (info.topic_info.puhao == 4) {
                                                if (jian_info.jianpan1[j][p].y4 != "0") {

                                                    topMargin1 = resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y4,"dimen",packageName)).toInt()
                                                }else{
                                                    topMargin1=0
                                                }
                                            }

                                        }
                                    }}

                            }

                            val layoutParams21: RelativeLayout.LayoutParams =   ark3_item1.findViewById<ImageView>(R.id.image_yuan1).layoutParams as RelativeLayout.LayoutParams
                            // The same 10 is added in the ledger-line bounds below, so both places
                            // must change together.
                            layoutParams21.topMargin=topMargin1+resources.getDimension(R.dimen.qb_px_10).toInt()
                            layoutParams21.leftMargin=resources.getDimension(R.dimen.qb_px_40).toInt()
                            ark3_item1.findViewById<ImageView>(R.id.image_yuan1).layoutParams=layoutParams21

                            if( info1.true_answer[i].contains(",")){
                                ark3_item1.findViewById<ImageView>(R.id.image_jian1).visibility = View.VISIBLE

                                val layoutParams2: RelativeLayout.LayoutParams =   ark3_item1.findViewById<ImageView>(R.id.image_jian1).layoutParams as RelativeLayout.LayoutParams
                                // Only the first two comma-separated parts are read.
                                val s = info1.true_answer[i].split(",")[1]
                                // Codes 101 to 105 each shift the image relative to the note's
                                // offset. Any other code keeps the margins from the layout.
                                when(s){
                                   "101"->{
                                       layoutParams2.topMargin=topMargin1-resources.getDimension(R.dimen.qb_px_6).toInt()
                                       layoutParams2.leftMargin=resources.getDimension(R.dimen.qb_px_8).toInt()
                                   }
                                   "102"->{
                                       layoutParams2.topMargin=topMargin1-resources.getDimension(R.dimen.qb_px_6).toInt()
                                       layoutParams2.leftMargin=resources.getDimension(R.dimen.qb_px_8).toInt()
                                    }
                                   "103"->{
                                       layoutParams2.topMargin=topMargin1-resources.getDimension(R.dimen.qb_px_13).toInt()
                                       layoutParams2.leftMargin=resources.getDimension(R.dimen.qb_px_10).toInt()
                                   }
                                   "104"->{
                                       layoutParams2.topMargin=topMargin1-resources.getDimension(R.dimen.qb_px_13).toInt()
                                       layoutParams2.leftMargin=resources.getDimension(R.dimen.qb_px_5).toInt()
                                   }
                                   "105"->{
                                       layoutParams2.topMargin=topMargin1-resources.getDimension(R.dimen.qb_px_6).toInt()
                                       layoutParams2.leftMargin=resources.getDimension(R.dimen.qb_px_8).toInt()
                                   }
                                }
                                ark3_item1.findViewById<ImageView>(R.id.image_jian1).layoutParams=layoutParams2
                                // The code doubles as an asset file name, img/<code>.png under the
                                // app's assets folder.
                                Glide.with(this).load(Uri.parse("file:///android_asset/img/$s.png")).into(ark3_item1.findViewById<ImageView>(R.id.image_jian1))
                            }else{
                                ark3_item1.findViewById<ImageView>(R.id.image_jian1).visibility = View.GONE
                            }

                            // extra short lines for notes that lie outside the staff
                            if(topMargin1+resources.getDimension(R.dimen.qb_px_10).toInt()<resources.getDimension(R.dimen.qb_px_130).toInt()) {



                                // Integer division caps how many ledger candidates are tried.
                                // topMargin1 = 60 gives (130 - 60) / 10 = 7, and the test below
                                // rejects most of them.
                                val num2=(resources.getDimension(R.dimen.qb_px_130).toInt()-topMargin1) /resources.getDimension(R.dimen.qb_px_10).toInt()

                                val forecastLayout: RelativeLayout = ark3_item1.findViewById(R.id.forecast_layout1)
                                forecastLayout.removeAllViews()

                                for(j in 0 until num2) {
                                    val ark1W22 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                                    val layoutParams11: RelativeLayout.LayoutParams =   ark1W22.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                                    // Candidate line j sits at 140 - 21*(j+1) and is skipped once
                                    // it comes within 20 of the note top. With topMargin1 = 60 (in
                                    // qb_px units), lines go at 119, 98 and 77, and j = 3 (at 56)
                                    // is dropped.
                                    if(resources.getDimension(R.dimen.qb_px_140).toInt()-resources.getDimension(R.dimen.qb_px_20).toInt()*(j+1)>=resources.getDimension(R.dimen.qb_px_140).toInt()||resources.getDimension(R.dimen.qb_px_150).toInt()-resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)<=topMargin1+resources.getDimension(R.dimen.qb_px_20).toInt()){


                                    } else{
                                        layoutParams11.topMargin=resources.getDimension(R.dimen.qb_px_140).toInt()-resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)
                                        layoutParams11.leftMargin=resources.getDimension(R.dimen.qb_px_35).toInt()
                                        ark1W22.findViewById<View>(R.id.view_xian).layoutParams=layoutParams11
                                        forecastLayout.addView(ark1W22)
                                    }
                                }} else if(topMargin1+resources.getDimension(R.dimen.qb_px_10).toInt()>resources.getDimension(R.dimen.qb_px_200).toInt()){

                  val forecastLayout: RelativeLayout = ark3_item1.findViewById(R.id.forecast_layout1)

                                // This is the below-staff case, entered when topMargin1 + 10
                                // exceeds 200. num1 is zero or negative for topMargin1 up to 219,
                                // so those notes get no ledger line. topMargin1 = 300 gives 9
                                // candidates.
                                val num1=(topMargin1-resources.getDimension(R.dimen.qb_px_210).toInt()) /resources.getDimension(R.dimen.qb_px_10).toInt()

                                forecastLayout.removeAllViews()

                                for(j in 0 until num1) {
                                    val ark1W22 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                                    val layoutParams11: RelativeLayout.LayoutParams =   ark1W22.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                                    // Lines go at 220 + 21*(j+1) and stop once they reach
                                    // topMargin1 + 30. With topMargin1 = 300 this adds lines at
                                    // 241, 262, 283, 304 and 325, and skips 346.
                                    if(resources.getDimension(R.dimen.qb_px_230).toInt()-resources.getDimension(R.dimen.qb_px_20).toInt()*(j+1)>=resources.getDimension(R.dimen.qb_px_220).toInt()||resources.getDimension(R.dimen.qb_px_220).toInt()+resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)>=topMargin1+resources.getDimension(R.dimen.qb_px_30).toInt()){


                                    } else{
                                        layoutParams11.topMargin=resources.getDimension(R.dimen.qb_px_220).toInt()+resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)
                                        layoutParams11.leftMargin=resources.getDimension(R.dimen.qb_px_35).toInt()
                                        ark1W22.findViewById<View>(R.id.view_xian).layoutParams=layoutParams11
                                        forecastLayout.addView(ark1W22)
                                    }
                                }
                            }
                        }
                    // Items are appended after the header, in answer order.
                    findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(ark3_item1)

                }

            }

        }

    }
}
