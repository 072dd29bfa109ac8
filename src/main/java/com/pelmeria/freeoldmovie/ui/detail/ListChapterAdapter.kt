/*
 * Shows a RecyclerView list of playable chapters in which each entry is either a MoviePlay or a
 * NewsPlay. Each row shows the item's number and title, plus its time for MoviePlay only. A row
 * uses the accent colour when the item's isSelect flag is set and white when it is not. Tapping a
 * row passes its position to clickListener, and the owner calls setSelect to move the highlight,
 * which rewrites every flag and rebinds the list.
 */
package com.pelmeria.freeoldmovie.ui.detail

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelmeria.freeoldmovie.R
import com.pelmeria.freeoldmovie.base.BaseAdapter
import com.pelmeria.freeoldmovie.model.MoviePlay
import com.pelmeria.freeoldmovie.model.NewsPlay

/**
 * Entries in mData are expected to be MoviePlay or NewsPlay only, because setSelect treats every
 * entry that is not a MoviePlay as a NewsPlay.
 */
class ListChapterAdapter(context: Context
                            , var mData: ArrayList<Any>?
                            , val clickListener: (Int) -> Unit) : BaseAdapter<ListChapterAdapter.ChapterHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chapter, parent, false)
        return ChapterHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created.
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        bindChapterHolder(holder, position)
    }

    private fun bindChapterHolder(viewHolder: ChapterHolder, position: Int) {
        val chapterData = mData?.get(position)
        chapterData?.let {
            when (it) {
                is MoviePlay -> {
                    viewHolder.mNum.text = it.num.toString()
                    viewHolder.mTitleChapter.text = it.title
                    viewHolder.mTimeChapter.text = it.time
                    // Both branches set all three colours, so a recycled holder never keeps the
                    // highlight of the row it showed before.
                    if (it.isSelect) {
                        viewHolder.mNum.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                        viewHolder.mTitleChapter.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                        viewHolder.mTimeChapter.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                    } else {
                        viewHolder.mNum.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                        viewHolder.mTitleChapter.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                        viewHolder.mTimeChapter.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    }
                }
                is NewsPlay -> {
                    viewHolder.mNum.text = it.num.toString()
                    viewHolder.mTitleChapter.text = it.title
                    // Cleared rather than skipped, so a recycled view does not show an old
                    // MoviePlay time under a NewsPlay title.
                    viewHolder.mTimeChapter.text = ""
                    if (it.isSelect) {
                        viewHolder.mNum.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                        viewHolder.mTitleChapter.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                        viewHolder.mTimeChapter.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                    } else {
                        viewHolder.mNum.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                        viewHolder.mTitleChapter.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                        viewHolder.mTimeChapter.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    }
                }
            }
            // The lambda captures the position at bind time, and the full refresh in setSelect
            // rebinds every row.
            viewHolder.itemView.setOnClickListener {
                clickListener.invoke(position)
            }
        }
    }

    // Marks only the item at the given position as selected and refreshes the list
    fun setSelect(position: Int) {
        mData?.let {
            // Sets the flag only on the matching index and clears it everywhere else. For three
            // items and position 1, the flags become false, true, false, and a position outside
            // the list clears them all.
            for (i in 0..(mData?.size ?: 0) - 1) {
                if(mData?.get(i) is MoviePlay){
                    (mData?.get(i) as MoviePlay).isSelect = i == position
                }else{
                    (mData?.get(i) as NewsPlay).isSelect = i == position
                }
            }
            // A full refresh is used because both the old and the new selected rows need
            // rebinding.
            this.notifyDataSetChanged()
        }
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    class ChapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mNum = itemView.findViewById<TextView>(R.id.mNum)
        val mTitleChapter = itemView.findViewById<TextView>(R.id.mTitleChapter)
        val mTimeChapter = itemView.findViewById<TextView>(R.id.mTimeChapter)
    }
}
