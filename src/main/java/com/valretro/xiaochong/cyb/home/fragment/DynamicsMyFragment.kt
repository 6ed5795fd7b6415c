package com.valretro.xiaochong.cyb.home.fragment

import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.xiaochong.cyb.R

/**
 * 我的动态: the H5 page of the user's own dynamics, hosted like DynamicsAllFragment.
 */
class DynamicsMyFragment : DynamicsAllFragment() {

    override val url: String = HwebUrlCons.myDynamic

    override fun getResourceId(): Int = R.layout.fragment_home_dynamicsmy
}
