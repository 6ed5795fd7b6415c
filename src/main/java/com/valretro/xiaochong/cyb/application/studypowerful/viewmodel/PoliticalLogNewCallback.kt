/*
 * Parses the reply of the newest-log query into a StudyPowerfulCountBean with Gson and posts it to
 * the constructor's LiveData. On failure it posts null and logs the exception message.
 */
package com.valretro.xiaochong.cyb.application.studypowerful.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulCountBean

import okhttp3.Call

class PoliticalLogNewCallback(private val liveData: MutableLiveData<StudyPowerfulCountBean?>):
    OkhttpCallBack<String>() {
    override fun onFailure(call: Call, e: Exception?) {
        liveData.postValue(null)
        e?.let {
            Log.d("HttpError:",it.message.toString())
        }
    }

    override fun onSuccess(t: String?) {
        // A null body skips the post entirely, so observers get neither a bean nor null.
        t?.let {
            val statusBean = Gson().fromJson(it, StudyPowerfulCountBean::class.java)
            liveData.postValue(statusBean)
        }
    }
}
