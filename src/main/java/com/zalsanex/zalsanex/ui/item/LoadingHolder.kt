package com.zalsanex.zalsanex.ui.item

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Simple ViewHolder class for loading cells.
 */
internal class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
