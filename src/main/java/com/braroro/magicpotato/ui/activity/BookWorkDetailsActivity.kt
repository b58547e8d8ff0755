/*
 * Shows one recorded work of a picture book. It reads a book id and a work id from the launching
 * intent, asks the presenter to load the work's details, and fills the header views when
 * getBookWorkDetailsSuccessful is called back. The loaded BookWorkBean is the shared state that
 * the play, share, collect and like actions read. The collect and like toggles update the bean and
 * their buttons only after the server confirms the change. Comment text is posted on RxBus, and an
 * incoming reply event from RxBus switches the input box into reply mode. On back, the net change
 * in likes made on this screen is returned to the caller.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.extension.showSoftKeyboard
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.classes.AndroidBug5497Workaround
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkBean
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.rx_bus_events.ReplyCommentBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.book.BookWorkDetailsPresenter
import com.braroro.magicpotato.mvp.view.book.BookWorkDetailsView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.ui.fragment.CommentsFragmentBook
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_book_work_details.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the BookWorkDetailsView that the presenter calls back with either the loaded details or
 * a network error.
 */
class BookWorkDetailsActivity : BaseActivity(),BookWorkDetailsView {

    companion object {
        /**
         * Intent extra keys. Callers put the book id and the work id under these keys, and the
         * lazy fields below read them back.
         */
        val BOOK_ID = "BOOK_ID"
        val BOOK_WORK_ID = "BOOK_WORK_ID"
    }

    /**
     * Read from the intent on first use and then cached for the life of the activity.
     */
    private val mBookId by lazy {
        intent.getStringExtra(BOOK_ID)
    }

    private val mBookWorkId by lazy {
        intent.getStringExtra(BOOK_WORK_ID)
    }

    /**
     * Created lazily with its own new CompositeDisposable, apart from the mCompositeDisposable
     * used in onCreate, and with this activity as its view.
     */
    private val mBookWorkDetailsPresenter :BookWorkDetailsPresenter by lazy {
        BookWorkDetailsPresenter(CompositeDisposable(),this)
    }

    /**
     * Null until the details call succeeds with content. The share, collect, like and play actions
     * all read it.
     */
    private var mBookWorkBean : BookWorkBean ?= null

    /**
     * 1 if the work was already liked when the details loaded, else 0. It is the baseline against
     * which myZan is worked out.
     */
    private var initZan : Int = 0   //初始赞

    /**
     * Net like change made during this visit, returned by onBackPressed. It is -1, 0 or 1.
     * Example: if the work was liked at load (initZan 1) and the user unlikes it, the value is -1;
     * liking it again brings it back to 0.
     */
    private var myZan : Int = 0     //结果赞

    /**
     * Holds the current reply target and the typed content. Each RxBus reply event replaces it,
     * and tapping the comment count resets it for a top-level comment.
     */
    private var mReplyCommentBean = ReplyCommentBean()

    /**
     * Built once for this work id. init places it in containerFragment, and onWindowFocusChanged
     * marks it visible.
     */
    private val mCommentsFragment: CommentsFragmentBook by lazy {
        CommentsFragmentBook.newInstance(mBookWorkId)
    }

    /**
     * Puts the input box into reply mode for each ReplyCommentBean event. It stores the event as
     * the current target, clears the text, shows the replied-to name in the hint and raises the
     * keyboard. Results are observed on the main thread because the handler touches views.
     */
    private fun subscribeCommentReply(): Disposable {
        return RxBus.toFlowable(ReplyCommentBean::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            msg -> mReplyCommentBean = msg
                            editSend.setText("")
                            editSend.hint = "回复 : ${msg.replyMName}"
                            showSoftKeyboard(editSend)
                        }
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_work_details)

        AndroidBug5497Workaround.assistActivity(this)

        // The subscription is kept in mCompositeDisposable rather than dropped, so it can be
        // disposed together with the activity's other work.
        mCompositeDisposable.add(subscribeCommentReply())

        init()

