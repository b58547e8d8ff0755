/*
 * Keeps a SampleCoverVideo's controls in step with GSYVideoPlayer events. Each handler that
 * touches the view casts objects[1] to SampleCoverVideo. It then either hides layout_top or sets
 * btnStart's selected flag: true when play starts or resumes, false when it stops. Fullscreen
 * changes take the flag from currentState instead of from the event. onPrepared also posts
 * VideoPrepared on RxBus for other listeners, onPlayError shows a toast, and the remaining
 * callbacks do nothing.
 */
package com.braroro.magicpotato.extension.classes

import android.view.View
import android.widget.Toast
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.mvp.model.rx_bus_events.VideoPrepared
import com.braroro.magicpotato.singleton.RxBus
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * 播放器状态监听
 */

class SampleListener : VideoAllCallBack {

    override fun onStartPrepared(url: String, vararg objects: Any?) {
        // Needs at least two objects, with the second a SampleCoverVideo; a shorter array or
        // another type throws, and every handler that touches the view relies on this.
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        sampleCoverVideo.findViewById<View>(R.id.layout_top).visibility = View.GONE
    }

    override fun onPrepared(url: String, vararg objects: Any?) {
        // Posted before the cast below, so subscribers hear that the video is prepared even if the
        // view lookup then fails.
        RxBus.post(VideoPrepared())
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = true
    }

    override fun onClickStartIcon(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = true
    }

    override fun onClickStartError(url: String, vararg objects: Any?) {
    }

    override fun onClickStop(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        // Stop and its fullscreen twin both clear the selection, the opposite of start and resume.
        sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = false
    }

    override fun onClickStopFullscreen(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = false
    }

    override fun onClickResume(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = true
    }

    override fun onClickResumeFullscreen(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = true
    }

    override fun onClickSeekbar(url: String, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(url: String, vararg objects: Any?) {
    }

    override fun onAutoComplete(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        // Only layout_top changes on completion; btnStart keeps whatever selected state it had.
        sampleCoverVideo.findViewById<View>(R.id.layout_top).visibility = View.GONE
    }

    override fun onEnterFullscreen(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        // state 2: playing
        if (sampleCoverVideo.currentState == 2) {
            sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = true
        }else{
            sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = false
        }
    }

    override fun onQuitFullscreen(url: String, vararg objects: Any?) {
        val sampleCoverVideo = objects[1] as SampleCoverVideo
        // state 2: playing
        if (sampleCoverVideo.currentState == 2) {
            sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = true
        }else{
            sampleCoverVideo.findViewById<View>(R.id.btnStart).isSelected = false
        }
        // Hides the top layout again after fullscreen, as onStartPrepared and onAutoComplete also
        // do.
        sampleCoverVideo.findViewById<View>(R.id.layout_top).visibility = View.GONE
    }

    override fun onQuitSmallWidget(url: String, vararg objects: Any?) {
    }

    override fun onEnterSmallWidget(url: String, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekVolume(url: String, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekPosition(url: String, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekLight(url: String, vararg objects: Any?) {
    }

    override fun onPlayError(url: String, vararg objects: Any?) {
        // Uses App.instance as the context, so neither objects nor url is read here.
        Toast.makeText(App.instance, "视频播放错误",Toast.LENGTH_SHORT).show()
    }

    override fun onClickStartThumb(url: String, vararg objects: Any?) {
    }

    override fun onClickBlank(url: String, vararg objects: Any?) {
    }

    override fun onClickBlankFullscreen(url: String, vararg objects: Any?) {
    }

}
