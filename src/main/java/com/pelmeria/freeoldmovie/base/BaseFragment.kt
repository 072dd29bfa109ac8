/*
 * Fragment counterpart of the activity base: onCreate keeps a weak reference to the host activity
 * and calls initPresenter. The loading dialog is built on that activity, and alerts on the
 * fragment's context. View-bound work ends in onDestroyView rather than onDestroy, so mDisposables
 * is cleared, not disposed, and can be reused each time the view is recreated. As in the activity
 * base, showErrorConnect is left to subclasses.
 */
package com.pelmeria.freeoldmovie.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater

import com.pelmeria.freeoldmovie.R
import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

abstract class BaseFragment<T : BasePresenter<*>> : Fragment(), BaseView {
    companion object {
        /**
         * One tag shared by every subclass, unlike the activity base's TAG, which is set per
         * class.
         */
        val TAG = BaseFragment::class.java.simpleName!!
    }

    protected var mPresenter: T? = null


    protected var mProgressDialog: Dialog? = null
    // Requests whose callbacks touch this fragment's view; disposed in onDestroyView.
    protected val mDisposables = CompositeDisposable()

    /**
     * Captured in onCreate. baseActivity returns null once the activity has been collected, or if
     * activity was null at that moment.
     */
    private var mWeakReference: WeakReference<Activity?>? = null
    val baseActivity: Activity?
        get() = mWeakReference?.get()

    // The support library's Fragment has no requireView; the list fragments call it.
    fun requireView() = view!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWeakReference = WeakReference(activity)
        initPresenter()
    }

    /**
     * Returns a new dialog that cannot be cancelled, on every call. It is not stored, so the
     * caller must dismiss it.
     */
    fun progressDialog(context: Context?): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.progress_dialog, null))
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    protected abstract fun initPresenter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (view != null) {
            // A clickable root consumes touches, so taps on empty areas do not fall through to a
            // fragment underneath.
            view!!.isClickable = true
        }
    }


    protected fun showAlertDialog(msg: String?, listener: DialogInterface.OnClickListener?) {
        // Throws if the fragment is not attached to a context.
        val context = context!!
        AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    listener?.onClick(dialog, which)
                    // Runs after the caller's listener has handled the click.
                    dialog.dismiss()
                }.show()
    }

    protected fun showAlertDialog(message: String?) {
        showAlertDialog(message, null)
    }

    override fun showLoading() {

        if (mProgressDialog == null) {
            mProgressDialog = Dialog(baseActivity)
            val inflater = LayoutInflater.from(baseActivity)
            val view = inflater.inflate(R.layout.progress_dialog, null)
            mProgressDialog?.setContentView(view)
            mProgressDialog?.setCancelable(false)
            mProgressDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        mProgressDialog?.show()
    }

    override fun dismissLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing)
                mProgressDialog?.dismiss()
        }
    }

    // The loading dialog belongs to the activity's window, so it is closed with the view.
    override fun onDestroyView() {
        dismissLoading()
        mDisposables.clear()
        super.onDestroyView()
    }

    override fun showError(message: String?) {
        showAlertDialog(message)
    }
}
