/*
 * Wraps a response: a numeric code, an optional CourseContentData payload and a message.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class CourseContentBean(
    val code: Int?,
    val `data`: CourseContentData?,
    val msg: String?
)
