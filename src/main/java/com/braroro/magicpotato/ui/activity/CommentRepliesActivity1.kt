/*
 * Shows the replies under one comment and lets the user post a new comment or reply to one of
 * them. onCreate wires the views in init and asks the presenter for the first page of 10. The
 * presenter answers through the CommentReplyListView callbacks, which fill mCommentRepliesList,
 * the list the adapter was built on. Scrolling to the bottom requests the next page. Tapping a row
 * stores its id in mReplyId, so the next send posts a reply instead of a comment. A successful
 * post reloads the first page.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.mvp.model.comment.CommentReplyBean
import com.braroro.magicpotato.mvp.model.comment.CommentReplyList
import com.braroro.magicpotato.mvp.model.comment.CommentResponse
import com.braroro.magicpotato.mvp.presenter.comment.CommentReplyListPresenter
import com.braroro.magicpotato.mvp.view.comment.CommentReplyListView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterComReplies
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration


import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentRepliesActivity1 : BaseActivity(), CommentReplyListView {
    /**
     * Intent extra keys read lazily by the fields below, so a caller must put them on the intent
     * before starting this activity.
     */
    companion object {
        val OBJ_TYPE = "OBJ_TYPE"
        val OBJ_ID = "OBJ_ID"
        val COMMENT_ID = "COMMENT_ID"
        val COMMENT_MID = "COMMENT_MID"
    }

    /**
     * Falls back to CommentBean.TYPE_TERM when no OBJ_TYPE extra was passed.
     */
    private val mType by lazy { intent.getIntExtra(OBJ_TYPE, CommentBean.TYPE_TERM) }
    private val mObjId by lazy { intent.getStringExtra(OBJ_ID) }
    private val mCommentMemberId by lazy { intent.getStringExtra(COMMENT_MID) }
    /**
     * getStringExtra can return null. The send handler force-unwraps this value and parses it with
     * toInt, so the caller must pass a numeric string.
     */
    private val mCommentId by lazy { intent.getStringExtra(COMMENT_ID) }
    /**
     * An empty value means the next send posts a comment. A row tap sets it, and no code shown
     * clears it again, so later sends stay replies to that row.
     */
    private var mReplyId: String = ""

    /**
     * Owned by the activity and handed to the adapter at construction, so the adapter reads this
     * same list.
     */
    private val mCommentRepliesList: MutableList<CommentReplyBean> = mutableListOf()
    private val mCommentReplyListPresenter: CommentReplyListPresenter by lazy {
        // Takes BaseActivity's mCompositeDisposable, so the presenter's requests are tracked
        // alongside the activity's others.
        CommentReplyListPresenter(mCompositeDisposable, this)
    }
    private val mAdapterCommentReplies: AdapterComReplies by lazy {
        AdapterComReplies(R.layout.layout_item_comment_replies, mCommentRepliesList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_replies)
        AndroidBug5497Workaround.assistActivity(this)
        init()
        // The first page always starts at offset 0 with a page size of 10. Refresh and successful
        // posts repeat this same call.
        mCommentReplyListPresenter.getCommentReplyList(mLoginStatus.token, mCommentId, 0, 10)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the pop animations replace the default exit transition.
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }

    override fun getCommentReplyListSuccessful(response: CommentReplyList) {
        // The list is cleared before the emptiness check, so an empty first page wipes old rows
        // and the adapter's emptyView shows.
        mCommentRepliesList.clear()
        if (response.content.isNotEmpty()) {
            mCommentRepliesList.addAll(response.content)
            mAdapterCommentReplies.notifyDataSetChanged()
        } else mAdapterCommentReplies.notifyDataSetChanged()
        // Turns off the spinner that init switched on, and the one a swipe-to-refresh turns on.
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
    }

    override fun showNetworkErrorCommentReplyList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorCommentReplyList")
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
    }

    override fun getMoreCommentReplyListSuccessful(response: CommentReplyList) {
        // A non-empty page is appended and loading is marked complete. An empty page calls
        // loadMoreEnd, which stops further load-more triggers until a refresh resets it.
        if (response.content.isNotEmpty()) {
            mAdapterCommentReplies.addData(response.content)
            mAdapterCommentReplies.loadMoreComplete()
        } else mAdapterCommentReplies.loadMoreEnd()
    }

    override fun showNetworkErrorMoreCommentReplyList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreCommentReplyList")
        // Marks the load-more attempt as failed instead of ended, leaving paging open.
        mAdapterCommentReplies.loadMoreFail()
    }

    private fun init() {
        statusBarLightMode(this)
        findViewById<ImageView>(R.id.btnClose).onClick { onBackPressed() }

        // 评论列表
        findViewById<RecyclerView>(R.id.recyclerReplies).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterCommentReplies.apply {
            // Inflated without a parent and shown by the adapter whenever the list is empty.
            emptyView = layoutInflater.inflate(R.layout.layout_empty, null)
            // 回复回调
            setOnItemClickListener { _, _, position ->
                mReplyId = mCommentRepliesList[position].id!!
                findViewById<EditText>(R.id.editSend).hint = "回复: ${mCommentRepliesList[position].memberName}"
                showSoftKeyboard(this@CommentRepliesActivity1, findViewById(R.id.editSend))
            }
            // 上拉监听器
            setOnLoadMoreListener({
                // The offset for the next page is the current row count. With 20 rows, 20 % 10 ==
                // 0, so rows 20–29 are requested. With 23 rows the last page came back short, so
                // loading ends. With 0 rows loading also ends.
                if (mCommentRepliesList.size != 0 && mCommentRepliesList.size % 10 == 0)
                    mCommentReplyListPresenter.getMoreCommentReplyList(
                            mLoginStatus.token, mCommentId, mCommentRepliesList.size, 10)
                else loadMoreEnd()
            }, findViewById(R.id.recyclerReplies))
        }
        findViewById<RecyclerView>(R.id.recyclerReplies).adapter = mAdapterCommentReplies
        findViewById<RecyclerView>(R.id.recyclerReplies).addItemDecoration(object : Y_DividerItemDecoration(this@CommentRepliesActivity1) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // Positions at or beyond the list size, such as an extra footer row, get no
                    // divider. Real rows get a 0.5 bottom line in main_line colour.
                    itemPosition >= mCommentRepliesList.size -> Y_DividerBuilder().create()
                    else -> Y_DividerBuilder()
                            .setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                }
            }
        })

        // 回车回调
        findViewById<EditText>(R.id.editSend).setOnEditorActionListener { _, _, _ ->
            findViewById<TextView>(R.id.btnSend).callOnClick()
        }

        // 清空评论框
        findViewById<ImageView>(R.id.btnClearEditSend).onClick {
            findViewById<EditText>(R.id.editSend).setText("")
        }

        // 发送评论、回复
        findViewById<TextView>(R.id.btnSend).onClick {
            // The checks run in order: empty text is rejected first, then an empty mReplyId posts
            // a comment, and otherwise a reply is posted.
            when {
                // 评论为空
                findViewById<EditText>(R.id.editSend).text.isEmpty() ->
                    Toast.makeText(this@CommentRepliesActivity1, "评论内容不可为空", Toast.LENGTH_SHORT).show()
                // 发表评论
                mReplyId.isEmpty() -> {
                    showProgressDialog()
                    // The text is sent as a string along with the commenter's member id and the
                    // numeric comment id. This overload passes no reply id.
                    mRetrofitServiceHolder.mRetrofitService.postComment(
                            mLoginStatus.token, mType, mObjId, "${findViewById<EditText>(R.id.editSend).text}", mCommentMemberId, mCommentId!!.toInt())
                            .enqueue(object : Callback<CommentResponse> {
                                override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                                    Toast.makeText(this@CommentRepliesActivity1, "评论失败：${t?.message}", Toast.LENGTH_SHORT).show()
                                    dismissProgressDialog()
                                }

                                override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                                    // Success needs both HTTP 200 and a body whose code is 1. Any
                                    // other status, a null body or another code shows the failure
                                    // toast.
                                    if (response?.code() != 200) Toast.makeText(this@CommentRepliesActivity1, "评论失败", Toast.LENGTH_SHORT).show()
                                    else {
                                        val result = response?.body()
                                        if (result != null && result.code == 1) {
                                            // Reloads from offset 0 rather than appending, so the
                                            // new entry appears in its server-side position.
                                            mCommentReplyListPresenter.getCommentReplyList(mLoginStatus.token, mCommentId, 0, 10)
                                            Toast.makeText(this@CommentRepliesActivity1, "已评论", Toast.LENGTH_SHORT).show()
                                            findViewById<EditText>(R.id.editSend).setText("")
                                        } else Toast.makeText(this@CommentRepliesActivity1, "评论失败", Toast.LENGTH_SHORT).show()
                                    }
                                    // Runs on every onResponse path and in onFailure, so the
                                    // progress dialog never stays open after a completed call.
                                    dismissProgressDialog()
                                }

                            })
                }
                // 回复评论
                else -> {
                    showProgressDialog()
                    // Same request as the comment branch, plus mReplyId as the id of the row being
                    // replied to.
                    mRetrofitServiceHolder.mRetrofitService.postComment(
                            mLoginStatus.token, mType, mObjId, "${findViewById<EditText>(R.id.editSend).text}", mCommentMemberId, mCommentId!!.toInt(), mReplyId)
                            .enqueue(object : Callback<CommentResponse> {
                                override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                                    Toast.makeText(this@CommentRepliesActivity1, "评论失败：${t?.message}", Toast.LENGTH_SHORT).show()
                                    dismissProgressDialog()
                                }

                                override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                                    if (response?.code() != 200) Toast.makeText(this@CommentRepliesActivity1, "评论失败", Toast.LENGTH_SHORT).show()
                                    else {
                                        val result = response?.body()
                                        if (result != null && result.code == 1) {
                                            // On success, reloads the first page and clears the
                                            // input. mReplyId and the "回复:" hint stay as they
                                            // were.
                                            mCommentReplyListPresenter.getCommentReplyList(mLoginStatus.token, mCommentId, 0, 10)
                                            Toast.makeText(this@CommentRepliesActivity1, "已回复", Toast.LENGTH_SHORT).show()
                                            findViewById<EditText>(R.id.editSend).setText("")
                                        } else Toast.makeText(this@CommentRepliesActivity1, "评论失败", Toast.LENGTH_SHORT).show()
                                    }
                                    dismissProgressDialog()
                                }
                            })
                }
            }
        }

        // 刷新监听器
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Resets the load-more state before reloading page 0. Without it, a previous
            // loadMoreEnd would keep paging disabled after the refresh.
            mAdapterCommentReplies.loadMoreComplete()
            mCommentReplyListPresenter.getCommentReplyList(mLoginStatus.token, mCommentId, 0, 10)
        }
    }
}
