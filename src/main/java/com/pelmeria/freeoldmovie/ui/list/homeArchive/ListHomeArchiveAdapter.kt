/*
 * Binds each ListMovieArchive to an item_list_movie row holding its title, its about text and an
 * image loaded through Picasso, and reports row taps by position to clickListener.
 * BaseLoadMoreAdapter calls onCreateHolder and onBindHolder; getItemType returns 1 for every
 * position.
 */
package com.pelmeria.freeoldmovie.ui.list.homeArchive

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

class ListHomeArchiveAdapter(
    context: Context,
    var mData: ArrayList<ListMovieArchive>?,
    recyclerView: RecyclerView,
    val clickListener: (position: Int) -> Unit
) :
    BaseLoadMoreAdapter<ListMovieArchive>(context, mData, recyclerView) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_list_movie, parent, false)
        return ListHomeArchiveHolder(view)
    }

    override fun getItemType(position: Int): Int {
        return 1
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val viewHolder = holder as ListHomeArchiveHolder
        // When mData is null, item is null and both text views are set to null.
        val item: ListMovieArchive? = mData?.get(position)

        viewHolder.mTitleArchiveHome.text = item?.title
        viewHolder.mAboutArchiveHome.text = item?.about

        // Relative image paths get the archive host prepended
        var imageLink = item?.image
        // A link without the host is treated as a path on it, so "/a.jpg" becomes the host
        // followed by "/a.jpg"; a null link stays null.
        if (imageLink?.contains("https://archive.org") == false) {
            imageLink = "https://archive.org$imageLink"
        }
        // The launcher icon is shown while the image loads and again if loading fails.
        Picasso.get()
            .load(imageLink)
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
            .into(viewHolder.mImageArchiveHome)

        viewHolder.itemView.setOnClickListener {
            // The position is captured at bind time and passed unchanged to the fragment's
            // handler.
            clickListener.invoke(position)
        }
    }

    /**
     * Child views are looked up once per inflated row and reused on each bind.
     */
    class ListHomeArchiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleArchiveHome: TextView = itemView.findViewById(R.id.mTitleList)
        val mImageArchiveHome: ImageView = itemView.findViewById(R.id.mImageList)
        val mAboutArchiveHome: TextView = itemView.findViewById(R.id.mAboutList)
    }
}
