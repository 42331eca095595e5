/*
 * A holder with no fields of its own, for rows that only display their view.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
