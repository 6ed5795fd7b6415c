package com.valretro.library_base.umeng

import android.content.Context
import com.umeng.commonsdk.UMConfigure

/**
 * UMeng start-up: preInit may run before the user agrees to the privacy policy, init after it.
 */
object PushHelper {
    // 友盟后台的应用 AppKey / Message Secret 与渠道
    const val APP_KEY = "YOUR_UMENG_APPKEY"
    const val MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
    const val CHANNEL = "Umeng"

    fun preInit(context: Context) {
        UMConfigure.preInit(context, APP_KEY, CHANNEL)
    }

    fun init(context: Context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET)
    }
}
