package com.valretro.xiaochong.cyb.application

import android.view.View
import android.widget.Spinner
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.SelectHospitalActivity

/** Logins the application tests share. */
object AppTestUsers {
    /**
     * 李二 logs in and chooses 东区分院 (S002 of merchant M001), as a user does; the seed holds one
     * study log of 1520 points for him and no smile photo.
     */
    fun loginLiEr() {
        val select = AppRun.loginBySms("13800000002") as SelectHospitalActivity
        select.findViewById<Spinner>(R.id.spinner_source).setSelection(2, true)
        AppRun.idleFor(10)
        select.findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        AppRun.clearStarted()
    }
}
