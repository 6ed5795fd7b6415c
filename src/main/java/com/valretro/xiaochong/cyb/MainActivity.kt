/*
 * Hosts the main screen. On first creation it puts MainTwoFragment into fl_container. It then logs
 * the token, starts crash reporting, reports the push client ID for the logged-in user, sets the
 * stored "restartAPP" value to 0 and starts an APK update check. setStatusBar, an override from
 * BaseActivity, fetches staff commission data when a shopCode is stored, and plays an alpha video
 * when a positive commission arrives with a count below 1. Both CommonViewModel calls are observed
 * with this activity as lifecycle owner.
 */
package com.valretro.xiaochong.cyb

import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.apkupdate.APKUpdate
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.common.alphavideoplayer.AlphPlayerActivity
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.main.MainTwoFragment
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {
    private val commonViewModel by viewModels<CommonViewModel>()
    override fun getResource(): Int {

        return R.layout.activity_main
    }


    override fun startload(savedInstanceState: Bundle?) {
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_container, MainTwoFragment())
                .commit()
        }
        Log.e("token",UrlCons.token.toString())
        initBugly()

        //获取并设置CID
        getCID()
        SPUtil.putInt("restartAPP",0)

        APKUpdate(
            this,
            UrlCons.post_getLatestVersion,
            false
        )



    }

    override fun setStatusBar() {
        val shopCode = SPUtil.getString("shopCode")
        if (shopCode.isNullOrEmpty())
            return
        commonViewModel.getStaffBusinessCommissionData().observe(this) {

            // A missing response, data or count ends the callback here, so the !! on count in the
            // next check cannot throw.
            if (it == null || it.data == null||it.data.count==null)
                return@observe
            // Example: count 0 with commission 12.5 starts the video. Count 1, or a null or zero
            // commission, does nothing.
            if (it.data.count!! < 1&&(it.data.commission?.toDouble() ?: 0.00)>0.00)
                startActivity<AlphPlayerActivity>(
                    "mFilePath" to "video.mp4",
                    "commission" to it.data.commission
                )
        }

    }

    private fun getCID() {

        // When the push SDK has not produced a client ID yet this is null, and nothing is sent to
        // the server.
        val gtCid = PushManager.getInstance().getClientid(this)
        if (gtCid != null) {
            //初始化成功，得到cid，可以保存到本地，也可以传递后台
            Log.e("Got CID:", gtCid)
            // Reads the saved login JSON into ShopBeanData only to take userCode, which is sent
            // with the client ID as a JSON body with keys "code" and "clientId".
            val userInfo = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)

            val map = HashMap<String,String>()
            map["code"] = "${userInfo.userCode}"
            map["clientId"] = gtCid
            val mapJsonStr=Gson().toJson(map)
            // Observing ties the request's result to this activity's lifecycle; the response
            // itself is ignored.
            commonViewModel.postUpdateUserCid(mapJsonStr).observe(this){ }
        } else {
            //没获取到cid
            Log.e("Got CID:", "Failed to get CID.")
        }
    }
    /**
     * 正常初始化
     */
    private fun initBugly() {
        // The false third argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false)

    }
}
