/*
 * Does the same setup as BaseActivity: keeps the screen on, sets the layout before the hooks in
 * onCreate, hides the keyboard on touch and on close, and pairs the connectivity receiver between
 * onResume and onPause. Back presses, however, go straight to the subclass's onClickBackPressed.
 * The callback is always enabled, so the system's default back action never runs unless the
 * subclass finishes the activity itself.
 */
package com.valretro.library_base.ui

import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.valretro.library_base.broadcast.NetWorkStateReceiver
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.DisplayInput
import com.valretro.library_base.utils.LoadingUtil
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseWebActivity : AppCompatActivity(), CustomAdapt {

    private var exitTime: Long = 0

    //网络状态监听广播
    private var mNetWorkStateReceiver: NetWorkStateReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A dialog-themed instance stays open when the user touches outside its window.
        setFinishOnTouchOutside(false)

        setContentView(getResource())
        //设置状态栏的颜色
        setStatusBar()
        startload(savedInstanceState)
        setOnBackPressed()
    }

    fun showProgressDialog() {
        LoadingUtil.show(this)
    }

    fun hideProgressDialog() {
        LoadingUtil.dismiss(this)
    }

    fun forceProgressDialog() {
        LoadingUtil.forceDismiss()
    }

    /**
     * fragmentActivity 销毁的时候，关闭软键盘
     */
    override fun onDestroy() {
        super.onDestroy()
        hideInputMethod()
    }

    /**
     * fragmentActivity 注册当前Activity窗口
     */
    override fun onResume() {
        super.onResume()
        ActivityUtil.addActivity(this)
        // Created once, registered on each resume and unregistered in onPause.
        if (mNetWorkStateReceiver == null) mNetWorkStateReceiver = NetWorkStateReceiver()
        registerReceiver(mNetWorkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(mNetWorkStateReceiver)
    }

    /**
     * 自定义hideSoftInputView方法屏幕触摸事件
     * @param ev
     * @return
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (DisplayInput.isShouldHideInput(v, ev)) {
                // Runs only when DisplayInput.isShouldHideInput approves the focused view and the
                // touch point.
                DisplayInput.hideSoftInput(v!!.windowToken, this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 通过inputManager 关闭软键盘
     */
    private fun hideInputMethod() {
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // No focused view means no window token, so the keyboard is left as it is.
        val v = currentFocus ?: return
        inputManager.hideSoftInputFromWindow(
            v.windowToken,
            0
        )
    }

    /**
     * 重写屏幕返回
     */
    private fun setOnBackPressed() {
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onClickBackPressed()
                }
            })
    }

    /**
     * 加载布局之前调用
     * @return
     */
    abstract fun getResource(): Int

    /**
     * 加载布局后调用
     * @param savedInstanceState
     */
    abstract fun startload(savedInstanceState: Bundle?)

    /**
     * 设置状态栏颜色
     */
    abstract fun setStatusBar()


    override fun getResources(): Resources {
        return super.getResources()
    }

    /**
     * 按下返回键时调用
     */
    abstract fun onClickBackPressed()

    /**
     * AutoSize scales the screen so its height maps to 705.5 dp, matching the other base screens.
     */
    override fun getSizeInDp(): Float {
        return 705.5f
    }


    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
