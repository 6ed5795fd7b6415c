/*
 * Runs a spinning-highlight draw over eight tiles, then drives a photo, upload and share flow for
 * the drawn tile. A tap on the start tile schedules ticks on one Handler: 39 quick steps at 100
 * ms, a random pick of targetIndex, then 200 ms steps until the index after the lit tile equals
 * targetIndex. A result popup follows one second later. Every step is sent as a CHANGE_IMAGE
 * message, so only changeBackGroud moves the highlight, and currentImageIndex, currentRound and
 * targetIndex are shared by these callbacks. A sticky bus event with a photo path opens a save
 * dialog whose callbacks either retake the photo with a frame chosen by targetIndex, or upload it,
 * record it and offer a system share sheet.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.UploadEvent
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.NineLookView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.SaveImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.dialog.ShareImageView
import com.valretro.xiaochong.cyb.application.punchinWithSmile.inter.SaveDialogListener
import com.valretro.xiaochong.cyb.application.punchinWithSmile.viewmodel.PunchinSmileViewModel
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File
import java.util.Random

class NineGridActivity : BaseActivity() {


    private val viewModel: PunchinSmileViewModel by viewModels()
    private val commonViewModel: CommonViewModel by viewModels()
    /**
     * Handles only CHANGE_IMAGE, by moving the highlight one tile. Returning true marks every
     * message as consumed by this callback.
     */
    private val handler: Handler = Handler { msg ->
        if (msg.what == CHANGE_IMAGE) {
            changeBackGroud()
        }
        true
    }
    /**
     * The tile to light on the next step, kept in 0..7 by the modulo in changeBackGroud. After a
     * stop it equals targetIndex.
     */
    private var currentImageIndex: Int = 0
    /**
     * The drawn index, 0 to 7. It stays 0 until the first quick phase ends and keeps the last draw
     * between spins, because the retake callback and the result popup read it.
     */
    var targetIndex: Int = 0
    private val CHANGE_IMAGE: Int = 1
    private val QUICK_DOWN_DELAY: Int = 100
    private val SLOW_DOWN_DELAY: Int = 200
    /**
     * currentRound counts quick ticks. Ticks 1 to 39 move the highlight and tick 40 ends the quick
     * phase, so every spin has 39 quick steps, about 3.9 s.
     */
    private val TOTAL_QUICK_ROUNDS: Int = 40
    private var currentRound: Int = 0
    /**
     * Stops a second tap from starting an overlapping loop. It is cleared only in
     * stopImageChangeLoop.
     */
    private var isRunning: Boolean = false
    private lateinit var linearLayoutResources: Array<LinearLayout>
    /**
     * The layout has to provide ll_1 to ll_8, ll_start and iv_back, because they are looked up by
     * id and used without null checks.
     */
    override fun getResource(): Int {
        return R.layout.activity_smile_ninegrid
    }

    override fun startload(savedInstanceState: Bundle?) {
        // viewInit must run before any spin can start, since changeBackGroud indexes the lateinit
        // linearLayoutResources.
        viewInit()
        onClick()
    }

    /**
     * The array order ll_1..ll_8 is the order the highlight travels and the index space of
     * targetIndex. Its size of eight must match nextInt(8) in setTargetIndex.
     */
    private fun viewInit() {
        //获取所有LinearLayout
        linearLayoutResources = arrayOf(
            findViewById(R.id.ll_1),
            findViewById(R.id.ll_2),
            findViewById(R.id.ll_3),
            findViewById(R.id.ll_4),
            findViewById(R.id.ll_5),
            findViewById(R.id.ll_6),
            findViewById(R.id.ll_7),
            findViewById(R.id.ll_8)
        )
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_start).onClick {
            if (!isRunning) {
                // 重置状态（清除之前的轮次计数和索引）
                currentImageIndex = 0
                currentRound = 0
                // 如果有目标位置，从目标位置开始转
                // 如果没有目标位置，从0开始转
                if (targetIndex > 0) {
                    // targetIndex is always in 0..7, so these steps leave currentImageIndex equal
                    // to targetIndex in every case, and a new spin starts lighting from the last
                    // drawn index.
                    currentImageIndex = targetIndex
                }
                startImageChangeLoop()
            }
        }
        // Only photos taken after this screen starts observing open the save dialog.
        HiDataBus.with<UploadEvent>("nine_picture").observeSticky(this, false) {
            XPopup.Builder(this@NineGridActivity)

                .asCustom(
                    SaveImageView(this@NineGridActivity, it.fileUrl, object : SaveDialogListener {
                        override fun AgainPhoto() {
                            // Relaunches the camera, passing a frame drawable as the Intent extra
                            // drawableId. The mapping is not in numeric order: 0 uses nine_grid_4,
                            // 5 uses nine_grid_8 and 7 uses nine_grid_6.
                            when (targetIndex) {
                                0 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_4)
                                )

                                1 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_1)
                                )

                                2 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_2)
                                )

                                3 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_3)
                                )

                                4 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_5)
                                )

                                5 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_8)
                                )

                                6 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_7)
                                )

                                7 -> AnkoInternals.internalStartActivity(
                                    this@NineGridActivity,
                                    GLCameraActivity::class.java,
                                    arrayOf("drawableId" to R.drawable.nine_grid_6)
                                )
                            }
                        }

                        override fun UploadFile(filePath: String) {
                            // A null response shows a failure toast. A response without data or
                            // url does nothing, so no record is saved and no share popup opens.
                            commonViewModel.uploadImage(filePath).observe(this@NineGridActivity, Observer {
                                if (it != null) {
                                    if (it.data != null && it.data.url != null) {
                                        // The popup opens on each emission of the returned
                                        // LiveData without reading its value. It shares the local
                                        // filePath, not the uploaded url.
                                        viewModel.postSavePmtSmileRecords(it.data.url)
                                            .observe(this@NineGridActivity) {
                                                XPopup.Builder(this@NineGridActivity)
                                                    .asCustom(ShareImageView(this@NineGridActivity, filePath, {
                                                        val file = File(it)
                                                        // getUriForFile throws if this authority does not
                                                        // match a FileProvider declared for the app, or if
                                                        // the path is outside its configured roots.
                                                        val uri = FileProvider.getUriForFile(
                                                            this@NineGridActivity,
                                                            "com.valretro.xiaochong.cyb.FileProvider",
                                                            file
                                                        )
                                                        val intent = Intent()
                                                        intent.action = Intent.ACTION_SEND
                                                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                                                        intent.type = "image/*"
                                                        // Lets the app picked in the chooser read the
                                                        // content URI without needing its own storage
                                                        // permission.
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                        startActivity(Intent.createChooser(intent, "分享图片"))
                                                    }))
                                                    .show()
                                            }
                                    }


                                } else {
                                    Toast.makeText(this@NineGridActivity, "上传文件失败！", Toast.LENGTH_SHORT).show()
                                }
                            }
                            )

                        }


                    })
                )
                .show()


        }
    }

    override fun setStatusBar() {
        // Draws under a transparent status bar with dark icons. With fitsSystemWindows(false), the
        // content is not padded below the bar.
        ImmersionBar.with(this).reset().transparentStatusBar().fitsSystemWindows(false)
            .statusBarDarkFont(true).init()
    }


    /**
     * Each tick schedules the next one, so only one quick tick is pending at a time. Ticks below
     * 40 send a step and reschedule. Tick 40 sends no step: it draws the target and starts the
     * slow loop, whose first step comes after 200 ms plus its own 200 ms, about 400 ms later.
     */
    private fun startImageChangeLoop() {
        isRunning = true
        handler.postDelayed({
            currentRound++
            if (currentRound < TOTAL_QUICK_ROUNDS) {
                handler.sendEmptyMessage(CHANGE_IMAGE)
                startImageChangeLoop()
            } else {
                setTargetIndex()
                handler.postDelayed({
                    startSlowImageChangeLoop()
                }, SLOW_DOWN_DELAY.toLong())
            }
        }, QUICK_DOWN_DELAY.toLong())
    }

    private fun startSlowImageChangeLoop() {
        // The slow loop has no round limit. It ends only when changeBackGroud calls
        // stopImageChangeLoop or the activity is destroyed.
        handler.postDelayed(slowChangeRunnable, SLOW_DOWN_DELAY.toLong())
    }

    /**
     * The step message is queued before the next tick is posted. When that step stops the spin,
     * the queue clear in stopImageChangeLoop cancels the tick just posted.
     */
    private val slowChangeRunnable: Runnable = Runnable {
        handler.sendEmptyMessage(CHANGE_IMAGE)
        startSlowImageChangeLoop()
    }

    private fun setTargetIndex() {
        // Drawn only after the quick phase ends, so the quick steps never depend on the new value.
        targetIndex = Random().nextInt(8)
        Log.e("dfdfd", targetIndex.toString())
    }

    /**
     * Worked example: starting at 0, the 39 quick steps light tiles 0 to 6 (38 mod 8) and leave
     * currentImageIndex at 7. With target 2, the slow steps light 7, 0 and 1. After tile 1 is lit
     * the next index is 2, so the spin stops with currentImageIndex at 2. A slow phase takes one
     * to eight steps.
     */
    private fun changeBackGroud() {
        // 上一个LinearLayout的索引
        val prevIndex = (currentImageIndex + linearLayoutResources.size - 1) % linearLayoutResources.size
        // 恢复上一个LinearLayout为原始颜色
        linearLayoutResources[prevIndex].setBackgroundResource(R.drawable.shape_round_rect_r16_tint)
        // 设置当前LinearLayout为高亮色
        linearLayoutResources[currentImageIndex].setBackgroundResource(R.drawable.shape_round_rect_r16_yellow)

        // 先递增索引，确保索引在循环中正确更新
        val nextIndex = (currentImageIndex + 1) % linearLayoutResources.size
        currentImageIndex = nextIndex

        // 检查是否达到目标位置（在递增之后检查）
        if (currentRound >= TOTAL_QUICK_ROUNDS && nextIndex == targetIndex) {
            // currentRound >= 40 holds only in the slow phase, so a targetIndex left over from the
            // previous draw cannot end the quick phase early.
            stopImageChangeLoop()
        }
    }

    override fun onDestroy() {
        // A run or its result popup still queued would otherwise outlive the screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun stopImageChangeLoop() {
        isRunning = false
        // Clearing the whole queue drops the pending slow tick and any queued step. The popup is
        // posted after the clear, so it survives it.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // isRunning is already false here, so a tap during this one-second wait starts a new
            // spin while the popup is still pending.
            XPopup.Builder(this@NineGridActivity).asCustom(NineLookView(this@NineGridActivity, targetIndex)).show()
        }, 1000)

    }


}
