/*
 * Binds ListMovie items to rows of a RecyclerView under the load-more base adapter. Each row shows
 * a title, a year, a description and an image loaded by Picasso. A tap on a row passes that row's
 * position to the caller's lambda, which the caller uses as an index into the same list.
 */
package com.pelmeria.freeoldmovie.ui.list.publicDomain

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
import com.pelmeria.freeoldmovie.model.ListMovie

import java.util.ArrayList

class ListMovieAdapter(
    context: Context,
    var mData: ArrayList<ListMovie>?,
    val recyclerView: RecyclerView,
    val clickListener: (Int) -> Unit
) : BaseLoadMoreAdapter<ListMovie>(context, mData, recyclerView) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_list_movie, parent, false)
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        return ListMovieAdapter.ListMovieHolder(view)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder as ListMovieAdapter.ListMovieHolder
        val listMovie = mData?.get(position)
        holder.mTitleList.text = listMovie?.titleMovie
        holder.mYear.text = listMovie?.yearMovie
        // The feature description takes priority. aboutMovie is shown only when aboutMovieFeature
        // is null.
        var about = listMovie?.aboutMovieFeature
        if(about != null){
            holder.mAboutList.text = about
        }else{
            holder.mAboutList.text = listMovie?.aboutMovie
        }

        // Relative image paths are resolved against the site host
        var linkImage = listMovie?.imageMovie
        if(!linkImage!!.contains("http://publicdomainmovie.net")){
            linkImage = "http://publicdomainmovie.net"+linkImage
        }
        // The launcher icon is shown while the image loads and also when loading fails.
        Picasso.get().load(linkImage)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .into(holder.mImageList)

        // The lambda captures the position at bind time, so the callback gets the row's index into
        // mData.
        holder.itemView.setOnClickListener {
            clickListener(position)
        }

    }

    /**
     * Every row reports the same view type, 1.
     */
    override fun getItemType(position: Int): Int {
        return 1
    }

    /**
     * The holder looks up the four child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ListMovieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleList = itemView.findViewById<TextView>(R.id.mTitleList)
        val mImageList = itemView.findViewById<ImageView>(R.id.mImageList)
        val mAboutList = itemView.findViewById<TextView>(R.id.mAboutList)
        val mYear = itemView.findViewById<TextView>(R.id.mYear)
    }
}
