/*
 * Shows one category's archive list, page by page: it requests page 1 when the view is first
 * created and the next page whenever the adapter signals load more. mPageLoadMore goes up before
 * each load-more request and back down when that page fails, comes back empty or finds no
 * connection, so it tracks the last page that loaded. Results come back through showHomeArchive or
 * errorServer, which switch between the list, a progress bar and an error panel. The same
 * mListMovie object is handed to the adapter and read by the row-click handler, and it outlives
 * view recreation.
 */
package com.pelmeria.freeoldmovie.ui.list.homeArchive

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.ListMovieArchive
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil

class HomeArchiveFragment : BaseFragment<HomeArchivePresenterImpl>(), HomeArchiveContract.HomeArchiveView,
    BaseLoadMoreAdapter.OnLoadMoreListener {
    /**
     * Rebuilt in initUI each time the view is created, around the same mListMovie.
     */
    private var mAdapter: ListHomeArchiveAdapter? = null
    /**
     * A fragment field, so its items survive when the view is destroyed and recreated; the click
     * handler indexes into it by adapter position.
     */
    private var mListMovie = ArrayList<ListMovieArchive>()
    private var mCategoryName: String? = null
    /**
     * Page number of the latest request; page 1 means the list is being replaced rather than
     * extended.
     */
    private var mPageLoadMore: Int = 1

    companion object {
        /**
         * The category name is stored under the key that onCreate reads back.
         */
        fun newInstance(name: String): HomeArchiveFragment {
            val fragment = HomeArchiveFragment()
            val bundle = Bundle()
            bundle.putString("name_category_extra", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initPresenter() {
        mPresenter = HomeArchivePresenterImpl(context)
        mPresenter?.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` requires the fragment to be created through newInstance; with no arguments
        // bundle this throws.
        arguments!!.apply {
            mCategoryName = getString("name_category_extra")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_archive_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()

        // A recreated view over a fragment that already holds items reuses them and sends no
        // request.
        if (mListMovie.isNotEmpty()) {
            return
        }

        if (ConnectUtil.isConnected(context)) {
            mPresenter?.requestHomeArchive(mCategoryName, mPageLoadMore)
            // The progress bar stays visible until showHomeArchive or errorServer hides it for
            // page 1.
            view.findViewById<LinearLayout>(R.id.mLnPrgBarHomeArchive)?.visibility = View.VISIBLE
        } else {
            showErrorConnect()
        }
    }

    private fun initUI() {
        view!!.findViewById<RecyclerView>(R.id.mRcHomeArchive).layoutManager = LinearLayoutManager(context)
        // Row clicks pass the adapter position; the link and image of the item at that index go as
        // extras to DetailArchiveActivity.
        mAdapter = ListHomeArchiveAdapter(context!!, mListMovie, view!!.findViewById(R.id.mRcHomeArchive)) {
            val intent = Intent(context, DetailArchiveActivity::class.java)

            val bundle = Bundle()
            bundle.run {
                putString("link_detail_extra", mListMovie[it].link)
                putString("link_image_extra", mListMovie[it].image)
            }
            intent.putExtras(bundle)

            startActivity(intent)
        }
        mAdapter?.setOnLoadMoreListener(this)

        view!!.findViewById<RecyclerView>(R.id.mRcHomeArchive).adapter = mAdapter

        // Retry resets to page 1, so a successful reply replaces the whole list and hides the
        // progress bar.
        view!!.findViewById<Button>(R.id.mTryAgainHomeArchive).setOnClickListener {
            mPageLoadMore = 1
            if (ConnectUtil.isConnected(context)) {
                mPresenter?.requestHomeArchive(mCategoryName, mPageLoadMore)
                view!!.findViewById<RelativeLayout>(R.id.mRlErrorHomeArchive)?.visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.mLnPrgBarHomeArchive)?.visibility = View.VISIBLE
            } else {
                showErrorConnect()
            }
        }
    }


    override fun onLoadMore() {
        // Incremented before the request, so after page 3 has loaded the call asks for page 4.
        mPageLoadMore++

        if (!ConnectUtil.isConnected(context)) {
            // Offline, the code waits 2 s, removes the load-more footer and steps back one page,
            // so the next scroll asks for the same page again.
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
                // After the user has left the screen the fragment has no context for the alert.
                if (context != null) showAlertDialog(resources.getString(R.string.error_connect))
            }, 2000L)

        } else {
            mPresenter?.requestHomeArchive(mCategoryName, mPageLoadMore)
        }
    }

    override fun showHomeArchive(listMovie: ArrayList<ListMovieArchive>, page: Int) {
        // Page 1 replaces the list contents in place, keeping the object the adapter holds; later
        // pages go to the adapter's notifyLoadMore.
        if (page == 1) {
            mListMovie.apply {
                clear()
                addAll(listMovie)
            }
            mAdapter?.notifyDataSetChanged()
            view?.findViewById<RecyclerView>(R.id.mRcHomeArchive)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.mLnPrgBarHomeArchive)?.visibility = View.GONE
        } else {
            if (listMovie.isNotEmpty()) {
                Handler().postDelayed({
                    mAdapter?.notifyLoadMore(listMovie)
                }, 200L)
            } else {
                // An empty later page is treated as the end: the footer is removed and the counter
                // rolled back, for example from 5 to 4.
                Handler().postDelayed({
                    mAdapter?.dismissLoadMore()
                    mPageLoadMore--
                }, 200L)
            }
        }
    }

    override fun errorServer(page: Int) {
        // Chooses the branch by mPageLoadMore, not by the page argument; a first-page failure
        // shows the error panel and hides the list and the progress bar.
        if (mPageLoadMore == 1) {
            view?.findViewById<RelativeLayout>(R.id.mRlErrorHomeArchive)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.mErrorHomeArchive)?.text = resources.getString(R.string.error_connect_server)
            view?.findViewById<RecyclerView>(R.id.mRcHomeArchive)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.mLnPrgBarHomeArchive)?.visibility = View.GONE

        } else {
            // A later-page failure removes the footer and rolls the counter back after 200 ms, as
            // in the empty-page case.
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
            }, 200L)
        }
    }

    override fun showErrorConnect() {
        // Shows the connection error text in the same panel that errorServer uses, and hides the
        // list.
        view!!.findViewById<RelativeLayout>(R.id.mRlErrorHomeArchive)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.mErrorHomeArchive)?.text = resources.getString(R.string.error_connect)
        view!!.findViewById<RecyclerView>(R.id.mRcHomeArchive)?.visibility = View.GONE
    }
}
