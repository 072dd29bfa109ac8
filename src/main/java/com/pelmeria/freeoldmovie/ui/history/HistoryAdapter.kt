/*
 * Binds a list of MoviesRealm records to rows built from item_favorite, showing the title, the
 * year and a poster loaded with Picasso. The poster URL is completed from typeMovie, which picks
 * one of three base addresses. That base is put in front of the stored image unless the image
 * already contains it. Taps on a row and on its more icon are passed to a HistoryClickListener
 * with the row position, so the owner looks the movie up in the same list it gave the adapter.
 */
package com.pelmeria.freeoldmovie.ui.history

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
 * mData is the caller's list and is read on every bind; it must be non-null by the time the list
 * is laid out, because getItemCount unwraps it with !!.
 */
class HistoryAdapter(
    context: Context,
    var mData: ArrayList<MoviesRealm>?,
    val clickListener: HistoryClickListener
) :
    BaseAdapter<HistoryAdapter.HistoryHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
        return HistoryHolder(view)
    }

    override fun getItemCount(): Int = mData!!.size

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        bindHistoryHolder(holder, position)
    }

    class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleFavorite: TextView = itemView.findViewById(R.id.mTitleFavorite)
        val mImageFavorite: ImageView = itemView.findViewById(R.id.mImageFavorite)
        val mYearFavorite: TextView = itemView.findViewById(R.id.mYearFavorite)
        val mMore: ImageView = itemView.findViewById(R.id.mMore)
    }

    interface HistoryClickListener{
        fun onClick(position: Int)
        fun onShowDialog(position: Int, viewMore: View)
    }

    private fun bindHistoryHolder(viewHolder: HistoryHolder, position: Int) {
        val movie = mData?.get(position)

        this.apply {
            with(viewHolder) {
                mTitleFavorite.text = movie?.title
                mYearFavorite.text = movie?.year
                val img = movie?.image ?: ""

                // typeMovie 0 and 1 each have their own base, and every other value, including a
                // null movie, takes the third. For example, typeMovie 1 with image "/p.jpg" gives
                // the second base followed by "/p.jpg", while a null movie gives the bare third
                // base.
                val image = if (movie?.typeMovie == 0) {
                    if (!img.contains("http://publicdomainmovie.net")) {
                        "http://publicdomainmovie.net$img"
                    } else img

                } else {
                    if (movie?.typeMovie == 1) {
                        if (!img.contains("https://speedflix.com")) {
                            "https://speedflix.com$img"
                        } else img
                    } else {
                        if (!img.contains("https://archive.org")) {
                            "https://archive.org$img"
                        } else img
                    }
                }
                Picasso.get()
                    .load(image)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mImageFavorite)

                // The listeners are set again on every bind, so a recycled row reports the
                // position it was last bound to.
                itemView.setOnClickListener {
                    clickListener.onClick(position)
                }

                mMore.setOnClickListener {
                    clickListener.onShowDialog(position, mMore)
                }
            }
        }
    }

}
