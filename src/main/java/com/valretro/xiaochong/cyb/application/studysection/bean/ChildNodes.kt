/*
 * Holds one child node's data, and it is Serializable so it can go through Java serialization.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

import java.io.Serializable

/**
 * Only learnProgressDesc and learnDuration are var, and learnDuration alone is non-null,
 * defaulting to 0.
 */
data class ChildNodes(
    val audioVideoDuration: Int?,
    val chapterCode: String?,
    val code: String?,
    val courseCode: String?,
    val durationDesc: String?,
    val free: Int?,
    val learnPage: Int?,
    val learnProgress: String?,
    var learnProgressDesc: String?,
    var learnDuration: Long = 0,
    val name: String?,
    val pageNum: String?,
    val resourceType: Int?,
    val resourceTypeDesc: String?,
    val resourseCode: String?,
    val sort: Int?,
    val url: String?
):Serializable
