/*
 * Same placeholder pattern built from layout_empty_view. Besides the image, top offset, title and
 * background setters, it adds setTitleColor, which recolours the text without changing the title
 * or its visibility. The image, text and root fields are looked up once in init and stay null if
 * their ids are absent. The setters that use safe calls then do nothing when their view is
 * missing.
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
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var rl_empty_root: RelativeLayout? =null
   private var imageView: ImageView? = null
   private var refresh: TextView? = null

    init {
        var viewRoot = LayoutInflater.from(context).inflate(R.layout.layout_empty_view,this,true)
        rl_empty_root = viewRoot.findViewById(R.id.rl_empty_root)
        imageView = viewRoot.findViewById(R.id.iv_empty)
        refresh = viewRoot.findViewById(R.id.tv_empty_refresh)
    }

     fun setImageView(imageRes:Int){
         imageView?.setImageResource(imageRes)
    }

    fun setImageTop(top:Int){
       // The new params keep only the width and height, so the top margin and centring replace any
       // placement from the XML.
       val layoutParams = RelativeLayout.LayoutParams(imageView?.layoutParams)
        layoutParams.topMargin=top
        layoutParams.addRule(CENTER_HORIZONTAL)
        imageView?.layoutParams=layoutParams
    }

    /**
     * The size is read as sp, so 14f gives 14sp text. The text is made visible only here, never in
     * the one-argument overload. Tapping the text calls clickCallBack if it is given.
     */
    fun setTitle(title:String,color:Int,size:Float,clickCallBack: (() -> Unit)? = null) {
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

    fun setTitleColor(color: Int) {
        refresh?.setTextColor(color)
    }

    fun setBackColor(color:Int){
        rl_empty_root?.apply {
            setBackgroundColor(color)
        }
    }
}
