package com.valretro.library_base.utils

import android.app.Application
import androidx.core.content.ContextCompat
import com.valretro.library_base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    @Test
    fun dateUtilFormatsComparesAndSteps() {
        assertEquals("1 小时 2 分钟 5 秒", DateUtil.convertTimeStampToString2(3_725_000))
        assertEquals("59 秒", DateUtil.convertTimeStampToString2(59_999))
        assertEquals("08:30", DateUtil.dateTimeToString("2024-03-05 08:30:15"))
        assertEquals("00:00", DateUtil.dateTimeToString("2024-03-05"))
        assertTrue(DateUtil.compare("2024-03-05", "2024-03-05"))
        assertFalse(DateUtil.compare("2024-03-06", "2024-03-05"))
        assertEquals(LocalDate.now().minusYears(1).minusMonths(2).toString(), DateUtil.getBirthday(1, 2, 0))
        assertEquals(Triple(0, 0, 0), DateUtil.calculateAgeDifference("1.2.2020"))
        val next = DateUtil.navigateToPreviousOrNextWeek("2024 第52周", true)
        assertEquals("2025 第01周", next)
        assertEquals("2024 第52周", DateUtil.navigateToPreviousOrNextWeek(next, false))
        assertEquals(7, DateUtil.navigateToPreviousOrNextWeekList(next, false).size)
    }

    @Test
    fun bigDecimalUtilRoundsHalfUpToTwoPlaces() {
        assertEquals("2.35", BigDecimalUtil.BigDecimals("2.345"))
        assertEquals("0.00", BigDecimalUtil.BigDecimals("12元"))
        assertEquals("2.68", BigDecimalUtil.doubleAsSting(2.675))
        assertEquals("0.00", BigDecimalUtil.doubleAsSting(null))
    }

    @Test
    fun listDataUtilGroupsAndSorts() {
        data class Row(val day: String, val time: String)
        val a9 = Row("9", "a"); val b9 = Row("9", "b"); val a10 = Row("10", "a")
        val rows = listOf(b9, a10, a9)
        assertEquals(listOf(listOf(a9, b9), listOf(a10)), ListDataUtil.groupAndSortData(rows, { it.day }, { it.time }))
        assertEquals(listOf(listOf(a10), listOf(a9, b9)), ListDataUtil.groupAndSortDataNotDesc(rows, { it.day }, { it.time }))
        assertEquals(listOf(a10, a9, b9), ListDataUtil.sortArray(rows, compareBy { it.time }, compareBy { it.day }))
        assertEquals(listOf(listOf(listOf(a9, b9), listOf(a10))), ListDataUtil.splitArrayInto3DDesc(rows, { it.day }, { it.time }))
    }

    @Test
    fun hiResReadsTheAppsResourcesWithoutAContext() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(ContextCompat.getColor(app, R.color.textColor), HiRes.getColor(R.color.textColor))
        assertTrue(HiRes.getBitmap(R.drawable.bcs_dog).width > 0)
    }

    @Test
    fun mainHandlerRunsFrontFirstLaterAfterTheDelayAndNotRemoved() {
        val ran = mutableListOf<String>()
        val removed = Runnable { ran.add("removed") }
        MainHandler.post { ran.add("post") }
        MainHandler.sendAtFrontOfQueue { ran.add("front") }
        MainHandler.postDelay({ ran.add("late") }, 1000)
        MainHandler.postDelay(removed, 500)
        MainHandler.remove(removed)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("front", "post"), ran)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("front", "post", "late"), ran)
    }
}
