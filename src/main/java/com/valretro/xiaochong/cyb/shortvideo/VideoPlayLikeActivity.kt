/*
 * Shows a vertically swiped pager of videos passed in through the intent, opening on the chosen
 * index. Each page plays through the shared GSYVideoManager, which is paused with the activity and
 * fully released on destroy.
 */
package com.valretro.xiaochong.cyb.shortvideo

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.shortvideo.adapter.VideoPagerAdapter
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_like_videoplay.*

class VideoPlayLikeActivity : BaseActivity(){
    private lateinit var videoUris :ArrayList<VideoData>
    private var position :Int=0
    override fun getResource(): Int = R.layout.activity_like_videoplay
    override fun startload(savedInstanceState: Bundle?) {

        // The caller must put a serializable list under this key; if it is absent, the cast of
        // null throws.
        videoUris = intent.getSerializableExtra("videoList") as ArrayList<VideoData>
        // Without this extra the pager starts at the first video.
        position = intent.getIntExtra("position", 0)

        val videoPagerAdapter = VideoPagerAdapter(this,videoUris)
        view_pager2.adapter = videoPagerAdapter
        view_pager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Jump to the selected video once the pager has been laid out
        view_pager2.post(Runnable {
            // False jumps straight to the page without a scroll animation.
            view_pager2.setCurrentItem(position, false)
            view_pager2.requestLayout()
        })

        img_goback.onClick {
            finish()
        }


    }


    override fun onPause() {
        super.onPause()
        // Stops the current video when the screen leaves the foreground.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()

    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .statusBarDarkFont(false)
            .init()
    }
}
