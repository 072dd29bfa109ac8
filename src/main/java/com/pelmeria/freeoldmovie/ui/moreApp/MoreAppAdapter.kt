/*
 * Binds a nullable list of app entries into RecyclerView rows showing a name, a description and an
 * icon loaded by Picasso. A tap on a row is passed to the caller's clickListener as that row's
 * position. Each holder looks up its three views once, when the row is inflated, so binding only
 * sets their content.
 */
package com.pelmeria.freeoldmovie.ui.moreApp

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
import com.pelmeria.freeoldmovie.service.response.MoreAppResponse

class MoreAppAdapter(context: Context, var mData: List<MoreAppResponse.App>?, val clickListener: (Int) -> Unit) : BaseAdapter<MoreAppAdapter.MoreAppHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppHolder {
        return MoreAppHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_more_app, parent, false))
    }

    override fun onBindViewHolder(holder: MoreAppHolder, position: Int) {
        bindMoreAppHolder(holder, position)
    }

    /**
     * A null entry leaves both texts empty. Picasso shows the launcher icon while the image loads
     * and again if loading fails.
     */
    private fun bindMoreAppHolder(viewHolder: MoreAppHolder, position: Int) {

        val data = mData?.get(position)
        viewHolder.mAppTitle.text = data?.name
        viewHolder.mAppDescription.text = data?.description

        Picasso.get().load(data?.image)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(viewHolder.mIcon)

        // The position captured at bind time goes to the fragment, which uses it to index the same
        // list it gave this adapter.
        viewHolder.itemView.setOnClickListener{ clickListener(position) }
    }

    /**
     * The row count follows the caller's list, which the fragment refills in place before calling
     * notifyDataSetChanged.
     */
    override fun getItemCount(): Int = mData!!.size

    class MoreAppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mIcon = itemView.findViewById<ImageView>(R.id.mIcon)
        val mAppTitle = itemView.findViewById<TextView>(R.id.mAppTitle)
        val mAppDescription = itemView.findViewById<TextView>(R.id.mAppDescription)
    }
}
