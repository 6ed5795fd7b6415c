/*
 * The attributes are read once in init into radii. Each onDraw rebuilds path as a rounded
 * rectangle over the current view size and clips the canvas to it. AppCompatImageView then draws
 * inside that clip, and the canvas is restored afterwards.
 */
package com.valretro.library_base.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.library_base.R

/**
 * ImageView with rounded corners (attrs RoundAngleImageView): roundWidth × roundHeight is each
 * corner's radius, and leftUpCorner … rightDownCorner switch single corners off.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The default radius is 5 dp converted to pixels, used when the attribute is absent.
     */
    private var roundWidth = 5 * resources.displayMetrics.density
    private var roundHeight = 5 * resources.displayMetrics.density
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView)
        roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth)
        roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight)
        val corners = booleanArrayOf(
            a.getBoolean(R.styleable.RoundAngleImageView_leftUpCorner, true),
            a.getBoolean(R.styleable.RoundAngleImageView_rightUpCorner, true),
            a.getBoolean(R.styleable.RoundAngleImageView_rightDownCorner, true),
            a.getBoolean(R.styleable.RoundAngleImageView_leftDownCorner, true)
        )
        a.recycle()
        // Path radii go clockwise from the top left, x then y for each corner.
        for (i in corners.indices) {
            // Example: corners true, false, true, true with 10 px radii give
            // 10,10,0,0,10,10,10,10, a square top-right corner.
            radii[i * 2] = if (corners[i]) roundWidth else 0f
            radii[i * 2 + 1] = if (corners[i]) roundHeight else 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // Rebuilt on every draw from width and height, so the clip follows size changes, while the
        // radii stay as init set them.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
