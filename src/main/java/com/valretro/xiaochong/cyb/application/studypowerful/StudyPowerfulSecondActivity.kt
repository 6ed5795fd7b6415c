/*
 * Runs a form where the user uploads a score screenshot and, when asked for, a user-info
 * screenshot, then submits both with a score number. On start it asks StudyPowerfulViewModel for
 * getCheckFirstPoliticalLog, and a true result hides the user-info section. Each picked image goes
 * through CommonViewModel.uploadImage. The returned url is stored in scoreImageUrl or
 * userImageUrl, and a score upload also calls getPoliticalScore to prefill the score field.
 * Confirm checks the stored urls and the score, posts them as JSON with the saved login user's
 * name and phone, and on success opens StudyPowerfulHistoryActivity.
 */
package com.valretro.xiaochong.cyb.application.studypowerful

import android.os.Bundle
import android.text.Selection
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.luck.picture.lib.entity.LocalMedia
import com.valretro.library_base.ui.BaseActivity
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.PermissionsUtil
import com.valretro.library_base.utils.SPUtil
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.utils.onClick
import com.valretro.library_base.views.ImageLookView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.application.studypowerful.viewmodel.StudyPowerfulViewModel
import com.valretro.xiaochong.cyb.common.viewmodel.CommonViewModel
import com.valretro.xiaochong.cyb.common.pictureselect.PictureUtils
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData
import kotlinx.android.synthetic.main.activity_study_powerful_second.*
import org.jetbrains.anko.startActivity

class StudyPowerfulSecondActivity : BaseActivity() {

    private val viewModel by viewModels<StudyPowerfulViewModel>()
    private val commonViewModel by viewModels<CommonViewModel>()

    /**
     * An empty string means no screenshot is held. uploadFile sets these urls, the delete buttons
     * clear them, and confirm checks them before submitting.
     */
    var scoreImageUrl = ""
    var userImageUrl = ""

    override fun getResource(): Int {
        return R.layout.activity_study_powerful_second
    }

    override fun startload(savedInstanceState: Bundle?) {

        viewInit()

        onClick()

    }

