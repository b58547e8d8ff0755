/*
 * Shows the signed-in user's profile summary (avatar, coin count, name, open id, follow and fan
 * counts) and sends taps to the related screens. On each resume while logged in, and on every
 * pull-to-refresh, it asks UserInfoPresenter for fresh user info. The presenter answers through
 * getUserInfoSuccessful or showNetworkErrorUserInfo, and both of them end the refresh spinner. A
 * successful answer is written into mLoginStatus.userInfo and cached as JSON in mJsonCache, and
 * the follow, fan and VIP handlers read that shared state rather than this fragment's fields.
 * Separately, an RxBus subscription made in onCreate marks the message button whenever a
 * MessageCounter event arrives.
 */
package com.braroro.magicpotato.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.checkMessageCount
import com.braroro.magicpotato.mvp.model.rx_bus_events.MessageCounter
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.presenter.user.UserInfoPresenter
import com.braroro.magicpotato.mvp.view.user.UserInfoView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.ui.activity.BookWorkMineActivity
import com.braroro.magicpotato.ui.activity.CouponsActivity
import com.braroro.magicpotato.ui.activity.FeedBackActivity
import com.braroro.magicpotato.ui.activity.HistoryWatchActivity
import com.braroro.magicpotato.ui.activity.MeEditActivity
import com.braroro.magicpotato.ui.activity.MessageActivity
import com.braroro.magicpotato.ui.activity.OrderListActivity
import com.braroro.magicpotato.ui.activity.RegisterExpandActivity
import com.braroro.magicpotato.ui.activity.SettingActivity
import com.braroro.magicpotato.ui.activity.TermExpandActivity
import com.braroro.magicpotato.ui.activity.UserFansListActivity
import com.braroro.magicpotato.ui.activity.UserFollowedListActivity
import com.braroro.magicpotato.ui.activity.WebDialogActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class MeFragment : BaseFragment(), UserInfoView {
    private var mRefresh: SwipeRefreshLayout? = null
    /**
     * These views are looked up from the fragment's root view on first read, and lazy keeps that
     * first result, including null, so they must not be read before onCreateView has returned.
     */
    private val mImageAvatar: ImageView? by lazy { view?.find<ImageView>(R.id.imageAvatar) }
    private val mImageStar: ImageView? by lazy { view?.find<ImageView>(R.id.imageStar) }
    private val mTextStarNum: TextView? by lazy { view?.find<TextView>(R.id.textStarNum) }
    private val mTextUserName: TextView? by lazy { view?.find<TextView>(R.id.textUserName) }
    private val mTextUserId: TextView? by lazy { view?.find<TextView>(R.id.textUserId) }
    private val mTextFansNum: TextView? by lazy { view?.find<TextView>(R.id.textFansNum) }
    private val mTextFollowNum: TextView? by lazy { view?.find<TextView>(R.id.textFollowNum) }

    private val btnMessage: View? by lazy { view?.find<View>(R.id.btnMessage) }


    /**
     * Seeded from whatever user info mLoginStatus holds when the fragment is constructed, and
     * replaced wholesale by each successful presenter response.
     */
    private var mUserInfoBean: UserInfoBean =
            UserInfoBean(1, "", mLoginStatus.userInfo)
    /**
     * The presenter gets its own new CompositeDisposable, apart from BaseFragment's
     * mCompositeDisposable, and is torn down through unSubscribe in onDestroy.
     */
    private val mUserInfoPresenter: UserInfoPresenter by lazy { UserInfoPresenter(CompositeDisposable(), this) }

    private var firstInit = true

    // 消息改变
    private fun subscribeMessage(): Disposable =
            RxBus.toFlowable(MessageCounter::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { msg ->
                        btnMessage?.isSelected = msg.hasMessage
                    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The message subscription goes into BaseFragment's mCompositeDisposable, not into the
        // container handed to the presenter.
        mCompositeDisposable.add(subscribeMessage())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_me, container, false) as ViewGroup

        mRefresh = root.find<SwipeRefreshLayout>(R.id.refreshLayout)
        // A pull refetches with the current token and rechecks the message count; the spinner the
        // gesture starts is cleared only by the presenter callbacks.
        mRefresh?.setOnRefreshListener {
            mUserInfoPresenter.getUserInfo(mLoginStatus.token)
            activity?.let { checkMessageCount(it) }
        }

        root.find<View>(R.id.btnMessage).onClick {
            startActivity<MessageActivity>()
        }

        root.find<View>(R.id.imageAvatar).onClick {
            startActivity<MeEditActivity>()
        }

        // Requires mLoginStatus.userInfo to be non-null. A missing meta.followNum is passed as 0.
        root.find<View>(R.id.textFollowNum).onClick {
            startActivity<UserFollowedListActivity>(
                    "USER_ID" to mLoginStatus.userInfo!!.id,
                    UserFollowedListActivity.FOLLOWED_NUM
                            to (mLoginStatus.userInfo?.meta?.followNum ?: 0)
            )
        }

        // Same as the follow count, with meta.fansNum.
        root.find<View>(R.id.textFansNum).onClick {
            startActivity<UserFansListActivity>(
                    "USER_ID" to mLoginStatus.userInfo!!.id,
                    UserFansListActivity.FANS_NUM
                            to (mLoginStatus.userInfo?.meta?.fansNum ?: 0)
            )
        }

        root.find<View>(R.id.btnWatchHistory).onClick {
            startActivity<HistoryWatchActivity>()
        }

        // The register screen opens only when both meta.level and meta.rate are null, which also
        // covers a missing userInfo or meta; for example, level 2 with a null rate still opens
        // TermExpandActivity.
        root.find<View>(R.id.btnBecomeVip).onClick {
            if ((mLoginStatus.userInfo?.meta?.level == null
                            && mLoginStatus.userInfo?.meta?.rate == null)
            ) {
                startActivity<RegisterExpandActivity>()
            } else {
                startActivity<TermExpandActivity>()
            }
        }

        root.find<View>(R.id.btnMyOrder).onClick {
            startActivity<OrderListActivity>()
        }

        root.find<View>(R.id.btnMyCard).onClick {
            startActivity<CouponsActivity>()
        }

        root.find<View>(R.id.btnPicture).onClick {
            startActivity<BookWorkMineActivity>()
        }

        root.find<View>(R.id.btnFeedback).onClick {
            startActivity<FeedBackActivity>()
        }

        root.find<View>(R.id.btnAbout).onClick {
            // An explicit Intent is built here so the page URL and title can be passed as extras
            // and the pop transition applied right after the start. mSystemOptions.options must
            // already be loaded, or the !! throws.
            var intent: Intent = Intent(activity, WebDialogActivity::class.java)
            intent.putExtra("url", mSystemOptions.options!!.about_us)
            intent.putExtra("title", "关于我们")
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
        }

        root.find<View>(R.id.btnSetting).onClick {
            startActivity<SettingActivity>()
        }

        // Starts the spinner for the first load. getUserInfoSuccessful or showNetworkErrorUserInfo
        // turns it off, or onResume when logged out.
        mRefresh?.isRefreshing = true;
        activity?.let { checkMessageCount(it) }

        return root
    }

    override fun onResume() {
        super.onResume()

        // When logged in, every resume triggers a new fetch. When logged out, the views fall back
        // to placeholders, and the spinner started in onCreateView is stopped here because no
        // request is sent.
        if (mLoginStatus.isLogin) {
            mUserInfoPresenter.getUserInfo(mLoginStatus.token)
        } else {
            mImageAvatar?.setImageResource(R.drawable.ic_loading)
            mTextStarNum?.text = "0"
            mTextUserName?.text = "点击登录"
            mTextUserId?.text = "id --"
            mTextFansNum?.text = "--"
            mTextFollowNum?.text = "--"
            mRefresh?.isRefreshing = false
        }
        activity?.let { checkMessageCount(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        mUserInfoPresenter.unSubscribe()
    }


    /**
     * Fills the header from response.content and treats each missing meta count as 0. For example,
     * followNum 12 shows "12人", while a null meta shows "0人" for both the follow and fan counts
     * and "0" for coins. mImageAvatar!! requires the view to exist when the presenter calls back.
     */
    override fun getUserInfoSuccessful(response: UserInfoBean) {
        mUserInfoBean = response

        val userInfo = response.content
        mLoginStatus.userInfo = userInfo

        val options = RequestOptions()
                .placeholder(R.drawable.ic_potato)
                .centerCrop()
        // Glide shows the potato placeholder until the bitmap at userInfo.img arrives, then
        // center-crops it into the avatar view.
        val builder: RequestBuilder<Bitmap> = Glide.with(this)
                .asBitmap()
                .load(userInfo?.img)
                .apply(options)
        builder.into(mImageAvatar!!)


        if (userInfo?.meta?.coinNum != null) {
            mTextStarNum?.text = "${userInfo!!.meta!!.coinNum!!}"
        } else {
            mTextStarNum?.text = "0"
        }

        if (userInfo?.meta?.followNum != null) {
            mTextFollowNum?.text = "${userInfo!!.meta!!.followNum!!}人"
        } else {
            mTextFollowNum?.text = "0人"
        }

        if (userInfo?.meta?.fansNum != null) {
            mTextFansNum?.text = "${userInfo!!.meta!!.fansNum!!}人"
        } else {
            mTextFansNum?.text = "0人"
        }

        mTextUserName?.text = userInfo?.name
        mTextUserId?.text = "id ${userInfo?.openId}"

        mLoginStatus.userInfo = userInfo

        // Serialization runs off the main thread and reads mLoginStatus.userInfo when the task
        // runs, not at this point.
        doAsync {
            mJsonCache.jsonUserInfo = Gson().toJson(mLoginStatus.userInfo)
        }

        mRefresh?.isRefreshing = false
    }


    /**
     * The error goes to HttpResponseHandler tagged with this callback's name, and the spinner is
     * stopped so a failed load does not leave it spinning.
     */
    override fun showNetworkErrorUserInfo(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorUserInfo")

        mRefresh?.isRefreshing = false
    }
}
