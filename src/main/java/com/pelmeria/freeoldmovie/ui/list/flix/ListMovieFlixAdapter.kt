/*
 * Binds movies to grid cells showing a title and a poster, and reports taps by position through
 * clickListener. onCreateViewHolder inflates item_movies_genres into a MovieGenresHolder, and
 * bindMovieGenresHolder fills it from mData.
 */
package com.pelmeria.freeoldmovie.ui.list.flix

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
import com.pelmeria.freeoldmovie.model.ListMovieGenres

class ListMovieFlixAdapter(context: Context, var mData: List<ListMovieGenres>?, val clickListener: (Int) -> Unit) : BaseAdapter<ListMovieFlixAdapter.MovieGenresHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieGenresHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_movies_genres, parent, false)
        return MovieGenresHolder(view)
    }

    override fun onBindViewHolder(holder: MovieGenresHolder, position: Int) {
        bindMovieGenresHolder(holder, position)
    }

    private fun bindMovieGenresHolder(viewHolder: MovieGenresHolder, position: Int) {
        val movie = mData?.get(position)
        viewHolder.mTitleGenres.text = movie?.title
        // An image path without the site's host gets it prefixed, while a path that already
        // contains it is used as is; the !! throws if the movie or its image is null.
        val posterUrl = if (movie?.image?.contains("https://speedflix.com")!!) movie?.image else "https://speedflix.com" + movie?.image
        // The launcher icon shows while loading and if loading fails.
        Picasso.get().load(posterUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.mImgGenres)
        viewHolder.itemView.setOnClickListener { clickListener.invoke(position) }
    }

    override fun getItemCount(): Int {
        // mData must be non-null here; the !! throws otherwise.
        return mData?.size!!
    }

    class MovieGenresHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImgGenres: ImageView = itemView.findViewById(R.id.mImgGenres)
        val mTitleGenres: TextView = itemView.findViewById(R.id.mTitleGenres)
    }
}
