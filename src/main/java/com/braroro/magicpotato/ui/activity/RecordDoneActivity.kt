/*
 * Shows the screen reached after a book recording is finished, reading the book and work ids,
 * cover image and title from intent extras. On create it posts a read status for the book to the
 * server and, in parallel, asks BookWorkDetailsPresenter for the work details. When the status
 * post succeeds, either a mission sign-in request follows (box-then-star animation) or the star
 * count from a response header is shown (star animation). The share button only works after the
 * presenter has delivered the details, which fill a WeChat mini-program card. onActivityResult
 * passes results to the share SDK so that MyUMShareListener is called back.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.fullScreen
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.book.BookWorkDetailsPresenter
import com.braroro.magicpotato.mvp.view.book.BookWorkDetailsView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin


import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements BookWorkDetailsView so the presenter can call getBookWorkDetailsSuccessful or
 * showNetworkErrorBookWorkDetails with the result of the details request.
 */
class RecordDoneActivity : BaseActivity(),BookWorkDetailsView {

    /**
     * Keys of the intent extras. BOOK_ID, BOOK_WORK_ID, BOOK_IMAGE and BOOK_TITLE feed the lazy
     * fields below, RELEASE_NO fills the number label, and BOOK_IS_MISSION sets the mission flag.
     */
    companion object {
        val BOOK_INFO = "BOOK_INFO"
        val BOOK_ID = "BOOK_ID"
        val BOOK_WORK_ID = "BOOK_WORK_ID"
        val RELEASE_NO = "RELEASE_NO"

        val BOOK_IMAGE = "BOOK_IMAGE"
        val BOOK_TITLE = "BOOK_TITLE"

        val BOOK_IS_MISSION = "BOOK_IS_MISSION"
    }

    /**
     * Chooses which reward flow runs after the read status sync succeeds: the mission sign-in
     * request when true, the star header otherwise.
     */
    private var isMission = false

    /**
     * Read from the intent on first use; getStringExtra returns null when the caller did not pass
     * the extra.
     */
    private val mBookId by lazy {
        intent.getStringExtra(BOOK_ID)
    }

    private val mBookWorkId by lazy {
        intent.getStringExtra(BOOK_WORK_ID)
    }

    private val mBookImage by lazy {
        intent.getStringExtra(BOOK_IMAGE)
    }

    private val mBookTitle by lazy {
        intent.getStringExtra(BOOK_TITLE)
    }

    /**
     * Built on first access from the inherited mCompositeDisposable, with this activity as the
     * view that receives its callbacks.
     */
    private val mBookWorkDetailsPresenter by lazy {
        BookWorkDetailsPresenter(mCompositeDisposable, this)
    }

    /**
     * Stays null until the presenter reports success; showShareDialog returns early while it is
     * null.
     */
    private var mBookWorkBean: BookWorkBean? = null

    /**
     * Overwritten from mBookWorkBean every time the share dialog is opened.
     */
    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""

    /**
     * Rebuilt on each showShareDialog call and then handed to ShareAction when WeChat is chosen.
     */
    private var mUmMin: UMMin? = null


    /**
     * The layout must be set before init, because init looks up its views. The mission flag is
     * read before init so it is ready when the status callback checks it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_done)
        isMission = intent.getBooleanExtra(BOOK_IS_MISSION, false)
        init()
        mBookWorkDetailsPresenter.getBookWorkDetails(
            mLoginStatus.token,
            mBookId,
            mBookWorkId
        )
    }

    /**
     * Full screen is applied again on every resume, and again after each status callback closes
     * the progress dialog.
     */
    override fun onResume() {
        super.onResume()
        fullScreen(this)
    }

    private fun init() {

        findViewById<ImageView>(R.id.btnClose).onClick {
            onBackPressed()
        }

        // Closes this screen first, then opens BookWorkPageActivity for the same book and work
        // with BookDetails.ACTION_NONE.
        findViewById<ImageView>(R.id.btnPlay).onClick {
            finish()
            startActivity<BookWorkPageActivity>(
                BookWorkPageActivity.BOOK_TITLE to mBookTitle,
                BookWorkPageActivity.BOOK_IMAGE to mBookImage,
                BookWorkPageActivity.BOOK_ID to mBookId,
                BookWorkPageActivity.BOOK_WORK_ID to mBookWorkId,
                BookWorkPageActivity.BOOK_ACTION to BookDetails.ACTION_NONE
            )
        }

        findViewById<FrameLayout>(R.id.btnShare).onClick {
            showShareDialog()
        }

        // Starts as the release number from the intent; a successful reward later replaces it with
        // "+N".
        findViewById<TextView>(R.id.textNum).text = intent.getStringExtra(RELEASE_NO)

        Glide.with(this)
            .asBitmap()
            .load(mBookImage)
            .apply(GlideOptions.fitCenterOpt)
            .into(findViewById(R.id.imageBook))

        // The progress dialog stays up until the status request reaches either callback.
        showProgressDialog()

        // Reports the book as read with BookDetails.ACTION_READ; the body code and headers of the
        // reply decide what follows.
        mRetrofitServiceHolder.mRetrofitService.postBookStatus(
            mLoginStatus.token, mBookId, BookDetails.ACTION_READ
        ).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@RecordDoneActivity, "同步绘本状态失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
                fullScreen(this@RecordDoneActivity)
            }

