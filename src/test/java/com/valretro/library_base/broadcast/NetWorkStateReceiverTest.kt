/*
 * Checks that a BaseActivity opens DefaultNotNetWorkActivity when a connectivity broadcast arrives
 * with no active network, and opens nothing while a network is present. Each broadcast is sent
 * through the activity, and the main looper is idled so the receiver runs before the queue of
 * started activities is read.
 */
package com.valretro.library_base.broadcast

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import com.valretro.library_base.R
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.ui.DefaultNotNetWorkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetWorkStateReceiverTest {

    /**
     * The smallest BaseActivity that can be started: it borrows dialog_message as its layout and
     * does nothing in its hooks, so only BaseActivity's own behaviour is tested.
     */
    class Screen : BaseActivity() {
        override fun getResource() = R.layout.dialog_message
        override fun startload(savedInstanceState: Bundle?) {}
        override fun setStatusBar() {}
    }

    @Test
    fun offlineScreenOpensWhenTheNetworkGoes() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val cm = screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With Robolectric's default connected network, this broadcast must start nothing.
        screen.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(screen).nextStartedActivity)

        // A null active network stands for a lost connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        screen.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper()
        // nextStartedActivity takes the next queued start, which must be the offline screen
        // started by the second broadcast.
        assertEquals(DefaultNotNetWorkActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
