// Stand-in for ExoMedia 4.x (com.devbrackets.android.exomedia): an audio player that plays no sound but keeps state.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * setDataSource prepares on the main looper: a local file (file: URI or plain path) that does not exist is an error,
 * anything else is prepared. Nothing is decoded, so every source lasts {@link #DURATION_MS}; completion comes that
 * long after start(), counted on SystemClock.uptimeMillis (Robolectric's clock).
 */
public class AudioPlayer {
    public static final long DURATION_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private Uri uri;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long playingSince;

    private final Runnable prepare = () -> {
        String scheme = uri.getScheme();
        // Only file: URIs and URIs with no scheme are checked. Any other URI, such as http, is
        // reported prepared without being loaded, whereas ExoMedia reports an error when such a
        // source cannot be loaded.
        if ((scheme == null || scheme.equals("file")) && !new File(String.valueOf(uri.getPath())).isFile()) {
            if (onErrorListener != null) onErrorListener.onError(new FileNotFoundException(uri.toString()));
            return;
        }
        prepared = true;
        if (onPreparedListener != null) onPreparedListener.onPrepared();
    };

    private final Runnable complete = () -> {
        playing = false;
        position = DURATION_MS;
        if (onCompletionListener != null) onCompletionListener.onCompletion();
    };

    /**
     * The context is ignored, since nothing is decoded or played.
     */
    public AudioPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(Uri uri) {
        reset();
        this.uri = uri;
        if (uri != null) handler.post(prepare);
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(complete, Math.max(0, DURATION_MS - position));
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
    }

    public void reset() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(complete);
        uri = null;
        prepared = false;
        playing = false;
        position = 0;
    }

    public void release() {
        reset();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }
}
