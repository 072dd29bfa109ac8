package com.pelmeria.freeoldmovie.base

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.pelmeria.freeoldmovie.R

private const val TYPE_LOADING = -1

/**
 * Paging adapter over the caller's list. When the last row comes into view it shows a loading row
 * and calls OnLoadMoreListener.onLoadMore; notifyLoadMore appends the next page to that same list,
 * dismissLoadMore ends the wait. Subclasses create and bind the data rows.
 */
abstract class BaseLoadMoreAdapter<T>(context: Context, data: ArrayList<T>?, recyclerView: RecyclerView) :
    BaseAdapter<RecyclerView.ViewHolder>(context) {
    private val mItems = data
    private var mListener: OnLoadMoreListener? = null
    // A page was asked for and has not come back yet.
    private var mWaiting = false
    private var mShowRow = false
    // List size when the last ask ended without new rows: only a real scroll asks again then, so a
    // short list does not keep asking after each layout.
    private var mEndSize = -1

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                val size = mItems?.size ?: 0
                val listener = mListener
                // An adapter that the list no longer shows asks for nothing.
                if (listener == null || rv.adapter !== this@BaseLoadMoreAdapter || mWaiting || size == 0 || last != size - 1 || (dy <= 0 && size == mEndSize)) return
                mWaiting = true
                // Posted: the adapter must not change inside a scroll callback.
                rv.post {
                    mShowRow = true
                    notifyItemInserted(mItems?.size ?: 0)
                    listener.onLoadMore()
                }
            }
        })
    }

    abstract fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int)

    abstract fun getItemType(position: Int): Int

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        mListener = listener
    }

    fun notifyLoadMore(list: List<T>) {
        hideRow()
        val items = mItems ?: return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun dismissLoadMore() {
        hideRow()
        mEndSize = mItems?.size ?: 0
    }

    private fun hideRow() {
        mWaiting = false
        if (mShowRow) {
            mShowRow = false
            notifyItemRemoved(mItems?.size ?: 0)
        }
    }

    override fun getItemCount(): Int = (mItems?.size ?: 0) + if (mShowRow) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (mShowRow && position == (mItems?.size ?: 0)) TYPE_LOADING else getItemType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_LOADING) object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_load_more, parent, false)) {}
        else onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != TYPE_LOADING) onBindHolder(holder, position)
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
