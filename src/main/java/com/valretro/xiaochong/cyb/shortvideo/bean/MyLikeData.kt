/*
 * One liked item: media and cover codes and URLs, like and collect counts and flags, owner code,
 * content and duration; every field is nullable.
 */
package com.valretro.xiaochong.cyb.shortvideo.bean

data class MyLikeData(
    val code: String?,
    val collectNum: Int?,
    val coverCode: String?,
    val coverUrl: String?,
    val createdTime: String?,
    val fileCode: String?,
    val fileUrl: String?,
    val id: Int?,
    val isCollect: Boolean?,
    val isLike: Boolean?,
    val likeNum: Int?,
    val type: Int?,
    val userCode: String?,
    val videoCode: String?,
    val content: String?,
    val audioVideoDuration: Int?

)
