/*
 * Checks the offline screen's two buttons. Retry finishes the screen only when a ping to the host
 * in the ping.host property is answered; otherwise it shows a toast and stays. Exit finishes it at
 * once.
 */
package com.valretro.library_base.ui

import android.app.Application
import android.widget.Button
import com.valretro.library_base.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultNotNetWorkActivityTest {

    @After
    fun clearPingHost() {
        // The property is process-wide, so it is cleared after each test to keep it out of the
        // others.
        System.clearProperty("ping.host")
    }

    @Test
    fun retryClosesTheScreenOnlyWhenThePingIsAnswered() {
        val screen = Robolectric.buildActivity(DefaultNotNetWorkActivity::class.java).setup().get()
        val retry = screen.findViewById<Button>(R.id.error_restart)

        // No host to reach: ping fails at once and sends nothing.
        System.setProperty("ping.host", "")
        retry.performClick()
        assertFalse(screen.isFinishing)
        // A failed retry shows the no-network toast.
        assertEquals("无网络！请进行重试！", ShadowToast.getTextOfLatestToast())

        // The loopback address answers, so this retry finishes the screen.
        System.setProperty("ping.host", "127.0.0.1")
        retry.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun exitClosesTheScreen() {
        val screen = Robolectric.buildActivity(DefaultNotNetWorkActivity::class.java).setup().get()
        // Exit finishes without any ping.
        screen.findViewById<Button>(R.id.error_finish).performClick()
        assertTrue(screen.isFinishing)
    }
}
