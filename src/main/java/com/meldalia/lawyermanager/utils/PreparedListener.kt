/*
 * A stateless, shared prepared-listener that logs, then starts whichever player has finished
 * preparing.
 */
package com.meldalia.lawyermanager.utils

import android.media.MediaPlayer
import android.util.Log

internal object PreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        Log.e("MediaPlayerHelper", "onPrepared()")
        mediaPlayer.start()
    }
}
