/*
 * Shows one category's archive collections in a two-column grid, loads them page by page and opens
 * a screen for the tapped collection. newInstance puts the category name into the arguments,
 * onCreate reads it back, and it chooses the request URL. The first page is fetched when the
 * fragment becomes visible with nothing loaded; later pages are fetched when the adapter asks for
 * more. Results arrive on the main thread and are filtered, then either replace mListCollection
 * (page 1) or go to the adapter. mPageLoadMore holds the page last asked for and steps back
 * whenever a later page fails or comes back empty, so the next request asks for that same page
 * again.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.collections

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.base.BasePresenter
import com.pelmeria.freeoldmovie.model.ListCollectionArchive
import com.pelmeria.freeoldmovie.service.core.ApiMovie
import com.pelmeria.freeoldmovie.service.response.ListCollectArchiveResponse
import com.pelmeria.freeoldmovie.ui.list.GenresDetailActivity
import com.pelmeria.freeoldmovie.ui.list.archive.movies.ListMoviesArchiveActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ListCollectionFragment : BaseFragment<BasePresenter<*>>(),
    BaseLoadMoreAdapter.OnLoadMoreListener {

    override fun initPresenter() {
    }

    companion object {

        /**
         * Stores the name under the same key that onCreate reads.
         */
        fun newInstance(name: String): ListCollectionFragment {
            val bundle = Bundle()
            bundle.putString("name_category_extra", name)
            val fragment = ListCollectionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: ListCollectionAdapter? = null
    /**
     * The adapter is given this same list, so page 1 results written here appear once the adapter
     * is notified.
     */
    private var mListCollection = ArrayList<ListCollectionArchive>()
    /**
     * The page of the last request; it starts at 1 and drops back by one when a later page fails
     * or returns nothing.
     */
    private var mPageLoadMore = 1
    private var mCategoryName = ""

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A request is made only while the list is empty, so showing the fragment again after data
        // has arrived fetches nothing new.
        if (isVisibleToUser && mListCollection.isEmpty()) {
            Log.e("debug_main", "show fragment")
            requestListCollection(mCategoryName, mPageLoadMore)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be built through newInstance; otherwise arguments is null and this
        // line throws.
        mCategoryName = arguments!!.getString("name_category_extra")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * Sets up the grid, the adapter with its tap handling and the retry button, once for each
     * created view.
     */
    private fun initUI() {
        view!!.findViewById<RecyclerView>(R.id.mRcListCollect).apply {
            layoutManager = GridLayoutManager(this@ListCollectionFragment.context, 2)
        }
        mAdapter = ListCollectionAdapter(
            context!!, mListCollection,
            view!!.findViewById<RecyclerView>(R.id.mRcListCollect)
        ) { index ->
            if (mListCollection[index].link != null) {
                // This runs only for entries that have a link. The title passed on follows the
                // row's rule: the second of two entries, the only entry of one, otherwise none.
                val bundle = Bundle()
                val intent: Intent
                val nameCollect: String?
                if (mListCollection[index].title?.size == 2) {
                    nameCollect = mListCollection[index].title?.get(1)
                } else if (mListCollection[index].title?.size == 1) {
                    nameCollect = mListCollection[index].title?.get(0)
                } else {
                    nameCollect = null
                }
                // Ad collections open the genre screen, the others list their movies
                if (("https://archive.org/details/political_ads?".contains(
                        mListCollection[index].link!!
                    ))
                    || "https://archive.org/details/tv_ads?".contains(
                        mListCollection[index].link!!
                    )
                    || "https://archive.org/details/adviews?".contains(
                        mListCollection[index].link!!
                    )
                ) {
                    intent = Intent(context, GenresDetailActivity::class.java)
                    bundle.putString("name_category_extra", nameCollect)
                } else {
                    intent = Intent(context, ListMoviesArchiveActivity::class.java)
                    // A "?" is added to the end of the link before it is passed on.
                    bundle.putString("link_list_extra", mListCollection[index].link + "?")
                    bundle.putString("name_collection_extra", nameCollect)
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        mAdapter?.setOnLoadMoreListener(this)
        view!!.findViewById<RecyclerView>(R.id.mRcListCollect).adapter = mAdapter

        // Retry starts again from page 1 and hides the error panel before making the request.
        view!!.findViewById<Button>(R.id.mTryAgainListCollect).setOnClickListener {
            mPageLoadMore = 1
            view!!.findViewById<RelativeLayout>(R.id.mRlErrorMsgListCollect)?.visibility =
                View.GONE
            view!!.findViewById<RecyclerView>(R.id.mRcListCollect)?.visibility = View.VISIBLE
            requestListCollection(mCategoryName, mPageLoadMore)
        }

    }

    /**
     * Fetches one page for the category. With no connection it only shows the error panel and
     * leaves the page count unchanged. The loading view appears for page 1 only. The call runs on
     * the io scheduler, and both callbacks run on the main thread, where they touch views. The
     * subscription is kept in mDisposables.
     */
    @SuppressLint("CheckResult")
    private fun requestListCollection(nameCollect: String, page: Int) {
        Log.e("debug_collect", nameCollect)
        if (ConnectUtil.isConnected(context)) {
            if (page == 1)
                showLoading()
            // The page number goes on the end of the URL from getLinkCollection, which always ends
            // in "&page=".
            mDisposables.add(ApiMovie.getService().getListCollectArchive(getLinkCollection(nameCollect) + page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<ListCollectArchiveResponse> {
                    showListCollection(it.datas, page)
                }, Consumer<Throwable> {
                    errorServer(it.message, page)
                }))
        } else {
            showErrorConnect()
        }
    }

    /**
     * Maps a category name to its collection search URL, without a page number. For example, "TV
     * Ads" with page 2 gives the tv_ads address ending in "&page=2". Any name not listed here gets
     * the feature films address, and that includes the empty default.
     */
    private fun getLinkCollection(nameCollect: String): String {
        when (nameCollect) {
            "TV Ads" -> {
                return "https://archive.org/details/tv_ads?and[]=mediatype%3A\"collection\"&page="
            }

            "Political Ads" -> {
                return "https://archive.org/details/political_ads?and[]=mediatype%3A\"collection\"&page="
            }

            "AdViews" -> {
                return "https://archive.org/details/adviews?and[]=mediatype%3A\"collection\"&page="
            }

            "Animation & Cartoons" -> {
                return "https://archive.org/details/animationandcartoons?and[]=mediatype%3A\"collection\"&page="
            }

            "Television" -> {
                return "https://archive.org/details/television?and[]=mediatype%3A\"collection\"&page="
            }

            "Feature Films" -> {
                return "https://archive.org/details/feature_films?and[]=mediatype%3A\"collection\"&page="
            }

            else -> {
                return "https://archive.org/details/feature_films?and[]=mediatype%3A\"collection\"&page="
            }
        }
    }

    /**
     * Asks for the next page. When offline, it waits 2 s, calls dismissLoadMore and steps the
     * counter back, so the next attempt asks for the same page; the alert is shown only while the
     * fragment still has a context.
     */
    override fun onLoadMore() {
        mPageLoadMore++
        if (!ConnectUtil.isConnected(context)) {
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
                // After the user has left the screen the fragment has no context for the alert.
                if (context != null) showAlertDialog(resources.getString(R.string.error_connect))
            }, 2000)
        } else {
            requestListCollection(mCategoryName, mPageLoadMore)
        }
    }

    /**
     * Keeps only entries that have a link and whose link does not contain "/details/911". Page 1
     * replaces the whole list and hides the loading view. A later page hands its entries to
     * notifyLoadMore after 200 ms. If nothing is left after filtering, it ends the load instead
     * and steps the counter back, so the next scroll retries that page. A null list is handled as
     * a server error.
     */
    private fun showListCollection(listCollection: ArrayList<ListCollectionArchive>?, page: Int) {
        if (listCollection != null) {
            val newListCollection = ArrayList<ListCollectionArchive>()
            for (collect in listCollection) {
                if (collect.link != null && !collect.link?.contains("/details/911")!!) {
                    newListCollection.add(collect)
                }
            }
            if (page == 1) {
                mListCollection.clear()
                mListCollection.addAll(newListCollection)
                mAdapter?.notifyDataSetChanged()
                dismissLoading()
            } else {

                if (newListCollection.isNotEmpty())
                    Handler().postDelayed({
                        mAdapter?.notifyLoadMore(newListCollection)
                    }, 200)
                else {
                    Handler().postDelayed({
                        mAdapter?.dismissLoadMore()
                        mPageLoadMore--
                    }, 200)
                }
            }
        } else {
            errorServer("xxxx", page)
        }

    }

    /**
     * When page 1 fails, the error panel replaces the grid, since nothing is on screen yet. When a
     * later page fails, only the load-more ends and the counter steps back, and the rows already
     * shown stay. For example, if page 3 fails, the counter returns to 2 and the next load asks
     * for 3 again.
     */
    fun errorServer(msg: String?, page: Int) {
        Log.e("debug_collect", msg.toString())
        if (page == 1) {
            view!!.findViewById<RelativeLayout>(R.id.mRlErrorMsgListCollect)?.visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.mErrorMsgListCollect)?.text =
                resources.getString(R.string.error_connect_server)
            view!!.findViewById<RecyclerView>(R.id.mRcListCollect)?.visibility = View.GONE
            dismissLoading()
        } else {
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
            }, 200)
        }

    }

    /**
     * Hides the grid behind the connection error panel; the retry button starts again from page 1.
     */
    override fun showErrorConnect() {
        view!!.findViewById<RelativeLayout>(R.id.mRlErrorMsgListCollect)?.visibility =
            View.VISIBLE
        view!!.findViewById<TextView>(R.id.mErrorMsgListCollect)?.text =
            resources.getString(R.string.error_connect)
        view!!.findViewById<RecyclerView>(R.id.mRcListCollect)?.visibility = View.GONE
    }

}
