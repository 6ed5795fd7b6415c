package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * @Description:    课程列表bean
 */
data class CourseListBean(
    val code: Int?,
    val data: MutableList<CourseData>?,
    val msg: String?
)
