package com.valretro.library_base.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Key-value store over one SharedPreferences file. It takes the Application from AppGlobals, so
 * nobody has to initialise it.
 */
object SPUtil {
    private const val FILE_NAME = "sp_data"

    private fun sp(): SharedPreferences {
        return (AppGlobals.get() as Context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) {
        sp().edit().putString(key, value).apply()
    }

    fun getString(key: String): String? {
        return sp().getString(key, null)
    }

    fun putInt(key: String, value: Int) {
        sp().edit().putInt(key, value).apply()
    }

    // A missing key reads 0.
    fun getInt(key: String): Int {
        return sp().getInt(key, 0)
    }

    fun putBoolean(key: String, value: Boolean) {
        sp().edit().putBoolean(key, value).apply()
    }

    // A missing key reads true: "isAgree" is written false once the user agrees.
    fun getBoolean(key: String): Boolean {
        return sp().getBoolean(key, true)
    }

    fun putAnytoJson(key: String, value: Any?) {
        sp().edit().putString(key, Gson().toJson(value)).apply()
    }

    fun getJsontoAny(key: String): String? {
        return sp().getString(key, null)
    }
}
