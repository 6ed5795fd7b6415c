/*
 * Exercises PermissionsUtil against a FragmentActivity by playing the user's side of each request.
 * answer grants or denies whatever the last system request asked for and hands the result back
 * through the activity. returnFromInstallSettings does the same for the page that allows
 * installing unknown apps. The tests cover dialing with and without CALL_PHONE, a Bluetooth
 * request refused for good, the storage tip dialog, install access, the camera, storage and
 * microphone chain, and the location-service check.
 */
package com.valretro.library_base.utils

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valretro.library_base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionsUtilTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * The three media permissions that stand for storage; installPackages gets them up front, so
     * only install access is asked for.
     */
    private val storage = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
    )

    @Test
    fun callOpensTheDialerOnceCallPhoneIsGranted() {
        PermissionsUtil.call(activity, "10086")
        answer(true)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dialer intent carries the number as a tel: URI.
        assertEquals("tel:10086", dial.dataString)
    }

    @Test
    fun callOpensTheDialerEvenWhenCallPhoneIsRefused() {
        PermissionsUtil.call(activity, "10086")
        answer(false)
        // Even a refusal still starts the dialer with the number.
        assertEquals("tel:10086", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun requestBlueDeniedForeverToastsAndOpensSettings() {
        var granted = false
        PermissionsUtil.requestBlue(activity) { granted = true }
        // A single refusal is handled as permanent: the callback never runs.
        answer(false)
        assertFalse(granted)
        assertTrue(ShadowToast.showedToast("获取位置被永久拒绝，请手动授予权限"))
        // Two toasts are shown, the location one first and the Bluetooth one last, then the app
        // details settings page opens.
        assertEquals("蓝牙权限被永久拒绝，请手动授予权限", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun readorWriteShowsTheTipWhileAskingForMedia() {
        var granted = false
        PermissionsUtil.readorWrite(activity) { granted = true }
        // The tip dialog is on screen while the system request waits for an answer.
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("宠医宝申请获取存储权限", tip.findViewById<TextView>(R.id.txt_title_pre).text.toString())
        answer(true)
        // The answer closes the tip and runs the callback.
        assertFalse(tip.isShowing)
        assertTrue(granted)
    }

    @Test
    fun installPackagesAsksForInstallAccessOnItsSettingsPage() {
        var granted = 0
        shadowOf(app).grantPermissions(*storage)
        // Install access starts refused, so installPackages has to send the user to the settings
        // page.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        PermissionsUtil.installPackages(activity) { granted++ }
        returnFromInstallSettings(allow = false)
        // Coming back still refused shows the failure toast and does not call the callback.
        assertTrue(ShadowToast.showedToast("获取权限失败"))
        assertEquals(0, granted)
        PermissionsUtil.installPackages(activity) { granted++ }
        returnFromInstallSettings(allow = true)
        // Coming back allowed runs the callback once, so the count becomes 1.
        assertEquals(1, granted)
    }

    /** The "install unknown apps" page for this package is open; the user leaves it. */
    private fun returnFromInstallSettings(allow: Boolean) {
        ShadowLooper.idleMainLooper()
        // nextStartedActivityForResult takes the page opened by the latest installPackages call.
        val page = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, page.intent.action)
        assertEquals("package:" + app.packageName, page.intent.dataString)
        // Access changes while the page is open, as the user would toggle it there.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(allow)
        // RESULT_CANCELED is sent both times, so the outcome has to come from checking install
        // access again, not from the result code.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun readCameraAsksCameraThenStorageThenMicrophone() {
        var granted = false
        PermissionsUtil.readCamera(activity) { granted = true }
        val titles = mutableListOf<String>()
        // Each granted answer brings up the next tip dialog; the titles give the order camera,
        // storage, microphone.
        repeat(3) {
            titles.add(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_title_pre).text.toString())
            answer(true)
        }
        assertEquals(listOf("宠医宝申请获取相机权限", "宠医宝申请获取存储权限", "宠医宝申请获取麦克风权限"), titles)
        // After the last answer no tip is left showing, and the callback has run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(granted)
    }

    @Test
    fun openLocationServiceSendsToSettingsWhenBothProvidersAreOff() {
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // With the GPS and network providers both off, a toast is shown and the location settings
        // page is started from the application context.
        PermissionsUtil.openLocationService(app)
        assertEquals("请开启定位服务！", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    /** The user answers the system permission dialog now on screen. */
    private fun answer(grant: Boolean) {
        ShadowLooper.idleMainLooper()
        // Holds the permissions and request code of the request now pending.
        val request = shadowOf(activity).lastRequestedPermission
        val asked = request.requestedPermissions
        // The shadow is updated as well, so later permission checks agree with the answer.
        if (grant) shadowOf(app).grantPermissions(*asked) else shadowOf(app).denyPermissions(*asked)
        // One result per permission asked, all the same.
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // as the system hands the answer back (this also ends the activity's pending request)
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode),
            ClassParameter.from(Intent::class.java, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { result })))
        // Idled again so work posted while the result is handled runs before the assertions.
        ShadowLooper.idleMainLooper()
    }
}
