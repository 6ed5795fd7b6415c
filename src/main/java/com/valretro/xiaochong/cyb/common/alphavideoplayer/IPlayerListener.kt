package com.valretro.xiaochong.cyb.common.alphavideoplayer

/**
 * Playback events of AlphaVideoPlayer, called on the main thread.
 */
interface IPlayerListener {
    fun onPlayStart()
    fun onPlayFinish()
}
