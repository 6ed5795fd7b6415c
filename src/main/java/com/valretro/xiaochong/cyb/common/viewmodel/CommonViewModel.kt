/*
 * Runs backend calls for image upload, file-resource save, user cid update and staff commission
 * data. Each method creates its own MutableLiveData, starts an asynchronous OkhttpUtils request
 * that fills it from the callback, and returns it at once, so observers see nothing until a
 * response arrives. A failure posts null, while a success posts the Gson-parsed body; a null body
 * posts nothing at all. Three of the four calls add a token header taken from UrlCons.token, so it
 * must be set before they run.
 */
package com.valretro.xiaochong.cyb.common.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.common.bean.StaffBusinessCommissionDataBean
import com.valretro.xiaochong.cyb.common.bean.SucceedBean
import com.valretro.xiaochong.cyb.common.bean.UploadImage
import com.valretro.xiaochong.cyb.common.bean.UploadVod
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import okhttp3.Call

class CommonViewModel : ViewModel() {

    fun uploadImage(filePath : String) : LiveData<UploadImage>{
        val data = MutableLiveData<UploadImage>()
            // The image upload adds no token header, unlike the other three requests.
            OkhttpUtils.getInstance().postallBody(UrlCons.post_upload, filePath, object :
                OkhttpCallBack<String?>() {
                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                    // Observers must treat null as failure, because no error object is passed on.
                    data.postValue(null)
                }
                override fun onSuccess(t: String?) {
                    t?.let {
                        // postValue can be called from any thread, so this does not depend on
                        // which thread runs the callback.
                        data.postValue(Gson().fromJson(t, UploadImage::class.java))
                    }
                }
            })
        return data
    }


    fun uploadVodGetCode(json : String) : LiveData<UploadVod>{
        val data = MutableLiveData<UploadVod>()
        // The token is read when the call is made, so after logout it sends the empty string set
        // by restartApp.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_saveFileResourceManagement, json, object :
            OkhttpCallBack<String?>() {
            override fun onFailure(call: Call?, e: java.lang.Exception?) {
                data.postValue(null)
                // The exception is only logged; callers still receive only null.
                e?.let {
                    Log.d("dfddddd:",e.message.toString())
                }
            }
            override fun onSuccess(t: String?) {
                Log.d("dfddddd:",t.toString())
                // With a null body nothing is posted, so observers wait without any value.
                t?.let {
                    data.postValue(Gson().fromJson(t, UploadVod::class.java))
                }
            }
        })
        return data
    }


    fun postUpdateUserCid(json : String) : LiveData<SucceedBean>{
        val data = MutableLiveData<SucceedBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_updateUserCid, json, object :
                OkhttpCallBack<String?>() {
                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                    data.postValue(null)
                    e?.let {
                        Log.d("dfddddd:",e.message.toString())
                    }
                }
                override fun onSuccess(t: String?) {
                    Log.d("dfddddd:",t.toString())
                    t?.let {
                        data.postValue(Gson().fromJson(t, SucceedBean::class.java))
                    }
                }
            })
        return data
    }

    //获取店员业务提成数据
    fun getStaffBusinessCommissionData() : LiveData<StaffBusinessCommissionDataBean>{
        val data = MutableLiveData<StaffBusinessCommissionDataBean>()
        // Uses post with no body, because this request sends only the token header.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .post(UrlCons.get_staffBusinessCommissionData, object :
                OkhttpCallBack<String?>() {
                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                    data.postValue(null)
                    e?.let {
                        Log.d("dfddddd:",e.message.toString())
                    }
                }
                override fun onSuccess(t: String?) {
                    Log.d("dfddddd:",t.toString())
                    t?.let {
                        data.postValue(Gson().fromJson(t, StaffBusinessCommissionDataBean::class.java))
                    }
                }
            })
        return data
    }
}
