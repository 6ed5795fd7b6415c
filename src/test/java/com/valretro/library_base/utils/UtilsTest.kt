/*
 * Unit tests for the library's helpers: date text, decimal rounding, the data bus, activity
 * tracking, image loading, list grouping, resources and the main-thread handler. Most tests
 * compare returned values with fixed strings. The lifecycle tests move Robolectric activity
 * controllers through pause, stop and destroy, then check what the helper still holds.
 * Asynchronous work is checked by pumping the main looper, either once or through waitFor, which
 * keeps polling until a condition holds or time runs out.
 */
package com.valretro.library_base.utils

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.valretro.library_base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    @Test
    fun dateUtilFormatsComparesAndSteps() {
        // 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1 小时 2 分钟 5 秒", DateUtil.convertTimeStampToString(3_725_000))
        // The 999 ms remainder is dropped rather than rounded up to a minute.
        assertEquals("59 秒", DateUtil.convertTimeStampToString(59_999))
        assertEquals("08:30", DateUtil.dateTimeToString("2024-03-05 08:30:15"))
        // A date with no time part gives midnight, not an error.
        assertEquals("00:00", DateUtil.dateTimeToString("2024-03-05"))
        // The result is true for equal dates and false when the first date is one day after the
        // second.
        assertTrue(DateUtil.compare("2024-03-05", "2024-03-05"))
        assertFalse(DateUtil.compare("2024-03-06", "2024-03-05"))
        // Expects today minus 1 year and 2 months, in LocalDate's ISO yyyy-MM-dd text.
        assertEquals(LocalDate.now().minusYears(1).minusMonths(2).toString(), DateUtil.getBirthday(1, 2, 0))
        // Dotted day.month.year text gives all zeros rather than an age.
        assertEquals(Triple(0, 0, 0), DateUtil.calculateAgeDifference("1.2.2020"))
        // Stepping past week 52 rolls over to the next year's week 01, with two digits; stepping
        // back restores the original text.
        val next = DateUtil.navigateToPreviousOrNextWeek("2024 第52周", true)
        assertEquals("2025 第01周", next)
        assertEquals("2024 第52周", DateUtil.navigateToPreviousOrNextWeek(next, false))
        // The week list holds one entry per day.
        assertEquals(7, DateUtil.navigateToPreviousOrNextWeekList(next, false).size)
        // a date without its time does not match, and is no date rather than now
        assertEquals(0L, getStringToDate("2024-03-05"))
    }

    @Test
    fun bigDecimalUtilRoundsHalfUpToTwoPlaces() {
        // 2.345 rounds half up to 2.35. Text with a trailing "元" is not a number and falls back to
        // "0.00".
        assertEquals("2.35", BigDecimalUtil.BigDecimals("2.345"))
        assertEquals("0.00", BigDecimalUtil.BigDecimals("12元"))
        // The double 2.675 lies just below 2.675 in binary. Getting 2.68 shows that rounding works
        // from its decimal text.
        assertEquals("2.68", BigDecimalUtil.doubleAsSting(2.675))
        assertEquals("0.00", BigDecimalUtil.doubleAsSting(null))
        // text a Double reads but a BigDecimal does not, and a division by zero
        for (text in listOf(" 2.5", "2.5f", "NaN", "Infinity")) assertEquals("0.00", BigDecimalUtil.BigDecimals(text))
        // Both infinities fall back to "0.00" in the same way as unreadable text.
        assertEquals("0.00", BigDecimalUtil.doubleAsSting(1.0 / 0))
        assertEquals("0.00", BigDecimalUtil.doubleAsSting(-1.0 / 0))
    }

    @Test
    fun hiDataBusKeepsDeliveringToTheScreenThatStays() {
        val gone = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val stays = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val got = mutableListOf<String>()
        val bus = HiDataBus.with<String>("bus_test")
        // Both activities observe the same key, and only the second one records what it receives.
        bus.observe(gone.get()) {}
        bus.observe(stays.get()) { got.add(it) }
        // Destroying the first activity must not stop delivery to the one that stays.
        gone.pause().stop().destroy()
        HiDataBus.with<String>("bus_test").setStickyData("after")
        // Only "after" arrives, so nothing was delivered when the observers registered.
        assertEquals(listOf("after"), got)
        // the last screen's end lets the entry go
        stays.pause().stop().destroy()
        // Once no observer is left, with() returns a new bus object for the same key.
        assertNotSame(bus, HiDataBus.with<String>("bus_test"))
    }

    @Test
    fun activityUtilLetsGoOfFinishedActivities() {
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ActivityUtil.addActivity(first)
        ActivityUtil.addActivity(second.get())
        // second is finishing and paused but not yet destroyed when first is added again.
        second.get().finish()
        second.pause()
        ActivityUtil.addActivity(first) // first resumes
        second.stop().destroy()
        // After its destroy, second is no longer tracked, and getActivity gives first.
        assertFalse(ActivityUtil.isExistActivity(second.get()))
        assertSame(first, ActivityUtil.getActivity())
    }

    @Test
    fun videoLoadLeftBehindDoesNotOverwriteTheNextPicture() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val png = File(activity.cacheDir, "p.png")
        // Writes a real 40×30 PNG so the loader has something it can decode.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val video = File(activity.cacheDir, "v.mp4")
        png.copyTo(video, true) // its first frame is read as the picture
        val img = ImageView(activity)
        activity.setContentView(img, ViewGroup.LayoutParams(80, 60))
        // Lets the content view attach and lay out at 80×60 before the first load.
        ShadowLooper.idleMainLooper()
        img.loadUrl(png.path)
        waitFor { img.drawable is BitmapDrawable }
        // The video request is started and then overtaken at once by a picture request.
        img.loadUrl(video.path)
        img.loadUrl(png.path) // from memory, at once
        // This wait is expected to run out. A LayerDrawable appearing would mean the older video
        // load replaced the newer picture.
        waitFor(1500) { img.drawable is LayerDrawable }
        assertTrue(img.drawable is BitmapDrawable)
    }

    private fun waitFor(ms: Long = 10000, done: () -> Boolean) {
        // waitFor returns quietly when time runs out, so callers assert the outcome afterwards.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            // Runs posted main-thread work, then sleeps 20 ms so that background decoding can make
            // progress.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun listDataUtilGroupsAndSorts() {
        data class Row(val day: String, val time: String)
        val a9 = Row("9", "a"); val b9 = Row("9", "b"); val a10 = Row("10", "a")
        val rows = listOf(b9, a10, a9)
        // Keys compare as text, so "9" ranks above "10" in descending order. Rows inside a group
        // are sorted by time, a before b.
        assertEquals(listOf(listOf(a9, b9), listOf(a10)), ListDataUtil.groupAndSortData(rows, { it.day }, { it.time }))
        // The ascending variant puts "10" before "9", and rows inside each group keep the a-then-b
        // order.
        assertEquals(listOf(listOf(a10), listOf(a9, b9)), ListDataUtil.groupAndSortDataNotDesc(rows, { it.day }, { it.time }))
        // The first comparator decides, and the second breaks ties. The a rows lead, and among
        // them "10" sorts before "9".
        assertEquals(listOf(a10, a9, b9), ListDataUtil.sortArray(rows, compareBy { it.time }, compareBy { it.day }))
        // Returns the same groups as groupAndSortData wrapped in one outer list.
        assertEquals(listOf(listOf(listOf(a9, b9), listOf(a10))), ListDataUtil.splitArrayInto3DDesc(rows, { it.day }, { it.time }))
    }

    @Test
    fun hiResReadsTheAppsResourcesWithoutAContext() {
        val app = RuntimeEnvironment.getApplication()
        // HiRes needs no context argument and must agree with a lookup through the application
        // context.
        assertEquals(ContextCompat.getColor(app, R.color.textColor), HiRes.getColor(R.color.textColor))
        assertTrue(HiRes.getBitmap(R.drawable.bcs_dog).width > 0)
    }

    @Test
    fun mainHandlerRunsFrontFirstLaterAfterTheDelayAndNotRemoved() {
        val ran = mutableListOf<String>()
        val removed = Runnable { ran.add("removed") }
        // Plain post runs in queue order, but the next call jumps ahead of it.
        MainHandler.post { ran.add("post") }
        MainHandler.sendAtFrontOfQueue { ran.add("front") }
        MainHandler.postDelay({ ran.add("late") }, 1000)
        MainHandler.postDelay(removed, 500)
        // The runnable is removed before the looper runs, so it never runs, even after its 500 ms
        // have passed.
        MainHandler.remove(removed)
        ShadowLooper.idleMainLooper()
        // A single idle runs only work that is due now. The 1000 ms task waits until the clock
        // moves forward.
        assertEquals(listOf("front", "post"), ran)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("front", "post", "late"), ran)
    }
}