    private fun viewInit() {

        // A true result hides ll_user. Its visibility later decides whether confirm requires a
        // user image. A null response and a null data field get different toasts and leave the
        // visibility unchanged.
        viewModel.getCheckFirstPoliticalLog().observe(this) {
            if (it != null) {
                if (it.data!= null){
                    if (it.data == true){
                        ll_user.visibility = View.GONE
                    }else{
                        ll_user.visibility = View.VISIBLE
                    }
                }else{
                    Toast.makeText(this,"获取记录为空！",Toast.LENGTH_SHORT).show()
                }

            } else {
                Toast.makeText(this,"获取记录失败！",Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun onClick() {

        img_goback.onClick {
            finish()
        }

        // Opens a preview popup built from an empty url and a bundled drawable rather than from an
        // uploaded image.
        cl_scoreImage.onClick {
            XPopup.Builder(this).hasShadowBg(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                .asCustom(ImageLookView(this,"", HiRes.getDrawable(R.drawable.ic_score_demo))).show()
        }

        cl_userImage.onClick {
            XPopup.Builder(this).hasShadowBg(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                .asCustom(ImageLookView(this,"", HiRes.getDrawable(R.drawable.ic_info_bg))).show()
        }


        // The picker runs only inside the permission callback and is capped at one image. Type 1
        // sends the result to the score slot in uploadFile.
        cl_addscoreimg.onClick {
            PermissionsUtil.readorWrite(this){
                val imageList = arrayListOf<LocalMedia>()
                PictureUtils.createImageMax(this,1,imageList){
                    for (item in it){
                        uploadFile(item.realPath,1)
                    }
                }
            }
        }

        // Type 2 sends the picked image to the user-info slot in uploadFile.
        cl_adduserimg.onClick {
            PermissionsUtil.readorWrite(this){
                val imageList = arrayListOf<LocalMedia>()
                PictureUtils.createImageMax(this,1,imageList){
                    for (item in it){
                        uploadFile(item.realPath,2)
                    }
                }
            }
        }

        tv_confirm.onClick {

            // Checks run in a fixed order and stop at the first failure: score image, then user
            // image, then score text. The progress dialog is not shown until all checks pass.
            if (scoreImageUrl == ""){
                Toast.makeText(this,"请上传我的积分页面截图,谢谢！",Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The user image is required only while ll_user is visible, so a true first-log check
            // skips this check.
            if (ll_user.visibility == View.VISIBLE){
                if (userImageUrl == ""){
                    Toast.makeText(this,"请上传我的信息页面截图,谢谢！",Toast.LENGTH_SHORT).show()
                    return@onClick
                }
            }
            val score = ed_user_score.text.toString().trim()
            if (score.isEmpty()){
                Toast.makeText(this,"请填写积分数,谢谢！",Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // Every branch of the result observer below calls forceProgressDialog, so the dialog
            // never stays open after a response.
            showProgressDialog()

            // Parses the login user JSON stored under the LoginUserInfo key into ShopBeanData to
            // fill the name and phone fields.
            val userInfo: ShopBeanData = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"),
                ShopBeanData::class.java)

            val map = HashMap<String,String>()
            // For example, userName "a", phone "1", score 30 and an empty userImageUrl serialize
            // to JSON with those values and userImageUrl as "".
            map["nickName"] = "${userInfo?.userName}"
            map["phone"] = "${userInfo?.phone}"
            map["scoreImageUrl"] = "$scoreImageUrl"
            map["userImageUrl"] = "$userImageUrl"
            map["score"] = "${ed_user_score.text}"
            val json = Gson().toJson(map)
            viewModel.postSavePoliticalLog(json).observe(this){
                if (it != null) {
                    if (it.data != null) {
                        // Any non-null data counts as success. Its value only toggles ll_user
                        // before the screen closes.
                        if (it.data == true){
                            ll_user.visibility = View.GONE
                        }else{
                            ll_user.visibility = View.VISIBLE
                        }
                        Toast.makeText(this,"提交成功！",Toast.LENGTH_SHORT).show()
                        forceProgressDialog()
                        finish()
                        // This screen finishes before the history screen starts, so going back
                        // from history does not return to this form.
                        startActivity<StudyPowerfulHistoryActivity>()
                    } else {
                        // A null data field is treated as a server-side rejection, and its msg is
                        // shown to the user.
                        Toast.makeText(this,"${it.msg}",Toast.LENGTH_SHORT).show()
                        forceProgressDialog()
                    }
                } else {
                    Toast.makeText(this,"提交记录失败！",Toast.LENGTH_SHORT).show()
                    forceProgressDialog()
                }
            }

        }

    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .reset() //重置所有设置
            .statusBarColor(R.color.color_red)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false) // 状态栏字体不变黑
            .init()
    }

    /**
     * 文件上传
     */
    private fun uploadFile(path: String,type:Int){
        // The type routes the url: 1 fills the score slot, 2 fills the user slot, and any other
        // value updates nothing.
        commonViewModel.uploadImage(path).observe(this){
            if (it != null) {
                // An upload with no url is ignored without a toast. Only a null response gives the
                // failure toast.
                if (it.data != null && it.data.url != null) {
                    if (type == 1){
                        cl_addscoreimg.visibility = View.GONE
                        rl_score.visibility = View.VISIBLE
                        img_item_score.loadUrl(it.data.url)
                        scoreImageUrl = it.data.url.toString()
                        val map = HashMap<String,String>()
                        map["scoreImageUrl"] = "$scoreImageUrl"
                        val json = Gson().toJson(map)
                        // Sends the uploaded score image url to getPoliticalScore. If it returns a
                        // value, that value replaces the score field, and the user can still edit
                        // it before confirming.
                        viewModel.getPoliticalScore(json).observe(this){ scoreBean ->
                            if (scoreBean != null) {
                                if (scoreBean.data != null) {
                                    ed_user_score.setText(scoreBean.data.toString())
                                    // Moves the cursor to the end of the filled-in score so typing
                                    // continues after it.
                                    Selection.setSelection(ed_user_score.text,ed_user_score.text.length)
                                } else {
                                    Toast.makeText(this,"识别分数为空！",Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this,"识别分数失败！",Toast.LENGTH_SHORT).show()
                            }
                        }

                        // This preview listener is set again on each upload, so it always shows
                        // the latest uploaded url.
                        img_item_score.onClick { view ->
                            XPopup.Builder(this).hasShadowBg(true)
                                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                                .asCustom(ImageLookView(this,it.data.url,null)).show()
                        }

                        // Delete only clears the url and restores the add button. The score
                        // already filled into ed_user_score stays.
                        img_del_score.onClick {
                            cl_addscoreimg.visibility = View.VISIBLE
                            rl_score.visibility = View.GONE
                            scoreImageUrl = ""
                        }

                    }
                    if (type == 2){
                        cl_adduserimg.visibility = View.GONE
                        rl_user.visibility = View.VISIBLE
                        img_item_user.loadUrl(it.data.url)
                        userImageUrl = it.data.url.toString()

                        img_item_user.onClick { view ->
                            XPopup.Builder(this).hasShadowBg(true)
                                .popupAnimation(PopupAnimation.TranslateAlphaFromTop)
                                .asCustom(ImageLookView(this,it.data.url,null)).show()
                        }

                        // Clearing userImageUrl makes confirm ask for a new user image again while
                        // ll_user is visible.
                        img_del_user.onClick {
                            cl_adduserimg.visibility = View.VISIBLE
                            rl_user.visibility = View.GONE
                            userImageUrl = ""
                        }

                    }
                }
            } else {
                Toast.makeText(this,"上传截图失败！",Toast.LENGTH_SHORT).show()
            }
        }

    }

}
