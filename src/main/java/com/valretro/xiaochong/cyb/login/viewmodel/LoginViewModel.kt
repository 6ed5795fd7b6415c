/*
 * Wraps three login-related HTTP requests. Each request returns a new LiveData that receives its
 * parsed response later. Every call creates a fresh LiveData, so callers must observe the returned
 * instance. A failure posts null. A success with a null body posts nothing, so observers get no
 * value. Response JSON is parsed with Gson into UserSendSmsBean or ShopListBean.
 */
package com.valretro.xiaochong.cyb.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import com.valretro.xiaochong.cyb.login.bean.ShopListBean
import com.valretro.xiaochong.cyb.login.bean.UserSendSmsBean
import okhttp3.Call
import java.util.HashMap

class LoginViewModel : ViewModel() {


    fun getUserSendSms(
        phone: String
    ): MutableLiveData<UserSendSmsBean?> {

        val data = MutableLiveData<UserSendSmsBean?>()

        // The phone is attached with addParam before the post call.
        OkhttpUtils.getInstance().addParam("phone", phone).post(
            UrlCons.get_userSendSms,
            object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    // postValue is used because it may be called from any thread, including an
                    // HTTP callback thread.
                    data.postValue(null)
                }

                override fun onSuccess(res: String?) {
                    if (res != null) {
                        // If the body is malformed JSON, Gson throws, and nothing is posted.
                        data.postValue(Gson().fromJson(res, UserSendSmsBean::class.java))
                    }
                }

            })
        return data
    }

    fun getLoginBackShop(
        phone: String, captcha: String, password: String
    ): MutableLiveData<ShopListBean?> {

        val data = MutableLiveData<ShopListBean?>()

        // The three credentials are sent as one JSON object body. HashMap does not fix the key
        // order in that JSON.
        val map = HashMap<String, String>()
        map.put("phone", phone)
        map.put("captcha", captcha)
        map.put("password", password)
        OkhttpUtils.getInstance().postjsonBody(
            UrlCons.get_loginBackShop,
            Gson().toJson(map),
            object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                }

                override fun onSuccess(res: String?) {
                    if (res != null) {
                        data.postValue(Gson().fromJson(res, ShopListBean::class.java))
                    }
                }

            }
        )

        return data


    }

    /**
     * Unlike the other two methods, this one exposes read-only LiveData, so callers cannot post
     * into it.
     */
    fun getloginShop(
        phone: String, shopCode: String

    ): LiveData<ShopListBean?> {

        val data = MutableLiveData<ShopListBean?>()

        // Both phone and shopCode go out as parameters on the post call.
        OkhttpUtils.getInstance().addParam("phone", phone).addParam("shopCode", shopCode).post(
            UrlCons.post_loginShop,
            object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                }

                override fun onSuccess(res: String?) {
                    if (res != null) {
                        data.postValue(Gson().fromJson(res, ShopListBean::class.java))
                    }
                }

            })




        return data
    }


}
