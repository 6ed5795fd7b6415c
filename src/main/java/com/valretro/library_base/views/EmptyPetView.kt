/*
 * Placeholder view shown when there is no data. It inflates its own layout and keeps the root
 * container, image and text it finds there. Callers then restyle it through setters for the image
 * resource, the image's top offset, the title and background colour. Most setters use safe calls,
 * so a view id missing from the layout makes them do nothing.
 */
package com.valretro.library_base.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valretro.library_base.R

/**
 * 暂无数据
 */
class EmptyPetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var rl_empty_root: RelativeLayout? =null
   private var imageView: ImageView? = null
   private var refresh: TextView? = null

    init {
        // attachToRoot is true, so the layout becomes children of this view and the returned value
        // is this view itself, which the lookups below search.
        var viewRoot = LayoutInflater.from(context).inflate(R.layout.layout_empty_pet_view,this,true)
        rl_empty_root = viewRoot.findViewById(R.id.rl_empty_root)
        imageView = viewRoot.findViewById(R.id.iv_empty)
        refresh = viewRoot.findViewById(R.id.tv_empty_refresh)
    }

     fun setImageView(imageRes:Int){
         imageView?.setImageResource(imageRes)
    }

    fun setImageTop(top:Int){
       // Copies only the image's width and height, so any other layout rules the image had are
       // dropped and only the top margin (in pixels) and horizontal centring apply.
       val layoutParams = RelativeLayout.LayoutParams(imageView?.layoutParams)
        layoutParams.topMargin=top
        layoutParams.addRule(CENTER_HORIZONTAL)
        imageView?.layoutParams=layoutParams
    }

    fun setTitle(title:String,color:Int,size:Float,clickCallBack: (() -> Unit)? = null) {
        // An empty title leaves text, style, visibility and listener untouched.
        if (!TextUtils.isEmpty(title)) {
            refresh?.text = title
            refresh?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            refresh?.setTextColor(color)
            refresh?.visibility = VISIBLE
            refresh?.setOnClickListener {
                clickCallBack?.invoke()
            }
        }
    }

    fun setTitle(title:String){
        if (!TextUtils.isEmpty(title)) {
            refresh?.text = title
        }
    }

    fun setBackColor(color:Int){
        rl_empty_root?.apply {
            setBackgroundColor(color)
        }
    }
}
