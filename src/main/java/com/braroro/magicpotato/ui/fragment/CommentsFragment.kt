/*
 * Shows a pull-to-refresh, paged list of comments for one object, identified by a type and an id
 * from the fragment arguments, and posts new comments and replies to it. Pages of 10 are requested
 * through CommentListPresenter, which answers through the CommentListView callbacks at the end: a
 * first page replaces mCommentList, and later pages are appended to it. mCommentList is also the
 * adapter's data, so its size drives both paging and divider placement. Comment and reply events
 * from RxBus are sent with Retrofit, and each success reloads the first page. The first load waits
 * until the fragment is first shown to the user.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.mvp.model.comment.CommentList
import com.braroro.magicpotato.mvp.model.comment.CommentResponse
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyCommentBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyReplyCommentBean
import com.braroro.magicpotato.mvp.presenter.comment.CommentListPresenter
import com.braroro.magicpotato.mvp.view.comment.CommentListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.activity.CommentRepliesActivity1
import com.braroro.magicpotato.ui.adapter.AdapterComment
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsFragment : BaseFragment(), CommentListView {
    /**
     * Looked up in the fragment's view on first use, so every access goes through a null-safe
     * call.
     */
    private val refresh by lazy { view?.find<SwipeRefreshLayout>(R.id.refresh) }

    /**
     * MVP 展示评论 ———— 数据模型
     */
    private val mCommentList = mutableListOf<CommentBean>()
    /**
     * The presenter gets its own CompositeDisposable and this fragment as its view, so its results
     * arrive in the callbacks at the end of the class.
     */
    internal val mCommentListPresenter by lazy { CommentListPresenter(CompositeDisposable(), this) }
    /**
     * The adapter is built around mCommentList itself, so clearing or filling that list and
     * calling addData on the adapter both change the same rows.
     */
    internal val mAdapterComment by lazy {
        AdapterComment(R.layout.layout_item_comment, mCommentList)
    }

    /**
     * 参数
     */
    internal val mType by lazy { arguments?.getInt(ARGUMENT_TYPE) }
    /**
     * Null if the fragment was created without arguments; it is stored under the ARGUMENT_OBJ_ID
     * key, whose value is "ARGUMENT_TERM_ID".
     */
    internal val mObjId by lazy { arguments?.getString(ARGUMENT_OBJ_ID) }

    companion object {
        val ARGUMENT_TYPE = "ARGUMENT_TYPE"
        val ARGUMENT_OBJ_ID = "ARGUMENT_TERM_ID"
        val ARGUMENT_SHOW_JOIN = "ARGUMENT_SHOW_JOIN"

        /**
         * Use this instead of the constructor: the values travel in the arguments Bundle, which
         * the lazy fields above read back.
         */
        fun newInstance(argumentType: Int, argumentObjId: String, argumentShowJoin: Boolean = false): CommentsFragment {
            val bundle = Bundle()
            bundle.putInt(ARGUMENT_TYPE, argumentType)
            bundle.putString(ARGUMENT_OBJ_ID, argumentObjId)
            bundle.putBoolean(ARGUMENT_SHOW_JOIN, argumentShowJoin)
            val commentsFragment = CommentsFragment()
            commentsFragment.arguments = bundle
            return commentsFragment
        }
    }


    /**
     * 接收回复评论事件，发表评论或回复
     */
    private fun subscribeCommentReply(): Disposable = RxBus
            .toFlowable(ReplyReplyCommentBean::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null pid means a new top-level comment; any other pid means a reply inside an
                // existing comment thread.
                if (it.pid == null) {
                    Toast.makeText(activity, "${it.content}", Toast.LENGTH_SHORT).show()
                    showProgressDialog()
                    // Top-level comments are posted with only type, object id and text; there is
                    // no replyId or pid.
                    mRetrofitServiceHolder.mRetrofitService.postComment(authentication = mLoginStatus.token, type = mType, objId = mObjId, comment = it.content).enqueue(object : Callback<CommentResponse> {
                        override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                            // The response can arrive after the fragment is detached, and without
                            // an activity there is no context for the toasts.
                            if (activity == null) return
                            Toast.makeText(activity, "评论失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                            if (activity == null) return
                            when {
                                // A non-200 HTTP status counts as failure before the body is read.
                                response?.code() != 200 -> Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show()
                                else -> {
                                    val body = response?.body()
                                    // Success needs both HTTP 200 and a body code of 1; a missing
                                    // body makes the comparison false and takes the failure
                                    // branch.
                                    when (body?.code == 1) {
                                        true -> {
                                            Toast.makeText(activity, "评论已发表", Toast.LENGTH_SHORT).show()
                                            // Resets the load-more state, which may have been
                                            // ended, before the first page is fetched again, so
                                            // paging works on the reloaded list.
                                            mAdapterComment.loadMoreComplete()
                                            mCommentListPresenter.getCommentList(authentication = mLoginStatus.token, type = mType, id = mObjId, start = 0, limit = 10)
                                        }
                                        false -> Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            dismissProgressDialog()
                        }
                    })
                } else {
                    showProgressDialog()
                    // Replies also send replyId and the pid converted to Int, which ties the new
                    // entry to its parent comment.
                    mRetrofitServiceHolder.mRetrofitService.postComment(authentication = mLoginStatus.token, type = mType, objId = mObjId, comment = it.content, replyId = it.replyMID, pid = it.pid!!.toInt()).enqueue(object : Callback<CommentResponse> {
                        override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                            if (activity == null) return
                            Toast.makeText(activity, "回复失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                            if (activity == null) return
                            when {
                                response?.code() != 200 -> Toast.makeText(activity, "回复失败", Toast.LENGTH_SHORT).show()
                                else -> {
                                    val body = response?.body()
                                    when (body?.code == 1) {
                                        true -> {
                                            // Same reload as for a new comment: reset load-more,
                                            // then fetch items 0 to 9 again.
                                            mAdapterComment.loadMoreComplete()
                                            mCommentListPresenter.getCommentList(authentication = mLoginStatus.token, type = mType, id = mObjId, start = 0, limit = 10)
                                            Toast.makeText(activity, "已回复", Toast.LENGTH_SHORT).show()
                                        }
                                        false -> Toast.makeText(activity, "回复失败", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            dismissProgressDialog()
                        }
                    })
                }

            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate, not onCreateView, so it is made once per fragment instance
        // rather than each time the view is rebuilt.
        mCompositeDisposable.add(subscribeCommentReply())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_comments, container, false) as ViewGroup

        //初始化组件
        val recyclerComments = root.find<RecyclerView>(R.id.recyclerComments)
        recyclerComments.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        //adapter点击事件
        //点击评论，发送回复评论事件
        mAdapterComment.setOnItemClickListener { adapter, view, position ->
            mCommentList[position].let {
                // A tap on a comment only posts an event with its id, mid and member name; whoever
                // listens decides how to start the reply.
                RxBus.post(ReplyCommentBean(it.id, it.mid, it.memberName))
            }

        }

        //评论回复点击，跳转到评论回复界面
        mAdapterComment.setOnItemChildClickListener { adapter, view, position ->
            val commentId = mCommentList[position].id
            val commentMID = mCommentList[position].mid
            // The non-null assertions mean this click throws if the fragment was created without
            // type or object id arguments.
            startActivity<CommentRepliesActivity1>(CommentRepliesActivity1.OBJ_TYPE to mType!!, CommentRepliesActivity1.OBJ_ID to mObjId!!, CommentRepliesActivity1.COMMENT_MID to commentMID, CommentRepliesActivity1.COMMENT_ID to commentId)
            // Applies the custom enter and exit animations to the activity switch that was just
            // started.
            activity?.overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
        }

        //mAdapter加载数据启用
        mAdapterComment.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // A full page count means there may be more. For example, with 20 items the next
            // request is start 20, limit 10. With 23 items, 23 % 10 = 3, so the last page was
            // short and loading ends. An empty list also ends loading.
            if (mCommentList.size == 0 || mCommentList.size % 10 != 0) {
                mAdapterComment.loadMoreEnd()
            } else {
                mCommentListPresenter.getMoreCommentList(authentication = mLoginStatus.token, type = mType, id = mObjId, start = mCommentList.size, limit = 10)
            }
        }, recyclerComments)

        // A blank spacer with zero width and a height of 60 dp, added as a footer, leaves room
        // below the last comment.
        val footer = View(activity)
        footer.layoutParams = ViewGroup.LayoutParams(0, activity!!.dip(60))
        mAdapterComment.addFooterView(footer, 2)
        mAdapterComment.setLoadMoreView(CustomLoadMoreView())

        recyclerComments.adapter = mAdapterComment

        //加载分割线
        recyclerComments.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                return when {
                    // Positions past the comment rows, such as the footer and load-more view, get
                    // an empty divider. Every comment row gets a 0.5 bottom line in the main_line
                    // colour, with 20 of start padding.
                    itemPosition >= mCommentList.size -> Y_DividerBuilder().create()
                    else -> Y_DividerBuilder().setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20f, 0f).create()
                }
            }
        })

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions; the RxBus subscription was added to
        // mCompositeDisposable instead.
        mCommentListPresenter.unSubscribe()
    }

    /**
     * 第一次加载数据
     */
    private var firstInit = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only the first time the fragment becomes visible. It fetches the first page and
        // shows the spinner until a callback stops it.
        if (userVisibleHint && firstInit) {
            mCommentListPresenter.getCommentList(authentication = mLoginStatus.token, type = mType, id = mObjId, start = 0, limit = 10)
            refresh?.isRefreshing = true

            // The refresh listener is installed here, not in onCreateView, so pull-to-refresh is
            // only active once the first load has started.
            refresh?.setOnRefreshListener {
                mAdapterComment.loadMoreComplete()
                mCommentListPresenter.getCommentList(authentication = mLoginStatus.token, type = mType, id = mObjId, start = 0, limit = 10)
            }
            firstInit = false
        }
    }

    override fun getCommentListSuccessful(response: CommentList) {
        // Clearing first makes a first-page result replace the list rather than add to it. An
        // empty result leaves the list empty, and notifyDataSetChanged still runs so the old rows
        // disappear.
        mCommentList.clear()
        when {
            response.content.isNotEmpty() -> {
                mCommentList.addAll(response.content)
                mAdapterComment.notifyDataSetChanged()
            }
            else -> mAdapterComment.notifyDataSetChanged()
        }
        // Stops the spinner started by the first load or by pull-to-refresh.
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorCommentList(e: Throwable) {
        // Errors are passed on with a tag naming this callback; the spinner is still stopped so
        // the user can pull again.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorCommentList")
        refresh?.isRefreshing = false
    }

    override fun getMoreCommentListSuccessful(response: CommentList) {
        when {
            response.content.isNotEmpty() -> {
                // addData appends to mCommentList, so the next load-more sees the new size. An
                // empty page ends paging even when the count was a multiple of 10.
                mAdapterComment.addData(response.content)
                mAdapterComment.loadMoreComplete()
            }
            else -> mAdapterComment.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreCommentList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreCommentList")
        // Marks the load-more footer as failed instead of ended, so paging is not closed off by a
        // network error.
        mAdapterComment.loadMoreFail()
    }
}
