/*
 * startload reads the drawableId and index extras, shows or hides the mask, and registers for the
 * SurfaceView's callbacks. onResume opens camera 0 and onPause releases it. surfaceReady lets
 * whichever of onResume or surfaceCreated comes second start the preview. The capture button calls
 * takePicture, whose JPEG callback savePicture rotates the photo, overlays it, writes it and posts
 * the result before finishing. channel is open, so a subclass can choose another channel.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.UploadEvent
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.ShareImageView
import java.io.FileOutputStream

/**
 * 拍照: camera preview under the "drawableId" overlay. The picture is written with the overlay to
 * Pictures/glcamera and handed back as a sticky UploadEvent on the channel the caller observes.
 */
open class GLCameraActivity : BaseActivity(), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private var orientation = 0
    private var surfaceReady = false
    /**
     * Blocks a second takePicture while one is pending. It is reset when the JPEG callback runs or
     * when the call throws.
     */
    private var taking = false
    protected var drawableId = 0
    /**
     * Passed back unchanged in UploadEvent; it is -1 when the caller gave no index.
     */
    protected var index = -1

    override fun getResource(): Int {
        return R.layout.activity_smile_glcamera
    }

    /**
     * 笑口常开 waits on "just_picture"; the nine-grid screen starts this one with its pose and
     * waits on "nine_picture".
     */
    open fun channel(): String = if (drawableId != 0) "nine_picture" else "just_picture"

    override fun startload(savedInstanceState: Bundle?) {
        drawableId = intent.getIntExtra("drawableId", 0)
        index = intent.getIntExtra("index", -1)
        val mask = findViewById<ImageView>(R.id.mask)
        if (drawableId != 0) {
            mask.setImageResource(drawableId)
        } else {
            mask.visibility = View.GONE
        }
        findViewById<SurfaceView>(R.id.glcamera).holder.addCallback(this)
        findViewById<ImageView>(R.id.img_capture).onClick {
            takePicture()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val info = Camera.CameraInfo()
            // The sensor orientation of camera 0 sets both the preview rotation and the rotation
            // that savePicture applies to the photo.
            Camera.getCameraInfo(0, info)
            orientation = info.orientation
            camera = Camera.open(0)
            camera!!.setDisplayOrientation(orientation)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.glcam_msg_open_camera_failed, Toast.LENGTH_SHORT).show()
            // If the camera cannot be opened, the screen closes and no UploadEvent is posted.
            finish()
            return
        }
        // When the surface has lived on through the pause, surfaceCreated does not fire again, so
        // the preview restarts here.
        if (surfaceReady) startPreview(findViewById<SurfaceView>(R.id.glcamera).holder)
    }

    override fun onPause() {
        // The field is nulled after release, so every later camera?. call does nothing until
        // onResume opens it again.
        camera?.release()
        camera = null
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // If onResume has not opened the camera yet, camera is null and this does nothing;
        // onResume starts the preview later instead.
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        camera?.stopPreview()
    }

    private fun startPreview(holder: SurfaceHolder) {
        try {
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun takePicture() {
        // With no open camera, or a capture still pending, the tap does nothing.
        val camera = camera ?: return
        if (taking) return
        taking = true
        try {
            camera.takePicture(null, null) { data, _ -> savePicture(data) }
        } catch (e: Exception) {
            taking = false
            Toast.makeText(this, "拍照失败，请重试！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Turns the camera's JPEG upright, draws the overlay over the whole picture, writes it and
     * closes.
     */
    private fun savePicture(data: ByteArray?) {
        taking = false
        // A null array or an undecodable JPEG restarts the preview, which the camera stops after
        // each capture, and leaves the screen open for another try.
        val photo = if (data == null) null else BitmapFactory.decodeByteArray(data, 0, data.size)
        if (photo == null) {
            Toast.makeText(this, "拍照失败，请重试！", Toast.LENGTH_SHORT).show()
            camera?.startPreview()
            return
        }
        val matrix = Matrix()
        matrix.postRotate(orientation.toFloat())
        // Example: a 4000×3000 JPEG at orientation 90 becomes 3000×4000. copy yields a mutable
        // ARGB_8888 bitmap, which Canvas requires.
        val picture = Bitmap.createBitmap(photo, 0, 0, photo.width, photo.height, matrix, true)
            .copy(Bitmap.Config.ARGB_8888, true)
        if (drawableId != 0) {
            ContextCompat.getDrawable(this, drawableId)?.let {
                // The overlay is stretched over the whole photo, whatever the drawable's own size.
                it.setBounds(0, 0, picture.width, picture.height)
                it.draw(Canvas(picture))
            }
        }
        val file = ShareImageView.createImageFile()
        try {
            // JPEG at quality 100; use closes the stream whether compress succeeds or throws.
            FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: Exception) {
            // A write failure shows the exception message and keeps the screen open without
            // posting any event.
            Toast.makeText(this, e.message.toString(), Toast.LENGTH_SHORT).show()
            return
        }
        // The event carries the file path together with the caller's index and drawableId.
        HiDataBus.with<UploadEvent>(channel()).postStickyData(UploadEvent(file.path, index, drawableId))
        finish()
    }

    /**
     * Transparent status bar with light icons. fitsSystemWindows(false) lets the preview run under
     * the bar.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
    }
}
