/*
 * Plays a course's trial video in a full-size window, using the node passed as the "childNodes"
 * extra for the title and the video link. startload fills the window, reads the node, then sets up
 * the player and the back button. The fullscreen button switches the player to a full window in
 * landscape, and a second later it copies learnDuration onto that window's player. Pause and
 * resume are forwarded to the same player, which is released both on going back and in onDestroy.
 */
package com.valretro.xiaochong.cyb.application.studysection

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.player.StudyGsyVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 课程试看界面
 **/
class CourseTrySeeActivity : BaseActivity(){
    override fun getResource(): Int = R.layout.activity_course_trysee

    private lateinit var childNodes : ChildNodes

    override fun startload(savedInstanceState: Bundle?) {
        // Stretches the window to match its parent in both directions, and reassigns the
        // attributes so that the change takes effect.
        window.attributes= window.attributes.apply {
            width= FrameLayout.LayoutParams.MATCH_PARENT
            height=FrameLayout.LayoutParams.MATCH_PARENT
        }
        // Must run before viewInit, which reads the node's name and url. The cast fails if the
        // extra is absent or is of another type.
        childNodes=intent.getSerializableExtra("childNodes") as ChildNodes
        viewInit()
        onClick()
    }
    private fun onClick(){
        findViewById<ImageView>(R.id.img_goback).onClick{
            findViewById<StudyGsyVideoPlayer>(R.id.study_player).onVideoPause()
            findViewById<StudyGsyVideoPlayer>(R.id.study_player).release()
            finish()
        }
    }

    private fun viewInit(){
        findViewById<TextView>(R.id.txt_course_title).text= childNodes.name.toString()

        // Passes true for the player's cache flag and an empty title.
        findViewById<StudyGsyVideoPlayer>(R.id.study_player).setUp(childNodes.url,true,"")//播放链接

        // -1 is set before playback starts, and it is the value later copied to the fullscreen
        // player.
        findViewById<StudyGsyVideoPlayer>(R.id.study_player).learnDuration=-1L
        findViewById<StudyGsyVideoPlayer>(R.id.study_player).startPlayLogic()

        val fullscrBtn=findViewById<StudyGsyVideoPlayer>(R.id.study_player).getFullscreenButton()
        fullscrBtn.setOnClickListener {
            findViewById<StudyGsyVideoPlayer>(R.id.study_player).startWindowFullscreen(this,false,true)

            // Forces landscape right after the switch so the full window lies on the wider side.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The full-window player is only available after the switch, so sync it a bit later
            fullscrBtn.postDelayed({
               // Null when the full window was left, or the screen closed, within that second.
               val player=findViewById<StudyGsyVideoPlayer>(R.id.study_player).getFullWindowPlayer() as? StudyGsyVideoPlayer ?: return@postDelayed
                player.learnDuration=findViewById<StudyGsyVideoPlayer>(R.id.study_player).learnDuration
                player.setIsTouchWigetFull(false)
            },1000)
        }

    }


    override fun setStatusBar() { }

    override fun onPause() {
        super.onPause()
        findViewById<StudyGsyVideoPlayer>(R.id.study_player).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<StudyGsyVideoPlayer>(R.id.study_player).onVideoResume()
    }
    override fun onDestroy() {

        // Runs the same pause and release as the back button, then releases every GSY player, so
        // leaving by any route stops playback.
        findViewById<StudyGsyVideoPlayer>(R.id.study_player).onVideoPause()

        findViewById<StudyGsyVideoPlayer>(R.id.study_player).release()

        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }
}
