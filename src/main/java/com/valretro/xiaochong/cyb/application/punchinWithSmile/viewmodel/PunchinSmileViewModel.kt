/*
 * Makes two JSON POST requests through OkhttpUtils, each with the token header: one saves a file
 * URL, and the other sends a query the caller builds. Each call returns a new LiveData that
 * receives the reply parsed by Gson. Each call posts at most one value: the parsed bean on
 * success, null on failure, and nothing when a success brings a null body.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.PhotoRecordBean
import com.valretro.xiaochong.cyb.common.bean.SucceedBean
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import okhttp3.Call

class PunchinSmileViewModel : ViewModel() {

    /**
     * Gson wraps fileUrl as the only field of a JSON object, so for fileUrl a.jpg the body is
     * {"fileUrl":"a.jpg"}.
     */
    fun postSavePmtSmileRecords(fileUrl: String): LiveData<SucceedBean> {
        val  liveData= MutableLiveData<SucceedBean>()
        val params= hashMapOf<String,String>()
        params.put("fileUrl",fileUrl)
        OkhttpUtils.getInstance()
            .addHeads("token", UrlCons.token)
            .postjsonBody(
                UrlCons.post_savePmtSmileRecords,
                Gson().toJson(params),
                object : OkhttpCallBack<String>() {
                    override fun onSuccess(t: String?) {
                        // postValue may be called from any thread, so this works on whichever
                        // thread OkhttpCallBack runs.
                        if(t!=null) liveData.postValue(Gson().fromJson(t,SucceedBean::class.java))
                    }

                    override fun onFailure(call: Call?, e: Exception?) {
                        // Observers receive null here, so they must treat a null bean as the
                        // failure case.
                        liveData.postValue(null)
                        e?.let {
                            Log.d("HttpError:",it.message.toString())
                        }
                    }
                }
            )
        return liveData
    }

    /**
     * json is sent unchanged as the request body, so the caller builds the whole query.
     */
    fun getQueryTimelinePhotoRecords(json:String): LiveData<PhotoRecordBean> {
        val  liveData= MutableLiveData<PhotoRecordBean>()
        OkhttpUtils.getInstance()
            .addHeads("token", UrlCons.token)
            .postjsonBody(
                UrlCons.get_queryTimelinePhotoRecords,
                json,
                object : OkhttpCallBack<String>() {
                    override fun onSuccess(t: String?) {
                        if(t!=null) liveData.postValue(Gson().fromJson(t,PhotoRecordBean::class.java))
                    }

                    override fun onFailure(call: Call?, e: Exception?) {
                        liveData.postValue(null)
                        e?.let {
                            Log.d("HttpError:",it.message.toString())
                        }
                    }
                }
            )
        return liveData
    }
}
