/*
 * Shows a thread of replies for the reply id passed in the intent, lets the user play a reply's
 * audio, and lets them send a new comment or reply. A presenter fetches the thread and calls back
 * into this view, which refills the shared list that backs the adapter. The load callback and the
 * item click listener set the target fields mObjId, mCommentMemberId, mCommentId and mReplyId, and
 * the send button reads them. The lateinit targets are only assigned by a successful load, so a
 * send must come after one. Each successful send runs the same fetch again, and onDestroy posts an
 * unread-count event and frees the player.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.devbrackets.android.exomedia.AudioPlayer
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.comment.CommentResponse
import com.braroro.magicpotato.mvp.model.message.RepliesBean
import com.braroro.magicpotato.mvp.model.message.ReplyContextList
import com.braroro.magicpotato.mvp.model.rx_bus_events.UnreadCountReplyUpdate
import com.braroro.magicpotato.mvp.presenter.message.ReplyContextPresenter
import com.braroro.magicpotato.mvp.view.message.ReplyContextView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.AdapterComRepliesByCom
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_reply_context.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * ==============================
 * >>>>>>>>>评论/回复上下文页
 * ==============================
 */
class ReplyContextActivity : BaseActivity(),ReplyContextView{
    //上下文(根)回复id
    private val mContextReplyId by lazy { intent.getStringExtra(CONTEXT_REPLY_ID) }
    //类型
    private val mType by lazy { intent.getIntExtra(TYPE, 1) }
    //这一条回复的id
    private var mReplyId: String = ""
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place rather than
     * replaced, and then the adapter is notified.
     */
    private val mRepliesList = mutableListOf<RepliesBean>()
    /**
     * Created lazily with this activity as its view, and its subscriptions are dropped through
     * unSubscribe in onDestroy.
     */
    private val mReplyContextPresenter by lazy { ReplyContextPresenter(CompositeDisposable(), this) }
    private val mAdapterComRepliesByCom by lazy { AdapterComRepliesByCom(R.layout.layout_item_comment_replies, mRepliesList) }
    //音频播放器
    private val mAudioPlayer by lazy { AudioPlayer(this) }
    //小喇叭动画
    private var mPlayDrawableU: AnimationDrawable? = null
    //评论对象id
    lateinit var mObjId: String
    //发表评论的目标用户id
    lateinit var mCommentMemberId: String
    //发表评论的目标评论id
    lateinit var mCommentId: String
    //上一个被点击的位置
    private var mOldPosition = -1

    /**
     * 开启发音动画
     */
    private fun startPlayAnimU() {
        //可能处于复用小喇叭的状态
        if (mPlayDrawableU?.isRunning != true) mPlayDrawableU!!.start()
    }

    /**
     * 关闭发音动画
     */
    private fun stopPlayAnimU() {
        //可能处于已关闭小喇叭的正在的状态
        if (mPlayDrawableU?.isRunning == true) {
            // Going back to frame 0 before stopping leaves the speaker icon on its first frame
            // instead of wherever the animation stopped.
            mPlayDrawableU!!.selectDrawable(0)
            mPlayDrawableU!!.stop()
        }
    }

    /**
     * Intent extra keys; when TYPE is absent mType falls back to 1, the root-reply mode.
     */
    companion object {
        //通过 reply_id 跳转
        val CONTEXT_REPLY_ID = "CONTEXT_REPLY_ID"
        //类型
        val TYPE = "TYPE"
    }


