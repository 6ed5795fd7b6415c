/*
 * Wraps the message centre's HTTP endpoints in LiveData. Each public property or function makes a
 * fresh MutableLiveData, fires one request through OkhttpUtils with the token header, and returns
 * the LiveData before the answer arrives. get and post differ only in the HTTP verb and the body;
 * both route the response through callBack, which parses the JSON string with Gson into the
 * requested bean class and posts it. No state is shared between calls, so each caller must observe
 * the LiveData it was given: a later call never updates an earlier one.
 */
package com.valretro.xiaochong.cyb.message.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.library_base.utils.OkhttpCallBack
import com.valretro.xiaochong.cyb.common.bean.SucceedBean
import com.valretro.xiaochong.cyb.common.http.OkhttpUtils
import com.valretro.xiaochong.cyb.message.bean.ConfigSwitchBean
import com.valretro.xiaochong.cyb.message.bean.MessageBean
import com.valretro.xiaochong.cyb.message.bean.MessageDetailBean
import com.valretro.xiaochong.cyb.message.bean.NotReadNumBean
import com.valretro.xiaochong.cyb.message.bean.RefStaffInfoBean

import okhttp3.Call

/**
 * Holds no fields; every request lives only in the LiveData returned for it.
 */
class MessageViewModel : ViewModel() {

    /**
     * 未读消息数. Every read sends a new request and returns a new LiveData.
     */
    val notReadNum: MutableLiveData<NotReadNumBean>
        get() = get(UrlCons.get_queryReadNum, NotReadNumBean::class.java)

    /**
     * 消息分组. Every read sends a new request and returns a new LiveData.
     */
    val msgSendLog: MutableLiveData<MessageBean>
        get() = get(UrlCons.get_queryMsgSendLog, MessageBean::class.java)

    /**
     * 推送开关. Every read sends a new request and returns a new LiveData.
     */
    val configSwitch: MutableLiveData<ConfigSwitchBean>
        get() = get(UrlCons.get_queryByUserCode, ConfigSwitchBean::class.java)

    /**
     * 一组消息分页
     */
    fun getMsgSendLogDetailPage(json: String): MutableLiveData<MessageDetailBean> =
        post(UrlCons.get_queryMsgSendLogDetailPage, json, MessageDetailBean::class.java)

    /**
     * 一组消息已读(operation 0)或删除(operation 1)
     */
    fun postMsgOperation(json: String): MutableLiveData<SucceedBean> =
        post(UrlCons.post_msgOperation, json, SucceedBean::class.java)

    /**
     * 全部已读
     */
    fun postMsgOperationall(): MutableLiveData<SucceedBean> =
        post(UrlCons.post_msgOperationall, "{}", SucceedBean::class.java)

    /**
     * 进店邀请
     */
    fun getPmtUserRefStaff(json: String): MutableLiveData<RefStaffInfoBean> =
        post(UrlCons.get_queryPmtUserRefStaff, json, RefStaffInfoBean::class.java)

    /**
     * 接受进店邀请
     */
    fun postUpdatePmtUserRefStaff(json: String): MutableLiveData<SucceedBean> =
        post(UrlCons.post_updatePmtUserRefStaff, json, SucceedBean::class.java)

    /**
     * 修改推送开关
     */
    fun postUpdatePmtConfigSwitch(json: String): MutableLiveData<SucceedBean> =
        post(UrlCons.post_updatePmtConfigSwitch, json, SucceedBean::class.java)

    /**
     * Same contract as MyinfoViewModel: a token header, null posted on failure, the parsed bean on
     * success, nothing for a null body.
     */
    private fun <T> get(url: String, type: Class<T>): MutableLiveData<T> {
        val validateData = MutableLiveData<T>()
        // UrlCons.token is read on each call, so a changed token applies from the next request on.
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .get(url, callBack(validateData, type))
        // Returned empty; the value is posted later from the HTTP callback.
        return validateData
    }

    /**
     * Same contract as get, but sends json as the request body. postMsgOperationall passes "{}"
     * here when it has no arguments.
     */
    private fun <T> post(url: String, json: String, type: Class<T>): MutableLiveData<T> {
        val validateData = MutableLiveData<T>()
        OkhttpUtils.getInstance().addHeads("token", UrlCons.token)
            .postjsonBody(url, json, callBack(validateData, type))
        return validateData
    }

    /**
     * Shared by get and post. type tells Gson which bean to build, because T is erased at runtime.
     */
    private fun <T> callBack(validateData: MutableLiveData<T>, type: Class<T>) =
        object : OkhttpCallBack<String>() {
            override fun onFailure(call: Call?, e: Exception?) {
                // Observers receive null on failure, so they must null-check before reading code
                // or data.
                validateData.postValue(null)
            }

            // postValue is used because the callback may run off the main thread; the value is
            // delivered on the main thread.
            override fun onSuccess(t: String?) {
                // A null body posts nothing, so observers are never called for it.
                t?.let {
                    validateData.postValue(Gson().fromJson(it, type))
                }
            }
        }
}
