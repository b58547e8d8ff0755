/*
 * Hosts a term detail screen: it builds a ViewPager of pages from the launching intent, then
 * reacts to RxBus events and drives the bottom-sheet dialogs for ordering, picking a pay way and
 * sharing. Pages talk to the activity through RxBus events (start time, comment reply, video
 * change, and payment results when opened from home), and it answers with RxBus.post of replies
 * and lesson positions. The pay way chosen in its dialog lives in mPayWay, is saved to mPreference
 * on confirm, and is mirrored into the cached order dialog's label. Share metadata must be set
 * through setShareInfo before showShareDialog builds its UMWeb.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.keyBoardCancel
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.alipay.PayResult
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.mvp.model.comment.CommentBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.AliPayResult
import com.braroro.magicpotato.mvp.model.rx_bus_events.LessonPosition
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyCommentBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.TermStartTime
import com.braroro.magicpotato.mvp.model.rx_bus_events.VideoChange
import com.braroro.magicpotato.mvp.model.rx_bus_events.WeChatPayResult
import com.braroro.magicpotato.mvp.model.term.SemesterBean
import com.braroro.magicpotato.mvp.model.term.TermBean
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mPreference
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.CommentsFragment
import com.braroro.magicpotato.ui.fragment.TermDetailsFragment
import com.braroro.magicpotato.ui.fragment.TermDetailsJoinFragment
import com.braroro.magicpotato.ui.fragment.TermLessonsFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zhy.android.percent.support.PercentFrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_term_details_join.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.sdk25.coroutines.onClick

class TermDetailsJoinActivity : BaseActivity() {
    var mReferrerId: String? = null
    /**
     * Order bottom sheet built on the first showOrderDialog call and reused after that; the
     * payment handlers cancel it without clearing it, so a later order re-shows the same view.
     */
    private var mOrderDialog: Dialog? = null
    /**
     * Share payload, rebuilt on every showShareDialog call from mShareUrl and the share fields.
     */
    private var mUMWeb: UMWeb? = null

    /**
     * Always handed whole to the pager adapter, even for open terms, where only one page exists
     * and the tab strip gets a single empty title instead.
     */
    private val mTitles = arrayOf("详情", "章节", "互动")
    /**
     * Pages in pager order; index 0 is the details page added first in init, and onBackPressed and
     * showOrderDialog read it by position.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * Null when the extra is missing, in which case init finishes the activity instead of building
     * pages.
     */
    internal val mTermId by lazy {
        intent.getStringExtra(FragmentArgumentKey.TERM_ID)
    }
    private val mTermType by lazy {
        intent.getIntExtra(TERM_TYPE, 0)
    }
    private val mTermName by lazy {
        intent.getStringExtra(TERM_NAME)
    }
    /**
     * Read with a safe call, so its type is Boolean? and init unwraps it.
     */
    private val isFromHistory by lazy {
        intent?.getBooleanExtra(TermDetailsJoinFragment.FROM_HISTORY, false)
    }
    /**
     * This lesson id and the position below go to the pages only when isFromHistory is true; the
     * position is read as a string.
     */
    private val mHistroyLessonId by lazy {
        intent?.getStringExtra(TermDetailsJoinFragment.HISTORY_LESSON_ID)
    }
    private val mHistoryLessonPos by lazy {
        intent?.getStringExtra(TermDetailsJoinFragment.HISTORY_LESSON_POS)
    }
    /**
     * Pay way being edited in the pay-way dialog, 0 or 1, seeded from the saved preference. The
     * toggle buttons change only this field; it is saved only on confirm, so a
     * closed-without-confirm choice stays here and preselects the next dialog.
     */
    internal var mPayWay = mPreference.preferencePayWay

    /**
     * Starts at -1 and is read only to build the order share link in showShareDialog.
     */
    internal var mOrderId: Int? = -1

    /**
     * Gates the payment subscriptions and the buy-for-others button in init.
     */
    private val mIsFromHome by lazy { intent.getBooleanExtra(IS_FROM_HOME, false) }

    /**
     * Current reply target: replaced by each ReplyCommentBean event, reset by the comment button,
     * and given the typed text on send.
     */
    private var mReplyCommentBean = ReplyCommentBean()

    /**
     * Empty until setShareInfo fills title, logo and content.
     */
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""

    /**
     * Events are delivered on the main thread and handled by a TermStartTimeConsumer that receives
     * this activity.
     */
    private fun subscribeStartTime(): Disposable {
        return RxBus.toFlowable(TermStartTime::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TermStartTimeConsumer(this))
    }

    /**
     * Parses the raw result with PayResult and branches on resultStatus. Only the 9000 branch
     * opens the share dialog with type 1 (order link). 8000 and 6004 share one branch, and 6001
     * and any other status each get their own toast; all of these open OrderListActivity. Every
     * branch cancels the order dialog first.
     */
    private fun subscribeAliPayResult(): Disposable {
        return RxBus.toFlowable(AliPayResult::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val payResult = PayResult(it.result)
                    when (payResult.resultStatus) {
                        "9000" -> {
                            Toast.makeText(this@TermDetailsJoinActivity, "支付成功~", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            showShareDialog(1)
                        }
                        "8000", "6004" -> {
//                            支付结果确认中
                            Toast.makeText(this@TermDetailsJoinActivity, "正在确认支付结果...", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                        "6001" -> {
//                            取消支付
                            Toast.makeText(this@TermDetailsJoinActivity, "已取消支付", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                        else -> {
                            Toast.makeText(this@TermDetailsJoinActivity, "订单支付失败", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                    }
                }
    }

    /**
     * Branches on the event code: 0 cancels the order dialog and opens the order share dialog,
     * while -2 and -1 cancel it and open OrderListActivity. Any other code matches no branch, so
     * nothing happens and the order dialog stays open.
     */
    private fun subscribeWeChatPayResult(): Disposable {
        return RxBus.toFlowable(WeChatPayResult::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it.code) {
                        0 -> {
                            Toast.makeText(this@TermDetailsJoinActivity, "支付成功~", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            showShareDialog(1)
                        }
                        -2 -> {
                            Toast.makeText(this@TermDetailsJoinActivity, "已取消支付", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                        -1 -> {
                            Toast.makeText(this@TermDetailsJoinActivity, "支付失败！未知错误", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                    }
                }
    }

    /**
     * Keeps the event as the reply target so the next send posts a reply to it. It then opens the
     * input bar, clears it, puts the target's name in the hint and raises the keyboard.
     */
    private fun subscribeCommentReply(): Disposable {
        return RxBus.toFlowable(ReplyCommentBean::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mReplyCommentBean = it
                    containerSendMessage.visibility = View.VISIBLE
                    editSend.setText("")
                    editSend.hint = "回复 : ${it.replyMName}"
                    showSoftKeyboard(this, editSend)
                }
    }

    /**
     * Switches to page 0 before re-posting the position, so whatever listens for LessonPosition
     * sees the details page selected. For example, VideoChange with pos 3 selects tab 0 and then
     * posts LessonPosition(3).
     */
    private fun subscribeVideoChange(): Disposable {
        return RxBus.toFlowable(VideoChange::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mViewPager.currentItem = 0
                    RxBus.post(LessonPosition(it.pos))
                }
    }

    /**
     * setContentView has to run before AndroidBug5497Workaround and init, which both use the
     * inflated views. The static instance is published before init runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_details_join)
        AndroidBug5497Workaround.assistActivity(this)
        termDetailsJoinInstance = this
        init()
        mCompositeDisposable.add(subscribeStartTime())
        mCompositeDisposable.add(subscribeCommentReply())
        mCompositeDisposable.add(subscribeVideoChange())
    }

    /**
     * Clears the static reference so it does not keep pointing at a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        termDetailsJoinInstance = null
    }

    /**
     * The page-0 fragment gets the first chance at back; the activity handles it only when that
     * fragment returns false. The back button routes here too.
     */
    override fun onBackPressed() {
        if (!(mFragments[0] as TermDetailsJoinFragment).onBackPressed()) {
            super.onBackPressed()
        }
    }

    private fun init() {
        statusBarLightMode(this)

        // Pages are built only when there is a term id; otherwise the run block below finishes the
        // activity and shows an error toast.
        mTermId?.let {
            // Coming from history, the details page also receives the from-home flag and the
            // lesson id and position to restore.
            if (isFromHistory!!) {
                mFragments.add(TermDetailsJoinFragment.newInstance(it,
                        isFromHistory,
                        mIsFromHome,
                        mHistroyLessonId,
                        mHistoryLessonPos))
            } else {
                mFragments.add(TermDetailsJoinFragment.newInstance(it))
            }
            // Open terms get a single page. The tabs are hidden and the intent's term name becomes
            // the title, and the bottom bar and comment button are hidden as well.
            if (mTermType == TermBean.TYPE_OPEN) {
                mSlidingTabLayout.visibility = View.GONE
                textTitle.visibility = View.VISIBLE
                textTitle.text = mTermName
                mViewPager.offscreenPageLimit = 1
                mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
                mSlidingTabLayout.setViewPager(mViewPager, arrayOf(""))
                mViewPager.currentItem = 0

                containerBottom.visibility = View.GONE

                btnComment.visibility = View.GONE
            } else {
                // The lessons page receives the history lesson id only when coming from history;
                // the two boolean flags are the same in both calls.
                if (isFromHistory!!) {
                    mFragments.add(TermLessonsFragment.newInstance(
                            it,
                            true,
                            false,
                            isFromHistory,
                            mHistroyLessonId))
                } else {
                    mFragments.add(TermLessonsFragment.newInstance(
                            it,
                            true,
                            false))
                }
                // The comments page lands at index 2, which is the position onPageSelected checks
                // for the comment button.
                mFragments.add(CommentsFragment.newInstance(CommentBean.TYPE_TERM, it, true))
                // The limit equals the page count (3 here), so every page stays alive while
                // swiping.
                mViewPager.offscreenPageLimit = mFragments.size
                mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
                mSlidingTabLayout.setViewPager(mViewPager, mTitles)
                mViewPager.currentItem = 0
            }
        } ?: run {
            finish()
            Toast.makeText(this, "获取数据错误", Toast.LENGTH_SHORT).show()
        }

        btnBack.onClick { onBackPressed() }
        // Type 0 shares the term link with the logged-in user's id as referrer.
        btnShare.onClick {
            showShareDialog(0)
        }

        // Payment results are subscribed only here, so only screens opened from home react to
        // them.
        if (mIsFromHome) {
            mCompositeDisposable.add(subscribeWeChatPayResult())
            mCompositeDisposable.add(subscribeAliPayResult())

            // Changing a field of the existing LayoutParams is not applied by itself; assigning
            // them back makes the view take the new percent bottom margin of 0.48.
            val params = btnComment.layoutParams as PercentFrameLayout.LayoutParams
            params.percentLayoutInfo.bottomMarginPercent.percent = 0.48f
            btnComment.layoutParams = params

            btnBuyForOthers.visibility = View.VISIBLE
            // True marks the order as a gift; the flag is carried through to payForOrder.
            btnBuyForOthers.onClick { showOrderDialog(true) }
        }

        // Opens the input bar for a top-level comment; reSet drops any reply target left by an
        // earlier reply event.
        btnComment.onClick {
            containerSendMessage.visibility = View.VISIBLE
            editSend.setText("")
            editSend.hint = "请输入留言内容"
            showSoftKeyboard(this@TermDetailsJoinActivity, editSend)
            mReplyCommentBean.reSet()
        }

        // Any editor action, such as the IME send key, acts as a tap on send, and callOnClick's
        // result is returned as the handled flag.
        editSend.setOnEditorActionListener { _, _, _ ->
            btnSend.callOnClick()
        }

        btnClearEditSend.onClick { editSend.setText("") }

        // Empty text only shows a toast. Otherwise the text goes into the bean and the result of
        // reply() is posted. The field is cleared in both cases, but the bean is not reset, so
        // later sends keep the same target until the comment button or a new reply event changes
        // it.
        btnSend.onClick {
            if (editSend.text.isEmpty()) {
                Toast.makeText(this@TermDetailsJoinActivity, "评论内容不可为空", Toast.LENGTH_SHORT).show()
            } else {
                mReplyCommentBean.content = "${editSend.text}"
                RxBus.post(mReplyCommentBean.reply())
            }
            editSend.setText("")
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // the comment button only belongs to the third (comments) page
                if (position == 2) {
                    btnComment.visibility = View.VISIBLE
                } else {
                    btnComment.visibility = View.GONE
                    // Leaving the comments page also closes an open input bar and the keyboard, so
                    // neither stays over a page without the comment button.
                    if (containerSendMessage.visibility == View.VISIBLE) {
                        containerSendMessage.visibility = View.GONE
                    }
                    keyBoardCancel(this@TermDetailsJoinActivity)
                }
            }
        })
    }

    /**
     * Builds the order sheet once and caches it; later calls only re-show it, so isGitf and the
     * prices shown stay as they were on the first build. It needs page 0 to have loaded its
     * semester; until then it shows a network-error toast and builds nothing.
     */
    private fun showOrderDialog(isGitf: Boolean = false) {
        if (mOrderDialog == null) {
            val f = mFragments[0] as TermDetailsFragment
            if (f.mSemesterBean != null) {
                val semesterBean = f.mSemesterBean
                val couponBean = f.mCouponBean

                val dialog = Dialog(this@TermDetailsJoinActivity, R.style.BottomDialogStyle)
                val view = layoutInflater.inflate(R.layout.layout_dialog_order, null)

                view.findViewById<View>(R.id.btnClose).onClick { cancelOrderDialog(dialog, it) }

                Glide.with(this@TermDetailsJoinActivity).asBitmap()
                        .load(semesterBean?.img)
                        .apply(GlideOptions.centerCropOpt)
                        .into(view.findViewById<ImageView>(R.id.imageTerm))
                view.findViewById<TextView>(R.id.textTitleTerm).text = semesterBean?.name
                view.findViewById<TextView>(R.id.textOpenTime).text = semesterBean?.beginTime

                // The first price is discountPrice as it stands; the second price below subtracts
                // the coupon when there is one.
                view.findViewById<TextView>(R.id.textPrice1).text = "¥ ${semesterBean?.discountPrice}"

                if (couponBean != null) {
                    view.findViewById<TextView>(R.id.textIsHasCoupon).run {
                        textColor = resources.getColor(R.color.colorAccent)
                        // The coupon amount is shown truncated to a whole number, for example 20.5
                        // shows as 20.
                        text = "${semesterBean?.couponAmount?.toFloat()?.toInt()}元优惠券"
                    }

                    // With a coupon, the final price is discountPrice minus couponAmount,
                    // formatted to two decimals. For example, 99.9 and 20 give 79.90.
                    val decimalFormat = DecimalFormat("0.00")
                    val price = decimalFormat.format(semesterBean?.discountPrice
                            ?.let { it.toFloat() - (semesterBean.couponAmount!!.toFloat()) }
                    )

                    view.findViewById<TextView>(R.id.textPrice2).text = "¥ $price"
                } else {
                    view.findViewById<TextView>(R.id.textPrice2).text = "¥ ${semesterBean?.discountPrice}"
                }
                // Both hints show the original price with strike-through added to the existing
                // paint flags.
                view.findViewById<TextView>(R.id.textDiscountHint1).run {
                    text = "¥ ${semesterBean?.price}"
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                view.findViewById<TextView>(R.id.textDiscountHint2).run {
                    text = "¥ ${semesterBean?.price}"
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                // The label follows the saved preference, not mPayWay. Confirming in
                // showPayWayDialog later rewrites it in place.
                view.findViewById<TextView>(R.id.btnSwitchPayWay).run {
                    when (mPreference.preferencePayWay) {
                        0 -> text = "微信支付"
                        1 -> text = "支付宝"
                    }
                    onClick { showPayWayDialog() }
                }

                // Hands this activity, the gift flag and the tapped view to payForOrder.
                view.findViewById<View>(R.id.btnGoPay).onClick { payForOrder(this@TermDetailsJoinActivity, isGitf, it) }

                dialog.setContentView(view)
                // Placed at the bottom and stretched to the full screen width, the same layout as
                // the other two sheets.
                dialog.window.setGravity(Gravity.BOTTOM)
                val lp = dialog.window.attributes
                lp.width = getScreenWidth(this)
                dialog.window.attributes = lp
                mOrderDialog = dialog
                mOrderDialog?.show()
            } else {
                Toast.makeText(this@TermDetailsJoinActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        } else {
            mOrderDialog?.show()
        }
    }

    /**
     * Builds a new sheet on each call. Confirm saves mPayWay to the preference, updates the cached
     * order dialog's label and closes this sheet. Closing without confirm leaves the preference
     * unchanged.
     */
    private fun showPayWayDialog() {
        val payWayDialog = Dialog(this@TermDetailsJoinActivity, R.style.BottomDialogStyle)
        val payWayView = layoutInflater.inflate(R.layout.layout_dialog_pay_way, null)

        payWayView.findViewById<View>(R.id.btnClose).onClick { cancelPayWayDialog(payWayDialog, it) }
        payWayView.findViewById<View>(R.id.btnConfirm).onClick {
            mPreference.preferencePayWay = mPayWay
            when (mPayWay) {
                0 -> {
                    mOrderDialog?.findViewById<TextView>(R.id.btnSwitchPayWay)
                            ?.text = "微信支付"
                }
                1 -> {
                    mOrderDialog?.findViewById<TextView>(R.id.btnSwitchPayWay)
                            ?.text = "支付宝"
                }
            }
            payWayDialog.cancel()
        }

        val btnWeChatPay = payWayView.findViewById<View>(R.id.btnWeChatPay)
        val btnAliPay = payWayView.findViewById<View>(R.id.btnAliPay)

        // Preselects the button matching mPayWay; the two click handlers below keep exactly one
        // selected.
        when (mPayWay) {
            0 -> btnWeChatPay.isSelected = true
            1 -> btnAliPay.isSelected = true
        }

        btnWeChatPay.onClick {
            it?.isSelected = true
            btnAliPay.isSelected = false
            mPayWay = 0
        }

        btnAliPay.onClick {
            it?.isSelected = true
            btnWeChatPay.isSelected = false
            mPayWay = 1
        }

        payWayDialog.setContentView(payWayView)
        payWayDialog.window.setGravity(Gravity.BOTTOM)
        val lp = payWayDialog.window.attributes
        lp.width = getScreenWidth(this)
        payWayDialog.window.attributes = lp
        payWayDialog.show()
    }

    /**
     * Type 0 shares the term page with a referrer; any other value shares the order link built
     * from mOrderId. Title, description and thumbnail come from the share fields, which stay empty
     * until setShareInfo is called.
     */
    private fun showShareDialog(type: Int) {
        if (type == 0) {
            mShareUrl = "http://share.example/semesters/$mTermId?referrer=${mLoginStatus.userInfo!!.id}"
        } else {
            mShareUrl = "http://share.example/get-course?orderId=$mOrderId"
        }

        mUMWeb = UMWeb(mShareUrl).apply {
            setTitle(mShareTitle)
            setDescription(mShareContent)
            setThumb(UMImage(this@TermDetailsJoinActivity, mShareLogo))
        }

        val dialog = Dialog(this@TermDetailsJoinActivity, R.style.BottomDialogStyle)
        val view = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        // Each channel sends the same payload with a fresh MyUMShareListener and closes the sheet
        // right after starting the share.
        view.findViewById<View>(R.id.btnWeChatFriends).onClick {
            ShareAction(this@TermDetailsJoinActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            dialog.cancel()
        }

        view.findViewById<View>(R.id.btnWeChatCircle).onClick {
            ShareAction(this@TermDetailsJoinActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            dialog.cancel()
        }

        view.findViewById<View>(R.id.btnQQ).onClick {
            ShareAction(this@TermDetailsJoinActivity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            dialog.cancel()
        }

        view.findViewById<View>(R.id.btnWeibo).onClick {
            ShareAction(this@TermDetailsJoinActivity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            dialog.cancel()
        }

        // The cancel button's click handler comes from a ShareDialogCancelHandler built around
        // this dialog.
        view.findViewById<View>(R.id.btnCancel).onClick(ShareDialogCancelHandler(dialog).handler)

        dialog.setContentView(view)
        dialog.window.setGravity(Gravity.BOTTOM)
        val lp = dialog.window.attributes
        lp.width = getScreenWidth(this)
        dialog.window.attributes = lp
        dialog.show()
    }

    /**
     * Reports the outcome of a share started from showShareDialog as a toast; onStart does
     * nothing.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@TermDetailsJoinActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@TermDetailsJoinActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@TermDetailsJoinActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Forwards results to UMShareAPI so the share SDK can deliver its callbacks after returning
     * from the target app.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        UMShareAPI.get(this@TermDetailsJoinActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called with a loaded semester. Its name, img and desc must all be non-null, or the !!
     * operators throw.
     */
    fun setShareInfo(info: SemesterBean) {
        mShareTitle = info.name!!
        mShareLogo = info.img!!
        mShareContent = info.desc!!
    }

    /**
     * Keys that callers put in the launching intent. termDetailsJoinInstance holds the live
     * activity, set in onCreate and cleared in onDestroy.
     */
    companion object {
        val TERM_ID = "TERM_ID"
        val IS_FROM_HOME = "IS_FROM_HOME"
        val TERM_TYPE = "TERM_TYPE"
        val TERM_NAME = "TETM_NAME"
        var termDetailsJoinInstance: TermDetailsJoinActivity? = null
    }
}