    /**
     * init runs before the first fetch and sets the refresh spinner, which the fetch callbacks
     * later clear.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_context)
        AndroidBug5497Workaround.assistActivity(this)// keeps the input box above the soft keyboard
        init()
        // setDataSource in the child-click handler prepares the source, and playback and the
        // speaker animation start only when this callback fires.
        mAudioPlayer.setOnPreparedListener {
            //可以开始播放资源。
            debugToast("Prepared")
            startPlayAnimU()
            mAudioPlayer.start()
        }
        mAudioPlayer.setOnCompletionListener {
            //播放结束。
            debugToast("Completion")
            stopPlayAnimU()
        }
        // Returning true tells the player the error was handled here.
        mAudioPlayer.setOnErrorListener {
            //播放错误。
            toast("音频解析错误")
            stopPlayAnimU()
            true // This event was handled
        }
        //获取评论
        mReplyContextPresenter.getReplyContextList(mLoginStatus.token, mContextReplyId)
    }

    /**
     * The posted event lets RxBus subscribers elsewhere refresh their unread reply count once this
     * page closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        //发送更新消息
        RxBus.post(UnreadCountReplyUpdate())
        mReplyContextPresenter.unSubscribe()
        //释放音频播放器
        mAudioPlayer.release()
    }

    /**
     * In mode 1 with two replies and a valid root comment, the list ends up with three items and
     * the root at index 0. In another mode with an empty reply list, the list stays empty and the
     * adapter's empty view shows.
     */
    override fun getReplyContextListSuccessful(response: ReplyContextList) {
        mRepliesList.clear()
        response.content?.replies?.let {
            // In root mode an empty reply list still goes through, so the root comment alone is
            // shown.
            if (it.isEmpty().not() || mType == 1) {//有数据
                mRepliesList.addAll(it)
                if (mType == 1) {//根回复进入，添加一条根回复到第一条
                    val bean = response.content?.comment?.toRepliesBean()
                    if (bean != null) {
                        mRepliesList.add(0, bean)
                        // The send button reads these lateinit targets. In root mode they are
                        // assigned even when the reply list is empty.
                        mObjId = response.content?.comment?.objId!!
                        mCommentMemberId = response.content?.comment?.mid!!
                        mCommentId = response.content?.comment?.id!!//非回复的用这个
                    } else {
                        // Without a root comment there is nothing to reply to and the send targets
                        // stay unset, so the page closes.
                        finish()
                        toast("获取数据错误")
                    }
                } else {//通知进入，回复数据
                    // In notification mode the first reply supplies the targets, and its replyId
                    // is used as the comment id.
                    mObjId = mRepliesList.get(0).objId!!
                    mCommentMemberId = mRepliesList.get(0).mid!!
                    mCommentId = mRepliesList.get(0).replyId!!
                    editSend.hint = "回复: ${mRepliesList.get(0).memberName}"
                }
                mAdapterComRepliesByCom.notifyDataSetChanged()
            } else {//无数据
                mAdapterComRepliesByCom.notifyDataSetChanged()
            }
        }?: run {
            mAdapterComRepliesByCom.notifyDataSetChanged()
        }
        // Reached on every success path, including null content, so the spinner always stops.
        refresh.isRefreshing = false
    }

    /**
     * Errors go to HttpResponseHandler, and the spinner is stopped so pull-to-refresh can run
     * again.
     */
    override fun showNetworkErrorReplyContextList(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorReplyContextList")
        refresh.isRefreshing = false
    }

