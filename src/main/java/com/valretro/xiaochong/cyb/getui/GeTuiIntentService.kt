/*
 * Receives pass-through push messages from the GeTui SDK and turns matching ones into in-app
 * alerts. The payload is parsed as JSON. Only messages whose shop code equals the stored shopCode
 * and whose user code equals the saved login user go any further. Template value 40101 only posts
 * an event that refreshes home-page dynamics. Any other value posts an unread-count event, then on
 * the main thread shows a top banner for five seconds and plays a bundled sound once. The other
 * SDK callbacks only log or do nothing.
 */
package com.valretro.xiaochong.cyb.getui

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.HiDataBus
import com.valretro.library_base.utils.MainHandler
import com.valretro.library_base.utils.SPUtil
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.getui.bean.ReceiveMessageData
import com.valretro.xiaochong.cyb.getui.dialog.TopDialog
import com.valretro.xiaochong.cyb.login.bean.ShopBeanData

class GeTuiIntentService : GTIntentService() {
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // Kotlin's String(ByteArray) decodes the payload as UTF-8.
        val message = String(msg.payload)
        Log.d("intentSer", "receiver payload = $message")
        val data = Gson().fromJson(message, ReceiveMessageData::class.java)
        // The login user is read back from its stored JSON on every message.
        val userBean = Gson().fromJson(SPUtil.getJsontoAny("LoginUserInfo"), ShopBeanData::class.java)
        // Messages for another shop or another user are dropped without any event.
        if(data.shopCode == SPUtil.getString("shopCode")){
            if(data.userCode == userBean.userCode){
                if(data.templateValue == "40101"){
                    HiDataBus.with<String>("update_message_homepage_dynamicsall").postStickyData("")
                }else{
                    HiDataBus.with<String>("update_message_notReadNum").postStickyData("")
                    // The banner, its timer and the sound are built on the main thread, not on
                    // the SDK's worker thread.
                    MainHandler.post {
                    var mediaPlayer: MediaPlayer? = null
                    try {
                        // A missing message body gives a banner with empty text.
                        val dialog = TopDialog(ActivityUtil.getActivity(), data.messageContent ?: "")
                        dialog.show()
                        // Handler() takes the current thread's looper, which is the main thread
                        // here because this runs inside MainHandler.post.
                        Handler().postDelayed({
                            try {
                                // Errors from dismiss are only printed, so the delayed task cannot
                                // crash if the screen has changed.
                                dialog.dismiss()
                            }catch (ex:Exception){
                                ex.printStackTrace()
                            }
                        }, 5000) //延迟执行的毫秒，5秒后消失
                        mediaPlayer = MediaPlayer()
                        // use closes the AssetFileDescriptor after setDataSource, which is allowed
                        // once the data source is set.
                        ActivityUtil.getActivity().resources.openRawResourceFd(R.raw.message).use { mediaPlayer!!.setDataSource(it) }
                        // prepare blocks until the bundled sound is ready, then start plays it
                        // once.
                        mediaPlayer.prepare()
                        mediaPlayer.start()
                        // When playback ends the player releases itself and sets the shared
                        // variable to null, so it is never released twice.
                        mediaPlayer.setOnCompletionListener { _ ->
                            if (mediaPlayer != null) {
                                if (mediaPlayer!!.isPlaying) {
                                    mediaPlayer!!.stop()
                                }
                                mediaPlayer!!.release()
                                mediaPlayer = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If any step failed part-way, a player that was already created is
                        // stopped if playing and then released.
                        if (mediaPlayer != null) {
                            if (mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.stop()
                            }
                            mediaPlayer!!.release()
                            mediaPlayer = null
                        }
                    }
                    }
                }
            }
        }
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        // The client id is only logged here.
        Log.e("intentSer", "onReceiveClientId -> clientid = $clientid")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {}
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {}
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        // Only logs a fixed message, and the notification itself is not read.
        Log.e("intentSer", "onReceiveClientId -> clientid = 5555555555555555")
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {}
    override fun onReceiveServicePid(context: Context, pid: Int) {}
}
