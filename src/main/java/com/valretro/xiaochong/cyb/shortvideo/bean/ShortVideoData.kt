package com.valretro.xiaochong.cyb.shortvideo.bean

/**
 * All fields are nullable, so counts, flags and URLs may be null; callers need defaults before
 * display or arithmetic.
 */
data class ShortVideoData(
    val category: Int?,
    val code: String?,// 短视频code
    val collectNum: Int?,//收藏数
    val content: String?,//内容
    val coverCode: String?,//封面图片code
    val coverUrl: String?,// 封面图 url
    val createdCode: String?,//创建人
    val createdTime: String?,//创建时间
    val fileCode: String?,//视频多媒体code
    val fileUrl: String?,//视频播放url
    val id: Int?,
    val isCollect: Boolean?,//是否收藏
    val isLike: Boolean?,//是否点赞
    val likeNum: Int?,//点赞数
    val publishTime: String?,//发布时间
    val status: Int?,//状态
    val updatedTime: String?,//	更新时间
    val audioVideoDuration: Int?,//音视频时长
)
