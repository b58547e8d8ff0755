/*
 * Binds each joined term row: a term cover image loaded by Glide with a fit-center option, the
 * term name, and a details line whose colour and text depend on whether lessons have started.
 */
package com.braroro.magicpotato.ui.adapter

import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.singleton.GlideOptions

import org.jetbrains.anko.textColor

@Suppress("Annotator")
class AdapterTermJoin(data: MutableList<TermBean>) : BaseQuickAdapter<TermBean, BaseViewHolder>(
        R.layout.layout_item_term_join, data
) {

    override fun convert(helper: BaseViewHolder?, item: TermBean?) {
        Glide
                .with(mContext)
                .asBitmap()
                .load(item?.img)
                .apply(GlideOptions.fitCenterOpt)
                .into(helper!!.getView(R.id.imageTermImg))

        helper.setText(R.id.textTitleTerm, item?.name)


        val textDetails = helper.getView<TextView>(R.id.textDetailsTerm)

        // A non-empty lessonName counts as started and shows the lesson number and name in orange;
        // a null or empty one falls through to the not-started branch.
        if (item?.lessonName != null && item.lessonName!!.isNotEmpty()){
            //已开课

            textDetails.textColor = mContext.resources.getColor(R.color.orange)

            textDetails.text = "已学到：第${item.lessonNo}节 ${item.lessonName}"

        }else{
            //未开课

            textDetails.textColor = mContext.resources.getColor(R.color.text_gery)

            // Every '-' in beginTime becomes '/', and the text reads that time followed by
            // 'starts'.
            textDetails.text = "${item?.beginTime?.replace('-', '/')}  开课"

        }

    }
}
