/*
 * Extension functions on ImageView start Glide loads of URLs, resource ids, bitmaps and GIFs, each
 * with its own crop, corner, size or error/fallback setup. Every function first asks
 * HiViewUtil.isActivityDestroyed about the view's context and starts nothing if it returns true.
 * The requests go through Glide.with on that context, so they follow its lifecycle. Most load
 * straight into the view. A URL containing .mp4 instead goes to a custom target that layers an
 * extra drawable over the result, and one overload hands the drawable to a callback.
 */
package com.valretro.library_base.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valretro.library_base.R

/**
 * url图片加载
 */
fun ImageView.loadUrl(url: String?) {
    // Glide.with refuses to start a load for a destroyed Activity, so returning here avoids that
    // failure and leaves the view as it is.
    if (HiViewUtil.isActivityDestroyed(context))
        return
    // A null or empty url starts no request, so the view keeps whatever it showed before.
    if (!url.isNullOrEmpty()) {
        // Any url containing .mp4 anywhere, query string included, takes this path.
        if (url.contains(".mp4")) {
            Glide.with(context)
                .load(url)
                .error(R.drawable.picture_error)
                .fallback(R.drawable.picture_nodata)
                .into(object : CustomViewTarget<ImageView, Drawable>(this) {
                    // Bound to the view, so the next load into it cancels this one. Load failure is
                    // ignored, so the error and fallback drawables are not shown on this path.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                        // There is no placeholder on this request, so this receives null and
                        // empties the view. The view must stop drawing the resource once Glide
                        // clears it and may reuse it.
                        setImageDrawable(placeholder)
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val drawables = arrayOf<Drawable?>(
                            resource,
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_palyer
                            )
                        )
                        // LayerDrawable draws its layers in array order, so R.drawable.ic_palyer
                        // is drawn over the loaded image. Both layers take the bounds of the
                        // LayerDrawable.
                        val drawable = LayerDrawable(drawables)
                        setImageDrawable(drawable)
                    }
                })
        } else {
            Glide.with(context)
                .load(url)
                .error(R.drawable.picture_error)
                .fallback(R.drawable.picture_nodata)
                .into(this)
        }
    }
}


/**
 * url图片加载
 */
fun ImageView.loadUrl(url: String?,picture_error:Int,picture_nodata:Int) {

    if (HiViewUtil.isActivityDestroyed(context))
        return
        // url is not checked here. Glide shows picture_nodata when url is null and picture_error
        // when the load fails.
        Glide.with(context)
            .load(url)
            .error(picture_error)
            .fallback(picture_nodata)
            .into(this)
}

//加载成功后将Drawable回调给callBack
fun ImageView.loadUrl(url: String,callBack:(Drawable)->Unit) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    // The target is not bound to the ImageView, so the image is never set on the view and a later
    // load into the view does not cancel this one. callBack runs only on success.
    Glide.with(context).load(url)
        .error(R.drawable.picture_error)
        .fallback(R.drawable.picture_nodata)
        .into(object : SimpleTarget<Drawable>(){
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                callBack.invoke(resource)
            }
        })
}

fun ImageView.loadCircle(url: String?) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    // No fallback is set, so for a null url Glide shows picture_error instead.
    Glide.with(context)
        .load(url)
        .error(R.drawable.picture_error)
        .transform(CircleCrop())
        .into(this)
}

fun ImageView.loadCircle(url: String?,picture_error:Int,picture_nodata:Int) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    Glide.with(context)
        .load(url)
        .error(picture_error)
        .fallback(picture_nodata)
        .transform(CircleCrop())
        .into(this)
}

fun ImageView.loadCircle(bitmap: Bitmap) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    Glide.with(context)
        .load(bitmap)
        .transform(CircleCrop())
        .into(this)
}

fun ImageView.loadCorner(url: String, corner: Int,placeholderId:Int){
    if (HiViewUtil.isActivityDestroyed(context))
        return
    // The second transform call replaces the first. Example: corner 0 keeps only CenterCrop, and
    // corner 12 center-crops and then rounds the corners with a 12-pixel radius.
    Glide.with(context).load(url)
        .placeholder(placeholderId)
        .transform(CenterCrop())
        .let { if (corner > 0) it.transform(CenterCrop(), RoundedCorners(corner)) else it }
        .into(this)
}

fun ImageView.loadCorner(url: String, corner: Int){
    if (HiViewUtil.isActivityDestroyed(context))
        return
    Glide.with(context).load(url)
        .transform(CenterCrop())
        .let { if (corner > 0) it.transform(CenterCrop(), RoundedCorners(corner)) else it }
        .into(this)
}

/**
 * borderWidth and borderColor go unchanged to CircleBorderTransform. The defaults are 0f and
 * Color.WHITE.
 */
fun ImageView.loadCircleBorder(
    url: String?,
    borderWidth: Float = 0f,
    borderColor: Int = Color.WHITE
) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    Glide.with(context).load(url)
        .transform(CircleBorderTransform(borderWidth, borderColor))
        .into(this)
}

fun ImageView.loadSize(url: String, size: Int) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    // override sizes the decode for a size by size pixel target instead of the view's measured
    // size. For example, 120 gives 120x120.
    Glide.with(context).load(url).override(size,size).into(this)
}

fun ImageView.loadGif(res: Int) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    // asGif makes the request decode a GIF, so the animation plays in the view.
    Glide.with(context).asGif().load(res).into(this)
}

/**
 * 加载资源级图片
 */
fun ImageView.loadRes(res: Int) {
    if (HiViewUtil.isActivityDestroyed(context))
        return
    Glide.with(context).load(res).into(this)
}
