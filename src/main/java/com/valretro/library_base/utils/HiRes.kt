/*
 * Reads string, color, drawable, color-state-list and bitmap resources without a caller-supplied
 * Context, resolving each call through context().
 */
package com.valretro.library_base.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

object HiRes {

    /**
     * 读取字符串资源
     */
    fun getString(resId: Int): String {
        return context().getString(resId)
    }

    /**
     * 读取color
     */
    fun getColor(colorId: Int) : Int{
        return ContextCompat.getColor(context(),colorId)
    }

    //读取Drawable资源
    fun getDrawable(drawableId: Int) : Drawable? {
        return ContextCompat.getDrawable(context(),drawableId)
    }

    private fun context(): Context {
        // Looked up again on every call rather than cached. The cast throws a ClassCastException
        // if AppGlobals.get() does not return a Context.
        return AppGlobals.get() as Context
    }

    /**
     * 读取ColorStateList资源
     */
    fun getColorStateList(id: Int): ColorStateList? {
        return ContextCompat.getColorStateList(context(),id)
    }

    /**
     * 读取Bitmap资源
     */
    fun getBitmap(drawableId:Int):Bitmap{
       return BitmapFactory.decodeResource(context().resources,drawableId)
    }

}
