/*
 * Checks LoadingUtil, which shows a LoadingDialog for an activity. The title can be set and the
 * dismiss listener fires once when the dialog closes. When one page has called show twice, its
 * dialog stays through another page's dismiss and through its own first dismiss, and closes only
 * on the second.
 */
package com.valretro.library_base.dialog

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import com.valretro.library_base.R
import com.valretro.library_base.utils.LoadingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadingDialogTest {

    @Test
    fun showsItsTitleUntilDismissedThenTellsTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed = 0
        LoadingUtil.show(activity)
        // The listener and title are set after show, on the dialog already showing.
        LoadingUtil.setOnDismissListener { closed++ }
        LoadingUtil.setTitle("注销中...")
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog must be a LoadingDialog and already on screen.
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        val title = dialog.findViewById<TextView>(R.id.tv_title)
        assertEquals("注销中...", title.text.toString())
        // A title that has been set is visible.
        assertEquals(View.VISIBLE, title.visibility)

        LoadingUtil.dismiss(activity)
        // 300 ms of main-looper time lets the dismissal complete.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertFalse(dialog.isShowing)
        // The listener ran exactly once.
        assertEquals(1, closed)
    }

    @Test
    fun aSecondPageKeepsItsDialogWhenTheFirstPageDismisses() {
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoadingUtil.show(first)
        LoadingUtil.show(second)
        LoadingUtil.show(second)
        // The latest dialog is the one shown for second.
        val dialog = ShadowDialog.getLatestDialog()
        LoadingUtil.dismiss(first)
        LoadingUtil.dismiss(second)
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        // After two shows for second, dismissing first and dismissing second once still leave it
        // open.
        assertTrue(dialog.isShowing)
        LoadingUtil.dismiss(second)
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The second dismiss for second closes it.
        assertFalse(dialog.isShowing)
    }
}
