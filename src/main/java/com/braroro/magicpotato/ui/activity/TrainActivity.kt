/*
 * Runs one practice session: it asks ExerciseTrainPresenter for the questions, shows them as pages
 * of a banner ViewPager, and plays each question's audio. While audio plays, an RxJava interval
 * moves the page's SeekBar. Answers arrive as TrainDone events on RxBus and are stored, with the
 * seconds spent, on the bean of the current page; page changes and those events both reset
 * mStartTime, so timing covers one page at a time. The answer-card dialog sends the collected
 * results through PostExercisePresenter, and on success TrainDoneActivity is opened. onCreate must
 * subscribe and wire the listeners before the question request, because the banner and card
 * adapters read mExerciseTrainQList.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.getScreenHeight
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean
import com.braroro.magicpotato.mvp.model.rx_bus_events.TrainDone
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseTrainPresenter
import com.braroro.magicpotato.mvp.presenter.exercise.PostExercisePresenter
import com.braroro.magicpotato.mvp.presenter.exercise.post.ExercisePostBean
import com.braroro.magicpotato.mvp.presenter.exercise.post.QuestionResultBean
import com.braroro.magicpotato.mvp.view.exercise.ExerciseTrainView
import com.braroro.magicpotato.mvp.view.exercise.PostExerciseView
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mPreference
import com.braroro.magicpotato.singleton.myLogger
import com.braroro.magicpotato.ui.adapter.AdapterCard
import com.braroro.magicpotato.ui.adapter.BannerAdapterTrain
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_train.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class TrainActivity : BaseActivity(), ExerciseTrainView, PostExerciseView {

	private val mExerciseId by lazy { intent.getStringExtra(EXERCISE_ID) }
	private val mTrainId by lazy { intent.getStringExtra(TRAIN_ID) }
	/**
	 * When this extra is non-empty, the first-use hint dialog is skipped and the first question's
	 * audio starts on its own.
	 */
	private val mResultId by lazy { intent.getStringExtra(TrainDoneActivity.RESULT_ID) }
	
	init {
		myLogger.init("TrainActivity")
	}
	
	private val mHomeWorkId by lazy { intent.getStringExtra(HOMEWORK_ID) }
	private val mHomeWorkItemId by lazy { intent.getStringExtra(HOMEWORK_ITEM_ID) }
	
	/**
	 * Filled only by getExerciseTrainSuccessful; page positions, card positions and TrainDone
	 * positions all index into this list.
	 */
	private val mExerciseTrainQList: MutableList<ExerciseTrainQBean> = ArrayList()
	private val mExerciseTrainPresenter: ExerciseTrainPresenter by lazy { ExerciseTrainPresenter(CompositeDisposable(), this) }
	private val mPostExercisePresenter: PostExercisePresenter by lazy { PostExercisePresenter(CompositeDisposable(), this) }
	/**
	 * Lazy, so the size is read on first access, which happens in getExerciseTrainSuccessful after
	 * the list has been filled.
	 */
	private val mBannerAdapterTrain: BannerAdapterTrain by lazy { BannerAdapterTrain(mExerciseTrainQList.size) }
	private val mAdapterCard: AdapterCard by lazy { AdapterCard(mExerciseTrainQList) }

	/**
	 * Audio position and length are counted in tenths of a second (milliseconds / 100), the same
	 * unit as the SeekBar.
	 */
	private var mAudioCurrentPosition = 0
	private var mAudioLength = 0

	private var mCardDialog: Dialog? = null
	private var mCardView: View? = null
	
	val mAudioPlayer: AudioPlayer by lazy { AudioPlayer(this) }
	/**
	 * True when no clip is loaded or the last one ended or failed; the next play tap then loads
	 * the source again instead of toggling pause.
	 */
	var mAudioPlayCompletion = true
	
	val mHandler = Handler()
	var mRunnable: Runnable? = null
	/**
	 * Last ViewPager scroll state, recorded only while the last page is shown; used to detect a
	 * drag that ends without a page change.
	 */
	var mLastState : Int = 0
	
	/**
	 * These three views belong to whichever page was last tapped or bound, and are rebound on each
	 * play tap.
	 */
	var btnPlay: ImageView? = null

	var textProgress: TextView? = null

	var progress: SeekBar? = null
	
	/**
	 * Subscription of the running progress timer, kept so pause, page change and onDestroy can
	 * stop it.
	 */
	var mSubscription: Subscription? = null

    /**
     * Epoch milliseconds at which the current page started being timed.
     */
    var mStartTime : Long= 0

    var mCurrentPageBean: ExerciseTrainQBean? = null
    var mCurrentPagePosition : Int = 0

	
	/**
	 * Stops both presenters' requests, the pending auto-play runnable, the player and the progress
	 * timer, so that no callback touches views after destruction.
	 */
	override fun onDestroy() {
		super.onDestroy()
		mExerciseTrainPresenter.unSubscribe()
		mPostExercisePresenter.unSubscribe()
		mHandler.removeCallbacksAndMessages(null)
        mAudioPlayer.release()
		mSubscription?.cancel()
	}

	/**
	 * For each TrainDone event, stores the answer and the elapsed seconds on the current page,
	 * then moves on: to the next page, or to the answer card when the event's position is the last
	 * index.
	 */
	private fun subscribeQDone(): Disposable {
		val disposable= RxBus.toFlowable(TrainDone::class.java)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
                    msg -> mCurrentPageBean?.let { it.userAnswer = msg.answer }
                    val duration = System.currentTimeMillis() - mStartTime
                    // Seconds are rounded up, e.g. 2300 ms gives 2.3 and then "3".
                    mCurrentPageBean?.duration = "" + Math.ceil((duration / 1000.0f).toDouble()).toInt()
                    // Restarting the clock here means the time for the next page does not include
                    // the time spent on this one.
                    mStartTime = System.currentTimeMillis()
                    Toast.makeText(this, "" + duration / 1000, Toast.LENGTH_SHORT).show()
                    if (msg.pos == mExerciseTrainQList.size - 1) {
                        showCardDialog()
                    }else {
                        viewPager.viewPager.arrowScroll(View.FOCUS_RIGHT)
                    }
                }
		return disposable
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_train)
		// Subscribed before the request so that TrainDone events from the pages are never missed.
		mCompositeDisposable.add(subscribeQDone())
        init()
		mExerciseTrainPresenter.getExerciseTrain(mLoginStatus.token, mExerciseId, mTrainId)
	}
	
	/**
	 * Playback flow: a play tap sets the data source, onPrepared sizes the SeekBar and label and
	 * starts playback, and onCompletion or onError marks the clip finished so the next tap reloads
	 * it.
	 */
	private fun initAudioPlayer() {
		mAudioPlayer.setOnPreparedListener(object : OnPreparedListener {
			override fun onPrepared() {
				mAudioPlayCompletion = false
				//进度条当前录音的容量
				mAudioLength = mAudioPlayer.duration.toInt() / 100
				// A clip under one second (fewer than 10 tenths) is treated as 10 tenths with a
				// SeekBar max of 5.
				if (mAudioLength < 10) {
					mAudioLength = 10
					progress?.max = 5
					progress?.progress = 0
				}else {
					progress?.max = mAudioLength
					progress?.progress = 0
				}
				
				mAudioCurrentPosition = 0

				// Example: a 35,000 ms clip gives 350 tenths, so m = 350/10/60 = 0 and s = 35,
				// shown as "00:35".
				val m = mAudioLength / 10 / 60
				val s = mAudioLength / 10 % 60
				if (textProgress != null) {
					textProgress?.text = String.format("%02d", m) + ":" + String.format("%02d", s)
				}
				
				audioPlay()
				
				// Closes the loading dialog that the play tap opened before setting the data
				// source.
				dismissProgressDialog()
			}
		})

		mAudioPlayer.setOnCompletionListener(object : OnCompletionListener{
			override fun onCompletion() {
				mAudioPlayCompletion = true
				// Pins the SeekBar to its end, so a timer tick lost at the end cannot leave the
				// bar short.
				progress?.run { progress = max}
				audioPause()
			}
		})

		mAudioPlayer.setOnErrorListener(object : OnErrorListener{
			override fun onError(e: Exception): Boolean {
				mAudioPlayCompletion = true
				audioPause()
				dismissProgressDialog()
				// Returning true reports the error as handled by this listener.
				return true
			}
		})
	}
	
	/**
	 * Starts a timer for the remaining tenths of a second plus a margin. Example: length 350 and
	 * position 12,000 ms give i = 350 - 120 = 230, so the timer runs for 234 ticks.
	 */
	private fun audioPlay() {
		btnPlay?.setImageResource(R.drawable.ic_test_pause)

		val i = mAudioLength - mAudioPlayer.currentPosition / 100

		if (i > 0) {
			if (mAudioLength == 10) {
				timer(1 + i.toLong())
			}else {
				timer(4 + i.toLong())
			}
		}else {
			// Nothing remains to play, so the bar is shown as full.
			progress?.run { progress = mAudioLength}
		}

		mAudioPlayer.start()
	}
	
	private fun audioPause() {
		btnPlay?.setImageResource(R.drawable.ic_test_play)
		mAudioPlayer.pause()
	}

	/**
	 * Emits every 100 ms, count times. Each tick reads the player's real position instead of
	 * counting ticks, so the bar follows seeks and pauses.
	 */
	private fun timer(count: Long) {
		//定时，进度条效果。   创建一个定时，每个100ms走一轮   并且只走n轮，n是录音的时长
		Flowable.interval(0, 100, TimeUnit.MILLISECONDS)
				.onBackpressureBuffer()
				.take(count)
				.map { i -> count - i }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Subscriber<Long> {
					override fun onSubscribe(s: Subscription?) {
						// Stored so that other code can cancel this timer.
						mSubscription = s
						s?.request(java.lang.Long.MAX_VALUE)
					} //和background请求backpressure数据
					
					override fun onNext(aLong: Long?) {
						progress?.run { progress = (mAudioPlayer.currentPosition / 100).toInt() + 1 }
					}
					
					override fun onComplete() {
						mSubscription?.cancel()
					}
					
					override fun onError(throwable: Throwable?) {
						throwable?.printStackTrace()
					}
				})
	}
	
	private fun init() {
		statusBarLightMode(this)

        initAudioPlayer()
		
		btnBack.onClick { onBackPressed() }
		
		btnMenu.onClick { showCardDialog() }

        // Each page change stops the previous page's audio and timer, starts timing the new page,
        // and schedules auto-play of its audio.
        viewPager.addPageChangeLisnter(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {
				myLogger.d("onPageScrollStateChanged:" + state)
				// dragging past the last page opens the answer card
				if (mCurrentPagePosition == mExerciseTrainQList.size - 1) {
					// ViewPager states 1 and 0 are dragging and idle. A drag that settles back on
					// the last page opens the answer card.
					if (mLastState == 1 && state == 0 && mCurrentPagePosition == mExerciseTrainQList.size - 1) {
						showCardDialog()
					}
					mLastState = state
				}
			}
			
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			}
			
			override fun onPageSelected(position: Int) {
                // Drops a pending auto-play from the previous page, so audio only starts for the
                // page that was selected last.
                mHandler.removeCallbacks(mRunnable)
                btnPlay?.setImageResource(R.drawable.ic_test_play)
                mSubscription?.cancel()
                progress?.run { progress = 0}
				textProgress?.text = "00:00"
				mAudioPlayCompletion = true
				// Reset together with mAudioPlayCompletion = true, so the next play tap loads the
				// new page's audio.
				mAudioPlayer.reset()
				
				mStartTime = System.currentTimeMillis()
				mCurrentPageBean = mExerciseTrainQList.get(position)
				mCurrentPagePosition = position
				
				dismissProgressDialog()
                // Auto-play works by simulating a tap on the current page's layoutPlay view, which
                // runs the same path as a user tap. It is skipped when the question has no audio.
                mRunnable = Runnable {
                    val audio = mExerciseTrainQList.get(position).audio
                    audio?.let {
                        if (it.isNotEmpty()) {
                            viewPager.adapter.currentView.findViewById<View>(R.id.layoutPlay).callOnClick()
                        }
                    }
                }
                mHandler.postDelayed(mRunnable, 1000)

				viewPager.viewPager.requestFocus()
			}
		})
	}
	
	/**
	 * An empty question list shows a toast and closes the activity. Otherwise the pages are built,
	 * the first page is timed, and its audio is started either after the hint dialog or directly.
	 */
	override fun getExerciseTrainSuccessful(response: ExerciseTrainBean) {
		mExerciseTrainQList.clear()
		if (response.content.isNotEmpty()) {
			mExerciseTrainQList.addAll(response.content)
			viewPager.setIndicatorRes(android.R.color.transparent, android.R.color.transparent)
			mBannerAdapterTrain.setOnItemClickLitener(object : BannerAdapterTrain.OnItemChildClickLitener{
				override fun onItemClick(view: View, position: Int, data: ExerciseTrainQBean) {
					when (view.id) {
						R.id.btnNext -> {
							// Next on the last question opens the answer card instead of
							// scrolling.
							if (position == mExerciseTrainQList.size - 1) {
								showCardDialog()
							}else {
								viewPager.viewPager.arrowScroll(View.FOCUS_RIGHT)
							}
						}
						
						R.id.btnPrevious -> {
							if (position == 0) {
								debugToast(this@TrainActivity, "Previous")
							} else {
								viewPager.viewPager.arrowScroll(View.FOCUS_LEFT)
							}
						}
						
						// Rebinds the playback views to the tapped page. An unloaded clip is
						// loaded and starts in onPrepared; a loaded clip toggles between pause and
						// play.
						R.id.layoutPlay ->{
							btnPlay = view.find<ImageView>(R.id.btnPlay)
							progress = view.find<SeekBar>(R.id.play_progress)
							textProgress = view.find<TextView>(R.id.time)
							if (mAudioPlayCompletion) {
								showProgressDialog()
								mAudioPlayer.setDataSource(Uri.parse(data.audio))
							}else {
								if (mAudioPlayer.isPlaying) {
									audioPause()
									// Pausing also stops the timer. audioPlay starts a new timer
									// for the remaining length.
									mSubscription?.cancel()
								}else{
									audioPlay()
								}
							}
						}
						else  -> {}
					}
				}
			})
			
			// Every page holder comes from the single mBannerAdapterTrain instance, whose click
			// listener is set above.
			@Suppress("UNCHECKED_CAST")
			(viewPager as MZBannerView<ExerciseTrainQBean>).setPages(mExerciseTrainQList, object : MZHolderCreator<MZViewHolder<*>>{
				override fun createViewHolder(): BannerAdapterTrain {
					return mBannerAdapterTrain
				}
			})
            // onPageSelected does not run for the initial page, so the first page's tracking state
            // is set here.
            mCurrentPageBean = mExerciseTrainQList.getOrNull(0)
            mCurrentPagePosition = 0
            mStartTime = System.currentTimeMillis()

			if (mPreference.showExerciseHint && mResultId.isNullOrEmpty()) {
                showHintDialog()
            } else {
                // The 500 ms delay gives the banner time to create its current view before the tap
                // is simulated on it.
                viewPager.postDelayed({
                    val audio = mExerciseTrainQList.get(0).audio
                    audio?.let {
                        if (it.isNotEmpty()) {
                            viewPager.adapter.currentView.findViewById<View>(R.id.layoutPlay).callOnClick()
                        }
                    }
                }, 500)
            }

            // Binds the playback views to the first page, so a pause or progress update works
            // before any play tap has bound them.
            viewPager.postDelayed({
                debugToast(this, "" + viewPager.adapter.currentView.findViewById<TextView>(R.id.showPage).text)
                btnPlay = viewPager.adapter.currentView.find<ImageView>(R.id.btnPlay)
                progress = viewPager.adapter.currentView.find<SeekBar>(R.id.play_progress)
                textProgress = viewPager.adapter.currentView.find<TextView>(R.id.time)
            }, 500)

		}else {
			Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT).show()
			finish()
		}
	}
	
	override fun showNetworkErrorExerciseTrain(e: Throwable) {
		HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExerciseTrain")
	}
	
	/**
	 * Expands the hint dialog to the full screen size after show(), once the dialog has a window
	 * to resize.
	 */
	private fun showHintDialog() {
		val mHintDialog = AlertDialog.Builder(this, R.style.BottomDialogStyle).create()
		mHintDialog.setView(getHintView(mHintDialog))
		mHintDialog.show()
		val params = mHintDialog.window.attributes
		params.width = getScreenWidth(this)
		params.height = getScreenHeight(this)
		params.gravity = Gravity.CENTER
		mHintDialog.window.attributes = params
	}
	
	private fun getHintView(dialog: AlertDialog): View {
		val rootView = layoutInflater.inflate(R.layout.layout_dialog_exercise_hint, null)
		rootView.minimumWidth = 4000
		rootView.minimumHeight = 4000
		val btn_hint_ok = rootView.find<View>(R.id.btnOk)
		// Turns the hint off for later sessions, then starts the first question's audio just as
		// the path without the hint does.
		btn_hint_ok.onClick {
            mPreference.showExerciseHint = false
            val audio = mExerciseTrainQList.get(0).audio
            audio?.let {
                if (it.isNotEmpty()) {
                    viewPager.adapter.currentView.findViewById<View>(R.id.layoutPlay).callOnClick()
                }
            }
            dialog.cancel()
		}
		return rootView
	}
	
	/**
	 * The dialog and its view are built on the first call and reused afterwards. Every call
	 * recounts the unanswered questions and refreshes the card adapter, because answers change
	 * between calls.
	 */
	fun showCardDialog() {
		if (mCardDialog == null) {
			mCardDialog = Dialog(this, R.style.BottomDialogStyle)
			mCardView = layoutInflater.inflate(R.layout.layout_dialog_card, null)

			var undoNum = 0
			for (it in mExerciseTrainQList) {
				if (it.userAnswer.isNullOrEmpty()) {
					undoNum++
				}
			}
			if (undoNum > 0){
				mCardView?.find<TextView>(R.id.undoNum)?.let { it.text = "你还有 $undoNum 题未作答哦" }
			}
			else {
				mCardView?.find<TextView>(R.id.undoNum)?.let { it.text = "全做完了~" }
			}

			val recyclerView  = mCardView!!.findViewById<RecyclerView>(R.id.mFragmentRv)
			recyclerView.setPadding((getScreenWidth(this) * 0.05).toInt(), dip(30), 0, dip(30))
			
			recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
			mAdapterCard.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
				override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
					// Tapping a card jumps to that question's page, which runs onPageSelected as
					// usual.
					viewPager.viewPager.setCurrentItem(position)
					mCardDialog!!.cancel()
				}
			})
			recyclerView.adapter = mAdapterCard
			
			val btnSend = mCardView!!.find<View>(R.id.btnSend)
			btnSend.onClick {
				var num = 0
				for (it in mExerciseTrainQList) {
					if (!it.userAnswer.isNullOrEmpty()) {
						num++
					}
				}

				// Results are sent only when at least one question has an answer. Unanswered
				// questions are still sent, with an empty answer and a duration of 0.
				if (num > 0){
					val questionResultList = ArrayList<QuestionResultBean>()
					for (bookPageBean in mExerciseTrainQList) {
						val id = bookPageBean.id.toInt()
						val userAnswer = bookPageBean.userAnswer ?: ""
						val trueAnswer = bookPageBean.trueAnswer
						val duration = bookPageBean.duration ?: "0"
						val used = duration.toInt()
						questionResultList.add(QuestionResultBean(id, userAnswer, trueAnswer, used))
					}

					// Total time is the sum of per-question seconds. For example, 3 + 5 + 0 gives
					// 8.
					var duration = 0
					for (it in mExerciseTrainQList) {
						if (!it.duration.isNullOrEmpty()) {
							duration += it.duration!!.toInt()
						}
					}

					val mExercisePostBean = ExercisePostBean(mHomeWorkId, mHomeWorkItemId,
							mTrainId.toInt(), duration, questionResultList)
					showProgressDialog()
					// The progress dialog stays open until postExerciseSuccessful or
					// showNetworkErrorExercise dismisses it.
					mPostExercisePresenter.postExercise(mLoginStatus.token, mExerciseId, mTrainId, mExercisePostBean)
					mCardDialog!!.cancel()
				} else {
					Toast.makeText(this@TrainActivity, "至少做一道题吧！", Toast.LENGTH_SHORT).show()
					mCardDialog!!.cancel()
				}
			}

			mCardDialog!!.setContentView(mCardView)
			// The card dialog sits at the bottom of the screen and spans its full width.
			mCardDialog!!.window!!.setGravity(Gravity.BOTTOM)
			val lp = mCardDialog!!.window!!.attributes
			lp.width = getScreenWidth(this)
			mCardDialog!!.window!!.attributes = lp
			mCardDialog!!.show()
		} else {
			var undoNum = 0
			for (it in mExerciseTrainQList) {
				if (it.userAnswer.isNullOrEmpty()) {
					undoNum++
				}
			}
			if (undoNum > 0)
				mCardView?.find<TextView>(R.id.undoNum)?.let { it.text = "你还有 $undoNum 题未作答哦" }
			else
				mCardView?.find<TextView>(R.id.undoNum)?.let { it.text = "全部问题已作答完毕" }
			mAdapterCard.notifyDataSetChanged()
			mCardDialog!!.show()
		}
	}
	
	override fun postExerciseSuccessful(response: ExerciseResultBean) {
		Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
		dismissProgressDialog()
		// RESULT_OK tells the caller that the session was submitted, before control passes to
		// TrainDoneActivity.
		setResult(Activity.RESULT_OK)
		startActivity<TrainDoneActivity>(EXERCISE_ID to mExerciseId, TRAIN_ID to mTrainId)
		finish()
	}
	
	override fun showNetworkErrorExercise(e: Throwable) {
		HttpResponseHandler.mvpResponseHandler(e, "showNetworkErrorExercise")
		// Also closes the dialog opened on send, so the user can try again.
		dismissProgressDialog()
	}
	
	companion object {
		/**
		 * Request code for starting this activity for a result; the remaining values are the
		 * Intent extra keys read by the lazy fields.
		 */
		val REQUEST_CODE = 1

		val EXERCISE_ID = "EXERCISE_ID"
		val TRAIN_ID = "TRAIN_ID"
		val HOMEWORK_ID = "HOMEWORK_ID"
		val HOMEWORK_ITEM_ID = "HOMEWORK_ITEM_ID"
	}
	
	
}
