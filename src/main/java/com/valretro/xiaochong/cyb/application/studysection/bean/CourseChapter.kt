/*
 * A course chapter record whose childList nests ChildNodes entries; every field except isUnfold is
 * nullable.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * isUnfold is the only mutable field and defaults to false; as a constructor property it also
 * takes part in equals and hashCode.
 */
data class CourseChapter(
    val childList: List<ChildNodes>?,
    val code: String?,
    val courseCode: String?,
    val lessonNum: Int?,
    val name: String?,
    val sort: Int?,
    val status: Int?,
    var isUnfold: Boolean = false) {}
