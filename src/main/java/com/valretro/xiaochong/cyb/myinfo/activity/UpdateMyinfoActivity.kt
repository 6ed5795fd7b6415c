/*
 * Lets the user edit the stored profile's name, gender and avatar. viewInit fills the fields from
 * the JSON saved under "LoginUserInfo". Picking a picture uploads it and keeps the returned URL in
 * headImg. Saving posts name, headImg and gender as JSON and, on code 200, writes the same three
 * values back into the stored profile.
 */
package com.valretro.xiaochong.cyb.myinfo.activity

import android.os.Bundle
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.entity.LocalMedia
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.LoadingUtil
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.dropdownText
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.common.pictureselect.PictureUtils
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import com.valretro.xiaochong.cyb.myinfo.viewmodel.MyinfoViewModel
import kotlinx.android.synthetic.main.activity_update_myinfo.*

class UpdateMyinfoActivity : BaseActivity() {

    private val commonViewModel:CommonViewModel by viewModels()
    private val viewModel:MyinfoViewModel by viewModels()
    // Set by viewInit from the stored profile, or to an empty string when that has none, then
    // replaced by each upload that returns a URL; save sends whatever it holds last.
    private lateinit var headImg:String
    override fun getResource(): Int = R.layout.activity_update_myinfo

    // The listeners that read headImg run only on later taps, after viewInit has initialized it.
    override fun startload(savedInstanceState: Bundle?) {
        onClick()
        viewInit()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset()
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true).init()
    }

    private fun viewInit()
    {
        val userInfo = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"),ShopBeanData::class.java)

        // A missing or empty stored name shows a fixed default name, so saving without edits
        // submits that default.
        if (userInfo.userName.isNullOrEmpty())
        {
            ed_userName.setText("喵喵侠")
        }else {
            ed_userName.setText(userInfo.userName)
        }
        txt_sex.text=userInfo.gender?:""
        headImg=userInfo.headImg?:""
        iv_top.loadUrl(userInfo.headImg?:"")
    }
    private fun onClick()
    {
        img_goback.onClick {
            finish()
        }
        txt_sex.dropdownText("性别选择",arrayListOf("男","女")){

        }
        img_take_pic.onClick {
            PermissionsUtil.readorWrite(this) {
                val selectList = arrayListOf<LocalMedia>()
                // Each selected media item starts its own upload; with several, the one that
                // finishes last decides headImg.
                PictureUtils.createHeadImageMin(this, selectList){
                    it.forEach { t->
                        uploadFile(t.realPath)
                    }

                }
            }
        }
        btn_save.onClick {

           val parmas =  HashMap<String,String>()
            parmas["userName"]=ed_userName.text.toString()
            parmas["headImg"]=headImg
            parmas["gender"]=txt_sex.text.toString()
            // A null result is ignored and the screen stays open. Any non-null result shows its
            // msg and closes the screen, whether or not code is 200.
            viewModel.postUpdateUser(Gson().toJson(parmas)).observe(this) {

                it?.let {

                    if (it.code==200) {
                        val userInfo = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"),ShopBeanData::class.java)
                        userInfo.gender = txt_sex.text.toString()
                        userInfo.headImg=headImg
                        userInfo.userName=ed_userName.text.toString()
                        SPUtil.putAnytoJson("LoginUserInfo",userInfo)
                    }
                    Toast.makeText(this,"${it.msg}",Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

        }
    }
    /**
     * 调用图片上传
     */
    internal fun uploadFile(path: String) {
        LoadingUtil.show(this)
        LoadingUtil.setTitle("上传头像中...")
        // A null response shows the failure toast. A response without a URL changes nothing. The
        // loading dialog is dismissed in both cases.
        commonViewModel.uploadImage(path).observe(this,
                Observer {
                    if (it != null) {
                        val url = it.data?.url
                        url?.let {
                            iv_top.loadUrl(it)
                            headImg=url
                        }
                    } else {
                        Toast.makeText(
                            this,
                            "上传文件失败！",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    LoadingUtil.forceDismiss()
                })
    }
}
