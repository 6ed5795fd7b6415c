/*
 * Checks connectivity by running the system ping command once and reading its exit status.
 */
package com.valretro.library_base.utils

import java.io.IOException

object NetWorkUtil {
    /**
     * 执行ping操作，需要联网
     */
    @JvmStatic
    fun ping(): Boolean {
        var result: String? = null
        try {
            // The host comes from the "ping.host" system property, with a fixed default when the
            // property is unset.
            val ipAddress = System.getProperty("ping.host", "www.baidu.com")

            // This sends one packet (-c 1) with a 100-second deadline (-w 100).
            val p = Runtime.getRuntime().exec("ping -c 1 -w 100 $ipAddress")
            // waitFor blocks the calling thread until ping exits.
            val status = p.waitFor()

            if (status == 0) {
                result = "success"
                return true
            } else {
                result = "failed"
            }
        } catch (e: IOException) {
            result = "IOException"
        } catch (e: InterruptedException) {
            result = "InterruptedException"
        } catch (e: Exception) {
            result = "Exception"
        } finally {
            // This runs on every path, including the successful return.
            println("----result--- result = $result")
        }
        return false
    }
}
