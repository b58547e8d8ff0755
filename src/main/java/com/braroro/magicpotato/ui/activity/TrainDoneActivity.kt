/*
 * Shows the result screen for a finished training round: it reads the exercise, train and result
 * ids from the launching intent, asks ExerciseResultPresenter for the result in onCreate, and
 * fills the views when getExerciseResultSuccessful is called back. Per-question results go into
 * mExerciseTrainQList, which the grid adapter holds by reference, so the list is changed in place
 * and then the adapter is notified. The share dialog builds a UMWeb card from the loaded result
 * and the star image, and each platform button shares it with a MyUMShareListener that reports the
 * outcome by toast. onActivityResult passes platform results on to UMShareAPI.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.getStatusBarHeight
import com.braroro.magicpotato.extension.getViewBitmapCompSquare
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultContentBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseResultView
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterCardResult
import com.braroro.magicpotato.ui.layoutmanager.MyGridLayoutManager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_train_done.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 训练完成
 */
class TrainDoneActivity : BaseActivity(), ExerciseResultView {

    companion object {
        /**
         * Extra key for the result id; this activity reads it from its own intent and also passes
         * it on to TrainParseActivity.
         */
        val RESULT_ID = "RESULT_ID"
    }

    /**
     * Stays null until the presenter reports success, so clicks and sharing before then read null
     * values through the safe calls.
     */
    private var mResultContent: ExerciseResultContentBean? = null

    /**
     * Lazy so the intent is read only on first use, after the activity has its intent;
     * getStringExtra gives null if the extra is absent.
     */
    private val mResultId by lazy { intent.getStringExtra(RESULT_ID) }
    private val mExerciseId by lazy { intent.getStringExtra(TrainActivity.EXERCISE_ID) }
    private val mTrainId by lazy { intent.getStringExtra(TrainActivity.TRAIN_ID) }

    private val mExerciseResultPresenter by lazy { ExerciseResultPresenter(CompositeDisposable(), this) }

    /**
     * Shared with mAdapterCardResult by reference, so it must be cleared and refilled in place
     * rather than replaced.
     */
    private val mExerciseTrainQList = mutableListOf<ExerciseTrainQBean>()

    private val mAdapterCardResult by lazy {
        AdapterCardResult(mExerciseTrainQList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_done)
        init()
        // Runs after init so the adapter and views exist before any result can arrive.
        mExerciseResultPresenter.getExerciseResult(mLoginStatus.token, mExerciseId, mTrainId, mResultId)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter's work on teardown, the counterpart of the request started in
        // onCreate.
        mExerciseResultPresenter.unSubscribe()
    }