            override fun onResponse(
                call: Call<SimpleResponse>?,
                response: Response<SimpleResponse>?
            ) {
                // The request counts as failed when there is no response, the HTTP code is not
                // 200, or the body code is not 1. The server msg is added to the toast only in the
                // last case, when an HTTP 200 reply carries a non-1 code.
                if (response == null || response.code() != 200 || response.body()?.code != 1) {
                    Toast.makeText(
                        this@RecordDoneActivity, "同步绘本状态失败${
                        if (response == null || response.code() != 200)
                            ""
                        else
                            "：${response.body()?.msg}"
                        }",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    debugToast(this@RecordDoneActivity, "同步绘本状态成功")
                    if (isMission) {
                        postMissonSign()
                    } else {
                        // the number of stars earned comes back in the "star" response header
                        val starNum = response.headers().get("star")
                        // For example, a "star" header of "3" sets the label to "+3" and plays the
                        // star animation, while "0" shows "+0" with no animation.
                        findViewById<TextView>(R.id.textNum).text = "+$starNum"
                        if (starNum!!.isNotEmpty() && starNum.toInt() > 0) {
                            showStarAnim(starNum)
                        }
                    }
                    // Called only after a successful sync, with an empty callback.
                    updateLoginStatus { }
                }

                // Runs on both the success and the failure branch, so the dialog closes and full
                // screen is restored either way.
                dismissProgressDialog()
                fullScreen(this@RecordDoneActivity)
            }

        })

    }

    /**
     * Reached only when isMission is set and the read status sync succeeded. The reward shown
     * comes from the body content instead of a header.
     */
    private fun postMissonSign() {
        mRetrofitServiceHolder.mRetrofitService.postMissionSign(mLoginStatus.token)
            .enqueue(object : Callback<SimpleResponse> {
                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                    Toast.makeText(this@RecordDoneActivity, "打卡失败：${t?.message}", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<SimpleResponse>?,
                    response: Response<SimpleResponse>?
                ) {
                    if (response == null || response.code() != 200) {
                        Toast.makeText(this@RecordDoneActivity, "打卡失败", Toast.LENGTH_SHORT).show()
                    } else {
                        // Only the content values "1" and "0" are handled; any other content, or a
                        // null body, shows nothing.
                        when (response.body()?.content) {
                            "1" -> {
                                // In this branch the content is always "1", so the label becomes
                                // "+1" and the box animation runs with "1".
                                val starNum = response.body()?.content
                                findViewById<TextView>(R.id.textNum).text = "+$starNum"
                                if (starNum!!.isNotEmpty() && starNum.toInt() > 0) {
                                    showBoxAnim(starNum)
                                }
                                // Clears the mission flag once the sign-in succeeds.
                                isMission = false
                                debugToast(this@RecordDoneActivity, "打卡成功")
                            }
                            "0" -> {
                                Toast.makeText(
                                    this@RecordDoneActivity,
                                    "打卡失败：${response.body()?.msg}",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                    }
                }
            })

    }

    /**
     * Inflates a new overlay, adds it to the root FrameLayout and scales in its star layout. When
     * the scale ends, the whole overlay fades, and when the fade ends the overlay is removed from
     * root. Each call adds its own overlay, so calls made close together can overlap.
     */
    private fun showStarAnim(starNum: String) {
        val layoutAnim = layoutInflater.inflate(R.layout.layout_anim_star, null).apply {
            findViewById<TextView>(R.id.textNum).text = starNum
        }

        val scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_enter_anim)
        val fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_exit_anim)

        // Chains the fade onto the end of the scale, so the two animations run one after another
        // rather than together.
        scaleAnim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                layoutAnim.startAnimation(fadeAnim)
            }

            override fun onAnimationStart(animation: Animation?) {}

        })

        fadeAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<FrameLayout>(R.id.root).removeView(layoutAnim)
            }

            override fun onAnimationStart(animation: Animation?) {}
        })

        // The star layout is made visible before the overlay is attached, so the scale starts from
        // a shown view.
        layoutAnim.findViewById<View>(R.id.layoutStar).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.root).addView(layoutAnim)

        layoutAnim.findViewById<View>(R.id.layoutStar).startAnimation(scaleAnim)

    }

    /**
     * Same overlay as showStarAnim, with a box stage in front. The box rotates, then it is hidden
     * and the star layout is shown, scaled in, faded with the overlay and finally removed from
     * root.
     */
    private fun showBoxAnim(starNum: String) {
        val layoutAnim = layoutInflater.inflate(R.layout.layout_anim_star, null).apply {
            findViewById<TextView>(R.id.textNum).text = starNum
        }

        val rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_enter_exit_anim)
        val scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_enter_anim)
        val fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_exit_anim)

        rotateAnim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animation?) {}

            // Swaps the box for the star at the end of the rotation, so the two layouts are never
            // visible together.
            override fun onAnimationEnd(animation: Animation?) {
                layoutAnim.findViewById<View>(R.id.layoutBox).visibility = View.GONE
                layoutAnim.findViewById<View>(R.id.layoutStar).visibility = View.VISIBLE
                layoutAnim.findViewById<View>(R.id.layoutStar).startAnimation(scaleAnim)
            }

            override fun onAnimationStart(animation: Animation?) {}

        })

        scaleAnim.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                layoutAnim.startAnimation(fadeAnim)
            }

            override fun onAnimationStart(animation: Animation?) {}

        })

        fadeAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                findViewById<FrameLayout>(R.id.root).removeView(layoutAnim)
            }

            override fun onAnimationStart(animation: Animation?) {}
        })

        layoutAnim.findViewById<View>(R.id.layoutBox).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.root).addView(layoutAnim)

        layoutAnim.findViewById<View>(R.id.layoutBox).startAnimation(rotateAnim)

    }

    /**
     * Storing the bean is what lets the share button open its dialog.
     */
    override fun getBookWorkDetailsSuccessful(response: BookWorkDetails) {
        mBookWorkBean = response.content
    }

    /**
     * Only hands the error to HttpResponseHandler with a tag naming this callback; mBookWorkBean
     * stays null, so sharing stays disabled.
     */
    override fun showNetworkErrorBookWorkDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkDetails")
    }

    private fun showShareDialog() {
        if (mBookWorkBean == null) return
        // The title joins the member name and the book title; the cover image becomes the card
        // thumbnail and the book title the description.
        mShareTitle = "${mBookWorkBean!!.memberName}的作品：${mBookWorkBean!!.bookTitle}"
        mShareLogo = mBookWorkBean!!.bookImg
        // The web URL and the mini-program path carry the same bookId, work id and share=true
        // parameters.
        mShareUrl =
            "https://api.picturebook.example/pages/pbInfo/pbInfo?bookId=$mBookId&id=$mBookWorkId&share=true"
        mShareContent = mBookWorkBean!!.bookTitle
        mUmMin = UMMin(mShareUrl)
        mUmMin!!.setThumb(UMImage(this, mShareLogo))
        mUmMin!!.setTitle(mShareTitle)
        mUmMin!!.setDescription(mShareContent)
        mUmMin!!.setPath("pages/pbInfo/pbInfo?bookId=$mBookId&id=$mBookWorkId&share=true")
        mUmMin!!.userName = "YOUR_MINI_PROGRAM_ID"
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null) .apply {
            findViewById<TextView>(R.id.tvTitle).text = "分享给好友"
            // Sends the mini-program card to WeChat, with MyUMShareListener receiving the outcome.
            findViewById<View>(R.id.btnWeChat).onClick {
                ShareAction(this@RecordDoneActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUmMin)
                    .share()
            }
            // Both the label and the button for the moments channel are hidden, so its click
            // handler cannot be reached.
            findViewById<View>(R.id.tvWXCircle).visibility = View.GONE
            findViewById<View>(R.id.btnWXCircle).visibility = View.GONE
            findViewById<View>(R.id.btnWXCircle).onClick {
                debugToast(this@RecordDoneActivity, "朋友圈")
            }
            findViewById<View>(R.id.btnQQ).onClick {
                debugToast(this@RecordDoneActivity, "QQ")
            }
            findViewById<View>(R.id.btnWeibo).onClick {
                debugToast(this@RecordDoneActivity, "微博")
            }
            findViewById<View>(R.id.btnCancel).onClick {
                shareDialog.cancel()
            }
        }
        shareDialog.setContentView(shareView)
        // Anchors the dialog to the bottom of the screen and stretches its window to the full
        // screen width before showing it.
        val gravity = Gravity.BOTTOM
        shareDialog.window.setGravity(gravity)
        val dialogWindow = shareDialog.window
        val lp = dialogWindow.attributes
        lp.width = getScreenWidth(this)
        dialogWindow.attributes = lp
        shareDialog.show()
    }


    /**
     * Passes every activity result to the share SDK so it can complete a share and fire the
     * listener callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Turns the SDK's share result, error and cancel events into short toasts; the start event is
     * ignored.
     */
    inner class MyUMShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@RecordDoneActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@RecordDoneActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@RecordDoneActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }

    }
}
