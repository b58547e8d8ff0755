/*
 * Builds the banner pages of a book-work viewer. createView inflates one page and caches its views
 * in fields, and onBind fills them. Because onBind dereferences those fields with !!, it relies on
 * createView having run first on the same holder. Positions below lastPosition show the page image
 * and a word-selectable description. Any later position hides that content and moves the single
 * shared doneView into this page. Word clicks are forwarded to the listener set through
 * setOnItemClickLitener.
 */
package com.braroro.magicpotato.ui.adapter

import android.annotation.SuppressLint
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
import com.braroro.magicpotato.mvp.model.books.BookWorkPageBean
import com.braroro.magicpotato.singleton.GlideOptions
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerAdapterBWPage(val lastPosition: Int, val doneView: View) : MZViewHolder<BookWorkPageBean> {
    /**
     * These four fields stay null until createView fills them, and onBind reads them afterwards.
     */
    private var rootBanner: ViewGroup? = null
    private var rootLayout: ViewGroup? = null
    private var imageImage: ImageView? = null
    private var stvWord: SelectableTextView? = null

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View {
        val mView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_item_banner_bw, null)
        rootBanner = mView.findViewById<View>(R.id.rootBanner) as ViewGroup
        rootLayout = mView.findViewById<View>(R.id.rootLayout) as ViewGroup
        imageImage = mView.findViewById<View>(R.id.imageImage) as ImageView
        stvWord = mView.findViewById<View>(R.id.stvWord) as SelectableTextView

        val lp = imageImage!!.layoutParams
        // Gives the square image 90% of the screen width, so a 1080px screen yields 1080 - 108.0,
        // truncated to 972px per side.
        val size = (App.SCREEN_WIDTH - (App.SCREEN_WIDTH * 0.1)).toInt()
        lp.width = size
        lp.height = size
        imageImage!!.layoutParams = lp
        return mView
    }


    override fun onBind(context: Context, position: Int, data: BookWorkPageBean) {
        // Positions from lastPosition onward are treated as past the final page.
        if (position < lastPosition) {
            // This restores content that the else branch may have hidden on this same holder.
            rootLayout?.visibility = View.VISIBLE
            Glide.with(context).asBitmap().load(data.img).apply(GlideOptions.fitCenterOpt).into(imageImage!!)
            stvWord!!.text = data.desc
            stvWord!!.setTextColor(context.resources.getColor(R.color.color_11))
            stvWord!!.setSelectTextFrontColor(context.resources.getColor(R.color.color_11))
            // If no listener has been set, the click is dropped because of the safe call.
            stvWord!!.setOnWordClickListener(object : OnWordClickListener() {
                override fun onNoDoubleClick(word: String) {
                    mOnItemClickLitener?.onItemClick(word)
                }
            })
        } else {
            // Past the last page, show the shared "done" view instead of the page content
            val parent = doneView.parent
            // A view can have only one parent, and addView throws if doneView is still attached
            // elsewhere, so it is detached first.
            if (parent != null && parent is ViewGroup) {
                parent.removeView(doneView)
            }
            // The rootBanner safe call means nothing is added if createView has not yet run.
            rootBanner?.addView(doneView)
            rootLayout?.visibility = View.GONE
        }
    }

    /**
     * Stays null until the setter is called, and word clicks are ignored meanwhile.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(word: String)
    }

    /**
     * Replaces any earlier listener, and later word clicks go only to the new one.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
}
