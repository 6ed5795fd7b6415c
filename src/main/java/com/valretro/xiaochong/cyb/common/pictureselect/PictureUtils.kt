/*
 * Opens PictureSelector's camera or gallery with one set of options per use and passes the chosen
 * media to a Kotlin callback. Each entry point builds its own selector and ends in forResult with
 * listener(callback). The gallery entry points draw their thumbnails through GlideEngine. Because
 * onCancel is empty, the callback runs only when a result comes back.
 */
package com.valretro.xiaochong.cyb.common.pictureselect

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * Opens the picture picker or the camera; the picked files come back to the callback. A cancel
 * calls nothing.
 */
object PictureUtils {

    /** Takes one photo with the camera. */
    fun createPicture(context: Context, callback: (ArrayList<LocalMedia>) -> Unit) {
        // No selection mode or limit is set here; the result list holds the photo just taken.
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())
            .forResult(listener(callback))
    }

    /** Picks up to maxCount images, starting from the ones in selectList. */
    fun createImageMax(context: Context, maxCount: Int, selectList: ArrayList<LocalMedia>, callback: (ArrayList<LocalMedia>) -> Unit) {
        // selectList is shown as already picked, and maxCount bounds the whole selection rather
        // than only the new picks.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(maxCount)
            .setSelectedData(selectList)
            .forResult(listener(callback))
    }

    /** Picks one video. */
    fun createVideo(context: Context, selectList: ArrayList<LocalMedia>, callback: (ArrayList<LocalMedia>) -> Unit) {
        // SINGLE mode, so the result holds at most one video.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setSelectedData(selectList)
            .forResult(listener(callback))
    }

    /** Picks one image for the head portrait. */
    fun createHeadImageMin(context: Context, selectList: ArrayList<LocalMedia>, callback: (ArrayList<LocalMedia>) -> Unit) {
        // Same as createVideo but for images; selectList gives the currently picked portrait.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setSelectedData(selectList)
            .forResult(listener(callback))
    }

    /**
     * Adapts the library's callback interface to the lambda; result is the full selection the user
     * confirmed.
     */
    private fun listener(callback: (ArrayList<LocalMedia>) -> Unit) =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                callback(result)
            }

            override fun onCancel() {
            }
        }

    /** The picker draws its thumbnails through Glide. */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * Limits the decoded size to maxWidth by maxHeight so large photos aren't loaded at full
         * size.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            // Album covers are small, so a fixed 180 by 180 is enough.
            Glide.with(context).load(url).override(180, 180).into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            // Grid cells are filled edge to edge by cropping a 200 by 200 load around the centre.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
        }

        /**
         * The picker uses these two calls to pause and resume every Glide load tied to context.
         */
        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}
