/*
 * Shows a list of filter rows for one request builder and labels each row with the value that
 * request currently holds. The row list is built once in init by FilterRowHelper, and
 * getItemViewType, onCreateViewHolder and onBindViewHolder then map each FilterRow's viewType to a
 * layout and fill it. Text rows read their right-hand value by casting request to the matching
 * filter interface. Clicks on text, sort and reset rows go to listener with the row position, and
 * the fade-watched switch forwards changes to switchListener. When a Service row is present, init
 * fetches services and availability types on an IO coroutine, and the Service row's label reads
 * them at bind time.
 */
package com.zalsanex.zalsanex.ui.item

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.getLabel
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ItemOrangeTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemSpacerRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextSortRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextSwitcherRowBinding
import com.zalsanex.zalsanex.helpers.FilterRowHelper
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TaggedByHelper
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.RequestCountry
import com.zalsanex.zalsanex.model.filter.RequestFilmMemberRelationship
import com.zalsanex.zalsanex.model.filter.RequestFilmPeriod
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.RequestLanguage
import com.zalsanex.zalsanex.model.filter.RequestListWherePublished
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomBackdrop
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereCustomPoster
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereFilmTV
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereInWatchlist
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereOwnership
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereReleased
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereWatched
import com.zalsanex.zalsanex.model.filter.RequestService
import com.zalsanex.zalsanex.model.filter.RequestSort
import com.zalsanex.zalsanex.model.filter.RequestTaggedBy
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.interaction.SwitchOnCheckedChangeListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * disabledFilters and fadeWatchEnabled are used only in init to choose the rows. request is a var,
 * so a new request is picked up on the next bind, but the row list is not rebuilt from it.
 */
