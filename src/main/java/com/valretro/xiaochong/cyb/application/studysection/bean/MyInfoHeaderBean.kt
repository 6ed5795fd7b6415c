/*
 * Wraps a numeric code, a message, a total and one MyInfoHeaderData; each may be null.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class MyInfoHeaderBean(
        val code:Int?,
        val data : MyInfoHeaderData?,
        val msg : String?,
        val total:Int?
)
