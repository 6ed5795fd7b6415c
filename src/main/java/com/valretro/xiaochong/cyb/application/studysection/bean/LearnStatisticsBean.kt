/*
 * Nullable response envelope holding one LearnStatisticsData object, with code, message, and
 * total.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class LearnStatisticsBean(
    val code: Int?,
    val data: LearnStatisticsData?,
    val msg: String?,
    val total: Int?
)
