/*
 * Binds search results to grid cells for the load-more base adapter, using one item type for every
 * position. Each cell shows the title, followed by the year in parentheses when there is one, and
 * loads the poster with Picasso, which uses the launcher icon as placeholder and on error. A tap
 * passes the bound position to the callback supplied by the activity.
 */
package com.pelmeria.freeoldmovie.ui.search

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
import com.pelmeria.freeoldmovie.model.SearchMovie

/**
 * mData is also handed to the base adapter; the activity passes its own mListData here.
 */
class SearchAdapter(context: Context,
                    var mData: ArrayList<SearchMovie>?,
                    recyclerView: RecyclerView,
                    val clickListener: (Int) -> Unit): BaseLoadMoreAdapter<SearchMovie>(context,mData,recyclerView) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder = SearchHolder(LayoutInflater.from(parent?.context).
            inflate(R.layout.item_search,parent,false))

    override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        with(holder as SearchHolder) {
            // The movie may be null when there is no data.
            val searchMovie = mData?.get(position)
            // For example, title "Dracula" with year "1931" gives "Dracula (1931)"; a null or
            // empty year gives "Dracula " with a trailing space.
            val yearText = if (searchMovie?.year != null) {
                var str = ""
                if (searchMovie.year?.length != 0) {
                    str = "(" + searchMovie.year + ")"
                }
                str
            } else ""
            mTitleSearch.text = "${searchMovie?.title} $yearText"

            var imgUrl = searchMovie?.image
            if (imgUrl != null && !imgUrl.contains("https://archive.org")) {
                imgUrl = "https://archive.org" + imgUrl
            }

            Picasso.get()
                    .load(imgUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mImgSearch)
            // The position is captured when the cell is bound, and each bind replaces the click
            // listener.
            itemView.setOnClickListener {
                clickListener(position)
            }
        }
    }

    override fun getItemType(position: Int): Int {
        return 1
    }

    class SearchHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val mImgSearch = itemView.findViewById<ImageView>(R.id.mImgSearch)
        val mTitleSearch = itemView.findViewById<TextView>(R.id.mTitleSearch)
    }
}