        // init has already placed the views and the fragment. The request sends the saved login
        // token and both ids, and the answer arrives in getBookWorkDetailsSuccessful or
        // showNetworkErrorBookWorkDetails.
        mBookWorkDetailsPresenter.getBookWorkDetails(mLoginStatus.token, mBookId, mBookWorkId)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The fragment's user-visible hint is set once the window has focus, not in onCreate. It
        // is set again every time focus comes back.
        if (hasFocus) {
            mCommentsFragment.userVisibleHint = true
        }
    }

    private fun init(){
        statusBarSteep()

        // From Lollipop on, the outer padding is cleared and containerRoot is pushed down by the
        // status bar height, so the content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 控制padding
            root.setPadding(0, 0, 0, 0)
            containerRoot.setPadding(0, getStatusBarHeight(), 0, 0)
        }

        btnBack.onClick {
            this@BookWorkDetailsActivity.onBackPressed()
        }

        btnShare.onClick {
            showShareDialog()
        }

        btnCollect.onClick {
            startCollectAction()
        }

        btnPlay.onClick {
            // The title and image come from the loaded bean and are null if the details have not
            // arrived yet. Both ids and ACTION_NONE are always passed.
            startActivity<BookWorkPageActivity>(
                    Pair(BookWorkPageActivity.BOOK_TITLE , mBookWorkBean?.bookTitle),
                    Pair(BookWorkPageActivity.BOOK_IMAGE , mBookWorkBean?.bookImg),
                    Pair(BookWorkPageActivity.BOOK_ID,mBookId),
                    Pair(BookWorkPageActivity.BOOK_WORK_ID,mBookWorkId),
                    Pair(BookWorkPageActivity.BOOK_ACTION,BookDetails.ACTION_NONE))
        }

        btnZan.onClick {
            startThumbUp()
        }

        textCommentNum.onClick {
            // Opens a fresh top-level comment. It shows the input bar, clears the reply state in
            // both the bean and the fragment's mReplyId, and raises the keyboard.
            containerSendMessage.visibility = View.VISIBLE
            editSend.setText("")
            editSend.hint = "请输入留言内容"
            showSoftKeyboard(editSend)
            mReplyCommentBean.reSet()
            mCommentsFragment.mReplyId = ""
        }

        //监听发送键
        editSend.setOnEditorActionListener{ v, actionId, event ->
            if (editSend.text.isNotEmpty() && editSend.text.isNotBlank()) {
                // Only non-blank text is sent. The text is copied into the current reply bean, and
                // the result of reply() is posted on RxBus. The box is cleared either way, and
                // false is returned so the editor action keeps its default handling.
                mReplyCommentBean.content = "${editSend.text}"
                RxBus.post(mReplyCommentBean.reply())
            }
            editSend.setText("")
            false
        }

        //显示评论等
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.containerFragment, mCommentsFragment)
                .commit()
    }

    /**
     * Stores the response content and fills the header from it. If the content is null, only an
     * error toast is shown and mBookWorkBean stays null.
     */
    override fun getBookWorkDetailsSuccessful(response: BookWorkDetails) {
        mBookWorkBean = response.content
        if (mBookWorkBean != null) {
            textBookName.text = mBookWorkBean?.bookTitle
            textBookFrom.text = "《${mBookWorkBean?.bookTitle}》"

            // Counts over 999 are capped for display: 1200 shows as 999+, while 999 shows as 999.
            // The like toggle applies the same rule after each change.
            val zan = mBookWorkBean?.likeNum!!
            if (zan > 999) {
                textZanNum.text = "999+"
            }else {
                textZanNum.text = "$zan"
            }

            textCommentNum.text = "${mBookWorkBean?.commentNum}"  + "条留言"

            Glide.with(this)
                    .asBitmap()
                    .load(mBookWorkBean?.bookImg)
                    .apply(GlideOptions.fitCenterOpt)
                    .into(imageBook)

            //是否收藏
            btnCollect.isSelected = mBookWorkBean!!.star

            // The like button and its count share one selected state. initZan records that state
            // as the baseline for the net change returned on back.
            btnZan.isSelected = mBookWorkBean!!.thumbUp
            textZanNum.isSelected = mBookWorkBean!!.thumbUp

            if(btnZan.isSelected){
                initZan = 1
            }else {
                initZan = 0
            }
        }else {
            Toast.makeText(this,"获取数据出错",Toast.LENGTH_SHORT).show()
        }
    }

    override fun showNetworkErrorBookWorkDetails(e: Throwable) {
        // The error is handed to the shared handler, with this method's name as its tag.
        HttpResponseHandler.mvpResponseHandler(e,"showNetworkErrorBookWorkDetails")
    }

    /**
     * These share fields are filled again from the bean each time the dialog opens.
     */
    var mShareTitle      : String = ""
    var mShareContent    : String = ""
    var mShareUrl        : String = ""
    var mShareLogo       : String = ""

    private var mUMWeb : UMWeb ?= null

    /**
     * Builds one UMWeb from the bean's title and image and a link that carries both ids. It then
     * shows a bottom dialog in which each platform button shares that same UMWeb with a new
     * MyUMShareListener and closes the dialog. It dereferences mBookWorkBean, so it relies on the
     * details having loaded.
     */
    private fun showShareDialog() {
        mShareTitle = mBookWorkBean!!.bookTitle
        mShareLogo = mBookWorkBean!!.bookImg
        mShareContent = mBookWorkBean!!.bookTitle
        mShareUrl = "https://api.picturebook.example/pages/pbInfo/pbInfo?bookId=$mBookId&id=$mBookWorkId&share=true"
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb!!.setTitle(mShareTitle)
        //0.网页描述
        mUMWeb!!.setDescription(mShareContent)
        //0.网络分享的图片
        mUMWeb!!.setThumb(UMImage(this@BookWorkDetailsActivity,mShareLogo))

        val shareDialog = Dialog(this@BookWorkDetailsActivity, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)

        shareView.findViewById<TextView>(R.id.textTitle).text = "分享给好友"

        shareView.findViewById<View>(R.id.btnWeChat).onClick {
            debugToast("WeChat")

            ShareAction(this@BookWorkDetailsActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()

            // The dialog is cancelled as soon as share() is called. The outcome is reported later
            // through the listener, not here.
            shareDialog.cancel()
        }

        shareView.findViewById<View>(R.id.btnFriendGroup).onClick {
            debugToast("朋友圈")
            ShareAction(this@BookWorkDetailsActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }

        shareView.findViewById<View>(R.id.btnQQ).onClick {
            debugToast("QQ")
            ShareAction(this@BookWorkDetailsActivity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }

        shareView.findViewById<View>(R.id.btnWeibo).onClick {
            debugToast("微博")
            ShareAction(this@BookWorkDetailsActivity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(MyUMShareListener())
                    .withMedia(mUMWeb)
                    .share()
            shareDialog.cancel()
        }

        shareView.findViewById<View>(R.id.btnCancel).onClick {
            shareDialog.cancel()
        }

        shareDialog.setContentView(shareView)
        // The dialog is placed at the bottom and widened to the full screen width. The width takes
        // effect by writing the changed attributes back to the window.
        shareDialog.window!!.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window!!.attributes
        lp.width = this@BookWorkDetailsActivity.getScreenWidth()  //设置宽度
        shareDialog.window!!.attributes = lp
        shareDialog.show()
    }

    //友盟分享回调接口
    inner class MyUMShareListener : UMShareListener {

        /**
         * Nothing is shown when a share starts; only the three end states show a toast.
         */
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@BookWorkDetailsActivity,"分享成功啦",Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@BookWorkDetailsActivity,"分享失败啦",Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@BookWorkDetailsActivity,"分享取消啦",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the share SDK receives the activity results for the shares it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    //收藏和取消收藏
    private fun startCollectAction() {
        // Toggles the collected state. The flag follows the bean's current star, so a starred work
        // sends FLAG_CANCEL and an unstarred one sends FLAG_DO. A progress dialog covers the
        // request, and every callback path dismisses it. The local state changes only on HTTP 200
        // with body code 1; any other outcome shows a failure toast matching the flag, with the
        // server's message when there is one.
        if (mBookWorkId.isNotEmpty()) {
            val flag = if (mBookWorkBean!!.star) {
                BookWorkDetails.FLAG_CANCEL
            } else {
                BookWorkDetails.FLAG_DO
            }
            showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService
                    .postBookWorkAction(mLoginStatus.token,mBookId,mBookWorkId,BookWorkDetails.ACTION_STAR,flag)
                    .enqueue(object : Callback<SimpleResponse> {
                        override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                            if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                Toast.makeText(this@BookWorkDetailsActivity, "取消收藏失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            }else {
                                Toast.makeText(this@BookWorkDetailsActivity, "收藏失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            }
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                            if (response != null && response.code() == 200) {
                                // Body code 1 marks success. Any other code leaves star and the
                                // button unchanged.
                                if (response.body()?.code == 1){
                                    if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                        //取消收藏
                                        Toast.makeText(this@BookWorkDetailsActivity,"取消收藏成功", Toast.LENGTH_SHORT).show()
                                        mBookWorkBean?.star = false
                                        btnCollect.isSelected = false
                                    }else {
                                        //收藏
                                        Toast.makeText(this@BookWorkDetailsActivity,"收藏成功", Toast.LENGTH_SHORT).show()
                                        mBookWorkBean?.star = true
                                        btnCollect.isSelected = true
                                    }
                                }else {
                                    if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                        Toast.makeText(this@BookWorkDetailsActivity,"取消收藏失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                                    }else {
                                        Toast.makeText(this@BookWorkDetailsActivity,"收藏失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }else {
                                if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                    Toast.makeText(this@BookWorkDetailsActivity,"取消收藏失败", Toast.LENGTH_SHORT).show()
                                }else {
                                    Toast.makeText(this@BookWorkDetailsActivity,"收藏失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                            dismissProgressDialog()
                        }
                    })
        }else {
            Toast.makeText(this,"服务器错误！", Toast.LENGTH_SHORT).show()
        }
    }
    //点赞和取消点赞
    private fun startThumbUp() {
        // Follows the same request pattern as startCollectAction but sends ACTION_ZAN. On success
        // it also moves likeNum by one, redraws the capped count and recomputes myZan against
        // initZan.
        if (mBookWorkId.isNotEmpty()) {
            val flag = if (mBookWorkBean!!.thumbUp) {
                BookWorkDetails.FLAG_CANCEL
            } else {
                BookWorkDetails.FLAG_DO
            }
            showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService
                    .postBookWorkAction(mLoginStatus.token,mBookId,mBookWorkId,BookWorkDetails.ACTION_ZAN,flag)
                    .enqueue(object : Callback<SimpleResponse> {
                        override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                            if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                Toast.makeText(this@BookWorkDetailsActivity, "取消赞失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            }else {
                                Toast.makeText(this@BookWorkDetailsActivity, "点赞失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            }
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                            if (response != null && response.code() == 200) {
                                if (response.body()?.code == 1){
                                    if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                        //取消点赞
                                        this@BookWorkDetailsActivity.debugToast("取消赞成功")
                                        mBookWorkBean?.thumbUp = false
                                        btnZan.isSelected = false
                                        textZanNum.isSelected = false
                                        // The count is adjusted locally instead of being reloaded.
                                        // Example: unliking at 1000 gives 999, and the label
                                        // changes from 999+ to 999.
                                        mBookWorkBean?.run { likeNum = mBookWorkBean!!.likeNum - 1 }
                                        val likeNum = mBookWorkBean?.likeNum!!
                                        if (likeNum > 999) {
                                            textZanNum.text = "999+"
                                        }else {
                                            textZanNum.text = "$likeNum"
                                        }

                                        // Unliking gives -1 only if the work was liked at load. If
                                        // it was liked during this visit, the net change returns
                                        // to 0.
                                        if (initZan == 1) {
                                            myZan = -1
                                        }else {
                                            myZan = 0
                                        }

                                    }else {
                                        //点赞
                                        this@BookWorkDetailsActivity.debugToast("点赞成功")
                                        mBookWorkBean?.thumbUp = true
                                        btnZan.isSelected = true
                                        textZanNum.isSelected = true
                                        // Example: liking at 999 gives 1000, and the label becomes
                                        // 999+.
                                        mBookWorkBean?.run { likeNum = mBookWorkBean!!.likeNum + 1 }
                                        val likeNum = mBookWorkBean?.likeNum!!
                                        if (likeNum > 999) {
                                            textZanNum.text = "999+"
                                        }else {
                                            textZanNum.text = "$likeNum"
                                        }


                                        // Liking gives 0 when the work was liked at load, since
                                        // this only restores the starting state. Otherwise it
                                        // counts as +1; for example, initZan 0 followed by a like
                                        // gives myZan 1.
                                        if (initZan == 1) {
                                            myZan = 0
                                        }else {
                                            myZan = 1
                                        }
                                    }
                                }else {
                                    if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                        Toast.makeText(this@BookWorkDetailsActivity,"取消赞失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                                    }else {
                                        Toast.makeText(this@BookWorkDetailsActivity,"点赞失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }else {
                                if (flag == BookWorkDetails.FLAG_CANCEL ) {
                                    Toast.makeText(this@BookWorkDetailsActivity,"取消赞失败", Toast.LENGTH_SHORT).show()
                                }else {
                                    Toast.makeText(this@BookWorkDetailsActivity,"点赞失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                            dismissProgressDialog()
                        }
                    })
        }else {
            Toast.makeText(this,"服务器错误！", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        // Hands myZan back to the caller under the extra key myzan, with result code 110. The
        // value is set before finishing so the result goes back with the activity.
        val intent = Intent()
        intent.putExtra("myzan", myZan)
        setResult(110, intent)
        finish()
        super.onBackPressed()
    }

}
