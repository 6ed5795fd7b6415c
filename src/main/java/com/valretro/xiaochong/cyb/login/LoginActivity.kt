/*
 * Runs the login screen, where the user enters a phone number and then either an SMS code or a
 * password, and LoginViewModel sends these to the server. On a login response with a token, the
 * token and user data are saved and MainActivity opens; with no token but a non-empty shop list,
 * SelectHospitalActivity opens with that list; otherwise the returned message is shown. A
 * successful code request starts a once-per-second countdown, driven by handler and runnable
 * through the shared remainingSeconds, and onDestroy stops it. Taps on the agreement links arrive
 * through onClickText and open the URL in a web view.
 */
package com.valretro.xiaochong.cyb.login

import android.os.Bundle
import android.os.Handler
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.funMatcher
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.spannabletext.ITextListener
import com.valretro.library_base.views.spannabletext.SpannableText
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.valretro.xiaochong.cyb.login.dialogactivity.PrivacyAgreementActivity
import com.valretro.xiaochong.cyb.login.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(),ITextListener {

    /**
     * True while the password is shown as plain text; iv_show_pwd flips it after switching the
     * transformation.
     */
    private var pwdFlag:Boolean=false
    private val viewModel: LoginViewModel by viewModels()
    private val userAgreementUrl = HwebUrlCons.userInterest
    private val privacyPolicyUrl = HwebUrlCons.privacypolicy

    /**
     * The two bracketed titles passed to setParam in initSpannableText appear inside this text.
     */
    private val content = "您同意并接受《用户协议》和《隐私协议》"

    override fun setStatusBar() {
        ImmersionBar.with(this).reset().statusBarColor(R.color.white)
            .fitsSystemWindows(true).statusBarDarkFont(true).init()
    }

    override fun getResource(): Int {
        return R.layout.activity_login
    }

    override fun startload(savedInstanceState: Bundle?) {
        onClick()
        viewInit()
        initSpannableText()

    }
    //验证码倒计时
    private var remainingSeconds = 121
    /**
     * The no-argument Handler posts to the creating thread's looper; it is nullable so onDestroy
     * can drop it, after which every handler?. call does nothing.
     */
    private var handler:Handler?=Handler()

    /**
     * Each tick decrements and then reposts itself, so from 121 the first text shown is "120s" and
     * the field reaches "00s" after 121 ticks; %02d pads, e.g. 5 becomes "05s". At zero the
     * stopwatch hides and the request button returns.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (remainingSeconds > 0) {
                remainingSeconds--
                txt_stopwatch.text = String.format("%02d", remainingSeconds) +"s"
                handler?.postDelayed(this, 1000) // 每隔1秒执行一次run方法
            } else {
                txt_stopwatch.visibility=View.GONE
                txt_stopwatch.text = "获取验证码"
                txt_yzm.visibility=View.VISIBLE
            }
        }
    }

     override fun onResume() {
        super.onResume()

        // Runs on every resume, so the agreement box is checked again whenever the stored isAgree
        // flag reads false.
        if(!SPUtil.getBoolean("isAgree")){
            cb_xieyi.isChecked=true
        }

    }

    private fun viewInit(){
        // Called once from startload; the agreement activity opens only when the flag reads true.
        if(SPUtil.getBoolean("isAgree")){
            startActivity<PrivacyAgreementActivity>(
                )
        }

    }
    private fun onClick() {
        // Checks run in order (empty, length 11, pattern, mode field, agreement) and the first
        // failure shows its toast and returns; e.g. 13812345678 passes the pattern, while
        // 12812345678 fails on its second digit.
        btn_login.onClick {
            if(ed_user_phone.text.length==0){
                Toast.makeText(this,"手机号码不能为空！",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if(ed_user_phone.text.toString().length!=11){
                Toast.makeText(this,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if(ed_user_phone.text.toString().funMatcher("^1[3-9]\\d{9}$")){
            }else{
                Toast.makeText(this,"请输入合法的手机号码！",Toast.LENGTH_SHORT).show()
                return@onClick
            }


            //验证码登录方式
            if(ll_yzm.visibility==View.VISIBLE){
                if(ed_user_yzm.text.toString().length!=6){
                    Toast.makeText(this,"请输入正确的验证码！",Toast.LENGTH_SHORT).show()
                    return@onClick
                }
            }
            //密码登录方式
            if(ll_pwd.visibility==View.VISIBLE){
                if(ed_user_pwd.text.toString().length==0){
                    Toast.makeText(this,"密码不能为空！",Toast.LENGTH_SHORT).show()
                    return@onClick
                }
            }


            if(!cb_xieyi.isChecked){
                Toast.makeText(this,"请同意并接受《用户协议》和《隐私协议》！",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            //登录
            getShopList()
        }

        txt_yzm.onClick {
            if(ed_user_phone.text.length>0&&ed_user_phone.text.length==11){
                if(ed_user_phone.text.toString().funMatcher("^1[3-9]\\d{9}$")){
                    // The old code is cleared before requesting, so a stale value cannot be
                    // submitted with the new request.
                    ed_user_yzm.setText("")
                    getUserSmsCode()

                }else{
                    Toast.makeText(this,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(this,"请输入合法的手机号码！",Toast.LENGTH_SHORT).show()
            }

        }
        //密码登录
        txt_pwdLogin.onClick {
            ll_yzm.visibility=View.GONE
            ll_pwd.visibility=View.VISIBLE
            txt_pwdLogin.visibility=View.GONE
            txt_yzmLogin.visibility=View.VISIBLE
            // Both fields are emptied on a switch because getShopList sends all three fields, so
            // the hidden mode's field goes out blank.
            ed_user_yzm.setText("")
            ed_user_pwd.setText("")
        }

        //验证码登录
        txt_yzmLogin.onClick {
            ll_yzm.visibility=View.VISIBLE
            ll_pwd.visibility=View.GONE
            txt_pwdLogin.visibility=View.VISIBLE
            txt_yzmLogin.visibility=View.GONE
            ed_user_yzm.setText("")
            ed_user_pwd.setText("")
        }

        //显示密码
        iv_show_pwd.onClick {
            if (pwdFlag) {
                // 如果当前显示的是明文密码，点击后隐藏密码
                ed_user_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                // 如果当前是隐藏密码状态，点击后显示密码
                ed_user_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            pwdFlag = !pwdFlag

            // After the transformation changes, the caret is placed after the last character.
            val spannable = ed_user_pwd.text
            Selection.setSelection(spannable, spannable.length)

        }

    }

     private fun getShopList(){
         // Each tap adds a new observer tied to this activity's lifecycle; the response is checked
         // for null, then for data, then for a token.
         viewModel.getLoginBackShop(ed_user_phone.text.toString(),
             ed_user_yzm.text.toString(),
             ed_user_pwd.text.toString()).observe(this,{
                 if(it!=null){
                     if(it.data!=null){
                         if(it.data!!.token!=null){//登录成功
                             // The token is kept in UrlCons.token for later requests and in SPUtil
                             // under "token", and the whole data object is stored as JSON under
                             // "LoginUserInfo".
                             UrlCons.token=it.data!!.token.toString()
                             SPUtil.putString("token",UrlCons.token)
                             SPUtil.putAnytoJson("LoginUserInfo",it.data)
                             startActivity<MainActivity>(
                               )
                             finish()
                         }else{//需要登录门店
                             // The saved token is emptied, so no earlier token stays stored while
                             // a shop still has to be chosen.
                             UrlCons.token=""
                             SPUtil.putString("token",UrlCons.token)
                             if(it.data!!.shopList!=null&&it.data!!.shopList!!.size>0){
                                 // The phone number travels with the shop list so the next screen
                                 // can complete login for the chosen shop.
                                 startActivity<SelectHospitalActivity>(
                                     "phone" to ed_user_phone.text.toString(),"data" to it.data!!.shopList)
                                 finish()
                             }else{
                              Toast.makeText(this,it.data!!.loginMsg.toString(),Toast.LENGTH_SHORT).show()
                             }
                         }
                     }else{
                         Toast.makeText(this,"获取门店列表接口为空！",Toast.LENGTH_SHORT).show()
                     }
                 }else{
                     Toast.makeText(this,"获取门店列表接口错误！",Toast.LENGTH_SHORT).show()
                 }
         })

     }

    //获取用户验证码
    private fun getUserSmsCode(){
        viewModel.getUserSendSms(ed_user_phone.text.toString()).observe(this,{
            if(it!=null){
                // Only code 200 counts as success; the counter resets to 121 and the first tick
                // runs one second later. Hiding txt_yzm blocks a second request, and a second
                // runnable, until the countdown ends.
                if(it.code!=null&&it.code==200){//成功
                    remainingSeconds =121

                    handler?.postDelayed(runnable, 1000)
                    txt_yzm.visibility=View.GONE
                    txt_stopwatch.visibility=View.VISIBLE//计时器
                    if(it.data!=null&&it.data.length!=0){
                        // The code returned by the server is filled straight into the field with
                        // the caret at its end, and the password is cleared.
                        ed_user_yzm.setText(it.data.toString())
                        val spannable = ed_user_yzm.text

                        Selection.setSelection(spannable, spannable.length)
                        ed_user_pwd.setText("")
                    }else{
                        Toast.makeText(this,"获取验证码为空！",Toast.LENGTH_SHORT).show()
                    }
                }else{
                    if(it.msg!=null){
                        Toast.makeText(this,it.msg.toString(),Toast.LENGTH_SHORT).show()
                    }
                }

            }else{
                Toast.makeText(this,"获取验证码错误！",Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initSpannableText() {
        // This activity is both the context and the ITextListener, so link taps come back to
        // onClickText.
        val build = SpannableText(this, this)
        build.setParam(
            content,"《用户协议》","《隐私协议》",userAgreementUrl,privacyPolicyUrl
        )
        build.setTargetStyle(R.color.color_blue1, false)
        build.setTextView(txt_xieyi)
    }

    /**
     * url is userAgreementUrl or privacyPolicyUrl, whichever link text was tapped.
     */
    override fun onClickText(url: String) {
        startActivity<FullScreenWebViewActivity>(
            "url" to url
        )
        // 点击到文字的回调方法
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the queued runnable stops the countdown from touching views after destruction;
        // nulling the handler turns later posts into no-ops.
        handler?.removeCallbacks(runnable)
        handler=null

    }

}
