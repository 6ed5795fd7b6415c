/*
 * Shows the paged message history for one message template and lets each message open the screen
 * it refers to. startload reads the template type, value, menu code and title from the launching
 * intent, builds the list, posts a read-marking request and loads page 1. Pulling down loads the
 * next page and inserts it above the rows already shown. pageNum and haveMore are shared between
 * onRefresh and the list callback, which decides whether another page may be requested. Tapping a
 * message either starts another activity or, for invitations, checks the invitation and may offer
 * a join dialog.
 */
package com.valretro.xiaochong.cyb.message.activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.valretro.library_base.ConsHttpUrl.HwebUrlCons
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.SmileMainActivity
import com.valretro.xiaochong.cyb.application.studypowerful.StudyPowerfulMainActivity
import com.valretro.xiaochong.cyb.application.studysection.StudySectionMainActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppCommonWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppShiftTurnWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.AppTaskWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.FullScreenWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.MyPointsWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.OperationalDataWebViewActivity
import com.valretro.xiaochong.cyb.application.webactivity.RegulatoryWebViewActivity
import com.valretro.xiaochong.cyb.message.bean.MessageDetailData
import com.valretro.xiaochong.cyb.message.bean.RefStaffBean
import com.valretro.xiaochong.cyb.message.dialog.AgreeJoinDialog
import com.valretro.xiaochong.cyb.message.inter.DialogListener
import com.valretro.xiaochong.cyb.message.listitem.MessageTwoItems
import com.valretro.xiaochong.cyb.message.viewmodel.MessageViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_message_detail.*
import org.jetbrains.anko.startActivity

/**
 *消息详情页面
 */
class MessageDetailActivity : BaseActivity(),OnRefreshListener {
    //消息类型
    private var templateType: Int = 0

    //应用类型
    private var templateValue: Int = 0

    //应用编码
    private lateinit var menuCode:String

    //应用名称
    private lateinit var title:String

    /**
     * Created lazily by the viewModels delegate and scoped to this activity, so every request
     * below goes through the same view model instance.
     */
    private val viewModel by viewModels<MessageViewModel>()

    /**
     * Starts at 1 and is only ever increased, in onRefresh; nothing resets it while the activity
     * lives.
     */
    private var pageNum = 1
    private var pageSize = 10

    /**
     * Stays false until the first response arrives, so a pull-down before then requests nothing.
     */
    private var haveMore = false

    override fun getResource(): Int {
        return R.layout.activity_message_detail
    }

    override fun startload(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")+""
        templateType = intent.getIntExtra("templateType",0)
        templateValue = intent.getIntExtra("templateValue", 0)
        val tempMenuCode = intent.getStringExtra("menuCode")
        // A missing or empty extra becomes an empty string, so the lateinit field is always set
        // before setRead and queryMessageList put it into request bodies.
        menuCode = if(tempMenuCode.isNullOrEmpty()){
            ""
        }else{
            tempMenuCode
        }
        // Order matters: viewInit installs the HiAdapter that getMsgSendLogDetailList casts to, so
        // it must run before queryMessageList.
        viewInit()
        onClick()
        setRead()
        queryMessageList(true)
    }

    //设置消息已读
    private fun setRead(){
        // Sends the same three identifying keys as the list query, plus an operation value,
        // serialized to a JSON string.
        val params = HashMap<String, Any>()
        params["templateType"] = templateType
        params["templateValue"] = templateValue
        params["menuCode"] = menuCode
        params["operation"] = 0
        // The result is observed but ignored; no success or failure is shown to the user.
        viewModel.postMsgOperation(Gson().toJson(params)).observe(this) {

        }
    }


    private fun viewInit() {
        txt_appName.text = title
        rv_message_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_message_list.adapter = HiAdapter(this)
        // This activity implements OnRefreshListener, so pull-down gestures land in onRefresh
        // below.
        refresh_layout.setOnRefreshListener(this)

    }

    private fun onClick() {
        img_goback.onClick {
            finish()
        }

    }

