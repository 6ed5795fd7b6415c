/*
 * Drives HiAdapter with a small HiItemData that binds its text into com_spinner's text view and
 * records clicks. The adapter sits in a RecyclerView set as the activity's content, so shown reads
 * the bound rows back in screen order after each change.
 */
package com.valretro.library_base.hiitem

import android.app.Activity
import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.library_base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HiAdapterTest {

    /**
     * Binds text and adds a click listener that records that text into the shared clicks list.
     */
    class TextItem(val text: String, val clicks: MutableList<String>) : HiItemData<String, HiViewHolder>() {
        override fun getItemLayoutRes() = R.layout.com_spinner
        override fun onBindData(holder: HiViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.text).text = text
            holder.itemView.setOnClickListener { clicks.add(text) }
        }
    }

    private fun shown(rv: RecyclerView): List<String> {
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 1000 by 2000 then creates the
        // child views.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
    }

    @Test
    fun bindsAddsClearsAndClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        val adapter = HiAdapter(activity)
        rv.adapter = adapter
        activity.setContentView(rv)
        val clicks = mutableListOf<String>()

        // a MutableList<Any> as CoursePlayerActivity passes it
        val rows: MutableList<Any> = arrayListOf(TextItem("b", clicks), TextItem("c", clicks))
        adapter.addItems(rows, true)
        // Added at the start, so a comes before b and c.
        adapter.addItemsAtStart(listOf(TextItem("a", clicks)), true)
        assertEquals(listOf("a", "b", "c"), shown(rv))

        // Position 1 is b after the insert at the start, and only b is recorded.
        adapter.onItemClick(1)
        assertEquals(listOf("b"), clicks)

        adapter.clearItems()
        // clearItems empties the adapter, and the next layout shows no rows.
        assertEquals(0, adapter.itemCount)
        assertEquals(emptyList<String>(), shown(rv))
    }
}
