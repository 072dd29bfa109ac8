/*
 * Caps the measured height at 200dp, or at the parent's offered height when that is smaller, and
 * measures with AT_MOST so shorter content keeps its own height.
 */
package com.pelmeria.freeoldmovie.wiget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * RecyclerView no taller than 200dp; longer content scrolls inside it.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // At xhdpi, density 2, this gives 400 pixels.
        var max = (200 * resources.displayMetrics.density).toInt()
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) max = minOf(max, MeasureSpec.getSize(heightSpec))
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST))
    }
}
