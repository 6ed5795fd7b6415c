/*
 * Learning statistics for a user; every count and duration is held as a nullable String.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class LearnStatisticsData(
    val learnDayCount: String?,
    val learnLessonCount: String?,
    val todayLearnDuration: String?,
    val totalLearnDuration: String?,
    val learnPoints: String?,
    val userCode: String?
)
