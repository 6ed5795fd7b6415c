/*
 * Exercises the picker extensions on TextView and Spinner in Robolectric, using a resumed activity
 * and a TextView that each test instance builds fresh. Most tests bind a picker, click the view to
 * open its dialog and then call submit. submit takes the latest dialog, collects its NumberPicker
 * wheels in view-tree order, sets them from its arguments and presses the positive button. It then
 * idles the main looper so that posted callbacks run before the assertions. selectDate differs: it
 * opens its DatePickerDialog at once, without a click.
 */
package com.valretro.library_base.utils

import android.app.AlertDialog
import android.app.Application
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickersTest {

    /**
     * setup() drives the activity through create, start and resume, so the TextView below belongs
     * to a live, resumed activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val text = TextView(activity)

    @Test
    fun dropdownTextPutsThePickedItemInTheText() {
        // With an empty item list the click must open nothing. This check has to come before the
        // second binding, which does show a dialog.
        text.dropdownText("类型", emptyList()) {}
        text.performClick()
        assertNull(ShadowDialog.getLatestDialog())

        var picked = ""
        // Binding again replaces the click behaviour. submit(1) turns the single wheel to index 1,
        // which is "狗", and that text goes both into the view and into the callback.
        text.dropdownText("类型", listOf("猫", "狗")) { picked = it }
        text.performClick()
        submit(1)
        assertEquals("狗", text.text.toString())
        assertEquals("狗", picked)
    }

    @Test
    fun spinnerDropdownTakesASelectionThatHasNoItemView() {
        ActivityUtil.addActivity(activity)
        val spinner = Spinner(activity)
        var picked = -1
        // The callback receives the selected position itself, so position 1 must come back as 1
        // even though the row view is null.
        spinner.dropdown(listOf("全部", "已完成"), { picked = it })
        // a spinner that has not laid out its rows yet reports the selection without a view
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1L)
        assertEquals(1, picked)
    }

    @Test
    fun selectdateReturnsTheWheelsTimeAndCancelClearsTheText() {
        var picked = 0L
        text.selectDateTime { picked = it; Unit }
        text.performClick()
        // Six wheels are read as year, month, day, hour, minute and second. The month wheel holds
        // 3 while the expected Calendar uses Calendar.MARCH (zero-based 2), so the wheel's months
        // count from one.
        submit(2024, 3, 15, 8, 30, 15)
        // clear() zeroes every field, including milliseconds, so the expected value is exactly
        // 08:30:15.000 local time on that day.
        assertEquals(Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 15, 8, 30, 15) }.timeInMillis, picked)

        text.text = "2024-03-15"
        text.selectTime {}
        text.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Pressing the negative button on the selectTime dialog empties the text that was preset,
        // rather than leaving it unchanged.
        assertEquals("", text.text.toString())
    }

    @Test
    fun selectDateWritesAPaddedDate() {
        text.selectDate()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // updateDate takes a zero-based month. March with day 5 must come out as "2024-03-05", so
        // both month and day are padded to two digits.
        dialog.updateDate(2024, Calendar.MARCH, 5)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The date is written by a posted callback, so the looper must run before the text is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals("2024-03-05", text.text.toString())
    }

    @Test
    fun selectWheelJoinsThreeFreeWheels() {
        var picked = listOf<Int?>()
        // The three lists do not depend on one another. The final argument is the view that
        // receives the joined text.
        text.selectWheel("规格", listOf("大", "小"), listOf("红", "蓝"), listOf("甲", "乙"), text) { a, b, c -> picked = listOf(a, b, c); Unit }
        text.performClick()
        // Indices 1, 0 and 1 pick "小", "红" and "乙", which are concatenated with no separator.
        submit(1, 0, 1)
        assertEquals("小红乙", text.text.toString())
        assertEquals(listOf(1, 0, 1), picked)
    }

    @Test
    fun locationPickerLinksEachWheelToTheOneBefore() {
        var picked = listOf<Int?>()
        // The lists are nested by level: the second list is indexed by the first wheel, and the
        // third by the first and second wheels.
        text.selectWheel(
            listOf("广东", "浙江"),
            listOf(listOf("广州", "深圳"), listOf("杭州")),
            listOf(listOf(listOf("天河"), listOf("南山", "福田")), listOf(listOf("西湖"))),
            "地区", text
        ) { a, b, c -> picked = listOf(a, b, c); Unit }
        text.performClick()
        val wheels = wheels(ShadowDialog.getLatestDialog())
        // Setting value from code does not notify a NumberPicker's listener, so the next line
        // calls the listener through the shadow to act like a user turn.
        wheels[1].value = 1
        shadowOf(wheels[1]).onValueChangeListener.onValueChange(wheels[1], 0, 1)
        // With 广东 chosen and the second wheel at 深圳, the third wheel must switch to that city's
        // districts.
        assertEquals(listOf("南山", "福田"), wheels[2].displayedValues.toList())
        // Indices 0, 1 and 1 are 广东, 深圳 and 福田, and the callback receives those indices unchanged.
        submit(0, 1, 1)
        assertEquals(listOf(0, 1, 1), picked)
    }

    /** Turns the shown picker's wheels to the values and presses OK. */
    private fun submit(vararg values: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // zip stops at the shorter list, so extra wheels keep their current values and extra
        // arguments are ignored.
        wheels(dialog).zip(values.toList()).forEach { (wheel, value) -> wheel.value = value }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Gathers wheels depth-first in child order, which is the order in which submit assigns its
     * values.
     */
    private fun wheels(dialog: Dialog): List<NumberPicker> {
        val found = mutableListOf<NumberPicker>()
        fun walk(view: View) {
            // A NumberPicker is itself a ViewGroup. Matching it first stops the walk from
            // descending into the picker's own children.
            if (view is NumberPicker) found.add(view)
            else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // window is only non-null for a created dialog, so this must run after the dialog has been
        // shown.
        walk(dialog.window!!.decorView)
        return found
    }
}
