package com.valretro.xiaochong.cyb.application.studypowerful.bean

/**
 *学习支撑信息记录数量
 */
data class StudyPowerfulCountBean(
        val code: Int?,
        val data: String?,
        val msg: String?,
        val total: Int?)
