/*
 * Screen with two buttons, shown when the network fails. One button closes the app through
 * ActivityUtil.exit. The other retries by pinging: it closes this screen only when the ping
 * succeeds, and otherwise stays and shows a toast.
 */
package com.valretro.library_base.ui

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valretro.library_base.R
import com.valretro.library_base.utils.ActivityUtil
import com.valretro.library_base.utils.NetWorkUtil
import me.jessyan.autosize.internal.CustomAdapt

class DefaultNotNetWorkActivity : AppCompatActivity(), CustomAdapt {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.default_networkerror_activity)
        // Registered with ActivityUtil here in onCreate, because this class does not extend
        // BaseActivity and so gets no registration in onResume.
        ActivityUtil.addActivity(this)
        onClick()

    }

    private fun onClick() {
        findViewById<Button>(R.id.error_finish).setOnClickListener {
            ActivityUtil.exit()
        }
        findViewById<Button>(R.id.error_restart).setOnClickListener {
            // 重试点击，通过ping来判断网络是否正常。
            if (!NetWorkUtil.ping()) {
                val toast = Toast.makeText(
                    this, "无网络！请进行重试！",
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                // Finishing returns to whatever screen lies beneath this one in the back stack.
                finish()
            }
        }
    }

    override fun getSizeInDp(): Float {
        return 705.5f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
