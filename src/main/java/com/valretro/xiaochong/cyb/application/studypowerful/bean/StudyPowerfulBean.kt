package com.valretro.xiaochong.cyb.application.studypowerful.bean

/**
 *学习支撑信息的后台返回
 */
data class StudyPowerfulBean(
        val code: Int?,
        val data: Boolean?,
        val msg: String?,
        val total: Int?)
