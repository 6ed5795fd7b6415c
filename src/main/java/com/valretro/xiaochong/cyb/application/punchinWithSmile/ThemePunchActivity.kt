/*
 * Lets the user pick one of three theme overlays, open a camera screen with it, and then save,
 * upload and share the resulting photo. A single LiveData integer holds the selected theme (1 to
 * 3); the arrow buttons cycle it, the preview image and the camera extra are both derived from it.
 * A photo posted on the event bus opens a save dialog whose callbacks either reopen the camera or
 * chain an image upload, a record save and a share dialog, each step observing the previous
 * LiveData result.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.UploadEvent
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.SaveThemeImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.ShareThemeImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener
import com.valretro.xiaochong.cyb.application.punchinWithSmile.viewmodel.PunchinSmileViewModel
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import java.io.File
import kotlinx.android.synthetic.main.activity_smile_themepunch.*
import org.jetbrains.anko.startActivity

class ThemePunchActivity  : BaseActivity(){

    override fun getResource(): Int {
        return R.layout.activity_smile_themepunch
    }

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
    }

    /**
     * 初始化数据
     */
    private  fun viewInit(){
        // Seeds the selection with theme 1 so the later non-null reads of imageType.value are
        // backed by a value.
        setImageType(1)
    }
    /**
     * 点击事件
     */
    private fun onClick() {
        iv_back.onClick {
            finish()
        }

        // The left arrow steps backwards through the cycle 1 → 3 → 2 → 1; the right arrow below
        // steps forwards, 1 → 2 → 3 → 1.
        img_left.onClick{
            if (imageType.value==1){
                setImageType(3)
            }else if (imageType.value==2){
                setImageType(1)
            }else{
                setImageType(2)
            }
            // setImageType writes synchronously, so this read already sees the value chosen just
            // above.
            updateImageView(img_theme_source,imageType.value!!)
        }
        img_right.onClick {
            if (imageType.value==1){
                setImageType(2)
            }else if (imageType.value==2){
                setImageType(3)
            }else{
                setImageType(1)
            }
            updateImageView(img_theme_source,imageType.value!!)
        }
        img_start.onClick {
            // Maps the selection to the overlay drawable; null or anything other than 1 or 2
            // yields theme_3.
            val drawableResourceId :Int   = when (imageType.value) {
                1 -> {
                    R.drawable.theme_1
                }
                2 -> {
                    R.drawable.theme_2
                }
                else -> {
                    R.drawable.theme_3
                }
            }

            // The lambda given to PermissionsUtil.readCamera starts the camera screen with the
            // chosen overlay under the "drawableId" extra.
            PermissionsUtil.readCamera(this) { startActivity<GLThemeCameraActivity>("drawableId" to drawableResourceId ) }
        }

        // This observes the "theme_picture" channel. Each UploadEvent posted after this screen
        // starts observing opens the save dialog for its fileUrl; an earlier photo is not replayed
        // when the screen is reopened or recreated.
        HiDataBus.with<UploadEvent>("theme_picture")
            .observeSticky(this, false) {
                XPopup.Builder(this@ThemePunchActivity)
                    .asCustom(
                        SaveThemeImageView(
                            this@ThemePunchActivity,it.fileUrl,imageType.value!!, object :SaveDialogListener {
                                // Retake reuses the current selection so the camera opens with the
                                // same overlay as the photo being discarded.
                                override fun AgainPhoto() {
                                    val drawableResourceId :Int   = when (imageType.value) {
                                        1 -> {
                                            R.drawable.theme_1
                                        }
                                        2 -> {
                                            R.drawable.theme_2
                                        }
                                        else -> {
                                            R.drawable.theme_3
                                        }
                                    }
                                    startActivity<GLThemeCameraActivity>("drawableId" to drawableResourceId)
                                }
                                override fun UploadFile(filePath:String?) {

                                    // Each stage observes with this activity as owner. A null
                                    // result shows the failure toast, while a result lacking data
                                    // or url ends the chain silently.
                                    commonViewModel.uploadImage(filePath!!).observe(this@ThemePunchActivity){
                                        if (it!=null){
                                            if (it.data!=null&&it.data.url!=null){
                                                // The saved-record result is not inspected; any
                                                // emission opens the share dialog, which gets the
                                                // local filePath rather than the uploaded url.
                                                viewModel.postSavePmtSmileRecords(it.data.url).observe(this@ThemePunchActivity){
                                                    XPopup.Builder(this@ThemePunchActivity)
                                                        .asCustom(ShareThemeImageView(this@ThemePunchActivity,filePath){
                                                            // Here it is the path handed back by the share
                                                            // dialog, shadowing the outer upload result.
                                                            val file = File(it)
                                                            // FileProvider.getUriForFile needs this authority to
                                                            // match a provider declared in the manifest and the
                                                            // file to sit in one of its configured paths,
                                                            // otherwise it throws IllegalArgumentException.
                                                            val photoURI:Uri = FileProvider.getUriForFile(this@ThemePunchActivity,"com.valretro.xiaochong.cyb.FileProvider",file)
                                                            val shareIntent = Intent().apply {
                                                                action = Intent.ACTION_SEND
                                                                putExtra(Intent.EXTRA_STREAM, photoURI)
                                                                type = "image/*"
                                                                // Grants the receiving app read access to the
                                                                // content URI, which it could not open otherwise.
                                                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                            }
                                                            startActivity(Intent.createChooser(shareIntent, "分享图片"))
                                                        }).show() }
                                            }
                                        } else{
                                            Toast.makeText(this@ThemePunchActivity, "上传文件失败！", Toast.LENGTH_SHORT).show()}
                                    }
                                }
                            })
                    ).show()
            }
    }

    override fun setStatusBar() {
        // Makes the status bar transparent with content drawn beneath it and dark icons over the
        // light background.
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Maps 1, 2 and 3 to their drawables; any other number falls back to theme_1.
     */
    fun updateImageView(myImageView: ImageView, newImageType: Int) {
        when (newImageType) {
            1 -> myImageView.setImageResource(R.drawable.theme_1)
            2 -> myImageView.setImageResource(R.drawable.theme_2)
            3 -> myImageView.setImageResource(R.drawable.theme_3)
            else -> myImageView.setImageResource(R.drawable.theme_1) // 默认图
        }
    }


    /**
     * model
     */
    internal val viewModel: PunchinSmileViewModel by viewModels()
    internal val commonViewModel: CommonViewModel by viewModels()
    private val imageTypeData = MutableLiveData<Int>()
     /**
      * Exposes the selection read-only, so setImageType is the only writer.
      */
     internal val imageType: LiveData<Int>
                                get() = imageTypeData
    private fun setImageType(type:Int) {
        // LiveData.setValue must run on the main thread; both callers are click handlers or
        // startup code on that thread.
        imageTypeData.value = type
    }

}
