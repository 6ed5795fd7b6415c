package com.valretro.xiaochong.cyb.application.studypowerful.bean

import java.io.Serializable

/**
 *学习支撑的数据
 */
data class StudyPowerfulData(
        val code: String?,
        val createdTime: String?,
        val id: Int?,
        val nickName: String?,
        val phone: String?,
        val score: String?,
        val scoreImageUrl: String?,
        val staffCode: String?,
        val userImageUrl: String?):Serializable
