/*
 * Drives the photo check-in screens under Robolectric, with the camera replaced by a shadow that
 * returns a small JPEG. Before each test the device is set up: external storage, a back camera and
 * every permission. Each test builds an activity, taps its views, and follows the intents it
 * starts through AppRun, launching the next screen from the last started intent. Results are read
 * from HiDataBus events, from dialogs, from files on disk and from the database of the server
 * AppRun holds. `shareAfterSave` takes every save flow through the share chooser in the same way.
 */
package com.valretro.xiaochong.cyb.application

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.content.FileProvider
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.library_base.utils.HiDataBus
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.FingerHeartActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.GLCameraActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.GLFingerHeartCameraActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.GLThemeCameraActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.HistoryLogActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.MorePlayActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.NineGridActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.SmileMainActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.ThemePunchActivity
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.UploadEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** 笑口常开: the camera screens, the check-in screens and the timeline, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SmileTest.JpegCamera::class])
class SmileTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun api() {
            // Runs once for the whole class, before any test builds an activity.
            AppRun.apiRoot()
        }
    }

    /** The device: a back camera whose shot is a 64x48 JPEG. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        /**
         * Replaces the capture step. It encodes a black 64x48 RGB image as JPEG and hands it to
         * the jpeg callback alone, with a null Camera. The shutter and raw callbacks are not
         * called.
         */
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val out = ByteArrayOutputStream()
            ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out)
            jpeg?.onPictureTaken(out.toByteArray(), null)
        }
    }

    /**
     * A getter, so each use reads the application of the current test run rather than one cached
     * at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // Pictures lie in external storage, as on a device (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        // FileProvider keeps the roots it read first for the process; each test has new folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Registers camera 0 as back-facing with a sensor orientation of 90.
        // `cameraWithoutADeviceSaysSoAndCloses` clears this entry to get the no-camera path.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        // Grants both the older storage permissions and the newer per-media ones, so the screens
        // find them granted whichever set they check.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        )
    }

    /**
     * The class name of the intent AppRun last saw started, or null when there is no intent or it
     * has no component.
     */
    private fun startedClass() = AppRun.peekStarted()?.component?.className

    /**
     * Gives a view only while the latest dialog is still showing, so a dismissed dialog reads as
     * null. The waits below use this to detect that the next dialog has opened.
     */
    private fun dialogView(id: Int): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id)

    /** Runs the share dialog that follows a save and returns the file the chooser shares. */
    private fun shareAfterSave(): Uri {
        // The share dialog opens after the save completes, so the test waits for its share button
        // rather than tapping at once.
        AppRun.waitUntil { dialogView(R.id.tv_share) != null }
        AppRun.idleFor(100)
        // Cleared just before the tap, so the intent seen next is the chooser and not one started
        // earlier in the test.
        AppRun.clearStarted()
        dialogView(R.id.tv_share)!!.performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        val chooser = AppRun.peekStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real intent in EXTRA_INTENT, and that intent carries the file
        // URI in EXTRA_STREAM. Either `!!` fails the test if its extra is missing.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    /**
     * Writes a black 48x64 JPEG under the cache dir and returns its path; the finger-heart test
     * hands it in for the cells not shot with the camera.
     */
    private fun picture(name: String): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "jpg", out)
        return File(app.cacheDir, name).apply { writeBytes(out.toByteArray()) }.path
    }

    /**
     * The camera screen, opened with a pose drawable, finishes as soon as the shot is taken. It
     * answers on the "nine_picture" channel with that same drawable id and the saved file.
     */
    @Test
    fun cameraWritesTheShotWithItsPoseAndAnswersTheNineGrid() {
        val intent = Intent(app, GLCameraActivity::class.java).putExtra("drawableId", R.drawable.nine_grid_3)
        val camera = Robolectric.buildActivity(GLCameraActivity::class.java, intent).setup().get()
        camera.findViewById<View>(R.id.img_capture).performClick()
        // Checked before any idling: the tap alone marks the screen finishing, while the event is
        // only read after the 10 ms that follow.
        assertTrue(camera.isFinishing)
        AppRun.idleFor(10)
        // The `!!` fails the test if nothing was posted on that channel.
        val event = HiDataBus.with<UploadEvent>("nine_picture").value!!
        assertEquals(R.drawable.nine_grid_3, event.drawableId)
        val file = File(event.fileUrl)
        assertTrue(file.isFile && file.length() > 0)
        // The shot is saved in a folder named glcamera.
        assertEquals("glcamera", file.parentFile!!.name)
    }

    @Test
    fun cameraWithoutADeviceSaysSoAndCloses() {
        // With no camera info registered, opening the camera fails: the screen shows the toast and
        // finishes during setup.
        ShadowCamera.clearCameraInfo()
        val camera = Robolectric.buildActivity(GLCameraActivity::class.java).setup().get()
        assertEquals("打开相机失败！", ShadowToast.getTextOfLatestToast())
        assertTrue(camera.isFinishing)
    }

    @Test
    fun smileMainTakesSavesAndSharesAPhoto() {
        AppRun.loginBySms("13800000001")
        val main = Robolectric.buildActivity(SmileMainActivity::class.java).setup().get()
        AppRun.clearStarted()
        main.findViewById<View>(R.id.ll_start).performClick()
        // The start button opens the camera with index -1; the finger-heart screen instead passes
        // a cell number in the same extra.
        assertEquals(-1, AppRun.peekStarted()!!.getIntExtra("index", 0))
        // Builds the activity from the intent the start button started, so the camera gets the
        // extras of that intent.
        val camera = AppRun.launchNextStarted() as GLCameraActivity
        camera.findViewById<View>(R.id.img_capture).performClick()
        // Retake: the camera again.
        AppRun.waitUntil { dialogView(R.id.tv_again) != null }
        // Cleared so that the intent read next is the retake's own camera intent.
        AppRun.clearStarted()
        dialogView(R.id.tv_again)!!.performClick()
        (AppRun.launchNextStarted() as GLCameraActivity).findViewById<View>(R.id.img_capture).performClick()
        AppRun.waitUntil { dialogView(R.id.tv_ok) != null }
        // Reads the size of `smileRecords` while holding the server's monitor, as every direct
        // database access in these tests does.
        val records = { synchronized(AppRun.server!!) { AppRun.server!!.db().getAsJsonArray("smileRecords").size() } }
        val before = records()
        dialogView(R.id.tv_ok)!!.performClick()
        val shared = shareAfterSave()
        // The save followed by the share adds exactly one record; 0 before gives 1 after.
        assertEquals(before + 1, records())
        // The shared URI comes from the app's FileProvider and not from a plain file path.
        assertEquals("com.valretro.xiaochong.cyb.FileProvider", shared.authority)
        assertTrue(shared.toString().endsWith(".jpg"))
        // Opened again, the screen does not offer the photo already saved.
        Robolectric.buildActivity(SmileMainActivity::class.java).setup()
        // After 10 ms the new screen has no confirm dialog open.
        AppRun.idleFor(10)
        assertNull(dialogView(R.id.tv_ok))
    }

    @Test
    fun morePlayOpensTheThreeGames() {
        val more = Robolectric.buildActivity(MorePlayActivity::class.java).setup().get()
        // Each pair is a tile and the activity it must start; clearing before each tap ties the
        // started class to that tile.
        for ((id, cls) in listOf(R.id.ll_ninegrid to NineGridActivity::class.java, R.id.ll_theme to ThemePunchActivity::class.java, R.id.ll_bixin to FingerHeartActivity::class.java)) {
            AppRun.clearStarted()
            more.findViewById<View>(id).performClick()
            assertEquals(cls.name, startedClass())
        }
    }

    @Test
    fun nineGridStopsOnTheTargetAndOpensItsPose() {
        AppRun.loginBySms("13800000001")
        val grid = Robolectric.buildActivity(NineGridActivity::class.java).setup().get()
        grid.findViewById<View>(R.id.ll_start).performClick()
        // The three idles advance 8,500 ms of virtual time in all, letting the running light stop
        // on its target before the test reads it.
        AppRun.idleFor(4000)
        AppRun.idleFor(3000)
        AppRun.idleFor(1500)
        val target = grid.targetIndex
        // Maps the target index to a cell: index 0 is ll_8, then ll_1 to ll_7, so target 3 lights
        // ll_3 and target 0 lights ll_8.
        val lit = listOf(R.id.ll_8, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7)[target]
        assertEquals(R.drawable.shape_round_rect_r16_yellow, shadowOf(grid.findViewById<View>(lit).background).createdFromResId)
        // Maps the index to a pose drawable: 0→nine_grid_4, 1→_1, 2→_2, 3→_3, 4→_5, 5→_8, 6→_7,
        // 7→_6. For example, target 5 lights ll_5 and the camera must get nine_grid_8.
        val pose = listOf(R.drawable.nine_grid_4, R.drawable.nine_grid_1, R.drawable.nine_grid_2, R.drawable.nine_grid_3,
            R.drawable.nine_grid_5, R.drawable.nine_grid_8, R.drawable.nine_grid_7, R.drawable.nine_grid_6)[target]
        AppRun.clearStarted()
        dialogView(R.id.tv_start)!!.performClick()
        assertEquals(GLCameraActivity::class.java.name, startedClass())
        assertEquals(pose, AppRun.peekStarted()!!.getIntExtra("drawableId", 0))
        // Take the pose, retake it, then save and share.
        (AppRun.launchNextStarted() as GLCameraActivity).findViewById<View>(R.id.img_capture).performClick()
        AppRun.waitUntil { dialogView(R.id.tv_again) != null }
        AppRun.clearStarted()
        dialogView(R.id.tv_again)!!.performClick()
        // The retake opens the camera again with the same pose, not a new draw.
        assertEquals(pose, AppRun.peekStarted()!!.getIntExtra("drawableId", 0))
        (AppRun.launchNextStarted() as GLCameraActivity).findViewById<View>(R.id.img_capture).performClick()
        AppRun.waitUntil { dialogView(R.id.tv_ok) != null }
        dialogView(R.id.tv_ok)!!.performClick()
        assertTrue(shareAfterSave().toString().endsWith(".jpg"))
    }

    @Test
    fun themePunchCyclesThemesAndSharesTheFramedSnapshot() {
        AppRun.loginBySms("13800000001")
        val theme = Robolectric.buildActivity(ThemePunchActivity::class.java).setup().get()
        theme.findViewById<View>(R.id.img_left).performClick()
        // One tap on the left arrow moves the shown theme to theme_3, and the camera is then
        // opened with that drawable.
        assertEquals(R.drawable.theme_3, shadowOf(theme.findViewById<ImageView>(R.id.img_theme_source).drawable).createdFromResId)
        AppRun.clearStarted()
        theme.findViewById<View>(R.id.img_start).performClick()
        assertEquals(GLThemeCameraActivity::class.java.name, startedClass())
        assertEquals(R.drawable.theme_3, AppRun.peekStarted()!!.getIntExtra("drawableId", 0))

        (AppRun.launchNextStarted() as GLThemeCameraActivity).findViewById<View>(R.id.img_capture).performClick()
        AppRun.waitUntil { dialogView(R.id.tv_ok) != null }
        dialogView(R.id.tv_ok)!!.performClick()
        // The share sends the snapshot the share dialog made (a JPEG), not the framed PNG.
        assertTrue(shareAfterSave().toString().endsWith(".jpg"))
        // Opened again, the screen does not offer the photo already saved.
        Robolectric.buildActivity(ThemePunchActivity::class.java).setup()
        AppRun.idleFor(10)
        assertNull(dialogView(R.id.tv_ok))
    }

    @Test
    fun fingerHeartWaitsForEightPhotosThenMerges() {
        AppRun.loginBySms("13800000001")
        val heart = Robolectric.buildActivity(FingerHeartActivity::class.java).setup().get()
        // Merging with cells still empty is refused with a toast.
        heart.findViewById<View>(R.id.img_merge).performClick()
        assertEquals("请继续上传图片以合成比心打卡", ShadowToast.getTextOfLatestToast())
        AppRun.clearStarted()
        heart.findViewById<View>(R.id.iv_add_5).performClick()
        assertEquals(GLFingerHeartCameraActivity::class.java.name, startedClass())
        // Tapping cell 5's add button opens the finger-heart camera with index 5.
        assertEquals(5, AppRun.peekStarted()!!.getIntExtra("index", 0))
        // Cell 5 from the camera, the other seven as handed over.
        (AppRun.launchNextStarted() as GLFingerHeartCameraActivity).findViewById<View>(R.id.img_capture).performClick()
        AppRun.idleFor(10)
        // Once the shot for cell 5 arrives, that cell's add button is hidden.
        assertEquals(View.GONE, heart.findViewById<View>(R.id.iv_add_5).visibility)

        val path = picture("heart.jpg")
        // (1..8) - 5 is 1, 2, 3, 4, 6, 7, 8: the seven cells other than cell 5. Each is posted
        // sticky with the same file, with 10 ms idled after each so the screen takes them in turn.
        for (i in (1..8) - 5) {
            HiDataBus.with<UploadEvent>("fingerheart_picture").postStickyData(UploadEvent(path, i, 0))
            AppRun.idleFor(10)
        }
        // Cell 8, the last one posted, has its add button hidden too.
        assertEquals(View.GONE, heart.findViewById<View>(R.id.iv_add_8).visibility)
        // 1,600 ms pass before the second tap on the merge button.
        AppRun.idleFor(1600)
        heart.findViewById<View>(R.id.img_merge).performClick()
        AppRun.waitUntil { dialogView(R.id.tv_ok) != null }
        // The merge writes its image under ChongYiBao in the app's external files dir before the
        // confirm dialog is answered.
        assertTrue(File(heart.getExternalFilesDir(null), "ChongYiBao").listFiles()!!.isNotEmpty())
        dialogView(R.id.tv_ok)!!.performClick()
        assertEquals("com.valretro.xiaochong.cyb.FileProvider", shareAfterSave().authority)
    }

    @Test
    fun historyShowsThePhotosByDateOrTheEmptyView() {
        AppRun.loginBySms("13800000001")
        val history = Robolectric.buildActivity(HistoryLogActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_log_list)
        // Waits for at least two rows, then idles so they are laid out as children before their
        // dates are read.
        AppRun.waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        AppRun.idleFor(100)
        val dates = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_date).text.toString() }
        assertTrue(dates.toString(), dates.contains("2026-12-15"))
        // Rebinding the rows, as scrolling does, adds no further layout listener.
        val listeners = ViewTreeObserver::class.java.getDeclaredField("mOnGlobalLayoutListeners").apply { isAccessible = true }
        val count = { listeners.get(list.viewTreeObserver).let { it.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(it) as Int } }
        val before = count()
        // Three full rebinds. A layout listener added on each bind would raise the count by 3, so
        // the count must stay equal to `before`.
        repeat(3) {
            list.adapter!!.notifyDataSetChanged()
            AppRun.idleFor(100)
        }
        assertEquals(before, count())

        // 李二 has checked in no photo yet.
        AppTestUsers.loginLiEr()
        val empty = Robolectric.buildActivity(HistoryLogActivity::class.java).setup().get()
        // For a user with no photos, the empty view is shown instead of rows.
        AppRun.waitUntil { empty.findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
    }
}
