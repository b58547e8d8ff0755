/*
 * Shows one book's details screen. The book id arrives as an intent extra, and the presenter
 * fetches the details. The result is kept in mBookDetailsBean, which every button handler reads
 * before it acts. Until that response arrives the bean is null, so handlers show toasts instead of
 * navigating, collecting or sharing. Three BookWorkListFragment pages, one per sort order, sit in
 * a ViewPager under a sliding tab bar. Collecting posts directly through the Retrofit service and
 * updates both the bean's star and the collect button. Sharing builds a mini-program card for the
 * share SDK, whose activity results are forwarded back to it.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookDetailsBean
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.book.BookDetailsPresenter
import com.braroro.magicpotato.mvp.view.book.BookDetailsView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.adapter.MyPagerAdapter
import com.braroro.magicpotato.ui.fragment.BookWorkListFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_book_details.*
import kotlinx.android.synthetic.main.layout_dialog_share_chanel.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the BookDetailsView for its presenter, receiving either getBookDetailsSuccessful or
 * showNetworkErrorBookDetails after the request started in onCreate.
 */
class BookDetailsActivity : BaseActivity(), BookDetailsView {

    /**
     * Titles are listed in the same order as the fragments added in init, so index 0 pairs with
     * ORDER_HOT, 1 with ORDER_RANKING and 2 with ORDER_NEW.
     */
    private val mTitles = arrayOf("热门", "排名", "最新")
    /**
     * Read from the launching intent on first use, which happens in init; it is null if the caller
     * put no BOOK_ID extra.
     */
    private val mBookId by lazy {
        intent.getStringExtra(BOOK_ID)
    }
    private val mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Stays null until getBookDetailsSuccessful receives non-null content. The click handlers
     * check it, so taps before the response only show a toast.
     */
    private var mBookDetailsBean: BookDetailsBean? = null
    /**
     * Created lazily on its first use in onCreate, with this activity as the view that receives
     * its callbacks.
     */
    private val mBookDetailsPresenter by lazy {
        BookDetailsPresenter(
                CompositeDisposable(),
                this
        )
    }
    /**
     * The share fields are overwritten from the bean on every showShareDialog call, so they
     * describe the currently loaded book whenever the dialog opens.
     */
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""
    /**
     * Built in showShareDialog and read later by the WeChat click handler inside the same dialog.
     */
    private var mUmMin: UMMin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_details)
        init()
        // init runs first so that views, listeners and tabs exist before the details request can
        // call back into this activity.
        mBookDetailsPresenter.getBookDetails(mLoginStatus.token, mBookId)
    }

    private fun init() {
        statusBarSteep(this)
        btnBack.onClick {
            onBackPressed()
        }
        btnShare.onClick {
            showShareDialog()
        }
        btnCollect.onClick {
            startCollectAction()
        }

        // Listening requires an official reading work. The cover image and btnListen open the same
        // BookWorkPageActivity with ACTION_LISTEN, passing readWorkId as the work to open.
        imageBook.onClick {
            if (mBookDetailsBean?.readWorkId?.isNotEmpty() == true) {
                startActivity<BookWorkPageActivity>(
                        BookWorkPageActivity.BOOK_TITLE to mBookDetailsBean?.title,
                        BookWorkPageActivity.BOOK_IMAGE to mBookDetailsBean?.img,
                        BookWorkPageActivity.BOOK_ID to mBookId,
                        BookWorkPageActivity.BOOK_WORK_ID to mBookDetailsBean?.readWorkId,
                        BookWorkPageActivity.BOOK_ACTION to BookDetails.ACTION_LISTEN
                )
            } else {
                Toast.makeText(this@BookDetailsActivity, "暂无官方朗读作品", Toast.LENGTH_SHORT).show()
            }
        }
        btnListen.onClick {
            if (mBookDetailsBean?.readWorkId?.isNotEmpty() == true) {
                startActivity<BookWorkPageActivity>(
                        BookWorkPageActivity.BOOK_TITLE to mBookDetailsBean?.title,
                        BookWorkPageActivity.BOOK_IMAGE to mBookDetailsBean?.img,
                        BookWorkPageActivity.BOOK_ID to mBookId,
                        BookWorkPageActivity.BOOK_WORK_ID to mBookDetailsBean?.readWorkId,
                        BookWorkPageActivity.BOOK_ACTION to BookDetails.ACTION_LISTEN
                )
            } else {
                Toast.makeText(this@BookDetailsActivity, "暂无官方朗读作品", Toast.LENGTH_SHORT).show()
            }
        }

        // Recording needs only the loaded bean, not a reading work, and passes the bean's own id
        // rather than mBookId.
        btnRecord.onClick {
            if (mBookDetailsBean != null) {
                startActivity<BookPageRecordActivity>(
                        BookPageRecordActivity.BOOK_TITLE to mBookDetailsBean?.title,
                        BookPageRecordActivity.BOOK_IMAGE to mBookDetailsBean?.img,
                        BookPageRecordActivity.BOOK_ID to mBookDetailsBean?.id
                )
            } else {
                Toast.makeText(this@BookDetailsActivity, "获取数据出错", Toast.LENGTH_SHORT).show()
            }
        }
        // Follows the same flow as listening, but is keyed on explainWorkId and sends
        // ACTION_EXLAIN.
        btnExplain.onClick {
            if (mBookDetailsBean?.explainWorkId?.isNotEmpty() == true) {
                startActivity<BookWorkPageActivity>(
                        BookWorkPageActivity.BOOK_TITLE to mBookDetailsBean?.title,
                        BookWorkPageActivity.BOOK_IMAGE to mBookDetailsBean?.img,
                        BookWorkPageActivity.BOOK_ID to mBookId,
                        BookWorkPageActivity.BOOK_WORK_ID to mBookDetailsBean?.explainWorkId,
                        BookWorkPageActivity.BOOK_ACTION to BookDetails.ACTION_EXLAIN
                )
            } else {
                Toast.makeText(this@BookDetailsActivity, "暂无官方讲解作品", Toast.LENGTH_SHORT).show()
            }
        }
        mFragments.add(BookWorkListFragment.newInstance(mBookId, BookWorkBean.ORDER_HOT))
        mFragments.add(BookWorkListFragment.newInstance(mBookId, BookWorkBean.ORDER_RANKING))
        mFragments.add(BookWorkListFragment.newInstance(mBookId, BookWorkBean.ORDER_NEW))
        // With three pages, a limit of 3 keeps every page alive: from page 0 the farthest page is
        // 2, two away, so switching tabs never recreates a fragment.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, mTitles)
        mSlidingTabLayout.setViewPager(mViewPager, mTitles)
        mViewPager.currentItem = 0
    }

    /**
     * Stores the content and fills the header. A response whose content is null leaves the bean
     * null and shows an error toast, so later taps still take their fallback branches.
     */
    override fun getBookDetailsSuccessful(response: BookDetails) {
        mBookDetailsBean = response.content
        textBookName.text = mBookDetailsBean?.title
        mBookDetailsBean?.let {
            // The collect button's selection is the inverse of star, so an already starred book
            // shows unselected; startCollectAction keeps the same inversion when it flips star.
            btnCollect.isSelected = !it.star
            Glide.with(this).asBitmap()
                    .load(it.img)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imageBook)
            // Html.fromHtml turns the br tags into line breaks and colours the two member names;
            // missing names become empty strings, so the labels still appear.
            textDetails.text =
                    Html.fromHtml(
                            StringBuilder()
                                    .append("级别：").append(mBookDetailsBean?.levelName).append("<br>")
                                    .append("总播放：").append(mBookDetailsBean?.playNum).append("<br>")
                                    .append("朗读：<font color=\"#F76100\">").append(mBookDetailsBean?.readMemberName ?: "").append("</font><br>")
                                    .append("讲解：<font color=\"#F76100\">").append(mBookDetailsBean?.explainMemberName ?: "").append("</font>")
                                    .toString()
                    )
            flagIsListen.isSelected = it.listen
            flagIsRecord.isSelected = it.read
            flagIsExplain.isSelected = it.study
        } ?: let {
            Toast.makeText(this, "获取数据出错", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Network errors go to the shared handler. No toast is shown here, and the bean keeps its
     * previous value.
     */
    override fun showNetworkErrorBookDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorTodayBrokerage")
    }

    /**
     * Toggles the star on the official reading work: a starred book sends FLAG_CANCEL, otherwise
     * FLAG_DO, so a second tap after success undoes the first. Without a non-empty readWorkId
     * nothing is posted and only a toast appears.
     */
    private fun startCollectAction() {

        mBookDetailsBean?.readWorkId?.takeIf { it.isNotEmpty() }?.let {

            // The bean cannot be null here, because the safe-call chain reaches let only when both
            // it and readWorkId exist.
            val flag =
                    if (mBookDetailsBean!!.star) BookWorkDetails.FLAG_CANCEL else BookWorkDetails.FLAG_DO
            // The progress dialog is dismissed at the end of both onFailure and onResponse, so
            // every outcome closes it.
            showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService.postBookWorkAction(
                    mLoginStatus.token,
                    mBookId,
                    it,
                    BookWorkDetails.ACTION_STAR,
                    flag
            ).enqueue(object : Callback<SimpleResponse> {
                // On a transport failure the toast appends the throwable's message, which prints
                // as null when the throwable or its message is absent.
                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                    if (flag == BookWorkDetails.FLAG_CANCEL) {
                        Toast.makeText(
                                this@BookDetailsActivity,
                                "取消收藏失败：${t?.message}",
                                Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                                this@BookDetailsActivity,
                                "收藏失败：${t?.message}",
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                    dismissProgressDialog ()
                }

                override fun onResponse(
                        call: Call<SimpleResponse>?,
                        response: Response<SimpleResponse>?
                ) {

                    // Success needs both HTTP 200 and a body code of 1. A 200 with an empty body
                    // or any other code is reported as a failure, and the bean and button stay
                    // unchanged.
                    if (response?.code() == 200) {
                        val apiResponse = response.body()
                        if (apiResponse == null || apiResponse.code != 1) {
                            if (flag == BookWorkDetails.FLAG_CANCEL) {
                                Toast.makeText(
                                        this@BookDetailsActivity,
                                        "取消收藏失败",
                                        Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                        this@BookDetailsActivity,
                                        "收藏失败",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            // The local star and the button change only in this branch. For
                            // example, star true sends FLAG_CANCEL, and success sets star false
                            // and the button selected, matching the inversion set in
                            // getBookDetailsSuccessful.
                            if (flag == BookWorkDetails.FLAG_CANCEL) {
                                Toast.makeText(
                                        this@BookDetailsActivity,
                                        "取消收藏成功",
                                        Toast.LENGTH_SHORT
                                ).show()
                                mBookDetailsBean?.star = false
                                btnCollect.isSelected = true
                            } else {
                                Toast.makeText(
                                        this@BookDetailsActivity,
                                        "收藏成功",
                                        Toast.LENGTH_SHORT
                                ).show()
                                mBookDetailsBean?.star = true
                                btnCollect.isSelected = false
                            }
                        }
                    } else {
                        if (flag == BookWorkDetails.FLAG_CANCEL) {
                            Toast.makeText(
                                    this@BookDetailsActivity,
                                    "取消收藏失败",
                                    Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                    this@BookDetailsActivity,
                                    "收藏失败",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    dismissProgressDialog ()
                }
            })
        } ?: let {
            Toast.makeText(this, "暂无官方作品无法收藏", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Refuses to open before the details have loaded, since the title and image come from the
     * bean.
     */
    private fun showShareDialog() {
        //从网络获取信息
        if (mBookDetailsBean == null) {
            Toast.makeText(this, "获取数据出错", Toast.LENGTH_SHORT).show()
            return
        }
        mShareTitle = mBookDetailsBean!!.title
        mShareLogo = mBookDetailsBean!!.img
        mShareUrl =
                "https://api.app.example//pages/pbDetail/pbDetail?id=$mBookId&share=true"
        mShareContent = mBookDetailsBean!!.title
        // The mini-program card uses the share URL, the cover image as thumbnail, and the title as
        // both title and description; setPath carries the same book id as the URL.
        mUmMin = UMMin(mShareUrl).apply {
            setThumb(UMImage(this@BookDetailsActivity, mShareLogo))
            setTitle(mShareTitle)
            setDescription(mShareContent)
            setPath("pages/pbDetail/pbDetail?id=$mBookId")
            setUserName("YOUR_MINIPROGRAM_USERNAME")
        }

        // A bottom-anchored dialog stretched to the full screen width; only the WeChat entry
        // starts a real share.
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView =
                layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null).apply {
                    tvTitle.text = "分享给好友"
                    tvWXZone.onClick {
                        ShareAction(this@BookDetailsActivity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(MyUMShareListener())
                                .withMedia(mUmMin)
                                .share()
                    }
                    // The moments entry is hidden, and it, the QQ button and the Weibo button only
                    // raise debug toasts.
                    btnWXCircle.visibility = View.GONE
                    tvWXCircle.visibility = View.GONE
                    btnWXCircle.onClick {
                        debugToast(this@BookDetailsActivity, "朋友圈")
                    }
                    btnQQ.onClick {
                        debugToast(this@BookDetailsActivity, "QQ")
                    }
                    btnWeibo.onClick {
                        debugToast(this@BookDetailsActivity, "微博")
                    }
                    btnCancel.onClick {
                        // cancel closes the dialog; a new dialog and view are built on the next
                        // share tap.
                        shareDialog.cancel()
                    }
                }
        shareDialog.setContentView(shareView)
        val dialogWindow = shareDialog.window
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = getScreenWidth(this@BookDetailsActivity)//宽度占满
        dialogWindow.attributes = lp
        shareDialog.show()
    }

    /**
     * Forwards every activity result to the share SDK so it can complete a share started from the
     * dialog and report the outcome through MyUMShareListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this@BookDetailsActivity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reports each share outcome as a toast; onStart does nothing.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@BookDetailsActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(
                platform: SHARE_MEDIA,
                t: Throwable
        ) {
            Toast.makeText(this@BookDetailsActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@BookDetailsActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Intent extra key under which callers pass the book id that mBookId reads.
         */
        val BOOK_ID = "BOOK_ID"
    }

}
