/*
 * Holds five nullable strings describing a received message; any field may be null, so readers
 * must check each.
 */
package com.valretro.xiaochong.cyb.getui.bean

data class ReceiveMessageData(val merchantCode :String?,
                              val shopCode :String?,
                              val templateValue :String?,
                              val messageContent :String?,
                              val userCode :String?)
