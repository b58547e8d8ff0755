package com.braroro.magicpotato.extension

import android.media.MediaRecorder
import android.os.SystemClock

/**
 * Records the microphone to filePath (AAC); timeInterval is the length of the last recording in seconds.
 */
class RecorderUtil {
    val filePath: String = FileUtil.getCacheFilePath("tempAudio")
    var timeInterval: Long = 0
        private set
    private var recorder: MediaRecorder? = null
    private var startTime: Long = 0

    val amplitude: Int
        get() = recorder?.maxAmplitude ?: 0

    fun startRecording() {
        stopRecording()
        timeInterval = 0
        val r = MediaRecorder()
        recorder = r
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(filePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            r.release()
            recorder = null
        }
        startTime = SystemClock.elapsedRealtime()
    }

    fun stopRecording() {
        val r = recorder ?: return
        try {
            r.stop()
        } catch (e: Exception) {
        }
        r.release()
        recorder = null
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000
    }
}
