/*
 * Shows the logged-in user's application menu as a vertical list and opens a screen for whichever
 * entry is tapped. init first gives the RecyclerView a HiAdapter, then setData reads the saved
 * login JSON, builds one list item per AppInfo entry and hands the list to that adapter. Each
 * item's click callback matches the entry's trimmed menu name against fixed labels, which picks
 * the activity to start and, for web screens, the URL passed under the "url" extra.
 */
package com.valretro.xiaochong.cyb.application

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.listitem.ApplicationOneItems
import com.valretro.xiaochong.cyb.application.punchinWithSmile.SmileMainActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulMainActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySectionMainActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppCommonTimeWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppCommonWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppShiftTurnWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppTaskWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.MyPointsWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.OperationalDataWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.RegulatoryWebViewActivity
import com.valretro.xiaochong.cyb.login.bean.AppInfo
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ApplicationFragment : BaseFragment() {
    override fun getResourceId(): Int = R.layout.fragment_application

    /**
     * viewInit must run before setData, because setData reads the adapter back from the
     * RecyclerView and casts it to HiAdapter; with the order reversed the adapter would still be
     * null and the cast would throw.
     */
    override fun init() {
        viewInit()
        setData()
    }

    /**
     * Resets any earlier immersion settings first, then applies a white status bar with dark icons
     * and fitsSystemWindows, so the layout sits below the bar instead of under it.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this).reset()
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    private fun viewInit() {
        // requireView throws unless the fragment's view already exists, so this can only run once
        // the layout is inflated.
        requireView().findViewById<RecyclerView>(R.id.rcv_application).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // This adapter instance is the one setData fetches and fills; no items are added here.
            adapter = HiAdapter(requireContext())
        }
    }

    private fun setData() {
        // Gson returns null for a null JSON string, so a missing "LoginUserInfo" entry leads to a
        // null shopBeanData, which the let below skips.
        val shopBeanData = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)
        val hiAdapter = requireView().findViewById<RecyclerView>(R.id.rcv_application).adapter as HiAdapter
        val datas: ArrayList<ApplicationOneItems> = ArrayList()

        // A null user, or a null or empty appInfo list, leaves datas empty, and the empty list is
        // still passed to the adapter.
        shopBeanData?.let {
            if (!it.appInfo.isNullOrEmpty()) {
                val appInfo = it.appInfo
                // The non-null assertion holds because the isNullOrEmpty check above already
                // excluded null; items keep appInfo's order, so three entries give three items in
                // the same sequence.
                appInfo!!.forEach { aInfo ->
                    datas.add(newItemInfo(aInfo))
                }
            }
        }
        hiAdapter.addItems(datas, true)
    }

    /**
     * Each item carries its AppInfo plus a click lambda; the lambda's `it` is the entry whose
     * menuName decides the destination.
     */
    private fun newItemInfo(data: AppInfo): ApplicationOneItems =
        ApplicationOneItems(requireContext(), data, {
            // A null name becomes "" and surrounding spaces are trimmed, so " 护理 " still matches
            // "护理". Names with no matching label, including "", fall to the toast, which shows the
            // untrimmed menuName.
            when ((it.menuName ?: "").trim()) {
                "我要建议" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.advice)
                "申请表彰" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.honor)
                "我的奖章" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.myMedal)
                "我的奖状" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.myCertificate)
                "授权管理" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.authorizations)
                "合理建议" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.reasonable)
                "奖扣激励" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.incentive)
                "员工管理" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.employeeManagement)
                "企业表彰" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.companyHonor)

                "企业活动" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.enterpriseActivity)
                "发布动态" -> requireContext().startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.dynamicInteraction)

                "我的工资" -> requireContext().startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.mySalary)
                "运营数据" -> requireContext().startActivity<OperationalDataWebViewActivity>("url" to HwebUrlCons.operationalData)
                "我的提成" -> requireContext().startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.myCommission)

                "规章制度" -> requireContext().startActivity<RegulatoryWebViewActivity>("url" to HwebUrlCons.regulations)
                "护理" -> requireContext().startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.nurse) //护理
                "任务" -> requireContext().startActivity<AppTaskWebViewActivity>("url" to HwebUrlCons.workbench) //任务 = 工作台

                "我的积分" -> requireContext().startActivity<MyPointsWebViewActivity>("url" to HwebUrlCons.integrals)

                "回访" -> requireContext().startActivity<AppCommonTimeWebViewActivity>("url" to HwebUrlCons.interviews) //回访
                "邀约" -> requireContext().startActivity<AppCommonTimeWebViewActivity>("url" to HwebUrlCons.invite) //邀约
                "交接班" -> requireContext().startActivity<AppShiftTurnWebViewActivity>("url" to HwebUrlCons.overJob) //交接班

                "学习园地" -> requireContext().startActivity<StudySectionMainActivity>()
                "学习强国" -> requireContext().startActivity<StudyPowerfulMainActivity>()

                "笑口常开" -> requireContext().startActivity<SmileMainActivity>()

                else -> requireContext().toast("${it.menuName ?: ""},敬请期待！")
            }
        })

}
