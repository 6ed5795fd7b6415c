/*
 * Nullable response envelope with a LearnRecordData list, status code, untyped msg, and total.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class LearnRecordBean(
    val code: Int?,
    val `data`: List<LearnRecordData>?,
    val msg: Any?,
    val total: Int?
)
