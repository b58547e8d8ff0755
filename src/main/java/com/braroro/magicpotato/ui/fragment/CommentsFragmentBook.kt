/*
 * Shows a paged list of comments for one book object and posts new comments or replies for it. The
 * object id comes from the fragment arguments set by newInstance. The first time the fragment
 * becomes visible it asks the presenter for the first page, and the presenter's callbacks then
 * replace or extend mCommentList, the same list the adapter displays. Clicking a row broadcasts a
 * ReplyCommentBean and remembers that comment's id. A later ReplyReplyCommentBean posts either a
 * top-level comment or a reply to that id, and a successful post reloads the first page.
 */
package com.braroro.magicpotato.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.CustomLoadMoreView
import com.braroro.magicpotato.extension.debugToast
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
import com.braroro.magicpotato.ui.adapter.AdapterCommentBook
import com.braroro.magicpotato.ui.layoutmanager.MyLinearLayoutManager
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.dip

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsFragmentBook : BaseFragment(), CommentListView {

    /**
     * Guards setUserVisibleHint so the first load and the refresh listener are set up only on the
     * first visible call.
     */
    private var firstInit = true
    /**
     * Lazy is evaluated once, so whatever the first access finds, including null when no view
     * exists yet, is kept afterwards.
     */
    private val refresh: SwipeRefreshLayout? by lazy { view?.find<SwipeRefreshLayout>(R.id.swipeChannelLayout) }
    /**
     * Shared with the adapter built below, so clearing or adding here followed by a notify, or the
     * adapter's addData, changes the rows shown; its size also serves as the paging offset.
     */
    private val mCommentList: MutableList<CommentBean> = mutableListOf()
    internal val mCommentListPresenter: CommentListPresenter by lazy {
        CommentListPresenter(CompositeDisposable(), this)
    }
    internal val mAdapterComment: AdapterCommentBook by lazy { AdapterCommentBook(mCommentList) }
    /**
     * Read from the arguments bundle; null if the fragment was created without newInstance.
     */
    internal val mObjId: String? by lazy {
        arguments?.getString(ARGUMENT_OBJ_ID)
    }
    /**
     * Id of the comment most recently clicked, sent as the last argument of a reply post; it stays
     * at its initial value until a row is clicked.
     */
    var mReplyId = ""

    companion object {
        val ARGUMENT_OBJ_ID = "ARGUMENT_TERM_ID"
        /**
         * Creates the fragment with the object id stored under ARGUMENT_OBJ_ID, where mObjId later
         * reads it.
         */
        fun newInstance(argumentObjId: String): CommentsFragmentBook{
            val bundle = Bundle()
            bundle.putString(ARGUMENT_OBJ_ID, argumentObjId)
            val commentsFragment = CommentsFragmentBook()
            commentsFragment.arguments = bundle
            return commentsFragment
        }
    }

    // Posts a new comment (no pid) or a reply to the comment last clicked (mReplyId)
    private fun subscribeCommentReply(): Disposable =
            RxBus.toFlowable(ReplyReplyCommentBean::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A null pid selects a top-level comment on the book; any other value
                        // sends a reply that carries replyMID and mReplyId.
                        if (it.pid == null){
                            Toast.makeText(activity, "${it.content}", Toast.LENGTH_SHORT). show()
                            showProgressDialog()
                            // Retrofit on Android delivers enqueue callbacks on the main thread,
                            // so the toasts and dialog calls inside them run on the UI thread.
                            mRetrofitServiceHolder.mRetrofitService.postComment(mLoginStatus.token,CommentBean.TYPE_BOOK,mObjId, it.content)
                                    .enqueue(object : Callback<CommentResponse> {
                                        override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                                            Toast.makeText(activity, "评论失败：${t?.message}", Toast.LENGTH_SHORT). show()
                                            dismissProgressDialog()
                                        }

                                        override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                                            // Success needs both HTTP 200 and a body code of 1;
                                            // any other status or body code, or a missing body, is
                                            // reported as failure.
                                            if (response?.code() == 200){
                                                if (response.body()?.code == 1){
                                                    Toast.makeText(activity, "评论已发表", Toast.LENGTH_SHORT). show()
                                                    // Reloads from offset 0, so getCommentListSuccessful
                                                    // replaces the whole list and the new comment
                                                    // appears if it is in the first ten.
                                                    mCommentListPresenter.getCommentList(mLoginStatus.token,CommentBean.TYPE_BOOK,mObjId, 0, 10)
                                                }else{
                                                    Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT). show()
                                                }
                                            }else{
                                                Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT). show()
                                            }
                                            // The progress dialog is closed in every response
                                            // branch and in onFailure, so it never stays open
                                            // after either callback.
                                            dismissProgressDialog()
                                        }
                                    })
                        }else{
                            showProgressDialog()
                            mRetrofitServiceHolder.mRetrofitService.postComment(mLoginStatus.token,CommentBean.TYPE_BOOK,mObjId, it.content, it.replyMID, null, mReplyId)
                                    .enqueue(object : Callback<CommentResponse> {
                                        override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                                            Toast.makeText(activity, "回复失败：${t?.message}", Toast.LENGTH_SHORT). show()
                                            dismissProgressDialog()
                                        }

                                        override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                                            if (response?.code() == 200){
                                                if (response.body()?.code == 1) {
                                                    // Resets the adapter's load-more state before the
                                                    // list is replaced, so paging can start again from
                                                    // the new first page.
                                                    mAdapterComment.loadMoreComplete()
                                                    mCommentListPresenter.getCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, mObjId, 0, 10)
                                                    Toast.makeText(activity, "已回复", Toast.LENGTH_SHORT).show()
                                                }else{
                                                    Toast.makeText(activity, "回复失败", Toast.LENGTH_SHORT). show()
                                                    // The raw body text is shown through debugToast to
                                                    // help diagnose a rejected reply.
                                                    this@CommentsFragmentBook.debugToast("${response.body()}")
                                                }
                                            }else{
                                                Toast.makeText(activity, "回复失败", Toast.LENGTH_SHORT). show()
                                                this@CommentsFragmentBook.debugToast("${response?.code()}")
                                            }
                                            dismissProgressDialog()
                                        }
                                    })
                        }
                    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription goes into the base fragment's composite, so replies are handled from
        // creation on and are disposed together with its other subscriptions.
        mCompositeDisposable.add(subscribeCommentReply())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_comments, container, false) as ViewGroup
        val recyclerView = view.find<RecyclerView>(R.id.recyclerComments)
        recyclerView.layoutManager = MyLinearLayoutManager(activity!!, 1, false)
        // A click broadcasts the comment's id, mid and author name, so another subscriber can
        // prepare a reply, and records the id for the reply post handled above.
        mAdapterComment.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val mClickComment = mCommentList[position]
            RxBus.post(ReplyCommentBean(mClickComment.id, mClickComment.mid, mClickComment.memberName))
            mReplyId = mCommentList[position].id
        }
        mAdapterComment.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, _ ->

        }
        mAdapterComment.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Asks for another page only when the list size is a nonzero multiple of 10. For
            // example, 20 rows requests offset 20, count 10, while 23 rows means the last page was
            // short, so load-more ends.
            if (mCommentList.size != 0 && mCommentList.size % 10 == 0) {
                mCommentListPresenter.getMoreCommentList(mLoginStatus.token, CommentBean.TYPE_BOOK, mObjId, mCommentList.size, 10)
            }else{
                mAdapterComment.loadMoreEnd()
            }
        }, recyclerView)
        // An empty 60dp footer leaves space below the last row.
        val footerView = View(activity)
        val params = ViewGroup.LayoutParams(0, dip(60))
        footerView.layoutParams = params
        mAdapterComment.addFooterView(footerView, 2)
        mAdapterComment.setLoadMoreView(CustomLoadMoreView())
        recyclerView.adapter = mAdapterComment
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            // Positions at or past the comment count, such as the footer and load-more row, get no
            // divider; comment rows get a thin bottom line in main_line color.
            override fun getDivider(itemPosition: Int): Y_Divider {
                return if (itemPosition >= mCommentList.size) Y_DividerBuilder().create() else Y_DividerBuilder().setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 20.toFloat(), 0.toFloat()).create()
            }
        })

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's own CompositeDisposable, which is separate from the fragment's
        // mCompositeDisposable.
        mCommentListPresenter.unSubscribe()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The spinner is shown until getCommentListSuccessful or showNetworkErrorCommentList
        // clears it. Pull-to-refresh resets load-more and then reloads from offset 0.
        if (userVisibleHint && firstInit){
            mCommentListPresenter.getCommentList(mLoginStatus.token,CommentBean.TYPE_BOOK,mObjId, 0, 10)
            refresh?.isRefreshing = true
            refresh?.setOnRefreshListener {
                mAdapterComment.loadMoreComplete()
                mCommentListPresenter.getCommentList(mLoginStatus.token,CommentBean.TYPE_BOOK,mObjId, 0, 10)
            }
            firstInit = false
        }
    }

    override fun getCommentListSuccessful(response: CommentList) {
        // Clearing first means an empty response leaves an empty list; both branches notify, so
        // the rows shown always match the list.
        mCommentList.clear()
        if (response.content.isNotEmpty()){
            mCommentList.addAll(response.content)
            mAdapterComment.notifyDataSetChanged()
        }else{
            mAdapterComment.notifyDataSetChanged()
        }
        // Stops the spinner started by the first load or a pull-to-refresh.
        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorCommentList(e: Throwable) {
        // The error goes to the shared handler, and the spinner is cleared as on success.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorCommentList")
        refresh?.isRefreshing = false
    }

    override fun getMoreCommentListSuccessful(response: CommentList) {
        if (response.content.isNotEmpty()) {
            // addData appends to the shared list, so the next load-more offset grows with it; an
            // empty page marks the end of the data.
            mAdapterComment.addData(response.content)
            mAdapterComment.loadMoreComplete()
        }else{
            mAdapterComment.loadMoreEnd()
        }
    }

    override fun showNetworkErrorMoreCommentList(e: Throwable) {
        // Only passes the error to the shared handler; the load-more state is left unchanged here.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreCommentList")
    }
}
