/*
 * Displays a fixed list of alternative film names, one per row, using a shared layout with two
 * labels and a chevron. Each name passes through StringTransformations.enforceLeftToRight before
 * it goes into the left label. The chevron is hidden on every bind.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.StringTransformations

class FilmAlternativeNamesRecyclerViewAdapter(private val names: List<String>) :
    RecyclerView.Adapter<FilmAlternativeNamesRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = names[position]
        holder.leftLabel.text = StringTransformations.enforceLeftToRight(name)
        // The chevron is hidden because this adapter sets no click handler on its rows.
        holder.rightChevron.visibility = View.GONE
    }

    /**
     * The count comes from the constructor list, and the adapter has no method to replace that
     * list.
     */
    override fun getItemCount(): Int = names.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var leftLabel: TextView = mView.findViewById<TextView>(R.id.leftLabel)
        var rightLabel: TextView = mView.findViewById<TextView>(R.id.rightLabel)
        var rightChevron: View = mView.findViewById<View>(R.id.right_chevron)
    }
}
