/*
 * Shows movie search results in a two-column grid, fetching them page by page through the
 * presenter and adding more as the user scrolls. The first key comes from the launching intent
 * under "search_extra", and a new one can be submitted from the toolbar search view. Each new
 * query clears the shared list, rebuilds the adapter over it and asks for page 1. The presenter
 * answers through showListSearch or errorServer with the page number: page 1 replaces the list,
 * while later pages go to the adapter's load-more path. mPageLoadMore is raised before each
 * load-more request and lowered again when that page fails, comes back empty or cannot be sent, so
 * it stays on the last page that was shown.
 */
package com.pelmeria.freeoldmovie.ui.search

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.view.Menu
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseActivity
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.SearchMovie
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchPresenterImpl>(), SearchContract.SearchView, BaseLoadMoreAdapter.OnLoadMoreListener {

    // Search key used both for requests and as the toolbar title.
    var mSearchKey = ""
    // Page of the latest request; every new query and every retry resets it to 1.
    var mPageLoadMore = 1
    // This same list object is passed to the adapter, so changing it here changes the grid once
    // the adapter is notified.
    private val mListData = arrayListOf<SearchMovie>()
    private var mAdapter: SearchAdapter? = null

    override fun initPresenter() {
        this.mPresenter = SearchPresenterImpl(this)
        // The view is attached so the presenter can answer through showListSearch and errorServer.
        this.mPresenter?.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is read before setToolBar runs, because setToolBar uses it as the title.
        mSearchKey = intent?.extras?.getString("search_extra") ?: ""
        setContentView(R.layout.activity_search)
        setToolBar()
        initUI()
        showBannerAds()
        // When offline, no request is sent and the error panel is shown; the try-again button set
        // up in initUI sends the request later.
        if (ConnectUtil.isConnected(this)) {
            this.mPresenter?.requestSearch(mSearchKey,mPageLoadMore)
            this.showLoading()
        } else {
            this.showErrorConnect()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_toolbar, menu)
        // Get the item of the search.
        val item = menu.findItem(R.id.action_search)
        // Setting up in the search view.
        mSearchViewSearch.setMenuItem(item)
        // return true.
        return true
    }

    /**
     * Setting for the tool bar.
     */
    private fun setToolBar() {
        // Setting Support action bar.
        setSupportActionBar(mToolBarSearch)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        mToolBarSearch!!.setTitleTextColor(Color.WHITE)
        supportActionBar!!.setDisplayShowTitleEnabled(true)

        // The toolbar shows the current search key instead of a fixed title.
        supportActionBar!!.title = mSearchKey

        /**
         * Setting listener for the search view.
         */
        mSearchViewSearch!!.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            /**
             * query submit for onClick
             * send request for the server.
             * @param query
             * @return false
             */
            override fun onQueryTextSubmit(query: String?): Boolean {
                runOnUiThread {
                    // The earlier query's rows go before the adapter is rebuilt over mListData:
                    // at their end it would ask for page 2 while page 1 is still due.
                    mListData.clear()
                    // Gives a fresh adapter over the now-empty list for the new query.
                    initUI()
                    mSearchKey = query!!
                    supportActionBar!!.title = mSearchKey

                    // Resetting to 1 makes the reply go down the page-1 branch of showListSearch,
                    // which replaces the list.
                    mPageLoadMore = 1
                    if (ConnectUtil.isConnected(this@SearchActivity)) {
                        // Hides the panel left over from an earlier error or empty result.
                        mRlErrorMsgSearch?.visibility = View.GONE
                        mPresenter?.requestSearch(mSearchKey, mPageLoadMore)
                        showLoading()
                    } else {
                        showErrorConnect()
                    }
                }
               return false
            }

            /**
             * Text changes are ignored.
             * @param newText
             * @return false.
             */
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        mSearchViewSearch!!.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
            }

            override fun onSearchViewClosed() {
            }
        })
    }

    // The toolbar up arrow acts like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun showBannerAds() {
        mBannerSearch.loadAd(AdRequest.Builder().build())
        // The banner is shown only after an ad loads and is hidden when loading fails.
        mBannerSearch.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mBannerSearch.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                mBannerSearch.visibility = View.GONE
            }
        }
    }

    // Runs from onCreate and on every submitted query; each call replaces the layout manager, the
    // adapter and the retry listener.
    fun initUI() {
        mRcSearch.layoutManager = GridLayoutManager(this, 2)
        mRcSearch.itemAnimator = DefaultItemAnimator()

        // The item is looked up in mListData when it is tapped, and its link is passed to
        // DetailArchiveActivity under "link_detail_extra".
        mAdapter = SearchAdapter(this,mListData,mRcSearch){
            pos ->
            val searchMovie = mListData[pos]

            val intent = Intent(this,DetailArchiveActivity::class.java)
            val bundle = Bundle()
            bundle.putString("link_detail_extra",searchMovie.link)

            intent.putExtras(bundle)
            startActivity(intent)
        }

        // Scrolling to the end of the grid calls onLoadMore on this activity.
        mAdapter?.setOnLoadMoreListener(this)
        mRcSearch.adapter = mAdapter

        mTryAgainSearch.setOnClickListener {
            // A retry always starts again from the first page.
            mPageLoadMore = 1
            if (ConnectUtil.isConnected(this)) {
                this.mPresenter?.requestSearch(mSearchKey,mPageLoadMore)
                mRlErrorMsgSearch?.visibility = View.GONE
                showLoading()
            } else {
                this.showErrorConnect()
            }
        }

    }

    // The counter goes up first so the request asks for the next page. For example, with page 2
    // shown it becomes 3; if the device is offline, after two seconds the spinner is removed, the
    // counter goes back to 2 and an alert is shown.
    override fun onLoadMore() {
        ++mPageLoadMore
        if (!ConnectUtil.isConnected(this)) {
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                --mPageLoadMore
                showAlertDialog(resources.getString(R.string.error_connect))
                return@postDelayed
            }, 2000)
        } else {
            mPresenter?.requestSearch(mSearchKey,mPageLoadMore)
        }
    }

    /**
     * show list search.
     * @param searchList
     */
    override fun showListSearch(searchList: ArrayList<SearchMovie>,page: Int) {
        //show list search
        if (page == 1) {
            // Page 1 replaces the whole list rather than adding to it.
            mListData.clear()
            mListData.addAll(searchList)
            mAdapter?.notifyDataSetChanged()

            mRcSearch?.visibility = View.VISIBLE
            dismissLoading()
            // Move top position.
            mRcSearch.scrollToPosition(0)
        } else {
            // An empty later page means there are no more results. The spinner is removed and the
            // counter is lowered, so an empty page 4 sets it back to 3 and the next scroll asks
            // for page 4 again.
            if (searchList.isNotEmpty()) {
                Handler().postDelayed({
                    mAdapter?.notifyLoadMore(searchList)
                    return@postDelayed
                }, 200)
            } else {
                Handler().postDelayed({
                    mAdapter?.dismissLoadMore()
                    --mPageLoadMore
                    return@postDelayed
                }, 200)
            }
        }
    }

    // A failed first page is shown as a "no result" message. A failed later page only removes the
    // spinner and lowers the page counter.
    override fun errorServer(page:Int) {
        if (page == 1) {
            mRlErrorMsgSearch?.visibility = View.VISIBLE
            mErrorMsgSearch?.text = resources.getString(R.string.search_no_result)
            mRcSearch?.visibility = View.GONE
            dismissLoading()
        } else {
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                --mPageLoadMore
                return@postDelayed
            }, 200)
        }
    }

    override fun showErrorConnect() {
        // when the device hasn't network.
        // Display warning message.
        mRlErrorMsgSearch?.visibility = View.VISIBLE
        mErrorMsgSearch?.text = resources.getString(R.string.error_connect)
        mRcSearch?.visibility = View.GONE
    }

}
