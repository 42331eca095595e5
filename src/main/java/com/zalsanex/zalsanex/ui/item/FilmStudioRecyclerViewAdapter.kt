/*
 * Lists studio contributors as text rows, putting each studio's name in the left label. A tap on a
 * row reports that studio's id with the Studio contribution type to the listener. The adapter
 * reads the list it is given and never changes it.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener

class FilmStudioRecyclerViewAdapter(
    private val studios: List<ContributorSummary>,
    private val mListener: ContributorSelectionListener?
) : RecyclerView.Adapter<FilmStudioRecyclerViewAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = studios[position]
        holder.leftLabel.text = item.name

        // With a null listener the row still takes the tap, but nothing happens.
        holder.mView.setOnClickListener { mListener?.contributorSelected(item.id, ContributionType.Studio) }
    }

    override fun getItemCount(): Int {
        return studios.size
    }

    /**
     * Both labels are looked up once per holder, but binding only writes the left one.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var leftLabel: TextView
        var rightLabel: TextView

        init {
            leftLabel = mView.findViewById(R.id.leftLabel)
            rightLabel = mView.findViewById(R.id.rightLabel)
        }
    }
}
