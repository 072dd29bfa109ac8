/*
 * Shows one archive category as a two-column paged grid that can be sorted four ways. Page 1 is
 * requested on create, on retry and on each sort choice. Replies come back through showListArchive
 * or errorServer with their page number: page 1 replaces mListMovie in place, and later pages go
 * through the adapter's load-more calls. mPageLoadMore holds the last page requested and is
 * stepped back when a later page comes back empty, fails or finds no connection, so the next
 * scroll asks for the same page again. mQueryName drives both the request and the "Sort by" label.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseFragment
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.ListMovieArchive
import com.pelmeria.freeoldmovie.ui.detail.DetailArchiveActivity
import com.pelmeria.freeoldmovie.utils.ConnectUtil

import java.util.ArrayList

class ListArchiveFragment : BaseFragment<ListArchivePresenterImpl>(),
    ListArchiveContract.ListArchiveView, BaseLoadMoreAdapter.OnLoadMoreListener {

    companion object {
        /**
         * onCreate reads the category back with !!, so a fragment built without this argument
         * fails there.
         */
        fun newInstance(name: String): ListArchiveFragment {
            val fragment = ListArchiveFragment()
            val bundle = Bundle()
            bundle.putString("name_category_extra", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: ListArchiveAdapter? = null
    private var mListMovie: ArrayList<ListMovieArchive> = ArrayList()
    /**
     * Last page requested, starting at 1.
     */
    private var mPageLoadMore: Int = 1
    private var mCategoryName: String? = null
    private var mQueryName: String? = null
    /**
     * Index of the checked sort option, 0 to 3, kept in step with mQueryName.
     */
    private var mSelectSort: Int = 0


    override fun initPresenter() {
        // attachView follows construction so the presenter has a view to report back to.
        mPresenter = ListArchivePresenterImpl(context)
        mPresenter?.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default query matches sort option 0. If the reply comes before the view exists, the
        // ?. lookups skip the widgets, but mListMovie is still filled, and initUI then hands that
        // list to the new adapter.
        mQueryName = "sort=-downloads&page="
        mCategoryName = arguments!!.getString("name_category_extra")
        mPresenter?.requestListArchive(mCategoryName, mQueryName, mPageLoadMore)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_list_archive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // The grid has two columns.
        view!!.findViewById<RecyclerView>(R.id.mRcListArchive)?.layoutManager =
            GridLayoutManager(
                context, 2
            )
        // initUI runs from onViewCreated, when the fragment is attached, so context is present.
        val context = context!!
        // mListMovie is shared with the adapter. It is only ever cleared and refilled, never
        // reassigned.
        mAdapter = ListArchiveAdapter(
            context, mListMovie, view!!.findViewById(R.id.mRcListArchive)
        ) {
            // The tapped position indexes mListMovie directly, and the entry's link and image go
            // to DetailArchiveActivity as extras.
            val intent = Intent(this@ListArchiveFragment.context, DetailArchiveActivity::class.java)
            val bundle = Bundle()
            bundle.putString("link_detail_extra", mListMovie[it].link)
            bundle.putString("link_image_extra", mListMovie[it].image)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // The fragment's onLoadMore is the one that receives load-more events from this adapter.
        mAdapter?.setOnLoadMoreListener(this)
        view!!.findViewById<RecyclerView>(R.id.mRcListArchive)?.adapter = mAdapter
        view!!.findViewById<Button>(R.id.mSort)?.setOnClickListener {
            createSortDialog()
        }
        view!!.findViewById<Button>(R.id.mTryAgainListArchive)?.setOnClickListener {
            // A retry starts again from page 1 with the current sort.
            mPageLoadMore = 1
            view!!.findViewById<RelativeLayout>(R.id.mLnErrorMsgListArchive)?.visibility =
                View.GONE
            mPresenter?.requestListArchive(mCategoryName, mQueryName, mPageLoadMore)
        }
    }

    override fun onLoadMore() {
        // The page is raised before the check. After page 3, a scroll asks for 4; offline, the
        // 2-second callback drops the loading row and steps back to 3, so the next scroll asks for
        // 4 again.
        mPageLoadMore++
        if (!ConnectUtil.isConnected(context)) {
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
                // After the user has left the screen the fragment has no context for the alert.
                if (context != null) showAlertDialog(resources.getString(R.string.error_connect))
            }, 2000)
        } else {
            mPresenter?.requestListArchive(mCategoryName, mQueryName, mPageLoadMore)
        }
    }

    override fun showListArchive(listMovie: ArrayList<ListMovieArchive>, page: Int) {
        // The sort bar stays hidden until the first successful reply.
        if (view?.findViewById<RelativeLayout>(R.id.mRlSort)?.visibility == View.GONE) {
            view?.findViewById<RelativeLayout>(R.id.mRlSort)?.visibility = View.VISIBLE
        }
        // Page 1 comes from onCreate, a retry or a sort change, so it replaces the whole list.
        if (page == 1) {
            if (view?.findViewById<RecyclerView>(R.id.mRcListArchive)?.visibility == View.GONE) {
                view?.findViewById<RecyclerView>(R.id.mRcListArchive)?.visibility =
                    View.VISIBLE
            }
            // The label follows the query strings set in createSortDialog; a query not listed here
            // leaves the label unchanged.
            when (mQueryName) {
                "sort=-downloads&page=" -> view?.findViewById<TextView>(R.id.mOrderBy)?.text =
                    "Sort by: View"

                "sort=-publicdate&page=" -> view?.findViewById<TextView>(R.id.mOrderBy)?.text =
                    "Sort by: Date Archived"

                "sort=-date&page=" -> view?.findViewById<TextView>(R.id.mOrderBy)?.text =
                    "Sort by: Date Published"

                "sort=-reviewdate&page=" -> view?.findViewById<TextView>(R.id.mOrderBy)?.text =
                    "Sort by: Date Reviewed"
            }
            // A load-more of the previous sort may have been cancelled, so its row goes.
            mAdapter?.dismissLoadMore()
            // Clear and addAll keep the same list object the adapter was given, so
            // notifyDataSetChanged shows the new items.
            mListMovie.clear()
            mListMovie.addAll(listMovie)
            mAdapter?.notifyDataSetChanged()
            view?.findViewById<RecyclerView>(R.id.mRcListArchive)?.scrollToPosition(0)
        } else {
            // For later pages, a non-empty result is appended after 200 ms. An empty result adds
            // nothing, so the loading row is dropped and the page number steps back.
            if (listMovie.isNotEmpty()) {
                Handler().postDelayed({
                    mAdapter?.notifyLoadMore(listMovie)
                }, 200)
            } else {
                Handler().postDelayed({
                    mAdapter?.dismissLoadMore()
                    mPageLoadMore--
                }, 200)
            }
        }
    }

    override fun errorServer(page: Int) {
        // A failed first page replaces the grid with the error panel, whose retry button restarts
        // from page 1.
        if (page == 1) {
            view?.findViewById<RelativeLayout>(R.id.mLnErrorMsgListArchive)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.mErrorMsgListArchive)?.text =
                resources.getString(R.string.error_connect_server)
            view?.findViewById<RecyclerView>(R.id.mRcListArchive)?.visibility =
                View.GONE
        } else {
            // A failed later page only drops the loading row and steps back the page, so the items
            // already shown stay.
            Handler().postDelayed({
                mAdapter?.dismissLoadMore()
                mPageLoadMore--
            }, 200)
        }
    }

    /**
     * Option indexes match mSelectSort, so the current sort opens already checked. Each choice
     * resets the page to 1 and requests page 1, and the list changes only when that page arrives
     * in showListArchive.
     */
    private fun createSortDialog() {
        val option = arrayOf<CharSequence>(
            "Views", "Date Archived", "Date Published",
            "Date Reviewed"
        )
        val context = context!!
        // The dialog is declared before it is built so the choice callback can dismiss it.
        var alertDialog: AlertDialog? = null
        alertDialog = AlertDialog.Builder(context)
            .setTitle(resources.getString(R.string.sort_dialog_title))
            .setSingleChoiceItems(option, mSelectSort)
            { _, item ->
                when (item) {
                    // Choosing the sort already in use still requests page 1 again.
                    0 -> {
                        mSelectSort = 0
                        mQueryName = "sort=-downloads&page="
                        mPageLoadMore = 1
                        mPresenter?.requestListArchive(mCategoryName, mQueryName, 1)
                    }

                    1 -> {
                        mSelectSort = 1
                        mQueryName = "sort=-publicdate&page="
                        mPageLoadMore = 1
                        mPresenter?.requestListArchive(mCategoryName, mQueryName, 1)
                    }

                    2 -> {
                        mSelectSort = 2
                        mQueryName = "sort=-date&page="
                        mPageLoadMore = 1
                        mPresenter?.requestListArchive(mCategoryName, mQueryName, 1)
                    }

                    3 -> {
                        mSelectSort = 3
                        mQueryName = "sort=-reviewdate&page="
                        mPageLoadMore = 1
                        mPresenter?.requestListArchive(mCategoryName, mQueryName, 1)
                    }
                }
                alertDialog?.dismiss()
            }.create()
        alertDialog.show()
    }

    /**
     * Unlike errorServer, this uses view!!, so it must only be called while the fragment's view
     * exists.
     */
    override fun showErrorConnect() {
        view!!.findViewById<RelativeLayout>(R.id.mLnErrorMsgListArchive)?.visibility =
            View.VISIBLE
        view!!.findViewById<TextView>(R.id.mErrorMsgListArchive)?.text =
            resources.getString(R.string.error_connect)
        view!!.findViewById<RecyclerView>(R.id.mRcListArchive)?.visibility = View.GONE
    }
}
