package com.valretro.xiaochong.cyb.application.studypowerful.bean

/**
 *学习支撑数据列表的后台返回
 */
data class StudyPowerfulListBean(
        val code: Int?,
        val data: List<StudyPowerfulData>?,
        val msg: String?,
        val total: Int?)
