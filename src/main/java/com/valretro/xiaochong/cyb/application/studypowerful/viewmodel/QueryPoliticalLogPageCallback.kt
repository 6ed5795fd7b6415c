/*
 * Parses one page of log history into a StudyPowerfulListBean with Gson and posts it to the
 * constructor's LiveData. On failure it posts null and logs the message.
 */
package com.valretro.xiaochong.cyb.application.studypowerful.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulListBean

import okhttp3.Call

class QueryPoliticalLogPageCallback(private val liveData: MutableLiveData<StudyPowerfulListBean?>):
    OkhttpCallBack<String>() {
    override fun onFailure(call: Call, e: Exception?) {
        liveData.postValue(null)
        e?.let {
            Log.d("HttpError:",it.message.toString())
        }
    }

    override fun onSuccess(t: String?) {
        // When the body is null, no post happens and the observer never fires.
        t?.let {
            val statusBean = Gson().fromJson(it, StudyPowerfulListBean::class.java)
            liveData.postValue(statusBean)
        }
    }
}
