/*
 * Holds a flat record whose properties are all nullable, so any value may be absent; as a data
 * class it compares, copies and prints by value.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

/**
 * Properties typed Any? accept a value of any type, so readers must check its type before using
 * it.
 */
data class MyCollectData(
    val categoryCode: String?,
    val categoryName: String?,
    val childList: Any?,
    val code: String?,
    val cover: String?,
    val createdTime: Any?,
    val deleted: Int?,
    val duration: Any?,
    val free: Int?,
    val id: Int?,
    val introduction: String?,
    val isCollect: Any?,
    val isList: Int?,
    val isZone: Boolean?,
    val joinStatus: Any?,
    val joinedNum: Any?,
    val lecturerCode: Any?,
    val name: String?,
    val playUrl: Any?,
    val price: Int?,
    val sort: Any?,
    val updatedTime: Any?
)
