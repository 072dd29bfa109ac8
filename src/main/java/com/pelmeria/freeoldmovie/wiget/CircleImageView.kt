/*
 * Clips the image to a centred circle whose radius is half the shorter side; a 200 by 100 view
 * draws within a circle of radius 50 at (100, 50).
 */
package com.pelmeria.freeoldmovie.wiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView drawn inside the largest circle that fits it.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    private val mPath = Path()

    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        mPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.clipPath(mPath)
        super.onDraw(canvas)
    }
}
