/*
 * Base for screens that pair with a presenter: onCreate adjusts the status bar and then calls
 * initPresenter, so subclasses create mPresenter once the window exists. It provides a loading
 * dialog that is built lazily and reused, and an alert with only an OK button for errors.
 * showErrorConnect is left to subclasses. The loading dialog and the requests added to
 * mDisposables are both released in onDestroy.
 */
package com.pelmeria.freeoldmovie.base

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View

import com.pelmeria.freeoldmovie.R
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity<T : BasePresenter<*>> : AppCompatActivity(), BaseView

{
    // Set only by subclasses, normally inside initPresenter, and null until then.
    var mPresenter: T? = null
        protected set

    protected var TAG = javaClass.simpleName
    protected var mProgressDialog: Dialog? = null
    // Requests whose callbacks touch this screen; disposed in onDestroy.
    protected val mDisposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSystemBarTheme(this, true)
        }
        initPresenter()
    }

    protected fun showAlertDialog(msg: String?) {
        AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    override fun showLoading() {
        // Built on the first call and kept, so later calls just show the same dialog again. Back
        // presses and outside taps cannot cancel it.
        if (mProgressDialog == null) {
            mProgressDialog = Dialog(this)
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.progress_dialog, null)
            mProgressDialog?.setContentView(view)
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        mProgressDialog?.show()
    }

    override fun dismissLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog?.dismiss()
            }
        }
    }

    override fun showError(message: String?) {
        showAlertDialog(message)
    }

    protected abstract fun initPresenter()
    // Dismissed before super.onDestroy so the dialog window is not left attached to a destroyed
    // activity; pending requests are dropped so they do not call back into it.
    override fun onDestroy() {
        dismissLoading()
        mDisposables.clear()
        super.onDestroy()
    }

    // Needs API 23, which is why onCreate checks SDK_INT first. pIsDark true clears the
    // light-status-bar bit and false sets it, and all other bits are kept. For example, flags
    // 0x2010 become 0x0010 with true.
    @RequiresApi(Build.VERSION_CODES.M)
    fun setSystemBarTheme(pActivity: Activity, pIsDark: Boolean) {
        val lFlags = pActivity.window.decorView.systemUiVisibility
        pActivity.window
                .decorView
                .systemUiVisibility = if (pIsDark)
            lFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        else
            lFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
