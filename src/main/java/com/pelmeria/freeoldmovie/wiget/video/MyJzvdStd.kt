/*
 * Extends JzvdStd so that each time it returns to normal screen, an optional listener is called
 * after the player's own handling has finished.
 */
package com.pelmeria.freeoldmovie.wiget.video

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The standard player that tells its listener when it leaves full screen.
 */
class MyJzvdStd : JzvdStd {
    private var mListener: OnVideoListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    interface OnVideoListener {
        fun onGoToNormalScreen()
    }

    fun setOnVideoListener(listener: OnVideoListener) {
        mListener = listener
    }

    override fun gotoScreenNormal() {
        super.gotoScreenNormal()
        // Without a listener the call does nothing more.
        mListener?.onGoToNormalScreen()
    }
}
