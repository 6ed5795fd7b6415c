/*
 * Shows a centered popup whose preview image is chosen by imgType. The start button asks for
 * camera access through PermissionsUtil.readCamera, then opens GLCameraActivity with the matching
 * drawable as the "drawableId" extra. Views are bound in onCreate, and both click handlers depend
 * on that having run. imgType values 0 to 7 map to drawables out of numeric order. The same
 * mapping is written twice, for the preview and for the launch, so both tables must change
 * together.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.GLCameraActivity

import org.jetbrains.anko.startActivity

@SuppressLint("ViewConstructor")
class NineLookView(private val context: Context,private val imgType: Int) : CenterPopupView(context) {
    /**
     * These lateinit views are assigned in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imgSource: ImageView
    private lateinit var tvStart: TextView
    private lateinit var tvClose: TextView
    /**
     * The inflated layout must contain img_source, tv_start and tv_close, which onCreate looks up
     * by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.ninegrid_dialog
    }

    override fun onCreate() {
        super.onCreate()
        imgSource = findViewById(R.id.img_source)
        tvStart = findViewById(R.id.tv_start)
        tvClose = findViewById(R.id.tv_close)
        // In the preview mapping, imgType 0 shows nine_grid_4 and 4 shows nine_grid_5. A value
        // outside 0 to 7 leaves the background unset.
        when (imgType) {
            0 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_4)
            }
            1 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_1)
            }
            2 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_2)
            }
            3 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_3)
            }
            4 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_5)
            }
            5 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_8)
            }
            6 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_7)
            }
            7 -> {
                imgSource.setBackgroundResource(R.drawable.nine_grid_6)
            }
        }
        tvStart.setOnClickListener {
            // Everything below, including dismiss, runs only inside the callback given to
            // readCamera, so the popup stays open until that callback runs.
            PermissionsUtil.readCamera(context) {
                // This must match the preview table. For example, imgType 5 shows nine_grid_8 and
                // also launches with nine_grid_8. An imgType outside 0 to 7 launches nothing but
                // still dismisses.
                when (imgType) {
                    0 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_4)
                    }
                    1 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_1)
                    }
                    2 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_2)
                    }
                    3 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_3)
                    }
                    4 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_5)
                    }
                    5 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_8)
                    }
                    6 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_7)
                    }
                    7 -> {
                        context.startActivity<GLCameraActivity>("drawableId" to R.drawable.nine_grid_6)
                    }
                }
                dismiss()
            }
        }
        // Close only dismisses, without asking for permission or starting anything.
        tvClose.setOnClickListener {
            dismiss()
        }
    }
}
