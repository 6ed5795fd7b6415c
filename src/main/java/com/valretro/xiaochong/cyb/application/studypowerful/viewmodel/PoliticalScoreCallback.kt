/*
 * Turns the score response into a StudyPowerfulCountBean with Gson and publishes it on the given
 * LiveData. A request failure publishes null, which observers must read as an error.
 */
package com.valretro.xiaochong.cyb.application.studypowerful.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulCountBean

import okhttp3.Call

class PoliticalScoreCallback(private val liveData: MutableLiveData<StudyPowerfulCountBean?>):
    OkhttpCallBack<String>() {
    override fun onFailure(call: Call, e: Exception?) {
        liveData.postValue(null)
        e?.let {
            Log.d("HttpError:",it.message.toString())
        }
    }

    override fun onSuccess(t: String?) {
        // Nothing is posted when the body is null, so the LiveData stays unset in that case.
        t?.let {
            val statusBean = Gson().fromJson(it, StudyPowerfulCountBean::class.java)
            liveData.postValue(statusBean)
        }
    }
}
