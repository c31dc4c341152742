/*
 * Reads and sets the music stream volume through AudioManager. The two read properties use the
 * context stored by init and need init first, since appContext!! throws otherwise. setVolume takes
 * its own context instead. Volumes are counted in the stream's own steps, from 0 up to maxVolume.
 */
package com.meldalia.lawyermanager.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.util.Log

/** 音频管理工具  */
@SuppressLint("StaticFieldLeak")
object VolumeHelper {
    private var appContext: Context? = null
    fun init(context: Context) {
        appContext = context
    }

    val currentVolume: Int
        get() {
            val am = (appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val current = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            Log.d("Volume MUSIC", "max : $max current : $current")
            // Only the current level is returned; the maximum is read here just for the log line.
            return current
        }
    val maxVolume: Int
        get() {
            var am = (appContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

    /**
     * The JvmName on each of these functions keeps it apart from the property getter that compiles
     * to the same getCurrentVolume or getMaxVolume name.
     */
    @JvmName("currentVolumeOf")
    fun getCurrentVolume() = currentVolume

    @JvmName("maxVolumeOf")
    fun getMaxVolume() = maxVolume

    fun setVolume(ctx: Context, volume: Int) {
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 获取最大值
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // 音量对比，如果超过最大值，使用最大值
        var tempCount = volume
        // Out-of-range requests are clamped: with a maximum of 15, a request of 20 becomes 15 and
        // -3 becomes 0.
        if (tempCount > max) {
            tempCount = max
        } else if (tempCount < 0) {
            tempCount = 0
        }
        // 设置音量
        am.setStreamVolume(AudioManager.STREAM_MUSIC, tempCount, 0)
    }
}
