/*
 * Turns each cash withdrawal record into one list row: onCreateView inflates the cash-record
 * layout into a VH, and onBindViewHolder fills it. The record's status sets the label text, its
 * color and whether the remark row shows. The amount and creation time are copied straight from
 * the record.
 */
package com.valtavia.wxl.nanmusic.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.info.CashRecordInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class CashRecordAdapter(context: Context, list: ArrayList<CashRecordInfo.ListBean>) : ProBaseAdapter<CashRecordInfo.ListBean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_cash_record, parent, false);
        return VH(view);
    }

    /**
     * Looks up the row's views once when the holder is created, so each later bind reuses them
     * instead of searching the layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_cash_remark = view.findViewById<MediumTextView>(R.id.text_cash_remark)
        val relative_cash_remark = view.findViewById<RelativeLayout>(R.id.relative_cash_remark)
        val text_cash_type = view.findViewById<MediumTextView>(R.id.text_cash_type)
        val text_cash_money = view.findViewById<MediumTextView>(R.id.text_cash_money)
        val text_cash_time = view.findViewById<MediumTextView>(R.id.text_cash_time)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView returns a VH for every view type.
        val vh = holder as VH;
        val bean = list[position]
        // Statuses 0 and 2 share the same orange-red label color and status 1 uses green. Only
        // status 2 shows the remark row and fills it from bean.content.
        if (bean.status == 0) {
            vh.text_cash_type.text = "待审核"
            vh.text_cash_type.setTextColor(Color.parseColor("#F66F50"))
            vh.relative_cash_remark.visibility = View.GONE
        } else if (bean.status == 1) {
            vh.text_cash_type.text = "提现成功"
            vh.text_cash_type.setTextColor(Color.parseColor("#70CAA3"))
            vh.relative_cash_remark.visibility = View.GONE
        } else if (bean.status == 2) {
            vh.text_cash_type.text = "审核失败"
            vh.text_cash_type.setTextColor(Color.parseColor("#F66F50"))
            vh.relative_cash_remark.visibility = View.VISIBLE
            vh.text_cash_remark.text = bean.content
        }
        // No number formatting is applied, so money "50.00" shows as "￥50.00".
        vh.text_cash_money.text = "￥" + bean.money
        vh.text_cash_time.text = bean.create_time
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

}