    private fun init() {
        statusBarSteep()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the root padding is cleared and containerRoot gets top padding
            // equal to the status bar height, so the content starts below the status bar area.
            root.setPadding(0, 0, 0, 0)
            containerRoot.setPadding(0, getStatusBarHeight(), 0, 0)
        }
        btnBack.onClick {
            onBackPressed()
        }
        // Three-column grid, one cell per question.
        recyclerView.layoutManager = MyGridLayoutManager(this, 3)
        // Opens the parse screen at the tapped question, passing its grid position under
        // TrainParseActivity.POSITIN; btnParse below opens it without a position.
        mAdapterCardResult.setOnItemClickListener { adapter, view, position ->
            startActivity<TrainParseActivity>(
                    TrainActivity.EXERCISE_ID to mExerciseId,
                    TrainActivity.TRAIN_ID to mTrainId,
                    RESULT_ID to mResultId,
                    TrainParseActivity.POSITIN to position
            )
        }
        recyclerView.adapter = mAdapterCardResult
        recyclerView.addItemDecoration(object : Y_DividerItemDecoration(this) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                // A 20f transparent bottom line on every cell adds space between rows without
                // drawing a visible divider.
                val divider = Y_DividerBuilder()
                        .setBottomSideLine(true, resources.getColor(R.color.transparent), 20f, 0f, 0f)
                        .create()
                return divider
            }
        })
        btnBackExercise.onClick {
            val intent = Intent(this@TrainDoneActivity, ExerciseDetailsActivity::class.java)
            // With CLEAR_TOP, an ExerciseDetailsActivity already in the back stack is brought
            // forward and the activities above it, this one included, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(ExerciseDetailsActivity.EXERCISE_ID, mExerciseId)
            startActivity(intent)
            debugToast("${mResultContent?.bookId}")
        }
        btnParse.onClick {
            startActivity<TrainParseActivity>(
                    TrainActivity.EXERCISE_ID to mExerciseId,
                    TrainActivity.TRAIN_ID to mTrainId,
                    RESULT_ID to mResultId
            )
        }
        btnShare.onClick {
            showShareDialog()
        }
    }

    override fun getExerciseResultSuccessful(response: ExerciseResultBean) {
        mResultContent = response.content
        // Picks the badge and title from the star string; "0" and "1" share a title, and null or
        // any value outside "0".."5" leaves both views as they were.
        when (mResultContent?.star) {
            "0" -> {
                imageLevel.setImageResource(R.drawable.ic_test_level0)
                textTitle.text = "混世魔王"
            }
            "1" -> {
                imageLevel.setImageResource(R.drawable.ic_test_level1)
                textTitle.text = "混世魔王"
            }
            "2" -> {
                imageLevel.setImageResource(R.drawable.ic_test_level2)
                textTitle.text = "熊孩子"
            }
            "3" -> {
                imageLevel.setImageResource(R.drawable.ic_test_level3)
                textTitle.text = "中等生"
            }
            "4" -> {
                imageLevel.setImageResource(R.drawable.ic_test_level4)
                textTitle.text = "优等生"
            }
            "5" -> {
                imageLevel.setImageResource(R.drawable.ic_test_level5)
                textTitle.text = "尖子生"
            }
        }
        // Html.fromHtml puts the correct count on its own line in a larger font before "/total".
        textCorrect.text = Html.fromHtml("答对<br><font><big>${mResultContent?.correct}</big></font>/${mResultContent?.total}题")
        textPersist.text = Html.fromHtml("用时<br><font><big>${mResultContent?.duration}</big></font> 秒")
        textPercent.text = "打败了全国${mResultContent?.beatPercent}%的小朋友"
        // For example beatPercent 75 gives progress 75f and label "75%"; a null beatPercent gives
        // progress 0f.
        progress.setProgress(mResultContent?.beatPercent?.toFloat() ?: 0f)
        progress.setText("${mResultContent?.beatPercent}%")
        mExerciseTrainQList.clear()
        // After clear(), a null questionResults falls back to the same list, which is now empty,
        // so the grid is left empty.
        mExerciseTrainQList.addAll(mResultContent?.questionResults ?: mExerciseTrainQList)
        mAdapterCardResult.notifyDataSetChanged()
    }

    override fun showNetworkErrorExerciseResult(e: Throwable) {
        // Network and response errors are handed to the shared handler, tagged with this
        // callback's name.
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseResult")
    }

    private fun showShareDialog() {
        // The thumbnail is a bitmap of imageLevel, so it shows whichever star badge is on screen
        // when the dialog opens.
        val mShareLogo = getViewBitmapCompSquare(imageLevel)
        // The share link carries the result id in the path and mExerciseId as the bookId query
        // value.
        mShareUrl = "https://api.app.example/share/results/$mResultId?bookId=$mExerciseId"
        mUMWeb = UMWeb(mShareUrl)
        mUMWeb?.title = "快来围观"
        // Built from the user's name and the loaded beatPercent; before the result arrives these
        // are interpolated as null.
        mUMWeb?.description = "${mLoginStatus.userInfo?.name}小朋友打败了全国${mResultContent?.beatPercent}%的小朋友\n"
        mUMWeb?.setThumb(UMImage(this@TrainDoneActivity, mShareLogo))
        val shareDialog = Dialog(this, R.style.BottomDialogStyle)
        val shareView = layoutInflater.inflate(R.layout.layout_dialog_share_chanel, null)
        shareView.findViewById<TextView>(R.id.textTitle).text = "将课程分享给小伙伴吧"
        // Each platform button creates a new ShareAction with its own listener, shares the same
        // mUMWeb, and then closes the dialog.
        shareView.findViewById<View>(R.id.btnWechat).onClick {
            ShareAction(this@TrainDoneActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(MyUMShareListener())
                    .withMedia(this@TrainDoneActivity.mUMWeb)
                    .share()
            shareDialog.cancel()
        }
        shareView.findViewById<View>(R.id.btnWechatMoments).onClick {
            ShareAction(this@TrainDoneActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(MyUMShareListener())
                    .withMedia(this@TrainDoneActivity.mUMWeb)
                    .share()
            shareDialog.cancel()
        }
        shareView.findViewById<View>(R.id.btnQQ).onClick {
            ShareAction(this@TrainDoneActivity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(MyUMShareListener())
                    .withMedia(this@TrainDoneActivity.mUMWeb)
                    .share()
            shareDialog.cancel()
        }
        shareView.findViewById<View>(R.id.btnWeibo).onClick {
            ShareAction(this@TrainDoneActivity)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(MyUMShareListener())
                    .withMedia(this@TrainDoneActivity.mUMWeb)
                    .share()
            shareDialog.cancel()
        }
        shareView.findViewById<View>(R.id.btnCancel).onClick {
            shareDialog.cancel()
        }
        shareDialog.setContentView(shareView)
        // Bottom gravity plus a width equal to the screen width makes the dialog show as a
        // full-width sheet at the bottom.
        shareDialog.window.setGravity(Gravity.BOTTOM)
        val lp = shareDialog.window.attributes
        lp.width = getScreenWidth()
        shareDialog.window.attributes = lp
        shareDialog.show()
    }

    private var mUMWeb: UMWeb? = null
    var mShareUrl = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets results from the platform apps through this forward, and
        // MyUMShareListener callbacks depend on it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Inner so it can use the activity as the toast context; onStart does nothing, and result,
     * error and cancel each show one short toast.
     */
    inner class MyUMShareListener : UMShareListener {


        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@TrainDoneActivity, "分享成功啦", Toast.LENGTH_SHORT).show()

        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@TrainDoneActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@TrainDoneActivity, "分享取消啦", Toast.LENGTH_SHORT).show()

        }
    }
}
