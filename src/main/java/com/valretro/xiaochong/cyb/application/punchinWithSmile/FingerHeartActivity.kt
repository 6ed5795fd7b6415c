/*
 * Lets the user fill eight photo cells, each shot with GLFingerHeartCameraActivity using its own
 * overlay drawable, then renders the grid to one PNG that can be uploaded and shared. Each add
 * button asks for camera permission and opens the camera with a drawable and a slot index. Photos
 * come back as UploadEvents on the "fingerheart_picture" bus channel; the observer paints the
 * matching cell and increments count. The merge button needs count to equal 8 before it snapshots
 * layout_view and passes the bitmap to saveImg. saveImg writes the file and opens a dialog whose
 * callbacks reset the cells and count, and on upload chain the image upload, the record post and
 * the share dialog.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.RoundImageView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.UploadEvent
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.SaveFingerHeartImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.ShareHeartImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.ShareDialogListener
import com.valretro.xiaochong.cyb.application.punchinWithSmile.viewmodel.PunchinSmileViewModel
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import kotlinx.android.synthetic.main.activity_smile_fingerheart.*
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.startActivity

class FingerHeartActivity : BaseActivity() {
    private val viewModel by viewModels<PunchinSmileViewModel>()
    private val commonViewModel by viewModels<CommonViewModel>()
    /**
     * Number of UploadEvents applied to a slot since the last reset, and merging is allowed only
     * when it equals 8. It goes up on every event with index 1 to 8, so a second photo for a slot
     * that is already filled also counts.
     */
    private var count = 0
    override fun getResource(): Int {
        return R.layout.activity_smile_fingerheart
    }

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
        // Zeroed after the observer is registered, so the tally starts empty when the screen is
        // created.
        count = 0
    }

    private fun onClick() {
        iv_back.onClick {
            finish()
        }
        //添加图片
        iv_add_1.onClick {
            // The camera screen opens only inside the permission callback. drawableId picks this
            // slot's overlay, and index tells the observer below which cell to fill. Slots 2 to 8
            // follow the same pattern with their own drawable and index.
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart1,"index" to 1)
            }
        }
        iv_add_2.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart2,"index" to 2)
            }
        }
        iv_add_3.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart3,"index" to 3)
            }
        }
        iv_add_4.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart4,"index" to 4)
            }
        }
        iv_add_5.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart5,"index" to 5)
            }
        }
        iv_add_6.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart6,"index" to 6)
            }
        }
        iv_add_7.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart7,"index" to 7)
            }
        }
        iv_add_8.onClick {
            PermissionsUtil.readCamera(context = this) {
                startActivity<GLFingerHeartCameraActivity>("drawableId" to R.drawable.ic_finger_heart8,"index" to 8)
            }
        }
        //图片合成
        img_merge.onClick {
            // Write permission is requested before anything is drawn because saveImg writes a
            // file. The count check runs inside the granted callback.
            PermissionsUtil.readorWrite(context = this) {
                if (count == 8) {
                    // The bitmap matches layout_view's current size at 4 bytes per pixel, e.g.
                    // 1080 x 1920 takes 8,294,400 bytes, about 8.3 MB. createBitmap throws if
                    // either size is 0, which happens when the view has not been laid out.
                    val bitmap = Bitmap.createBitmap(layout_view.width, layout_view.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // draw renders the view and its children, including the cell backgrounds, onto
                    // the bitmap instead of the screen.
                    layout_view.draw(canvas)
                    saveImg(bitmap)
                } else {
                    // With fewer than 8 counted photos, a short toast asks the user to keep adding
                    // pictures and nothing is saved.
                    Toast.makeText(this,"请继续上传图片以合成比心打卡",Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Each event carries a slot index from 1 to 8 and a file path. The matching cell gets that
        // image as its background, and its add button is hidden. An index outside 1 to 8 changes
        // nothing and leaves count alone. Only photos taken after this screen starts observing
        // count, so a reopened screen does not fill a cell with an earlier photo.
        HiDataBus.with<UploadEvent>("fingerheart_picture").observeSticky(this, false, Observer<UploadEvent> {
            // Drawable.createFromPath returns null when the file cannot be decoded. A null
            // background just clears the cell, but the slot still counts.
            val drawable = Drawable.createFromPath(it.fileUrl)
           when(it.index) {
                1 -> {
                    cl_1.background=drawable
                    iv_add_1.visibility= View.GONE
                    ++count
                }
                2 -> {
                    cl_2.background = drawable
                    iv_add_2.visibility = View.GONE
                    ++count
                }
                3 -> {
                    cl_3.background = drawable
                    iv_add_3.visibility = View.GONE
                    ++count
                }
                4 -> {
                    cl_4.background = drawable
                    iv_add_4.visibility = View.GONE
                    ++count
                }
                5 -> {
                    cl_5.background = drawable
                    iv_add_5.visibility = View.GONE
                    ++count
                }
                6 -> {
                    cl_6.background = drawable
                    iv_add_6.visibility = View.GONE
                    ++count
                }
                7 -> {
                    cl_7.background = drawable
                    iv_add_7.visibility = View.GONE
                    ++count
                }
                8 -> {
                    cl_8.background = drawable
                    iv_add_8.visibility = View.GONE
                    ++count
                }
            }
        })
    }

    /**
     * Makes the status bar transparent, lets the layout draw beneath it, and switches the status
     * bar icons to dark for a light header.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()
    }
    private fun viewInit() {

    }
    /**
     * 保存图片至本地
     */
    fun saveImg(bitmap: Bitmap) {
        // Images go in a ChongYiBao folder under the app-specific external files directory. mkdir
        // creates only this last level, and its result is not checked.
        val file = File(getExternalFilesDir(null),"ChongYiBao")
        if (!file.exists()){
            file.mkdir()
        }
        // The name is the current epoch time in milliseconds plus .png. Two saves within the same
        // millisecond produce the same name, and the second goes to the else branch.
        val fileName = System.currentTimeMillis().toString()+".png"
        val mFile = File(file,fileName)
        if (!mFile.exists()){
            try {
                // use closes the stream even when compress throws. PNG is lossless, so
                // Bitmap.compress ignores the quality value of 100.
                FileOutputStream(mFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG,100,fos)
                    fos.flush()
                }
                // The dialog gets the saved file's absolute path. Both callbacks clear the grid,
                // so after either choice the user must fill all eight cells again before the next
                // merge.
                XPopup.Builder(this).asCustom(SaveFingerHeartImageView(this,mFile.absolutePath,0,object : SaveDialogListener{
                    override fun AgainPhoto() {
                        // Retake only resets the grid: it restores each add button, removes each
                        // photo background and zeroes count. The saved PNG stays on disk.
                        count=0
                        findViewById<ImageView>(R.id.iv_add_1).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_2).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_3).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_4).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_5).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_6).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_7).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_8).visibility= View.VISIBLE
                        findViewById<RoundImageView>(R.id.cl_1).background=null
                        findViewById<ImageView>(R.id.cl_2).background=null
                        findViewById<RoundImageView>(R.id.cl_3).background=null
                        findViewById<ImageView>(R.id.cl_4).background=null
                        findViewById<ImageView>(R.id.cl_5).background=null
                        findViewById<RoundImageView>(R.id.cl_6).background=null
                        findViewById<ImageView>(R.id.cl_7).background=null
                        findViewById<RoundImageView>(R.id.cl_8).background=null
                    }

                    // Upload does the same reset as AgainPhoto, then sends filePath through
                    // commonViewModel.
                    override fun UploadFile(filePath: String?) {
                        count=0
                        findViewById<ImageView>(R.id.iv_add_1).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_2).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_3).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_4).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_5).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_6).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_7).visibility= View.VISIBLE
                        findViewById<ImageView>(R.id.iv_add_8).visibility= View.VISIBLE
                        findViewById<RoundImageView>(R.id.cl_1).background=null
                        findViewById<ImageView>(R.id.cl_2).background=null
                        findViewById<RoundImageView>(R.id.cl_3).background=null
                        findViewById<ImageView>(R.id.cl_4).background=null
                        findViewById<ImageView>(R.id.cl_5).background=null
                        findViewById<RoundImageView>(R.id.cl_6).background=null
                        findViewById<ImageView>(R.id.cl_7).background=null
                        findViewById<RoundImageView>(R.id.cl_8).background=null
                        // filePath!! throws if the dialog passes null, and this callback runs
                        // outside the try block above, so that throw is not caught there. A null
                        // result shows the upload-failed toast, while a result without data or url
                        // does nothing.
                        commonViewModel.uploadImage(filePath = filePath!!).observe(this@FingerHeartActivity){
                            if (it!=null){
                                // The returned url is posted as the record. Whatever that post
                                // emits, the share dialog opens with the local file path, not the
                                // uploaded url.
                                it.data?.url?.let { url ->
                                    viewModel.postSavePmtSmileRecords(fileUrl =url).observe(this@FingerHeartActivity){
                                        XPopup.Builder(this@FingerHeartActivity).asCustom(ShareHeartImageView(this@FingerHeartActivity,filePath,object : ShareDialogListener{
                                            override fun shareFile(filePath: String?) {
                                                val file = File(filePath)
                                                // getUriForFile needs this authority to match a
                                                // provider declared in the manifest, and the file
                                                // must lie under one of that provider's configured
                                                // paths. Otherwise it throws
                                                // IllegalArgumentException.
                                                val uriForFile = FileProvider.getUriForFile(
                                                    this@FingerHeartActivity,
                                                    "com.valretro.xiaochong.cyb.FileProvider",
                                                    file
                                                )
                                                val shareIntent = Intent()
                                                shareIntent.action = Intent.ACTION_SEND
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                                                shareIntent.type="image/*"
                                                // Grants the chosen app temporary read access to the
                                                // content URI, which it could not open otherwise.
                                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                // createChooser shows the system app picker every
                                                // time, with the given share label as its title.
                                                startActivity(Intent.createChooser(shareIntent, "分享图片"))
                                            }
                                        })).show()
                                    }
                                }
                            }else{
                                Toast.makeText(this@FingerHeartActivity,"上传文件失败！", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })).show()
            }catch (e:Exception){
                // Any failure while writing the file or building the dialog shows the exception
                // message and prints the stack trace. The grid and count stay as they were.
                Toast.makeText(this,e.message.toString(),Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }else{
            // Reached only when a file with this name already exists.
            Toast.makeText(this,"创建文件失败！",Toast.LENGTH_SHORT).show()
        }
    }
}
