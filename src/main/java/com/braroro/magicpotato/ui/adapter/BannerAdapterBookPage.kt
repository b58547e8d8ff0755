/*
 * Shows book pages in a banner: pages before lastPosition show an image and a word-tappable text,
 * and later pages host the shared doneView instead. createView inflates the layout and caches its
 * child views in the fields, and onBind uses those fields, so createView must run first. The
 * doneView comes from outside and is moved between parents rather than copied, so it sits in at
 * most one page at a time.
 */
package com.braroro.magicpotato.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.altefen.selectabletextview.OnWordClickListener
import com.altefen.selectabletextview.SelectableTextView
import com.bumptech.glide.Glide
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.BookPageBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerAdapterBookPage :MZViewHolder<BookPageBean>
{
    //规范 ： 如imageImage  不能用 Iv； textView 不能用tv
    private var rootBanner    : ViewGroup?           = null
    /**
     * Hidden on the final page so that only the doneView shows inside rootBanner.
     */
    private var rootLayout    : ViewGroup?           = null
    private var imageImage    : ImageView?           = null
    private var stvWord       : SelectableTextView?  = null
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * For example, with lastPosition 5, positions 0 to 4 are book pages and position 5 is the done
     * page.
     */
    val lastPosition:Int
    val doneView:View
    constructor(lastPosition:Int, doneView:View){
        this.lastPosition=lastPosition
        this.doneView=doneView
    }
    override fun createView(context: Context): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_item_banner_bw, null)
        rootBanner =    view.findViewById<View>(R.id.rootBanner) as ViewGroup
        rootLayout =    view.findViewById<View>(R.id.rootLayout) as ViewGroup
        imageImage = view.findViewById<View>(R.id.imageImage) as ImageView
        stvWord =       view.findViewById<View>(R.id.stvWord) as SelectableTextView
        val layoutparams: ViewGroup.LayoutParams = imageImage!!.getLayoutParams()
        // image is a square of 90% of the screen width
        val width = ( App.SCREEN_WIDTH-App.SCREEN_WIDTH*0.1).toInt()
        layoutparams.width = width
        layoutparams.height = width
        imageImage!!.setLayoutParams(layoutparams)
        return view
    }

    override fun onBind(context: Context, position: Int, data: BookPageBean) {
        if (position<lastPosition) {
            // Made visible again because the other branch may have set this layout to GONE.
            this.rootLayout?.setVisibility(View.VISIBLE)
            Glide.with(context)
                .asBitmap()
                .load(data.img)
                .apply(GlideOptions.fitCenterOpt)
                .into(this.imageImage!!)
            this.stvWord!!.setText(data.desc)
            this.stvWord!!.setTextColor(context.resources.getColor(R.color.color_11))
            this.stvWord!!.setSelectTextFrontColor(context.resources.getColor(R.color.color_11))
            // mOnItemClickLitener is read at tap time, so a listener set after binding still gets
            // words, and taps are dropped while none is set.
            this.stvWord!!.setOnWordClickListener(object : OnWordClickListener() {
                override fun onNoDoubleClick(word: String) {
                    if (null != mOnItemClickLitener) {
                        mOnItemClickLitener!!.onItemClick(word)
                    }
                }
            })
        }else{
            // move the shared done view into this page
            val parent = doneView.getParent()
            // A View can have only one parent, so addView would throw if doneView were still
            // attached to an earlier page.
            if (parent != null) {
                if (parent is ViewGroup) {
                    val viewGroup = parent as ViewGroup
                    viewGroup.removeView(doneView)
                }
            }
            this.rootBanner?.addView(doneView)
            this.rootLayout?.setVisibility(View.GONE)
        }
    }

    interface OnItemClickLitener {
        fun onItemClick(word: String)
    }
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
}
