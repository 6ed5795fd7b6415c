/*
 * Pairs an Int code and a message with a ConfigSwitchData payload, all nullable.
 */
package com.valretro.xiaochong.cyb.message.bean

data class ConfigSwitchBean(
        val code: Int?,
        val `data`: ConfigSwitchData?,
        val msg: String?
)
