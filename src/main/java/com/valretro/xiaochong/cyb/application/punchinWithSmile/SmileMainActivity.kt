/*
 * Runs the photo check-in home screen: its buttons go back, open history, open more games, or open
 * the camera through a camera-permission check. Each picture announced on the just_picture bus
 * opens a save dialog. Choosing upload sends the file through CommonViewModel, records the
 * returned URL through PunchinSmileViewModel, and then opens a share dialog. That dialog hands the
 * local file to other apps through a content URI. Retaking a photo reopens the camera.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.UploadEvent
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.SaveImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.ShareImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener
import com.valretro.xiaochong.cyb.application.punchinWithSmile.viewmodel.PunchinSmileViewModel
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * 拍照打卡
 */
class SmileMainActivity : BaseActivity() {
    /**
     * Both view models are scoped to this activity, so they survive configuration changes together
     * with it.
     */
    private val viewModel by viewModels<PunchinSmileViewModel>()
    private val commonViewModel by viewModels<CommonViewModel>()

    override fun getResource(): Int {
        return R.layout.activity_smile_main
    }

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
    }

    override fun onResume() {
        super.onResume()

    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }
        findViewById<LinearLayoutCompat>(R.id.ll_start).onClick {
            // The camera is started only from the callback given to PermissionsUtil.readCamera,
            // not directly. index -1 is passed as an extra, the same value used when the user
            // retakes a photo.
            PermissionsUtil.readCamera(this) {
                startActivity<GLCameraActivity>("index" to -1)
            }
        }
        findViewById<ImageView>(R.id.img_history).onClick {
            startActivity<HistoryLogActivity>()
        }
        findViewById<ImageView>(R.id.img_moreplay).onClick {
            startActivity<MorePlayActivity>()
        }
        // Every event on "just_picture" opens the save dialog for the picture at its fileUrl. Only
        // events posted after this screen starts observing count: a photo taken earlier is not
        // offered again when the screen is reopened or recreated.
        HiDataBus.with<UploadEvent>("just_picture").observeSticky(this, false) {
            XPopup.Builder(this).asCustom(SaveImageView(this, it.fileUrl, object :
                SaveDialogListener {
                override fun AgainPhoto() {
                    startActivity<GLCameraActivity>("index" to -1)
                }

                override fun UploadFile(filePath: String?) {
                    // filePath!! throws if the dialog passes null. Each call starts a new upload
                    // and observes its result while this activity's lifecycle allows.
                    commonViewModel.uploadImage(filePath!!).observe(this@SmileMainActivity) {
                        // A null result shows the failure toast. A result whose data or url is
                        // null ends silently, with no toast and no record.
                        if (it != null) {
                            if (it.data != null && it.data.url != null) {
                                // The server URL is what gets recorded, while the share dialog
                                // below is given the local filePath, not that URL.
                                viewModel.postSavePmtSmileRecords(it.data.url).observe(this@SmileMainActivity) {bean->
                                    XPopup.Builder(this@SmileMainActivity).asCustom(ShareImageView(this@SmileMainActivity, filePath, {path->
                                        val shareFile = File(path)
                                        // The authority string must match the FileProvider
                                        // declared for the app, and the file must lie under its
                                        // configured paths, or getUriForFile throws
                                        // IllegalArgumentException.
                                        val fileUri = FileProvider.getUriForFile(
                                            this@SmileMainActivity,
                                            "com.valretro.xiaochong.cyb.FileProvider",
                                            shareFile
                                        )
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_SEND
                                        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                                        intent.type = "image/*"
                                        // Without this flag the receiving app cannot open the
                                        // content URI.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        startActivity(Intent.createChooser(intent, "分享图片"))
                                    })).show()
                                }
                            }

                        } else {
                            Toast.makeText(this@SmileMainActivity, "上传文件失败！", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })).show()
        }
    }

    private fun viewInit() {
    }

    /**设置状态栏 */
    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true).init()
    }
}
