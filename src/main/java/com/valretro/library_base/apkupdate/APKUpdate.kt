/*
 * The version check starts as soon as the object is built. The constructor posts an empty form to
 * url, Gson reads the reply into VersionBean, and its data goes to checkVersion on the main
 * thread. checkVersion compares versionCode with the installed long version code and either builds
 * the dialog or shows the optional toast. The update button starts download, which streams the
 * file to update.apk. Success dismisses the dialog and calls install; failure resets the button
 * through downloadFailed. All UI work is posted through handler because OkHttp's enqueue callbacks
 * run on a background thread.
 */
package com.valretro.library_base.apkupdate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.google.gson.Gson
import com.valretro.library_base.R
import com.valretro.library_base.utils.PermissionsUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 版本更新: asks url for the latest version and, when its versionCode is above the installed one,
 * offers it; "立即更新" downloads the APK and hands it to the installer through the FileProvider
 * "<package>.FileProvider". With isShowToast a check that finds nothing new says so.
 */
class APKUpdate(
    private val activity: Activity,
    url: String,
    private val isShowToast: Boolean
) {
    /**
     * Both the version check and the APK download use this one client, each with 90-second connect
     * and read timeouts.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(90, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .build()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Shape of the JSON reply. Every field is nullable because Gson leaves absent fields null, and
     * only data is read.
     */
    data class VersionBean(val code: Int?, val msg: String?, val data: VersionData?)
    data class VersionData(
        val versionCode: Int?,
        val versionName: String?,
        val content: String?,
        val downloadUrl: String?,
        val forceUpdate: Boolean?
    )

    init {
        // The empty form body makes this a POST that carries no parameters.
        val request = Request.Builder().url(url).post(FormBody.Builder().build()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx reply ends the check here with no toast. A body that Gson cannot parse
                // still reaches checkVersion as null, so it may show the 已是最新版本 toast.
                if (!response.isSuccessful) return
                val bean = try {
                    Gson().fromJson(response.body!!.string(), VersionBean::class.java)
                } catch (e: Exception) {
                    null
                }
                handler.post { checkVersion(bean?.data) }
            }
        })
    }

    private fun checkVersion(data: VersionData?) {
        // The reply can arrive after the user has left, so a finishing or destroyed Activity gets
        // neither the dialog nor the toast.
        if (activity.isFinishing || activity.isDestroyed) return
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val installed = PackageInfoCompat.getLongVersionCode(info)
        // Example: installed 12 and server 13 with a downloadUrl shows the dialog. Server 12, a
        // missing versionCode or an empty downloadUrl falls through to the toast branch.
        if (data?.versionCode != null && data.versionCode > installed && !data.downloadUrl.isNullOrEmpty()) {
            showUpdateDialog(data)
        } else if (isShowToast) {
            Toast.makeText(activity, "已是最新版本！", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showUpdateDialog(data: VersionData) {
        val dialog = Dialog(activity, R.style.AppUpdateDialogTheme)
        dialog.setContentView(R.layout.dialog_update_version)
        val force = data.forceUpdate == true
        // When forceUpdate is true, neither back nor an outside tap closes the dialog. A null
        // forceUpdate counts as false.
        dialog.setCancelable(!force)
        dialog.findViewById<TextView>(R.id.tv_title).text = "发现新版本 V" + (data.versionName ?: "")
        dialog.findViewById<TextView>(R.id.tv_detail).text = data.content ?: ""
        val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        // A forced update has no way past it.
        tvCancel.visibility = if (force) View.GONE else View.VISIBLE
        tvCancel.setOnClickListener { dialog.dismiss() }
        val tvOk = dialog.findViewById<TextView>(R.id.tv_ok)
        tvOk.setOnClickListener {
            // The download starts only inside the block passed to PermissionsUtil.installPackages.
            // Disabling the button keeps a second tap from starting a parallel download.
            PermissionsUtil.installPackages(activity) {
                tvOk.isEnabled = false
                tvOk.text = "下载中..."
                // The !! holds because checkVersion shows the dialog only when downloadUrl is
                // non-empty.
                download(data.downloadUrl!!, dialog, tvOk)
            }
        }
        dialog.show()
    }

    private fun download(url: String, dialog: Dialog, tvOk: TextView) {
        // Falls back to internal filesDir when getExternalFilesDir returns null. The fixed file
        // name means each download overwrites the last update.apk.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
        val file = File(dir, "update.apk")
        client.newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { downloadFailed(tvOk) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Throwing here sends a non-2xx status down the same failure path as a broken
                    // stream.
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                    response.body!!.byteStream().use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                    handler.post {
                        dialog.dismiss()
                        install(file)
                    }
                } catch (e: IOException) {
                    handler.post { downloadFailed(tvOk) }
                }
            }
        })
    }

    /**
     * Restores the button's original label and enabled state so the user can tap again.
     */
    private fun downloadFailed(tvOk: TextView) {
        tvOk.isEnabled = true
        tvOk.text = "立即更新"
        Toast.makeText(activity, "下载失败！请重试！", Toast.LENGTH_SHORT).show()
    }

    private fun install(file: File) {
        // The authority must match a FileProvider declared in the manifest whose paths cover dir,
        // or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".FileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
