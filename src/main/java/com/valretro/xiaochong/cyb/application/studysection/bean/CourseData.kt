/*
 * One course's record, with every field nullable.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

import java.io.Serializable

/**
 * Implements Serializable so instances can go through Java object streams. The four Any? fields
 * (createdTime, isList, sort, updatedTime) serialize only if their runtime values are
 * serializable.
 */
data class CourseData(
    val categoryCode: String?,
    val categoryName: String?,
    val code: String?,
    val cover: String?,
    val createdTime: Any?,
    val deleted: Int?,
    val free: Int?,
    val id: Int?,
    val introduction: String?,
    val isList: Any?,
    val lecturerCode: String?,
    val name: String?,
    val price: Double?,
    val sort: Any?,
    val updatedTime: Any?,
    val joinedNum: Int?
):Serializable
