/*
 * Tests NewCalendarView in both constructors. It checks month stepping, which reports a signed
 * month offset and a yyyy-MM string through NewCalendarListener, and the block on moving past the
 * current month. It also checks the Monday-first grid of Date cells and how plans given to
 * showListData appear in a cell and are found again. The tests read the view's children by id and
 * drive them with clicks or adapter calls.
 */
package com.valretro.library_base.views

import android.app.Application
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.valretro.library_base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewCalendarViewTest {

    @Test
    fun monthOffsetCountsTheYear() {
        // Passing null attributes builds the view with its default look.
        val calendar = NewCalendarView(RuntimeEnvironment.getApplication(), null)
        val offsets = mutableListOf<Pair<Int, String>>()
        calendar.setListener(object : NewCalendarView.NewCalendarListener {
            override fun onItemClick(date: Date, view: View) {}
            override fun onNextMonth(month: Int, date: String) {
                offsets.add(month to date)
            }
        })
        val now = Calendar.getInstance()
        // back into December of last year
        repeat(now.get(Calendar.MONTH) + 1) { calendar.findViewById<View>(R.id.lastTv).performClick() }
        // For example, in May (MONTH 4) five clicks reach December of the previous year with
        // offset -5.
        assertEquals(-(now.get(Calendar.MONTH) + 1) to "${now.get(Calendar.YEAR) - 1}-12", offsets.last())

        calendar.findViewById<View>(R.id.nextTv).performClick()
        // One step forward lands on January with offset -MONTH, and the month is padded as "01".
        assertEquals(-now.get(Calendar.MONTH) to String.format("%d-01", now.get(Calendar.YEAR)), offsets.last())
    }

    @Test
    fun aCalendarBuiltInCodeShowsTheMonthAndItsPlans() {
        val calendar = NewCalendarView(RuntimeEnvironment.getApplication())
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        calendar.showListData(listOf(PlanBean().apply { num = "1"; date = today; backgroundResId = R.drawable.shape_base5 }))
        // The title must show the current month after plans are set and setSelect is called on a
        // view built in code.
        calendar.setSelect()
        assertEquals(SimpleDateFormat("yyyy年MM月").format(Date()), calendar.findViewById<TextView>(R.id.dateTv).text.toString())
    }

    @Test
    fun monthGridBlocksNextAndMarksPlans() {
        val calendar = NewCalendarView(RuntimeEnvironment.getApplication(), null)
        val clicked = mutableListOf<Date>()
        calendar.setListener(object : NewCalendarView.NewCalendarListener {
            override fun onItemClick(date: Date, view: View) {
                clicked.add(date)
            }
            override fun onNextMonth(month: Int, date: String) {}
        })
        val title = SimpleDateFormat("yyyy年MM月").format(Date())
        assertEquals(title, calendar.findViewById<TextView>(R.id.dateTv).text.toString())
        val grid = calendar.findViewById<GridView>(R.id.calendarGv)
        // Each adapter item is a Date, including the padding days from neighbouring months.
        val days = (0 until grid.adapter.count).map { grid.adapter.getItem(it) as Date }
        val first = Calendar.getInstance().apply { time = days[0] }
        // The first cell falls on a Monday, so the grid starts each week on Monday.
        assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK))
        val now = Calendar.getInstance()
        // Date.month is zero-based like Calendar.MONTH. Every day of the current month appears
        // exactly once.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.count { it.month == now.get(Calendar.MONTH) })

        // Moving past the current month is refused with a toast, and the title stays on the same
        // month.
        calendar.findViewById<View>(R.id.nextTv).performClick()
        assertEquals("不能选择超过当前月份!", ShadowToast.getTextOfLatestToast())
        assertEquals(title, calendar.findViewById<TextView>(R.id.dateTv).text.toString())

        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        calendar.showListData(listOf(PlanBean().apply {
            num = "2"; date = today; isNow = true; backgroundResId = R.drawable.shape_base5
        }))
        // Builds today's cell without a recycled view, so it reflects the plan set just before.
        val cell = grid.adapter.getView(days.indexOfFirst { SimpleDateFormat("yyyy-MM-dd").format(it) == today }, null, grid)
        val num = cell.findViewById<TextView>(R.id.txt_num)
        assertEquals(View.VISIBLE, num.visibility)
        assertEquals("2", num.text.toString())
        // For this isNow plan the badge uses bg_circle_blue, not the plan's own backgroundResId.
        assertEquals(R.drawable.bg_circle_blue, shadowOf(num.background).createdFromResId)
        // getPostionBean finds the plan whose date matches the given day.
        assertEquals("2", calendar.getPostionBean(Date())!!.num)
        // Tapping the cell's lay1 reports that cell's date to onItemClick, exactly once.
        cell.findViewById<View>(R.id.lay1).performClick()
        assertEquals(today, SimpleDateFormat("yyyy-MM-dd").format(clicked.single()))
    }
}