    /**
     * 获取消息列表
     */
    private fun queryMessageList(isRefresh: Boolean) {
        // The body carries the current pageNum, which onRefresh has already advanced before
        // calling here with isRefresh false.
        val params = HashMap<String, Any>()
        params["templateType"] = templateType
        params["templateValue"] = templateValue
        params["menuCode"] = menuCode
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        getMsgSendLogDetailList(Gson().toJson(params), isRefresh)
    }

    /**
     * 获取消息详情列表
     */
    private fun getMsgSendLogDetailList(param: String, refresh: Boolean) {
        val adapter = rv_message_list.adapter as HiAdapter
        if (refresh)
            // The adapter is cleared before the request is sent, so on a refresh the old rows
            // vanish even if the request then fails.
            adapter.clearItems()

        // Each call observes a new LiveData from the view model, so every page load registers its
        // own observer tied to this activity's lifecycle.
        viewModel.getMsgSendLogDetailPage(param).observe(this) {
            if (it != null) {
                if (it.data != null) {
                    if (it.data!!.isNotEmpty()) {
                        val items = mutableListOf<MessageTwoItems>()
                        it.data!!.forEach { item ->
                            items.add(newMessageTwoItems(item))
                        }
                        if (refresh) {
                            adapter.addItems(items, true)
                            // After the first page, the list is scrolled to its last row, so the
                            // view opens at the bottom of the page.
                            rv_message_list.scrollToPosition(items.size - 1)
                        } else {
                            // Later pages are inserted above the existing rows, matching a
                            // pull-down gesture made at the top of the list.
                            adapter.addItemsAtStart(items, true)
                        }
                        // With pageSize 10, a page of 10 sets haveMore true and a page of 7 sets
                        // it false. A full last page still allows one more request, whose empty
                        // result then sets it false.
                        haveMore = items.size >= pageSize //判断是否有更多数据
                    } else
                        haveMore = false
                } else {
                    haveMore = false
                }
            } else{
                // A null response stops further paging and shows a failure toast; an empty or null
                // data list stops paging silently.
                haveMore = false
                Toast.makeText(this,"获取列表失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    //消息实体类
    private fun newMessageTwoItems (item: MessageDetailData): MessageTwoItems {
        // The click lambda receives the tapped message as it; its templateValue is turned into a
        // trimmed string and matched against fixed codes and labels. Values matching no branch do
        // nothing.
        return MessageTwoItems(item) {
            //10101 工作台
            when ("${it.templateValue}".trim()) {
                "10101" -> {
                    // Anko's startActivity passes each pair as an intent extra, so the target web
                    // activity reads its page address from the "url" extra.
                    startActivity<AppTaskWebViewActivity>("url" to HwebUrlCons.workbench)
                }
                //10201 护士站
                "10201" -> {
                    startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.nurse)
                }
                //10301 跨班跨岗
                "10301" -> {
                    startActivity<AppShiftTurnWebViewActivity>("url" to HwebUrlCons.overJob)
                }
                //10401 邀请有礼
                "10401" -> {
                    startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.invite)
                }
                //10501 门店面试
                "10501" -> {
                    startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.interviews)
                }
                //10601  我的积分
                "10601" -> {
                    startActivity<MyPointsWebViewActivity>("url" to HwebUrlCons.integrals)
                }
                //10701 我的提成
                "10701" -> {
                    startActivity<AppCommonWebViewActivity>("url" to HwebUrlCons.myCommission)
                }
                //10801 我的薪资
                "10801" -> {
                    startActivity<AppCommonWebViewActivity>(
                            "url" to HwebUrlCons.mySalary
                    )
                }
                //10901 我爱笑脸
                "10901" -> {
                    // Native screens are started without extras.
                    startActivity<SmileMainActivity>()
                }
                //11001 企业活动
                "11001" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.enterpriseActivity)
                }
                //11101 企业荣誉
                "11101" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.honor)
                }
                //11201 员工意见箱
                "11201" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.advice)
                }
                //11301 我的奖章
                "11301"  -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.myMedal)
                }
                //11401 我的证书
                "11401" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.myCertificate)
                }
                //11501 学习宝典
                "11501" -> {
                    startActivity<StudyPowerfulMainActivity>()
                }
                //11601 学习小段
                "11601" -> {
                    startActivity<StudySectionMainActivity>()
                }
                //11701 激励管理
                "11701" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.incentive)
                }
                //11801 合理化建议
                "11801" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.reasonable)
                }
                //11901 公司荣誉
                "11901" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.companyHonor)
                }
                //20101 进店邀请
                "20101" -> {
                    // Uses item from the enclosing function, the message this row was built from,
                    // rather than the lambda argument.
                    getPmtUserRefStaff(item)
                }
                //发布动态
                "发布动态" -> {
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.dynamicInteraction)
                }
                //员工管理
                "员工管理"->{
                    startActivity<FullScreenWebViewActivity>("url" to HwebUrlCons.employeeManagement)
                }
                //规章制度
                "规章制度"->{
                    startActivity<RegulatoryWebViewActivity>("url" to HwebUrlCons.regulations)
                }
                //运营数据
                "运营数据"->{
                    startActivity<OperationalDataWebViewActivity>("url" to HwebUrlCons.operationalData)
                }
            }
        }
    }






    /**
     * 获取企业邀请参数
     */
    private fun getPmtUserRefStaff(item: MessageDetailData){
        // The message's remark is parsed as JSON into RefStaffBean; only its code is sent when
        // querying the invitation.
        val bean = Gson().fromJson("${item.remark}", RefStaffBean::class.java)

        val params = HashMap<String, Any>()
        params["code"] = "${bean.code}"
        val param = Gson().toJson(params)

        viewModel.getPmtUserRefStaff(param).observe(this) { it ->
            if(it!=null){
                // Only a response code of exactly 200 counts as success; any other code shows the
                // server's msg text.
                if(it.code!=null && it.code == 200){
                    if(it.data!=null){
                        val data = it.data!!
                        if(data.inviteStatus !=null){
                            // joined, canceled and removed each show a toast. Any other non-null
                            // status opens the join dialog, and a null status does nothing.
                            when(data.inviteStatus){
                                "joined"->{
                                    Toast.makeText(this,"您已经加入！可以重新登录进行选择企业重新进入！", Toast.LENGTH_SHORT).show()
                                }
                                "canceled","removed"->{
                                    Toast.makeText(this,"邀请已取消,请联系管理员重新邀请！", Toast.LENGTH_SHORT).show()
                                }
                                else ->{
                                    XPopup.Builder(this)
                                            .asCustom(AgreeJoinDialog(this,"${data.shopName}",object: DialogListener {
                                                override fun OKListener() {
                                                    // On confirm, the whole remark JSON is posted as the
                                                    // update body, not just the code. Only a 200 reply
                                                    // shows a toast; any other reply is silent.
                                                    viewModel.postUpdatePmtUserRefStaff("${item.remark}").observe(this@MessageDetailActivity){
                                                        if(it!=null){
                                                            if(it.code!=null && it.code == 200){
                                                                Toast.makeText(this@MessageDetailActivity,"您已经加入！可以重新登录进行选择企业重新进入！", Toast.LENGTH_SHORT).show()
                                                            }
                                                        }
                                                    }
                                                }
                                                // Cancelling only closes the dialog; no request is
                                                // sent.
                                                override fun CancelListener() {

                                                }
                                            }))
                                            .show()
                                }
                            }
                        }
                    }else{
                        Toast.makeText(this,"获取数据为空！", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    // Shows the server message for any non-200 code, including a null one.
                    Toast.makeText(this,"${it.msg}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // When more pages may exist, the page number is advanced and the next page is requested.
        if(haveMore) {
            pageNum += 1
            queryMessageList(false)
            // finishRefresh is called right after the request is issued, so the spinner stops
            // before the new rows arrive.
            refresh_layout.finishRefresh()
        }else{
            refresh_layout.finishRefresh()
        }
    }

    /**
     * Overridden with an empty body, so this screen does nothing in this status-bar hook.
     */
    override fun setStatusBar() {
    }

}
