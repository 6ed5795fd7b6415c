/*
 * Shows one shared loading dialog and keeps a count of the requests open on the page that showed
 * it. Each show raises the count and each matching dismiss lowers it. When the count reaches zero,
 * a close is queued for 200 ms later and runs only if no new show came in meanwhile. forceDismiss
 * clears the dialog, flags, listener and count at once.
 */
package com.valretro.library_base.utils

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.valretro.library_base.dialog.LoadingDialog
import java.util.concurrent.atomic.AtomicInteger

/**LoadingUtil.forceDismiss(); 关闭当前页面的所有请求, 如果有多引用堆栈最顶级的调用都将强制关闭
 * **/
object LoadingUtil {
    /**
     * This is set to null after every close, so the next show builds a new dialog with the
     * caller's context.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * This is true while a delayed close is pending. It is cleared when show finds the dialog
     * still showing, so the queued runnable does nothing.
     */
    private var isReadyToDismiss: Boolean = false

    //加一个dismiss的回调监听器
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        mOnDismissListener = listener
        loadingDialog?.setOnDismissListener(listener)
    }

    /**
     * startReq and endReq compare these flags. Equal flags mean a repeat call from the same page,
     * so the count is incremented or decremented; otherwise it is reset.
     */
    private var lastFlag = ""
    private var currentFlag = ""
    private const val waitTime = 200L
    private val reqCount: AtomicInteger by lazy { AtomicInteger() }
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }


    fun show(context: Context) {
        // For example, show(A) twice leaves lastFlag "" then A. The count goes 1 and then 2, and
        // two dismiss(A) calls bring it back to 0.
        lastFlag = currentFlag
        // A page is identified by context.toString(). A show from a different context throws away
        // the previous dialog and its count, and the new page becomes the tracked one.
        currentFlag = context.toString()
        if (currentFlag != lastFlag && loadingDialog != null) {
            lastFlag = ""
            reqCount.set(0)
            forceDismiss()
            // forceDismiss cleared currentFlag, so it is restored here. lastFlag stays empty, so
            // startReq sets the count to 1.
            currentFlag = context.toString()
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(context)
                .create()
        }
        // The dialog is already visible, so this cancels any pending delayed close.
        if (loadingDialog!!.isShowing) {
            isReadyToDismiss = false
        } else {
            loadingDialog!!.show()
            //在dismiss的时候回调之前设置的监听器
            // The dialog keeps the listener itself: it calls it after the field is cleared.
            loadingDialog!!.setOnDismissListener(mOnDismissListener)
        }
        startReq()
    }

    fun setTitle(string: String) {
        loadingDialog?.setTitle(string)
    }

    fun forceDismiss(){
        if (loadingDialog == null)
            return
        try {
            if (loadingDialog!!.isShowing)
                loadingDialog!!.dismiss()
            loadingDialog = null
            isReadyToDismiss = false
            currentFlag = ""
            lastFlag = ""
            mOnDismissListener = null
            reqCount.set(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismiss(flag: Context) {
        // A dismiss from a page that is not the tracked one is ignored, unless no page is tracked.
        if (TextUtils.equals(currentFlag, flag.toString()) || currentFlag.isEmpty())
            endReq()
    }

    private fun startReq() {
        if (currentFlag.isEmpty())
            reqCount.set(1)
        else if (TextUtils.equals(currentFlag, lastFlag))
            reqCount.incrementAndGet()
        else reqCount.set(1)
    }

    private fun endReq() {
        if (currentFlag.isEmpty())
            reqCount.set(0)
        else if (TextUtils.equals(currentFlag, lastFlag))
            reqCount.decrementAndGet()
        else reqCount.set(0)
        // The count is clamped at zero, so extra dismiss calls cannot push it negative.
        if (reqCount.get() <= 0) {
            reqCount.set(0)
            dismissAfterWait()//请求都结束了
        }
    }

    private fun dismissAfterWait() {
        if (loadingDialog == null)
            return
        // Only one delayed close is queued at a time.
        if (isReadyToDismiss)
            return
        isReadyToDismiss = true
        try {
            handler.postDelayed({
                if (isReadyToDismiss && loadingDialog != null) {
                    // The count is checked again because a show during the wait may have raised
                    // it.
                    if (reqCount.get() == 0) {
                        loadingDialog?.let {
                            if (it.isShowing)
                                it.dismiss()
                            loadingDialog = null
                            mOnDismissListener = null
                            currentFlag = ""
                            lastFlag = ""
                            reqCount.set(0)
                            isReadyToDismiss = false
                        }
                    }
                }
            }, waitTime)
        } catch (e: Exception) {
            // A failure to post shows the exception message as a toast on the activity from
            // ActivityUtil.
            e.message?.let {
                val mToast = Toast.makeText(ActivityUtil.getActivity(), it, Toast.LENGTH_SHORT)
                mToast.show()
            }
            e.printStackTrace()
        }
    }

}
