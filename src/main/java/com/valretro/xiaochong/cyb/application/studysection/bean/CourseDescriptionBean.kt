/*
 * Holds a numeric code, a message and one CourseDescriptionData, all nullable.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class CourseDescriptionBean(
    val code: Int?,
    val data: CourseDescriptionData?,
    val msg: String?
)
