/*
 * Supplies one section of a sectioned RecyclerView adapter with film list entries, drawing each as
 * either a compact poster cell or a fuller entry row. addItems appends each page of entries
 * locally and also passes their films and the next cursor to the shared FilmsDataset; setDataset
 * empties the entries and swaps in another dataset. getViewType and createViewHolder both read
 * displayAsPosters, while binding checks the holder's actual class. Binding also reads the screen
 * width, the list owner's ratings and a global fade preference. updateFilmRelationshipData changes
 * one entry's relationship from an Intent and returns its position so a single row can be
 * refreshed.
 */
package com.zalsanex.zalsanex.ui.fragments.lists.sections

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.zalsanex.api.om.AFilmRelationship
import com.zalsanex.api.om.AList
import com.zalsanex.api.om.AListEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LinkMovementMethodOverride
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.ui.activities.film.FilmsDataset
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.item.SectionedRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView

import org.apache.commons.lang3.StringUtils

/**
 * Both constructor arguments may be null: with no listener, taps do nothing and long presses go
 * unhandled, and with no dataset only the local entries are kept.
 */
class ListItemsSection(private val filmSelectionListener: FilmSelectionListener?, private var dataset: FilmsDataset?) : SectionedRecyclerViewAdapter.Section() {

    /**
     * Indexed by adapter position in onBindViewHolder; setDataset replaces it with a new empty
     * list rather than clearing it.
     */
    private var listEntries = ArrayList<AListEntry>()

    companion object {
        const val POSTER_VIEW_TYPE = 13
        const val ENTRY_VIEW_TYPE = 14
    }

    /**
     * Changing this does not rebuild existing holders; new ones use the current value, and binding
     * follows each holder's own class.
     */
    var displayAsPosters: Boolean = true
    override fun getItemCount(): Int =
        listEntries.size
    /**
     * The whole section reports one view type, so every row uses the same layout at any given
     * time.
     */
    override fun getViewType(): Int =
        if (displayAsPosters)
            POSTER_VIEW_TYPE
        else ENTRY_VIEW_TYPE

    /**
     * Only the owner's id is read, to choose which member's rating entry rows show; with no list
     * or owner the rating view is hidden.
     */
    var list: AList? = null

    /**
     * Views are looked up with findViewById when the holder is built, and ButterKnife.bind also
     * runs on it; itemContent is nullable, and when it is missing the watched fade is skipped.
     */
    internal class PosterViewHolder(view: View) : SectionedRecyclerViewAdapter.SectionItemViewHolder(view) {

        internal var itemContent: View? = view.findViewById(R.id.item_content)

        internal var posterView: PosterView = view.findViewById(R.id.imageView)

        internal var rankingView: TextView = view.findViewById(R.id.rankingView)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    internal class EntryViewHolder(view: View) : SectionedRecyclerViewAdapter.SectionItemViewHolder(view) {

        internal var itemContent: View? = view.findViewById(R.id.item_content)

        internal var posterView: PosterView = view.findViewById(R.id.imageView)

        internal var titleView: TextView = view.findViewById(R.id.titleView)

        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)

        internal var descriptionView: TextView = view.findViewById(R.id.descriptionView)

        internal var rankingView: TextView = view.findViewById(R.id.rankingView)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Films go to the dataset in the same order the entries are appended, keeping both lists
     * aligned; the cursor is overwritten even when it is null.
     */
    fun addItems(entries: List<AListEntry>, nextCursor: String?) {
        dataset?.addFilms(entries.map { it.film })
        dataset?.nextCursor = nextCursor
        listEntries.addAll(entries)
    }

    /**
     * Earlier entries are dropped but not removed from the dataset, and no adapter refresh happens
     * here.
     */
    fun setDataset(dataset: FilmsDataset?) {
        listEntries = ArrayList()
        this.dataset = dataset
    }

