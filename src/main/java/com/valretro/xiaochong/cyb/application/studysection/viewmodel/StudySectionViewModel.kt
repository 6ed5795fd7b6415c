/*
 * Wraps the study-section server endpoints so the UI can observe their results. Each method makes
 * a new MutableLiveData, sends a POST through the shared OkhttpUtils instance with a "token"
 * header, and returns the LiveData at once, before any reply. The callback later fills it with
 * postValue: null on failure, the Gson-parsed bean on a non-null body, and nothing when the body
 * is null. Most methods send the caller's JSON string as the request body, while the last two post
 * with no body. No state is kept between calls, so each call's result can only be read through the
 * LiveData that call returned.
 */
package com.valretro.xiaochong.cyb.application.studysection.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseContentBean
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseDescListBean
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseDescriptionBean
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseIsCollectBean
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseListBean
import com.valretro.xiaochong.cyb.application.studysection.bean.CourseZoneListBean
import com.valretro.xiaochong.cyb.application.studysection.bean.LearnRecordBean
import com.valretro.xiaochong.cyb.application.studysection.bean.LearnStatisticsBean
import com.valretro.xiaochong.cyb.application.studysection.bean.MyCollectBean
import com.valretro.xiaochong.cyb.application.studysection.bean.MyInfoHeaderBean
import com.valretro.xiaochong.cyb.common.bean.SucceedBean
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import okhttp3.Call

/**
 * Has no fields. Each call returns its own LiveData, so repeated or overlapping requests never
 * overwrite each other's results, and an observer attached to an older LiveData never sees newer
 * replies.
 */
class StudySectionViewModel : ViewModel() {
    /**
     * The json string is posted unchanged as the body of get_queryPmtCourseZoneList, so the caller
     * must build the request fields. The returned LiveData holds no value until the callback posts
     * one.
     */
    fun getCourseZoneList(json : String) : LiveData<CourseZoneListBean> {
        var data = MutableLiveData<CourseZoneListBean>()
        // UrlCons.token is read each time this line runs, so a token changed later applies to the
        // next request but not to one already sent.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryPmtCourseZoneList,json,object :OkhttpCallBack<String>(){
                override fun onFailure(call: Call?, e: Exception?) {
                    // Null is posted so an observer can tell that the request ended. Observers
                    // must null-check even though the LiveData type argument is non-null, because
                    // postValue comes from Java and accepts null.
                    data.postValue(null)
                    if(e != null){
                        // Only the message is logged, and a message-less exception logs the text
                        // "null". The call and stack trace are dropped.
                        Log.d("HttpError:",e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    // A null body posts nothing, so the observer is never notified and any loading
                    // state it shows stays in place.
                    if(t!=null){
                        // A new Gson is made for every reply. If the body is empty, fromJson
                        // returns null, so the observer sees the same null as on failure. A body
                        // that does not match the bean's JSON shape makes fromJson throw, and no
                        // value is posted.
                        data.postValue(Gson().fromJson(t,CourseZoneListBean::class.java))
                    }


                }

            })
        return data
    }

