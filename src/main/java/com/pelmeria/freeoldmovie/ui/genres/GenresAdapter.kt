/*
 * Shows a list of GenresMovie titles in a RecyclerView and reports a tapped row's index through
 * the clickListener lambda. Each row is an inflated item_genres view whose DanhMucHolder looks up
 * the title TextView once, and each bind fills it from mData at that position.
 */
package com.pelmeria.freeoldmovie.ui.genres

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseAdapter
import com.pelmeria.freeoldmovie.model.GenresMovie

class GenresAdapter(context: Context,
                    var mData: ArrayList<GenresMovie>?,
                    val clickListener : (Int)-> Unit
                    ) : BaseAdapter<GenresAdapter.DanhMucHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanhMucHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_genres, parent, false)
        return DanhMucHolder(view)
    }

    override fun getItemCount(): Int {
        // mData must be set before the RecyclerView asks for a count, because a null list throws
        // here instead of showing zero rows.
        if (mData == null) throw NullPointerException()
        return mData!!.size
    }

    override fun onBindViewHolder(holder: DanhMucHolder, position: Int) {
        bindDanhMucHolder(holder, position)
    }

    private fun bindDanhMucHolder(viewHolder: DanhMucHolder, position: Int) {
        val movie = mData?.get(position)
        viewHolder.mTvGenres.text = movie?.title

        // The lambda captures the position this row was bound with, so clickListener gets that
        // index until the row is rebound.
        viewHolder.itemView.setOnClickListener {
            clickListener.invoke(position)
        }
    }

    class DanhMucHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvGenres = itemView.findViewById<TextView>(R.id.mTvGenres)
    }
}
