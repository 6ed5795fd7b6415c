package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * @Description:    课程类目列表 bean
 */
data class CourseDescListBean(
    val code: Int?,
    val data: MutableList<CourseDescData>?,
    val msg: String?
)
