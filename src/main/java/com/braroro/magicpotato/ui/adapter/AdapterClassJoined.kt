/*
 * Binds the classes the user has joined. Each row shows the avatar, a preview line and the name
 * with its member count. Type 1 or 2 sets the name color and the official flag. A numeric unread
 * badge is shown and capped, and a homework progress block appears only when homeworkId is set.
 */
package com.braroro.magicpotato.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.classes.ClassBean
import com.braroro.magicpotato.singleton.GlideOptions

/**
 * img 头像
 * name班级名
 * num 人数
 * type 班级类型（1官方班级、2用户创建的班级）
 * introduction 简介
 * homeworkId 如果为空 说明是班级 不是作业 不为空 则为作业
 * finishNum 完成作业的人数
 * unreadNum 未读记录
 */
class AdapterClassJoined(data: MutableList<ClassBean>) :
    BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.layout_item_class_joined, data) {
    override fun convert(helper: BaseViewHolder, item: ClassBean) {
        Glide.with(mContext).asBitmap().load(item.img)
            .apply(GlideOptions.centerCropOpt)
            .into(helper.getView<ImageView>(R.id.imgHead)!!)


        val markColor = Color.parseColor("#FF3D3D")
        // A null or empty lastMessage falls back to the introduction.
        val preview =
            if (item.lastMessage != null && item.lastMessage != "") item.lastMessage!! else item.introduction

        // 高亮 [有人@你] / [草稿] 标记
        if (preview.indexOf("[有人@你]") != -1 || preview.indexOf("[草稿]") != -1) {
            preview?.let {
                val ss = SpannableString(it)
                // The span runs from the first [ to the first ] inclusive, so only the first
                // bracketed marker is colored. For a preview that starts with a four-character
                // marker, it covers indices 0 to 4, end exclusive.
                ss.setSpan(ForegroundColorSpan(markColor), preview.indexOf("["), preview.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.textContent, ss)
            }
        } else {
            helper.setText(R.id.textContent, preview)
        }


        // For example, name Math with num 30 shows "Math (30) " with a trailing space.
        helper.setText(R.id.textName, item.name + " (" + item.num + ") ")


        // Only types 1 and 2 restyle the name and the official flag. Any other value changes
        // neither.
        when (item.type) {
            1 -> {
                helper.getView<TextView>(R.id.textName).setTextColor(mContext.resources.getColor(R.color.orange))
                helper.getView<View>(R.id.flagOfficial).visibility = View.VISIBLE
            }
            2 -> {
                helper.getView<TextView>(R.id.textName).setTextColor(mContext.resources.getColor(R.color.color_11))
                helper.getView<View>(R.id.flagOfficial).visibility = View.GONE
            }
        }

        val unRead = item.unreadNum
        val unReadView = helper.getView<TextView>(R.id.textUnreadFlag)
        // INVISIBLE hides the badge but keeps its space in the row, which GONE would not.
        if (unRead <= 0) {

            unReadView.visibility = View.INVISIBLE
        } else {
            unReadView.visibility = View.VISIBLE

            // Counts from 1 to 99 show the number itself, so 42 shows 42. Above 99, for example
            // 150, the time_more string takes its place.
            var unReadStr = "$unRead"
            if (unRead >= 10) {
                if (unRead <= 99) {

                } else {
                    unReadStr = mContext.resources.getString(R.string.time_more)
                }
            }

            unReadView.text = unReadStr
        }
        // Rows with a homeworkId show finished over total. For example, finishNum 12 and num 30
        // show 12/30 followed by the 完成 suffix.
        if (item.homeworkId.isNullOrEmpty()) {
            helper.getView<View>(R.id.containerWork).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.containerWork).visibility = View.VISIBLE
            helper.setText(R.id.textWorkDoneNum, "${item.finishNum}/${item.num}完成")
        }
    }
}
