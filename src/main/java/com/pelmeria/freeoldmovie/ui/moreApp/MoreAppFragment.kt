/*
 * Shows a list of other apps fetched from a remote JSON file and opens a tapped app's store page.
 * requestMoreApp checks the connection, shows progress and subscribes to the API call. A result
 * goes to showListMoreApp, which filters it into the list the adapter shares. A failure or an
 * empty result goes to errorServer, and a missing connection goes to showErrorConnect.
 */
package com.pelmeria.freeoldmovie.ui.moreApp

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.service.core.ApiClient
import com.pelmeria.freeoldmovie.service.response.MoreAppResponse
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class MoreAppFragment : BaseFragment<BasePresenter<*>>() {

    private var mAdapter: MoreAppAdapter? = null
    /**
     * The adapter holds this same list object, so it is refilled in place rather than replaced,
     * and the click handler indexes it by row position.
     */
    private var mListApp = ArrayList<MoreAppResponse.App>()

    override fun initPresenter() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
    }

    private fun initUI() {
        view!!.findViewById<RecyclerView>(R.id.mRcMoreApp).layoutManager = LinearLayoutManager(this.context)
        // If no app handles market URIs, startActivity throws ActivityNotFoundException and the
        // web store address is opened instead.
        mAdapter = MoreAppAdapter(context!!, mListApp) { index ->
            val idApp = mListApp[index].id
            // open the store app, fall back to the web store page
            try {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=$idApp")
                startActivity(marketIntent)
            } catch (activityNotFoundException: ActivityNotFoundException) {
                viewInBrowser("https://play.google.com/store/apps/details?id=$idApp")
            }
        }
        view!!.findViewById<RecyclerView>(R.id.mRcMoreApp).adapter = mAdapter

        // Retry hides the error panel before requesting again, so the panel only returns if the
        // new attempt fails or there is still no connection.
        view!!.findViewById<Button>(R.id.mTryAgainMoreApp).setOnClickListener {
            view!!.findViewById<RelativeLayout>(R.id.mRlErrorMsgMoreApp)?.visibility = View.GONE
            requestMoreApp()
        }

        requestMoreApp()
    }

    private fun viewInBrowser(url: String?) {

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The intent is started only when some activity can resolve it, so a device with no
        // browser does nothing instead of throwing.
        if (intent.resolveActivity(context?.packageManager) != null) {
            startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestMoreApp() {
        if (ConnectUtil.isConnected(context)) {
            view!!.findViewById<LinearLayout>(R.id.mLnPrgMoreApp)?.visibility = View.VISIBLE
            // The request runs on an IO thread, and its result or error is handled on the main
            // thread.
            mDisposables.add(ApiClient.getService()
                    .getListMoreApp("https://moreapps.example/more_app_server/raw/master/more_app_server.json")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        showListMoreApp(it.apps)
                    }, {
                        errorServer(it.message)
                    }))
        } else {
            showErrorConnect()
        }
    }

    /**
     * A null or empty response counts as a server error. For example, three entries where one has
     * no id and one is com.pelmeria.freeoldmovie leave a single row.
     */
    private fun showListMoreApp(listApp: ArrayList<MoreAppResponse.App>?) {
        if (listApp != null && listApp.isNotEmpty()) {

            val moreListApp = arrayListOf<MoreAppResponse.App>()
            // skip entries without an id and this app itself
            listApp.let {
                for (item in it){
                    if (item.id != null && !item.id.equals("com.pelmeria.freeoldmovie")){
                        moreListApp.add(item)
                    }
                }
            }
            // Refilling the shared list and then calling notifyDataSetChanged makes the adapter
            // rebind its rows, while progress is hidden and the list shown in the same step.
            baseActivity?.runOnUiThread {
                view!!.findViewById<LinearLayout>(R.id.mLnPrgMoreApp)?.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.mRcMoreApp).visibility = View.VISIBLE
                mListApp.clear()
                mListApp.addAll(moreListApp)
                mAdapter?.notifyDataSetChanged()
            }
        } else {
            errorServer("")
        }
    }

    /**
     * The passed message is only logged, and the user always sees the fixed server-error string,
     * with the list hidden.
     */
    fun errorServer(message: String?) {
        view!!.findViewById<LinearLayout>(R.id.mLnPrgMoreApp)?.visibility = View.GONE
        Log.e("applog", "xxx $message")
        view!!.findViewById<RelativeLayout>(R.id.mRlErrorMsgMoreApp)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.mErrorMsgMoreApp)?.text = resources.getString(R.string.error_connect_server)
        view!!.findViewById<RecyclerView>(R.id.mRcMoreApp)?.visibility = View.GONE
    }

    /**
     * Unlike errorServer, this leaves the progress row alone, because requestMoreApp calls it only
     * in the branch that never shows progress.
     */
    override fun showErrorConnect() {
        view!!.findViewById<RelativeLayout>(R.id.mRlErrorMsgMoreApp)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.mErrorMsgMoreApp)?.text = resources.getString(R.string.error_connect)
        view!!.findViewById<RecyclerView>(R.id.mRcMoreApp)?.visibility = View.GONE
    }
}
