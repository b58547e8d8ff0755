/*
 * Shows the signed-in user's reply messages as a paged list, with pull-to-refresh, load-more and
 * in-list audio playback. ReplyListPresenter fetches pages and calls back into the ReplyListView
 * methods here, which fill mReplyMsgList, the list the adapter was built on. The first page loads
 * only the first time the fragment becomes visible, and again after returning from
 * ReplyContextActivity. A tap on an item's audio view sets the player's source, and the prepared
 * listener then starts both playback and the row's frame animation. An RxBus unread-count event
 * redraws the list.
 */
package com.braroro.magicpotato.ui.fragment

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.devbrackets.android.exomedia.AudioPlayer
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.message.ReplyBean
import com.braroro.magicpotato.mvp.model.message.ReplyBeanList
import com.braroro.magicpotato.mvp.model.rx_bus_events.UnreadCountReplyUpdate
import com.braroro.magicpotato.mvp.presenter.message.ReplyListPresenter
import com.braroro.magicpotato.mvp.view.message.ReplyListView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.activity.MessageActivity
import com.braroro.magicpotato.ui.activity.ReplyContextActivity
import com.braroro.magicpotato.ui.adapter.AdapterReplyMsg
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.toast

class MsgReplyFragment : BaseFragment(), ReplyListView {

    /**
     * Lazy, so the presenter is built only when the first request or unsubscribe needs it.
     */
    private val mReplyListPresenter by lazy {
        ReplyListPresenter(CompositeDisposable(), this)
    }

    /**
     * The adapter holds this same list, so clearing or filling it here changes what the adapter
     * shows once it is notified.
     */
    private val mReplyMsgList = mutableListOf<ReplyBean>()
    private val mAdapterReplyMsg by lazy {
        AdapterReplyMsg(R.layout.layout_item_reply_msg, mReplyMsgList)
    }

    /**
     * Null until the fragment's view exists, so every use goes through a safe call.
     */
    private val refresh by lazy { view?.let { it.findViewById<View>(R.id.refreshMsgReply) as SwipeRefreshLayout } }

    /**
     * Makes the first-page load and the refresh-listener setup in setUserVisibleHint run only
     * once.
     */
    private var firstInit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event subscription is kept in the base class's disposable set.
        with(mCompositeDisposable) {
            add(subscribeUnreadCountReply())
        }

