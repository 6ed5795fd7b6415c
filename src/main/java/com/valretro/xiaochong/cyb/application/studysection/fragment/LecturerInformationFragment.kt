/*
 * Supplies the lecturer-information layout to BaseFragment; init only calls an empty click hook,
 * so the fragment binds no data.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import com.valretro.library_base.ui.BaseFragment
import com.valretro.xiaochong.cyb.R

/**
 * description 讲师信息
 */
class LecturerInformationFragment : BaseFragment() {
    override fun getResourceId(): Int {
        return R.layout.fragment_lecturer_information
    }

    override fun init() {
        onClick()
    }

    private fun onClick() {
    }

    override fun setStatusBar() {

    }
}
