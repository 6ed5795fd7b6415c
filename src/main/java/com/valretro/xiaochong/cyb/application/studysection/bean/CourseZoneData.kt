package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * @Description:    课程专区
 */
data class CourseZoneData(
    val code: String?,
    val name: String?
)
