/*
 * Robolectric tests for MyCaptureActivity. One test feeds a QR frame straight into the scan's
 * camera and waits for the screen to finish, with the decoded text as its result. The other
 * presses back and checks that the cancel happens only after a half-second delay.
 */
package com.valretro.library_base.Capture

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.ImageFormat
import android.os.Looper
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.LifecycleCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.king.zxing.CameraScan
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
import org.robolectric.shadows.ShadowLooper
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyCaptureActivityTest {

    @Test
    fun aQrCodeBeforeTheCameraIsTheResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // setup() takes the activity through create, start and resume, so the camera scan is bound
        // before a frame is delivered.
        val screen = Robolectric.buildActivity(MyCaptureActivity::class.java).setup().get()

        (screen.cameraScan.camera as LifecycleCamera).deliver(qrFrame("seat-12", 240))
        // The scan decodes on its own thread and posts the result to the main thread.
        repeat(100) {
            // Up to 100 rounds of 20 ms, about 2 s in all. Once the screen is finishing, the
            // remaining rounds do nothing.
            if (!screen.isFinishing) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The text read back from the result intent must equal the text encoded in the frame.
        assertEquals("seat-12", CameraScan.parseScanResult(shadowOf(screen).resultIntent))
    }

    @Test
    fun backCancelsHalfASecondLater() {
        val screen = Robolectric.buildActivity(MyCaptureActivity::class.java).setup().get()
        screen.onBackPressedDispatcher.onBackPressed()
        // Back does not finish the screen at once.
        assertFalse(screen.isFinishing)

        // Moving the main looper 500 ms ahead runs the delayed finish.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    /** A camera frame (luminance plane only) showing [text] as a QR code on white. */
    private fun qrFrame(text: String, size: Int): ImageProxy {
        // The QR matrix is requested at half the frame's side, so for 240 it is 120 wide and
        // centred with a white margin.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size / 2, size / 2)
        // -1 is the byte 0xFF, full white luminance; every pixel starts white.
        val luminance = ByteArray(size * size) { -1 }
        // For a 240 frame and a 120-wide code the offset is (240 - 120) / 2 = 60 on both axes.
        val offset = (size - code.width) / 2
        for (y in 0 until code.height) for (x in 0 until code.width) {
            // Dark modules become 0 (black) in the row-major plane, whose rows are size bytes
            // wide.
            if (code[x, y]) luminance[(y + offset) * size + x + offset] = 0
        }
        val plane = ImageProxy.PlaneProxy { ByteBuffer.wrap(luminance) }
        // A square YUV_420_888 frame of size by size whose close does nothing.
        return object : ImageProxy {
            override fun close() {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = size
            override fun getHeight() = size
            override fun getPlanes() = arrayOf(plane)
        }
    }
}
