/*
 * Extends Glide's circle crop by stroking a ring of the given width and color around the edge of
 * the cropped bitmap, drawing onto the same bitmap it returns.
 */
package com.valretro.library_base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class CircleBorderTransform(val borderWidth: Float, borderColor: Int) : CircleCrop() {

    private var borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = super.transform(pool, toTransform, outWidth, outHeight)
        val canvas = Canvas(bitmap)
        // The stroke is centered on the circle, so pulling the radius in by half the width keeps
        // the ring inside the bitmap; for example, 200x100 with width 4 gives radius 48, painting
        // from 46 to 50.
        val radius = Math.min((outWidth / 2).toFloat(), (outHeight / 2).toFloat()) - borderWidth / 2
        canvas.drawCircle((outWidth / 2).toFloat(),
            (outHeight / 2).toFloat(),
            radius,
            borderPaint)
        canvas.setBitmap(null)
        return bitmap
    }
}
