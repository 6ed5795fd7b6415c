/*
 * Plays the video at the "mFilePath" extra on a translucent GL surface stacked above the layout,
 * then after one second shows the money panel with the "commission" text and the close icon. The
 * surface is configured first, handed to AlphaVideoPlayer with an empty listener, then added to
 * content_layout. onDestroy stops the player and removes the surface.
 */
package com.valretro.xiaochong.cyb.common.alphavideoplayer

import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import kotlinx.android.synthetic.main.activity_alph_main.*

class AlphPlayerActivity : BaseActivity() {
    private lateinit var mFilePath : String
    private lateinit var commission : String
    private lateinit var alphaVideoPlayer: AlphaVideoPlayer
    private lateinit var glSurfaceView: GLSurfaceView
    override fun getResource(): Int{
        return R.layout.activity_alph_main
    }
    override fun setStatusBar() {}
    override fun startload(savedInstanceState: Bundle?) {
        // Stretches the window to full width and height.
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = wl

        mFilePath = intent.getStringExtra("mFilePath").toString()
        commission = intent.getStringExtra("commission").toString()
        glSurfaceView = GLSurfaceView(this)
        // Eight bits for each of red, green, blue and alpha; with the translucent format and top Z
        // order, transparent video pixels let the layout below show through.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        glSurfaceView.holder.setFormat(PixelFormat.TRANSLUCENT)
        glSurfaceView.setZOrderOnTop(true)
        alphaVideoPlayer = AlphaVideoPlayer(
            glSurfaceView,
            object : IPlayerListener {
                override fun onPlayStart() {
                }

                override fun onPlayFinish() {
                }
            },
            mFilePath
        )
        content_layout.addView(glSurfaceView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        img_close.onClick {
            finish()
            // Zero animations make the screen vanish without a transition.
            overridePendingTransition(0, 0)
        }
        // Runs once, 1000 ms after setup.
        Handler().postDelayed({
            ll_money.visibility = View.VISIBLE
            txt_commission.text = commission
            img_close.visibility = View.VISIBLE
        },1000)
    }
    override fun onDestroy() {
        super.onDestroy()
        alphaVideoPlayer.stopPlayer()
        content_layout.removeView(glSurfaceView)
    }
}
