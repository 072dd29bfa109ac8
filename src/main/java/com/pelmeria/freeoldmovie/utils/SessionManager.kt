package com.pelmeria.freeoldmovie.utils

import android.content.Context

/**
 * Process-wide holder of the application context, set once from BaseApp.
 */
class SessionManager private constructor() {
    private var mContext: Context? = null

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    companion object {
        private val sInstance = SessionManager()
        fun getInstance(): SessionManager = sInstance
    }
}
