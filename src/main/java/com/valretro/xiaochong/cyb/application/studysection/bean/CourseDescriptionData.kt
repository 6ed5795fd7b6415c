package com.valretro.xiaochong.cyb.application.studysection.bean

import java.io.Serializable

/**
 * @Description:    课程描述bean
 */
data class CourseDescriptionData(
    val code: String?,
    val cover: String?,
    val duration: Int?,
    val durationDesc: String?,
    val introduction: String?,
    val isCollect: Int?,
    val joinStatus: Int?,
    val joinStatusDesc: String?,
    val lecturerCode: String?,
    val name: String?,
    val isTrySee: Int?
): Serializable
