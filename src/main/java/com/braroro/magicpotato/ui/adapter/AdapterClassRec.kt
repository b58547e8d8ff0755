/*
 * Binds recommended classes. Each row loads the avatar with Glide using the head crop options,
 * shows the name with its member count in parentheses, and sets the introduction and flower count.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.ImageView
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
class AdapterClassRec(data: MutableList<ClassBean>) :
    BaseQuickAdapter<ClassBean, com.chad.library.adapter.base.BaseViewHolder>(R.layout.layout_item_class_rec, data) {
    override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder, item: ClassBean) {
        Glide.with(mContext).asBitmap().load(item.img)
            .apply(GlideOptions.centerCropOptHead)
            .into(helper.getView<ImageView>(R.id.imgHead)!!)
        // The name reads like "Math (30) ". Unlike the leaderboard adapters, the flower count has
        // no x prefix here.
        helper.setText(R.id.textName, item.name + " (" + item.num + ") ")
            .setText(R.id.textIntro, item.introduction)
            .setText(R.id.textFlowerNum, item.flowerNum)
    }
}
