/*
 * Plays a picture book page by page in a swipeable banner, each page with its own audio clip, and
 * ends on an extra listen-done page that offers collect, share and replay. onCreate asks one
 * presenter for the page list and another for the book details, and reports a play count. The
 * page-list callback fills mBKPageList, builds the banner adapter and starts audio for page one.
 * Pressing btnPlay sets a data source; onPrepared then starts the audio and the animation, and
 * onCompletion moves to the next page while mPageMode is PAGE_AUTO. Tapping a word fetches its
 * spelling, stops playback and opens a word detail screen.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.fullScreen
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkPageBean
import com.braroro.magicpotato.mvp.model.books.BookWorkPageList
import com.braroro.magicpotato.mvp.model.books.WordDetailBean
import com.braroro.magicpotato.mvp.presenter.book.BookWorkDetailsPresenter
import com.braroro.magicpotato.mvp.presenter.book.BookWorkPagesPresenter
import com.braroro.magicpotato.mvp.presenter.book.WordSpellPresenter
import com.braroro.magicpotato.mvp.view.book.BookWorkDetailsView
import com.braroro.magicpotato.mvp.view.book.BookWorkPagesView
import com.braroro.magicpotato.mvp.view.book.WordSpellView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.BannerAdapterBWPage
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder
import kotlinx.android.synthetic.main.activity_book_work_page.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class BookWorkPageActivity : BaseActivity(), BookWorkPagesView, BookWorkDetailsView, WordSpellView {

    init {
        myLogger.init("BookWorkPageActivity")
    }

    /**
     * Pages in banner order. After a load it holds the server pages plus one trailing empty
     * BookWorkPageBean for the listen-done view, so the real page count is size - 1.
     */
    internal val mBKPageList = mutableListOf<BookWorkPageBean>()

    private var mBannerAdapterBWPage: BannerAdapterBWPage? = null
    private var mBookWorkBean: BookWorkBean? = null
    /**
     * Page whose audio btnPlay loads. It is null until the page list arrives, and while it is null
     * btnPlay only shows an error toast.
     */
    internal var mCurrentPage: BookWorkPageBean? = null
    /**
     * Copy of the book details star flag; it sets the selected state of the collect button.
     */
    internal var mStar = false
    private var mUmMin: UMMin? = null

    private val mBookWorkPagesPresenter: BookWorkPagesPresenter by lazy { BookWorkPagesPresenter(mCompositeDisposable, this) }
    private val mBookWorkDetailsPresenter: BookWorkDetailsPresenter by lazy { BookWorkDetailsPresenter(mCompositeDisposable, this) }
    private val mWordSpellPresenter: WordSpellPresenter by lazy { WordSpellPresenter(mCompositeDisposable, this) }

    /**
     * Inflated once with no parent and handed to the banner adapter as the final page. Its buttons
     * are wired in initBWListenDoneView.
     */
    internal val mBWListenDoneView by lazy {
        layoutInflater.inflate(R.layout.layout_bw_listen_done, null) as ViewGroup
    }
    /**
     * These three values are read from the launching intent on first access, keyed by the
     * companion constants; mActionFrom falls back to BookDetails.ACTION_NONE when the extra is
     * absent.
     */
    internal val mBookId by lazy { intent.getStringExtra(BOOK_ID) }
    internal val mBookWorkId by lazy { intent.getStringExtra(BOOK_WORK_ID) }
    internal val mActionFrom: Int by lazy { intent.getIntExtra(BOOK_ACTION, BookDetails.ACTION_NONE) }
    internal val mAudioPlayer: AudioPlayer by lazy { AudioPlayer(this) }

    /**
     * True while no clip is in progress. onPrepared clears it and onCompletion sets it again.
     */
    internal var mAudioPlayCompletion = true
    /**
     * PAGE_AUTO lets a finished clip advance the banner; btnMode switches it to PAGE_MANUAL and
     * back.
     */
    internal var mPageMode = PAGE_AUTO

    /**
     * Intent extra keys and page-mode values. The setters are private, so other classes can read
     * these but not reassign them.
     */
    companion object {
        var BOOK_TITLE = "BOOK_TITLE"
            private set
        var BOOK_IMAGE = "BOOK_IMAGE"
            private set
        var BOOK_ID = "BOOK_ID"
            private set
        var BOOK_WORK_ID = "BOOK_WORK_ID"
            private set
        var BOOK_ACTION = "BOOK_ACTION"
            private set
        val PAGE_AUTO = 0
        var PAGE_MANUAL = 1
            private set

    }

    /**
     * Lazy because imagePlayProgress exists only after setContentView; the cast throws if the
     * layout gives that view any other drawable.
     */
    private val mPlayDrawable: AnimationDrawable by lazy {
        (imagePlayProgress.drawable as AnimationDrawable)
    }

    /**
     * Only starts when not already running, so a second prepare does not restart the frames.
     */
    private fun startPlayAnim() {
        if (mPlayDrawable.isRunning.not()) mPlayDrawable.start()
    }

    private fun stopPlayAnim() {
        debugToast("stopPlayAnim")

        if (mPlayDrawable.isRunning) {
            // Frame 0 is selected before stopping so the icon rests on its first frame, not
            // wherever playback ended.
            mPlayDrawable.selectDrawable(0)
            mPlayDrawable.stop()
        }
    }

    internal var firstEnd = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_work_page)
        // Runs after setContentView because it reaches views through synthetic properties, and
        // before the requests so their callbacks find the player listeners and the listen-done
        // view ready.
        init()

        mBookWorkPagesPresenter.getBookPages(mLoginStatus.token, mBookId, mBookWorkId)
        myLogger.d(mBookId + "\n" + mBookWorkId)
        // The play count request is enqueued and not awaited; its result goes only to
        // AddBookPlayNumCallback.
        addBookPlayNum()
        mBookWorkDetailsPresenter.getBookWorkDetails(mLoginStatus.token, mBookId, mBookWorkId)
    }

    override fun onResume() {
        super.onResume()
        // Full screen is applied again on each resume, including returns from the word detail
        // screen or a share app.
        fullScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player; it must not be used after this point.
        mAudioPlayer.release()
    }

    private fun initAudioPlayer() {
        // btnPlay calls setDataSource, and playback then starts here instead of at the button.
        mAudioPlayer.setOnPreparedListener(object : OnPreparedListener {
            override fun onPrepared() {
                debugToast("Prepared")

                mAudioPlayCompletion = false
                mAudioPlayer.start()
                startPlayAnim()

            }
        })

        mAudioPlayer.setOnCompletionListener(object : OnCompletionListener {
            override fun onCompletion() {
                debugToast("Completion")

                mAudioPlayCompletion = true
                stopPlayAnim()
                // arrowScroll with FOCUS_FORWARD moves the banner one page on. In manual mode the
                // page stays put after the clip ends.
                if (mPageMode == PAGE_AUTO) mBannerBookWork.viewPager.arrowScroll(View.FOCUS_FORWARD)
            }
        })

    }

    private fun init() {
        initBWListenDoneView()
        initAudioPlayer()
        textBookName.text = intent.getStringExtra(BOOK_TITLE)
        btnClose.onClick { finish() }
        btnMode.onClick {
            // The selected state of btnMode stores the mode: selected means manual.
            btnMode.isSelected = btnMode.isSelected.not()
            if (btnMode.isSelected) {
                mPageMode = PAGE_MANUAL
                Toast.makeText(this@BookWorkPageActivity, "已切换到手动模式", Toast.LENGTH_SHORT).show()

            } else {
                mPageMode = PAGE_AUTO

                // With nothing playing, no completion callback is coming to advance the page, so
                // switching back to auto advances it at once.
                if (!mAudioPlayer.isPlaying) mBannerBookWork.viewPager.arrowScroll(View.FOCUS_FORWARD)
                Toast.makeText(this@BookWorkPageActivity, "已切换到自动模式", Toast.LENGTH_SHORT).show()
            }
        }

        btnPlay.onClick {
            // btnPlay works as a toggle. While audio plays it resets the player and stops the
            // animation; otherwise it loads the current page's audio, which starts in onPrepared.
            if (mCurrentPage != null) {
                if (mAudioPlayer.isPlaying) {
                    mAudioPlayer.reset()
                    stopPlayAnim()
                } else {
                    mAudioPlayer.setDataSource(Uri.parse(mCurrentPage?.audioUrl))
                }
            } else {
                Toast.makeText(this@BookWorkPageActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }


        }


        // The listener is given this activity.
        mBannerBookWork.addPageChangeLisnter(BookWorkPageChangeListener(this))

    }

    private fun initBWListenDoneView() {
        // Loads the cover named by the BOOK_IMAGE extra into the listen-done view.
        Glide.with(this).asBitmap().load(
                intent.getStringExtra(BOOK_IMAGE)).apply(GlideOptions.centerCropOpt).into(
                mBWListenDoneView.findViewById<ImageView>(R.id.imageCover))

        val btnCollect = mBWListenDoneView.findViewById<View>(R.id.btnCollect)
        // Builds a BookWorkPageCollectAction from this activity and the button, then calls it with
        // the click's scope and the clicked view.
        btnCollect.onClick { BookWorkPageCollectAction(this@BookWorkPageActivity, btnCollect)(this, it) }

        mBWListenDoneView.findViewById<View>(R.id.btnShare).onClick { showShareDialog() }

        mBWListenDoneView.findViewById<View>(R.id.btnReview).onClick {
            // Replay means jumping back to index 0, the first real page.
            mBannerBookWork.viewPager.currentItem = 0
        }
    }

    override fun getBookWorkPagesSuccessful(response: BookWorkPageList) {
        // Clearing first keeps a repeated callback from adding the pages twice.
        mBKPageList.clear()

        if (response.content.isNotEmpty()) {
            mBKPageList.addAll(response.content)
            // The empty bean makes the banner one page longer, and its last slot shows
            // mBWListenDoneView. Example: 12 server pages give 13 entries, the adapter receives
            // 12, and the label reads "1/12".
            mBKPageList.add(BookWorkPageBean())

            // Transparent indicator drawables hide the page dots.
            mBannerBookWork.setIndicatorRes(android.R.color.transparent, android.R.color.transparent)
            mBannerAdapterBWPage = BannerAdapterBWPage(mBKPageList.size - 1, mBWListenDoneView)

            // A word tap shows the progress dialog and then requests the spelling; both result
            // callbacks dismiss the dialog.
            mBannerAdapterBWPage!!.setOnItemClickLitener(object : BannerAdapterBWPage.OnItemClickLitener {
                override fun onItemClick(word: String) {
                    showProgressDialog()
                    mWordSpellPresenter.getWordSpell(mLoginStatus.token, word)
                }

            })

            (mBannerBookWork as MZBannerView<BookWorkPageBean>).setPages(mBKPageList, object : MZHolderCreator<MZViewHolder<*>> {
                // Every holder the banner asks for is this one adapter instance.
                override fun createViewHolder(): BannerAdapterBWPage? {
                    return mBannerAdapterBWPage
                }

            })
            textPagePosition.text = "1/" + (mBKPageList.size - 1)

            // Page one becomes current. Nothing is playing yet, so callOnClick runs the load
            // branch of btnPlay and audio starts without a tap.
            mCurrentPage = mBKPageList[0]

            btnPlay.callOnClick()
        } else {
            // With an empty list, mBKPageList stays empty and mCurrentPage stays null.
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
        }

    }

    override fun showNetworkErrorBookWorkPages(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkPages")
    }

    override fun getBookWorkDetailsSuccessful(response: BookWorkDetails) {
        // If content is null, neither the avatar nor the star state changes.
        mBookWorkBean = response.content
        if (mBookWorkBean != null) {
            Glide.with(this).asBitmap().load(mBookWorkBean?.bookImg)
                    .apply(GlideOptions.centerCropOpt)
                    .into(imageAvatar)

            // The star state is copied to mStar and shown as the selected state of the collect
            // button.
            mStar = mBookWorkBean!!.star
            mBWListenDoneView.findViewById<View>(R.id.btnCollect).isSelected = mStar

        }
    }

    override fun showNetworkErrorBookWorkDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorBookWorkDetails")
    }

    private fun addBookPlayNum() {
        mRetrofitServiceHolder.mRetrofitService.addBookPlayNum(
                mLoginStatus.token,
                mBookWorkId).enqueue(AddBookPlayNumCallback())
    }

    override fun getWordSpellSuccessful(response: WordDetailBean) {
        dismissProgressDialog()
        // If audio is playing, the btnPlay toggle resets the player before the word detail screen
        // opens.
        if (mAudioPlayer.isPlaying) {
            btnPlay.callOnClick()
        }
        // The word content is passed under the extra key "data".
        startActivity<WrodDetailActivity>("data" to response.content)
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }

    override fun showNetworkErrorWordSpell(e: Throwable) {
        dismissProgressDialog()
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorWordSpell")
    }

    /**
     * Inflates an overlay showing starNum, scales it in, starts the fade when the scale ends, and
     * removes the overlay from root when the fade ends. Each call adds its own overlay and removes
     * it later, so calls that overlap stack up.
     */
    internal fun showStarAnim(starNum: String) {
        val layoutAnim = layoutInflater.inflate(R.layout.layout_anim_star, null)
        layoutAnim.findViewById<TextView>(R.id.textStarNum).text = starNum

        val scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_enter_anim)
        val fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_exit_anim)

        scaleAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                layoutAnim.findViewById<View>(R.id.layoutStar).startAnimation(fadeAnim)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        fadeAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                root.removeView(layoutAnim)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })

        layoutAnim.findViewById<View>(R.id.layoutStar).visibility = View.VISIBLE

        root.addView(layoutAnim)
        layoutAnim.findViewById<View>(R.id.layoutStar).startAnimation(scaleAnim)
    }

    var mShareTitle = ""
    var mShareContent = ""
    var mShareUrl = ""
    var mShareLogo = ""
    private fun showShareDialog() {

        // These share fields are rebuilt from mBookId and the book details each time the dialog
        // opens.
        mShareUrl = "https://api.bookapp.example//pages/pbDetail/pbDetail?id=" + mBookId
        // Title and logo fall back to empty strings if the book details have not loaded.
        mShareTitle = mBookWorkBean?.bookTitle ?: ""
        mShareLogo = mBookWorkBean?.bookImg ?: ""
        mShareContent = mShareTitle
        // A new mini-program share object is built on every open, with mShareLogo as its
        // thumbnail.
        mUmMin = UMMin(mShareUrl)
        mUmMin!!.setThumb(UMImage(this, mShareLogo))
        mUmMin!!.title = mShareTitle
        mUmMin!!.description = mShareContent
        mUmMin!!.path = "pages/pbDetail/pbDetail?id=" + mBookId
        mUmMin!!.userName = "YOUR_MINI_PROGRAM_USERNAME"


        val shareDialog = Dialog(this, R.style.BottomDialogStyle)

        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        shareView.findViewById<TextView>(R.id.tvTitle).text = "分享给好友"

        // The WeChat entry is the only one that starts a share. The circle entries are hidden, and
        // QQ and Weibo only show a debug toast.
        shareView.findViewById<View>(R.id.tvWX).onClick {
            ShareAction(this@BookWorkPageActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUmMin)
                    .share()
        }

        shareView.findViewById<View>(R.id.btnWXCircle).visibility = View.GONE
        shareView.findViewById<View>(R.id.tvWXCircle).visibility = View.GONE
        shareView.findViewById<View>(R.id.btnWXCircle).onClick {
            debugToast("朋友圈")
        }

        shareView.findViewById<View>(R.id.btnQQ).onClick {
            debugToast("QQ")
        }

        shareView.findViewById<View>(R.id.btnWeibo).onClick {
            debugToast("微博")
        }
        shareView.findViewById<View>(R.id.btnCancel).onClick { shareDialog.dismiss() }

        shareDialog.setContentView(shareView)

        // The dialog is anchored to the bottom and widened to the full screen width.
        shareDialog.window.setGravity(Gravity.BOTTOM)

        val lp = shareDialog.window.attributes
        lp.width = this.getScreenWidth()
        shareDialog.window.attributes = lp

        shareDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to UMShareAPI so the share SDK can complete callbacks after
        // returning from the external app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Reports the share outcome with a toast; onStart does nothing.
     */
    inner class MyUMShareListener : UMShareListener {

        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@BookWorkPageActivity, "分享成功啦", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@BookWorkPageActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@BookWorkPageActivity, "分享取消啦", Toast.LENGTH_SHORT).show()
        }
    }
}
