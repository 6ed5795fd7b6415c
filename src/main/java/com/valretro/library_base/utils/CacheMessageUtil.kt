/*
 * getTotalCacheSize walks cacheDir recursively, and externalCacheDir too when external storage is
 * mounted, then formats the byte total. clearAllCache empties the same two directories.
 */
package com.valretro.library_base.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * Size and clearing of the app's internal and external cache directories.
 */
object CacheMessageUtil {

    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        // The external cache counts only while storage is mounted; otherwise the total covers
        // internal cache alone.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    // Empties the directory's contents; the directory itself stays.
    private fun deleteDir(dir: File?) {
        // A subdirectory is emptied before its own delete, because File.delete does not remove a
        // non-empty directory.
        dir?.listFiles()?.forEach {
            if (it.isDirectory) deleteDir(it)
            it.delete()
        }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        // A directory whose listing returns null counts as 0 bytes.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    // 1023 B -> "1023B", 2048 B -> "2KB", 1.5 MB -> "1.5MB"
    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        // Bytes are rounded to a whole number. Higher units keep two decimals with trailing zeros
        // stripped, e.g. 1536 B gives 1.50, then "1.5KB". toPlainString keeps 100.00 as "100"
        // rather than "1E+2".
        if (kiloByte < 1) return BigDecimal(size).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "B"
        val megaByte = kiloByte / 1024
        if (megaByte < 1) return BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB"
        return BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "GB"
    }
}