    private fun init() {
        //白底黑字沉浸式
        statusBarLightMode()

        //toolbar menu
        btnBack.onClick { onBackPressed() }

        recyclerReplies.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //空数据页
        mAdapterComRepliesByCom.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        //点击事件
        mAdapterComRepliesByCom.onItemClickListener = object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
            // In mode 1, tapping the root at position 0 clears mReplyId, so send posts a comment.
            // Tapping any other item stores its id, so send posts a reply. In other modes the
            // reply also retargets the clicked member.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                when (mType) {
                    1 -> {//根回复
                        if (position != 0) {
                            mReplyId = mRepliesList[position].id!!
                            editSend.hint = "回复: ${mRepliesList[position].memberName}"
                            showSoftKeyboard(editSend)
                        } else {//点击根回复
                            mReplyId = ""
                            editSend.hint = "回复: ${mRepliesList[position].memberName}"
                            showSoftKeyboard(editSend)
                        }
                    }
                    else -> {//回复
                        mCommentMemberId = mRepliesList[position].mid!!
                        mReplyId = mRepliesList[position].id!!
                        editSend.hint = "回复: ${mRepliesList[position].memberName}"
                        showSoftKeyboard(editSend)
                    }
                }
            }
        }

        //item子view点击事件
        mAdapterComRepliesByCom.onItemChildClickListener = object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener {
            // The current animation stops before mPlayDrawableU is pointed at the tapped item's
            // speaker, so two icons never run at once.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                //发音
                //先关闭正在播放的动画
                stopPlayAnimU()
                //获取小喇叭drawable
                mPlayDrawableU = view.findViewById<ImageView>(R.id.imageAudioPlayAnimU).drawable as AnimationDrawable
                // Tapping the item that is playing resets the player and stops it. Tapping it
                // again, or tapping a different item, loads that item's audio. For example,
                // tapping item 2, then item 2 again, then item 3 plays, stops, then plays item 3.
                if (mOldPosition == position) {//两次点击
                    if (mAudioPlayer.isPlaying) {//正在播放
                        mAudioPlayer.reset()//点击停止播放
                    } else {//点击播放
                        mAudioPlayer.setDataSource(Uri.parse(mRepliesList[position].audio))
                    }
                } else {//不是第二次点击，则是切换播放
                    mAudioPlayer.setDataSource(Uri.parse(mRepliesList[position].audio))
                }
                // The position is stored whether this tap started or stopped playback.
                mOldPosition = position//更新上次播放的位置
            }
        }

        recyclerReplies.adapter = mAdapterComRepliesByCom

        //item 分割线
        recyclerReplies.addItemDecoration(object : Y_DividerItemDecoration(this) {
            // Every item except the last gets a half-unit bottom line. With three items, positions
            // 0 and 1 get a line and position 2 does not.
            override fun getDivider(itemPosition: Int): Y_Divider {
                val builder = Y_DividerBuilder()
                return if (itemPosition < mRepliesList.size - 1) {
                    builder.setBottomSideLine(true, resources.getColor(R.color.main_line), 0.5f, 0f, 0f)
                            .create()
                } else builder.create()
            }
        })

        //回车发送
        editSend.setOnEditorActionListener { v, actionId, event ->
            btnSend.callOnClick()
        }
        //编辑框
        btnClearEditSend.onClick {
            // Clears only the text, and the reply target chosen by the last tap is kept.
            editSend.setText("")
        }
        //发送
        btnSend.onClick {
            // Only fully empty text is rejected, so text made only of spaces is still sent.
            if (editSend.text.isEmpty()) {
                toast("评论内容不可为空")
            } else {
                // An empty mReplyId sends a comment on mCommentId. Otherwise the same call gets
                // mReplyId as an extra argument and becomes a reply.
                if (mReplyId.isEmpty()) {//评论
                    showProgressDialog()
                    // Reads the lateinit targets and converts mCommentId to an Int before the
                    // request is queued.
                    mRetrofitServiceHolder.mRetrofitService.
                            postComment(mLoginStatus.token, mType, mObjId, "${editSend.text}",
                                    mCommentMemberId, mCommentId.toInt()).enqueue(object : Callback<CommentResponse> {
                        // On a network failure the progress dialog is dismissed and the input text
                        // is kept so the user can retry.
                        override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                            toast("评论失败：${t?.message}")
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                            // Success needs both HTTP 200 and a body code of 1. Success reloads
                            // the thread and clears the input, and any other result only shows a
                            // failure toast.
                            if (response?.code() == 200) {//http连通
                                if (response.body()?.code == 1) {//发表成功
                                    //刷新页面
                                    mReplyContextPresenter.getReplyContextList(mLoginStatus.token, mContextReplyId)
                                    toast("已评论")
                                    //清除评论框文字
                                    editSend.setText("")
                                } else {
                                    toast("评论失败")
                                }
                            } else {
                                toast("评论失败")
                            }
                            dismissProgressDialog()
                        }
                    })

                } else {//回复
                    // Same request as the comment branch plus mReplyId, and its result is checked
                    // by the same rule of HTTP 200 and body code 1.
                    mRetrofitServiceHolder.mRetrofitService.
                            postComment(mLoginStatus.token, mType, mObjId, "${editSend.text}",
                                    mCommentMemberId, mCommentId.toInt(), mReplyId).enqueue(object : Callback<CommentResponse> {
                        override fun onFailure(call: Call<CommentResponse>?, t: Throwable?) {
                            toast("回复失败：${t?.message}")
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<CommentResponse>?, response: Response<CommentResponse>?) {
                            // On success the thread reloads, which also resets any reply hint set
                            // by the notification-mode load.
                            when {
                                response?.code() == 200 -> when {
                                    response.body()?.code == 1 -> {
                                        //刷新页面
                                        mReplyContextPresenter.getReplyContextList(mLoginStatus.token, mContextReplyId)
                                        toast("已回复")
                                        //清除评论框文字
                                        editSend.setText("")
                                    }
                                    else -> toast("回复失败")
                                }
                                else -> toast("回复失败")
                            }
                        }
                    })
                }
            }

        }

        //refresh
        refresh.isRefreshing = true
        // Pulling to refresh runs the same fetch, and both of its callbacks stop the spinner.
        refresh.setOnRefreshListener {
            mReplyContextPresenter.getReplyContextList(mLoginStatus.token, mContextReplyId)
        }

    }
}
