/*
 * Wraps four POST requests made through OkhttpUtils, and each one returns a new MutableLiveData
 * that the caller must observe. The request callback fills that LiveData. On success it posts the
 * bean that Gson parses from the response body. On failure it posts null. The SMS request sends a
 * phone number and an expiry as parameters. The other three send a JSON body built by the caller,
 * with a token header. No state is kept in the ViewModel between calls.
 */
package com.valretro.xiaochong.cyb.myinfo.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.common.bean.SucceedBean
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import com.valretro.xiaochong.cyb.login.bean.UserSendSmsBean

import okhttp3.Call

class MyinfoViewModel : ViewModel() {

    fun getUserSendSms(phone: String): MutableLiveData<UserSendSmsBean> {
        // A new instance is created for each call, so an observer only sees the result of the
        // request that returned it.
        val validateData = MutableLiveData<UserSendSmsBean>()
        // The expiry is sent as the string "120", not as a number.
        OkhttpUtils.getInstance().addParam("phone", phone).addParam("expireTime", "120")
            .post(UrlCons.get_userSendSms, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    // postValue is used because the callback may run off the main thread. A null
                    // value is how observers detect failure.
                    validateData.postValue(null)
                }

                override fun onSuccess(t: String?) {
                    // A successful but null body posts nothing, so the observer is never called,
                    // which is different from the null posted on failure.
                    t?.let {
                        // A body that does not match the bean's JSON shape makes Gson throw here
                        // instead of posting a value.
                        validateData.postValue(Gson().fromJson(it, UserSendSmsBean::class.java))
                    }
                }
            })
        return validateData
    }

    fun postUpdateUser(json: String): MutableLiveData<SucceedBean> {
        val validateData = MutableLiveData<SucceedBean>()
        // UrlCons.token is read each time the method is called, so a token changed after login is
        // used by later requests.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
                .postjsonBody(UrlCons.post_updateUser, json, object : OkhttpCallBack<String>() {
                    override fun onFailure(call: Call?, e: Exception?) {
                        validateData.postValue(null)
                    }

                    override fun onSuccess(t: String?) {
                        t?.let {
                            validateData.postValue(Gson().fromJson(it, SucceedBean::class.java))
                        }
                    }
                })
        return validateData
    }

    fun postUpdatePassword(json: String): MutableLiveData<SucceedBean> {
        val validateData = MutableLiveData<SucceedBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
                .postjsonBody(UrlCons.post_updatePassword, json, object : OkhttpCallBack<String>() {
                    override fun onFailure(call: Call?, e: Exception?) {
                        validateData.postValue(null)
                    }

                    override fun onSuccess(t: String?) {
                        t?.let {
                            validateData.postValue(Gson().fromJson(it, SucceedBean::class.java))
                        }
                    }
                })
        return validateData
    }

    fun postClosePmtUser(json: String): MutableLiveData<SucceedBean> {
        val validateData = MutableLiveData<SucceedBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
                .postjsonBody(UrlCons.post_closePmtUser, json, object : OkhttpCallBack<String>() {
                    override fun onFailure(call: Call?, e: Exception?) {
                        validateData.postValue(null)
                    }

                    override fun onSuccess(t: String?) {
                        t?.let {
                            validateData.postValue(Gson().fromJson(it, SucceedBean::class.java))
                        }
                    }
                })
        return validateData
    }

}
