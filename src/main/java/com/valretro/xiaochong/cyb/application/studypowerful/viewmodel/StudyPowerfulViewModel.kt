/*
 * Exposes each request of this feature as a method. Each method builds a fresh MutableLiveData,
 * sends a POST with the token header through the shared OkhttpUtils instance, and returns that
 * LiveData. The matching callback later fills it with the parsed bean, or with null on failure.
 * Every call fires a new request and returns a new LiveData, so callers must observe the returned
 * object.
 */
package com.valretro.xiaochong.cyb.application.studypowerful.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulBean
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulCountBean
import com.valretro.xiaochong.cyb.application.studypowerful.bean.StudyPowerfulListBean
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils

class StudyPowerfulViewModel :ViewModel(){

    fun getCheckFirstPoliticalLog():LiveData<StudyPowerfulBean?>{
        // The LiveData is returned before the response arrives, so it holds no value until the
        // callback posts to it.
        val result =MutableLiveData<StudyPowerfulBean?>()
        val url = UrlCons.get_checkFirstPoliticalLog
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .post(url,CheckFirstPoliticalLogCallback(result))
        return result
    }

    fun getPoliticalLogNew():LiveData<StudyPowerfulCountBean?>{
        val result =MutableLiveData<StudyPowerfulCountBean?>()
        val url = UrlCons.get_queryPoliticalLogNew
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .post(url,PoliticalLogNewCallback(result))
        return result
    }

    /**
     * The caller supplies the json string that is passed to postjsonBody. This method does not
     * build or check it.
     */
    fun getPoliticalScore(json:String):LiveData<StudyPowerfulCountBean?>{
        val result =MutableLiveData<StudyPowerfulCountBean?>()
        val url = UrlCons.get_PoliticalScore
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(url,json,PoliticalScoreCallback(result))
        return result
    }

    fun postSavePoliticalLog(json:String):LiveData<StudyPowerfulBean?>{

        val result =MutableLiveData<StudyPowerfulBean?>()
        val url = UrlCons.post_savePoliticalLog
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(url,json,SavePoliticalLogCallback(result))
        return result

    }

    fun getQueryPoliticalLogPage(json: String):LiveData<StudyPowerfulListBean?>{
        val result =MutableLiveData<StudyPowerfulListBean?>()
        val url = UrlCons.get_queryPoliticalLogPage
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(url,json,QueryPoliticalLogPageCallback(result))
        return result
    }


}
