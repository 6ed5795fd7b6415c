/*
 * Sets up process-wide services when the application process starts. onCreate first installs the
 * crash-screen configuration, then starts the GeTui push SDK only when the stored "isAgree" flag
 * reads false. After a crash the user sees an error screen with details and a restart button that
 * relaunches MainActivity. Push setup calls preInit, initialize and a debug logger in that order
 * on the same PushManager instance.
 */
package com.valretro.xiaochong.cyb

import android.app.Application
import android.content.Context
import android.util.Log
import com.igexin.sdk.PushManager
import cat.ereza.customactivityoncrash.config.CaocConfig
import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity
import com.valretro.library_base.umeng.PushHelper
import com.valretro.library_base.utils.SPUtil
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any push setup, so a crash during SDK startup already lands on the error
        // screen.
        initCrash()
        // Push starts on every launch once the privacy agreement is accepted ("isAgree" false).
        if (!SPUtil.getBoolean("isAgree")) initGeTuiSDK()
    }


    /**
     * In silent background mode, a crash while the app is in the background shows no error screen.
     * A second crash within 1000 ms of the previous one is left to the system instead of reopening
     * the error screen, which keeps a crash inside the error screen from looping.
     */
    private fun initCrash() {
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
            .enabled(true)
            .showErrorDetails(true)
            .showRestartButton(true)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(1000)
            .errorDrawable(R.drawable.ic_baseline_error_24)
            .restartActivity(MainActivity::class.java)
            .errorActivity(DefaultErrorActivity::class.java)
            .apply()
    }


        /**
         * 预初始化（第三方进行预初始化，你的应用会按原有逻辑继续运行）
         */
        private fun initUmengSDK() {
            UMConfigure.setLogEnabled(true);
            PushHelper.preInit(this)
            val isMainProcess: Boolean = UMUtils.isMainProgress(this)
            if (isMainProcess) {
                //主进程初始化
                Thread(Runnable { PushHelper.init(applicationContext) }).start()
            } else {
                PushHelper.init(applicationContext)

            }
        }
        private fun initBugly() {
            CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false)
        }


        /**
         * preInit is called before initialize. The logger forwards each SDK log line to Logcat at
         * error level under the tag PUSH_LOG.
         */
        private fun initGeTuiSDK() {

            /*个推初始化*/
            PushManager.getInstance().preInit(this)
            // 初始化SDK
            PushManager.getInstance().initialize(this)
            // 客户端日志输出
            PushManager.getInstance().setDebugLogger(this) { line: String ->
                Log.e("PUSH_LOG", line)
            }
        }

    }
