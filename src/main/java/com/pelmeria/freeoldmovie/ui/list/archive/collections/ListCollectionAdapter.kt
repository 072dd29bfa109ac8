/*
 * Binds archive collection entries into grid rows showing a title, an item count and a round
 * image, and reports a row tap to the caller as that row's index. Rows read directly from mData,
 * the same list the base adapter receives, so whoever owns the list changes it and then notifies
 * the adapter. Each holder finds its three views once, when the row is inflated.
 */
package com.pelmeria.freeoldmovie.ui.list.archive.collections

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseLoadMoreAdapter
import com.pelmeria.freeoldmovie.model.ListCollectionArchive
import com.pelmeria.freeoldmovie.wiget.CircleImageView

class ListCollectionAdapter(
    context: Context,
    var mData: ArrayList<ListCollectionArchive>?,
    val recyclerView: RecyclerView,
    val clickListener: (index: Int) -> Unit
) : BaseLoadMoreAdapter<ListCollectionArchive>(context, mData, recyclerView) {

    override fun onCreateHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ListArchiveHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_list_collection, parent, false)
        )
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder as ListArchiveHolder
        with(mData?.get(position)) {
            // A two-entry title shows its second entry and a one-entry title its first. Any other
            // size shows no title, so a recycled row keeps none of the previous one.
            if (this?.title != null && this.title?.size == 2) {
                holder.mTitleCollect.text = title?.get(1)
            } else if (this?.title?.size == 1) {
                holder.mTitleCollect.text = title?.get(0)
            } else {
                holder.mTitleCollect.text = ""
            }
            // A count such as "12 ITEMS" shows as "12 movies"; a missing entry or count leaves the
            // field empty.
            holder.mNumMoviesCollect.text = this?.numMovie?.replace("ITEMS", "movies")
            // Relative image paths are resolved against the archive host
            var image = this?.image
            if (image != null && !image!!.contains("https://archive.org")) {
                image = "https://archive.org$image"
            }
            // The launcher icon shows while the image loads and also when the load fails.
            Picasso.get().load(image)
                .placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                .into(holder.mImageCollect)
        }
        // Each bind replaces the listener left by the row's previous position, and the index it
        // reports is the position at bind time.
        holder.itemView.setOnClickListener {
            clickListener.invoke(position)
        }
    }

    /**
     * All rows share one view type.
     */
    override fun getItemType(position: Int): Int {
        return 1
    }

    class ListArchiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleCollect = itemView.findViewById<TextView>(R.id.mTitleCollect)
        val mImageCollect = itemView.findViewById<CircleImageView>(R.id.mImgCollect)
        val mNumMoviesCollect = itemView.findViewById<TextView>(R.id.mNumMoviesCollect)
    }

}
