/*
 * Shows the user's learning totals: today's and total study time, days studied, lessons learned
 * and, when a shopCode is stored, learning points. Every onResume requests the statistics again
 * from StudySectionViewModel, and on success setView writes the fields into the layout. Failures
 * only raise a toast.
 */
package com.valretro.xiaochong.cyb.application.studysection.fragment

import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.valretro.library_base.ui.BaseFragment
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studysection.bean.LearnStatisticsData
import com.valretro.xiaochong.cyb.application.studysection.viewmodel.StudySectionViewModel
import kotlinx.android.synthetic.main.fragment_learning_statistics.*

class LearningStatisticsFragment : BaseFragment() {
    private val viewModel: StudySectionViewModel by viewModels()

    override fun getResourceId(): Int {
        return R.layout.fragment_learning_statistics
    }

    override fun init() {

    }

    override fun onResume() {
        super.onResume()
        viewInit()
        onClick()
    }

    private fun viewInit() {
        // The observer is bound to the fragment's lifecycle, and a new one is added on each
        // resume.
        viewModel.getLearnStatistics().observe(this, Observer { response ->
            if (response != null) {
                if (response.data != null) {
                    setView(response.data)
                } else {
                    // Toasts are skipped when the fragment is no longer attached and context is
                    // null.
                    if (response.msg != null && context != null) {
                        Toast.makeText(context!!, response.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                if (context != null) {
                    Toast.makeText(context!!, "获取个人信息失败！", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun setView(data: LearnStatisticsData) {
        // Null fields are shown as empty text rather than the word null.
        txt_todayLearnDuration.text = data.todayLearnDuration ?: ""
        txt_totalLearnDuration.text = data.totalLearnDuration ?: ""
        txt_learnDayCount.text = data.learnDayCount ?: ""
        txt_learnLessonCount.text = data.learnLessonCount ?: ""

        // The points row appears only when a non-empty shopCode is saved in SPUtil.
        if (!SPUtil.getString("shopCode").isNullOrEmpty()) {
            ll_jf.visibility = View.VISIBLE
            txt_integralCount.text = data.learnPoints ?: ""
        } else {
            ll_jf.visibility = View.GONE
        }
    }

    private fun onClick() {
    }

    override fun setStatusBar() {
    }
}
