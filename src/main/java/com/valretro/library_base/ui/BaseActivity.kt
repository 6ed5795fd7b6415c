/*
 * Base class for the app's activities. onCreate sets up the window, inflates the subclass layout,
 * runs the subclass hooks in a fixed order and then installs a custom back handler. While resumed,
 * each activity is registered with ActivityUtil and listens for connectivity broadcasts; the
 * receiver is registered in onResume and unregistered in onPause, so those two calls must stay
 * paired. A touch outside the focused input hides the soft keyboard, and screen sizing follows
 * AutoSize's height-based mode.
 */
package com.valretro.library_base.ui

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.valretro.library_base.broadcast.NetWorkStateReceiver
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.DisplayInput
import com.valretro.library_base.utils.LoadingUtil
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseActivity : AppCompatActivity(), CustomAdapt {


    private var exitTime: Long = 0

    //网络状态监听广播
    private var mNetWorkStateReceiver: NetWorkStateReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setFinishOnTouchOutside(false)

        // The layout must be set before setStatusBar and startload so that subclasses can look up
        // their views there.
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
        // The receiver is created once and reused, but it is registered again on every resume.
        if (mNetWorkStateReceiver == null) mNetWorkStateReceiver = NetWorkStateReceiver()
        registerReceiver(mNetWorkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onPause() {
        super.onPause()
        // Balances the registerReceiver call in onResume, so each resume/pause cycle registers
        // exactly once.
        unregisterReceiver(mNetWorkStateReceiver)
    }

    /**
     * 自定义hideSoftInputView方法屏幕触摸事件
     * @param ev
     * @return
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a gesture is checked, and the event always goes on to super
        // afterwards, so normal touch handling is unaffected.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (DisplayInput.isShouldHideInput(v, ev)) {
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
        // Without a focused view there is no window token to close the keyboard against, so
        // nothing is done.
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
                    // The branch depends on the class name of the activity that ActivityUtil
                    // returns, not on this instance.
                    if (ActivityUtil.getActivity().javaClass.name == "com.valretro.xiaochong.cyb.MainActivity") {
                        // A second press within 2000 ms leaves. With exitTime at 10000, a press at
                        // 11500 is 1500 ms later, so the task moves to the background. A press at
                        // 13000 is 3000 ms later, so it only resets exitTime and shows the hint
                        // toast.
                        if (System.currentTimeMillis() - exitTime > 2000) {
                            exitTime = System.currentTimeMillis()
                            val toast = Toast.makeText(
                                this@BaseActivity, "再按一次返回桌面",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        } else {
                            // The task goes to the background instead of finishing, so the
                            // activity stays alive.
                            moveTaskToBack(true)
                        }
                    } else if (ActivityUtil.getActivity().javaClass.name == "com.valretro.xiaochong.cyb.login.LoginActivity") {
                        ActivityUtil.exit()
                    } else {
                        ActivityUtil.getActivity().finish()
                    }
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Because isBaseOnWidth is false, AutoSize scales this screen so its height maps to 705.5 dp.
     */
    override fun getSizeInDp(): Float {
        return 705.5f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

}
