/*
 * Opens a file URL in an installed app that handles its MIME type, with a toast instead when the
 * URL is empty or no app accepts it.
 */
package com.valretro.library_base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast

/**
 * Opens a file (a document of a lesson) from its URL in an app that shows its type.
 */
object FileOpener {

    fun openFile(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            Toast.makeText(context, "文件地址为空！", Toast.LENGTH_SHORT).show()
            return
        }
        val uri = Uri.parse(url)
        // Lowercased so "A.PDF" maps to the same type as "a.pdf".
        val extension = MimeTypeMap.getFileExtensionFromUrl(url).lowercase()
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, type)
        // Needed when context is not an Activity, such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "没有可以打开该文件的应用！", Toast.LENGTH_SHORT).show()
        }
    }
}
