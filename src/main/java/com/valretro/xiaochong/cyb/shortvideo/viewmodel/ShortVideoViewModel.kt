/*
 * Sends four short-video requests and returns each result as a fresh LiveData that the caller
 * observes. Each method adds a token header to the client from OkhttpUtils.getInstance(), posts a
 * JSON body, and on success parses the response string with Gson into that method's bean type.
 * Results are delivered with postValue, which works from whichever thread runs the callback. On
 * failure the LiveData receives null, so observers must check for null. The class keeps no state
 * between calls.
 */
package com.valretro.xiaochong.cyb.shortvideo.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.common.bean.SucceedBean
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import com.valretro.xiaochong.cyb.shortvideo.bean.MyLikeBean
import com.valretro.xiaochong.cyb.shortvideo.bean.ShortVideoListBean
import okhttp3.Call

class ShortVideoViewModel : ViewModel() {
    /**
     * 随机获取视频列表
     */
    fun getQueryRandomList(category: Int): LiveData<ShortVideoListBean> {
        // A new LiveData is made on every call, so two calls with the same category give two
        // separate observables, each filled at most once.
        val data = MutableLiveData<ShortVideoListBean>()
        val map = HashMap<String, Any>()
        // The body is a one-key JSON object; category 3 is sent as {"category":3}.
        map["category"] = category
        // UrlCons.token is read when the request is built, so a token changed later affects only
        // later calls.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_queryRandomList, Gson().toJson(map), object :
                OkhttpCallBack<String>() {
                // Posting null here, rather than nothing, tells observers the request ended
                // without data.
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    e?.let {
                        Log.d("dfddddd:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    // A null response body posts nothing, so observers of this LiveData never
                    // receive a value.
                    t?.let {
                        data.postValue(Gson().fromJson(t, ShortVideoListBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * 保存视频记录
     */
    fun postSaveMemVideoLog(json: String): LiveData<SucceedBean> {
        val data = MutableLiveData<SucceedBean>()
        // The json argument is posted exactly as given, so the caller must build the whole request
        // body.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_saveMemVideoLog, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    e?.let {
                        Log.d("dfddddd:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    t?.let {
                        data.postValue(Gson().fromJson(t, SucceedBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * 点赞
     */
    fun postVideolike(json: String): LiveData<SucceedBean> {
        val data = MutableLiveData<SucceedBean>()
        // Same header, failure and parsing rules as the other requests; only the endpoint differs.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.post_videolike, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    e?.let {
                        Log.d("dfddddd:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    t?.let {
                        data.postValue(Gson().fromJson(t, SucceedBean::class.java))
                    }
                }

            })
        return data
    }

    /**
     * 点赞列表
     */
    fun getMyLikePage(json: String): LiveData<MyLikeBean> {
        val data = MutableLiveData<MyLikeBean>()
        // Returns the liked-video page as MyLikeBean; paging fields must be inside the caller's
        // json.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(UrlCons.get_myLikePage, json, object : OkhttpCallBack<String>() {
                override fun onFailure(call: Call?, e: Exception?) {
                    data.postValue(null)
                    e?.let {
                        Log.d("dfddddd:", e.message.toString())
                    }
                }

                override fun onSuccess(t: String?) {
                    t?.let {
                        data.postValue(Gson().fromJson(t, MyLikeBean::class.java))
                    }
                }

            })
        return data
    }
}