class FilterRecyclerViewAdapter(var request: RequestBuilder<*>, disabledFilters: List<FilterRow>?, fadeWatchEnabled: Boolean) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Each row carries its default left label and a view type taken from the companion constants,
     * with TEXT_ROW as the default. Sort and SortByPopularity share the same label and view type
     * and are bound identically. MemberHeading uses SPACER_ROW with an empty label.
     */
    enum class FilterRow(var label: String?, val viewType: Int = TEXT_ROW) {
        FilmHeading("Content", HEADING_ROW),
        MemberHeading("", SPACER_ROW),
        YouHeading("Account", HEADING_ROW),
        AppearanceHeading("Appearance", HEADING_ROW),
        PosterMode("Custom posters"),
        FadeWatched("Fade watched films", FADE_WATCHED_ROW),
        Sort("Sort by", TEXT_SORT_ROW),
        SortByPopularity("Sort by", TEXT_SORT_ROW),
        FilmPeriod("Decade"),
        Genre("Genre"),
        Country("Country"),
        Language("Language"),
        Released("Released"),
        Customised("Posters"),
        CustomisedBackdrop("Backdrops"),
        FeatureLength("Length"),
        FilmTV("Film/TV"),
        Watched("Watched"),
        Watchlist("Watchlist"),
        Ownership("Ownership"),
        Service("Service"),
        FilmRelationshipStatus("Status"),
        Published("List visibility"),
        Rated("Rated"),
        TaggedBy("Tagged by"),
        ResetFilters("Reset filters", RESET_FILTERS_ROW)
    }

    /**
     * Positions in this list are the adapter positions: getItemCount, getItemViewType and
     * onBindViewHolder all index into it. It is assigned in init.
     */
    var filterRows = listOf<FilterRow>()

    /**
     * Uncaught exceptions from coroutines launched in scope, such as a failure inside the fetch
     * calls in init, are passed to this handler.
     */
    private val handler = FilterRecyclerViewAdapterExceptionHandler()
    /**
     * Work launched here runs on the IO dispatcher, so the writes to services and
     * availabilityTypes happen off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + handler)

    /**
     * Stays empty unless the Service row is shown and the service list call returns a 200 with
     * non-null items.
     */
    var services: List<Service> = ArrayList()
        private set

    /**
     * Holds the full set of availability types. getHasAll compares only its size, so until the
     * fetch succeeds it has size 0.
     */
    var availabilityTypes: List<AvailabilityType> = ArrayList()
        private set

    // True when every known availability type is selected
    private fun getHasAll(types: List<AvailabilityType>?): Boolean {
        // Only the sizes are compared, not the contents. For example, with 3 known types and a
        // selection of 3, this returns true. A null selection returns false, and so does any
        // non-empty selection made before availabilityTypes has been filled.
        return types?.let { it.size == availabilityTypes.size } ?: false
    }

    // Joins the labels as "a, b or c"
    private fun label(list: List<AvailabilityType>?): String {
        return when {
            list.isNullOrEmpty() -> ""
            list.size == 1 -> list.first().label
            list.size == 2 -> list.first().label + " " + "or" + " " + list.last().label
            else -> list.first().label + ", " + label(list.drop(1))
        }
    }

    /**
     * Returns false only for the "my-services-all" id. A null service has a null id, so it counts
     * as specific.
     */
    private fun isSpecificService(service: Service?): Boolean {
        return service?.id != "my-services-all"
    }

    /**
     * Receives the clicked view and the position captured when the row was bound. Only text, sort
     * and reset rows call it.
     */
    var listener: RowSelectionListener? = null

    var switchListener: SwitchOnCheckedChangeListener? = null

    /**
     * The returned value is one of the companion constants, and onCreateViewHolder switches on it
     * to pick the layout.
     */
    override fun getItemViewType(position: Int): Int {
        return filterRows[position].viewType
    }

    /**
     * Dispatches first on view type and then, for text and sort rows, on the specific FilterRow.
     * Each cast to a holder class relies on onCreateViewHolder having built that holder for the
     * same view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterRow = filterRows[position]

        when(filterRow.viewType) {
            TEXT_ROW -> {
                val viewHolder = holder as RowViewHolder
                // Starts from the enum's label. PosterMode, FilmPeriod and Genre may replace it
                // below.
                viewHolder.binding.leftLabel.text = filterRow.label
                // Holders are recycled, so the listener is set again on every bind to capture the
                // current position.
                viewHolder.binding.root.setOnClickListener { v ->
                    listener?.onItemClick(v, position)
                }

                // Each branch sets the right label only when request implements the matching
                // filter type and holds a value. Otherwise the label is left as it is.
                when (filterRow) {
                    FilterRow.PosterMode -> {
                        viewHolder.binding.leftLabel.text = "Custom posters"
                        // With no current member account the right label is not set. When an
                        // account exists, posterMode and posterModeOptions must both be non-null,
                        // or the !! calls throw.
                        CurrentMemberManager.currentMemberAccount?.let { memberAccount ->
                            viewHolder.binding.rightLabel.text = memberAccount.posterMode!!.getLabel(memberAccount.posterModeOptions!!)
                        }
                    }

                    FilterRow.FilmPeriod -> {
                        val decade = request as? RequestFilmPeriod

                        // The cases are checked in order. With both decade and year set to all,
                        // the row reads "Year" with the any-value string. A decade other than all
                        // wins over the year, so a decade whose value is 1990 shows "Decade" and
                        // "1990s". Otherwise the year's title is shown.
                        decade?.let {
                            when {
                                decade.filmDecade == ReleaseDate.all && decade.filmYear == ReleaseDate.all -> {
                                    viewHolder.binding.leftLabel.text = "Year"
                                    viewHolder.binding.rightLabel.setText(R.string.filter_value_any)
                                }

                                decade.filmDecade != ReleaseDate.all -> {
                                    viewHolder.binding.leftLabel.text = "Decade"
                                    viewHolder.binding.rightLabel.text = decade.filmDecade.value!!.toString() + "s"
                                }

                                else -> {
                                    viewHolder.binding.leftLabel.text = "Year"
                                    viewHolder.binding.rightLabel.text = decade.filmYear.title
                                }
                            }
                        }
                    }

                    FilterRow.Genre -> {
                        val genre = request as? RequestGenre

                        genre?.let {
                            // A null include or exclude list counts as 0. For example, 2 included
                            // and 1 excluded genres give a total of 3, which falls into the
                            // "multiple" case.
                            val includeGenres = genre.includeGenre
                            val excludeGenres = genre.excludeGenre
                            val includeCount : Int = if (includeGenres == null) 0 else includeGenres.size
                            val excludeCount : Int = if (excludeGenres == null) 0 else excludeGenres.size
                            val totalCount = includeCount + excludeCount

                            when {
                                totalCount == 0 -> {
                                    viewHolder.binding.rightLabel.setText(R.string.filter_value_any)
                                    viewHolder.binding.leftLabel.setText(FilterRow.Genre.label)
                                }

                                totalCount == 1 -> {
                                    // With a total of 1, either the include list holds that one
                                    // genre or the exclude list does. An excluded genre is shown
                                    // with "Not " in front of its name.
                                    if (includeGenres?.size == 1) {
                                        viewHolder.binding.rightLabel.text = includeGenres.first()?.name
                                    } else {
                                        viewHolder.binding.rightLabel.text = "Not " + excludeGenres?.first()?.name
                                    }

                                    viewHolder.binding.leftLabel.setText(FilterRow.Genre.label)
                                }

                                else -> {
                                    // With two or more genres, both labels switch to generic
                                    // string resources instead of naming any genre.
                                    viewHolder.binding.rightLabel.setText(R.string.multiple)
                                    viewHolder.binding.leftLabel.setText(R.string.genres)
                                }
                            }
                        }
                    }

                    FilterRow.Country -> {
                        val country = request as? RequestCountry

                        // A request without a country shows the any-value string. Language below
                        // follows the same pattern.
                        country?.let {
                            country.country?.let {
                                viewHolder.binding.rightLabel.text = country.country?.name
                            } ?: run {
                                viewHolder.binding.rightLabel.setText(R.string.filter_value_any)
                            }
                        }
                    }
                    FilterRow.Language -> {
                        val language = request as? RequestLanguage

                        language?.let {
                            language.language?.let {
                                viewHolder.binding.rightLabel.text = language.language?.name
                            } ?: run {
                                viewHolder.binding.rightLabel.setText(R.string.filter_value_any)
                            }
                        }
                    }

                    FilterRow.Released -> {
                        // The mutable property is copied into a local val so the is-checks can
                        // smart-cast it. Each of the following rows, up to CustomisedBackdrop,
                        // does the same with a film request type and a log entry request type.
                        when (val request = request) {
                            is RequestFilmWhereReleased -> {
                                request.released?.let {
                                    viewHolder.binding.rightLabel.text = request.released!!.label
                                }
                            }
                            is RequestLogEntryWhereReleased -> {
                                request.released?.let {
                                    viewHolder.binding.rightLabel.text = request.released!!.label
                                }
                            }
                        }
                    }

                    FilterRow.FeatureLength -> {
                        when (val request = request) {
                            is RequestFilmWhereFeatureLength -> {
                                request.featureLength?.let {
                                    viewHolder.binding.rightLabel.text = request.featureLength!!.label
                                }
                            }
                            is RequestLogEntryWhereFeatureLength -> {
                                request.featureLength?.let {
                                    viewHolder.binding.rightLabel.text = request.featureLength!!.label
                                }
                            }
                        }
                    }

                    FilterRow.FilmTV -> {
                        when (val request = request) {
                            is RequestFilmWhereFilmTV -> {
                                request.filmTV?.let {
                                    viewHolder.binding.rightLabel.text = request.filmTV!!.label
                                }
                            }
                            is RequestLogEntryWhereFilmTV -> {
                                request.filmTV?.let {
                                    viewHolder.binding.rightLabel.text = request.filmTV!!.label
                                }
                            }
                        }
                    }

                    FilterRow.Watched -> {
                        when (val request = request) {
                            is RequestFilmWhereWatched -> {
                                request.watched?.let {
                                    viewHolder.binding.rightLabel.text = request.watched!!.label
                                }
                            }
                            is RequestLogEntryWhereWatched -> {
                                request.watched?.let {
                                    viewHolder.binding.rightLabel.text = request.watched!!.label
                                }
                            }
                        }
                    }

                    FilterRow.Watchlist -> {
                        when (val request = request) {
                            is RequestFilmWhereInWatchlist -> {
                                request.inWatchlist?.let {
                                    viewHolder.binding.rightLabel.text = request.inWatchlist!!.label
                                }
                            }
                            is RequestLogEntryWhereInWatchlist -> {
                                request.inWatchlist?.let {
                                    viewHolder.binding.rightLabel.text = request.inWatchlist!!.label
                                }
                            }
                        }
                    }

                    FilterRow.Ownership -> {
                        when (val request = request) {
                            is RequestFilmWhereOwnership -> {
                                request.ownership?.let {
                                    viewHolder.binding.rightLabel.text = request.ownership!!.label
                                }
                            }
                            is RequestLogEntryWhereOwnership -> {
                                request.ownership?.let {
                                    viewHolder.binding.rightLabel.text = request.ownership!!.label
                                }
                            }
                        }
                    }

                    FilterRow.Customised -> {
                        when (val request = request) {
                            is RequestFilmWhereCustomPoster -> {
                                request.customised?.let {
                                    viewHolder.binding.rightLabel.text = request.customised!!.label
                                }
                            }
                            is RequestLogEntryWhereCustomPoster -> {
                                request.customised?.let {
                                    viewHolder.binding.rightLabel.text = request.customised!!.label
                                }
                            }
                        }
                    }

                    FilterRow.CustomisedBackdrop -> {
                        when (val request = request) {
                            is RequestFilmWhereCustomBackdrop -> {
                                request.customisedBackdrop?.let {
                                    viewHolder.binding.rightLabel.text = request.customisedBackdrop!!.label
                                }
                            }
                            is RequestLogEntryWhereCustomBackdrop -> {
                                request.customisedBackdrop?.let {
                                    viewHolder.binding.rightLabel.text = request.customisedBackdrop!!.label
                                }
                            }
                        }
                    }

                    // The cases are checked in order. An unavailable flag wins even when a service
                    // is selected. A missing request or selection shows the any-value string. A
                    // partial availability selection builds a combined label. Anything else,
                    // including selecting every known type, shows just the service name.
                    FilterRow.Service -> {
                        val service = request as? RequestService

                        val selectedService = service?.service

                        when {
                            service != null && service.unavailable == true -> {
                                viewHolder.binding.rightLabel.setText(R.string.filter_service_unavailable)
                            }

                            service == null || selectedService == null -> {
                                viewHolder.binding.rightLabel.setText(R.string.filter_value_any)
                            }

                            // For example, with 3 known types and a selection of [A, B] for a
                            // specific service, the label combines "A or B" with a suffix naming
                            // the service. For the all-services id the suffix is empty.
                            !service.availabilityType.isNullOrEmpty() && !getHasAll(service.availabilityType) -> {
                                val context = viewHolder.binding.rightLabel.context
                                val suffix =
                                    if (isSpecificService(selectedService!!)) context.getString(R.string.selected_service_name_suffix, selectedService.name) else ""

                                viewHolder.binding.rightLabel.text =
                                    context.getString(R.string.selected_service_name, label(service.availabilityType), suffix)
                            }

                            else -> {
                                viewHolder.binding.rightLabel.text = selectedService!!.name
                            }
                        }
                    }

                    FilterRow.FilmRelationshipStatus -> {
                        val filmMemberRelationship = request as? RequestFilmMemberRelationship

                        filmMemberRelationship?.let {
                            if (filmMemberRelationship.filmRelationship != null) {
                                // The !! relies on the null check just above. The text comes from
                                // FilterRowHelper.
                                viewHolder.binding.rightLabel.text = FilterRowHelper.labelForFilmMemberRelationship(filmMemberRelationship.filmRelationship!!)
                            }
                        }
                    }

                    FilterRow.Published -> {
                        val list = request as? RequestListWherePublished

                        list?.let {
                            list.published?.let {
                                // it is the non-null published value, and its title becomes the
                                // right label.
                                viewHolder.binding.rightLabel.text = it.title
                            }
                        }
                    }

                    FilterRow.Rated -> {
                        val rated = request as? RequestLogEntryWhereRated
                        rated?.let {
                            if (rated.rated != null) {
                                // The label is built only when rated is non-null.
                                // createLabelForRatingOption falls back to that value's label when
                                // no rating range is set.
                                viewHolder.binding.rightLabel.text = createLabelForRatingOption(rated)
                            }
                        }
                    }

                    FilterRow.TaggedBy -> {
                        val taggedBy = request as? RequestTaggedBy
                        taggedBy?.let {
                            // If TaggedByHelper resolves no option, the right label is not set.
                            val taggedByOption = TaggedByHelper.getTaggedBy(taggedBy)
                            taggedByOption?.let {
                                viewHolder.binding.rightLabel.text = TaggedByHelper.getLabel(taggedByOption, taggedBy.memberShortName)
                            }
                        }
                    }

                    else -> {}
                }
            }
            HEADING_ROW -> {
                val headerViewHolder = holder as HeaderViewHolder

                // The divider above the first heading is hidden. Other positions set alpha back to
                // 1 because a recycled holder may last have been bound at position 0.
                if (position == 0) {
                    headerViewHolder.binding.topOffsetDividerBinding.dividerWithTopOffset.alpha = 0F
                } else {
                    headerViewHolder.binding.topOffsetDividerBinding.dividerWithTopOffset.alpha = 1F
                }
                headerViewHolder.binding.leftLabel.text = filterRow.label
            }
            FADE_WATCHED_ROW -> {
                val fadeWatchedViewHolder = holder as FadeWatchedViewHolder
                fadeWatchedViewHolder.binding.leftLabel.text = filterRow.label

                // The switch shows the stored global flag. This adapter only reads it; changes are
                // only forwarded to switchListener.
                val currentState = Data.getBoolean("GLOBAL_FADE_WATCHED")

                fadeWatchedViewHolder.binding.fadeWatchedSwitch.isChecked = currentState

                // Set on every bind so a recycled switch forwards to the current switchListener.
                fadeWatchedViewHolder.binding.fadeWatchedSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    switchListener?.onCheckedChanged(buttonView, isChecked)
                }
            }
            RESET_FILTERS_ROW -> {
                val resetViewHolder = holder as ResetRowViewHolder
                resetViewHolder.binding.leftLabel.text = filterRow.label

                // Reset is reported through the same listener as text rows, so the receiver tells
                // them apart by position.
                resetViewHolder.binding.root.setOnClickListener { v ->
                    listener?.onItemClick(v, position)
                }
            }
            TEXT_SORT_ROW -> {
                val rowSortViewHolder = holder as RowSortViewHolder
                rowSortViewHolder.binding.leftLabel.text = filterRow.label

                rowSortViewHolder.binding.root.setOnClickListener { v ->
                    listener?.onItemClick(v, position)
                }

                // Both sort rows show the full label of the request's sort. With no sort, the
                // right label is cleared rather than left as it is.
                when (filterRow) {
                    FilterRow.Sort -> {
                        val requestSort = request as? RequestSort<*>
                        requestSort?.let {
                            requestSort.sort?.let {
                                rowSortViewHolder.binding.rightLabel.text =
                                    SortHelper.fullLabelForSort(requestSort.sort!!)
                            }  ?: run {
                                rowSortViewHolder.binding.rightLabel.text = null
                            }
                        }
                    }
                    FilterRow.SortByPopularity -> {
                        val requestSort = request as? RequestSort<*>
                        requestSort?.let {
                            requestSort.sort?.let {
                                rowSortViewHolder.binding.rightLabel.text =
                                    SortHelper.fullLabelForSort(requestSort.sort!!)
                            }  ?: run {
                                rowSortViewHolder.binding.rightLabel.text = null
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Each view type maps to one binding and holder class, and onBindViewHolder casts to these
     * same classes. Any other value throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         when(viewType) {
            TEXT_ROW -> {
                val view = ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return RowViewHolder(view)
            }
            HEADING_ROW -> {
                val view = ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HeaderViewHolder(view)
            }
            FADE_WATCHED_ROW -> {
                val view = ItemTextSwitcherRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return FadeWatchedViewHolder(view)
            }
            RESET_FILTERS_ROW -> {
                val view = ItemOrangeTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ResetRowViewHolder(view)
            }
            // Spacer rows have no branch in onBindViewHolder, so the inflated layout is shown
            // unchanged.
            SPACER_ROW -> {
                val view = ItemSpacerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SpacerRowViewHolder(view)
            }
            TEXT_SORT_ROW -> {
                val view = ItemTextSortRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return RowSortViewHolder(view)
            }
            else -> throw IllegalArgumentException("No such case $viewType")
        }
    }

    override fun getItemCount(): Int {
        return filterRows.size
    }

    /**
     * clear does nothing and hasItems always returns true, so the rows built in init stay in
     * place.
     */
    override fun clear() {}

    override fun hasItems(): Boolean {
        return true
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so filterRows, scope and
     * the service lists already exist when this block runs.
     */
    init {
        filterRows = FilterRowHelper.filterRowsForRequest(request, disabledFilters, fadeWatchEnabled)
        
        // The network calls are made only when the Service row will be shown.
        if (filterRows.contains(FilterRow.Service)) {
            scope.launch {
                // The two calls run one after the other in the same coroutine. A failed first call
                // is only logged, so the second is still made. Only a 200 with non-null items
                // replaces the stored list; other statuses are ignored.
                ZalsanexAPIManager.shared().filmsAPI.getFilmServiceList().apply {
                    onSuccess {
                        when (it) {
                            is FilmsApi.GetFilmServiceListResponseStatus._200 -> {
                                it.value.items?.let { services ->
                                    this@FilterRecyclerViewAdapter.services = services
                                }
                            }
                        }
                    }
                    // A failure triggers a system status check and a warning log, and the list
                    // keeps its previous contents.
                    onFailure {
                        SystemStatusManager.checkStatus()
                        Log.w("FilterRecyclerViewAdapter", "Error fetching film service list".withError(it))
                    }
                }

                // Its result feeds getHasAll, which decides whether the Service row shows an
                // availability label or just the service name.
                ZalsanexAPIManager.shared().filmsAPI.getAvailabilityTypesList().apply {
                    onSuccess {
                        when (it) {
                            is FilmsApi.GetAvailabilityTypesListResponseStatus._200 -> {
                                it.value.items?.let { availability ->
                                    this@FilterRecyclerViewAdapter.availabilityTypes = availability
                                }
                            }
                        }
                    }
                    onFailure {
                        SystemStatusManager.checkStatus()
                        Log.w("FilterRecyclerViewAdapter", "Error fetching film availability types list".withError(it))
                    }
                }
            }
        }
    }

    /**
     * When both minRating and maxRating are set, a star range is built. Otherwise the rated
     * value's own label is used, which the caller has checked is non-null. For example, 2.0 and
     * 2.0 give "2" plus the pluralized "star", 0.5 and 1.0 give "0.5 to 1 star", and 1.5 and 3.5
     * give "1.5 to 3.5" plus the pluralized "star".
     */
    private fun createLabelForRatingOption(rated: RequestLogEntryWhereRated): String {
        val min = rated.minRating
        val max = rated.maxRating

        val label = if (min != null && max != null) {
            // Whole-star ratings are shown without a decimal part
            val minLabel = if (min * 2 % 2 == 0.0) { min.toInt() } else { min }
            val maxLabel = if (max * 2 % 2 == 0.0) { max.toInt() } else { max }

            if (min == max) {
                // The singular is used only when the label is exactly the Int 1. A Double such as
                // 0.5 is always followed by the pluralized form.
                if (minLabel is Int && minLabel == 1) {
                    "$minLabel star"
                } else {
                    "$minLabel ${StringTransformations.pluralize("star")}"
                }
            } else {
                // For a range, the unit follows the upper bound, so only a maximum of exactly 1
                // gives the singular.
                if (maxLabel is Int && maxLabel == 1) {
                    "$minLabel to $maxLabel star"
                } else {
                    "$minLabel to $maxLabel ${StringTransformations.pluralize("star")}"
                }
            }
        } else {
            rated.rated.label
        }

        return label
    }

    /**
     * One holder per view type, each exposing its binding so onBindViewHolder can reach the labels
     * directly.
     */
    private class RowViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class HeaderViewHolder(val binding: ItemTextHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    private class FadeWatchedViewHolder(val binding: ItemTextSwitcherRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class ResetRowViewHolder(val binding: ItemOrangeTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class SpacerRowViewHolder(val binding: ItemSpacerRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class RowSortViewHolder(val binding: ItemTextSortRowBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val TAG = "FilterRecyclerViewAdapter"

        /**
         * These values must stay distinct, because onCreateViewHolder and onBindViewHolder both
         * dispatch on them and the enum uses them as view types.
         */
        const val TEXT_ROW = 0
        const val HEADING_ROW = 1
        const val RESET_FILTERS_ROW = 2
        const val FADE_WATCHED_ROW = 3
        const val SPACER_ROW = 4
        const val TEXT_SORT_ROW = 5
    }

}
