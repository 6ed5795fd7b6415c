/*
 * Runs APKUpdate against a local HttpServer that answers the version URL with fixed JSON, whose
 * versionCode is derived from the installed app's code. check sets up the server, starts
 * APKUpdate, waits for the request to be served, then pumps the main looper until an update dialog
 * shows or 20 rounds pass. A higher code must show the dialog titled with the served versionName;
 * an equal code must show none.
 */
package com.valretro.library_base.apkupdate

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import com.sun.net.httpserver.HttpServer
import com.valretro.library_base.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class APKUpdateTest {
    /**
     * Port 0 lets the OS choose a free port; the URL handed to APKUpdate reads the real port back
     * from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Counted down once the response is written, so check knows the request was served before it
     * polls for a dialog.
     */
    private val answered = CountDownLatch(1)

    /**
     * Stops at once, with no grace period, after each test.
     */
    @After
    fun stop() = server.stop(0)

    /** Serves versionCode on the version URL; returns the shown update dialog's title, or null. */
    private fun check(versionCode: (Long) -> Long): String? {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The installed code goes into the lambda, for example it + 1 to serve a newer build.
        val installed = PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0))
        // The /version context also matches the ?type=cyb request, because the query is not part
        // of the path.
        server.createContext("/version") { exchange ->
            val body = ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"versionCode\":${versionCode(installed)},\"versionName\":\"2.0.0\"," +
                    "\"content\":\"修复问题\",\"downloadUrl\":\"http://127.0.0.1/app.apk\",\"forceUpdate\":false}}").toByteArray()
            // The exact byte length is sent as the content length.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            answered.countDown()
        }
        server.start()
        APKUpdate(activity, "http://127.0.0.1:${server.address.port}/version?type=cyb", false)
        // Waits at most 10 s; a timeout is not treated as a failure, and the polling below then
        // finds no dialog.
        answered.await(10, TimeUnit.SECONDS)
        // the answer reaches the main looper from OkHttp's thread
        for (i in 0 until 20) {
            // 20 rounds of 50 ms give the answer about one second to reach the UI.
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            // Only a dialog that is showing counts; its tv_title text is the result.
            if (dialog != null && dialog.isShowing) return dialog.findViewById<TextView>(R.id.tv_title).text.toString()
        }
        return null
    }

    @Test
    fun offersANewerVersion() {
        // The title joins the fixed prefix, "V" and the served versionName 2.0.0.
        assertEquals("发现新版本 V2.0.0", check { it + 1 })
    }

    @Test
    fun staysQuietForTheSameVersion() {
        // Null means no dialog appeared within the polling window.
        assertNull(check { it })
    }
}
