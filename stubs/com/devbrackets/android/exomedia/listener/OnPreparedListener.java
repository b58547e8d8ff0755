// Stand-in for ExoMedia 4.x (com.devbrackets.android.exomedia): the OnPreparedListener of AudioPlayer.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