        // setDataSource in the child-click handler leads here, so playback and the animation begin
        // only once the audio is ready.
        mAudioPlayer.setOnPreparedListener {
            debugToast("Prepared")
            startPlayAnimU()
            mAudioPlayer.start()
        }
        mAudioPlayer.setOnCompletionListener {
            debugToast("Completion")
            stopPlayAnimU()
        }
        mAudioPlayer.setOnErrorListener {
            toast("音频解析错误")
            stopPlayAnimU()
            true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_msg_reply, container, false) as ViewGroup

        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerMsgReply)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // The request code 1 used here is the one onActivityResult waits for to reload the list.
        mAdapterReplyMsg.setOnItemClickListener { _, _, position ->
            val replyContextActivity: Intent = AnkoInternals.createIntent(activity!!, ReplyContextActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                            ReplyContextActivity.CONTEXT_REPLY_ID to mReplyMsgList[position]
                                    .id!!,
                            ReplyContextActivity.TYPE to mReplyMsgList[position].type!!
                    ))
            startActivityForResult(replyContextActivity, 1)
        }
        // Stops the old row's animation before mPlayDrawableU points at the newly tapped row's
        // drawable.
        mAdapterReplyMsg.setOnItemChildClickListener { _, view, position ->
            stopPlayAnimU()
            // 评论音频播放图片
            val imageAudioPlayAnimU: ImageView = view.findViewById(R.id.imageAudioPlayAnimU)
            mPlayDrawableU = imageAudioPlayAnimU.drawable as AnimationDrawable
            // A second tap on the row that is playing resets the player, which stops it. A tap on
            // a new row, or on the same row while idle, loads that row's audio.
            if (mOldPositionU == position) {
                if (mAudioPlayer.isPlaying) {
                    mAudioPlayer.reset()
                } else {
                    // 设置播放地址
                    mAudioPlayer.setDataSource(Uri.parse(mReplyMsgList[position].audio))
                }
            } else {
                // 设置播放地址
                mAudioPlayer.setDataSource(Uri.parse(mReplyMsgList[position].audio))
            }
            mOldPositionU = position
        }
        mAdapterReplyMsg.setOnLoadMoreListener({
            // Pages are 10 items, so a size that is a nonzero multiple of 10 may have more. With
            // 20 items the next request uses offset 20. With 15 items the last page was short, so
            // loading ends.
            if (mReplyMsgList.size != 0 && mReplyMsgList.size % 10 == 0)
                mReplyListPresenter.getMoreReplyList(mLoginStatus.token, mReplyMsgList.size, 10)
            else
                mAdapterReplyMsg.loadMoreEnd()
        }, recyclerView)

        mAdapterReplyMsg.emptyView = activity!!.layoutInflater.inflate(R.layout.layout_empty, null)
        recyclerView.adapter = mAdapterReplyMsg
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // Positions at or beyond the data size, such as adapter extra rows, get a divider
                // with no line.
                return if (itemPosition >= mReplyMsgList.size) Y_DividerBuilder().create()
                else Y_DividerBuilder()
                        .setBottomSideLine(true, resources.getColor(R.color.main_line),
                                0.5f, 20f, 0f)
                        .create()
            }
        })
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                // Resets the load-more state, then reloads from offset 0 and asks MessageActivity
                // to refresh as well.
                mAdapterReplyMsg.loadMoreComplete()
                mReplyListPresenter.getReplyList(mLoginStatus.token, 0, 10)
                (activity as MessageActivity).refresh()
            }
            else ->
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mReplyListPresenter.unSubscribe()
        mAudioPlayer.release()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads lazily on the first time the fragment is shown rather than at creation.
        if (isVisibleToUser && firstInit) {
            refresh?.isRefreshing = true
            mReplyListPresenter.getReplyList(mLoginStatus.token, 0, 10)
            refresh?.setOnRefreshListener {
                mAdapterReplyMsg.loadMoreComplete()
                mReplyListPresenter.getReplyList(mLoginStatus.token, 0, 10)
            }
            firstInit = false
        }
    }

    override fun getReplyListSuccessful(response: ReplyBeanList) {
        // Clears first, so an empty or null content leaves the list empty, and every branch
        // notifies the adapter.
        mReplyMsgList.clear()
        response.content?.let {
            if (it.isNotEmpty()) {
                mReplyMsgList.addAll(it)
                mAdapterReplyMsg.notifyDataSetChanged()
            } else
                mAdapterReplyMsg.notifyDataSetChanged()
        } ?: mAdapterReplyMsg.notifyDataSetChanged()

        refresh?.isRefreshing = false
    }

    override fun showNetworkErrorReplyList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorReplyList")
        refresh?.isRefreshing = false
    }

    override fun getMoreReplyListSuccessful(response: ReplyBeanList) {
        response.let {
            // An empty or missing page marks loading as finished, so no more page requests are
            // made.
            if (it.content != null && it.content!!.isNotEmpty()) {
                mAdapterReplyMsg.addData(it.content!!)
                mAdapterReplyMsg.loadMoreComplete()
            } else mAdapterReplyMsg.loadMoreEnd()
        }
    }

    /**
     * Marks the load-more attempt as failed after the shared error handler has run.
     */
    override fun showNetworkErrorMoreReplyList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorMoreReplyList")
        mAdapterReplyMsg.loadMoreFail()
    }

    /**
     * Runs on the main thread so that the adapter can be notified directly.
     */
    private fun subscribeUnreadCountReply(): Disposable = RxBus.toFlowable(UnreadCountReplyUpdate::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mAdapterReplyMsg.notifyDataSetChanged()
            }

    // 音频
    private val mAudioPlayer by lazy { AudioPlayer(activity!!) }
    private var mPlayDrawableU: AnimationDrawable? = null
    /**
     * Index of the row that was last tapped for audio, or -1 if none has been tapped yet.
     */
    private var mOldPositionU = -1

    private fun startPlayAnimU() {
        if (mPlayDrawableU == null || !mPlayDrawableU!!.isRunning) {
            mPlayDrawableU!!.start()
        }
    }

    /**
     * Shows frame 0 again before stopping, so the icon returns to its idle look.
     */
    private fun stopPlayAnimU() {
        if (mPlayDrawableU != null && mPlayDrawableU!!.isRunning) {
            mPlayDrawableU!!.selectDrawable(0)
            mPlayDrawableU!!.stop()
        }
    }
}
