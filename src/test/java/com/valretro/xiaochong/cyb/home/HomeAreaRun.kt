package com.valretro.xiaochong.cyb.home

import android.app.Dialog
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valretro.library_base.ConsHttpUrl.UrlCons
import com.valretro.xiaochong.cyb.AppRun
import com.valretro.xiaochong.cyb.MainActivity
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.login.SelectHospitalActivity
import org.junit.AssumptionViolatedException
import org.robolectric.shadows.ShadowDialog

/**
 * Support for the home / message / me / short-video tests.
 */
object HomeAreaRun {
    private var users = 0

    /**
     * A new user copied from a seed user, with copies of its messages and invitations (so tests may
     * read, delete and accept them); returns its phone, for AppRun.loginBySms.
     */
    fun freshUser(from: String = "U001", password: String = ""): String {
        val server = AppRun.server ?: throw AssumptionViolatedException("needs the in-process API stand-in")
        synchronized(server) {
            users++
            val code = "UH$users"
            val phone = "1376543%04d".format(users)
            val db = server.db()
            fun copy(table: String, edit: (JsonObject) -> Unit) {
                val rows = db.getAsJsonArray(table).map { it as JsonObject }.filter { it.get("userCode")?.asString == from }
                rows.forEach {
                    val row = JsonParser.parseString(it.toString().replace("\"RS", "\"RS$code")).asJsonObject
                    row.addProperty("userCode", code)
                    edit(row)
                    db.getAsJsonArray(table).add(row)
                }
            }
            copy("users") {
                it.addProperty("phone", phone)
                it.addProperty("password", password)
            }
            copy("messages") {}
            copy("invites") {}
            return phone
        }
    }

    /** Logs in 李二 (two shops) and chooses the first shop (S001), as a user does; returns MainActivity. */
    fun loginWithShop(): MainActivity {
        val select = AppRun.loginBySms("13800000002") as SelectHospitalActivity
        select.findViewById<Spinner>(R.id.spinner_source).setSelection(1, true)
        AppRun.idleFor(10)
        select.findViewById<View>(R.id.btn_go).performClick()
        AppRun.waitUntil { AppRun.peekStarted() != null }
        return AppRun.launchNextStarted() as MainActivity
    }

    /** The first row of a table of the server state that matches. */
    fun row(table: String, match: (JsonObject) -> Boolean): JsonObject? = synchronized(AppRun.server!!) {
        AppRun.server!!.db().getAsJsonArray(table).map { it as JsonObject }.firstOrNull(match)
    }

    /** The logged-in user's userCode, from the session of UrlCons.token. */
    fun user(): String = row("sessions") { it.get("token").asString == UrlCons.token }!!.get("userCode").asString

    /** The first fragment of type in the activity's fragment tree. */
    fun <T : Fragment> fragment(activity: FragmentActivity, type: Class<T>): T {
        fun find(fm: FragmentManager): T? = fm.fragments.firstNotNullOfOrNull {
            if (type.isInstance(it)) type.cast(it) else find(it.childFragmentManager)
        }
        return find(activity.supportFragmentManager) ?: throw AssertionError("no " + type.simpleName)
    }

    /** Shows fragment over the activity's content. */
    fun <T : Fragment> show(activity: FragmentActivity, fragment: T): T {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        AppRun.idleFor(10)
        return fragment
    }

    /** A list's rows as its adapter binds them (all of them, not only those on screen). */
    @Suppress("UNCHECKED_CAST")
    fun rows(list: RecyclerView): List<View> {
        AppRun.idleFor(50)
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map {
            adapter.createViewHolder(list, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView
        }
    }

    /** The popup or dialog shown last (the XPopup stand-in shows its popups in a Dialog). */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()!!.also { assert(it.isShowing) }
}
