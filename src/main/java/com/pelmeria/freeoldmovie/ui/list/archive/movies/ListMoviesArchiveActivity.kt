/*
 * Shows an archive.org collection as a two-column grid that pages through results in a user-chosen
 * sort order, with search, banner and interstitial ads. onCreate makes the collection link
 * absolute and asks for page 1. requestListMovies appends the sort query and page number to that
 * link, fetches it off the main thread and passes the result to handleResponse. handleResponse
 * filters the items and hands them to showListMovies, which either replaces the grid (page 1) or
 * appends through the adapter. Otherwise errorServer shows an error panel or rolls the page
 * counter back. mPageLoadMore, mQueryName and mListData are shared by these steps, the sort
 * dialog, the retry button and the adapter's load-more callback.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Menu
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.ListMovieArchive
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.ListMovieArchiveResponse
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.ui.search.SearchActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_list_movie_archive.*

import java.util.ArrayList

class ListMoviesArchiveActivity: BaseActivity<BasePresenter<*>>(), BaseLoadMoreAdapter.OnLoadMoreListener {

    /**
     * Created in initInterstitial and reloaded after every close, so a later show finds an ad
     * ready.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Number of the last page requested. onLoadMore raises it, and a failed or offline later page
     * lowers it again. Retry and every sort change reset it to 1.
     */
    private var mPageLoadMore = 1

    /**
     * Counts resumes. The first onResume after onCreate makes it 1, so the ad is first offered on
     * the fourth resume.
     */
    private var mCount = 0

    /**
     * Base collection link taken from the intent. Nothing is inserted between it and mQueryName,
     * so it must already end where the sort query can follow directly.
     */
    private var mLink: String? = null

    /**
     * Sort query ending in "page=", so the page number is appended as is: with
     * "sort=-downloads&page=" and page 3 the URL ends in "sort=-downloads&page=3".
     */
    private var mQueryName: String? = null

    private var mAdapter: ListArchiveAdapter? = null

    /**
     * Same instance the adapter displays. Page 1 clears and refills it in place, and the click
     * callback indexes it by adapter position.
     */
    private val mListData = ArrayList<ListMovieArchive>()

    /**
     * Checked row of the sort dialog: 0 Views, 1 Date Archived, 2 Date Published, 3 Date Reviewed.
     * It must stay in step with mQueryName.
     */
    private var mSelectSort = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent must carry an extras bundle, or the !! throws here.
        mLink = this.intent.extras!!.getString("link_list_extra")

        setContentView(R.layout.activity_list_movie_archive)

        setToolBar()

        initUI()

        initInterstitial()

        showBannerAds()

        // Relative links are resolved against the archive host
        if (mLink != null) {
            if (!mLink!!.contains("https://archive.org")) {
                mLink = "https://archive.org" + mLink
            }
        }

        // Downloads is the default sort, matching mSelectSort 0.
        mQueryName = "sort=-downloads&page="

        requestListMovies(mLink, mQueryName, mPageLoadMore)
    }

    override fun initPresenter() {

    }

    private fun setToolBar() {
        this.setSupportActionBar(mToolBarListArchiveAc)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setDisplayShowHomeEnabled(true)

        mToolBarListArchiveAc.setTitleTextColor(Color.WHITE)
        this.supportActionBar!!.setDisplayShowTitleEnabled(true)

        // Toolbar title comes from a second extra of the same bundle.
        val nameCollection = this.intent.extras!!.getString("name_collection_extra")

        this.supportActionBar!!.title = nameCollection

        mSVListArchiveAC.setOnQueryTextListener( object : MaterialSearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The search results open in a new activity on top, so this list and its loaded
                // pages remain underneath.
                runOnUiThread {
                    this@ListMoviesArchiveActivity.startActivity(
                            Intent(this@ListMoviesArchiveActivity, SearchActivity::class.java).apply {
                                putExtras(
                                        Bundle().apply {
                                            putString("search_extra",query)
                                        }
                                )
                            })
                }
                return false
            }
            override fun onQueryTextChange(newText: String?) = false
        })

        mSVListArchiveAC.setOnSearchViewListener( object : MaterialSearchView.SearchViewListener{
            override fun onSearchViewShown() {
            }

            override fun onSearchViewClosed() {

            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_toolbar, menu)
        val item = menu.findItem(R.id.action_search)
        // Binding the search view to the toolbar item lets that icon open it.
        mSVListArchiveAC.setMenuItem(item)
        return true
    }

    @SuppressLint("CheckResult")
    private fun requestListMovies(linkParent: String?, query: String?,page: Int) {
        if (ConnectUtil.isConnected(this)) {
            if (page == 1) {
                showLoading()
            }
            val linkApi = linkParent + query + page
            // A new page or sort replaces the request still running.
            mDisposables.clear()
            // The network call runs on the io scheduler and the result is delivered on the main
            // thread, where the views are updated.
            mDisposables.add(ApiMovie.getService()
                    .getListMoviesArchive(linkApi)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response ->
                        handleResponse(response,page)
                    },{
                        errorServer(page)
                    }))
        } else {
            showErrorConnect()
        }
    }

    private fun initInterstitial() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.inter_list_movie_activity)
        // Loading a new ad on close keeps one available for the next fourth resume.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                requestNewInterstitial()
            }
        }
        requestNewInterstitial()
    }

    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    override fun onResume() {
        super.onResume()
        // Show the interstitial on every fourth resume
        mCount += 1
        // Resumes 4, 8, 12 and so on show the ad only if it has finished loading. A turn where it
        // has not is skipped, not postponed.
        if (mCount != 0 && mCount % 4 == 0) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        this.onBackPressed()
        return true
    }

    private fun showBannerAds() {
        mBannerListArchiveAc.loadAd(AdRequest.Builder().build())
        // The banner stays hidden after a failed load and becomes visible once one succeeds.
        mBannerListArchiveAc.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                mBannerListArchiveAc.visibility = View.GONE
            }

            override fun onAdLoaded() {
                mBannerListArchiveAc.visibility = View.VISIBLE
            }
        }
    }

    private fun initUI() {
        mRcListArchiveAc.layoutManager = GridLayoutManager(this, 2)
        mRcListArchiveAc.itemAnimator = DefaultItemAnimator()
        // The click callback receives an adapter position and opens the detail screen with that
        // item's link and image.
        mAdapter = ListArchiveAdapter(
                this
                , mListData
                , mRcListArchiveAc
                ,
                {
                    this@ListMoviesArchiveActivity.mListData[it].let {
                        item ->
                        this@ListMoviesArchiveActivity.startActivity(Intent(this@ListMoviesArchiveActivity, DetailArchiveActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putString("link_detail_extra", item.link)
                                putString("link_image_extra", item.image)
                            })
                        })
                    }
                }
        ).apply {
            setOnLoadMoreListener(this@ListMoviesArchiveActivity)
        }
        mRcListArchiveAc.adapter = mAdapter
        
        mSortListArchiveAc.setOnClickListener {
            createSortDialog()
        }

        mTryAgainListArchiveAc.setOnClickListener {
            // Retry restarts from page 1 with the current sort, discarding any load-more position.
            this@ListMoviesArchiveActivity.mPageLoadMore = 1

            mLnErrorMsgListArchiveAc?.visibility = View.GONE
            // Last, so that the offline panel it may show stays.
            this@ListMoviesArchiveActivity.requestListMovies(mLink, mQueryName, mPageLoadMore)

        }
        
    }

    override fun onLoadMore() {
        // The counter is raised before the connectivity check, so the offline branch must lower it
        // again.
        mPageLoadMore++

        if( !ConnectUtil.isConnected(this) ){
            // After a 2 second pause the load-more row is removed, the counter is restored and an
            // alert is shown, so the next scroll asks for the same page again.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    this@ListMoviesArchiveActivity.mAdapter?.dismissLoadMore()
                    this@ListMoviesArchiveActivity.mPageLoadMore--
                    this@ListMoviesArchiveActivity.showAlertDialog(this@ListMoviesArchiveActivity.resources.getString(R.string.error_connect))
                }
            },2000)
        } else {
            requestListMovies(mLink,mQueryName,mPageLoadMore)
        }

    }

    /**
     * Turns a response into displayable items, or an error for that page when nothing is left.
     */
    private fun handleResponse(response: ListMovieArchiveResponse?,page: Int){
        val movies = response?.datas
        if (movies != null) {
            val listMovies = ArrayList<ListMovieArchive>()
            val listAbout = response?.listAbout
            // The first entry of the returned list is dropped before filtering. This changes the
            // response's own list.
            movies.removeAt(0)
            Log.e("devlog", movies.size.toString())
            var about = ""
            movies.forEach { item ->
                if (listAbout != null && listAbout.isNotEmpty() && listAbout.size >= movies.size) {
                    about = listAbout[movies.indexOf(item)].about?:""
                }
                // Skip items without a cover image or flagged as adult content
                val image = item.image
                if (item.title != null && image != null) {
                    if (!image.contains("/images/notfound.png") && !about.contains("ADULT CONTENT")) {
                        listMovies.add(item)
                    }
                }
            }
            // A page whose items are all filtered out is treated like a server failure. For
            // example, two items that both have the placeholder image give an empty list and go to
            // errorServer.
            if (listMovies.isEmpty()) {
                errorServer(page)
            } else {
                showListMovies(listMovies,page)
            }
        } else {
            errorServer(page)
        }
    }

    /**
     * The first successful page also reveals the sort bar.
     */
    private fun showListMovies(listMovie: ArrayList<ListMovieArchive>,page: Int){
        if (mRlSortListArchiveAc.visibility == View.GONE) {
            mRlSortListArchiveAc.visibility = View.VISIBLE
        }

        if (page == 1) {
            if (mRcListArchiveAc.visibility == View.GONE) {
                mRcListArchiveAc.visibility = View.VISIBLE
            }
            if (mQueryName != null) {
                // Each query set by onCreate or the sort dialog has a label. Any other value
                // leaves the previous label in place.
                when (mQueryName!!) {
                    "sort=-publicdate&page=" -> mOrderByListArchiveAc.text = "Sort by: Date Archived"
                    "sort=-date&page=" -> mOrderByListArchiveAc.text = "Sort by: Date Published"
                    "sort=-reviewdate&page=" -> mOrderByListArchiveAc.text = "Sort by: Date Reviewed"
                    "sort=-downloads&page=" -> mOrderByListArchiveAc.text = "Sort by: View"
                }
            }
            // A load-more of the previous sort may have been cancelled, so its row goes.
            this@ListMoviesArchiveActivity.mAdapter?.dismissLoadMore()
            this@ListMoviesArchiveActivity.mListData.clear()
            this@ListMoviesArchiveActivity.mListData.addAll(listMovie)
            dismissLoading()
            this@ListMoviesArchiveActivity.mAdapter?.notifyDataSetChanged()
            // After a sort change the grid returns to the top, since its content was replaced.
            this@ListMoviesArchiveActivity.mRcListArchiveAc.scrollToPosition(0)

        } else {
            if (listMovie.isNotEmpty()) {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // Later pages are appended by the adapter after a short delay rather than
                        // by touching mListData here.
                        this@ListMoviesArchiveActivity.mAdapter?.notifyLoadMore(listMovie)
                    }
                }, 200)
            } else {
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        this@ListMoviesArchiveActivity.mAdapter?.dismissLoadMore()
                        this@ListMoviesArchiveActivity.mPageLoadMore--
                    }
                }, 200)
            }
        }
    }

    /**
     * For page 1, the error panel replaces the grid.
     */
    private fun errorServer(page: Int){
        if (page == 1) {

            mLnErrorMsgListArchiveAc?.visibility = View.VISIBLE

            mErrorMsgListArchiveAc?.text = this@ListMoviesArchiveActivity.resources.getString(R.string.error_connect_server)

            mRcListArchiveAc?.visibility = View.GONE

            dismissLoading()
        } else {
            // For a later page, the load-more row is removed and the counter goes back by one. For
            // example, a failed page 3 leaves mPageLoadMore at 2, so the next scroll requests page
            // 3 again.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    this@ListMoviesArchiveActivity.mAdapter?.dismissLoadMore()
                    this@ListMoviesArchiveActivity.mPageLoadMore--
                }
            }, 200)
        }
    }

    /**
     * Reached only before any loading view is shown, so there is nothing to dismiss here.
     */
    override fun showErrorConnect(){
        mLnErrorMsgListArchiveAc?.visibility = View.VISIBLE

        mErrorMsgListArchiveAc?.text = this@ListMoviesArchiveActivity.resources.getString(R.string.error_connect)

        mRcListArchiveAc?.visibility = View.GONE
    }

    private fun createSortDialog(){
        // Declared before the builder so the click listener can close the very dialog it belongs
        // to.
        var alertDialog: AlertDialog? = null
        val listSort = arrayOf("Views","Date Archived","Date Published","Date Reviewed")
        alertDialog = AlertDialog.Builder(this)
                .setTitle(this@ListMoviesArchiveActivity.resources.getString(R.string.sort_dialog_title))
                .setSingleChoiceItems(
                listSort
                , this@ListMoviesArchiveActivity?.mSelectSort!!
                ,object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, item: Int) {
                        // Every choice reloads from page 1 with the new sort, and load-more starts
                        // over from page 2. The label changes only after that page arrives.
                        this@ListMoviesArchiveActivity.mPageLoadMore = 1
                        // Each branch stores the row index and its query together, so the dialog's
                        // checked row and the label shown after reload agree.
                        when(item){
                            0-> {
                                this@ListMoviesArchiveActivity.mSelectSort = 0
                                this@ListMoviesArchiveActivity.mQueryName = "sort=-downloads&page="
                                this@ListMoviesArchiveActivity.requestListMovies(this@ListMoviesArchiveActivity.mLink,this@ListMoviesArchiveActivity.mQueryName,1)
                            }
                            1-> {
                                this@ListMoviesArchiveActivity.mSelectSort = 1
                                this@ListMoviesArchiveActivity.mQueryName = "sort=-publicdate&page="
                                this@ListMoviesArchiveActivity.requestListMovies(this@ListMoviesArchiveActivity.mLink,this@ListMoviesArchiveActivity.mQueryName,1)
                            }
                            2-> {
                                this@ListMoviesArchiveActivity.mSelectSort = 2
                                this@ListMoviesArchiveActivity.mQueryName = "sort=-date&page="
                                this@ListMoviesArchiveActivity.requestListMovies(this@ListMoviesArchiveActivity.mLink,this@ListMoviesArchiveActivity.mQueryName,1)
                            }
                            3-> {
                                this@ListMoviesArchiveActivity.mSelectSort = 3
                                this@ListMoviesArchiveActivity.mQueryName = "sort=-reviewdate&page="
                                this@ListMoviesArchiveActivity.requestListMovies(this@ListMoviesArchiveActivity.mLink,this@ListMoviesArchiveActivity.mQueryName,1)
                            }
                        }
                        // Dismissing here closes the dialog as soon as a choice is made.
                        alertDialog?.dismiss()
                    }
                }).create()
        alertDialog.show()
    }
}
