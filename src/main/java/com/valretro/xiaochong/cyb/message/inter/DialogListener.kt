package com.valretro.xiaochong.cyb.message.inter

/**
 * The message dialogs call OKListener on confirm and CancelListener on cancel, after closing.
 */
interface DialogListener {
    fun OKListener()

    fun CancelListener()
}
