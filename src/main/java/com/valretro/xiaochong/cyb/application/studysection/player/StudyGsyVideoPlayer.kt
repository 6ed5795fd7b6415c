package com.valretro.xiaochong.cyb.application.studysection.player

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 课程播放器: a seek goes no further than the point already learnt.
 */
class StudyGsyVideoPlayer : StandardGSYVideoPlayer {

    /**
     * Furthest position (ms) the learner has reached, the limit for seeking; -1 means no limit
     * (lesson already complete, or a try-see).
     */
    var learnDuration: Long = 0

    constructor(context: Context) : super(context)

    // Used by startWindowFullscreen to build the full-window copy.
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun seekTo(position: Long) {
        super.seekTo(if (learnDuration >= 0 && position > learnDuration) learnDuration else position)
    }
}
