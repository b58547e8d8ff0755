/*
 * Handles the reply to the book work post and reports the outcome through toasts on the
 * BookPageRecordActivity that started it. Only an HTTP 200 whose body code is 1 counts as success.
 * On success the activity finishes and RecordDoneActivity opens with the book id, the returned
 * work id and count, the image and title from the launching intent, and the mission flag. Every
 * path ends by dismissing the progress dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.Toast
import com.braroro.magicpotato.mvp.model.books.BookWorkResponseBean
import com.braroro.magicpotato.singleton.myLogger
import org.jetbrains.anko.startActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublishWorkCallback(private val activity: BookPageRecordActivity) : Callback<BookWorkResponseBean> {
override fun onFailure(call: Call<BookWorkResponseBean>?, t: Throwable?) {
    Toast.makeText(activity, "作品发布失败：" + t?.message, Toast.LENGTH_SHORT).show()
    activity.dismissProgressDialog()
}

override fun onResponse(call: Call<BookWorkResponseBean>?, response: Response<BookWorkResponseBean>?) {
    if (response?.code() == 200) {
        // A 200 whose body code is not 1 goes to the else branch, which shows the server's msg.
        if (response.body()?.code == 1) {
            Toast.makeText(activity, "作品发布成功", Toast.LENGTH_SHORT).show()
            myLogger.d("" + response.body())

            activity.finish()

            activity.startActivity<RecordDoneActivity>(
                    RecordDoneActivity.BOOK_ID to activity.mBookId,
                    RecordDoneActivity.BOOK_WORK_ID to response.body()?.content?.id,
                    RecordDoneActivity.RELEASE_NO to response.body()?.content?.count,
                    RecordDoneActivity.BOOK_IMAGE to activity.intent.getStringExtra(BookPageRecordActivity.BOOK_IMAGE),
                    RecordDoneActivity.BOOK_TITLE to activity.intent.getStringExtra(BookPageRecordActivity.BOOK_TITLE),
                    RecordDoneActivity.BOOK_IS_MISSION to activity.isMission

            )
        } else {
            Toast.makeText(activity, "作品发布失败：" + response.body()?.msg, Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(activity, "作品发布失败", Toast.LENGTH_SHORT).show()
    }
    // Runs after both the success and rejection branches, so the dialog closes even after finish.
    activity.dismissProgressDialog()
}
}
