/*
 * Lists related archive entries as rows of a title and a thumbnail from the item_more layout. Each
 * image is loaded with Picasso, and relative image paths are turned into full URLs on the archive
 * host. Tapping a row reports its position to clickListener.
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
import com.pelmeria.freeoldmovie.model.RelatedArchive

class MoreArchiveAdapter(context: Context
                             , var mData: ArrayList<RelatedArchive>?
                             , val clickListener: (Int) -> Unit) : BaseAdapter<MoreArchiveAdapter.MoreArchiveHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreArchiveHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_more, parent, false)
        return MoreArchiveHolder(view)
    }

    override fun getItemCount(): Int {
        // mData must be set before the RecyclerView asks for the size, because a null list throws
        // here.
        return mData!!.size
    }

    override fun onBindViewHolder(holder: MoreArchiveHolder, position: Int) {
        bindMoreArchiveHolder(holder, position)
    }

    private fun bindMoreArchiveHolder(viewHolder: MoreArchiveHolder, position: Int) {
        val item = mData?.get(position)
        viewHolder.mTitleMore.text = item?.title
        // Relative image paths are prefixed with the site host
        val imageUrl = if (!item!!.image!!.contains("https://archive.org")) {
            "https://archive.org" + item.image
        } else {
            // The check uses contains, not a prefix test, so any image string holding the host
            // anywhere is kept as is; image must not be null.
            item.image
        }
        Picasso.get()
                .load(imageUrl)
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.mImageMore)
        viewHolder.itemView.setOnClickListener {
            clickListener.invoke(position)
        }
    }

    class MoreArchiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTitleMore = itemView.findViewById<TextView>(R.id.mTitleMore)
        val mImageMore = itemView.findViewById<ImageView>(R.id.mImageMore)
    }
}
