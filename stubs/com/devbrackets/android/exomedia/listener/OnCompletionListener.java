// Stand-in for ExoMedia 4.x (com.devbrackets.android.exomedia): the OnCompletionListener of AudioPlayer.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
