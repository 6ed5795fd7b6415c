/*
 * Plays one short video passed in the fragment arguments and reports viewing through the view
 * model. Each onResume starts a session: it stamps the start time, resets the reported flag and
 * seconds, starts a one-second ticker for dwell time, applies the stored mute choice and starts
 * playback. The progress listener sends the view log once playback nears the end, and otherwise
 * onPause sends it, so each resume–pause cycle posts at most one log. Like and mute taps flip
 * local state and icons, and the like tap also posts a like request.
 */
package com.valretro.xiaochong.cyb.shortvideo.videofragment

import android.os.Handler
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.DateUtil
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData
import com.valretro.xiaochong.cyb.shortvideo.player.SeekGsyVideoPlayer
import com.valretro.xiaochong.cyb.shortvideo.viewmodel.ShortVideoViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager

class VideoPlayerFragment : BaseFragment() {

    private val viewModel: ShortVideoViewModel by viewModels()

    private lateinit var videoData: VideoData

    override fun getResourceId(): Int {
        return R.layout.fragment_video_player
    }

    override fun init() {
        // This throws if the arguments hold nothing under "VideoData", because the cast targets a
        // non-null type.
        videoData = arguments?.getSerializable("VideoData") as VideoData
        requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).setUp(
            videoData.fileUrl.toString(), true, ""
        )

        requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).setProgressBarEnabled(true)

        requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            currentSeconds = currentPosition / 1000

            // With fileAllTime at zero, the float threshold would be negative infinity and fire at
            // once, so such videos are logged only from onPause.
            if (videoData.fileAllTime != 0) {
                if (flag == 0) {
                    // This is a percent threshold that leaves 1/fileAllTime of the run. A
                    // fileAllTime of 20 gives (1 − 0.05) × 100 = 95, so progress of 95 or more
                    // triggers the log, and a fileAllTime of 1 gives 0, which fires on the first
                    // callback.
                    val threshold = (1F - 1F / videoData.fileAllTime) * 100
                    if (progress >= threshold.toInt()) {
                        // Setting flag here stops later callbacks and onPause from sending a
                        // second log for this session, until onResume resets it.
                        flag = 1;
                        clickSaveMemVideoLog(
                            currentSeconds
                        );
                    }
                }

            }
        }

        requireView().findViewById<TextView>(R.id.txt_title).text = videoData.content.toString()
        if (videoData.isLike) {
            requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.ico_like_red)
        } else {
            requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.ico_not_like)
        }

        Log.d("VideoPlayerFragment", "onViewCreated")
        onClick()
    }

    override fun setStatusBar() {

    }

    private fun onClick() {
        requireView().findViewById<LinearLayout>(R.id.ll_volume).onClick {
            if (requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).isInPlayingState()) {
                setNeedMute()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_like).onClick {
            if (videoData.isLike) {
                requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.ico_not_like)
                videoData.isLike = false
            } else {
                requireView().findViewById<ImageView>(R.id.img_like).setImageResource(R.drawable.ico_like_red)
                videoData.isLike = true
            }

            // The request goes out on every tap, like or unlike, and its response is not read.
            clickVideolike()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_ctorl).setOnClickListener {
            requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).togglePlay()
        }
    }

    //设置静音
    private fun setNeedMute() {
        // The stored flag is true while sound is on. Here, true mutes the player, shows the muted
        // icon with the label 取消 and stores false, and the other branch reverses each step.
        if (SPUtil.getBoolean("VideoPlayerFragmentSetNeedMute")) {
            //视频 player
            requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).gsyVideoManager.player.setNeedMute(true)

            requireView().findViewById<ImageView>(R.id.img_volume).setImageDrawable(HiRes.getDrawable(R.drawable.ico_not_volume))
            requireView().findViewById<TextView>(R.id.txt_volume).text = "取消"

            SPUtil.putBoolean("VideoPlayerFragmentSetNeedMute", false)
        } else {
            requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).gsyVideoManager.player.setNeedMute(false)

            requireView().findViewById<ImageView>(R.id.img_volume).setImageDrawable(HiRes.getDrawable(R.drawable.ico_yes_volume))
            requireView().findViewById<TextView>(R.id.txt_volume).text = "静音"

            SPUtil.putBoolean("VideoPlayerFragmentSetNeedMute", true)
        }
    }


    override fun onPause() {
        Log.d("VideoPlayerFragment", "onPause")
        super.onPause()
        if (requireView().findViewById<SeekGsyVideoPlayer?>(R.id.video_player) != null) {
            requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).onVideoPause()
        }

        // Removing pending runs and dropping the handler stops dwell counting, and a run already
        // executing finds handler null and does not reschedule.
        handler?.removeCallbacks(runnable)
        handler = null

        // If the end threshold was not reached, the log is sent now with the last played second.
        if (flag == 0) {
            clickSaveMemVideoLog(
                currentSeconds
            );
        }
    }

    override fun onResume() {
        Log.d("VideoPlayerFragment", "onResume")
        super.onResume()

        // Session state is reset before the ticker and playback start, so the log fields describe
        // only this visit.
        videoStartPlayTime = DateUtil.getCurntTime()
        currentSeconds = 0L
        flag = 0
        videoDwellSecond = 0L //短片停留时长
        // Handler() binds to the current thread's looper, and the runnable then adds one to
        // videoDwellSecond each second until onPause.
        handler = Handler()
        handler?.postDelayed(runnable, 1000)

        // The label shows the action a tap would take: 静音 while sound is on, 取消 while muted.
        if (SPUtil.getBoolean("VideoPlayerFragmentSetNeedMute")) {
            requireView().findViewById<ImageView>(R.id.img_volume).setImageDrawable(HiRes.getDrawable(R.drawable.ico_yes_volume))
            requireView().findViewById<TextView>(R.id.txt_volume).text = "静音"
        } else {
            requireView().findViewById<ImageView>(R.id.img_volume).setImageDrawable(HiRes.getDrawable(R.drawable.ico_not_volume))
            requireView().findViewById<TextView>(R.id.txt_volume).text = "取消"
        }

        // The player takes the stored state too, so a muted choice also mutes the next video.
        GSYVideoManager.instance().setNeedMute(!SPUtil.getBoolean("VideoPlayerFragmentSetNeedMute"))
        if (requireView().findViewById<SeekGsyVideoPlayer?>(R.id.video_player) != null) {
            requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).startPlayLogic()
        }
    }

    override fun onDestroy() {
        Log.d("VideoPlayerFragment", "onDestroy")
        super.onDestroy()
        // Because of view?, a fragment whose view is already gone skips the per-view release, and
        // the global release below runs either way.
        if (view?.findViewById<SeekGsyVideoPlayer?>(R.id.video_player) != null) {
            requireView().findViewById<SeekGsyVideoPlayer>(R.id.video_player).release()
        }
        // This releases every player held by the shared GSYVideoManager, not only this fragment's.
        GSYVideoManager.releaseAllVideos()
    }


    /**
     * This is set in onResume, and clickSaveMemVideoLog reads it, so no log may be sent before the
     * first onResume.
     */
    private lateinit var videoStartPlayTime: String
    private var currentSeconds: Long = 0L//视频播放至多少秒
    private var videoDwellSecond: Long = 0L//视频停留时长

    private var handler: Handler? = null
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            videoDwellSecond++
            handler?.postDelayed(this, 1000)
        }
    }

    private var flag = 0//为 0 时表示本次播放尚未上报

    private fun clickVideolike() {
        Log.d("VideoPlayerFragment", "videoCode:" + videoData.code)
        val map: HashMap<String, Any> = HashMap()
        map["videoCode"] = videoData.code
        map["type"] = 1
        val json = Gson().toJson(map)
        // The empty observer is tied to the fragment's lifecycle and discards the result.
        viewModel.postVideolike(json).observe(this) {

        }
    }

    /**
     * videoDwellSecond counts the seconds on screen since onResume, while videoPlaySecond is the
     * last played second reported by the progress listener.
     */
    private fun clickSaveMemVideoLog(videoPlaySecond: Long) {
        val map: HashMap<String, Any> = HashMap()
        map["videoCode"] = videoData.code
        map["videoStartPlayTime"] = videoStartPlayTime
        map["videoDwellSecond"] = videoDwellSecond //短片停留时长
        map["videoPlaySecond"] = videoPlaySecond //至多少秒
        val json = Gson().toJson(map)
        viewModel.postSaveMemVideoLog(json).observe(this) {
        }
    }
}
