/*
 * Tests the short video area: the category tabs, the paged feed, the single video player and the
 * liked-videos grid. Each fragment is attached to a logged-in activity through HomeAreaRun.show
 * and found again with HomeAreaRun.fragment. Playback runs on Robolectric's ShadowMediaPlayer,
 * which is given media info before every test. Side effects on the server, such as likes and watch
 * logs, are checked in the test database.
 */
package com.valretro.xiaochong.cyb.shortvideo

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.Lifecycle
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.home.HomeAreaRun
import com.valretro.xiaochong.cyb.home.HomeAreaRun.fragment
import com.valretro.xiaochong.cyb.home.HomeAreaRun.rows
import com.valretro.xiaochong.cyb.home.HomeAreaRun.show
import com.valretro.xiaochong.cyb.shortvideo.bean.VideoData
import com.valretro.xiaochong.cyb.shortvideo.videofragment.VideoPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ShortVideoTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            AppRun.apiRoot()
        }
    }

    @Before
    fun media() {
        // Gives every data source a 35000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(35000, 0) }
    }

    private fun login(phone: String) = AppRun.loginBySms(phone) as FragmentActivity
    /**
     * Reads the category argument of the feed fragment currently attached to the activity.
     */
    private fun category(activity: FragmentActivity) = fragment(activity, VideoPlayFragment::class.java).requireArguments().getInt("category")

    @Test
    fun categoryTabsOpenTheirFeeds() {
        val main = login("13800000001")
        val tabs = show(main, ShortVideoFragment()).requireView()
        // The ethic tab starts selected as category 1 with white text. Tapping the interest tab
        // swaps in a feed with category 3 and moves the underline to it.
        assertEquals(1, category(main))
        assertEquals(HiRes.getColor(R.color.white), tabs.findViewById<TextView>(R.id.txt_ethic).currentTextColor)
        tabs.findViewById<View>(R.id.ll_interest).performClick()
        AppRun.idleFor(10)
        assertEquals(3, category(main))
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.view_interest).visibility)
        assertEquals(View.GONE, tabs.findViewById<View>(R.id.view_ethic).visibility)
        // The player pages have an ll_like too: the tab is the parent of txt_like.
        (tabs.findViewById<View>(R.id.txt_like).parent as View).performClick()
        AppRun.idleFor(10)
        // The like tab is checked only by looking up its fragment.
        fragment(main, VideoLikeFragment::class.java)
    }

    @Test
    fun feedLoadsMoreAtTheLastVideoWithoutJumpingBack() {
        // The category 2 feed's first page holds 3 videos.
        val feed = show(login(HomeAreaRun.freshUser()), VideoPlayFragment().apply { arguments = bundleOf("category" to 2) })
        val pager = feed.requireView().findViewById<ViewPager2>(R.id.view_pager2)
        AppRun.waitUntil { pager.adapter?.itemCount == 3 }
        // Jumping to the last item loads the next page, so the count grows to 6 while the pager
        // stays on item 2. A refresh goes back to a single page of 3 and to item 0.
        pager.setCurrentItem(2, false)
        AppRun.waitUntil { pager.adapter?.itemCount == 6 }
        AppRun.idleFor(50)
        assertEquals(2, pager.currentItem)
        feed.onRefresh(feed.requireView().findViewById(R.id.refresh_layout))
        AppRun.waitUntil { pager.adapter?.itemCount == 3 }
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun playerLikesFollowsTheStoredMuteAndSendsTheWatchLog() {
        val main = login(HomeAreaRun.freshUser())
        val user = HomeAreaRun.user()
        // fileAllTime 35 is the shadow's 35000 ms expressed in seconds.
        val video = VideoData().apply {
            code = "V101"; content = "伦理短视频第1集"; fileUrl = UrlCons.ROOT + "/static/V101.mp4"; fileAllTime = 35
        }
        // The stored flag is set to false here. The screen then shows the player muted, and one
        // tap on volume unmutes it and the flag reads true.
        SPUtil.putBoolean("VideoPlayerFragmentSetNeedMute", false)
        GSYVideoManager.instance().setNeedMute(false)
        val player = show(main, VideoPlayerFragment().apply { arguments = bundleOf("VideoData" to video) })
        val v = player.requireView()
        assertEquals("伦理短视频第1集", v.findViewById<TextView>(R.id.txt_title).text)
        val playerView = v.findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        AppRun.waitUntil { playerView.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING }
        assertEquals(R.drawable.ico_not_like, shadowOf(v.findViewById<android.widget.ImageView>(R.id.img_like).drawable).createdFromResId)
        // Muted in an earlier run: the icon says muted, and so does the player.
        assertEquals("取消", v.findViewById<TextView>(R.id.txt_volume).text)
        assertTrue(GSYVideoManager.instance().player.isNeedMute)
        v.findViewById<View>(R.id.ll_volume).performClick()
        assertEquals("静音", v.findViewById<TextView>(R.id.txt_volume).text)
        assertFalse(GSYVideoManager.instance().player.isNeedMute)
        assertTrue(SPUtil.getBoolean("VideoPlayerFragmentSetNeedMute"))

        // A like adds this user's row to videoLikes and turns the icon red. A second tap after the
        // idle removes the row and restores the plain icon.
        v.findViewById<View>(R.id.ll_like).performClick()
        AppRun.waitUntil { HomeAreaRun.row("videoLikes") { it.get("userCode").asString == user } != null }
        assertEquals(R.drawable.ico_like_red, shadowOf(v.findViewById<android.widget.ImageView>(R.id.img_like).drawable).createdFromResId)
        AppRun.idleFor(1600)
        v.findViewById<View>(R.id.ll_like).performClick()
        AppRun.waitUntil { HomeAreaRun.row("videoLikes") { it.get("userCode").asString == user } == null }
        assertEquals(R.drawable.ico_not_like, shadowOf(v.findViewById<android.widget.ImageView>(R.id.img_like).drawable).createdFromResId)

        // Capping the fragment at STARTED moves it out of the resumed state, and playback is
        // paused. Removing it afterwards produces a watch log for video V101.
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(player, Lifecycle.State.STARTED).commitNow()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, playerView.currentState)
        main.supportFragmentManager.beginTransaction().remove(player).commitNow()
        AppRun.waitUntil { HomeAreaRun.row("videoLogs") { it.get("userCode").asString == user } != null }
        assertEquals("V101", HomeAreaRun.row("videoLogs") { it.get("userCode").asString == user }!!.get("videoCode").asString)
    }

    @Test
    fun likedGridOpensThePlayerAtTheTappedVideo() {
        val main = login(HomeAreaRun.freshUser())
        val user = HomeAreaRun.user()
        // Writes two likes straight into the server database under its lock, each with a different
        // created time. The grid then lists both.
        synchronized(AppRun.server!!) {
            listOf("V102" to "2026-12-01 10:00:00", "V301" to "2026-12-02 10:00:00").forEach { (code, time) ->
                AppRun.server!!.db().getAsJsonArray("videoLikes").add(com.google.gson.JsonObject().apply {
                    addProperty("code", "VL$user$code"); addProperty("userCode", user)
                    addProperty("videoCode", code); addProperty("createdTime", time)
                })
            }
        }
        val likes = show(main, VideoLikeFragment()).requireView()
        val grid = likes.findViewById<RecyclerView>(R.id.rcv_imageall_list)
        AppRun.waitUntil { grid.adapter?.itemCount == 2 }
        assertEquals(View.GONE, likes.findViewById<View>(R.id.empty_view).visibility)
        AppRun.clearStarted()
        // Tapping the second cell launches the like player with both videos, and the pager is on
        // index 1, the tapped video.
        rows(grid)[1].findViewById<View>(R.id.ll_appclick).performClick()
        val open = AppRun.launchNextStarted() as VideoPlayLikeActivity
        val pager = open.findViewById<ViewPager2>(R.id.view_pager2)
        AppRun.idleFor(50)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
    }
}
