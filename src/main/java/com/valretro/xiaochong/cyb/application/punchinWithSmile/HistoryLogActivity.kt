/*
 * Shows the history of smile punch-in photo records as a vertical list. startload sets up the list
 * and runs the first query. That query asks the view model with a "{}" request and turns each
 * PhotoRecordData into a LogDateItems row. Tapping inside a row opens the value it hands back in
 * an image popup. The list and the empty view are toggled as a pair. On a refresh, a null, missing
 * or empty answer shows only the empty view, while any other load keeps the list shown.
 */
package com.valretro.xiaochong.cyb.application.punchinWithSmile

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.valretro.library_base.hiitem.HiAdapter
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.ImageLookView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.punchinWithSmile.bean.PhotoRecordData
import com.valretro.xiaochong.cyb.application.punchinWithSmile.listitem.LogDateItems
import com.valretro.xiaochong.cyb.application.punchinWithSmile.viewmodel.PunchinSmileViewModel
import kotlinx.android.synthetic.main.activity_smile_historylog.*

class HistoryLogActivity : BaseActivity() {

    private val viewModel: PunchinSmileViewModel by viewModels()

    override fun getResource(): Int  = R.layout.activity_smile_historylog

    override fun startload(savedInstanceState: Bundle?) {
        viewInit()
        onClick()
        empty_view.setTitleColor(HiRes.getColor(R.color.white))
    }

    override fun setStatusBar() {

        ImmersionBar.with(this).reset()
            .transparentStatusBar()  //透明状态栏
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 初始化视图
     */
    private fun viewInit() {
        rv_log_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_log_list.adapter = HiAdapter(this)

        // The first load is a refresh, so the adapter starts cleared.
        queryHistoryList(true)
    }

    /**
     * 查询历史
     */
    private fun queryHistoryList(isRefresh:Boolean){
        // The page bean is always "{}", so no page or filter is sent, and isRefresh alone decides
        // whether old rows are cleared.
        getHistoryList("{}",isRefresh)
    }

    /**
     * 获取列表数据
     */
    private fun getHistoryList(pageBean: String, isRefresh: Boolean) {
        val adapter = rv_log_list.adapter as HiAdapter
        // The adapter is cleared before the request, so on a refresh the old rows are gone even if
        // the query then fails.
        if (isRefresh) {
            adapter.clearItems()
        }

        // Each call registers a new observer owned by this activity. The callback runs when the
        // returned LiveData emits.
        viewModel.getQueryTimelinePhotoRecords(pageBean).observe(this) {
            if (it != null){
                if (it.data != null){
                    if(it.data.isNotEmpty()){
                        val items = it.data.map { data -> newHistoryItems(data)
                        }.toList()
                        adapter.addItems(items,true)
                        setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                    }else {
                        if (isRefresh){
                            setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                        }else{
                            setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                        }
                    }
                }else {
                    if (isRefresh){
                        setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                    }else{
                        setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                    }
                }
            }else{
                // A null result counts as a failure: a toast is shown, then the same refresh rule
                // picks which view stays visible.
                Toast.makeText(this, "获取列表失败！",Toast.LENGTH_SHORT).show()
                if (isRefresh){
                    setListAndEmptyVisibility(View.GONE,View.VISIBLE)
                }else{
                    setListAndEmptyVisibility(View.VISIBLE,View.GONE)
                }
            }
        }
    }

    // rl sets the list's visibility and em sets the empty view's. Every caller passes one VISIBLE
    // and one GONE.
    private fun setListAndEmptyVisibility(rl:Int,em:Int){
        rv_log_list.visibility = rl
        empty_view.visibility = em
    }

    /**
     * 创建历史记录列表项
     */
    private fun newHistoryItems(data: PhotoRecordData):LogDateItems{
        // The value the row hands back goes to an ImageLookView with null as its third argument.
        // It is shown in an XPopup with a shadowed background that slides in from the top.
        return LogDateItems(this,data){
            XPopup.Builder(this).hasShadowBg(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                .asCustom(ImageLookView(this, it, null))
                .show()
        }
    }

    private fun onClick(){

        // Tapping the back icon closes the activity.
        iv_back.onClick {
            finish()
        }
    }
}
