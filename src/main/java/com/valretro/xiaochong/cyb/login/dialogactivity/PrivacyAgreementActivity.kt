/*
 * Shows a full-screen privacy-agreement dialog whose text links to the user agreement and privacy
 * policy pages. Cancel kills the app process. Confirm starts crash reporting and the push SDK,
 * writes a preference flag and closes the dialog. Taps on the two linked titles come back through
 * onClickText and open the matching URL in a full-screen web view.
 */
package com.valretro.xiaochong.cyb.login.dialogactivity

import android.os.Bundle
import android.os.Process
import android.view.ViewGroup
import com.igexin.sdk.PushManager
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.views.spannabletext.ITextListener
import com.valretro.library_base.views.spannabletext.SpannableText
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.dialog_privacy_agreement.*
import org.jetbrains.anko.startActivity
import kotlin.system.exitProcess

/**
 * desc   : 隐私协议窗体
 */

class PrivacyAgreementActivity : BaseActivity(), ITextListener {

    override fun getResource() = R.layout.dialog_privacy_agreement

    // 用户协议
    private val userAgreementUrl = HwebUrlCons.userInterest
    private val privacyPolicyUrl = HwebUrlCons.privacypolicy
    private val content = "欢迎使用示例应用产品和服务！您的信任对我们非常重要，我们深知个人信息对您的重要性，我们一向庄严承诺保护使用我们的产品和服务之用户的个人信息及隐私安全。我们将通过《用户协议》和《隐私协议》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利，知晓个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。"

    override fun startload(savedInstanceState: Bundle?) {
        // Sets both window dimensions to match parent so the dialog layout covers the whole
        // screen.
        window.attributes = window.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The plain content goes in first; initSpannableText then hands the same text and view to
        // the spannable helper.
        tv_content.text = content

        onClick()
        initSpannableText()
    }

    private fun onClick() {
        // 取消-结束进程
        tv_cancel.setOnClickListener {
            // exitProcess follows the kill as a second way to stop the app.
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }

        // 确定-初始化bugly和个推配置
        tv_confirm.setOnClickListener {
            // The SDKs start only here, after consent, so cancelling leaves them uninitialized.
            initBugly()
            initGeTuiSDK()

            //记录同意隐私协议
            SPUtil.putBoolean("isAgree", false)
            finish()
        }
    }

    override fun setStatusBar() {}

    private fun initSpannableText() {
        val spannableText = SpannableText(this, this)
        // Both bracketed titles occur verbatim in content. The URLs follow them in the same order,
        // user agreement first.
        spannableText.setParam(content, "《用户协议》", "《隐私协议》", userAgreementUrl, privacyPolicyUrl)
        spannableText.setTargetStyle(R.color.color_blue1, false)
        spannableText.setTextView(tv_content)
    }

    /**
     * This is called by SpannableText because this activity was passed as its listener when the
     * helper was built.
     */
    override fun onClickText(url: String) {
        startActivity<FullScreenWebViewActivity>("url" to url)
    }

    private fun initBugly() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
    }

    private fun initGeTuiSDK() {
        val pushManager = PushManager.getInstance()
        // preInit is called before initialize, in that order, on the same singleton.
        pushManager.preInit(this)
        PushManager.getInstance().initialize(this)
    }
}
