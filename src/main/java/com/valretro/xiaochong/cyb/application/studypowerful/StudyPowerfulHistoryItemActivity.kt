/*
 * Shows one history record in full-screen form: its created time as a title and two images, a
 * score image and a user image. The record is read from the "studyPowerfulData" extra that the
 * history list puts in the intent. Tapping either image opens it enlarged in a popup.
 */
package com.valretro.xiaochong.cyb.application.studypowerful

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.ImageLookView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulData

class StudyPowerfulHistoryItemActivity : BaseActivity() {
    private lateinit var studyPowerfulData: StudyPowerfulData
    override fun getResource(): Int = R.layout.dialog_studypowerful_history

    override fun setStatusBar() {
    }

    override fun startload(savedInstanceState: Bundle?) {
        // Widens the window to match the parent in both directions, so the dialog-style layout
        // fills the screen.
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        // The cast fails if the extra is missing or is not a StudyPowerfulData, so this screen
        // must be started with that extra set.
        studyPowerfulData = intent.getSerializableExtra("studyPowerfulData") as StudyPowerfulData
        viewInit()
        onClick()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.img_goback).onClick {
            finish()
        }
        // Both image taps open the same popup type with the matching URL, shown over a shaded
        // background.
        findViewById<ImageView>(R.id.img_scoreImageUrl).onClick {
            XPopup.Builder(this)
                .hasShadowBg(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                .asCustom(ImageLookView(this, studyPowerfulData.scoreImageUrl.toString(), null)).show()
        }
        findViewById<ImageView>(R.id.img_userImageUrl).onClick {
            XPopup.Builder(this)
                .hasShadowBg(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                .asCustom(ImageLookView(this, studyPowerfulData.userImageUrl.toString(), null)).show()
        }
    }

    private fun viewInit() {
        // The title view shows the record's creation time, not a course name.
        findViewById<TextView>(R.id.txt_course_title).text = studyPowerfulData.createdTime.toString()
        findViewById<ImageView>(R.id.img_scoreImageUrl).loadUrl(studyPowerfulData.scoreImageUrl.toString())
        findViewById<ImageView>(R.id.img_userImageUrl).loadUrl(studyPowerfulData.userImageUrl.toString())
    }
}
