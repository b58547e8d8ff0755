package com.braroro.magicpotato.extension.classes

import com.braroro.magicpotato.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

class BookLoadMoreView : LoadMoreView() {
    override fun getLayoutId() = R.layout.layout_load_more_book

    override fun getLoadingViewId() = R.id.load_more_loading_view

    override fun getLoadFailViewId() = R.id.load_more_load_fail_view

    override fun getLoadEndViewId() = R.id.load_more_load_end_view
}
