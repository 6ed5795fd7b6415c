package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * @Description:    课程类目列表 数据bean
 */
data class CourseDescData(
    val categoryCode: String?,
    val categoryName: String?,
    val code: String?,
    val cover: String?,
    val joinedNum: Int?,
    val name: String?
)
