package com.valretro.xiaochong.cyb.shortvideo.player

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The short-video player: the standard player whose seek bar can be turned on or off, and whose
 * picture overlay toggles play and pause.
 */
class SeekGsyVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Whether the seek bar can be dragged.
     */
    fun setProgressBarEnabled(enabled: Boolean) {
        mProgressBar.isEnabled = enabled
    }

    /**
     * A tap on the picture: pauses a playing video, resumes a paused one, starts it otherwise.
     */
    fun togglePlay() {
        clickStartIcon()
    }
}
