/*
 * Groups ConfigSwitch entries into two nullable lists, app and other.
 */
package com.valretro.xiaochong.cyb.message.bean

data class ConfigSwitchData(
        val app: List<ConfigSwitch>?,
        val other: List<ConfigSwitch>?
)
