/*
 * Course detail whose childList holds CourseChapter entries, each with its own ChildNodes, so
 * together they form a two-level outline.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * Every field is nullable, so callers must handle a missing childList or price.
 */
data class CourseContentData(
    val childList: List<CourseChapter>?,
    val code: String?,
    val cover: String?,
    val duration: Int?,
    val durationDesc: String?,
    val free: Int?,
    val isCollect: Int?,
    val joinStatus: Int?,
    val name: String?,
    val price: Double?,
    val sort: String?
)
