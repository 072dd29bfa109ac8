package com.pelmeria.freeoldmovie.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectUtil {
    // True when the active network is connected; false without one or without a context.
    fun isConnected(context: Context?): Boolean =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.activeNetworkInfo?.isConnected == true
}
