/*
 * Binds archive movie entries into grid cells: each cell shows the title, followed by the year in
 * parentheses when there is one, and an image loaded with Picasso. A tap on a cell reports its
 * position through clickListener. The list is the one passed in by the caller, which reads it by
 * the same position.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.movies

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.ListMovieArchive

import java.util.ArrayList

class ListArchiveAdapter(
    context: Context, var mData: ArrayList<ListMovieArchive>?,
    recyclerView: RecyclerView, val clickListener: (Int) -> Unit
) :
    BaseLoadMoreAdapter<ListMovieArchive>(context, mData, recyclerView) {

    /**
     * Every position reports type 1, so all cells are built with the one layout in onCreateHolder.
     */
    override fun getItemType(position: Int): Int {
        return 1
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ListArchiveHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_list_archive, parent, false)
        )
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val listHolder = holder as ListArchiveHolder
        var yearText = ""
        val mMovie: ListMovieArchive? = mData?.get(position)
        mMovie?.let {
            // A year of "1931" gives "(1931)"; a null or empty year gives "", so the title ends in
            // a bare space.
            yearText = if (it.year != null && it.year?.isEmpty() != true) {
                "(${it.year})"
            } else ""
        }
        // With no entry at this position, the template prints "null " as the title.
        val title = "${mMovie?.title} $yearText"
        listHolder.mTitleList.text = title
        var imageUrl = mMovie?.image
        // Relative image paths are resolved against archive.org
        if (imageUrl != null && !imageUrl.contains("https://archive.org")) {
            imageUrl = "https://archive.org$imageUrl"
        }
        // The launcher icon fills the cell while the image loads and stays there if the load
        // fails.
        Picasso.get().load(imageUrl).placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher).into(listHolder.mImageList)
        listHolder.itemView.setOnClickListener {
            // The position is the one captured when the cell was bound.
            clickListener.invoke(position)
        }

    }

    /**
     * Looks up the title and image views once per holder, so binding does not search the layout
     * again.
     */
    class ListArchiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleList: TextView
        val mImageList: ImageView

        init {
            mTitleList = itemView.findViewById(R.id.mTitleArchive)
            mImageList = itemView.findViewById(R.id.mImgArchive)
        }
    }

}
