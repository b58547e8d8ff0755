/*
 * Shows one word's text and description, plays its audio, and highlights letters of the word in
 * step with playback. onCreate reads a WordBean from the intent extras, parses its transition JSON
 * into transList and sets the audio source. When the player is prepared, it starts playback and
 * posts one delayed message per transition to timeHandler, which highlights that letter range in
 * wordView. Once the range reaching the last letter is shown, timeEndHandler clears the highlight.
 * onDestroy drops pending messages and releases the player.
 */
package com.braroro.magicpotato.ui.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.books.TransitionBean
import com.braroro.magicpotato.mvp.model.books.WordBean
import com.braroro.magicpotato.mvp.model.books.WordDetailBean
import com.braroro.magicpotato.mvp.presenter.book.WordSpellPresenter
import com.braroro.magicpotato.mvp.view.book.WordSpellView
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_word_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class WrodDetailActivity : BaseActivity(), WordSpellView {

    /**
     * Replaces the current word with the response content and refreshes both text fields;
     * transList and wordView are not rebuilt here.
     */
    override fun getWordSpellSuccessful(response: WordDetailBean) {
        dismissProgressDialog()
        mCurWord = response.content
        tvWordText.text = mCurWord!!.word
        tvWordDesc.text = mCurWord!!.desc
    }


    override fun showNetworkErrorWordSpell(e: Throwable) {
        dismissProgressDialog()
    }

    private var mCurWord: WordBean? = null

    private val mAudioPlayer: AudioPlayer by lazy {
        AudioPlayer(this@WrodDetailActivity)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pop_enter_anim, R.anim.pop_exit_anim)
    }

    private val mPresenter: WordSpellPresenter by lazy {
        WordSpellPresenter(mCompositeDisposable, this@WrodDetailActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_detail)
        mCurWord = intent.extras!!.getSerializable("data") as WordBean
        tvWordText.text = mCurWord!!.word
        tvWordDesc.text = mCurWord!!.desc
        // A null or empty transition string finishes the activity; otherwise the JSON array is
        // parsed into TransitionBean items.
        if (mCurWord!!.transition.isNullOrEmpty()) {
            finish()
        } else {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic type ArrayList<TransitionBean> at
            // runtime so Gson can build typed elements.
            transList = gson.fromJson(mCurWord!!.transition, (object : TypeToken<ArrayList<TransitionBean>>() {

            }).type)
        }
        ivPlayVoice.onClick {
            // The selected state is set by the completion listener, so a tap only reloads the
            // source after playback has ended.
            if (ivPlayVoice.isSelected) {
                mAudioPlayer.setDataSource(Uri.parse(mCurWord!!.audioUrl))
            }
        }
        ll_dd.onClick {
            finish()
        }

        wordView.setTextSize(150f);
        wordView.setText(mCurWord!!.word);
// 设置其他颜色
        wordView.setTextColor(resources.getColor(R.color.yellow));
        wordView.setHightlightColor(resources.getColor(R.color.orange))
        // Listeners are registered before the first setDataSource below, so the prepared callback
        // is already in place when loading finishes.
        initAudioPlayer()
        ivPlayVoice.isSelected = false
        mAudioPlayer.setDataSource(Uri.parse(mCurWord!!.audioUrl))

    }

    private fun initAudioPlayer() {
        mAudioPlayer.setOnPreparedListener {
            ivPlayVoice.isSelected = false
            mAudioPlayer.start()
            // schedule a highlight for each transition at its begin time
            for (item in transList) {
                val message = Message();
                message.what = 1;//标志是哪个线程传数据
                val bundle = Bundle()
                bundle.putSerializable("item", item)//传对象
                message.data = bundle;
                // The delay is beginTime in milliseconds from the start of playback, so beginTime
                // 400 highlights its letters 400 ms after start.
                timeHandler.sendMessageDelayed(message, item.beginTime.toLong())
            }
        }

        mAudioPlayer.setOnCompletionListener {
            ivPlayVoice.isSelected = true
            mAudioPlayer.pause()
        }
    }

    var transList = ArrayList<TransitionBean>()

    override fun onDestroy() {
        super.onDestroy()
        // Removing every pending message stops delayed highlights from touching views after
        // destruction.
        timeHandler.removeCallbacksAndMessages(null)
        timeEndHandler.removeCallbacksAndMessages(null)
        mAudioPlayer.release()
    }


    // highlights the letters of a transition; after the last one, schedules clearing the highlight
    private var timeHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            val item = msg.data.getSerializable("item") as TransitionBean
            // The first and last entries of pos bound the highlighted range, so pos [2, 3]
            // highlights letters 2 through 3.
            val toPos = item.pos[item.pos.size - 1].toInt()
            wordView.setNeedHightlight(true)
            wordView.setHightlightArea(item.pos[0].toInt(), toPos)
            // For "cat" (length 3), toPos 2 schedules the clear after endTime minus beginTime, so
            // 900 - 600 = 300 ms.
            if (toPos == mCurWord!!.word.length - 1) {
                val message = Message();
                message.what = 2;
                timeEndHandler.sendMessageDelayed(message, item.endTime.toLong() - item.beginTime.toLong())
            }
        }
    }

    private var timeEndHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            // Turning highlighting off and collapsing the area to (0, 0) returns wordView to plain
            // text.
            wordView.setNeedHightlight(false)
            wordView.setHightlightArea(0, 0)
        }
    }
}
