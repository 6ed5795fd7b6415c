package com.valretro.xiaochong.cyb.message

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.valretro.xiaochong.cyb.message.activity.MessageDetailActivity
import com.valretro.xiaochong.cyb.message.bean.MessageData
import org.jetbrains.anko.startActivity

/**
 * A message tapped in the home preview. "bean" is the MessageData of its group as JSON; the group
 * is shown by MessageDetailActivity, which gets the group's keys, and this screen closes.
 */
class MessageCourseDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = Gson().fromJson(intent.getStringExtra("bean"), MessageData::class.java)
        if (data != null) {
            startActivity<MessageDetailActivity>(
                "title" to if (data.templateType == 1) data.menuName else data.templateTypeName,
                "templateType" to data.templateType,
                "templateValue" to data.templateValue,
                "menuCode" to data.menuCode
            )
        }
        finish()
    }
}
