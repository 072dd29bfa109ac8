/*
 * Holds the view and context a presenter works with. isConnectWithoutMsg reports connectivity, and
 * when offline it closes any loading indicator without showing an error message.
 */
package com.pelmeria.freeoldmovie.base

import android.content.Context

import com.pelmeria.freeoldmovie.utils.ConnectUtil

abstract class BasePresenter<T : BaseView>(context: Context?) {
    var view: T?=null
    var context: Context?=context
    protected val TAG = javaClass.simpleName
    val isConnectWithoutMsg: Boolean
        get() {
            if (!ConnectUtil.isConnected(context)) {
                view?.dismissLoading()
                return false
            }
            return true
        }

    fun attachView(view: T) {
        this.view = view
    }

    protected fun detachView() {
        this.view = null
    }

}
