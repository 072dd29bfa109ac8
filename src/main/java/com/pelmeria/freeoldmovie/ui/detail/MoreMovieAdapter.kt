/*
 * Lists further public-domain movies as rows of a title and a poster from the shared item_more
 * layout. Each poster is loaded with Picasso, and relative poster paths are turned into full URLs
 * on the movie site's host. Tapping a row reports its position to clickListener.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseAdapter
import com.pelmeria.freeoldmovie.model.MovieMore

class MoreMovieAdapter(context: Context
                             , var mData: ArrayList<MovieMore>?
                             , val clickListener: (Int) -> Unit) : BaseAdapter<MoreMovieAdapter.MoreMovieHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreMovieHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_more, parent, false)
        return MoreMovieHolder(view)
    }

    override fun getItemCount(): Int {
        // A null mData throws here, so the list has to be supplied before the adapter is attached.
        return mData!!.size
    }

    override fun onBindViewHolder(holder: MoreMovieHolder, position: Int) {
        bindMoreMovieHolder(holder, position)
    }

    private fun bindMoreMovieHolder(viewHolder: MoreMovieHolder, position: Int) {
        val item = mData?.get(position)
        viewHolder.mTitleMore.text = item?.titleMovie
        // Relative image paths are prefixed with the site host
        val imageUrl = if (!item!!.imageMovie!!.contains("http://publicdomainmovie.net")) {
            "http://publicdomainmovie.net" + item.imageMovie
        } else {
            // Any imageMovie that contains the host anywhere passes through unchanged; imageMovie
            // must not be null.
            item.imageMovie
        }
        Picasso.get()
                .load(imageUrl)
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.mImageMore)
        viewHolder.itemView.setOnClickListener {
            clickListener.invoke(position)
        }
    }

    class MoreMovieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleMore = itemView.findViewById<TextView>(R.id.mTitleMore)
        val mImageMore = itemView.findViewById<ImageView>(R.id.mImageMore)
    }
}
