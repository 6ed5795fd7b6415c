/*
 * One course's learning record for a user, with progress and status fields, all nullable.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class LearnRecordData(
    val courseCode: String?,
    val cover: String?,
    val finishLessonNum: Any?,
    val learnProcess: Int?,
    val learnProcessDesc: String?,
    val learnStatus: Int?,
    val name: String?,
    val userCode: String?
)
