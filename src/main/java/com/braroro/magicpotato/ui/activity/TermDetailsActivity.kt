/*
 * Shows one term as three swipeable pages (details, lessons and comments) and handles buying,
 * paying for and sharing it. onCreate builds the pages from the term id in the launching intent
 * and wires the buttons. It then subscribes to RxBus events for the start time, comment replies,
 * purchase completion and Alipay and WeChat pay results. The order dialog reads its prices from
 * the first page's TermDetailsFragment, and the pay-way dialog writes mPayWay back into that
 * dialog and into preferences. A pay-result event closes the order dialog and opens either the
 * share dialog or the order list, depending on mOrderId.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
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
import com.braroro.magicpotato.mvp.model.rx_bus_events.BuyTermDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.PayTermDone
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyCommentBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.TermStartTime
import com.braroro.magicpotato.mvp.model.rx_bus_events.WeChatPayResult
import com.braroro.magicpotato.mvp.model.term.SemesterBean
import com.braroro.magicpotato.singleton.FragmentArgumentKey
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mPreference
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.CommentsFragment
import com.braroro.magicpotato.ui.fragment.TermDetailsFragment
import com.braroro.magicpotato.ui.fragment.TermLessonsFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_term_details.*
import kotlinx.android.synthetic.main.layout_dialog_order.view.*
import kotlinx.android.synthetic.main.layout_dialog_pay_way.view.btnSure
import kotlinx.android.synthetic.main.layout_dialog_share_chanel.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class TermDetailsActivity : BaseActivity() {
    /**
     * Built on the first successful showOrderDialog call. The pay-result handlers cancel it, and
     * showPayWayDialog relabels its pay-way button through it.
     */
    private var mOrderDialog: Dialog? = null
    /**
     * Rebuilt on each showShareDialog call from the mShare* fields, so setShareInfo has to run
     * first for the share to carry a title, text and thumbnail.
     */
    private var mUMWeb: UMWeb? = null
    /**
     * Tab titles in the same order as mFragments. Index 2, the comments page, is the one
     * onPageSelected uses to show btnComment.
     */
    private val mTitles = arrayOf("详情", "章节", "互动")
    private val mFragments = ArrayList<Fragment>()
    /**
     * Read lazily from the intent on first access. A null value makes init finish the activity.
     */
    val mTermId by lazy { intent.getStringExtra(FragmentArgumentKey.TERM_ID) }
    private val isNotBuy by lazy { intent.getStringExtra(FragmentArgumentKey.IS_NOT_BUT) }
    /**
     * The pay way picked in the pay-way dialog: 0 is labelled WeChat and 1 Alipay. It is written
     * back to preferences only when the user confirms with btnSure.
     */
    var mPayWay = mPreference.preferencePayWay
    /**
     * Target of the comment send box. reSet prepares it for a top-level comment, and a
     * ReplyCommentBean event replaces it to reply to a member.
     */
    private var mReplyCommentBean = ReplyCommentBean()
    /**
     * Starts at -1. The pay-result handlers open the post-purchase share dialog only when it
     * differs from -1, and showShareDialog(1) puts it into the share link.
     */
    var mOrderId: Int? = -1
    /**
     * These stay empty strings until setShareInfo fills title, logo and content; mShareUrl is set
     * in showShareDialog.
     */
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_details)
        AndroidBug5497Workaround.assistActivity(this)
        // Published before init so other code can reach this activity through the companion
        // object; onDestroy clears it again.
        termDetailsInstance = this
        init()
        // All five Disposables go into mCompositeDisposable from BaseActivity, which lets them be
        // disposed together. Their handlers touch this activity's views.
        mCompositeDisposable.add(subscribeStartTime())
        mCompositeDisposable.add(subscribeCommentReply())
        mCompositeDisposable.add(subscribeBuyTermDone())    //购买成功
        mCompositeDisposable.add(subscribeAliPayResult())    //支付宝支付结果
        mCompositeDisposable.add(subscribeWeChatPayResult())    //微信支付结果
    }

    override fun onDestroy() {
        super.onDestroy()
        termDetailsInstance = null
    }

    private fun init() {
        statusBarLightMode(this)
        btnJoin.setOnClickListener { showOrderDialog() }
        // Every page is built with the term id, so the pager only gets fragments when the id is
        // present.
        if (mTermId != null) {
            mFragments.add(TermDetailsFragment.newInstance(mTermId!!))
            mFragments.add(TermLessonsFragment.newInstance(mTermId!!, false, true))
            mFragments.add(CommentsFragment.newInstance(CommentBean.TYPE_TERM, mTermId!!))
        } else {
            // finish() does not stop execution here. The rest of init still runs and attaches an
            // adapter over an empty fragment list.
            finish()
            Toast.makeText(this, "获取数据错误", Toast.LENGTH_SHORT).show()
        }
        // With three pages, a limit of 3 keeps every fragment alive. This lets showOrderDialog
        // read mFragments[0]'s loaded data whichever tab is showing.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0
        btnBack.onClick { onBackPressed() }
        btnShare.onClick { showShareDialog(0) }
        btnCloseStartHint.onClick { containerStartHint.visibility = View.GONE }
        btnBuyForOthers.onClick { showOrderDialog(true) }
        // Opens the send box for a new top-level comment: it clears the text, sets the generic
        // hint and resets the reply target.
        btnComment.onClick {
            containerSendMessage.visibility = View.VISIBLE
            editSend.setText("")
            editSend.hint = "请输入留言内容"
            showSoftKeyboard(this@TermDetailsActivity, editSend)
            mReplyCommentBean.reSet()
        }
        // Any editor action, such as the keyboard's send key, triggers btnSend. The lambda returns
        // callOnClick's result, which reports whether the action was handled.
        editSend.setOnEditorActionListener { _, _, _ ->
            btnSend.callOnClick()
        }
        btnClearEditSend.onClick { editSend.setText("") }
        // Non-empty text is copied into the current reply target, and the result of reply() is
        // posted on RxBus for whichever subscriber handles it. The box is cleared in both
        // branches.
        btnSend.onClick {
            if (editSend.text.isEmpty()) {
                Toast.makeText(this@TermDetailsActivity, "评论内容不可为空", Toast.LENGTH_SHORT).show()
            } else {
                mReplyCommentBean.content = editSend.text.toString()
                RxBus.post(mReplyCommentBean.reply())
            }
            editSend.setText("")
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Only the comments page (index 2) offers the comment button. Leaving that page hides
            // the send box and the soft keyboard, so no half-typed input lingers on the other
            // pages.
            override fun onPageSelected(position: Int) {
                if (position == 2) {
                    btnComment.visibility = View.VISIBLE
                } else {
                    btnComment.visibility = View.GONE
                    if (containerSendMessage.visibility == View.VISIBLE) {
                        containerSendMessage.visibility = View.GONE
                    }
                    keyBoardCancel(this@TermDetailsActivity)
                }
            }
        })
    }

    /**
     * Called with the loaded semester. name, img and desc are asserted non-null, so a missing
     * field throws a NullPointerException here.
     */
    fun setShareInfo(info: SemesterBean) {
        mShareTitle = info.name!!
        mShareLogo = info.img!!
        mShareContent = info.desc!!
    }

    /**
     * type   0   课程分享
     * type   1   购买后分享
     */
    private fun showShareDialog(type: Int) {
        // Type 0 builds a term link with the logged-in user's id as referrer, so userInfo must be
        // non-null. Any other type builds an order link from mOrderId.
        mShareUrl = if (type == 0) {
            "http://app.example/semesters/$mTermId?referrer=${mLoginStatus.userInfo!!.id}"
        } else {
            "http://app.example/get-course?orderId=$mOrderId"
        }
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb!!.title = mShareTitle//标题
        mUMWeb!!.description = mShareContent
        mUMWeb!!.setThumb(UMImage(this, mShareLogo))  //缩略图
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        // Each channel button shares the same UMWeb to its platform with a new MyUMShareListener,
        // then closes the bottom dialog.
        shareView.btnWechat.onClick {
            ShareAction(this@TermDetailsActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(MyUMShareListener()).withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.btnMoments.onClick {
            ShareAction(this@TermDetailsActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(MyUMShareListener()).withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.btnQQ.onClick {
            ShareAction(this@TermDetailsActivity).setPlatform(SHARE_MEDIA.QQ).setCallback(MyUMShareListener()).withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.btnWeibo.onClick {
            ShareAction(this@TermDetailsActivity).setPlatform(SHARE_MEDIA.SINA).setCallback(MyUMShareListener()).withMedia(mUMWeb).share()
            shareDialog.cancel()
        }
        shareView.btnCancel.setOnClickListener(CancelShareDialogClick(shareDialog)::invoke)
        shareDialog.setContentView(shareView)
        // Bottom gravity plus full screen width turns the dialog into a bottom sheet. The width
        // has to be written back through window.attributes to take effect, and every dialog here
        // uses the same steps.
        shareDialog.window.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window.attributes
        lp.width = getScreenWidth(this)
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to UMShareAPI so that share flows started through it can deliver
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun showOrderDialog(isGitf: Boolean = false) {
        // The order dialog is built once and cached. Later taps only reshow it, so its prices and
        // the isGitf flag handed to OrderDialogPayListener stay as they were on the first build.
        if (mOrderDialog == null) {
            // This cast holds because init adds TermDetailsFragment first. If its semester has not
            // loaded yet, no dialog is built and a network-error toast shows, so a later tap tries
            // again.
            val fragment = mFragments[0] as TermDetailsFragment        //当前选择的课程
            if (fragment.mSemesterBean != null) {
                val semesterBean = fragment.mSemesterBean
                val couponBean = fragment.mCouponBean
                val orderDialog = Dialog(this, R.style.BottomDialogStyle)
                val orderView = layoutInflater.inflate(R.layout.layout_dialog_order, null)
                orderView.btnCloseOrderDialog.setOnClickListener(OrderDialogCancelListener(orderDialog)::onClick)
                Glide.with(this)
                        .asBitmap()
                        .load(semesterBean?.img)
                        .apply(GlideOptions.centerCropOpt)
                        .into(orderView.imgLessonImg)
                orderView.textTitleTerm.text = semesterBean?.name
                orderView.textOpenTime.text = semesterBean?.beginTime
                orderView.textPrice1.text = "¥ ${semesterBean?.discountPrice}"
                // With a coupon, the final price is discountPrice minus couponAmount, formatted to
                // two decimals. For example, 99 and 20.5 give ¥ 78.50. The coupon label truncates
                // the amount, so 20.5 reads as 20元优惠券. A null couponAmount throws at the !!.
                if (couponBean != null) {
                    orderView.textIsHasCoupon.textColor = resources.getColor(R.color.colorAccent)
                    orderView.textIsHasCoupon.text ="${semesterBean?.couponAmount?.toFloat()?.toInt()}元优惠券"
                    orderView.textPrice2.text = "¥ ${DecimalFormat("0.00").format(semesterBean?.discountPrice?.toFloat()?.minus(semesterBean?.couponAmount?.toFloat()!!))}"
                } else {
                    orderView.textPrice2.text = "¥ ${semesterBean?.discountPrice}"
                }
                // Both hint views show the original price struck through, by OR-ing the
                // strike-through flag into their existing paint flags.
                orderView.textDiscountHint1.text = "¥ ${semesterBean?.price}"
                orderView.textDiscountHint1.paintFlags = orderView.textDiscountHint1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                orderView.textDiscountHint2.text = "¥ ${semesterBean?.price}"
                orderView.textDiscountHint2.paintFlags = orderView.textDiscountHint2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                val btnSwitchPayWay =
                        orderView.findViewById<TextView>(R.id.btnSwitchPayWay)
                // 0 微信支付, 1 支付宝
                when (mPreference.preferencePayWay) {
                    0 -> btnSwitchPayWay.text = "微信支付"
                    1 -> btnSwitchPayWay.text = "支付宝"
                }
                btnSwitchPayWay.onClick {
                    showPayWayDialog()
                }
                orderView.btnGoPay.setOnClickListener(OrderDialogPayListener(this, isGitf)::onClick)
                orderDialog.setContentView(orderView)
                orderDialog.window.setGravity(Gravity.BOTTOM)
                val lp = orderDialog.window.attributes
                lp.width = getScreenWidth(this)
                orderDialog.window.attributes = lp
                // Stored before show so that later taps take the cached branch.
                mOrderDialog = orderDialog
                mOrderDialog?.show()
            } else Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show()
        } else mOrderDialog?.show()
    }

    /**
     * A new dialog is built on each call, with mPayWay's button preselected. Taps only change
     * mPayWay. btnSure commits it to preferences and relabels the cached order dialog. Closing
     * without btnSure leaves mPayWay at the last tap while the preference stays unchanged.
     */
    private fun showPayWayDialog() {
        val payWayDialog = Dialog(this, R.style.BottomDialogStyle)
        val payWayView = layoutInflater.inflate(R.layout.layout_dialog_pay_way, null)
        payWayView.findViewById<View>(R.id.btnCloseOrderDialog).setOnClickListener(PayWayDialogCancelListener(payWayDialog)::onClick)
        payWayView.btnSure.onClick {
            mPreference.preferencePayWay = mPayWay
            when (mPayWay) {
                0 -> mOrderDialog?.findViewById<TextView>(R.id.btnSwitchPayWay)?.text = ("微信支付")
                1 -> mOrderDialog?.findViewById<TextView>(R.id.btnSwitchPayWay)?.text = ("支付宝")
            }
            payWayDialog.cancel()
        }
        val btnWeChatPay = payWayView.findViewById<View>(R.id.btnWeChatPay)
        val btnAliPay = payWayView.findViewById<View>(R.id.btnAliPay)
        when (mPayWay) {
            0 -> btnWeChatPay.isSelected = true
            1 -> btnAliPay.isSelected = true
        }
        btnWeChatPay.onClick { view ->
            view?.isSelected = true
            btnAliPay.isSelected = false
            mPayWay = 0
        }
        btnAliPay.onClick { view ->
            view?.isSelected = true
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

    //课程开始时间
    private fun subscribeStartTime(): Disposable {
        return RxBus.toFlowable(TermStartTime::class.java)
                .subscribeOn(Schedulers.io())              //指定的是它之上的操作
                .observeOn(AndroidSchedulers.mainThread())              //指定的是它之下的操作
                .subscribe { msg ->
                    textStartTime.text = "${msg.startTime}日开课，请尽快加入"
                }
    }

    //评论回复事件
    private fun subscribeCommentReply(): Disposable {
        // A reply event from elsewhere becomes the new send target. The hint names replyMName, and
        // the next btnSend posts this bean's reply().
        return RxBus.toFlowable(ReplyCommentBean::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg ->
                    mReplyCommentBean = msg
                    containerSendMessage.visibility = View.VISIBLE
                    editSend.setText("")
                    editSend.hint = "回复 : ${msg.replyMName}"
                    showSoftKeyboard(this, editSend)
                }
    }

    //购买成功
    private fun subscribeBuyTermDone(): Disposable {
        return RxBus.toFlowable(BuyTermDone::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SubscribeBuyTermDoneConsumer<BuyTermDone>(this))
    }

    //支付宝支付结果
    private fun subscribeAliPayResult(): Disposable {
        return RxBus.toFlowable(AliPayResult::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg0 ->
                    val payResult = PayResult(msg0.result)
                    when (payResult.resultStatus) {
                        "9000" -> {
                            // The success path marks RESULT_OK for the caller and relabels
                            // btnJoin. It then shows the post-purchase share dialog if mOrderId is
                            // set; otherwise it posts PayTermDone and opens the order list.
                            Toast.makeText(this@TermDetailsActivity, "支付成功~", Toast.LENGTH_SHORT).show()
                            setResult(Activity.RESULT_OK)
                            btnJoin.text = "进入课堂"
                            if (mOrderId != -1) {
                                mOrderDialog?.cancel()
                                showShareDialog(1)
                            } else {
                                mOrderDialog?.cancel()
                                RxBus.post(PayTermDone())
                                startActivity<OrderListActivity>()
                            }
                        }
                        "6004",
                        "8000" -> {
                            // "6004" and "8000" share the pending-confirmation toast. Every
                            // non-success branch closes the order dialog and opens the order list;
                            // only the toast differs.
                            Toast.makeText(this@TermDetailsActivity, "正在确认支付结果...", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                        "6001" -> {
                            Toast.makeText(this@TermDetailsActivity, "已取消支付", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                        else -> {
                            Toast.makeText(this@TermDetailsActivity, "订单支付失败", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                    }
                }
    }

    //微信支付结果
    private fun subscribeWeChatPayResult(): Disposable {
        return RxBus.toFlowable(WeChatPayResult::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg0: WeChatPayResult ->
                    when (msg0.code) {
                        // Code 0 takes the same success path as Alipay's "9000". -2 and -1 show
                        // cancel or failure toasts, and any other code matches no branch and does
                        // nothing.
                        0 -> {
                            Toast.makeText(this@TermDetailsActivity, "支付成功~", Toast.LENGTH_SHORT).show()
                            setResult(Activity.RESULT_OK)
                            btnJoin.text = "进入课堂"
                            if (mOrderId != -1) {
                                mOrderDialog?.cancel()
                                showShareDialog(1)
                            } else {
                                mOrderDialog?.cancel()
                                RxBus.post(PayTermDone())
                                startActivity<OrderListActivity>()
                            }

                        }
                        -2 -> {
                            Toast.makeText(this@TermDetailsActivity, "已取消支付", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                        -1 -> {
                            Toast.makeText(this@TermDetailsActivity, "支付失败！未知错误", Toast.LENGTH_SHORT).show()
                            mOrderDialog?.cancel()
                            startActivity<OrderListActivity>()
                        }
                    }
                }
    }

    /**
     * Toasts the outcome of each share; onStart does nothing.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@TermDetailsActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@TermDetailsActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@TermDetailsActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * onCreate sets it and onDestroy nulls it. If two instances exist, the later onCreate
         * overwrites it, and whichever is destroyed first clears it.
         */
        var termDetailsInstance: TermDetailsActivity? = null
    }
}
