/*
 * Shows HomeMovie items in a load-more list and leaves paging to BaseLoadMoreAdapter, which gets
 * the same list and RecyclerView. Each row gets a title and a poster that Picasso centre-crops to
 * fit the view, with the launcher icon as both placeholder and error image. A tap calls the
 * clickListener lambda with the row position and leaves the lookup to the caller.
 */
package com.pelmeria.freeoldmovie.ui.home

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
import com.pelmeria.freeoldmovie.model.HomeMovie

class HomeAdapter(context: Context,
                  var mData: ArrayList<HomeMovie>?,
                  val recyclerView: RecyclerView,
                  val clickListener: (Int) -> Unit) :
    BaseLoadMoreAdapter<HomeMovie>(context, mData, recyclerView) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home, parent, false)
        return HomeHolder(view)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val homeHolder = holder as HomeHolder
        val movie = mData?.get(position)
        homeHolder.mTitleHome.text = movie?.titleMovie

        // Both movie and its imageTruyen must be non-null here. A relative path such as "/p.jpg"
        // gets the base URL put in front of it, while a value that already contains the base is
        // used as it is.
        val imageTruyen = if (movie?.imageTruyen!!.contains("http://publicdomainmovie.net")) {
            movie.imageTruyen
        } else {
            "http://publicdomainmovie.net${movie.imageTruyen}"
        }

        Picasso.get()
            .load(imageTruyen)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .centerCrop()
            .fit()
            .into(homeHolder.mImageHome)

        homeHolder.itemView.setOnClickListener {
            clickListener(position)
        }
    }

    /**
     * Every data row reports the same view type, 1.
     */
    override fun getItemType(position: Int): Int = 1

    class HomeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleHome: TextView = itemView.findViewById(R.id.mTitleHome)
        val mImageHome: ImageView = itemView.findViewById(R.id.mImageHome)
    }
}
