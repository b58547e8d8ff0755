/*
 * Binds each finished WorkBean to the same card layout as the active homework list, showing the
 * avatar, name, details with a "more" button, issue and end times, and the bean's items in a
 * nested AdapterClassWorkItemEnd. isClassOwner sets the left button's label and whether the delete
 * button is shown, and it is also passed to the nested adapter. The left, "more" and delete
 * buttons report to the parent adapter's child-click listener. Tapping a nested item posts a
 * WorkItemEnd event on RxBus with the card position and the item position.
 */
package com.braroro.magicpotato.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkItemEnd
import com.braroro.magicpotato.mvp.model.work.WorkBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * isClassOwner is a constructor property that is read on every bind and handed to each nested
 * adapter.
 */
class AdapterClassWorkEnd(data: MutableList<WorkBean>, val isClassOwner: Boolean) : BaseQuickAdapter<WorkBean, BaseViewHolder>(R.layout.layout_item_class_work, data) {
    /**
     * Every view state is set explicitly because recycled holders carry over the visibility and
     * text of the previous bean.
     */
    override fun convert(helper: BaseViewHolder, item: WorkBean) {
        Glide.with(mContext)
                .asBitmap()
                .load(item.img)
                .apply(GlideOptions.centerCropOptHead)
                .into(helper.getView<ImageView>(R.id.imgTeacher))
        helper.setText(R.id.textInstructorName, item.name)
                .setText(R.id.textDetails, item.introduction)
        val textDetails = helper.getView<TextView>(R.id.textDetails)
        // Show the "more" button only when the last visible line of the details is ellipsized
        textDetails.postDelayed({
            // The check waits 200 ms because the TextView may not have been laid out yet; with no
            // layout by then, the button's visibility stays unchanged.
            val layout: Layout = textDetails.layout ?: return@postDelayed
            val lines = layout.lineCount
            if (lines > 0) {
                // Only the last line's ellipsis count is checked, because truncation from a line
                // limit shows up on the final visible line.
                if (layout.getEllipsisCount(lines - 1) > 0)
                    helper.getView<View>(R.id.btnMoreText).visibility = View.VISIBLE
                else
                    helper.getView<View>(R.id.btnMoreText).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.btnMoreText).visibility = View.GONE
            }

        }, 200)
        // Both timestamps must be in yyyy-MM-dd HH:mm form, or parse throws during binding.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val sdf2 = SimpleDateFormat("MM/dd HH:mm")
        val sdf3 = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val issueDate = Calendar.getInstance()
        issueDate.time = sdf.parse(item.createTime)
        val endDate = Calendar.getInstance()
        endDate.time = sdf.parse(item.endTime)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The issue time includes the year only when that year is earlier than the current one.
        if (issueDate.get(Calendar.YEAR) < currentYear)
            helper.setText(R.id.textPushTime, "发布于 ${sdf3.format(issueDate.time)}")
        else
            helper.setText(R.id.textPushTime, "发布于 ${sdf2.format(issueDate.time)}")

        // The end time includes the year only when that year is later than the current one.
        if (endDate.get(Calendar.YEAR) > currentYear)
            helper.setText(R.id.textEndTime, sdf3.format(endDate.time))
        else
            helper.setText(R.id.textEndTime, sdf2.format(endDate.time))
        val btnDelete = helper.getView<View>(R.id.btnDelete)
        // Only the owner sees the delete button, and it is hidden again for non-owners so a
        // recycled owner row cannot leak it.
        if (isClassOwner){
            helper.getView<TextView>(R.id.btnLeft).text = "检查作业"
            btnDelete.visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.btnLeft).text = "查看同学作业"
            btnDelete.visibility = View.GONE
        }
        // Unlike the active list, the avatar is not registered here, so avatar taps produce no
        // child-click callback.
        helper.addOnClickListener(R.id.btnLeft)
                .addOnClickListener(R.id.btnMoreText)
                .addOnClickListener(R.id.btnDelete)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerItem)
        val layoutManager = MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val adapter = AdapterClassWorkItemEnd(item.items, isClassOwner)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> }

        // This listener replaces the one assigned just above and is the one in effect; it reads
        // adapterPosition at tap time to find the card.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            RxBus.post(WorkItemEnd(helper.adapterPosition, position))
        }
        recyclerView.adapter = adapter
        (recyclerView.getTag(R.id.recyclerItem) as? RecyclerView.ItemDecoration)?.let { recyclerView.removeItemDecoration(it) }
        val divider = object : Y_DividerItemDecoration(mContext) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Rows past the data count, such as adapter-added header or footer views, get an
                // empty divider, and each data row gets a main_line top line.
                return if (itemPosition >= item.items.size) {
                    Y_DividerBuilder()
                            .create()
                } else {
                    Y_DividerBuilder()
                            .setTopSideLine(true, mContext.resources.getColor(R.color.main_line), 0.5f, 20f, 0f)
                            .create()
                }
            }

        }
        recyclerView.addItemDecoration(divider)
        // Saves this divider so the next bind of the same holder can remove it.
        recyclerView.setTag(R.id.recyclerItem, divider)
    }
}
