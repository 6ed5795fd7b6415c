/*
 * Nullable response envelope: status code, message, and a list of CourseZoneData.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class CourseZoneListBean(
    val code: Int?,
    val data: List<CourseZoneData>?,
    val msg: String?
)
