/*
 * Shows one exercise's details and its list of trainings, fetched through
 * ExerciseBookDetailsPresenter, which calls back into getExerciseDetailsSuccessful or
 * showNetworkErrorExerciseDetails. On each successful load, the full training list and the
 * not-yet-done subset are refilled, and the adapter shows either the undone subset with a
 * "completed N" header or the full list without a header. The shared flag mExpand records which of
 * the two is showing, and only btnExpand's click handler changes it. Tapping an undone training
 * opens TrainActivity for a result, and a completed one opens a dialog offering to view the score
 * or train again. Returning from TrainActivity with RESULT_OK triggers a fresh load.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetailsBean
import com.braroro.magicpotato.mvp.model.exercise.TrainBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseBookDetailsPresenter
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsView
import com.braroro.magicpotato.singleton.GlideOptions
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.ui.adapter.AdapterExerciseTrain

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_exercise_details.*
import kotlinx.android.synthetic.main.layout_dialog_again.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ExerciseDetailsActivity : BaseActivity(), ExerciseDetailsView {
    companion object {
        /**
         * Intent extra key that callers must fill with the exercise id, which mExerciseId reads
         * lazily.
         */
        val EXERCISE_ID = "EXERCISE_ID"
    }

    /**
     * 练习详情
     */
    private var mExerciseDetailsBean: ExerciseDetailsBean? = null

    /**
     * False means the adapter is showing mTrainListUnDo with a header, and true means it is
     * showing mTrainList with no header.
     */
    internal var mExpand = false

    private val mExerciseId by lazy {
        intent.getStringExtra(EXERCISE_ID)
    }

    /**
     * MVP presenter
     */
    private val mExerciseBookDetailsPresenter by lazy {
        ExerciseBookDetailsPresenter(CompositeDisposable(), this)
    }

    /**
     * 所有训练集合
     */
    internal val mTrainList = mutableListOf<TrainBean>()
    /**
     * 未完成集合
     */
    internal val mTrainListUnDo = mutableListOf<TrainBean>()

    /**
     * 单个运动自定义adapter
     */
    internal val mAdapterExerciseTrain: AdapterExerciseTrain by lazy {
        // The adapter starts on the undone subset, matching mExpand = false.
        AdapterExerciseTrain(mTrainListUnDo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_details)
        // init runs before the first request, so the list, listeners and refresh spinner exist
        // before a callback can arrive.
        init()
        /**
         * 拉取练习详情
         */
        mExerciseBookDetailsPresenter.getExerciseDetails(mLoginStatus.token, mExerciseId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's CompositeDisposable so no callback reaches views that have been
        // torn down.
        mExerciseBookDetailsPresenter.unSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TrainActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A programmatic reload does not show the spinner by itself, so it is turned on here
            // and turned off again in both presenter callbacks.
            refresh.isRefreshing = true
            mExerciseBookDetailsPresenter.getExerciseDetails(mLoginStatus.token, mExerciseId)
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    private fun init() {
        statusBarLightMode()
        this@ExerciseDetailsActivity.recyclerView.layoutManager = LinearLayoutManager(this@ExerciseDetailsActivity, LinearLayoutManager.VERTICAL, false)
        this@ExerciseDetailsActivity.mAdapterExerciseTrain.setEmptyView(layoutInflater.inflate(R.layout.layout_empty, null))
        // When collapsed, every row in the adapter has an empty resultId, so the dialog branch is
        // only reached when expanded. In that state the adapter holds mTrainList and has no
        // header, so indexing mTrainList by position matches the tapped row.
        this@ExerciseDetailsActivity.mAdapterExerciseTrain.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

            if (mAdapterExerciseTrain.data[position].resultId.isNullOrEmpty()) {
                startActivityForResult<TrainActivity>(TrainActivity.REQUEST_CODE,
                        TrainActivity.EXERCISE_ID to mExerciseId,
                        TrainActivity.TRAIN_ID to mAdapterExerciseTrain.data[position].id,
                        TrainDoneActivity.RESULT_ID to mAdapterExerciseTrain.data[position].resultId
                )
            } else {
                // Passes a 1-based number for display, so position 0 is shown as "第1练".
                showAgainDialog(position + 1, mTrainList[position])
            }
        }

        recyclerView.adapter = mAdapterExerciseTrain

        refresh.setOnRefreshListener {
            mExerciseBookDetailsPresenter.getExerciseDetails(mLoginStatus.token, mExerciseId)
        }

        btnBack.onClick {
            onBackPressed()
        }

        // mExpand is read before it is flipped at the end. Expanded switches to the undone list
        // plus header, and collapsed switches to the full list without a header.
        btnExpand.onClick {
            if (mExpand) {
                btnExpand.text = "展开已完成"
                mAdapterExerciseTrain.setNewData(mTrainListUnDo)
                val headerView = layoutInflater.inflate(R.layout.layout_item_train_header, null)
                // The header count is completed trainings, for example 5 trainings with 2 undone
                // gives "已完成 3 练".
                headerView.findViewById<TextView>(R.id.textContent).text = Html.fromHtml("已完成 <font color=\"#0292F8\">${mTrainList.size - mTrainListUnDo.size}</font> 练")
                headerView.onClick {
                    // Tapping the header expands the list through the same handler, so mExpand
                    // stays consistent.
                    btnExpand.callOnClick()
                }
                mAdapterExerciseTrain.addHeaderView(headerView)
                mAdapterExerciseTrain.notifyDataSetChanged()
            } else {
                btnExpand.text = "收起已完成"
                mAdapterExerciseTrain.setNewData(mTrainList)
                mAdapterExerciseTrain.removeAllHeaderView()
                mAdapterExerciseTrain.notifyDataSetChanged()
            }
            mExpand = !mExpand
        }

        // Shows the spinner for the request that onCreate starts right after init.
        refresh.isRefreshing = true
    }

    override fun getExerciseDetailsSuccessful(response: ExerciseDetails) {
        mExerciseDetailsBean = response.content
        textTitleExercise.text = mExerciseDetailsBean?.title
        textTitle.text = mExerciseDetailsBean?.title
        textContent.text = mExerciseDetailsBean?.desc
        if (mExerciseDetailsBean?.courseId.isNullOrEmpty()) {
            textFlag?.setTextColor(resources.getColor(R.color.blue))
            textFlag?.text = "免费"
            textDiscountHint.visibility = View.GONE
        } else {
            textFlag?.setTextColor(resources.getColor(R.color.orange_test))
            textFlag?.text = "随课附送"
            if (!mExerciseDetailsBean?.originalPrice.isNullOrEmpty()) {
                textDiscountHint?.visibility = View.VISIBLE

                textDiscountHint?.text = "¥${mExerciseDetailsBean?.originalPrice}"
                textDiscountHint?.paintFlags = textDiscountHint.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        // The remark appears only above 100, so 150 shows it and exactly 100 hides it.
        if (mExerciseDetailsBean?.viewerNum!!.toInt() > 100) {
            textRemark?.visibility = View.VISIBLE
            textRemark?.text = "${mExerciseDetailsBean?.viewerNum}个小朋友已练习"
        } else
            textRemark?.visibility = View.GONE

        Glide.with(this).asBitmap()
                .load(mExerciseDetailsBean?.img).apply(GlideOptions.fitCenterOpt).into(imageLeft)

        // Keeps only the text before the first space and swaps dashes for slashes, so "YYYY-MM-DD
        // hh:mm" becomes "YYYY/MM/DD".
        textProgressUpdate.text = "" +
                "${mExerciseDetailsBean!!.updateTime.split(" ")[0].replace('-', '/')}" +
                " 已更新至第" +
                "${mExerciseDetailsBean!!.trainings.size}练"

        // Both lists are refilled in place rather than reassigned, keeping the same list objects
        // that were handed to the adapter.
        mTrainList.clear()
        mTrainList.addAll(mExerciseDetailsBean!!.trainings)

        mTrainListUnDo.clear()
        mTrainListUnDo.addAll(mTrainList.filter { it.resultId.isNullOrEmpty() })

        // Any training with a resultId counts as completed, and the expand button only appears if
        // at least one exists.
        val resulted = mTrainList.firstOrNull{  !it.resultId.isNullOrEmpty() }

        if (resulted!=null) {
            btnExpand.visibility = View.VISIBLE
            // The header is rebuilt only when collapsed, because the expanded view has none.
            // Removing the old header first avoids stacking a second one on reload.
            if (!this@ExerciseDetailsActivity.mExpand) {
                mAdapterExerciseTrain.removeAllHeaderView()
                val headerView = layoutInflater.inflate(R.layout.layout_item_train_header, null)
                headerView.findViewById<TextView>(R.id.textContent).text = Html.fromHtml("已完成 <font color=\"#0292F8\">${mTrainList.size - mTrainListUnDo.size}</font> 练")
                headerView.onClick {
                    btnExpand.callOnClick()
                }
                mAdapterExerciseTrain.addHeaderView(headerView)
            }
        } else {
            btnExpand.visibility = View.GONE
        }

        mAdapterExerciseTrain.notifyDataSetChanged()

        refresh.isRefreshing = false


    }

    /**
     * Stops the spinner so the user can pull to retry.
     */
    override fun showNetworkErrorExerciseDetails(e: Throwable) {
        HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseDetails")
        refresh.isRefreshing = false

    }

    private fun showAgainDialog(position: Int, trainBean: TrainBean) {
        // The dialog is sized relative to the screen width. On a 1080 px wide screen it becomes
        // 928 by 723 px, since toInt truncates 928.8 and 723.6.
        val builder = AlertDialog.Builder(this@ExerciseDetailsActivity, R.style.BottomDialogStyle)
        val dialog = builder.create()
        dialog.setView(getAgainView(dialog, position, trainBean))
        dialog.show()
        val params = dialog.window!!.attributes
        params.width = (this.getScreenWidth() * 0.86).toInt()
        params.height = (this.getScreenWidth() * 0.67).toInt()
        params.gravity = Gravity.CENTER
        // The size is applied after show() and written back to the window, so it overrides the
        // layout's own measurements.
        dialog.window!!.attributes = params
    }

    private fun getAgainView(dialog: AlertDialog, position: Int, trainBean: TrainBean): View {
        val rootView = layoutInflater.inflate(R.layout.layout_dialog_again, null)
        rootView.minimumWidth = 2000
        rootView.minimumHeight = 2000

        rootView.btnCancel.onClick {
            dialog.cancel()
        }

        // position arrives already 1-based from the item click handler.
        rootView.textContent.text = "第${position}练：${trainBean.title}\n已练习"

        rootView.btnLookScore.onClick {
            // The score screen is started without a request code, so returning from it does not
            // reload.
            startActivity<TrainDoneActivity>(
                    TrainActivity.EXERCISE_ID to mExerciseId,
                    TrainActivity.TRAIN_ID to trainBean.id)
            dialog.cancel()
        }

        rootView.btnAgain.onClick {
            // This uses the same request code as a first attempt, so finishing with RESULT_OK
            // refreshes the list through onActivityResult.
            startActivityForResult<TrainActivity>(TrainActivity.REQUEST_CODE,
                    TrainActivity.EXERCISE_ID to mExerciseId,
                    TrainActivity.TRAIN_ID to trainBean.id,
                    TrainDoneActivity.RESULT_ID to trainBean.resultId
            )
            dialog.cancel()
        }

        return rootView
    }

}
