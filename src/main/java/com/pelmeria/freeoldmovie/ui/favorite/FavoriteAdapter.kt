/*
 * Binds favorite MoviesRealm entries to item_favorite rows showing the title, the year and a
 * poster loaded with Picasso. A relative image path gets a site prefix chosen by typeMovie: 0, 1,
 * or any other value. Each row passes taps on itself and on its more icon to
 * FavoriteClickListener, along with the position it was bound at. The adapter reads mData
 * directly, so its owner changes the list and then calls the notify methods.
 */
package com.pelmeria.freeoldmovie.ui.favorite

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
import com.pelmeria.freeoldmovie.database.MoviesRealm

/**
 * mData is the caller's own list; getItemCount requires it to be non-null.
 */
class FavoriteAdapter(context: Context, var mData: ArrayList<MoviesRealm>?, val clickListener: FavoriteClickListener) : BaseAdapter<FavoriteAdapter.FavoriteHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
        return FavoriteHolder(view)
    }

    override fun getItemCount(): Int {
        return mData!!.size
    }

    override fun onBindViewHolder(holder: FavoriteHolder, position: Int) {
        bindFavoriteHolder(holder, position)
    }

    /**
     * Handle in View Holder Item
     *
     * @param viewHolder ViewHolder of Item
     * @param position in list
     */
    private fun bindFavoriteHolder(viewHolder: FavoriteHolder, position: Int) {
        // A null mData gives a null favorite, which leaves the title and year empty and sends the
        // image to the last branch.
        val favorite = if (mData != null) mData!![position] else null
        viewHolder.mTitleFavorite.text = favorite?.title
        viewHolder.mYearFavorite.text = favorite?.year
        // The prefix is added only when the path does not already contain that site's address. For
        // example, a type 1 path "/p/a.jpg" becomes the type 1 site address followed by
        // "/p/a.jpg", while a path that already holds that address is left unchanged.
        var image = favorite?.image ?: ""
        if (favorite != null && favorite.typeMovie == 0) {
            if (!image.contains("http://publicdomainmovie.net")) image = "http://publicdomainmovie.net$image"
        } else if (favorite != null && favorite.typeMovie == 1) {
            if (!image.contains("https://speedflix.com")) image = "https://speedflix.com$image"
        } else {
            if (!image.contains("https://archive.org")) image = "https://archive.org$image"
        }

        // The launcher icon is shown while the image loads and if loading fails.
        Picasso.get()
            .load(image)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .into(viewHolder.mImageFavorite)

        // Listeners are set again on every bind and capture that bind's position.
        viewHolder.itemView.setOnClickListener { clickListener.onClick(position) }
        viewHolder.mMore.setOnClickListener { clickListener.onShowDialog(position, viewHolder.mMore) }
    }

    class FavoriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleFavorite: TextView = itemView.findViewById(R.id.mTitleFavorite)
        val mImageFavorite: ImageView = itemView.findViewById(R.id.mImageFavorite)
        val mYearFavorite: TextView = itemView.findViewById(R.id.mYearFavorite)
        val mMore: ImageView = itemView.findViewById(R.id.mMore)

    }

    /**
     * Implemented by the owning screen. onClick reports a row tap; onShowDialog also passes the
     * more icon so a popup can be anchored to it.
     */
    interface FavoriteClickListener {
        fun onClick(position: Int)
        fun onShowDialog(position: Int, viewMore: View)
    }
}
