/*
 * On each connectivity broadcast it reads the active network from ConnectivityManager. When there
 * is none, or it is not connected, it starts DefaultNotNetWorkActivity with NEW_TASK, since a
 * receiver's Context need not be an Activity. A connected network leaves everything as it is.
 */
package com.valretro.library_base.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.valretro.library_base.ui.DefaultNotNetWorkActivity

/**
 * Listens for connectivity changes and opens the offline screen when no network is left.
 */
class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) {
            val notNet = Intent(context, DefaultNotNetWorkActivity::class.java)
            notNet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(notNet)
        }
    }
}
