/*
 * Shows practice history grouped by period. Each row has a heading with the time, question count
 * and accuracy. Below it sits a nested vertical list of that period's records, built with
 * AdapterExeRecord. Tapping a nested record posts an AgainExe event carrying that record on RxBus.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordMonthBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.AgainExe
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import java.text.NumberFormat

class AdapterExeRecordMonth(data: MutableList<ExeRecordMonthBean>) :
        BaseQuickAdapter<ExeRecordMonthBean, BaseViewHolder>(R.layout.layout_item_test_record, data) {
    override fun convert(helper: BaseViewHolder, item: ExeRecordMonthBean) {
        helper.setText(R.id.text_dayorman, item.time)
                .setText(R.id.textDetails, "${item.total}题，准确率${
                NumberFormat.getPercentInstance().run {
                    this.maximumFractionDigits = 0
                    format(item.correct.toDouble() / item.total.toDouble())
                }}")
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView1)
        recyclerView.layoutManager = MyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // A new inner adapter is created on every bind, so a recycled row never keeps the previous
        // period's records.
        val adapterQExe = AdapterExeRecord(item.trainings.toMutableList())
        adapterQExe.setOnItemClickListener { _, _, position ->
            RxBus.post(AgainExe(item.trainings[position]))
        }
        recyclerView.adapter = adapterQExe
        // Rows are recycled, so without this clearing each bind would stack another divider
        // decoration on the same inner list.
        while (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(mContext) {
            // With three records, positions 0 and 1 get a 0.5 bottom line inset by 20 at each end,
            // and position 2 gets none.
            override fun getDivider(itemPosition: Int): Y_Divider {
                // no divider below the last record
                if (itemPosition >= item.trainings.size - 1)
                    return Y_DividerBuilder()
                            .create()
                else
                    return Y_DividerBuilder()
                            .setBottomSideLine(true, mContext.resources.getColor(R.color.main_line), 0.5f, 20f, 20f)
                            .create()
            }
        })
        // Refreshes the inner list after its layout manager, adapter and decoration have all been
        // replaced.
        recyclerView.adapter!!.notifyDataSetChanged()

    }

}
