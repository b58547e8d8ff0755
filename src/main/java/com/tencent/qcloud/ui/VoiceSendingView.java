/*
 * A dark translucent box with a microphone image and a hint text for voice recording. release in
 * the constructor makes it start empty. showRecording sets the quietest image and the
 * slide-up-to-cancel hint. setVoiceVolumn maps each amplitude onto one of five microphone images.
 * setTvVoiceSending replaces the hint, and release clears both again.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The box shown while a voice message is recorded: a microphone that grows with the volume, and a hint.
 */
public class VoiceSendingView extends LinearLayout {

    /**
     * Five images from quiet to loud; setVoiceVolumn picks an index from 0 to 4.
     */
    private static final int[] LEVELS = {R.drawable.microphone1, R.drawable.microphone2, R.drawable.microphone3,
            R.drawable.microphone4, R.drawable.microphone5};
    private ImageView ivVolume;
    private TextView tvVoiceSending;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#99000000"));
        ivVolume = new ImageView(context);
        tvVoiceSending = new TextView(context);
        tvVoiceSending.setTextColor(Color.WHITE);
        addView(ivVolume);
        addView(tvVoiceSending);
        release();
    }

    public void showRecording() {
        ivVolume.setImageResource(LEVELS[0]);
        // Starts each recording at the lowest level with the cancel hint.
        tvVoiceSending.setText("上滑取消发送");
    }

    public void setTvVoiceSending(String text) {
        tvVoiceSending.setText(text);
    }

    /** amplitude: the recorder's 0..32767 maximum amplitude. */
    public void setVoiceVolumn(int amplitude) {
        // Negative input counts as 0, and min caps the result at 4. For example, 20000·5/32768 is
        // 3 in integer division, which picks microphone4; 32767 gives 4.
        int level = Math.min(LEVELS.length - 1, Math.max(0, amplitude) * LEVELS.length / 32768);
        ivVolume.setImageResource(LEVELS[level]);
    }

    public void release() {
        // Clears both the image and the text so the box is empty until showRecording.
        ivVolume.setImageDrawable(null);
        tvVoiceSending.setText("");
    }
}
