package com.pelmeria.freeoldmovie.base

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * RecyclerView adapter that keeps the context for its subclasses.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(protected val context: Context) : RecyclerView.Adapter<VH>()
