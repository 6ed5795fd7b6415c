/*
 * Holds six nullable values: image and name text, a user code, two day counts and a ranking.
 */
package com.valretro.xiaochong.cyb.application.studysection.bean

data class MyInfoHeaderData(
        val headImg:String?,
        val continuousDay : Int?,
        val joinedDays : Int?,
        val userCode : String?,
        val userName : String?,
        val ranking : Int?
)
