/*
 * Tests the course area under Robolectric against the server AppRun holds, which is reset before
 * each test, with a token and a shop code set directly instead of through a login. Small helpers
 * build the main or details screen, find the fragment in a container, and scroll a list row into
 * view before reading it. The tests cover the tabs, zone and course paging, search, the details
 * states, lesson lists, the two video players (seek limits, full screen, rotation, the play record
 * sent on close), and the learner's records, statistics and collections. Several tests tap twice
 * in a row and then check that the late answer of the first request does not replace the rows of
 * the second.
 */
package com.valretro.xiaochong.cyb.application

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.CourseDetailsActivity
import com.valretro.xiaochong.cyb.application.studysection.CoursePlayerActivity
import com.valretro.xiaochong.cyb.application.studysection.CourseTrySeeActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySearchActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySectionMainActivity
import com.valretro.xiaochong.cyb.application.studysection.bean.ChildNodes
import com.valretro.xiaochong.cyb.application.studysection.fragment.CollectingCourseFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.CourseContentFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.CourseDescriptionFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.LearningRecordFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.LearningStatisticsFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.LecturerInformationFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.StudyHomeFragment
import com.valretro.xiaochong.cyb.application.studysection.fragment.StudyMyinfoFragment
import com.valretro.xiaochong.cyb.application.studysection.player.StudyGsyVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** 学习园地 (issue 8) against the API stand-in, as 张一 (U001, shop S001). */
@RunWith(RobolectricTestRunner::class)
class StudySectionTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            // Runs once for the class, before any test builds an activity.
            AppRun.apiRoot()
        }
    }

    @Before
    fun asU001() {
        // Resets the database, then sets the token and shop code the screens read, and clears the
        // started intents so that `started()` only sees intents from this test.
        AppRun.server?.reset()
        UrlCons.token = "seed-token-u001"
        SPUtil.putString("shopCode", "S001")
        AppRun.clearStarted()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun main() = Robolectric.buildActivity(StudySectionMainActivity::class.java).setup().get()

    private fun details(code: String) = Robolectric.buildActivity(CourseDetailsActivity::class.java,
        Intent(app, CourseDetailsActivity::class.java).putExtra("courseCode", code)).setup().get()

    /**
     * The fragment currently held by the given container, or null when there is none.
     */
    private fun shown(a: FragmentActivity, container: Int): Fragment? = a.supportFragmentManager.findFragmentById(container)

    private fun list(root: View, id: Int) = root.findViewById<RecyclerView>(id)

    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    /** Row i of a list, scrolled into view. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Scrolls first and idles 50 ms so the row is laid out and bound. The `!!` fails the test
        // if position i still has no holder.
        rv.scrollToPosition(i)
        AppRun.idleFor(50)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * The last intent AppRun saw started; the `!!` fails the test if there is none.
     */
    private fun started(): Intent = AppRun.peekStarted()!!

    /**
     * Opens a new main screen, switches it to the "me" tab, and returns the fragment that tab
     * shows.
     */
    private fun myinfo(): StudyMyinfoFragment {
        val main = main()
        main.findViewById<View>(R.id.ll_me).performClick()
        AppRun.idleFor(50)
        return shown(main, R.id.study_main_framelayout) as StudyMyinfoFragment
    }

    @Test
    fun mainSwitchesBetweenHomeAndMe() {
        val main = main()
        assertTrue(shown(main, R.id.study_main_framelayout) is StudyHomeFragment)
        // The home tab label is black while selected and turns to the `homenocheck` colour once
        // "me" is chosen; the "me" icon switches to its clicked drawable.
        assertEquals(ContextCompat.getColor(main, R.color.black), main.findViewById<TextView>(R.id.txt_home).currentTextColor)
        main.findViewById<View>(R.id.ll_me).performClick()
        AppRun.idleFor(50)
        assertTrue(shown(main, R.id.study_main_framelayout) is StudyMyinfoFragment)
        assertEquals(ContextCompat.getColor(main, R.color.homenocheck), main.findViewById<TextView>(R.id.txt_home).currentTextColor)
        assertEquals(R.drawable.study_center_click, shadowOf(main.findViewById<android.widget.ImageView>(R.id.img_me).drawable).createdFromResId)
    }

    @Test
    fun homePicksTheFirstZoneAndPagesTheCoursesOfAZone() {
        val main = main()
        val home = shown(main, R.id.study_main_framelayout) as StudyHomeFragment
        val zones = list(home.requireView(), R.id.rv_study_home_title)
        val courses = list(home.requireView(), R.id.rv_study_home_details)
        // Three zones load. The first is then chosen by itself, with its label bold, its marker
        // shown and its 2 courses listed.
        AppRun.waitUntil { count(zones) == 3 }
        AppRun.idleFor(800)
        // 护理专区 is chosen: bold, marked, and its two courses listed.
        AppRun.waitUntil { count(courses) == 2 }
        assertEquals(Typeface.DEFAULT_BOLD, row(zones, 0).findViewById<TextView>(R.id.txt_title_item).typeface)
        assertEquals(View.VISIBLE, row(zones, 0).findViewById<View>(R.id.img_ico).visibility)

        // 管理专区 has 13 courses: 10, then 3 more, then no further request.
        row(zones, 2).performClick()
        // This zone has 13 courses: the first page holds 10, one load-more adds 3, and a second
        // load-more leaves 13.
        AppRun.waitUntil { count(courses) == 10 }
        val refresh = home.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        home.onLoadMore(refresh)
        AppRun.waitUntil { count(courses) == 13 }
        home.onLoadMore(refresh)
        // Waits out 300 ms so that any late answer to the second load-more would have arrived
        // before the count is checked.
        AppRun.settle(300)
        assertEquals(13, count(courses))
        // A refresh reloads page 1 of the same zone, so 13 falls back to 10.
        home.onRefresh(refresh)
        AppRun.waitUntil { count(courses) == 10 }
        // Zone 0's marker is hidden while zone 2 is chosen.
        assertEquals(View.GONE, row(zones, 0).findViewById<View>(R.id.img_ico).visibility)

        assertEquals("门店管理实务", text(row(courses, 0), R.id.txt_course_title))
        row(courses, 0).performClick()
        assertEquals(CourseDetailsActivity::class.java.name, started().component!!.className)
        // The first course of that zone opens the details screen with its code.
        assertEquals("C004", started().getStringExtra("courseCode"))

        // A zone without courses shows the empty view.
        synchronized(AppRun.server!!) {
            // Removes Z02 from every course's zone list, which leaves the zone in row 1 without
            // courses.
            AppRun.server!!.db().getAsJsonArray("courses").forEach { (it as JsonObject).getAsJsonArray("zones").remove(JsonPrimitive("Z02")) }
        }
        row(zones, 1).performClick()
        AppRun.waitUntil { home.requireView().findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }

        // 管理专区, then 护理专区 before the first has answered: only 护理专区's two courses.
        AppRun.idleFor(1600)
        // Both rows are taken before tapping, so the two taps follow each other with no idle
        // between them.
        val manage = row(zones, 2)
        val care = row(zones, 0)
        manage.performClick()
        care.performClick()
        // The first request's answer (10 courses) must not replace the 2 rows of the zone tapped
        // last.
        AppRun.waitUntil { count(courses) == 2 }
        AppRun.settle(300)
        assertEquals(2, count(courses))
    }

    @Test
    fun searchFindsByNameAndShowsTheEmptyView() {
        val search = Robolectric.buildActivity(StudySearchActivity::class.java).setup().get()
        val courses = search.findViewById<RecyclerView>(R.id.rv_course_list)
        // Search with no query pages through all courses: 10 first, then 6 more for 16.
        AppRun.waitUntil { count(courses) == 10 }
        search.onLoadMore(search.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        AppRun.waitUntil { count(courses) == 16 }

        val field = search.findViewById<EditText>(R.id.ed_search)
        field.requestFocus()
        // The query is set between a focus gain and a focus loss, and the list then narrows to the
        // one course that matches.
        field.setText("急救")
        field.clearFocus()
        AppRun.waitUntil { count(courses) == 1 }
        assertEquals("宠物急救入门", text(row(courses, 0), R.id.txt_course_title))

        field.requestFocus()
        field.setText("没有这门课")
        field.clearFocus()
        AppRun.waitUntil { search.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        // A query with no match hides the list's refresh layout and shows the empty view.
        assertEquals(View.GONE, search.findViewById<View>(R.id.refresh_layout).visibility)
    }

    @Test
    fun detailsShowsTheCourseCollectsAndJoins() {
        val d = details("C001")
        AppRun.waitUntil { text(d.window.decorView, R.id.txt_course_title) == "犬猫常见病护理" }
        val root = d.window.decorView
        // The details screen shows the total length, the collected state, the join button, the
        // free price and the audition tag.
        assertEquals("总时长:8分20秒", text(root, R.id.txt_title_item))
        assertEquals("已收藏", text(root, R.id.txt_course_collect))
        assertEquals("加入学习", text(root, R.id.txt_xuexi))
        assertEquals("免费", text(root, R.id.txt_isfree))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.txt_audition).visibility)

        root.findViewById<View>(R.id.ll_collect).performClick()
        // Tapping collect on a collected course turns it back to the uncollected label once the
        // server answers.
        AppRun.waitUntil { text(root, R.id.txt_course_collect) == "收藏" }
        root.findViewById<View>(R.id.ll_xuexi).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        // For this free course, joining opens the player with its code.
        assertEquals(CoursePlayerActivity::class.java.name, started().component!!.className)
        assertEquals("C001", started().getStringExtra("courseCode"))

        // Joined but locked: no player.
        val locked = details("C005")
        AppRun.waitUntil { text(locked.window.decorView, R.id.txt_isfree) == "锁定" }
        // A course marked locked refuses to open the player and shows a toast.
        locked.findViewById<View>(R.id.ll_xuexi).performClick()
        assertEquals("已锁定！", ShadowToast.getTextOfLatestToast())

        // Paid, not unlocked: offline only.
        val offline = details("C003")
        AppRun.waitUntil { text(offline.window.decorView, R.id.txt_xuexi) == "线下咨询" }
        // A paid course that is not unlocked offers only offline contact.
        offline.findViewById<View>(R.id.ll_xuexi).performClick()
        assertEquals("请线下咨询平台！", ShadowToast.getTextOfLatestToast())

        val unknown = details("C999")
        // An unknown code gets an empty answer. The content tab then fails because the screen has
        // no course to show.
        AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "获取课程详情为空！" }
        unknown.findViewById<View>(R.id.ll_item_content).performClick()
        assertEquals("获取课程详情失败！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailsTabsShowDescriptionContentAndLecturer() {
        val d = details("C001")
        AppRun.waitUntil { shown(d, R.id.course_detail_framelayout) is CourseDescriptionFragment }
        val web = shown(d, R.id.course_detail_framelayout)!!.requireView().findViewById<WebView>(R.id.web_view)
        // The description tab loads the course's HTML through `loadDataWithBaseURL`, so its markup
        // reaches the WebView as it is.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<b>日常护理</b>"))

        d.findViewById<View>(R.id.ll_item_lecturer).performClick()
        AppRun.idleFor(50)
        assertTrue(shown(d, R.id.course_detail_framelayout) is LecturerInformationFragment)
        // Choosing the lecturer tab swaps the fragment and moves the tab marker from the
        // introduction to the lecturer.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.img_ico_lecturer).visibility)
        assertEquals(View.INVISIBLE, d.findViewById<View>(R.id.img_ico_introduce).visibility)
    }

    @Test
    fun contentListsLessonsAndOpensTheTrySee() {
        // One chapter: its lessons straight in the list.
        val one = details("C001")
        AppRun.waitUntil { text(one.window.decorView, R.id.txt_course_title) == "犬猫常见病护理" }
        one.findViewById<View>(R.id.ll_item_content).performClick()
        AppRun.idleFor(50)
        val lessons = list((shown(one, R.id.course_detail_framelayout) as CourseContentFragment).requireView(), R.id.rv_course_details)
        // A course with one chapter lists its 3 lessons directly. A video lesson shows its length
        // and a document lesson shows its page count.
        AppRun.waitUntil { count(lessons) == 3 }
        assertEquals("1.1体温测量", text(row(lessons, 0), R.id.txt_node_title))
        assertEquals("时长:5分0秒", text(row(lessons, 0), R.id.txt_node_duration))
        // Lesson 1 offers no try-see.
        assertEquals(View.GONE, row(lessons, 1).findViewById<View>(R.id.txt_start_trysee).visibility)
        assertEquals("页数:12页", text(row(lessons, 2), R.id.txt_node_duration))
        row(lessons, 0).findViewById<View>(R.id.txt_start_trysee).performClick()
        assertEquals(CourseTrySeeActivity::class.java.name, started().component!!.className)
        // Try-see passes the lesson itself as a Serializable ChildNodes.
        assertEquals("C001H1L1", (started().getSerializableExtra("childNodes") as ChildNodes).code)
        // The row of a free-1 lesson (icon shown), reused for the free-0 one: try-see, no icon.
        val reused = lessons.getChildViewHolder(row(lessons, 1))
        assertEquals(View.VISIBLE, reused.itemView.findViewById<View>(R.id.img_ico).visibility)
        // Binds lesson 1's holder, which shows the icon, to position 0. Bind must set both views
        // each time, or the icon carried over from the reused row would stay visible.
        lessons.adapter!!.bindViewHolder(reused, 0)
        assertEquals(View.VISIBLE, reused.itemView.findViewById<View>(R.id.txt_start_trysee).visibility)
        assertEquals(View.GONE, reused.itemView.findViewById<View>(R.id.img_ico).visibility)

        // Two chapters: folded until the header is tapped.
        val two = details("C002")
        AppRun.waitUntil { text(two.window.decorView, R.id.txt_course_title) == "宠物急救入门" }
        two.findViewById<View>(R.id.ll_item_content).performClick()
        AppRun.idleFor(50)
        val chapters = list(shown(two, R.id.course_detail_framelayout)!!.requireView(), R.id.rv_course_details)
        // With two chapters, each chapter is a row with its own nested lesson list, hidden until
        // its header is tapped.
        AppRun.waitUntil { count(chapters) == 2 }
        assertEquals("2.现场处理", text(row(chapters, 1), R.id.txt_chapter_title))
        val nodes = row(chapters, 1).findViewById<RecyclerView>(R.id.rv_nodes_list)
        assertEquals(View.GONE, nodes.visibility)
        row(chapters, 1).findViewById<View>(R.id.ll_item).performClick()
        assertEquals(View.VISIBLE, nodes.visibility)
        assertEquals(2, count(nodes))
    }

    /**
     * Builds a ChildNodes for the player screens. Only the lesson code and the media URL vary;
     * every other value passed in is fixed.
     */
    private fun lesson(code: String, url: String) = ChildNodes(60, "H1", code, "C001", "1分0秒", 0, 0, "0", "已学0%", 0,
        "体温测量", "0", 1, "视频", "R", 1, url)

    /** The screen turns as the player asked: the activity must stay the same one. */
    private fun turnToLandscape(controller: ActivityController<out FragmentActivity>) {
        // ActivityController.configurationChange recreates the activity unless the activity
        // handles the change itself, so the same instance after the turn shows that the screen
        // keeps its player.
        val before = controller.get()
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertSame(before, controller.get())
    }

    @Test
    fun trySeePlaysFreelyAndGoesFullScreen() {
        // Each media file reports a length of 60,000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        val intent = Intent(app, CourseTrySeeActivity::class.java).putExtra("childNodes", lesson("C001H1L1", "${AppRun.apiRoot()}/static/C001H1L1.mp4"))
        val controller = Robolectric.buildActivity(CourseTrySeeActivity::class.java, intent).setup()
        val see = controller.get()
        assertEquals("体温测量", see.findViewById<TextView>(R.id.txt_course_title).text.toString())
        val player = see.findViewById<StudyGsyVideoPlayer>(R.id.study_player)
        // A learnDuration of -1 here means no seek limit applies, so the seek to 50 s is kept.
        assertEquals(-1L, player.learnDuration)
        AppRun.idleFor(2000)
        player.seekTo(50000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.gsyVideoManager.player.currentPosition >= 50000)

        // Into the full window and straight back out: the sync a second later finds none.
        player.fullscreenButton.performClick()
        (player.fullWindowPlayer as StandardGSYVideoPlayer).fullscreenButton.performClick()
        // One second after leaving full screen, no full-window player is left.
        AppRun.idleFor(1000)
        assertEquals(null, player.fullWindowPlayer)

        player.fullscreenButton.performClick()
        // Entering full screen asks for landscape, and the full-window player keeps the -1 limit.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, see.requestedOrientation)
        AppRun.idleFor(1000)
        assertEquals(-1L, (player.fullWindowPlayer as StudyGsyVideoPlayer).learnDuration)
        turnToLandscape(controller)
        val full = player.fullWindowPlayer as StudyGsyVideoPlayer
        // After the turn, the full-window player is still playing from at least 50 s.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, full.currentState)
        assertTrue(full.gsyVideoManager.player.currentPosition >= 50000)
        see.findViewById<View>(R.id.img_goback).performClick()
        assertTrue(see.isFinishing)
    }

    @Test
    fun playerResumesLimitsSeekingAndSendsThePlayRecord() {
        // 张一 has played 休克的识别 (600 s) to 300 s.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        // Each media file reports a length of 600,000 ms.
        val controller = Robolectric.buildActivity(CoursePlayerActivity::class.java,
            Intent(app, CoursePlayerActivity::class.java).putExtra("courseCode", "C002")).setup()
        val p = controller.get()
        val chapters = p.findViewById<RecyclerView>(R.id.rv_course_details)
        AppRun.waitUntil { count(chapters) == 2 }
        assertEquals("宠物急救入门", p.findViewById<TextView>(R.id.txt_course_title).text.toString())
        row(chapters, 0).findViewById<View>(R.id.ll_item).performClick()
        val lessons = row(chapters, 0).findViewById<RecyclerView>(R.id.rv_nodes_list)
        val first = row(lessons, 0)
        // 300 s of 600 s played shows as 50%.
        assertEquals("已学50%", text(first, R.id.txt_node_learnprogressdesc))
        first.findViewById<View>(R.id.ll_item).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上次播放到"))
        val player = p.findViewById<StudyGsyVideoPlayer>(R.id.ivPlayer)
        // The limit is set to the position reached so far, 300,000 ms, and the resume toast starts
        // with the last play position.
        assertEquals(300000L, player.learnDuration)

        AppRun.idleFor(3000)
        // No seeking past the point reached so far.
        player.seekTo(500000)
        shadowOf(Looper.getMainLooper()).idle()
        val at = player.gsyVideoManager.player.currentPosition
        // A seek to 500 s must land between 300 s and the limit, which may have grown with the 3 s
        // played.
        assertTrue(at in 300000..player.learnDuration)

        player.fullscreenButton.performClick()
        AppRun.idleFor(1000)
        turnToLandscape(controller)
        val full = player.fullWindowPlayer as StudyGsyVideoPlayer
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, full.currentState)
        // After the turn, full-window play keeps at least the position reached before it.
        assertTrue(full.gsyVideoManager.player.currentPosition >= at)

        // 10 s in the background, then 2 s more of play: about 5 s played in all.
        controller.pause()
        // Play counted: 3 s, then 1 s in full screen, then 2 s after resume, about 6 in all. The
        // 10 s while paused must not count, which would give about 16, so 3..6 is accepted.
        AppRun.idleFor(10000)
        controller.resume()
        AppRun.idleFor(2000)
        controller.pause().stop().destroy()
        var sent: JsonObject? = null
        // Waits for a play record for this lesson with a location past 300, which is sent after
        // the activity is destroyed.
        AppRun.waitUntil {
            synchronized(AppRun.server!!) {
                sent = AppRun.server!!.db().getAsJsonArray("playRecords").map { it as JsonObject }
                    .firstOrNull { it.get("lessonCode").asString == "C002H1L1" && it.get("playLocation").asInt > 300 }
            }
            sent != null
        }
        assertTrue("duration " + sent!!.get("duration"), sent!!.get("duration").asInt in 3..6)
    }

    @Test
    fun playerOpensADocumentLessonOutside() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        val p = Robolectric.buildActivity(CoursePlayerActivity::class.java,
            Intent(app, CoursePlayerActivity::class.java).putExtra("courseCode", "C002")).setup().get()
        val chapters = p.findViewById<RecyclerView>(R.id.rv_course_details)
        AppRun.waitUntil { count(chapters) == 2 }
        row(chapters, 1).findViewById<View>(R.id.ll_item).performClick()
        AppRun.clearStarted()
        // In chapter 2, lesson 2 is a document: it opens outside the app through an ACTION_VIEW
        // intent on its PDF URL.
        row(row(chapters, 1).findViewById(R.id.rv_nodes_list), 1).findViewById<View>(R.id.ll_item).performClick()
        assertEquals(Intent.ACTION_VIEW, started().action)
        assertTrue(started().dataString!!.endsWith("/static/C002H2L2.pdf"))
        // The unfolded chapter's row, reused for the folded first chapter, shows it folded.
        val reused = chapters.findViewHolderForAdapterPosition(1)!!
        // Binds the unfolded chapter's holder to position 0. Bind must hide the nested list again,
        // or the unfolded state would carry over.
        chapters.adapter!!.bindViewHolder(reused, 0)
        assertEquals(View.GONE, reused.itemView.findViewById<View>(R.id.rv_nodes_list).visibility)
    }

    @Test
    fun myinfoShowsTheLearnerAndSwitchesTabs() {
        val me = myinfo()
        val root = me.requireView()
        AppRun.waitUntil { text(root, R.id.tv_nick_name) == "张一" }
        // The rank and joined-days texts are checked only for their pattern, since their numbers
        // are computed by the server.
        assertTrue(text(root, R.id.tv_rank_num).matches(Regex("本周第\\d+名")))
        assertTrue(text(root, R.id.tv_rank_des).matches(Regex("已加入\\d+天")))
        // The record tab is the one shown first, and the collect tab swaps it in place.
        assertTrue(me.childFragmentManager.findFragmentById(R.id.course_learn_framelayout) is LearningRecordFragment)
        root.findViewById<View>(R.id.ll_item_collect).performClick()
        AppRun.idleFor(50)
        assertTrue(me.childFragmentManager.findFragmentById(R.id.course_learn_framelayout) is CollectingCourseFragment)
    }

    @Test
    fun learningRecordFiltersByStatus() {
        val me = myinfo()
        val record = me.childFragmentManager.findFragmentById(R.id.course_learn_framelayout) as LearningRecordFragment
        val root = record.requireView()
        val rows = list(root, R.id.rv_learning_record)
        // The default filter lists 2 courses, the first at 12%.
        AppRun.waitUntil { count(rows) == 2 }
        assertEquals("宠物急救入门", text(row(rows, 0), R.id.txt_course_title))
        assertEquals("12%", text(row(rows, 0), R.id.txt_progress))

        root.findViewById<View>(R.id.txt_complete).performClick()
        AppRun.waitUntil { root.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        // The completed filter has no rows, so the list hides and the empty view shows.
        assertEquals(View.GONE, rows.visibility)
        // 全部, then 在学 before 全部 has answered: only the learning rows.
        root.findViewById<View>(R.id.txt_all).performClick()
        root.findViewById<View>(R.id.txt_learning).performClick()
        // The list must keep the learning rows of the last tap and not be replaced by the late
        // answer for the first one.
        AppRun.waitUntil { count(rows) == 2 }
        AppRun.settle(300)
        assertEquals(2, count(rows))
        row(rows, 0).performClick()
        // A record row opens its course with the course code.
        assertEquals("C002", started().getStringExtra("courseCode"))
    }

    @Test
    fun statisticsShowPointsOnlyWithAShop() {
        val me = myinfo()
        me.requireView().findViewById<View>(R.id.ll_item_statistics).performClick()
        AppRun.idleFor(50)
        val root = (me.childFragmentManager.findFragmentById(R.id.course_learn_framelayout) as LearningStatisticsFragment).requireView()
        // The statistics show 5 for total duration and 1 lesson, with a points block of 0 while a
        // shop code is set.
        AppRun.waitUntil { text(root, R.id.txt_totalLearnDuration) == "5" }
        assertEquals("1", text(root, R.id.txt_learnLessonCount))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_jf).visibility)
        assertEquals("0", text(root, R.id.txt_integralCount))

        // With an empty shop code, a freshly opened "me" tab hides the points block.
        SPUtil.putString("shopCode", "")
        val again = myinfo()
        again.requireView().findViewById<View>(R.id.ll_item_statistics).performClick()
        AppRun.idleFor(50)
        val root2 = again.childFragmentManager.findFragmentById(R.id.course_learn_framelayout)!!.requireView()
        AppRun.waitUntil { text(root2, R.id.txt_totalLearnDuration) == "5" }
        assertEquals(View.GONE, root2.findViewById<View>(R.id.ll_jf).visibility)
    }

    @Test
    fun collectsArePagedAndReloadFromPageOneOnResume() {
        // 12 collected courses: 10 on page 1.
        synchronized(AppRun.server!!) {
            // Appends eleven collects, C006 to C016. With the one already present this gives 12:
            // 10 on page 1 and 2 after load-more.
            val collects = AppRun.server!!.db().getAsJsonArray("collects")
            for (n in 6..16) collects.add(JsonObject().apply {
                addProperty("userCode", "U001")
                addProperty("courseCode", "C%03d".format(n))
                addProperty("createdTime", "2026-12-03 09:%02d:00".format(n))
            })
        }
        val controller = Robolectric.buildActivity(StudySectionMainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.ll_me).performClick()
        AppRun.idleFor(50)
        val me = shown(controller.get(), R.id.study_main_framelayout) as StudyMyinfoFragment
        me.requireView().findViewById<View>(R.id.ll_item_collect).performClick()
        AppRun.idleFor(50)
        val collecting = me.childFragmentManager.findFragmentById(R.id.course_learn_framelayout) as CollectingCourseFragment
        val rows = list(collecting.requireView(), R.id.rv_collecting_course)
        AppRun.waitUntil { count(rows) == 10 }
        assertEquals("管理微课11", text(row(rows, 0), R.id.txt_course_title))
        collecting.onLoadMore(collecting.requireView().findViewById(R.id.refresh_layout))
        AppRun.waitUntil { count(rows) == 12 }

        // Back from a course: page 1 again, not page 2 alone.
        controller.pause().resume()
        AppRun.waitUntil { count(list(collecting.requireView(), R.id.rv_collecting_course)) == 10 }
        // Waits out 300 ms to show that no second page is appended afterwards.
        AppRun.settle(300)
        assertEquals(10, count(list(collecting.requireView(), R.id.rv_collecting_course)))
    }
}
