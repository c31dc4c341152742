/*
 * Plays audio from a file path or an asset descriptor through one MediaPlayer owned by a
 * process-wide singleton. The player is created on the first call, with looping, an error listener
 * and PreparedListener, and it is reset on later calls so a new source can be set. play prepares
 * synchronously, and PreparedListener starts playback when the player reports it is prepared.
 * release frees the player and clears the field, so the next play builds and configures a fresh
 * one.
 */
package com.meldalia.lawyermanager.utils

import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log

class MediaHelper private constructor() {
    /**
     * Null until the first playback and again after release; every later access goes through !! on
     * this field.
     */
    private var player: MediaPlayer? = null

    /**
     * Passes async as false and no completion listener, so preparation blocks the calling thread
     * until the source has been read.
     */
    fun play(afd: AssetFileDescriptor?) {
        startPlayback(afd, false, null)
    }

    /**
     * source must be a String file path or an AssetFileDescriptor. Any other value sets no source,
     * so prepare fails and the error is only logged.
     */
    private fun startPlayback(source: Any?, async: Boolean, listener: MediaPlayer.OnCompletionListener?) {
        Log.e("playAudio()", "播放: " + source)
        if (player == null) {
            player = MediaPlayer()
            // Looping makes the source repeat until the player is reset or released.
            player!!.isLooping = true
            // 当MediaPlayer播放一个无效资源时，会调用到这个处理方法
            // 想要让一个无效资源也有反馈，可以根据返回值来处理
            // 返回true: 这个错误被处理了，false: 这个错误没有被处理
            player!!.setOnErrorListener(MediaPlayer.OnErrorListener { mp: MediaPlayer?, what: Int, extra: Int ->
                // 在遇到无效资源时，重置MediaPlayer回到空闲状态
                player!!.reset()
                // Returning false tells MediaPlayer the error was not handled, so it goes on to
                // call any OnCompletionListener.
                false
            })
            // 设置准备就绪的监听器，准备完成后开始播放
            player!!.setOnPreparedListener(PreparedListener)
        } else {
            // Reset returns the reused player to the idle state, which setDataSource requires.
            player!!.reset()
        }
        try {
            player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // 资源文件播放完毕时，会调用到这个监听器
            // 在这里可以释放MediaPlayer
            if (listener != null) {
                //资源播放完毕后回调
                player!!.setOnCompletionListener(listener)
            }
            // 部分音频文件可能已经损坏，或者不存在，这时播放音频，预读音频文件就会报错
            // 传递一个String，说明是一个文件路径
            // 传递一个AssetFileDescriptor，说明是一个Assets资产文件
            if (source is String) {
                player!!.setDataSource(source)
            } else if (source is AssetFileDescriptor) {
                // 传递一个AssetFileDescriptor，必须用setDataSource()的重载版本
                player!!.setDataSource(source.fileDescriptor, source.startOffset, source.length)
            }
            // 异步/同步预读音频
            if (async) {
                player!!.prepareAsync()
            } else {
                player!!.prepare()
            }
        } catch (e: Exception) {
            // Any failure while setting the source or preparing is only logged, and the caller
            // returns normally without learning of it.
            Log.d("MediaHelper", e.message ?: e.toString())
            e.printStackTrace()
        }
    }

    fun release() {
        // Dropping the reference after release makes a later play create and configure a new
        // player.
        if (player != null) {
            player!!.release()
            player = null
        }
    }

    /**
     * The helper is built the first time getInstance touches this holder, and JVM class
     * initialization makes that a one-time step.
     */
    private object InstanceHolder {
        val helper: MediaHelper = MediaHelper()
    }

    companion object {
        fun getInstance(): MediaHelper {
            return InstanceHolder.helper
        }

        val instance: MediaHelper
            /**
             * JvmName("instance") keeps this getter from clashing on the JVM with the getInstance
             * function above.
             */
            @JvmName("instance") get() = getInstance()
    }
}
