/*
 * Checks the recordings on the pages of a BookPageRecordActivity and submits them as a homework
 * post. Every page but the last must have an audio URL, or a toast is shown and nothing is sent.
 * Those same pages become PageBean entries. Then a progress dialog is shown and the post is
 * enqueued with PublishWorkCallback, which reports the result and dismisses the dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.Toast
import com.braroro.magicpotato.mvp.model.books.post.BookWorkPostBean
import com.braroro.magicpotato.mvp.model.books.post.PageBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

fun BookPageRecordActivity.onDoneClicked(view: View) {
    val pageNum = mBookPageList.size
    // every page except the last one must have a recording
    for ((index, bookPageBean) in mBookPageList.withIndex()) {
        if (index == pageNum - 1) {
            continue
        }
        if (bookPageBean.audioUrl.isEmpty()) {
            Toast.makeText(this, "还有页面未录音，再检查一下吧", Toast.LENGTH_SHORT).show()
            return
        }
    }
    // The last page is left out here as well, so with 5 pages the list holds pages 0 to 3; an
    // empty page list posts an empty list.
    val pageList: ArrayList<PageBean> = arrayListOf()
    for ((index, bookPageBean) in mBookPageList.withIndex()) {
        if (index == pageNum - 1) {
            continue
        }
        pageList.add(PageBean(bookPageBean.id, bookPageBean.audioUrl))
    }

    val mBookWorkPostBean = BookWorkPostBean(mBookId, mHomeWorkId, mHomeWorkItemId, pageList)

    showProgressDialog()
    mRetrofitServiceHolder.mRetrofitService.postBookWork(mLoginStatus.token, mBookId, mBookWorkPostBean)
            .enqueue(PublishWorkCallback(this))

}
