/*
 * Callbacks a presenter uses for loading, error and connection feedback.
 */
package com.pelmeria.freeoldmovie.base

interface BaseView {

    fun showLoading()
    fun showErrorConnect()
    fun dismissLoading()
    fun showError(message: String?)
}