    /**
     * Any paging or zone fields for get_queryCourseByZonePage must be inside json. Every page
     * request gives a separate LiveData, so the observer has to merge pages itself.
     */
    fun getCourseList(json: String): LiveData<CourseListBean> {
        var data = MutableLiveData<CourseListBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryCourseByZonePage, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, CourseListBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Sends json to get_queryPmtCourseList and parses the reply into CourseDescListBean. Failure
     * and empty-body handling match getCourseZoneList.
     */
    fun getCourseDescList(json: String): LiveData<CourseDescListBean> {
        var data = MutableLiveData<CourseDescListBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryPmtCourseList, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, CourseDescListBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Sends json to get_queryPmtCourseIntroduce and delivers a CourseDescriptionBean, or null on
     * failure or an empty body.
     */
    fun getCourseIntroduce(json: String): LiveData<CourseDescriptionBean> {
        var data = MutableLiveData<CourseDescriptionBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryPmtCourseIntroduce, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, CourseDescriptionBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Parses into CourseContentBean, the same type as getCourseContentDetail. Only the endpoint
     * differs, so an observer can tell list from detail only by which method's LiveData it
     * watches.
     */
    fun getCourseContentList(json: String): LiveData<CourseContentBean> {
        var data = MutableLiveData<CourseContentBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryPmtCourseContentList, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, CourseContentBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Sends json to get_queryPmtCourseContentDetail. The reply uses the CourseContentBean shape
     * that getCourseContentList also uses.
     */
    fun getCourseContentDetail(json: String): LiveData<CourseContentBean> {
        var data = MutableLiveData<CourseContentBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryPmtCourseContentDetail, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, CourseContentBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * A write request. A null value means only that the HTTP call failed. Whether the server
     * accepted the data has to be read from the SucceedBean itself.
     */
    fun postinsertPmtCourseRefUser(json: String): LiveData<SucceedBean> {
        var data = MutableLiveData<SucceedBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_insertPmtCourseRefUser, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, SucceedBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Unlike the other write calls, this one parses its reply as CourseIsCollectBean, not
     * SucceedBean. Each call sends a new request with no check for one still pending.
     */
    fun postCoursecollect(json: String): LiveData<CourseIsCollectBean> {
        var data = MutableLiveData<CourseIsCollectBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_coursecollect, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, CourseIsCollectBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Any page fields for get_myCollectPage travel inside json. As with getCourseList, each page
     * comes back on its own LiveData.
     */
    fun getMyCollectPage(json: String): LiveData<MyCollectBean> {
        var data = MutableLiveData<MyCollectBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_myCollectPage, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, MyCollectBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Posts json to post_learnRecord. Calling it twice sends two separate requests, because
     * nothing here de-duplicates records.
     */
    fun postLearnRecord(json: String): LiveData<SucceedBean> {
        var data = MutableLiveData<SucceedBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_learnRecord, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, SucceedBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Same pattern as postLearnRecord but aimed at post_playRecord. Failure still posts null and
     * logs only the exception message.
     */
    fun postPlayRecord(json: String): LiveData<SucceedBean> {
        var data = MutableLiveData<SucceedBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_playRecord, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, SucceedBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Sends json to get_LearnRecordList and parses the reply into LearnRecordBean, or posts null
     * on failure.
     */
    fun getLearnRecordList(json: String): LiveData<LearnRecordBean> {
        var data = MutableLiveData<LearnRecordBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_LearnRecordList, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if (e != null) {
                        Log.d("HttpError:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if (t != null) {
                        data.postValue(Gson().fromJson(t, LearnRecordBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * Uses post with no body, so the token header is the only per-user input sent to
     * get_LearnCenterHeadVo.
     */
    fun getLearnCenterHeadVo() : LiveData<MyInfoHeaderBean>{
        var data = MutableLiveData<MyInfoHeaderBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .post( UrlCons.get_LearnCenterHeadVo,object :OkhttpCallBack<String>(){
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if(e != null){
                        Log.d("HttpError:",e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    if(t!=null){
                        data.postValue(Gson().fromJson(t,MyInfoHeaderBean::class.java))
                    }


                }

            })
        return data
    }

    /**
     * Like getLearnCenterHeadVo, this sends only the token header, to get_LearnStatistics, and
     * delivers a LearnStatisticsBean.
     */
    fun getLearnStatistics() : LiveData<LearnStatisticsBean>{
        var data = MutableLiveData<LearnStatisticsBean>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .post( UrlCons.get_LearnStatistics,object :OkhttpCallBack<String>(){
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    if(e != null){
                        Log.d("HttpError:",e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    // An empty body again makes fromJson return null. Observers of the statistics
                    // must handle null the same way as a failed request.
                    if(t!=null){
                        data.postValue(Gson().fromJson(t,LearnStatisticsBean::class.java))
                    }


                }

            })
        return data
    }
}