    override fun createViewHolder(parent: ViewGroup): SectionedRecyclerViewAdapter.SectionItemViewHolder {
        if (displayAsPosters) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_poster, parent, false)
            return PosterViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_entry, parent, false)
        return EntryViewHolder(view)

    }

    override fun onBindViewHolder(viewHolder: SectionedRecyclerViewAdapter.SectionItemViewHolder, position: Int) {
        val item = listEntries[position]
        // The display width is read again on every bind.
        val displayMetrics = DisplayMetrics()
        val windowManager = viewHolder.itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Posters take a quarter of the screen width
        val posterWidth = displayMetrics.widthPixels / 4

        // A tap anywhere on the row selects the film, and the poster view gets its own listener
        // that does the same.
        viewHolder.itemView.setOnClickListener { v -> filmSelectionListener?.filmSelected(item.film) }

        // Used only to decide the watched fade.
        val myRelationship = FilmHelper.getMyRelationship(listEntries[position].film)

        if (viewHolder is PosterViewHolder) {
            // A null rank hides the ranking view, and rank 3 shows as "3"; both branches set
            // visibility because holders are reused.
            val ranking = item.rank
            if (ranking != null) {
                viewHolder.rankingView.text = ranking.toString()
                viewHolder.rankingView.visibility = View.VISIBLE
            } else {
                viewHolder.rankingView.visibility = View.GONE
            }
            // Returns true, which consumes the long press, only when a listener exists; otherwise
            // false lets default handling run.
            viewHolder.posterView.setOnLongClickListener { v ->
                if (filmSelectionListener != null) {
                    filmSelectionListener.filmLongClicked(item.film)
                    true
                } else {
                    false
                }
            }
            viewHolder.posterView.setOnClickListener { v -> filmSelectionListener?.filmSelected(item.film) }

            // If the film has been watched, perhaps dim the cell
            val textViewPosterItem = viewHolder.itemContent
            if (textViewPosterItem != null) {
                // The cell dims to 20% only when the preference is on and the relationship is
                // marked watched; the else branch resets alpha to full, since a reused holder
                // would otherwise stay dim.
                if (Data.getBoolean("GLOBAL_FADE_WATCHED") && myRelationship != null && myRelationship.isWatched()) {
                    textViewPosterItem.alpha = 0.20f
                } else {
                    textViewPosterItem.alpha = 1.0f
                }
            }
            // With a 1080 px wide display, posterWidth is 1080 / 4 = 270 px.
            viewHolder.posterView.setImage(item.film.poster, posterWidth)
            viewHolder.posterView.setText(item.film.getName())

        } else if (viewHolder is EntryViewHolder) {

            viewHolder.posterView.setImage(item.film.poster, posterWidth)
            viewHolder.posterView.setText(item.film.getName())

            viewHolder.posterView.setOnLongClickListener { v ->
                if (filmSelectionListener != null) {
                    filmSelectionListener.filmLongClicked(item.film)
                    true
                } else {
                    false
                }
            }
            viewHolder.posterView.setOnClickListener { v -> filmSelectionListener?.filmSelected(item.film) }

            val ranking = item.rank
            if (ranking != null) {
                viewHolder.rankingView.text = ranking.toString()
                viewHolder.rankingView.visibility = View.VISIBLE
            } else {
                viewHolder.rankingView.visibility = View.GONE
            }

            // If the film has been watched, perhaps dim the cell
            val textViewPosterItem = viewHolder.itemContent
            if (textViewPosterItem != null) {
                if (Data.getBoolean("GLOBAL_FADE_WATCHED") && myRelationship != null && myRelationship.isWatched()) {
                    textViewPosterItem.alpha = 0.20f
                } else {
                    textViewPosterItem.alpha = 1.0f
                }
            }

            // A blank title leaves titleView untouched, so a reused row keeps its previous text.
            val title = item.film.getName()
            if (StringUtils.isNotBlank(title)) {
                val titleSpannable = SpannableStringBuilder()
                Fonts.appendSpan(titleSpannable, title, Fonts.Style.SEMIBOLD)

                if (item.film.releaseYear != null) {
                    val ratio = 0.77f
                    // Both spans have zero length at the current end with inclusive flags, so the
                    // year appended after them is drawn at 77% size in the secondary colour, as in
                    // a title followed by a smaller grey " 1999".
                    titleSpannable.setSpan(RelativeSizeSpan(ratio), titleSpannable.length, titleSpannable.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(viewHolder.itemView.context, R.color.textColorSecondary))
                    titleSpannable.setSpan(colorSpan, titleSpannable.length, titleSpannable.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    titleSpannable.append(" ")
                    titleSpannable.append(item.film.releaseYear.toString())
                }

                viewHolder.titleView.text = titleSpannable
            }

            // The loop does not stop at the first match, so when several relationships belong to
            // the owner, the last one wins.
            var filmRelationship: AFilmRelationship? = null
            val userId = list?.owner?.id
            if (userId != null) {
                for (relationship in item.film.relationships) {
                    if (relationship.member.id == list?.owner?.id) {
                        filmRelationship = relationship.relationship
                    }
                }
            }

            if (filmRelationship != null) {
                viewHolder.ratingView.visibility = View.VISIBLE
                viewHolder.ratingView.setRated(RatedFilmRelationship(filmRelationship))
            } else {
                viewHolder.ratingView.visibility = View.GONE
            }

            val notesHtml = item.notesHtml
            // Without notes the description is hidden; with notes the HTML becomes styled text and
            // the touch override handles taps on links.
            if (notesHtml != null) {
                val spandex = TextViewHelper.createSpannableStringFromHTML(notesHtml)
                viewHolder.descriptionView.text = TextViewHelper.processString(spandex)
                viewHolder.descriptionView.visibility = View.VISIBLE
                viewHolder.descriptionView.setOnTouchListener(LinkMovementMethodOverride())
            } else {
                viewHolder.descriptionView.visibility = View.GONE
            }
        }

    }

    /**
     * Fails if the Intent has no extras, and the cast fails if the relationship extra is missing
     * or of another type. Only the first entry with the matching film id is changed, and its
     * position is returned; -1 means the film is not in this section.
     */
    fun updateFilmRelationshipData(intent: Intent): Int {
        val bundle = intent.extras!!
        val filmId = bundle.getString("ARG_FILM_ID")
        val relationship = bundle.getSerializable("ARG_FILM_RELATIONSHIP") as AFilmRelationship
        for (entry in listEntries) {
            val film = entry.film
            if (film.id == filmId) {
                FilmHelper.updateMyRelationship(entry.film, relationship)
                return listEntries.indexOf(entry)
            }
        }
        return -1
    }
}
