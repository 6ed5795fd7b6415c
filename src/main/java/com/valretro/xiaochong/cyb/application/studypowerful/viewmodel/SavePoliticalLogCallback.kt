/*
 * Parses the reply to saving a log into a StudyPowerfulBean with Gson and posts it to the given
 * LiveData. A failed request posts null, so observers must treat null as an error.
 */
package com.valretro.xiaochong.cyb.application.studypowerful.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulBean

import okhttp3.Call

class SavePoliticalLogCallback(private val liveData: MutableLiveData<StudyPowerfulBean?>):
    OkhttpCallBack<String>() {

    override fun onFailure(call: Call, e: Exception?) {
        liveData.postValue(null)
        e?.let {
            Log.d("HttpError:",it.message.toString())
        }
    }

    override fun onSuccess(t: String?) {
        // A null body posts nothing and leaves the LiveData unset.
        t?.let {
            val statusBean = Gson().fromJson(it, StudyPowerfulBean::class.java)
            liveData.postValue(statusBean)
        }
    }

}
