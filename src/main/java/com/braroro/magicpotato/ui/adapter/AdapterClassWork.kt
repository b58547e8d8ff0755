/*
 * Binds each WorkBean to a class-homework card with an avatar, name, details text, issue and end
 * times, a role-dependent left button and a nested list of the bean's items. Each bind reads
 * isClassOwner for the button label and passes it on to the nested AdapterClassWorkItem. Clicks on
 * the card's avatar, left button and "more" button are left to the parent adapter's child-click
 * handling. Clicks inside the nested list are posted on RxBus as WorkItem or WorkItemRight events
 * that carry both the card position and the item position.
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
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkItem
import com.braroro.magicpotato.mvp.model.rx_bus_events.WorkItemRight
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
 * A single layout is used for every row, and the caller supplies the data list and whether the
 * viewer owns the class.
 */
class AdapterClassWork(data: MutableList<WorkBean>, isClassOwnerNew: Boolean) : BaseQuickAdapter<WorkBean, BaseViewHolder>(R.layout.layout_item_class_work, data) {
    /**
     * Fixed for the adapter's lifetime; it picks the left button's label and is also handed to
     * every nested item adapter.
     */
    val isClassOwner: Boolean = isClassOwnerNew
    /**
     * Runs on every bind, including rebinds of a recycled holder, so each view state is set on
     * both branches and old decorations are cleared.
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
            // The TextView may not have been laid out yet, so the check waits 200 ms; with no
            // layout by then the button keeps whatever visibility it had.
            val layout: Layout = textDetails.layout ?: return@postDelayed
            val lines = layout.lineCount
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0)
                    helper.getView<View>(R.id.btnMoreText).visibility = View.VISIBLE
                else
                    helper.getView<View>(R.id.btnMoreText).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.btnMoreText).visibility = View.GONE
            }

        }, 200)
        // createTime and endTime must match yyyy-MM-dd HH:mm; otherwise parse throws and the bind
        // fails.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val sdf2 = SimpleDateFormat("MM/dd HH:mm")
        val sdf3 = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val issueDate = Calendar.getInstance()
        issueDate.time = sdf.parse(item.createTime)
        val endDate = Calendar.getInstance()
        endDate.time = sdf.parse(item.endTime)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // An issue year earlier than the current one is shown with its year (yyyy/MM/dd HH:mm);
        // the current year or a later one drops it (MM/dd HH:mm).
        if (issueDate.get(Calendar.YEAR) < currentYear)
            helper.setText(R.id.textPushTime, "发布于 ${sdf3.format(issueDate.time)}")
        else
            helper.setText(R.id.textPushTime, "发布于 ${sdf2.format(issueDate.time)}")

        // The end time is the mirror case: only a year after the current one keeps the year, and
        // past or current years are shown as MM/dd HH:mm.
        if (endDate.get(Calendar.YEAR) > currentYear)
            helper.setText(R.id.textEndTime, sdf3.format(endDate.time))
        else
            helper.setText(R.id.textEndTime, sdf2.format(endDate.time))
        if (isClassOwner)
            helper.getView<TextView>(R.id.btnLeft).text = "检查作业"
        else
            helper.getView<TextView>(R.id.btnLeft).text = "查看同学作业"
        // These registrations only route taps to the parent adapter's item-child click listener,
        // which is set by the adapter's owner.
        helper.addOnClickListener(R.id.imgTeacher)
                .addOnClickListener(R.id.btnLeft)
                .addOnClickListener(R.id.btnMoreText)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerItem)
        val layoutManager = MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // A fresh nested adapter is built on each bind, so listeners from a previous bean never
        // leak into a recycled row.
        val adapter = AdapterClassWorkItem(item.items, isClassOwner)
        // helper.adapterPosition is read at click time, so the event carries the card's current
        // position rather than the one it had at bind.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            RxBus.post(WorkItem(helper.adapterPosition, position))
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val id = item.items[position].homeworkResult.resultId
            // An item whose homeworkResult has a null or empty resultId sends WorkItemRight; any
            // item with an id sends the same WorkItem event as a plain item click.
            if (id.isNullOrEmpty())
                RxBus.post(WorkItemRight(helper.adapterPosition, position))
            else
                RxBus.post(WorkItem(helper.adapterPosition, position))
        }
        // The decoration from the previous bind is kept in the view's tag under R.id.recyclerItem
        // and removed first; without this, each rebind would add another divider on top.
        recyclerView.adapter = adapter
        (recyclerView.getTag(R.id.recyclerItem) as? RecyclerView.ItemDecoration)?.let { recyclerView.removeItemDecoration(it) }
        val divider = object : Y_DividerItemDecoration(mContext) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions at or past item.items.size are rows the nested adapter adds beyond the
                // data, such as header or footer views, and they get no line; each data row gets a
                // top line in main_line.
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
        // The tag stores the divider that the next bind of this holder removes.
        recyclerView.setTag(R.id.recyclerItem, divider)
    }
}
