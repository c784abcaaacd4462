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
import com.valtavia.wxl.nanmusic.info.AnswerInfo2
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.TopicInfo
import org.json.JSONArray

class FreePracticeActivity : ProActivity() {

    /**
     * This must be set before showDuo, which reads topic_info.puhao and lattice_number. Reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var info: TopicInfo

    /**
     * It holds the jianpan1 grid whose ids and y fields place each note, and it must be set before
     * showDuo.
     */
    lateinit var jian_info: JIanInfo

    /**
     * In review mode, types 3 and 6 colour notes against the true answer only while this is 1.
     */
    private var text_tag = 0

    /**
     * A value of 1 keeps the ring image's layout visibility on unselected cells. Values 3 and 6
     * keep cells tappable in review and skip the note-count check when colouring.
     */
    private var type=0

    private var jianDan = JSONArray()

    /**
     * There is one entry per staff cell, and linktype 1 marks the selected cell. After a tap,
     * exactly one entry is so marked.
     */
    var arrayListDuo = ArrayList<MessageInfo>()

    /**
     * There is one JSONArray per cell, each holding "noteId" or "noteId,accidental" strings. It is
     * rebuilt from my_answer in review mode.
     */
    private var jianDuo = JSONArray()

    // Draws the staff for a multi-note question: the clef cell, then one cell per slot with its
    // note heads, accidentals and ledger lines, coloured against the true answer when reviewing.
    private fun showDuo(type_puhao:Int,puhao:AnswerInfo2) {

        // The staff is cleared first, so each call redraws it rather than appending.
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()

        // With a null root, the layout root's layout_* attributes are not applied, and the flexbox
        // gives the view default params on addView.
        val view_puhao = LayoutInflater.from(this).inflate(R.layout.item_puhao, null, false) as View
        // Clef values 1 to 4 each show their own image, and any other value shows none. The same
        // value picks which y field positions the notes further down.
        if(info.topic_info.puhao==1){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao1)?.visibility=View.VISIBLE
        }else if (info.topic_info.puhao==2){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao2)?.visibility=View.VISIBLE
        }else if(info.topic_info.puhao==3){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao3)?.visibility=View.VISIBLE
        }else if(info.topic_info.puhao==4){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao4)?.visibility=View.VISIBLE
        }

        findViewById<FlexboxLayout>(R.id.flex_puhao).addView(view_puhao)

        // A lattice_number of 0 or less gives an empty range, so only the clef cell is drawn.
        // arrayListDuo needs at least lattice_number entries, or the lookup below throws
        // IndexOutOfBoundsException.
        for(i in 0 ..(info.topic_info.lattice_number-1)){

            // A fresh view is inflated per cell; it shadows the clef's view_puhao.
            val  view_puhao =LayoutInflater.from(this).inflate(R.layout.item_wuxianpu,null, false) as View
            if(i!=0){


                // A bar line shows on every fourth cell, i = 3, 7, 11 and so on. Cell 0 never
                // shows one.
                if (((i+1)%4)==0){
                    view_puhao?.findViewById<View?>(R.id.view_line)?.visibility=View.VISIBLE
                }else{
                    view_puhao?.findViewById<View?>(R.id.view_line)?.visibility=View.GONE

                }
            }else{
                view_puhao?.findViewById<View?>(R.id.view_line)?.visibility=View.GONE
            }

            // The highlight follows linktype 1. The ring image_yuan is hidden only when the cell
            // is unselected and type is not 1. When type is 1, its visibility is left as the
            // layout sets it.
            if(arrayListDuo[i].linktype!=1&&type!=1){
                view_puhao?.findViewById<View?>(R.id.view_choose)?.visibility=View.GONE
                view_puhao?.findViewById<ImageView?>(R.id.image_yuan)?.visibility=View.GONE
            }else{
                if(arrayListDuo[i].linktype==1){
                    view_puhao?.findViewById<View?>(R.id.view_choose)?.visibility=View.VISIBLE
                }else{
                    view_puhao?.findViewById<View?>(R.id.view_choose)?.visibility=View.GONE
                }
            }

            // The index is kept in the tag because each listener's own loop variable i shadows
            // this cell's i. The tag is how a click knows which cell was tapped.
            view_puhao.tag = i
            // Outside review mode every cell is tappable. In review mode (type_puhao 1) only types
            // 3 and 6 keep cells tappable, and other cells get no listener.
            if(type_puhao!=1){
                view_puhao?.setOnClickListener {
                    // This leaves exactly one cell with linktype 1, the tapped one.
                    for( i in 0 until arrayListDuo.size){
                        if(i ==view_puhao.tag.toString().toInt()){
                            arrayListDuo[i].linktype=1
                        }else{
                            arrayListDuo[i].linktype=0
                        }
                    }

                    // dialogDan gets the tapped index and 2. It and checkLabeel1 run only after
                    // linktype has been updated for every cell.
                    dialogDan(view_puhao.tag.toString().toInt(),2)
                    checkLabeel1(type_puhao,AnswerInfo2())
                }
            }else{
                if(type==3||type==6){
                    view_puhao?.setOnClickListener {
                        for( i in 0 until arrayListDuo.size){
                            if(i ==view_puhao.tag.toString().toInt()){
                                arrayListDuo[i].linktype=1
                            }else{
                                arrayListDuo[i].linktype=0
                            }
                        }

                        dialogDan( view_puhao.tag.toString().toInt(),2)
                        checkLabeel1(type_puhao,AnswerInfo2())
                    }
                }

            }

            view_puhao?.findViewById<RelativeLayout?>(R.id.forecast_layout_yuan)?.removeAllViews()



            // yy is the offset of the note being drawn, yy1 that of the slot's first note and yy2
            // that of its second. All three are declared outside the j loop, so when j is 1, yy1
            // and yy2 still hold what was found while j was 0. The overlap checks for the second
            // note rely on that carry-over.
            var yy1 = 0
            var yy2 = 0
            var yy = 0
            // In review mode the slots come from the stored answer: one JSONArray per slot holding
            // each answer string. Otherwise jianDuo keeps whatever it held before this call. It is
            // rebuilt on every cell pass, from the same data each time.
            if(type_puhao==1&& puhao.my_answer!=null){
                jianDuo = JSONArray()

                for (i in 0 until puhao.my_answer.size){
                    val jsonArray = JSONArray()
                    for(j in 0 until puhao.my_answer[i].size){
                        jsonArray.put(puhao.my_answer[i][j].answer)
                    }
                    jianDuo.put(jsonArray)
                }
            }

            // jianDan is reset for each cell and not read again in this method.
            jianDan= JSONArray()



                log("jianDuo===================>"+jianDuo.toString())
                // Slot i must exist. getJSONArray throws JSONException when jianDuo is shorter
                // than lattice_number or the entry is not an array. An empty slot draws no notes,
                // but its cell is still added.
                val jsonArray1 = jianDuo.getJSONArray(i)


                 for(j in 0 until jsonArray1.length()){

                     val view_puhao_yuan = LayoutInflater.from(this).inflate(R.layout.item_yuan,null, false) as View

                     var jianIds=""
                     // The partner's id is taken only while drawing the first of exactly two
                     // notes, so yy2 is found once per slot. With one, three or more notes,
                     // jianIds stays empty and yy2 stays 0, which turns off every sideways head
                     // shift below.
                     if(j==0&&jsonArray1.length()==2){
                         if(jsonArray1.optString(j+1).contains(",")){
                             jianIds = jsonArray1.optString(j+1).split(",")[0]
                         }else{
                             jianIds = jsonArray1.optString(j+1)
                         }
                     }

                     var jianId=""
                     // An entry is either "noteId" or "noteId,accidental". The part before the
                     // comma is matched against jian_info ids, and the part after names the asset
                     // image drawn beside the head.
                     if(jsonArray1.optString(j).contains(",")){
                         jianId = jsonArray1.optString(j).split(",")[0]
                     }else{
                         jianId = jsonArray1.optString(j)
                     }

                     // This is a full scan of the jianpan1 grid, and a later match overwrites an
                     // earlier one. If no id matches, yy keeps the previous note's value, or 0 for
                     // the first note. An unknown id is therefore drawn at that position rather
                     // than skipped.
                     for( l in 0 until jian_info.jianpan1.size){
                         for(k in 0 until jian_info.jianpan1[l].size){
                             if(jianId==jian_info.jianpan1[l][k].id.toString()){
                                 // The field read depends on the clef: y for 1, y2 for 2, y3 for
                                 // 3, y4 for 4. "0" means offset zero. Any other string is the
                                 // name of a dimen resource looked up at run time. A name with no
                                 // matching dimen makes getIdentifier return 0, and getDimension
                                 // then throws Resources.NotFoundException. For any other clef
                                 // value, yy is left unchanged.
                                 if(info.topic_info.puhao==1){

                                     if(jian_info.jianpan1[l][k].y=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==2){

                                     if(jian_info.jianpan1[l][k].y2=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y2, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==3){


                                     if(jian_info.jianpan1[l][k].y3=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y3, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==4){

                                     if(jian_info.jianpan1[l][k].y4=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y4, "dimen", packageName))).toInt()
                                     }
                                 }

                             }

                             if(j==0){
                                 if(jianId==jian_info.jianpan1[l][k].id.toString()){
                                     if(info.topic_info.puhao==1){
                                         if(jian_info.jianpan1[l][k].y=="0"){
                                             yy1=0
                                         }else{
                                             yy1=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y, "dimen", packageName))).toInt()
                                         }
                                     }else if(info.topic_info.puhao==2){

                                         if(jian_info.jianpan1[l][k].y2=="0"){
                                             yy1=0
                                         }else{
                                             yy1=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y2, "dimen", packageName))).toInt()
                                         }
                                     }else if(info.topic_info.puhao==3){

                                         if(jian_info.jianpan1[l][k].y3=="0"){
                                             yy1=0
                                         }else{
                                             yy1=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y3, "dimen", packageName))).toInt()
                                         }
                                     }else if(info.topic_info.puhao==4){

                                         if(jian_info.jianpan1[l][k].y4=="0"){
                                             yy1=0
                                         }else{
                                             yy1=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y4, "dimen", packageName))).toInt()
                                         }
                                     }
                                 }

                             }

                             if(jianIds==jian_info.jianpan1[l][k].id.toString()){
                                 if(info.topic_info.puhao==1){

                                     if(jian_info.jianpan1[l][k].y=="0"){
                                         yy2=0
                                     }else{
                                         yy2=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==2){

                                     if(jian_info.jianpan1[l][k].y2=="0"){
                                         yy2=0
                                     }else{
                                         yy2=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y2, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==3){


                                     if(jian_info.jianpan1[l][k].y3=="0"){
                                         yy2=0
                                     }else{
                                         yy2=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y3, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==4){

                                     if(jian_info.jianpan1[l][k].y4=="0"){
                                         yy2=0
                                     }else{
                                         yy2=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y4, "dimen", packageName))).toInt()
                                     }
                                 }

                             }
                         }

                     }

                   // Review colouring compares the whole entry string, accidental included, with
                   // true_answer[i][j]: black when equal, #EE3D3D when not. If the slot holds a
                   // different number of notes than the true answer, every note in it is red.
                   if(type_puhao==1){
                       if(type!=3&&type!=6){
                           if(jsonArray1.length()==puhao.true_answer[i].size){
                               if(jsonArray1.get(j).toString()==puhao.true_answer[i][j]){
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#000000"))
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#000000"))

                               }else{
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                               }
                           }else{
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                           }
                       }else if(text_tag==1){
                           if(jsonArray1.get(j).toString()==puhao.true_answer[i][j]){

                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#000000"))
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#000000"))

                           }else{
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                           }
                       }
                   }else{
                       // Outside review mode, every head and accidental is tinted black.
                       view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#000000"))
                       view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#000000"))

                   }


                     // The head is shown for every entry, whether or not its id matched.
                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.visibility=View.VISIBLE



                     // The cast holds only while image_yuan_yuan sits directly in a RelativeLayout
                     // in item_yuan. The !! throws if the id is missing.
                     val image_yuan_yuan =
                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)!!.layoutParams as RelativeLayout.LayoutParams


                     // A note head right next to the paired one is shifted sideways
                     if(yy2!=0){

                         // Heads go at topMargin yy + qb_px_10 and leftMargin qb_px_70. A head one
                         // step (qb_px_10) above its partner moves to leftMargin qb_px_100. The ±1
                         // allows for truncation by toInt(). Example with qb_px_N as N px: partner
                         // yy2 = 120, this head yy = 110 gives topMargin 120, leftMargin 100.
                         if(j==0){
                             if(yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_100).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }else{
                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_70).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }
                         }else{
                             // For the second note the partner is the first note, via yy1 kept
                             // from the j == 0 pass. This check is still gated on yy2 being
                             // non-zero.
                             if(yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_100).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }else{



                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_70).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }

                         }


                     }else{
                         image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                         image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_70).toInt())

                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                             image_yuan_yuan
                     }


                     if(jsonArray1.length()==2){
                         // Accidental placement varies only when both notes of a two-note slot
                         // carry an accidental. Every other case uses the fixed offsets.
                         if(jsonArray1.optString(1).contains(",")){
                             if(j==0){
                                 if(jsonArray1.optString(j).contains(",")){
                                     val imgs = jsonArray1.optString(j).split(",")[1]

                                     val image_jian_yuan =
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE

                                     log("y==================>"+yy)

                                     log("y1==================>"+yy2)
                                     log("qb_px_10==================>"+resources.getDimension(R.dimen.qb_px_10).toInt())

                                     // When this note lies 10 or 20 units above its partner (±1),
                                     // its accidental keeps the usual spot. When it lies 10 or 20
                                     // below, the accidental moves left to qb_px_8/8/10/5/8.
                                     // Example with qb_px_N as N px: yy = 130 and yy2 = 110 match
                                     // 110 + 20, so a "101" accidental gets leftMargin 8 instead
                                     // of 32, with topMargin 124.
                                     if(yy==yy2-resources.getDimension(R.dimen.qb_px_20).toInt()||yy==yy2-resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==yy2-resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                         log("111111111111111111111")

                                         // "101", "102" and "105" get topMargin yy - qb_px_6,
                                         // while "103" and "104" get yy - qb_px_13, each with its
                                         // own left margin. Any other name keeps the layout's
                                         // margins and still loads img/<name>.png from assets.
                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                         }
                                     }
                                     else if(yy==yy2+resources.getDimension(R.dimen.qb_px_20).toInt()||yy==yy2+resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==yy2+resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==yy2+resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy2+resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy2+resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_10).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_5).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())

                                             }
                                         }
                                     }
                                     else {
                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                         }
                                     }

                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                         image_jian_yuan
                                     // The accidental image is picked by name from assets/img,
                                     // after its margins are set.
                                     Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)

                                 }else{
                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                                 }

                             }else{
                                 // The second note's accidental is adjusted only when the first
                                 // note also carries one. Otherwise it takes the standard spot.
                                 if(jsonArray1.optString(0).contains(",")){


                                     if(jsonArray1.optString(j).contains(",")){
                                         val imgs = jsonArray1.optString(j).split(",")[1]

                                         val image_jian_yuan =
                                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE

                                         // This applies the same rule as for the first note,
                                         // measured against yy1.
                                         if(yy==yy1-resources.getDimension(R.dimen.qb_px_20).toInt()||yy==yy1-resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==yy1-resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             when(imgs){
                                                 "101"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                 }
                                                 "102"->{

                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                                 }
                                                 "103"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                                 }
                                                 "104"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                                 }
                                                 "105"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                                 }
                                             }
                                         }else{
                                             log("4444444444444444444")
                                             if(yy==yy1+resources.getDimension(R.dimen.qb_px_20).toInt()||yy==yy1+resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==yy1+resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==yy1+resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy1+resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy1+resources.getDimension(R.dimen.qb_px_10).toInt()+1){

                                                 when(imgs){
                                                     "101"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())
                                                     }
                                                     "102"->{

                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())


                                                     }
                                                     "103"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_10).toInt())

                                                     }
                                                     "104"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_5).toInt())

                                                     }
                                                     "105"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())


                                                     }
                                                 }
                                             }else{
                                                 when(imgs){
                                                     "101"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                     }
                                                     "102"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                     }
                                                     "103"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())
                                                     }
                                                     "104"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())
                                                     }
                                                     "105"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                     }
                                                 }
                                             }
                                         }
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                             image_jian_yuan
                                         Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)

                                     }else{
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                                     }

                                 }else{
                                     if(jsonArray1.optString(j).contains(",")){
                                         val imgs = jsonArray1.optString(j).split(",")[1]

                                         val image_jian_yuan =
                                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE


                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                         }
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                             image_jian_yuan
                                         Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)
                                     }else{
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                                     }

                                 }

                             }

                         }else{
                             // This is a two-note slot whose second entry has no accidental, so
                             // fixed offsets are used.
                             if(jsonArray1.optString(j).contains(",")){
                                 val imgs = jsonArray1.optString(j).split(",")[1]

                                 val image_jian_yuan =
                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE


                                 when(imgs){
                                     "101"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                     }
                                     "102"->{

                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                     }
                                     "103"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                     }
                                     "104"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                     }
                                     "105"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                     }
                                 }
                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                     image_jian_yuan
                                 Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)
                             }else{
                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                             }

                         }
                     }else{
                         // A slot of one note, or three or more, uses fixed offsets with no
                         // overlap handling.
                         if(jsonArray1.optString(j).contains(",")){
                             val imgs = jsonArray1.optString(j).split(",")[1]

                             val image_jian_yuan =
                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE


                             when(imgs){
                                 "101"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                 }
                                 "102"->{

                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                 }
                                 "103"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                 }
                                 "104"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                 }
                                 "105"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                 }
                             }
                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                 image_jian_yuan
                             Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)
                         }else{
                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                         }

                     }

                     // Ledger lines below the staff
                     if(yy+resources.getDimension(R.dimen.qb_px_10).toInt()<resources.getDimension(R.dimen.qb_px_130).toInt()){
                         // Integer division makes args an upper bound, and the test inside drops
                         // lines that would reach the note. Example with qb_px_N as N px and yy =
                         // 60: args = 7, and lines land at topMargin 119, 98 and 77. The fourth,
                         // at 56, fails 66 > 80 and is dropped. Notes with yy + qb_px_10 from 130
                         // to 220 inclusive get no ledger lines.
                         val args = (resources.getDimension ( R.dimen.qb_px_130).toInt()-yy).div(resources.getDimension(R.dimen.qb_px_10).toInt())

                         view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.removeAllViews()
                         for(n in 0 until args){
                             val view_puhao_a =
                                 LayoutInflater.from(this).inflate(R.layout.item_line, null, false) as View
                             // This image_yuan_yuan shadows the head's params of the same name;
                             // here it belongs to the ledger line.
                             val image_yuan_yuan =
                                 view_puhao_a?.findViewById<View?>(R.id.view_xian)!!.layoutParams as RelativeLayout.LayoutParams


                             if(resources.getDimension(R.dimen.qb_px_140).toInt() - resources.getDimension(R.dimen.qb_px_20).toInt()*(n+1)<(resources.getDimension(R.dimen.qb_px_140).toInt())&&
                                 (resources.getDimension ( R.dimen.qb_px_150).toInt() - (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))>(yy+resources.getDimension(R.dimen.qb_px_20).toInt())){
                                 image_yuan_yuan.topMargin = (resources.getDimension ( R.dimen.qb_px_140).toInt() - (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_65).toInt())



                                 view_puhao_a!!.findViewById<View?>(R.id.view_xian)?.layoutParams =
                                     image_yuan_yuan

                                 // The line widens to qb_px_100 under the same test that shifted
                                 // the head. The params object is the one already set on
                                 // view_xian, so the new width still applies when the line is
                                 // added.
                                 if(yy2!=0){

                                     if(j==0){
                                         if(yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }

                                     }else{
                                         if(yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }
                                     }
                                 }

                                 view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.addView(
                                     view_puhao_a
                                 )

                             }

                         }

                     // Ledger lines above the staff
                     }else if(yy+resources.getDimension(R.dimen.qb_px_10).toInt()>resources.getDimension ( R.dimen.qb_px_220).toInt()){
                         // A line at qb_px_220 + qb_px_21·(n+1) is kept while that is less than yy
                         // + qb_px_30. Example with qb_px_N as N px and yy = 260: args = 5, and
                         // lines land at 241, 262 and 283. The one at 304 is dropped.
                         val args = (yy-(resources.getDimension ( R.dimen.qb_px_210).toInt())).div(resources.getDimension(R.dimen.qb_px_10).toInt())
                         view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.removeAllViews()
                         for(n in 0 until args){
                             val view_puhao_a =
                                 LayoutInflater.from(this).inflate(R.layout.item_line, null, false) as View
                             val image_yuan_yuan =
                                 view_puhao_a?.findViewById<View?>(R.id.view_xian)!!.layoutParams as RelativeLayout.LayoutParams


                             if(resources.getDimension(R.dimen.qb_px_230).toInt() - resources.getDimension(R.dimen.qb_px_20).toInt()*(n+1)<(resources.getDimension(R.dimen.qb_px_220).toInt())&&
                                 (resources.getDimension ( R.dimen.qb_px_220).toInt() + (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))<(yy+resources.getDimension(R.dimen.qb_px_30).toInt())){
                                 image_yuan_yuan.topMargin = (resources.getDimension ( R.dimen.qb_px_220).toInt() + (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_65).toInt())



                                 view_puhao_a!!.findViewById<View?>(R.id.view_xian)?.layoutParams =
                                     image_yuan_yuan

                                 if(yy2!=0){

                                     if(j==0){
                                         if(yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy2-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }

                                     }else{
                                         if(yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==yy1-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }
                                     }
                                 }

                                 view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.addView(
                                     view_puhao_a
                                 )

                             }

                         }

                     }

                     // Each note goes into the cell's note layer, which was cleared at the start
                     // of the cell. The cell is added to the staff only after all its notes,
                     // following the clef and earlier cells.
                     view_puhao?.findViewById<RelativeLayout?>(R.id.forecast_layout_yuan)?.addView(view_puhao_yuan)


                 }
            findViewById<FlexboxLayout>(R.id.flex_puhao).addView(view_puhao)
         }

    }

}
