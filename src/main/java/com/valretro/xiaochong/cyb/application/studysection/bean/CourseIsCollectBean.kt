/*
 * Holds a nullable code, integer data, total and an untyped msg.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class CourseIsCollectBean(
    val code: Int?,
    val data: Int?,
    val msg: Any?,
    val total: Int?
)
