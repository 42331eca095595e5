/*
 * Drives a fixed browse menu in a RecyclerView. The Row enum lists every entry in display order,
 * with its label and whether it renders as a plain text row or a section heading. rows starts as
 * every entry except VideoStore, which addVideoStoreRow splices in later. Each row's view type
 * picks the binding to inflate. Binding fills the label and, for text rows, forwards clicks by
 * position to listener.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener

class BrowseRecyclerViewAdapter : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TEXT_ROW = 0
        private const val HEADING_ROW = 1
    }

    /**
     * Declaration order is display order, since rows is built from entries. viewType defaults to a
     * text row, and only BrowseByHeader and ZalsanexHeader pass HEADING_ROW.
     */
    enum class Row(var label: String, internal val viewType: Int = TEXT_ROW) {
        BrowseByHeader("Browse by", HEADING_ROW),
        ReleaseDate("Release date"),
        Genre("Genre, country or language"),
        Service("Service"),
        VideoStore("Zalsanex Video Store"),
        MostPopular("Most popular"),
        HighestRated("Highest rated"),
        MostAnticipated("Most anticipated"),
        Top500List("Top 500 narrative features"),
        FeaturedLists("Featured lists"),
        OfficialLists("Official lists"),
        ZalsanexHeader("Zalsanex.com", HEADING_ROW),
        FrequentQuestions("Help Center"),
        NewHere("New here?".ensureBidiCorrectness()),
        AboutSubscriptions("About subscriptions"),
        JournalEditorial("Journal / Editorial"),
        ShowdownChallenges("Showdown challenges"),
        YearInReview("Year in Review"),
        GiftGuide("Gift Guide"),
        Merch("Merch"),
        Contact("Contact"),
        SocialAccountsFollowUs("Social accounts / Follow us"),
        PrivacyChoices("Your privacy choices"),
        TermsOfUseCommunityPolicy("Terms of use / Community policy")
    }

    // The video store row is only shown once added via addVideoStoreRow()
    val rows = Row.entries.filter { it != Row.VideoStore }.toMutableList()

    /**
     * While this is null, clicks on text rows are dropped.
     */
    var listener: RowSelectionListener? = null

    fun addVideoStoreRow() {
        // Places the video store right after Service. Service sits at index 3, after the heading,
        // release date and genre, so the row lands at index 4; if Service is missing, the row is
        // appended at the end.
        val index = rows.indexOf(Row.Service)
        val insertionIndex = if (index == -1) rows.size else index + 1
        rows.add(insertionIndex, Row.VideoStore)
        // A full refresh rebinds every holder, so click listeners pick up the shifted positions of
        // later rows.
        notifyDataSetChanged()
    }

    override fun clear() { }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TEXT_ROW -> {
                val binding: ItemTextRowBinding = ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                RowViewHolder(binding)
            }
            HEADING_ROW -> {
                val binding: ItemTextHeaderBinding = ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }
            else -> {
                // Only the two view type constants are produced by getItemViewType, so any other
                // value means the two methods disagree.
                throw IllegalArgumentException("No such case $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val row = rows[position]
        when (row.viewType) {
            TEXT_ROW -> {
                val holder = holder as RowViewHolder
                holder.binding.leftLabel.text = row.label
                // The listener gets the position captured at bind time, which it can map back to a
                // Row through rows.
                holder.binding.root.setOnClickListener { view ->
                    listener?.onItemClick(view, position)
                }
            }
            HEADING_ROW -> {
                val holder = (holder as HeaderViewHolder)
                // The first heading hides its divider. Alpha is set in both branches because
                // recycled holders keep the value from their last bind.
                if (position == 0) {
                    holder.binding.divider.alpha = 0f
                } else {
                    holder.binding.divider.alpha = 1f
                }

                holder.binding.leftLabel.text = row.label
            }
        }

    }

    /**
     * The menu always has rows, so this reports content without checking rows.
     */
    override fun hasItems(): Boolean {
        return true
    }

    inner class RowViewHolder(val binding: ItemTextRowBinding):
        RecyclerView.ViewHolder(binding.root)

    inner class HeaderViewHolder(val binding: ItemTextHeaderBinding): RecyclerView.ViewHolder(binding.root)

}
